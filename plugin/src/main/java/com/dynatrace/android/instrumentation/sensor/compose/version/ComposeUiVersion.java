/*
 * Compose UI versions the detector distinguishes, each mapped to a support-code package in slash
 * form and an instrumentor class name in dotted form.
 */
package com.dynatrace.android.instrumentation.sensor.compose.version;

public enum ComposeUiVersion {
    V1_7,
    V1_6,
    V1_5,
    V1_4;

    static String getVersionPackage(ComposeUiVersion version) {
        // V1_5 and V1_6 share compose15 and V1_7 has compose17; V1_4 reaches the default. For
        // example, V1_6 gives com/dynatrace/android/internal/api/compose15.
        switch (version) {
            case V1_5:
            case V1_6:
                return "com/dynatrace/android/internal/api/compose15";
            case V1_7:
                return "com/dynatrace/android/internal/api/compose17";
            default:
                return "com/dynatrace/android/internal/api/compose14";
        }
    }

    static String getInstrumentorApi(ComposeUiVersion version) {
        // Same grouping as getVersionPackage, so the two switches must stay in step when a version
        // is added.
        switch (version) {
            case V1_5:
            case V1_6:
                return "com.dynatrace.android.internal.api.compose15.InstrumentorComposeApi";
            case V1_7:
                return "com.dynatrace.android.internal.api.compose17.InstrumentorComposeApi";
            default:
                return "com.dynatrace.android.internal.api.compose14.InstrumentorComposeApi";
        }
    }
}
