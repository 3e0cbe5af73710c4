/*
 * Maps an InstrumentationFlavor to the constant name used when getInstrumentationFlavor is
 * rewritten; the map is built once when the class loads and is shared by every instance.
 */
package com.dynatrace.android.instrumentation.sensor.agent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public final class InstrumentationFlavorTranslation implements Function<InstrumentationFlavor, String> {
    private static final Map<String, String> translationTable = generateInstrumentationMap();

    private static Map<String, String> generateInstrumentationMap() {
        Map<String, String> map = new HashMap<>();
        // Each name maps to itself, so apply(XAMARIN) returns "XAMARIN".
        map.put(InstrumentationFlavor.PLAIN.name(), InstrumentationFlavor.PLAIN.name());
        map.put(InstrumentationFlavor.XAMARIN.name(), InstrumentationFlavor.XAMARIN.name());
        map.put(InstrumentationFlavor.CORDOVA.name(), InstrumentationFlavor.CORDOVA.name());
        map.put(InstrumentationFlavor.FLUTTER.name(), InstrumentationFlavor.FLUTTER.name());
        map.put(InstrumentationFlavor.REACT_NATIVE.name(), InstrumentationFlavor.REACT_NATIVE.name());
        map.put(InstrumentationFlavor.MAUI.name(), InstrumentationFlavor.MAUI.name());
        return map;
    }

    @Override
    public String apply(InstrumentationFlavor instrumentationFlavor) {
        // Lookup is by name(), so a constant with no map entry yields null.
        return translationTable.get(instrumentationFlavor.name());
    }
}
