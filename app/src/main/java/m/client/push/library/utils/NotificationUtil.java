/*
 * Creates, on Android 8.0 and later, a minimum-importance, non-vibrating notification channel with
 * id DATA and returns that id. On older releases, which have no channels, it returns null.
 */
package m.client.push.library.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationUtil {
	
	/**
	 * Callers must handle a null return below API 26. Creating the channel again with the same id
	 * reuses the existing channel rather than adding a second one.
	 */
	public static String createNotificationChannel(Context context) {
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	         
			String NOTIFICATION_CHANNEL_ID = "DATA";

			NotificationChannel notificationChannel = new NotificationChannel(
					NOTIFICATION_CHANNEL_ID, "DATA",
					NotificationManager.IMPORTANCE_MIN);
			notificationChannel.setDescription("DATA");
			notificationChannel.enableVibration(false);
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.createNotificationChannel(notificationChannel);

			return NOTIFICATION_CHANNEL_ID;
		} else {
			return null;
		}
	}
}
