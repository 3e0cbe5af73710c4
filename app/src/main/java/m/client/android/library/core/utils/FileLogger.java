/*
 * Mirrors this app's logcat output into PFileLog: startFileLogging initializes PFileLog with the
 * context and calls startThread, which starts a logcat process and, on the first call only, a
 * background thread that reads its output every two seconds. Kept lines must contain this process
 * id as text and must not contain the GC_CONCURRENT marker.
 */
package m.client.android.library.core.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 파일로 로그를 저장하는 클래스이다.
 */

public class FileLogger {
	static Process proc = null;
	static BufferedReader reader = null;
	static Context mContext;
	static Thread runner;
	
	public static void startFileLogging(Context context) {
		mContext = context;
		PFileLog.initialize(context);
		startThread();
	}
		
	public synchronized static void startThread()
	{     
	    //Executes the command.     
	    try {
			proc = Runtime.getRuntime().exec("logcat");
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
	    if ( runner == null )
	    {
	    	runner = new Thread(null, backgrounSendData, "send_data");
	        runner.start();
	    }		
	}

	public static void getAdbLogCat()
	{		
		int pid = android.os.Process.myPid();
		try {
			if(reader==null)
				reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
		
			String line ="";
			// readLine blocks until logcat writes or ends, so one call can run as long as the
			// process does; the static reader lets later calls resume the same stream.
			while( (line = reader.readLine())!=null ){
				if( line.indexOf("GC_CONCURRENT")<=-1 && line.contains(String.valueOf(pid)) ){
					PFileLog.write("%s", line + System.getProperty("line.separator") );
				}
			}
		} catch(IOException e) {
			  e.printStackTrace();
			  if( reader != null )
			  {
				try {
					reader.close();
					reader = null;
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			  }
		}	
	}
	
	private static Runnable backgrounSendData = new Runnable(){
		public void run()	        
		{
			try
			{
				for (;true;)
				{
					Thread.sleep(2000);
					getAdbLogCat();
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	};
}
