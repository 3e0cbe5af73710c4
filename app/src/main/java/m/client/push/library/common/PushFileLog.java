/*
 * Appends text lines to a log file in a Push_Log folder under app-specific external storage, or
 * under internal files when external storage is unavailable. initialize must run first; until then
 * write does nothing. Lines go to push_log1.txt until it passes 3 MB, then to push_log2.txt, which
 * is deleted and restarted each time it also passes 3 MB.
 */
package m.client.push.library.common;

import android.content.Context;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

/**
 * 푸시 로그 파일 기록 (files/Push_Log/push_log1.txt, 용량이 넘으면 push_log2.txt 와 번갈아 기록)
 */
public class PushFileLog {
	private static String m_strLogFileFolderPath = null;
	private static boolean m_bVerbose = true;
	private static final int FILE_SIZE = 3 * 1024 * 1024;

	public static void initialize(Context context, boolean verbose) {
		m_bVerbose = verbose;
		File dir = context.getExternalFilesDir(null);
		if (dir == null) dir = context.getFilesDir();
		File logDir = new File(dir, "Push_Log");
		logDir.mkdirs();
		m_strLogFileFolderPath = logDir.getAbsolutePath();
	}

	public static synchronized void write(String strMsg, Object... args) {
		if (m_strLogFileFolderPath == null || strMsg == null || strMsg.length() == 0) return;
		// Formatting applies only when arguments are given, so a message containing % is written
		// as is without them.
		if (args.length != 0) strMsg = String.format(strMsg, args);
		// The verbose flag only controls the timestamp prefix.
		if (m_bVerbose) strMsg = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date()) + " " + strMsg;
		File file = new File(m_strLogFileFolderPath, "push_log1.txt");
		if (file.length() > FILE_SIZE) {
			File file2 = new File(m_strLogFileFolderPath, "push_log2.txt");
			if (file2.length() > FILE_SIZE) file2.delete();
			file = file2;
		}
		FileOutputStream fos = null;
		try {
			// Append mode; each call opens and closes the file, and the method is synchronized so
			// lines from different threads don't interleave.
			fos = new FileOutputStream(file, true);
			fos.write((strMsg + "\r\n").getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try { if (fos != null) fos.close(); } catch (Exception e) {}
		}
	}
}
