package m.client.android.library.core.utils;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import m.client.android.library.core.managers.ActivityHistoryManager;

/**
 * Appends log lines to two files in the MCore_Log folder and rotates between them, so disk use
 * stays near two times FILE_SIZE (3 * 1024 * 1024 = 3,145,728 bytes each).
 */
public class PFileLog
{
	private static boolean isInit = false;
	private static String m_strLogFileFolderPath = "";
	private static String m_strLogFileName1 = "mcore_log1.txt";
	private static String m_strLogFileName2 = "mcore_log2.txt";
	private static int FILE_SIZE = 3 * 1024 * 1024;

	/**
	 * 로그 디렉토리 설정
	 */
	private static void initialize()
	{
		// context 가 없는 경우가 있으므로 임의로 받아옴
		Context context = ActivityHistoryManager.getInstance().getTopActivity().getApplicationContext();
		initialize(context);
	}

	/**
	 * 로그 디렉토리 설정
	 * @param context
	 */
	public static void initialize(Context context)
	{
		// The flag is set before the folder is resolved, so write() does not try to resolve it
		// again, even if resolving fails below.
		isInit = true;

		// es file directory
		try
		{
			// Folder fallback order: the app's external files dir, then its internal files dir,
			// then the external storage root.
			m_strLogFileFolderPath = context.getExternalFilesDir(null).getCanonicalPath().toString() + "/" + "MCore_Log";
		}
		catch (IOException e)
		{
			e.printStackTrace();

			// i file directory
			try
			{
				m_strLogFileFolderPath = context.getFilesDir().getCanonicalPath().toString() + "/" + "MCore_Log";
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
				m_strLogFileFolderPath = Environment.getExternalStorageDirectory() + "/" + "MCore_Log";
			}
		}

		CommonLibUtil.createDir(m_strLogFileFolderPath);
	}

	/**
	 * write log
	 * @param strMsg 로그 메시지 (args 가 있으면 format 문자열)
	 * @param args
	 */
	public static void write(String strMsg, Object... args)
	{
		// 최초 호출 시
		if(!isInit) initialize();

		FileOutputStream fos = null;
		File file = null;
		try
		{
			// Initialization above still runs for an empty or null message, but nothing is
			// written.
			if(strMsg == null || strMsg.length() == 0) return;

			// Only with args is strMsg treated as a format string; without args, a literal % is
			// written unchanged.
			if(args.length != 0)
				strMsg = String.format(strMsg, args);

			// 문자열 끝에 개행 추가
			strMsg += "\r\n";
			file = new File(m_strLogFileFolderPath + "/" + m_strLogFileName1);

			// 파일 용량이 FILE_SIZE 이상일 경우
			if(file.length() > FILE_SIZE)
			{
				// 두 파일 중 오래된 파일을 비우고, 기록할 파일을 선정한다.
				File file2 = new File(m_strLogFileFolderPath + "/" + m_strLogFileName2);

				// 두번째 파일이 더 오래된 경우 삭제
				if(file.lastModified() > file2.lastModified())
				{
					file2.delete();
					Logger.i(file2.getName() + "  deleted");

					// This new File has length 0, so the check below always selects it.
					file2 = new File(m_strLogFileFolderPath + "/" + m_strLogFileName2);
				}

				if(file2.length() > FILE_SIZE )
				{
					// 두번째 파일도 용량을 넘어섰을 경우 첫번째 파일을 삭제
					file.delete();
					Logger.i(file.getName() + "  deleted");					

					file = new File(m_strLogFileFolderPath + "/" + m_strLogFileName1);
				}
				else
				{
					file = file2;
				}
			}

			// 로그 기록할 파일 오픈
			fos = new FileOutputStream(file, true);
			// Bytes are encoded in the platform default charset.
			fos.write(strMsg.getBytes());
		}
		catch(Exception e)
		{
			PLog.printTrace(e);
		}
		finally
		{
			if(fos != null)
			{
				try
				{
					fos.close();
				}
				catch (Exception e)
				{
					PLog.printTrace(e);
				}
			}
		}
	}

	/**
	 * @return 현재 시각 (yyyy-MM-dd HH:mm:ss)
	 */
	private static String getCurrentTime()
	{
		StringBuffer strDate = new StringBuffer(DateFormat.format("yyyy-MM-dd HH:mm:ss", (new Date()).getTime()).toString());
		return strDate.toString();
	}

}
