/*
 * Detects the Compose Material3 version by probing two marker classes through the ClassResolver.
 * The time-picker state is tested before the drag signal, so a library where both resolve is
 * reported as V1_3.
 */
package com.dynatrace.android.instrumentation.sensor.compose.version;

import com.dynatrace.android.instrumentation.ClassInfo;
import com.dynatrace.android.instrumentation.ClassResolver;

public abstract class ComposeMaterial3 {

    private static final String ANALOG_TIMEPICKER_STATE = "androidx.compose.material3.AnalogTimePickerState";
    private static final String ANCHORED_DRAG_FINISHED_SIGNAL = "androidx.compose.material3.internal.AnchoredDragFinishedSignal";

    public static ComposeMaterial3Version getVersion(ClassResolver classResolver) {
        // stable version check:
        ClassInfo analogTimePickerState = classResolver.resolveClass(ANALOG_TIMEPICKER_STATE);
        ClassInfo anchoredDragFinishedSignal = classResolver.resolveClass(ANCHORED_DRAG_FINISHED_SIGNAL);
        if(analogTimePickerState.isComplete()) {
            return ComposeMaterial3Version.V1_3;
        } else if (anchoredDragFinishedSignal.isComplete()) {
            return ComposeMaterial3Version.V1_2;
        } else {
            // Fallback when neither marker resolves completely.
            return ComposeMaterial3Version.V1_1;
        }
    }

}
