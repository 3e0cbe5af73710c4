/*
 * Static helpers answer device questions from the Android platform: tablet versus phone from the
 * screen-size configuration, emulator detection from the build model string, whether a line number
 * is readable, whether JVM HTTP proxy properties are set, and the SDK level. getDeviceType builds
 * on isTablet, which combines the layout check with isTabletOSVersion. sendSMS registers two
 * one-shot receivers before handing the message to the default SmsManager, so the sent and
 * delivery results can be reported as toasts.
 */
package m.client.android.library.core.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

public class DeviceUtils {

	/**
	 * True when the model string contains any of the three substrings; a model without them counts
	 * as real hardware.
	 */
	public static boolean isEmulator() {
        return Build.MODEL.contains("google_sdk")
            || Build.MODEL.contains("Emulator")
            || Build.MODEL.contains("Android SDK");
    }

	/** To determine if the running device is a table large enough to have a tablet-sized layout.
	 *
	 * @param context
	 */
    public static boolean hasTabletLayout(final Context context) {
    	Configuration config = context.getResources().getConfiguration();
    	// Masking keeps only the size bits, so large and xlarge screens pass the >= test while
    	// small and normal ones do not.
    	return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

	/** To determine if the running device is a table large enough on an Android OS with Tablet features.
	 *
	 * @param context
	 */
    public static boolean isTablet(Context context) {
        return isTabletOSVersion() && hasTabletLayout(context);
    }

    public static boolean isTabletOSVersion() {
        // Returns true unconditionally, so isTablet and getDeviceType depend only on
        // hasTabletLayout.
        return true;
    }

    /**
     * 디바이스가 텔레포니가 되는 디바이스인지 체크한다.
     *
     * @param context
     * @return
     */

    public static boolean isTelephony(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        if (tm != null) {
            // A device with a telephony service but an empty or unreadable line number is reported
            // as false, the same as having no service.
            if (!TextUtils.isEmpty(tm.getLine1Number())) {
                return true;
            } else
                return false;
        } else
            return false;
    }

	public static String getDeviceType(Context context) {
        if (isTablet(context)) {
            return "tablet";
        } else {
            return "phone";
        }
    }

    /**
     * Sends a text message and shows the sent and delivery results as toasts.
     */
    public static void sendSMS(final Context context, String address, String message) {
    	String SENT = "SMS_SENT";
    	String DELIVERED = "SMS_DELIVERED";

    	// Both pending intents use request code 0 but carry different actions, so the system keeps
    	// them as separate broadcasts that the two receivers below tell apart by their filters.
    	PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,new Intent(SENT), 0);
    	PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0,new Intent(DELIVERED), 0);


    	//---when the SMS has been sent---
    	context.registerReceiver(new BroadcastReceiver(){
    	    @Override
    	    public void onReceive(Context receiverContext, Intent intent) {
    	        // Each receiver unregisters itself on its first broadcast, so one call reports one
    	        // sent result and one delivery result; result codes without a case show no toast.
    	        context.unregisterReceiver(this);
    	        switch (getResultCode())
    	        {
    	            case Activity.RESULT_OK:
    	                Toast.makeText(receiverContext, "문자 메세지를 발송하였습니다.", Toast.LENGTH_SHORT).show();
    	                break;
    	            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
    	                Toast.makeText(receiverContext, "일반적인 오류입니다. 다시 시도해 주시기 바랍니다.", Toast.LENGTH_SHORT).show();
    	                break;
    	            case SmsManager.RESULT_ERROR_NO_SERVICE:
    	                Toast.makeText(receiverContext, "서비스 지역이 아닙니다.", Toast.LENGTH_SHORT).show();
    	                break;
    	            case SmsManager.RESULT_ERROR_NULL_PDU:
    	                Toast.makeText(receiverContext, "PDU 값이 없습니다.", Toast.LENGTH_SHORT).show();
    	                break;
    	            case SmsManager.RESULT_ERROR_RADIO_OFF:
    	                Toast.makeText(receiverContext, "비행기 모드를 해제해 주시기 바랍니다.", Toast.LENGTH_SHORT).show();
    	                break;
    	        }
    	    }
    	}, new IntentFilter(SENT));

    	//---when the SMS has been delivered---
    	context.registerReceiver(new BroadcastReceiver(){
    	    @Override
    	    public void onReceive(Context receiverContext, Intent intent) {
    	        context.unregisterReceiver(this);
    	        switch (getResultCode())
    	        {
    	            case Activity.RESULT_OK:
    	                Toast.makeText(receiverContext, "문자 메세지가 발송되었습니다.", Toast.LENGTH_SHORT).show();
    	                break;
    	            case Activity.RESULT_CANCELED:
    	                Toast.makeText(receiverContext, "문자 메세지 발송에 실패 하였습니다.", Toast.LENGTH_SHORT).show();
    	                break;                        
    	        }
    	    }
    	}, new IntentFilter(DELIVERED));        

    	// The receivers are registered before sending so neither broadcast can arrive unheard;
    	// passing null as the service-centre address uses the default one.
    	SmsManager sms = SmsManager.getDefault();    	
    	sms.sendTextMessage(address, null, message, sentPI, deliveredPI);
    }

    public static boolean isProxySetting(Context context)
    {
        try {
            String proxyHost = "";
            int proxyPort = -1;
            proxyHost = System.getProperty("http.proxyHost");
            String port = System.getProperty("http.proxyPort");
            // A missing port becomes -1 and fails the >= 0 test, and a non-numeric port throws
            // NumberFormatException, which the catch turns into false; a set host with port "8080"
            // gives true.
            proxyPort = Integer.parseInt(port != null ? port : "-1");
            if (proxyHost != null && !proxyHost.equals("") && proxyPort >= 0) {
                return true;
            }
        } catch(Exception e) {
                e.printStackTrace();
        }
        return false;
    }

    /**
     * get OS Version
     *
     * @return
     */
    public static int getOSVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }
}
