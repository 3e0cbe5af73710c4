/*
 * Writes to Android logcat and, for the level methods, to the push file log, tagging each entry
 * with the calling file name without its ".java" ending, the calling method and often its line
 * number, all taken from the current thread's stack trace. The level methods e, w, i, d and v
 * filter on PushLog.setLevel and print to logcat only in debug builds. The print overloads write
 * whenever PushLog.setLevel is not NONE. The printHex overloads are further gated by HEX_LOG and
 * render bytes as a table of 16 per row in hex and ASCII. A NullPointerException from the stack
 * lookups is swallowed, so that entry is skipped.
 */
package m.client.push.library.common;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;

import m.client.push.library.BuildConfig;

/**
 * Print Logcat.
 */
public class Logger {
	/**
	 * Gates every printHex overload; while false, no hex dump is produced.
	 */
	public static boolean HEX_LOG = false;
	public static boolean USE_LOG = false;
	/**
	 * Start time in milliseconds, shared by setStartTime and setEndTime.
	 */
	private static long start = 0;

	/**
	 * These values match the priority numbers of android.util.Log and select the branch in
	 * print(int, String, String, String).
	 */
	public static final int VERBOSE = 2;
	public static final int DEBUG = 3;
	public static final int INFO = 4;
	public static final int WARN = 5;
	public static final int ERROR = 6;
	public static final int ASSERT = 7;

	public static int setLevel = 999;

	/**
	 * Stack index 3 is the method that called this one, since index 2 is this method itself; that
	 * caller's file and method label the dump.
	 */
	public static void printHex(String tag, ByteBuffer buf, int start, int length) {
		if (!HEX_LOG) return;

		try {
			StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
			String method = stacks[3].getMethodName();
			printHex(VERBOSE, checkFileName(stacks[3].getFileName()), method, tag, buf, start, length);
		} catch(NullPointerException e) {}
	}

	public static void printHex(int level, String filename, String method, String tag,
								ByteBuffer buf, int start, int length) {
		if (!HEX_LOG) return;
		if (PushLog.setLevel == PushLog.NONE) return;

		// The buffer is read from position 0 rather than from its current position, for start plus
		// length bytes, and its position is put back afterwards, so the caller's buffer state is
		// unchanged.
		int p = buf.position();
		buf.rewind();
		byte[] b = new byte[start + length];
		buf.get(b);
		buf.position(p);
		printHex(level, filename, method, tag, b, start, length);
	}

	public static void printHex(byte[] b) {
		if (!HEX_LOG) return;
		if (PushLog.setLevel == PushLog.NONE) return;

		try {
			StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
			String method = stacks[3].getMethodName();
			printHex(VERBOSE, checkFileName(stacks[3].getFileName()), method, b);
		} catch(NullPointerException e) {}
	}

	public static void printHex(String tag, byte[] b, int start, int length) {
		if (!HEX_LOG) return;
		if (PushLog.setLevel == PushLog.NONE) return;
		try {
			StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
			String method = stacks[3].getMethodName();
			printHex(VERBOSE, checkFileName(stacks[3].getFileName()), method, tag, b, start, length);
		} catch(NullPointerException e) {}
	}

	public static void printHex(int level, String filename, String method,
								String tag, byte[] b, int start, int length) {
		if (!HEX_LOG) return;
		if (PushLog.setLevel == PushLog.NONE) return;
		// A header such as "[rx] 20bytes" precedes the table; only the slice from start for length
		// bytes is dumped.
		print(level, filename, method, "["+tag+"] "+length+"bytes");
		byte[] buf = new byte[length];
		System.arraycopy(b, start, buf, 0, length);
		printHex(level, filename, method, buf);
	}

	public static void printHex(int level, String filename, String method, byte[] b) {
		if (!HEX_LOG) return;
		if (PushLog.setLevel == PushLog.NONE) return;

		int max = b.length;
		// With 20 bytes, maxline is 1: row 0 holds bytes 0 to 15 and row 1 holds bytes 16 to 19.
		// Because the loop runs up to maxline inclusive, a length that is an exact multiple of 16
		// ends with a row that has no bytes.
		int maxline = max / 16;

		print(level, filename, method, "     00 01 02 03 04 05 06 07 08 09 10 11 12 13 14 15    0123456789abcdef");
		print(level, filename, method, "     ===============================================    ================");
		for (int line = 0; line <= maxline; line++) {
			int lineindex = line * 16;
			StringBuffer sb = new StringBuffer();
			// The row offset is in hex followed by a space and zero-padded to 5 characters, so row
			// 1 gives "10 " and then "0010 ".
			sb.append(fillZerosAhead(Integer.toHexString(lineindex)+" ", 5));
			int linemax = Math.min(16, max - lineindex);
			for (int c = 0; c < linemax; c++) {
				// The high and low 4 bits of each byte become two hex digits, upper-cased, with a
				// colon after them.
				char c1 = Logger.forDigit((b[lineindex + c] >> 4) & 0xf, 16);
				char c2 = Logger.forDigit(b[lineindex + c] & 0xf, 16);
				sb.append(Character.toUpperCase(c1));
				sb.append(Character.toUpperCase(c2));
				sb.append(':');
			}
			// The loop runs from 16 down to linemax inclusive and adds 17 minus linemax gaps of
			// three spaces: one gap for a full row, 13 for a row of 4 bytes.
			for (int c = 16; c >= linemax; c--) {
				sb.append("   ");
			}
			for (int c = 0; c < linemax; c++) {
				// A negative byte casts to a char above 0x7d, so it shows as '.' just like control
				// characters.
				if (isInvalidCharacter((char)b[lineindex + c])) {
					sb.append('.');
				} else {
					sb.append((char)b[lineindex + c]);
				}
			}
			sb.append("\n");
			print(level, filename, method, sb.toString());
		}
	}

	public static void print(String msg) {
        if (PushLog.setLevel == PushLog.NONE) return;
        try {
            StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
            // Index 3 is the caller of print, and its line number and method name prefix the
            // message as "(42) [method] msg".
            String name = stacks[3].getMethodName();
            StringBuilder sb = new StringBuilder();
            sb.append("(")
                    .append(stacks[3].getLineNumber())
                    .append(")")
                    .append(" [" + name + "] ")
                    .append(msg);

            Log.v(checkFileName(stacks[3].getFileName()), sb.toString());
        } catch (NullPointerException e) {
        }
    }

    public static void print(String msg, int loop) {
        if (PushLog.setLevel == PushLog.NONE) return;
        try {
            StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
            String name = stacks[3].getMethodName();
            String filename = checkFileName(stacks[3].getFileName());
            for (int i = 0; i < loop; i++) {
                Log.v(filename, "[" + name + "] " + msg);
            }
        } catch (NullPointerException e) {
        }
    }

    public static void print(String method, String msg) {
        if (PushLog.setLevel == PushLog.NONE) return;
        try {
            StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
            StringBuilder sb = new StringBuilder();
            sb.append("[" + method + "] ").append(msg);
            // Only the file name comes from the stack; the method label is whatever the caller
            // passed in.
            Log.v(checkFileName(stacks[3].getFileName()), sb.toString());
        } catch (NullPointerException e) {
        }
    }

    public static void print(int level, String filename, String msg) {
        if (PushLog.setLevel == PushLog.NONE) return;
        try {
            StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
            String name = stacks[3].getMethodName();
            // The method name found here at index 3 is used as the label for the four-argument
            // overload.
            print(level, filename, name, msg);
        } catch (NullPointerException e) {
        }
    }

    public static void print(String filename, String method, String msg) {
        if (PushLog.setLevel == PushLog.NONE) return;
        print(VERBOSE, filename, method, msg);
    }

    public static void print(int level, String filename, String method, String msg) {
        if (PushLog.setLevel == PushLog.NONE) return;
        switch (level) {
            case VERBOSE:
                Log.v(filename, "[" + method + "] " + msg);
                break;
            case DEBUG:
                Log.d(filename, "[" + method + "] " + msg);
                break;
            case INFO:
                Log.i(filename, "[" + method + "] " + msg);
                break;
            case WARN:
                Log.w(filename, "[" + method + "] " + msg);
                break;
            case ERROR:
                Log.e(filename, "[" + method + "] " + msg);
                break;
            // ASSERT, and any level not listed, writes nothing.
            case ASSERT:
                break;
        }
    }

    public static void e(String msg) {
        e(false, msg);
    }

    public static void e(boolean flag, String msg) {
        // Messages are dropped when the configured level is above ERROR; the same gate with WARN,
        // INFO, DEBUG and VERBOSE guards w, i, d and v.
        if (PushLog.setLevel > PushLog.ERROR) return;
        try {
            StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
            // Index 4 skips both e overloads, so it names the code that called e(msg); a direct
            // call to e(boolean, String) gets its caller's caller instead.
            String method = stacks[4].getMethodName();
            String filename = checkFileName(stacks[4].getFileName());
            if (BuildConfig.DEBUG) {
                // With flag set, the bare message is logged without the line number and method
                // prefix.
                if (flag) {
                    Log.e(filename, msg);
                } else {
                    Log.e(filename, "(" + stacks[4].getLineNumber() + ")" + "[" + method + "] " + msg);
                }
            }
            if (PushLog.useFileLog) {
                // The file log gets only the file name and the raw message, whether or not this is
                // a debug build.
                PushFileLog.write("%s \t %s", filename, msg);
            }
        } catch (NullPointerException e) {
        }
    }

    public static String getLog(String msg) {
        StringBuilder sb = new StringBuilder();

        try {
            StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
            // Index 3 is the method that called getLog; the result is a comma-joined string of
            // file, line, method and message.
            String method = stacks[3].getMethodName();
            String filename = checkFileName(stacks[3].getFileName());

            sb.append(filename).append(",")
                    .append("(" + stacks[3].getLineNumber() + ")").append(",")
                    .append("[" + method + "] ").append(",").append(msg);
        } catch (NullPointerException e) {

        }

        return sb.toString();
    }

    public static String getTraceLog(Exception e) {
        StringBuilder sb = new StringBuilder();

        try {
            StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
            String method = stacks[3].getMethodName();
            String filename = checkFileName(stacks[3].getFileName());

            StringBuilder sbb = new StringBuilder();
            // A null exception fails at this call, the NullPointerException is caught, and the
            // method returns an empty string.
            e.printStackTrace();
            if (e != null) {
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                sbb.append(sw.toString());
            }

            sb.append(filename).append(",")
                    .append("(" + stacks[3].getLineNumber() + ")").append(",")
                    .append("[" + method + "] ").append(",").append(sbb.toString());
        } catch (NullPointerException ee) {
        }
        return sb.toString();
    }

	public static void w(String msg) {
		w(false, msg);
	}

	/**
	 * Works like e, but gated at WARN and logged at warning priority.
	 */
	public static void w(boolean flag, String msg) {
        if (PushLog.setLevel > PushLog.WARN) return;
        try {
            StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
            String method = stacks[4].getMethodName();
            String filename = checkFileName(stacks[4].getFileName());
            if (BuildConfig.DEBUG) {
                if (flag) {
                    Log.w(filename, msg);
                } else {
                    Log.w(filename, "(" + stacks[4].getLineNumber() + ")" + "[" + method + "] " + msg);
                }
            }
            if (PushLog.useFileLog) {
                PushFileLog.write("%s \t %s", filename, msg);
            }
        } catch (NullPointerException e) {
        }
    }

    public static void i(String msg) {
        i(false, msg);
    }

    /**
     * Works like e, but gated at INFO and logged at info priority; the flag test is inverted in
     * form only.
     */
    public static void i(boolean flag, String msg) {
        if (PushLog.setLevel > PushLog.INFO) return;
        try {
            StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
            String method = stacks[4].getMethodName();
            String filename = checkFileName(stacks[4].getFileName());

            if (BuildConfig.DEBUG) {
                if (!flag) {
                    Log.i(filename, "(" + stacks[4].getLineNumber() + ")" + "[" + method + "] " + msg);
                } else {
                    Log.i(filename, msg);
                }
            }


            if (PushLog.useFileLog) {
                PushFileLog.write("%s \t %s", filename, msg);
            }
        } catch (NullPointerException e) {
        }
    }

    public static void d(String msg) {
        d(false, msg);
    }

    /**
     * Works like e, but gated at DEBUG and logged at debug priority.
     */
    public static void d(boolean flag, String msg) {
        if (PushLog.setLevel > PushLog.DEBUG) return;
        try {
            StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
            String method = stacks[4].getMethodName();
            String filename = checkFileName(stacks[4].getFileName());
            if (BuildConfig.DEBUG) {
                if (flag) {
                    Log.d(filename, msg);
                } else {
                    Log.d(filename, "(" + stacks[4].getLineNumber() + ")" + "[" + method + "] " + msg);
                }
            }

            if (PushLog.useFileLog) {
                PushFileLog.write("%s \t %s", filename, msg);
            }
        } catch (NullPointerException e) {
        }
    }

    public static void v(String msg) {
        v(false, msg);
    }

    /**
     * Works like e, but gated at VERBOSE and logged at verbose priority.
     */
    public static void v(boolean flag, String msg) {
        if (PushLog.setLevel > PushLog.VERBOSE) return;
        try {
            StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
            String method = stacks[4].getMethodName();
            String filename = checkFileName(stacks[4].getFileName());
            if (BuildConfig.DEBUG) {
                if (flag) {
                    Log.v(filename, msg);
                } else {
                    Log.v(filename, "(" + stacks[4].getLineNumber() + ")" + "[" + method + "] " + msg);
                }
            }

            if (PushLog.useFileLog) {
                PushFileLog.write("%s \t %s", filename, msg);
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * make s string with a specified length
     * @param len word length
     * @return string
     */
    public static String fillZerosAhead(String s, int len) {
        // A string already longer than len is returned unchanged; otherwise, for example, "a" with
        // len 3 becomes "00a".
        if (s.length() > len) return s;

        char[] chars = s.toCharArray();
        char[] cc = new char[len];
        int pos = 0;
        for (pos = 0 ; pos < len - s.length() ; pos++) {
            cc[pos] = '0';
        }
        for (int p2 = 0; p2 < s.length(); p2++) {
            cc[pos++] = chars[p2];
        }
        return new String(cc);
    }

    /**
     * get file name.
     * @param filename filename
     * @return off extention
     */
    private static String checkFileName(String filename) {
        if (filename == null) {
            return "";
        }
        if (filename.length() > 5) {
            // Drops the last five characters, so "Logger.java" becomes "Logger"; names of five
            // characters or fewer are kept whole.
            filename = filename.substring(0, filename.length() - 5);
        }
        return filename;
    }

    /**
     * start time measurement function
     */
    public static void setStartTime() {
        start = System.currentTimeMillis();
    }

    /**
     * end time measurement function
     */
    public static void setEndTime() {
        // Elapsed time is shown in seconds, so 1500 ms prints as 1.5; it goes through v, so it
        // obeys the VERBOSE gate.
        v("reload end time [" + (double)(System.currentTimeMillis() - start) / 1000 + "]");
    }

    /**
     * Lowercase character for a digit in the given radix, or '\0' when out of range.
     */
    public static char forDigit(int digit, int radix) {
        // Returns the same digits as Character.forDigit, for example digit 11 with radix 16 gives
        // 'b'.
        if (digit >= radix || digit < 0) {
            return '\0';
        }
        if (radix < 2 || radix > 36) {
            return '\0';
        }
        return (char)(digit < 10 ? digit + '0' : digit + 'a' - 10);
    }

    /**
     * Whether the character lies outside the printable range shown in the hex dump.
     */
    public static boolean isInvalidCharacter(char x) {
        // Printable ASCII from space through '}' is shown in the dump; '~', DEL and everything
        // outside that range count as invalid.
        return x < 0x20 || x > 0x7d;
    }

}
