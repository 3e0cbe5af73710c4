/*
 * Static logging helpers that write to android.util.Log, tagging each line with the caller's
 * source file name (minus ".java") and method name taken from the current thread's stack trace.
 * Every path that writes to Log first checks PLog.setLevel, and most also check ISDEBUG(), which
 * reads a stored preference or, once, the app's BuildConfig DEBUG flag through mContext, so
 * setContext should be called before output depends on it. Hex dumping is also switched by
 * HEX_LOG; its overloads narrow a ByteBuffer or array range down to one formatter that prints
 * 16-byte rows with an ASCII column.
 */
package m.client.android.library.core.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class Logger {
    /**
     * Log override 오버라이딩 조건식에 쓰이는 변수
     *
     */
    public static boolean _DEBUG = false;
    /**
     * Master switch for every printHex overload; while false they return before any work.
     */
    public static boolean HEX_LOG = false;
    public static boolean USE_LOG = false;
    public static boolean FORCE_LOG = false;
    public static int setLevel = 999;

    private static long start;

    /**
     * Used by ISDEBUG to read the stored flag and BuildConfig; while null, ISDEBUG just returns
     * _DEBUG.
     */
    public static Context mContext;
    /**
     * Set once the BuildConfig lookup has been attempted, whether it succeeded or not, so the
     * lookup is not repeated.
     */
    public static boolean isChecked = false;

    /**
     * Same values as android.util.Log's priority constants; print(int, ...) switches on them, and
     * ASSERT falls to the default branch, which logs nothing.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;

    /**
     * 환경설정 sp에 KEY_USE_DEBUG_LOGGER의 값 에 따라서 로그 여부 결정.
     */
    public static boolean ISDEBUG() {
        if (mContext != null) {
            try {
                String check = CommonLibUtil.getVariableFromStorage("KEY_USE_DEBUG_LOGGER", mContext);
                // A non-empty stored value wins on every call: Boolean.valueOf gives true only for
                // "true" in any letter case, and false for anything else.
                if (!TextUtils.isEmpty(check)) {
                    try {
                        _DEBUG = Boolean.valueOf(check);
                        return _DEBUG;
                    } catch (Exception e) {
                    }
                }
                // With no stored value, BuildConfig DEBUG is read only the first time; later calls
                // reuse _DEBUG.
                if (!isChecked) {
                    _DEBUG = (Boolean) Utils.getBuildConfigValue(mContext, "DEBUG");
                    isChecked = true;
                }
            } catch (Exception e) {
                // Any failure still marks the lookup as done and leaves _DEBUG at its previous
                // value.
                isChecked = true;
            }
        }
        return _DEBUG;
    }

    public static void printHex(String label, ByteBuffer bf, int offset, int length) {

        if (HEX_LOG == false) {
            return;
        }
        try {
            StackTraceElement[] elms = Thread.currentThread().getStackTrace();
            // Frame 3 is taken as the caller of this method, past the VM frame,
            // Thread.getStackTrace and this method's own frame; the same index is used throughout
            // the class.
            String method = elms[3].getMethodName();
            String file = elms[3].getFileName();

            // Dumps requested through these short overloads are always logged at VERBOSE.
            printHex(VERBOSE, checkFileName(file), method, label, bf, offset, length);
        } catch (NullPointerException nullEx) {
        }
    }

    public static void printHex(int option, String tag, String method, String label, ByteBuffer bf, int offset,
            int length) {
        if (HEX_LOG == false) {
            return;
        }
        if (PLog.setLevel == PLog.NONE) {

            return;
        }
        // The buffer's position is saved and restored around the bulk get, so the caller's
        // position is unchanged; offset plus length must fit within the limit, or get throws
        // BufferUnderflowException.
        int pos = bf.position();

        ((Buffer) bf).position(offset);
        byte[] b = new byte[length];
        bf.get(b);
        ((Buffer) bf).position(pos);
        printHex(option, tag, method, label, b, 0, length);
    }

    public static void printHex(byte[] data) {
        if (HEX_LOG == false) {
            return;
        }
        if (PLog.setLevel == PLog.NONE) {

            return;
        }
        StackTraceElement[] elms = null;
        try {

            elms = Thread.currentThread().getStackTrace();
            String method = elms[3].getMethodName();
            String file = elms[3].getFileName();
            printHex(VERBOSE, checkFileName(file), method, data);
        } catch (NullPointerException nullEx) {

        }
    }

    public static void printHex(String label, byte[] data, int offset, int length) {
        if (HEX_LOG == false) {
            return;
        }
        if (PLog.setLevel == PLog.NONE) {

            return;
        }
        try {

            StackTraceElement[] elms = Thread.currentThread().getStackTrace();
            String method = elms[3].getMethodName();
            String file = elms[3].getFileName();
            printHex(VERBOSE, checkFileName(file), method, label, data, offset, length);
        } catch (NullPointerException nullEx) {

        }
    }

    public static void printHex(int option, String tag, String method, String label, byte[] data, int offset,
            int length) {
        if (HEX_LOG == false) {
            return;
        }
        if (PLog.setLevel == PLog.NONE) {

            return;
        }
        // Writes a header such as "[frame] 20bytes" before the dump.
        print(option, tag, method, "[" + label + "] " + length + "bytes");
        byte[] subData = new byte[length];
        // Copies only the requested range, so the dump's row offsets start at 0 whatever offset
        // was given.
        System.arraycopy(data, offset, subData, 0, length);
        printHex(option, tag, method, subData);
    }

    public static void printHex(int option, String fileName, String method, byte[] data) {
        if (HEX_LOG == false) {
            return;
        }
        if (PLog.setLevel == PLog.NONE) {
            return;
        }
        // print
        int len = data.length;
        int LINE_SIZE = 16;
        // Rows run from 0 to len/16 inclusive: 20 bytes give rows 0 and 1 (16 bytes, then 4),
        // while exactly 32 bytes give a third row that holds only its offset label.
        int index = len / LINE_SIZE;
        String line = "     ";
        print(option, fileName, method, line + "00 01 02 03 04 05 06 07 08 09 10 11 12 13 14 15"
                + "    0123456789abcdef");
        print(option, fileName, method, line + "===============================================" + "    ================");
        for (int i = 0; i <= index; i++) {
            StringBuffer sb = new StringBuffer();
            // Row offset in hex, padded to five characters: row 1 gives "10 ", which becomes "0010
            // ".
            String tmp = Integer.toHexString(i * 16) + " ";

            sb.append(fillZerosAhead(tmp, 5));
            int LIMIT = Math.min(LINE_SIZE, len - LINE_SIZE * i);
            for (int j = 0; j < LIMIT; j++) {
                // The byte is sign-extended, but masking after the shift still yields the right
                // nibbles: 0xA5 is -91, -91 >> 4 is -6, and -6 & 0x0F is 0xA.
                int bHex = data[j + LINE_SIZE * i];
                char hi = forDigit((bHex >> 4) & 0x0F, 16);
                char lo = forDigit(bHex & 0x0F, 16);
                sb.append(Character.toUpperCase(hi));
                sb.append(Character.toUpperCase(lo));
                sb.append(':');
            }
            // Runs 17 - LIMIT times, so every row spans 51 characters before the ASCII column and
            // a full row still gets one three-space gap.
            for (int k = LIMIT; k <= LINE_SIZE; k++) {
                sb.append("   ");
            }

            for (int j = 0; j < LIMIT; j++) {
                // Negative bytes become chars above '}' and so print as '.'.
                char c = (char) data[j + LINE_SIZE * i];
                if (isInvalidCharacter(c)) {
                    sb.append('.');
                } else {
                    sb.append((char) c);
                }
            }

            sb.append("\n");
            print(option, fileName, method, sb.toString());
        }
    }

    public static void print(String text) {
        if (PLog.setLevel == PLog.NONE) {

            return;
        }
        try {

            StackTraceElement[] elms = Thread.currentThread().getStackTrace();
            String method = elms[3].getMethodName();
            String file = elms[3].getFileName();
            file = checkFileName(file);
            // Reads the cached _DEBUG field instead of calling ISDEBUG(), so this overload stays
            // silent until _DEBUG has been set by ISDEBUG or directly.
            if (_DEBUG == false) {
                return;
            }
            Log.v(file, "(" + elms[3].getLineNumber() + ") [" + method + "] " + text);
        } catch (NullPointerException nullEx) {

        }
    }

    /**
     * Logs text nMultiple times, and nothing when nMultiple is zero or negative; only
     * PLog.setLevel gates it, not the debug flag.
     */
    public static void print(String text, int nMultiple) {
        if (PLog.setLevel == PLog.NONE) {

            return;
        }

        try {
            StackTraceElement[] elms = Thread.currentThread().getStackTrace();
            String method = elms[3].getMethodName();
            String file = elms[3].getFileName();
            file = checkFileName(file);
            for (int i = 0; i < nMultiple; i++) {
                Log.v(file, "[" + method + "] " + text);
            }
        } catch (NullPointerException nullEx) {

        }
    }

    /**
     * Uses the caller-supplied method name; like the previous overload, it ignores the debug flag.
     */
    public static void print(String methodName, String text) {
        if (PLog.setLevel == PLog.NONE) {
            return;
        }

        try {
            StackTraceElement[] elms = Thread.currentThread().getStackTrace();
            String file = elms[3].getFileName();

            file = checkFileName(file);
            Log.v(file, "[" + methodName + "] " + text);
        } catch (NullPointerException nullEx) {

        }
    }

    /**
     * nLevel selects the Log priority through print(int, String, String, String).
     */
    public static void print(int nLevel, String tag, String text) {
        if (PLog.setLevel == PLog.NONE) {
            return;
        }

        try {
            StackTraceElement[] elms = Thread.currentThread().getStackTrace();
            String method = elms[3].getMethodName();

            print(nLevel, tag, method, text);
        } catch (NullPointerException nullEx) {

        }
    }

    public static void print(String tag, String method, String text) {
        if (PLog.setLevel == PLog.NONE) {
            return;
        }

        if (ISDEBUG() == false) {
            return;
        }

        print(VERBOSE, tag, method, text);
    }

    /**
     * Values outside VERBOSE..ERROR, including ASSERT, log nothing.
     */
    public static void print(int option, String tag, String method, String text) {
        if (PLog.setLevel == PLog.NONE) {
            return;
        }

        if (ISDEBUG() == false) {
            return;
        }

        switch (option) {
            case VERBOSE:
                Log.v(tag, "[" + method + "] " + text);
                break;
            case DEBUG:
                Log.d(tag, "[" + method + "] " + text);
                break;
            case INFO:
                Log.i(tag, "[" + method + "] " + text);
                break;
            case WARN:
                Log.w(tag, "[" + method + "] " + text);
                break;
            case ERROR:
                Log.e(tag, "[" + method + "] " + text);
                break;
            default:
                break;
        }
    }

    public static void e(String text) {
        // A message passes only when PLog.setLevel is at or below PLog.ERROR; w, i, d and v apply
        // the same threshold test with their own level.
        if (PLog.setLevel > PLog.ERROR) {
            return;
        }

        try {
            StackTraceElement[] elms = Thread.currentThread().getStackTrace();
            String method = elms[3].getMethodName();
            String file = elms[3].getFileName();
            file = checkFileName(file);
            if (ISDEBUG()== false) {
                return;
            }
            Log.e(file, "(" + elms[3].getLineNumber() + ")[" + method + "] " + text);
        } catch (NullPointerException nullEx) {
        }
    }

    public static void w(String text) {
        if (PLog.setLevel > PLog.WARN) {
            return;
        }

        try {
            StackTraceElement[] elms = Thread.currentThread().getStackTrace();
            String method = elms[3].getMethodName();
            String file = elms[3].getFileName();
            file = checkFileName(file);
            if (ISDEBUG()== false) {
                return;
            }
            Log.w(file, "(" + elms[3].getLineNumber() + ")[" + method + "] " + text);
        } catch (NullPointerException nullEx) {
        }
    }

    public static void i(String text) {
        if (PLog.setLevel > PLog.INFO) {
            return;
        }

        try {
            StackTraceElement[] elms = Thread.currentThread().getStackTrace();
            String method = elms[3].getMethodName();
            String file = elms[3].getFileName();
            file = checkFileName(file);
            if (ISDEBUG()== false) {
                return;
            }
            Log.i(file, "(" + elms[3].getLineNumber() + ")[" + method + "] " + text);
        } catch (NullPointerException nullEx) {
        }
    }

    public static void d(String text) {
        if (PLog.setLevel > PLog.DEBUG) {
            return;
        }

        try {
            StackTraceElement[] elms = Thread.currentThread().getStackTrace();
            String method = elms[3].getMethodName();
            String file = elms[3].getFileName();
            file = checkFileName(file);
            if (ISDEBUG()== false) {
                return;
            }
            Log.d(file, "(" + elms[3].getLineNumber() + ")[" + method + "] " + text);
        } catch (NullPointerException nullEx) {
        }
    }

    public static void v(String text) {
        if (PLog.setLevel > PLog.VERBOSE) {
            return;
        }

        try {
            StackTraceElement[] elms = Thread.currentThread().getStackTrace();
            String method = elms[3].getMethodName();
            String file = elms[3].getFileName();
            file = checkFileName(file);
            if (ISDEBUG()== false) {
                return;
            }
            Log.v(file, "(" + elms[3].getLineNumber() + ")[" + method + "] " + text);
        } catch (NullPointerException nullEx) {
        }
    }

    /**
     * Left-pads with '0' to destLen, so "a" with 3 gives "00a"; strings longer than destLen are
     * returned unchanged.
     */
    public static String fillZerosAhead(String srcStr, int destLen) {
        if (srcStr.length() > destLen) {
            return srcStr;
        }

        char[] before = srcStr.toCharArray();
        char[] after = new char[destLen];

        int index = 0;

        for (int i = 0; i < destLen - srcStr.length(); i++) {
            after[index++] = '0';
        }

        for (int i = 0; i < srcStr.length(); i++) {
            after[index++] = before[i];
        }

        return new String(after);
    }
    
    /**
     * Drops the last five characters, the length of ".java", so "Logger.java" becomes "Logger";
     * null becomes "", and names of five characters or fewer stay as they are.
     */
    private static String checkFileName(String aFile) {
        if (aFile == null) {
            aFile = "";
        } else if (aFile.length() > 5) {
            aFile = aFile.substring(0, aFile.length() - 5);
        }
        return aFile;
    }

    public static void setStartTime() {
        start = System.currentTimeMillis();
    }

    /**
     * Elapsed seconds since setStartTime, e.g. 1500 ms gives "1.5". It is logged through v(),
     * whose frame lookup then names this method and Logger rather than the code that called
     * setEndTime.
     */
    public static void setEndTime() {
        long end = System.currentTimeMillis();
        String time = (end - start) / 1000.0 + "";
        String endStr = "reload end time [" + time + "]";
        v(endStr);
    }

    /**
     * Returns "File,(line),[method] ,text" for the caller, or an empty string if the frame lookup
     * throws NullPointerException.
     */
    public static String getLog(String aStr) {
        StackTraceElement[] elms = null;
        StringBuilder logStr = new StringBuilder();
        try {
            elms = Thread.currentThread().getStackTrace();
            String method = elms[3].getMethodName();
            String file = elms[3].getFileName();
            file = checkFileName(file);

            logStr.append(file).append(",").append("(" + elms[3].getLineNumber() + ")").append(",")
                    .append("[" + method + "] ").append(",").append(aStr);
        } catch (NullPointerException nullEx) {

        }
        return logStr.toString();
    }

    /**
     * Same prefix as getLog, followed by the exception's stack between start and end markers; a
     * null ex gives only the start marker.
     */
    public static String getTraceLog(Exception ex) {
        StringBuilder returnStr = new StringBuilder("===================== error trace start ======================== \n");
        StackTraceElement[] elms = null;
        StringBuilder logStr = new StringBuilder();
        try {
            elms = Thread.currentThread().getStackTrace();
            String method = elms[3].getMethodName();
            String file = elms[3].getFileName();
            file = checkFileName(file);

            if (ex != null) {
                StackTraceElement[] elm = ex.getStackTrace();
                for (StackTraceElement e : elm) {
                    returnStr.append(e.toString());
                    returnStr.append("\n");
                }
                returnStr.append("===================== error trace end   ======================== \n");
            }
            logStr.append(file).append(",").append("(" + elms[3].getLineNumber() + ")").append(",")
                    .append("[" + method + "] ").append(",").append(returnStr.toString());
        } catch (NullPointerException nullEx) {

        }
        return logStr.toString();
    }

    /*
     *version 정보 출력을 위함
     */
    public static void versionInfo(String applicationName, String moduleName, String releaseDate) {

        String dash = "=====================================================";

        applicationName = "[ " + applicationName + " ]";
        moduleName = "[ " + moduleName + " ]";
        releaseDate = "[ " + releaseDate + " ]";

        // Minus flags left-justify; widths are minimums, so the 53-character dash line is not cut
        // and long values widen their row.
        String formOutCode = String.format("\n%-45s\n| %-15s%-34s |\n| %-15s%-34s |\n| %-15s%-34s |\n%-45s", dash,
                "name", applicationName, "version", moduleName, "release_date", releaseDate, dash);

        // Logged at WARN through w(), so both PLog.setLevel and ISDEBUG() apply.
        w(formOutCode);
    }

    /**
     * Lowercase digits like Character.forDigit, e.g. 11 in radix 16 gives 'b'; a digit outside
     * 0..radix-1 or an unsupported radix returns '\0'.
     */
    public static char forDigit(int digit, int radix) {
        if ((digit >= radix) || (digit < 0)) {
            return '\0';
        }
        if ((radix < Character.MIN_RADIX) || (radix > Character.MAX_RADIX)) {
            return '\0';
        }
        if (digit < 10) {
            return (char) ('0' + digit);
        }
        return (char) ('a' - 10 + digit);
    }

    /**
     * Characters from space through '}' print as themselves; control characters, '~' and anything
     * above print as '.'.
     */
    public static boolean isInvalidCharacter(char c) {
        return c < ' ' || c > '}';
    }

    /**
     * Call early so ISDEBUG can read the stored flag and BuildConfig.
     */
    public static void setContext(Context context) {
    	mContext = context;
    }
}
