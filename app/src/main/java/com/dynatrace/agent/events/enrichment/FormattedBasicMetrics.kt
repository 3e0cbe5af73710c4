/*
 * Bundles the device, OS and app metrics; geo-location is null when no location is available.
 */
package com.dynatrace.agent.events.enrichment

internal data class FormattedBasicMetrics(
    val deviceMetrics: DeviceMetrics,
    val osMetrics: OperatingSystemMetrics,
    val appMetrics: AppMetrics,
    val geoLocationMetrics: GeoLocationMetrics?
)
