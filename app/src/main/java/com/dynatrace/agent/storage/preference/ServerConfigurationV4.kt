/*
 * Immutable value grouping a revision, two size limits and a capture flag; as a data class,
 * equality compares all four fields.
 */
package com.dynatrace.agent.storage.preference

internal data class ServerConfigurationV4(
    val revision: Long,
    val maxBeaconSizeKib: Int,
    val maxEventSizeKib: Int,
    val capture: Boolean,
)
