/*
 * Detects the Compose Material version by probing marker classes through the ClassResolver, newest
 * marker first. getVersion checks the drag-finished signal, then the 1.5 defaults class. When the
 * signal resolves, getBottomDrawerVersion separates 1.7 from 1.6 by inspecting the interfaces of a
 * BottomDrawer inner class.
 */
package com.dynatrace.android.instrumentation.sensor.compose.version;

import com.dynatrace.android.instrumentation.ClassInfo;
import com.dynatrace.android.instrumentation.ClassResolver;

public abstract class ComposeMaterial {

    private static final String ANCHORED_DRAGGABLE_DEFAULTS_1_5 = "androidx.compose.material.AnchoredDraggableDefaults";
    private static final String ANCHORED_DRAG_FINISHED_SIGNAL = "androidx.compose.material.AnchoredDragFinishedSignal";
    private static final String BOTTOM_DRAWER = "androidx.compose.material.DrawerKt$BottomDrawer$2";
    private static final String FUNCTION_2 = "kotlin.jvm.functions.Function2";

    public static ComposeMaterialVersion getVersion(ClassResolver classResolver) {
        // stable version check:
        if(classResolver.resolveClass(ANCHORED_DRAG_FINISHED_SIGNAL).isComplete()) {
            // The signal class alone cannot tell 1.6 from 1.7, so the interface check decides.
            return getBottomDrawerVersion(classResolver);
        } else if(classResolver.resolveClass(ANCHORED_DRAGGABLE_DEFAULTS_1_5).isComplete()) {
            return ComposeMaterialVersion.V1_5;
        } else {
            // Fallback when neither marker class resolves completely.
            return ComposeMaterialVersion.V1_4;
        }
    }

    private static ComposeMaterialVersion getBottomDrawerVersion(ClassResolver classResolver) {
        ClassInfo bottomDrawer2 = classResolver.resolveClass(BOTTOM_DRAWER);
        ClassInfo function2 = classResolver.resolveClass(FUNCTION_2);
        // 1.7: class implements Function2
        if(bottomDrawer2.isComplete() && function2.isComplete() && bottomDrawer2.getInterfaces().contains(function2.getName())) {
            // Reached only when both classes resolve completely and Function2's name appears among
            // the drawer class's interfaces; any incomplete resolution gives V1_6.
            return ComposeMaterialVersion.V1_7;
        } else {
            return ComposeMaterialVersion.V1_6;
        }
    }

}
