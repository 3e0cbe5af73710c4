// Stand-in for the Dynatrace agent's ScreenMetrics (agent library not served): screen size in pixels.
package com.dynatrace.android.lifecycle.activitytracking.metrics;

import android.util.DisplayMetrics;

public class ScreenMetrics {
    private final int screenWidth;
    private final int screenHeight;

    public ScreenMetrics(DisplayMetrics displayMetrics) {
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }
}
