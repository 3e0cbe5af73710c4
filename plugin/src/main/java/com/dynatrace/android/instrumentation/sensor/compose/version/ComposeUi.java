/*
 * Detects the Compose UI version from marker classes and maps it to the names of matching runtime
 * support code. getVersion probes markers newest first. getVersionPackage and getInstrumentorApi
 * each rerun that probe and pass the result to ComposeUiVersion's mappings.
 */
package com.dynatrace.android.instrumentation.sensor.compose.version;

import com.dynatrace.android.instrumentation.ClassResolver;

public abstract class ComposeUi {

    private static final String RESOURCE_RESOLUTION_EXCEPTION_1_6 = "androidx.compose.ui.res.ResourceResolutionException";
    private static final String APPROACH_LAYOUT_MODIFIER_1_7 = "androidx.compose.ui.layout.ApproachLayoutModifierNode";
    private static final String EMPTY_SEMANTICS_MODIFIER_1_5 = "androidx.compose.ui.semantics.EmptySemanticsModifier";

    public static ComposeUiVersion getVersion(ClassResolver classResolver) {
        // The first marker that resolves completely wins, so a library holding several markers
        // gets the newest matching version.
        if(classResolver.resolveClass(APPROACH_LAYOUT_MODIFIER_1_7).isComplete()) {
            return ComposeUiVersion.V1_7;
        } else if(classResolver.resolveClass(RESOURCE_RESOLUTION_EXCEPTION_1_6).isComplete()) {
            return ComposeUiVersion.V1_6;
        } else if (classResolver.resolveClass(EMPTY_SEMANTICS_MODIFIER_1_5).isComplete()) {
            return ComposeUiVersion.V1_5;
        } else {
            return ComposeUiVersion.V1_4;
        }
    }

    public static String getVersionPackage(ClassResolver classResolver) {
        // Each call repeats the class lookups, so asking for both package and API name runs
        // detection twice.
        return ComposeUiVersion.getVersionPackage(getVersion(classResolver));
    }

    public static String getInstrumentorApi(ClassResolver classResolver) {
        return ComposeUiVersion.getInstrumentorApi(getVersion(classResolver));
    }

}
