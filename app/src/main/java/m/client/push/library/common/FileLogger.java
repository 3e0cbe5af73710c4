/*
 * Copies this process's own logcat lines into the push file log. startFileLogging turns file
 * logging on in PushFileLog and then calls startThread, which starts a logcat process and, only
 * the first time, a background thread. That thread calls getAdbLogCat every two seconds; it reads
 * the process output through the shared static reader and writes each line that contains the
 * process id.
 */
package m.client.push.library.common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileLogger {
	static Thread runner = null;
	static Process proc = null;
	static Context mContext = null;
	static BufferedReader reader = null;

	private static Runnable backgrounSendData = new Runnable() {
		public void run() {
			try {
				while (true) {
					Thread.sleep(2000);
					getAdbLogCat();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	public static void startFileLogging(Context context) {
		mContext = context;
		PushFileLog.initialize(mContext, true);
		startThread();
	}

	public synchronized static void startThread() {
		try {
			// Each call starts a new logcat process, but the reader is only created while it is
			// null, so output is read from whichever process was current when the reader was last
			// built.
			proc = Runtime.getRuntime().exec("logcat");
		} catch (Exception ex) { 
			ex.printStackTrace();
		}
		if (runner == null) {
			runner = new Thread(null, backgrounSendData, "send_data");
			runner.start();
		}
	}

	public static void getAdbLogCat() {
		int pid = android.os.Process.myPid();
		try {
			if (reader == null)
				reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));

			String strLine;
			// readLine blocks while logcat is quiet, so this loop ends only at end of stream or on
			// an I/O error.
			while ((strLine = reader.readLine()) != null) {
				// Lines about concurrent garbage collection are dropped before the process id
				// check.
				if (strLine.indexOf("GC_CONCURRENT") > -1) continue;
				// The process id is matched as a substring anywhere in the line, for example pid
				// 123 also matches a line containing 41234.
				if (strLine.contains(String.valueOf(pid))) {
					PushFileLog.write("%s \t %s", "Morpheus Log: ", strLine+System.getProperty("line.separator"));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Closing and clearing the reader lets the next pass rebuild it from the current
			// logcat process.
			if (reader != null) {
				try {
					reader.close();
					reader = null;
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}
