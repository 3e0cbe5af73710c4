/*
 * Hooks implementations of LocationListener.onLocationChanged so that each received Location is
 * also passed to Dynatrace.setGpsLocation. A single method sensor wraps a
 * StartMethodTransformation. That sensor sits in the method-sensor list of a DefaultSubTransformer
 * whose instruction-sensor list is empty.
 */
package com.dynatrace.android.instrumentation.transform.factory;

import com.dynatrace.android.instrumentation.ClassResolver;
import com.dynatrace.android.instrumentation.MethodInfo;
import com.dynatrace.android.instrumentation.MethodInstruction;
import com.dynatrace.android.instrumentation.sensor.SensorGroup;
import com.dynatrace.android.instrumentation.sensor.SensorGroupImpl;
import com.dynatrace.android.instrumentation.sensor.method.MethodSensor;
import com.dynatrace.android.instrumentation.sensor.method.MethodSensorImpl;
import com.dynatrace.android.instrumentation.sensor.method.ParameterInstructionProvider;
import com.dynatrace.android.instrumentation.sensor.method.StartMethodTransformation;
import com.dynatrace.android.instrumentation.shared.SubTransformer;
import com.dynatrace.android.instrumentation.transform.DefaultSubTransformer;
import com.dynatrace.android.instrumentation.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class LocationTransformerFactory implements TransformerFactory {

    private static final String DYNATRACE = "com.dynatrace.android.agent.Dynatrace";
    private static final String LOCATION_LISTENER = "android.location.LocationListener";
    /**
     * This descriptor is used both to identify the listener method and to derive which parameters
     * are forwarded.
     */
    private static final String ON_LOTION_CHANGED_DESCRIPTION = "(Landroid/location/Location;)V";

    @Override
    public SubTransformer generateTransformer(ClassResolver classResolver) throws Exception {
        List<SensorGroup<MethodSensor>> ms = new ArrayList<>();
        ms.add(generateLocationListenerSensors(classResolver));
        // The empty list fills the instruction-sensor position and ms fills the method-sensor
        // position.
        return new DefaultSubTransformer("LocationTransformer", new ArrayList<>(), ms, classResolver);
    }

    private SensorGroup<MethodSensor> generateLocationListenerSensors(ClassResolver classResolver) {
        // 0x0401 is ACC_PUBLIC | ACC_ABSTRACT, which matches how the method is declared on the
        // listener interface.
        MethodInfo onLocationChanged = new MethodInfo("onLocationChanged", ON_LOTION_CHANGED_DESCRIPTION, 0x0001 | 0x0400/*public | abstract*/, null, new ArrayList<>());

        MethodInstruction setGpsLocation = MethodInstruction
                .createStaticMethodInstruction(Utils.dotToSlash(DYNATRACE), "setGpsLocation", "(Landroid/location/Location;)V");

        // For this one-parameter descriptor, withAllParameters supplies only the Location
        // argument, which matches setGpsLocation's (Landroid/location/Location;)V.
        MethodSensor gpsLocationSensor = new MethodSensorImpl(onLocationChanged,
                new StartMethodTransformation(setGpsLocation,
                        ParameterInstructionProvider.withAllParameters(ON_LOTION_CHANGED_DESCRIPTION)));

        // The sensor is scoped to the classes classResolver associates with LocationListener.
        return new SensorGroupImpl<>(classResolver.resolveClass(LOCATION_LISTENER), gpsLocationSensor);
    }
}
