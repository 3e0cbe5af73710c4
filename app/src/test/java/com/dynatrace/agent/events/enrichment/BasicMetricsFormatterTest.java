/*
 * Tests how BasicMetricsFormatter turns raw dynamic metrics into formatted device and geo metrics,
 * keeping each value or nulling it according to its range. Each case builds dynamic metrics with a
 * builder, wraps them with fixed static metrics in an anonymous provider and reads back the
 * formatter's output, so only the dynamic values differ between cases.
 */
package com.dynatrace.agent.events.enrichment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.res.Configuration;
import android.location.Location;

import com.dynatrace.agent.metrics.AppVersion;
import com.dynatrace.agent.metrics.BasicMetricsProvider;
import com.dynatrace.agent.metrics.DynamicBasicMetrics;
import com.dynatrace.agent.metrics.SessionInformationMetrics;
import com.dynatrace.agent.metrics.StaticBasicMetrics;
import com.dynatrace.android.agent.mixed.DynamicBasicMetricsImpl;
import com.dynatrace.android.agent.mixed.StaticBasicMetricsImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** BasicMetricsFormatter's validity rules over the metrics a provider gives it. */
@RunWith(RobolectricTestRunner.class)
public class BasicMetricsFormatterTest {

    /**
     * Static metrics are fixed to an OS name and an app version, and the session for internal
     * events is null, so each case varies only through the dynamic builder.
     */
    private static FormattedBasicMetrics format(DynamicBasicMetricsImpl.Builder dynamic) {
        StaticBasicMetrics statics = new StaticBasicMetricsImpl.Builder()
                .withOsName("Android").withAppVersion(new AppVersion(42, "4.2")).build();
        return new BasicMetricsFormatter(new BasicMetricsProvider() {
            public DynamicBasicMetrics obtainDynamicBasicMetrics() {
                // The builder is built only when the formatter asks for dynamic metrics during
                // collectFormattedMetrics.
                return dynamic.build();
            }

            public StaticBasicMetrics obtainStaticBasicMetrics() {
                return statics;
            }

            public SessionInformationMetrics getSessionForInternalEvent() {
                return null;
            }
        }).collectFormattedMetrics();
    }

    /**
     * Every case sets a screen size, including cases about other metrics, where 1 by 1 is a valid
     * size.
     */
    private static DynamicBasicMetricsImpl.Builder screen(int width, int height) {
        return new DynamicBasicMetricsImpl.Builder().withDeviceScreenWidth(width).withDeviceScreenHeight(height);
    }

    private static DeviceMetrics device(DynamicBasicMetricsImpl.Builder dynamic) {
        return format(dynamic).getDeviceMetrics();
    }

    @Test
    public void screenSizeIsReportedOnlyWhenBothDimensionsAreValid() {
        assertEquals(Integer.valueOf(1080), device(screen(1080, 1920)).getScreenWidth());
        // Zero counts as a valid width; only negative values are rejected.
        assertEquals(Integer.valueOf(0), device(screen(0, 1920)).getScreenWidth());
        DeviceMetrics invalidWidth = device(screen(-1, 1920));
        // One invalid dimension drops both width and height, not just the bad one.
        assertNull(invalidWidth.getScreenWidth());
        assertNull(invalidWidth.getScreenHeight());
        assertNull(device(screen(1080, -1)).getScreenWidth());
    }

    @Test
    public void batteryLevelOutside0To100IsDropped() {
        assertEquals(Integer.valueOf(0), device(screen(1, 1).withDeviceBatteryLevel(0)).getBatteryLevel());
        assertEquals(Integer.valueOf(100), device(screen(1, 1).withDeviceBatteryLevel(100)).getBatteryLevel());
        // The valid range is 0 to 100 inclusive; -1, 101 and an unset level all give null.
        assertNull(device(screen(1, 1).withDeviceBatteryLevel(-1)).getBatteryLevel());
        assertNull(device(screen(1, 1).withDeviceBatteryLevel(101)).getBatteryLevel());
        assertNull(device(screen(1, 1)).getBatteryLevel());
    }

    @Test
    public void orientationIsNamedOnlyForPortraitAndLandscape() {
        assertEquals("portrait", device(screen(1, 1).withDeviceScreenOrientation(Configuration.ORIENTATION_PORTRAIT)).getOrientation());
        assertEquals("landscape", device(screen(1, 1).withDeviceScreenOrientation(Configuration.ORIENTATION_LANDSCAPE)).getOrientation());
        // Any orientation other than portrait or landscape, here undefined, gives null.
        assertNull(device(screen(1, 1).withDeviceScreenOrientation(Configuration.ORIENTATION_UNDEFINED)).getOrientation());
    }

    @Test
    public void geoLocationIsRoundedHalfUpToTwoDecimals() {
        Location location = new Location("gps");
        location.setLatitude(37.5665);
        location.setLongitude(-126.978);
        GeoLocationMetrics geo = format(screen(1, 1).withGeoLocation(location)).getGeoLocationMetrics();
        // Rounded half up: 37.5665 becomes 37.57 and -126.978 becomes -126.98, compared with zero
        // tolerance.
        assertEquals(37.57, geo.getLatitude(), 0);
        assertEquals(-126.98, geo.getLongitude(), 0);
        // 14.125 is exactly representable and sits on the tie, so half-up gives 14.13 where
        // half-even would give 14.12.
        location.setLatitude(14.125);
        assertEquals(14.13, format(screen(1, 1).withGeoLocation(location)).getGeoLocationMetrics().getLatitude(), 0);
        // Without a location, no geo metrics object is produced at all.
        assertNull(format(screen(1, 1)).getGeoLocationMetrics());
    }
}
