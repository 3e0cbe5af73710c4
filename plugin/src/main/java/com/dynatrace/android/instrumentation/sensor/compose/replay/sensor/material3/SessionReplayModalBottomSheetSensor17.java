/*
 * Hands each material3 SheetState to the instrumentor API when its constructor exits, but only
 * when the resolved material3 version is V1_3. The constructor resolves both the instrumentor
 * class name and the material3 version once. matchClass uses the version to decide whether the
 * SheetState class is taken at all. The targeted constructor is the one that takes a boolean, a
 * Density, a SheetValue, a Function1 and a second boolean.
 */
package com.dynatrace.android.instrumentation.sensor.compose.replay.sensor.material3;

import com.dynatrace.android.instrumentation.ClassInfo;
import com.dynatrace.android.instrumentation.ClassResolver;
import com.dynatrace.android.instrumentation.MethodInfo;
import com.dynatrace.android.instrumentation.MethodInstruction;
import com.dynatrace.android.instrumentation.sensor.SensorGroup;
import com.dynatrace.android.instrumentation.sensor.compose.version.ComposeMaterial3;
import com.dynatrace.android.instrumentation.sensor.compose.version.ComposeMaterial3Version;
import com.dynatrace.android.instrumentation.sensor.compose.version.ComposeUi;
import com.dynatrace.android.instrumentation.sensor.method.ExitConstructorTransformation;
import com.dynatrace.android.instrumentation.sensor.method.MethodSensor;
import com.dynatrace.android.instrumentation.sensor.method.MethodSensorImpl;
import com.dynatrace.android.instrumentation.sensor.method.ParameterInstructionProvider;
import com.dynatrace.android.instrumentation.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.Opcodes;

/**
 * Hands each SheetState of a material3 ModalBottomSheet to the agent, which follows its expanded and hidden state.
 * Since material3 1.3 (Compose 1.7) SheetState is created with a Density, see {@link SessionReplayModalBottomSheetSensor}.
 */
public class SessionReplayModalBottomSheetSensor17 implements SensorGroup<MethodSensor> {
    private static final String SHEET_STATE_SOURCE = "androidx.compose.material3.SheetState";

    /**
     * The Density parameter in second position separates this constructor from the one handled by
     * the sibling sensor. With any other descriptor, nothing is instrumented.
     */
    private static final String CONSTRUCTOR_DESCRIPTION = "(ZLandroidx/compose/ui/unit/Density;Landroidx/compose/material3/SheetValue;Lkotlin/jvm/functions/Function1;Z)V";

    private final String instrumentorApi;
    private final ComposeMaterial3Version material3Version;

    public SessionReplayModalBottomSheetSensor17(final ClassResolver classResolver) {
        instrumentorApi = ComposeUi.getInstrumentorApi(classResolver);
        // Resolved once per sensor, so matchClass does not repeat the lookup for each class it
        // checks.
        material3Version = ComposeMaterial3.getVersion(classResolver);
    }

    @Override
    public boolean matchClass(final ClassInfo classInfo) {
        // For any version other than V1_3, this returns false even for SheetState, so the group
        // matches no class. Under V1_3, only the exact SheetState name matches.
        return material3Version == ComposeMaterial3Version.V1_3 && SHEET_STATE_SOURCE.equals(classInfo.getName());
    }

    @Override
    public List<MethodSensor> getSensors() {
        final MethodInfo constructor = new MethodInfo("<init>", CONSTRUCTOR_DESCRIPTION, Opcodes.ACC_PUBLIC, null, new ArrayList<>());
        final MethodInstruction instrumentorMethod =
                MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash(instrumentorApi), "onSheetState",
                                                                "(Landroidx/compose/material3/SheetState;)V");
        // At constructor exit, withThis passes the fully initialized SheetState. The JVM would not
        // allow the object to be passed before its superclass constructor has run.
        return List.of(new MethodSensorImpl(constructor,
                                            new ExitConstructorTransformation(instrumentorMethod, ParameterInstructionProvider.withThis())));
    }
}
