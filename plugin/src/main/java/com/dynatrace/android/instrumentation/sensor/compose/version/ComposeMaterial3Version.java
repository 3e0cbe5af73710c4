/*
 * Material3 versions that ComposeMaterial3 can distinguish, newest first.
 */
package com.dynatrace.android.instrumentation.sensor.compose.version;

public enum ComposeMaterial3Version {
    V1_3,
    V1_2,
    V1_1,
}
