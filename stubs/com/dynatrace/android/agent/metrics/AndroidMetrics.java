// Stand-in for the Dynatrace agent's AndroidMetrics (agent library not served): screen, orientation, battery and the
// location set for the agent, read from the application context that the agent was started with.
package com.dynatrace.android.agent.metrics;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.BatteryManager;
import android.os.SystemClock;

import com.dynatrace.android.lifecycle.activitytracking.metrics.ScreenMetrics;

public final class AndroidMetrics {
    private static final AndroidMetrics INSTANCE = new AndroidMetrics();

    public int deviceOrientation;
    public Integer batteryLevel;
    public Location mockDeviceLocation;

    private Context context;
    private ScreenMetrics screenMetrics;
    private long lastUpdate = -1;

    private AndroidMetrics() {
    }

    public static AndroidMetrics getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
        lastUpdate = -1;
    }

    public long getCommonMetricsAge() {
        return lastUpdate < 0 ? Long.MAX_VALUE : SystemClock.elapsedRealtime() - lastUpdate;
    }

    public synchronized void updateCommonMetrics() {
        if (context == null) {
            return;
        }
        screenMetrics = new ScreenMetrics(context.getResources().getDisplayMetrics());
        deviceOrientation = context.getResources().getConfiguration().orientation;
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        batteryLevel = (level < 0 || scale <= 0) ? null : level * 100 / scale;
        lastUpdate = SystemClock.elapsedRealtime();
    }

    public ScreenMetrics getScreenMetrics() {
        return screenMetrics;
    }
}
