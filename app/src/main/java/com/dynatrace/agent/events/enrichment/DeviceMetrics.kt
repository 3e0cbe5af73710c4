/*
 * Device attributes for an event; nullable fields hold values that were absent or rejected during
 * formatting.
 */
package com.dynatrace.agent.events.enrichment

internal data class DeviceMetrics(
    val screenWidth: Int?,
    val screenHeight: Int?,
    val manufacturer: String?,
    val modelIdentifier: String?,
    val isRooted: Boolean,
    val orientation: String?,
    val batteryLevel: Int?
)
