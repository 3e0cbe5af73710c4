/*
 * Turns raw static and dynamic metrics from a BasicMetricsProvider into one FormattedBasicMetrics
 * snapshot, dropping values that fail range checks. Static metrics are read once at construction
 * and reused, while dynamic metrics are fetched again on every collectFormattedMetrics call.
 * Screen size, battery level, orientation and coordinates are normalized by private helpers before
 * they are packed into the device, OS, app and geo-location groups.
 */
package com.dynatrace.agent.events.enrichment

import android.content.res.Configuration
import com.dynatrace.agent.metrics.BasicMetricsProvider
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Formats basic metrics and performs additional validity checks.
 */
internal class BasicMetricsFormatter(
    private val basicMetricsProvider: BasicMetricsProvider,
) {

    /**
     * Read once when the formatter is built, so later changes to the static metrics are not picked
     * up.
     */
    private val staticMetrics = basicMetricsProvider.obtainStaticBasicMetrics()
    fun collectFormattedMetrics(): FormattedBasicMetrics {
        val dynamicMetrics = basicMetricsProvider.obtainDynamicBasicMetrics()

        val validWidth = validScreenDimensionOrNull(dynamicMetrics.deviceScreenWidth)
        val validHeight = validScreenDimensionOrNull(dynamicMetrics.deviceScreenHeight)

        // Screen dimensions are only reported when both of them are valid.
        val validScreenDimensions =
            validWidth != null && validHeight != null

        // The version code becomes the version string, for example 42 becomes "42"; with no app
        // version, appVersionFormatted is null.
        val appVersionMetrics = staticMetrics.appVersion?.let {
            AppVersionMetrics(
                version = it.versionCode.toString(),
                shortVersion = it.versionName
            )
        }

        val deviceMetrics = DeviceMetrics(
            screenWidth = if (validScreenDimensions) validWidth else null,
            screenHeight = if (validScreenDimensions) validHeight else null,
            manufacturer = staticMetrics.deviceManufacturer,
            modelIdentifier = staticMetrics.deviceModelIdentifier,
            isRooted = staticMetrics.deviceIsRooted,
            orientation = dynamicMetrics.deviceOrientation.toDeviceOrientation(),
            batteryLevel = validBatteryLevelOrNull(dynamicMetrics.deviceBatteryLevel)
        )

        val osMetrics = OperatingSystemMetrics(
            name = staticMetrics.osName,
            version = staticMetrics.osVersion
        )

        val appMetrics = AppMetrics(
            appVersionFormatted = appVersionMetrics,
            bundle = staticMetrics.bundle
        )

        val geoLocation = dynamicMetrics.geoLocation
        val geoLocationMetrics = if (geoLocation != null) {
            // Coordinates are rounded to two decimals with HALF_UP, for example 48.20833 becomes
            // 48.21 and -16.3725 becomes -16.37.
            GeoLocationMetrics(
                latitude = BigDecimal(geoLocation.latitude)
                    .setScale(2, RoundingMode.HALF_UP)
                    .toDouble(),
                longitude = BigDecimal(geoLocation.longitude)
                    .setScale(2, RoundingMode.HALF_UP)
                    .toDouble()
            )
        } else {
            null
        }

        return FormattedBasicMetrics(
            deviceMetrics = deviceMetrics,
            osMetrics = osMetrics,
            appMetrics = appMetrics,
            geoLocationMetrics = geoLocationMetrics
        )
    }

    private fun validBatteryLevelOrNull(batteryLevel: Int?): Int? {
        // A null battery level or one outside 0..100 becomes null, for example 101 gives null
        // while 0 stays 0.
        val valid = IntRange(start = 0, endInclusive = 100)
        return if ((batteryLevel != null) && (batteryLevel in valid)) batteryLevel else null
    }

    /**
     * Negative dimensions become null, while zero is kept as a valid value.
     */
    private fun validScreenDimensionOrNull(dimension: Int): Int? {
        return if (dimension < 0) null else dimension
    }

    /**
     * Maps the Configuration orientation constants to labels; any other value, such as undefined,
     * yields null.
     */
    private fun Int.toDeviceOrientation(): String? {
        return when (this) {
            Configuration.ORIENTATION_PORTRAIT -> "portrait"
            Configuration.ORIENTATION_LANDSCAPE -> "landscape"
            else -> null
        }
    }
}
