/*
 * Rewrites call sites rather than method bodies. Each call to
 * RadioGroup.setOnCheckedChangeListener or CompoundButton.setOnCheckedChangeListener that the
 * sensors match is swapped for a static InstrumentorApi.setOnCheckedChangedListener call. One
 * instruction sensor group is built per widget class. Both groups go into the instruction-sensor
 * slot of DefaultSubTransformer, and the method-sensor list stays empty.
 */
package com.dynatrace.android.instrumentation.transform.factory.replay;

import com.dynatrace.android.instrumentation.ClassResolver;
import com.dynatrace.android.instrumentation.MethodInstruction;
import com.dynatrace.android.instrumentation.sensor.SensorGroup;
import com.dynatrace.android.instrumentation.sensor.SensorGroupImpl;
import com.dynatrace.android.instrumentation.sensor.instruction.InstructionSensor;
import com.dynatrace.android.instrumentation.sensor.instruction.ReplaceInstructionSensor;
import com.dynatrace.android.instrumentation.shared.SubTransformer;
import com.dynatrace.android.instrumentation.transform.DefaultSubTransformer;
import com.dynatrace.android.instrumentation.transform.factory.TransformerFactory;
import com.dynatrace.android.instrumentation.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SessionReplayCompoundButtonTransformerFactory implements TransformerFactory {

    private static final String RADIO_GROUP = "android.widget.RadioGroup";
    private static final String COMPOUND_BUTTON = "android.widget.CompoundButton";

    @Override
    public SubTransformer generateTransformer(ClassResolver classResolver) throws Exception {
        List<SensorGroup<InstructionSensor>> sensorGroups = new ArrayList<>();

        sensorGroups.add(generateOnRadioGroupCheckedSensors(classResolver));
        sensorGroups.add(generateCompoundButtonCheckedSensors(classResolver));

        // Argument order matters here: instruction sensor groups come second and method sensor
        // groups third, as the other replay factories also pass them.
        return new DefaultSubTransformer("CompoundButtonTransformer", sensorGroups, new ArrayList<>(), classResolver);
    }

    private SensorGroup<InstructionSensor> generateOnRadioGroupCheckedSensors(ClassResolver classResolver) {
        // The static descriptor puts the RadioGroup first and the listener second. These are the
        // same two values an instance call leaves on the operand stack (receiver, then argument),
        // so the replacement consumes the stack exactly as the replaced call would.
        MethodInstruction instrumentationMethod = MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash("com.dynatrace.android.internal.api.InstrumentorApi"),
                "setOnCheckedChangedListener", "(Landroid/widget/RadioGroup;Landroid/widget/RadioGroup$OnCheckedChangeListener;)V");

        InstructionSensor EnterTransformer = new ReplaceInstructionSensor(MethodInstruction.createPublicMethodInstruction(Utils.dotToSlash(RADIO_GROUP), "setOnCheckedChangeListener",
                "(Landroid/widget/RadioGroup$OnCheckedChangeListener;)V"), instrumentationMethod);

        return new SensorGroupImpl<>(classResolver.resolveClass(RADIO_GROUP), EnterTransformer);

    }

    private SensorGroup<InstructionSensor> generateCompoundButtonCheckedSensors(ClassResolver classResolver) {
        // Shares its name with the RadioGroup variant and differs only in its descriptor, so the
        // CompoundButton and CompoundButton listener types select this overload.
        MethodInstruction instrumentationMethod = MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash("com.dynatrace.android.internal.api.InstrumentorApi"),
                "setOnCheckedChangedListener", "(Landroid/widget/CompoundButton;Landroid/widget/CompoundButton$OnCheckedChangeListener;)V");

        // Nested interfaces appear in JVM descriptors with '$', as in
        // CompoundButton$OnCheckedChangeListener.
        InstructionSensor EnterTransformer = new ReplaceInstructionSensor(MethodInstruction.createPublicMethodInstruction(Utils.dotToSlash(COMPOUND_BUTTON), "setOnCheckedChangeListener",
                "(Landroid/widget/CompoundButton$OnCheckedChangeListener;)V"), instrumentationMethod);

        return new SensorGroupImpl<>(classResolver.resolveClass(COMPOUND_BUTTON), EnterTransformer);

    }
}
