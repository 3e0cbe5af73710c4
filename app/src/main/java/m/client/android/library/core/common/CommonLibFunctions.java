/*
 * Static helpers for the library: a random letter-plus-number ID, a direct phone call started from
 * the application context, a start/end stopwatch that logs elapsed milliseconds, and two blocking
 * HTTP downloads that return a decoded Bitmap or the raw response bytes. The stopwatch methods
 * share the static psecond field, so checkStartTime must run before checkEndTime, and nested or
 * concurrent timings overwrite each other. Both downloads log any failure and return null instead
 * of throwing.
 */
package m.client.android.library.core.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.dynatrace.android.callback.Callback;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

import m.client.android.library.core.utils.IOUtils;
import m.client.android.library.core.utils.PLog;

public class CommonLibFunctions {
	/**
	 * Holds the start timestamp after checkStartTime, then is overwritten with the elapsed
	 * duration by checkEndTime, so only one checkEndTime per checkStartTime gives a meaningful
	 * number.
	 */
	private static long psecond;
	
	public CommonLibFunctions() { 
		
	}
	
	public static String getRandomID() {
		// Math.random() * 26 lies in [0, 26), so the cast gives 0 to 25, and adding 65 yields an
		// uppercase letter A to Z.
		final char CHAR_RANDOM = (char)((int)(Math.random() * 26) + 65);
		Random randomNum = new Random();
		// nextInt(10000000) gives 0 to 9999999, and the +1 shifts this to 1 to 10000000, so an ID
		// looks like "K482913" with no fixed width.
		int rint = randomNum.nextInt(10000000) + 1;
		String strRandomId = CHAR_RANDOM+""+rint;
		return strRandomId;
	}
	
	/**
	 * Starts a phone call to the given number in a new task.
	 * @param num number to dial
	 * 
	 */
	public static void actionPhoneCall(String num) {
	    String tel = "tel:"+num;
	    
	    Intent intent = new Intent(Intent.ACTION_CALL, android.net.Uri.parse(tel));
        // The activity is started from the application context rather than from an Activity, which
        // Android only allows with FLAG_ACTIVITY_NEW_TASK; ACTION_CALL needs the CALL_PHONE
        // permission.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    CommonLibHandler.getInstance().getApplicationContext().startActivity(intent);
	}
	
	public static void checkStartTime(String methodName){
		psecond = System.currentTimeMillis();  
    	PLog.i(methodName, "\n====================================================================");
    	PLog.i(methodName, "== Start time [" + psecond + "] miliseconds");
    	PLog.i(methodName, "====================================================================\n");
	}
	
	public static void checkEndTime(String methodName){
		long ps = System.currentTimeMillis();
		// Turns the stored start time into the elapsed time: a start of 1000 and an end of 1250
		// leave psecond at 250, and a second checkEndTime without a new start would subtract from
		// 250.
		psecond = ps - psecond;
		PLog.i(methodName, "\n====================================================================");
		PLog.i(methodName, "== End time [" + ps + "] miliseconds");
		PLog.i(methodName, "== Spent time [" + psecond + "] miliseconds");
		PLog.i(methodName, "====================================================================\n");
	}
	
	public static Bitmap downloadUrlImageFile(String url) {
		Bitmap resultBitmap = null;
		try {
			URL targetUrl = new URL(url);
			URLConnection ucon = targetUrl.openConnection();
			Callback.openConnection(ucon);
            // A non-HTTP URL fails this cast with a ClassCastException, which the catch below
            // turns into a null result.
            HttpURLConnection conn = (HttpURLConnection)ucon;
      
			InputStream is = Callback.getInputStream(conn);
			BufferedInputStream bis = new BufferedInputStream(is, 10240);

			// decodeStream returns null when the bytes are not a decodable image, so null can mean
			// a failed download or unreadable image data.
			resultBitmap = BitmapFactory.decodeStream(bis);
			bis.close();
			conn.disconnect();

		} catch(Exception e) {
		    
		    PLog.printTrace(e);
		}
		return resultBitmap;
	}
	
	public static byte[] downloadXmlFile(String url) {
		byte[] resData = null;
		InputStream conn = null;
		try {
            URL targetUrl = new URL(url);
            URLConnection ucon = targetUrl.openConnection();
            Callback.openConnection(ucon);
            HttpURLConnection conn2 = (HttpURLConnection)ucon;
            conn = Callback.getInputStream(conn2);
			BufferedInputStream bis = new BufferedInputStream(conn, 10240);
            // The inner try closes the stream and disconnects even when reading the body fails,
            // and resData then stays null.
            try {
                resData = IOUtils.getBytesFromInputstream(bis);
            } catch (Exception ex) {
                PLog.printTrace(ex);
            } finally {
            	bis.close();
                if (conn2 != null) {
                    conn2.disconnect();
                }
            }
		} catch (Exception e) {
            PLog.printTrace(e);
        }
		return resData;
	}
}
