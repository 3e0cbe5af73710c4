/*
 * Builds one DefaultSubTransformer from Compose-related method-sensor groups and an empty
 * instruction-sensor list. It always registers exactly 21 groups in insertion order. Most are
 * built with the resolver; SessionReplayNavControllerSensor takes no arguments. The only choice
 * depends on the Compose UI version reported by ComposeUi.getVersion: it selects one of two
 * text-field-state sensors. The material and material3 variants of checkbox, switch and radio
 * button are all registered, and so are both bottom-sheet sensors, with no version check.
 */
package com.dynatrace.android.instrumentation.transform.factory.replay.compose;

import com.dynatrace.android.instrumentation.ClassResolver;
import com.dynatrace.android.instrumentation.sensor.SensorGroup;
import com.dynatrace.android.instrumentation.sensor.compose.replay.sensor.NestedScrollDispatcherSensor;
import com.dynatrace.android.instrumentation.sensor.compose.replay.sensor.SessionReplayBasicTextFieldSensor;
import com.dynatrace.android.instrumentation.sensor.compose.replay.sensor.SessionReplayComposeViewSensor;
import com.dynatrace.android.instrumentation.sensor.compose.replay.sensor.SessionReplayLazyGridSensor;
import com.dynatrace.android.instrumentation.sensor.compose.replay.sensor.SessionReplayLazyListSensor;
import com.dynatrace.android.instrumentation.sensor.compose.replay.sensor.SessionReplayLazyStaggeredGridSensor;
import com.dynatrace.android.instrumentation.sensor.compose.replay.sensor.SessionReplayLegacyTextFieldStateSensor;
import com.dynatrace.android.instrumentation.sensor.compose.replay.sensor.SessionReplayNavControllerSensor;
import com.dynatrace.android.instrumentation.sensor.compose.replay.sensor.SessionReplayScrollableSensor;
import com.dynatrace.android.instrumentation.sensor.compose.replay.sensor.SessionReplaySelectableSensor;
import com.dynatrace.android.instrumentation.sensor.compose.replay.sensor.SessionReplayTextFieldStateSensor;
import com.dynatrace.android.instrumentation.sensor.compose.replay.sensor.SessionReplayToggleableSensor;
import com.dynatrace.android.instrumentation.sensor.compose.replay.sensor.material.SessionReplayCheckboxSensor;
import com.dynatrace.android.instrumentation.sensor.compose.replay.sensor.material.SessionReplayDrawerSensor;
import com.dynatrace.android.instrumentation.sensor.compose.replay.sensor.material.SessionReplayRadioButtonSensor;
import com.dynatrace.android.instrumentation.sensor.compose.replay.sensor.material.SessionReplaySwitchSensor;
import com.dynatrace.android.instrumentation.sensor.compose.replay.sensor.material3.SessionReplayCheckboxMaterial3Sensor;
import com.dynatrace.android.instrumentation.sensor.compose.replay.sensor.material3.SessionReplayModalBottomSheetSensor;
import com.dynatrace.android.instrumentation.sensor.compose.replay.sensor.material3.SessionReplayModalBottomSheetSensor17;
import com.dynatrace.android.instrumentation.sensor.compose.replay.sensor.material3.SessionReplayNavigationDrawerSensor;
import com.dynatrace.android.instrumentation.sensor.compose.replay.sensor.material3.SessionReplayRadioButtonMaterial3Sensor;
import com.dynatrace.android.instrumentation.sensor.compose.replay.sensor.material3.SessionReplaySwitchMaterial3Sensor;
import com.dynatrace.android.instrumentation.sensor.compose.version.ComposeUi;
import com.dynatrace.android.instrumentation.sensor.compose.version.ComposeUiVersion;
import com.dynatrace.android.instrumentation.sensor.method.MethodSensor;
import com.dynatrace.android.instrumentation.shared.SubTransformer;
import com.dynatrace.android.instrumentation.transform.DefaultSubTransformer;
import com.dynatrace.android.instrumentation.transform.factory.TransformerFactory;

import java.util.ArrayList;
import java.util.List;

public class SessionReplayComposeTransformerFactory implements TransformerFactory {

    @Override
    public SubTransformer generateTransformer(ClassResolver resolver) throws Exception {
        // A mutable list, filled in the order the groups are handed to DefaultSubTransformer.
        List<SensorGroup<MethodSensor>> methodSensors = new ArrayList<>();
        methodSensors.add(new SessionReplayComposeViewSensor(resolver));
        methodSensors.add(new SessionReplayNavControllerSensor());
        methodSensors.add(new NestedScrollDispatcherSensor(resolver));
        methodSensors.add(new SessionReplayScrollableSensor(resolver));
        methodSensors.add(new SessionReplayLazyGridSensor(resolver));
        methodSensors.add(new SessionReplayLazyListSensor(resolver));
        methodSensors.add(new SessionReplayLazyStaggeredGridSensor(resolver));
        methodSensors.add(new SessionReplayBasicTextFieldSensor(resolver));
        // Only a result of exactly V1_7 selects the legacy sensor. Every other value returned by
        // getVersion selects SessionReplayTextFieldStateSensor, so a newly added version enum
        // value falls into the first branch unless this check changes.
        if (ComposeUi.getVersion(resolver) != ComposeUiVersion.V1_7) {
            methodSensors.add(new SessionReplayTextFieldStateSensor(resolver));
        } else {
            methodSensors.add(new SessionReplayLegacyTextFieldStateSensor(resolver));
        }
        methodSensors.add(new SessionReplayDrawerSensor(resolver));
        methodSensors.add(new SessionReplayNavigationDrawerSensor(resolver));
        // Both bottom-sheet sensors are added without a version check, unlike the text-field-state
        // pair above, so any gating between them must happen inside the sensors.
        methodSensors.add(new SessionReplayModalBottomSheetSensor(resolver));
        methodSensors.add(new SessionReplayModalBottomSheetSensor17(resolver));
        methodSensors.add(new SessionReplayCheckboxSensor(resolver));
        methodSensors.add(new SessionReplaySwitchSensor(resolver));
        methodSensors.add(new SessionReplayRadioButtonSensor(resolver));
        methodSensors.add(new SessionReplayCheckboxMaterial3Sensor(resolver));
        methodSensors.add(new SessionReplaySwitchMaterial3Sensor(resolver));
        methodSensors.add(new SessionReplayRadioButtonMaterial3Sensor(resolver));
        methodSensors.add(new SessionReplayToggleableSensor(resolver));
        methodSensors.add(new SessionReplaySelectableSensor(resolver));
        // No instruction-level sensors are used, so the instruction list is empty and all of the
        // work runs through the method sensors.
        return new DefaultSubTransformer(
                "SessionReplayComposeTransformerFactory",
                new ArrayList<>(),
                methodSensors,
                resolver
        );
    }
}
