/*
 * Groups the formatted app version details with the bundle; either may be null.
 */
package com.dynatrace.agent.events.enrichment

internal data class AppMetrics(
    val appVersionFormatted: AppVersionMetrics?,
    val bundle: String?
)
