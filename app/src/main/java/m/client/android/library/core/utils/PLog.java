package m.client.android.library.core.utils;

import android.content.Context;
import android.util.Log;

/**
 * Logcat output is gated by setLevel and Logger.ISDEBUG(). File output depends only on useFileLog
 * and ignores the level.
 */
public class PLog {

    /**
     * Levels rise with severity. A call prints when setLevel <= its level, so ALL (0) passes
     * everything and NONE (999) passes nothing.
     */
    public static int VERBOSE = 1;
    public static int DEBUG = 2;
    public static int INFO = 3;
    public static int WARN = 4;
    public static int ERROR = 5;
    public static int ALL = 0;
    public static int NONE = 999;

    /**
     * 로그 출력하려는 레벨
     */
    public static int setLevel = VERBOSE;
    /**
     * setUseFileLogging below never changes this flag.
     */
    public static boolean useFileLog = false;

    /**
     * verbos 로그를 출력한다.
     * @param tag
     * @param msg
     */
    public static void v(String tag, String msg)
    {
        if(setLevel <= VERBOSE && Logger.ISDEBUG())
        {
            Log.v(tag, msg);
        }
        if(useFileLog)
        {
            // tag and msg go in as format arguments, so a % inside msg is written as-is.
            PFileLog.write("%s \t %s", tag, msg);
        }
    }

    /**
     * debug 로그를 출력한다.
     * @param tag
     * @param msg
     */
    public static void d(String tag, String msg)
    {
        if(setLevel <= DEBUG && Logger.ISDEBUG())
        {
            Log.d(tag, msg);
        }
        if(useFileLog)
        {
            PFileLog.write("%s \t %s", tag, msg);
        }
    }

    /**
     * info 로그를 출력한다.
     * @param tag
     * @param msg
     */
    public static void i(String tag, String msg)
    {
        if(setLevel <= INFO && Logger.ISDEBUG())
        {
            Log.i(tag, msg);
        }
        if(useFileLog)
        {
            PFileLog.write("%s \t %s", tag, msg);
        }
    }

    /**
     * warn 로그를 출력한다.
     * @param tag
     * @param msg
     */
    public static void w(String tag, String msg)
    {
        if(setLevel <= WARN && Logger.ISDEBUG())
        {
            Log.w(tag, msg);
        }
        if(useFileLog)
        {
            PFileLog.write("%s \t %s", tag, msg);
        }
    }

    /**
     * error 로그를 출력한다.
     * @param tag
     * @param msg
     */
    public static void e(String tag, String msg)
    {
        if(setLevel <= ERROR && Logger.ISDEBUG())
        {
            Log.e(tag, msg);
        }
        if(useFileLog)
        {
            PFileLog.write("%s \t %s", tag, msg);
        }
    }

    /**
     * error 로그를 출력한다.
     * @param tag
     * @param msg
     */
    public static void e(String tag, String msg, Throwable error)
    {
        if(setLevel <= ERROR && Logger.ISDEBUG())
        {
            Log.e(tag, msg, error);
        }
        if(useFileLog)
        {
            // The file record keeps only the message, not the stack trace of error.
            PFileLog.write("%s \t %s", tag, msg);
        }
    }

    /**
     * Setting UseLog
     * 서비스 로그 출력 Level 셋팅
     * 0 ALL ("Y")
     * 1 VERBOSE
     * 2 DEBUG
     * 3 INFO
     * 4 WARN
     * 5 ERROR
     * 에러 타입과 메세지 출력
     * 999 LOG none
     * 아무 로그도 표시하지 않음
     *
     * @param level
     *			Y / VERBOSE / DEBUG / INFO / WARN /ERROR
     */
    public static void setUseLogging(String level)
    {
        // "Y" means ALL. Any other unlisted value, including an empty string, selects NONE and
        // turns USE_LOG off. A null level throws NullPointerException.
        Logger.USE_LOG = true;
        if(level.equalsIgnoreCase("Y"))
        {
            setLevel = ALL;
        }
        else if(level.equalsIgnoreCase("ERROR"))
        {
            setLevel = ERROR;
        }
        else if (level.equalsIgnoreCase("WARN"))
        {
            setLevel = WARN;
        }
        else if(level.equalsIgnoreCase("INFO"))
        {
            setLevel = INFO;
        }
        else if(level.equalsIgnoreCase("DEBUG"))
        {
            setLevel = DEBUG;
        }
        else if(level.equalsIgnoreCase("VERBOSE"))
        {
            setLevel = VERBOSE;
        }
        else
        {
            setLevel = NONE;
            Logger.USE_LOG = false;
        }
    }

    /**
     * 로그 파일 기록 설정 한다.
     */
    public static void setUseFileLogging(boolean bUse, Context context)
    {
        // false does nothing here and does not stop logging that has already started.
        if(bUse)
        {
            FileLogger.startFileLogging(context);
        }
    }

    /**
     * 서비스 에러 로그 출력
     *
     * @param ex
     */
    public static void printTrace(Exception ex)
    {
        if (ex != null)
        {
            try
            {
                // The exception is always logged once. After that, either the stack trace goes to
                // stderr (only when setLevel is ALL and debug is on) or the same line is logged a
                // second time.
                PLog.e(ex.toString(),
                        ex.getMessage());
                if(setLevel <= ALL && Logger.ISDEBUG()) ex.printStackTrace();
                else PLog.e(ex.toString(),
                        ex.getMessage());
            }
            catch (Exception e)
            {
                PLog.e(e.toString(), "printTrace Exception");
                PLog.e(e.toString(),
                        e.getMessage());
            }
        }
    }
}
