/*
 * Supplies device and app metrics through the BasicMetricsProvider interface. Dynamic values
 * (screen size, orientation, battery level, geo location) are read from the AndroidMetrics
 * singleton on each call, refreshing its common metrics first when they are too old. Static values
 * (manufacturer, model, root status, OS, package name, app version) are collected on the first
 * request and cached in the instance. Session information for internal events comes from the
 * session that Session picks for them, converted by SessionInformationGenerator.
 */
package com.dynatrace.android.agent.mixed;

import android.content.Context;
import android.os.Build;

import com.dynatrace.agent.metrics.AppVersion;
import com.dynatrace.agent.metrics.BasicMetricsProvider;
import com.dynatrace.agent.metrics.DynamicBasicMetrics;
import com.dynatrace.agent.metrics.SessionInformationMetrics;
import com.dynatrace.agent.metrics.StaticBasicMetrics;
import com.dynatrace.agent.util.RootDetector;
import com.dynatrace.android.agent.data.Session;
import com.dynatrace.android.agent.metrics.AndroidMetrics;
import com.dynatrace.android.agent.metrics.AppVersionTracker;
import com.dynatrace.android.agent.util.SdkVersionProviderImpl;
import com.dynatrace.android.lifecycle.activitytracking.metrics.ScreenMetrics;

public class BasicMetricsProviderImpl implements BasicMetricsProvider {

    /**
     * Compared against getCommonMetricsAge(); only an age strictly greater than 5000 triggers a
     * refresh, so an age of exactly 5000 still reuses the stored values.
     */
    private static final long COMMON_METRICS_MAX_AGE = 5000L;

    private final Context applicationContext;
    /**
     * Filled by the first obtainStaticBasicMetrics call and never reset, so later calls return the
     * same object.
     */
    private StaticBasicMetrics staticMetricsProvider = null;

    public BasicMetricsProviderImpl(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    public DynamicBasicMetrics obtainDynamicBasicMetrics() {
        AndroidMetrics androidMetrics = AndroidMetrics.getInstance();
        // The refresh happens before any value is read below, so orientation and battery come from
        // the updated state.
        if (androidMetrics.getCommonMetricsAge() > COMMON_METRICS_MAX_AGE) {
            // refresh the common metrics read below when they are outdated
            androidMetrics.updateCommonMetrics();
        }
        // Screen metrics may be null; width and height then fall back to -1, while orientation,
        // battery and location are still reported.
        ScreenMetrics screen = androidMetrics.getScreenMetrics();
        return new DynamicBasicMetricsImpl.Builder()
                .withDeviceScreenWidth(screen == null ? -1 : screen.getScreenWidth())
                .withDeviceScreenHeight(screen == null ? -1 : screen.getScreenHeight())
                .withDeviceScreenOrientation(androidMetrics.deviceOrientation)
                .withDeviceBatteryLevel(androidMetrics.batteryLevel)
                .withGeoLocation(androidMetrics.mockDeviceLocation)
                .build();
    }

    @Override
    public StaticBasicMetrics obtainStaticBasicMetrics() {
        // Lazy initialisation: the static values, including root detection and app version lookup,
        // are computed once per instance.
        if (staticMetricsProvider == null) {
            staticMetricsProvider = collectStaticMetrics();
        }
        return staticMetricsProvider;
    }

    @Override
    public SessionInformationMetrics getSessionForInternalEvent() {
        final Session session = Session.determineActiveSessionForInternalEvent();
        return SessionInformationGenerator.generate(session);
    }

    private StaticBasicMetrics collectStaticMetrics() {
        // A new tracker is created for each collection, which happens only once per instance
        // because of the cache above.
        AppVersionTracker appVersionTracker = new AppVersionTracker(applicationContext, new SdkVersionProviderImpl());
        AppVersion appVersion = appVersionTracker.determineAppVersion();
        return new StaticBasicMetricsImpl.Builder()
                .withDeviceManufacturer(android.os.Build.MANUFACTURER)
                .withDeviceModelIdentifier(android.os.Build.MODEL)
                .withDeviceIsRooted(RootDetector.INSTANCE.isDeviceRooted(applicationContext))
                .withOsName("Android")
                .withOsVersion(android.os.Build.VERSION.RELEASE)
                .withBundle(applicationContext.getPackageName())
                .withAppVersion(appVersion)
                .build();
    }

}
