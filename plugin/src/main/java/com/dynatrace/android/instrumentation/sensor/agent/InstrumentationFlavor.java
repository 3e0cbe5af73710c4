/*
 * Framework flavors that the configured instrumentation can be set to.
 */
package com.dynatrace.android.instrumentation.sensor.agent;

public enum InstrumentationFlavor {
    PLAIN,
    XAMARIN,
    CORDOVA,
    FLUTTER,
    REACT_NATIVE,
    MAUI
}
