/*
 * Latitude and longitude, already rounded to two decimal places by the formatter.
 */
package com.dynatrace.agent.events.enrichment

internal data class GeoLocationMetrics(
    val latitude: Double,
    val longitude: Double
)
