/*
 * Holds one scheduled local notification: the Intent its alarm was set with, the delay in
 * milliseconds and the JSON payload string returned when notifications are listed.
 */
package m.client.library.plugin.push;

import android.content.Intent;

public class LocalNotification {

	/**
	 * Kept so that cancelling or rescheduling can rebuild a matching PendingIntent.
	 */
	private Intent mIntent;
	private long mInterval;
	private String mJsonData;

	public LocalNotification(Intent intent, long interval, String jsonData) {
		this.mIntent = intent;
		this.mInterval = interval;
		this.mJsonData = jsonData;
	}
	
	public Intent getIntent() {
		return this.mIntent;
	}
	
	public long getInterval() {
		return this.mInterval;
	}
	
	public String getJsonData() {
		return this.mJsonData;
	}
	
	public void setIntent(Intent intent) {
		this.mIntent = intent;
	}
	
	public void setInterval(long interval) {
		this.mInterval = interval;
	}
	
	public void setJsonData(String jsonData) {
		this.mJsonData = jsonData;
	}
}
