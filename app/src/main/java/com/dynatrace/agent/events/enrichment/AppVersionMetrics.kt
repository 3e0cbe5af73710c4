/*
 * Holds the version code as text and the version name; both are nullable.
 */
package com.dynatrace.agent.events.enrichment

internal data class AppVersionMetrics(
    val version: String?,
    val shortVersion: String?
)
