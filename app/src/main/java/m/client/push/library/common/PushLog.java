/*
 * Filters and routes log messages through static shared state. Each of v, d, i, w and e writes
 * only when setLevel is at or below its own level. It then sends the message to Logcat when
 * mDebugOn is set, and to PushFileLog when useFileLog is set. setUseLogging maps a text setting to
 * a level, and setUseFileLogging turns file output on.
 */
package m.client.push.library.common;

import android.content.Context;
import android.util.Log;

public class PushLog
{
	public static boolean mDebugOn = true;
	public static boolean useFileLog = false;

	public static int NONE = 999;
	public static int ALL = 0;
	public static int VERBOSE = 1;
	public static int DEBUG = 2;
	public static int INFO = 3;
	public static int WARN = 4;
	public static int ERROR = 5;

	/**
	 * Starts at 0, equal to ALL, so every message passes until setUseLogging is called; NONE (999)
	 * is above ERROR (5), so it blocks all calls.
	 */
	public static int setLevel;

	public static void v(String tag, String msg)
	{
		if (setLevel <= VERBOSE)
		{
			if (mDebugOn)
				Log.v(tag, msg);
			if (useFileLog)
				PushFileLog.write("%s \t %s", tag, msg);
		}
	}

	public static void d(String tag, String msg)
	{
		if (setLevel <= DEBUG)
		{
			if (mDebugOn)
				Log.d(tag, msg);
			if (useFileLog)
				PushFileLog.write("%s \t %s", tag, msg);
		}
	}

	public static void i(String tag, String msg)
	{
		if (setLevel <= INFO)
		{
			if (mDebugOn)
				Log.i(tag, msg);
			if (useFileLog)
				PushFileLog.write("%s \t %s", tag, msg);
		}
	}

	public static void w(String tag, String msg)
	{
		if (setLevel <= WARN)
		{
			if (mDebugOn)
				Log.w(tag, msg);
			if (useFileLog)
				PushFileLog.write("%s \t %s", tag, msg);
		}
	}

	public static void e(String tag, String msg)
	{
		if (setLevel <= ERROR)
		{
			if (mDebugOn)
				Log.e(tag, msg);
			if (useFileLog)
				PushFileLog.write("%s \t %s", tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr)
	{
		if (setLevel <= ERROR)
		{
			if (mDebugOn)
				Log.e(tag, msg, tr);
			// The file copy holds only the tag and message; the Throwable reaches Logcat alone.
			if (useFileLog)
				PushFileLog.write("%s \t %s", tag, msg);
		}
	}
	public static void setUseLogging(String mlog, Context context)
	{
		// Calls equals on mlog, so a null setting throws; any unmatched string, such as "N", falls
		// through to NONE.
		if (mlog.equals("Y"))
			setLevel = ALL;
		else if (mlog.equals("ERROR"))
			setLevel = ERROR;
		else if (mlog.equals("WARN"))
			setLevel = WARN;
		else if (mlog.equals("INFO"))
			setLevel = INFO;
		else if (mlog.equals("DEBUG"))
			setLevel = DEBUG;
		else if (mlog.equals("VERBOSE"))
			setLevel = VERBOSE;
		else
			setLevel = NONE;
	}
	
	public static void setUseFileLogging(Context context, String appId, boolean verboseLog)
	{
		// Only "Y" enables file output and initializes PushFileLog; any other value leaves
		// useFileLog as it was.
		if (appId.equals("Y"))
		{
			useFileLog = true;
			PushFileLog.initialize(context, verboseLog);
		}
	}

	public static void setDebugOn(boolean debugOn)
	{
		mDebugOn = debugOn;
	}

	public static void setUseFileLogDisable() 
	{
		useFileLog = false;
	}	
}
