/*
 * Turns an optional flavor string into an InstrumentationFlavor and accepts only names found in an
 * allowed list; a null string means PLAIN.
 */
package com.dynatrace.tools.android;

import com.dynatrace.android.instrumentation.sensor.agent.InstrumentationFlavor;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class InstrumentationFlavorParser {
    private static final List<InstrumentationFlavor> VALID_VALUES = Arrays.asList(
            InstrumentationFlavor.FLUTTER, InstrumentationFlavor.CORDOVA, InstrumentationFlavor.REACT_NATIVE);
    /**
     * Allowed flavors for this parser; the no-argument constructor uses FLUTTER, CORDOVA and
     * REACT_NATIVE.
     */
    private final List<InstrumentationFlavor> validValues;

    public InstrumentationFlavorParser() {
        this(VALID_VALUES);
    }

    public InstrumentationFlavorParser(final List<InstrumentationFlavor> validValues) {
        this.validValues = validValues;
    }

    /**
     * Matching ignores case because the input is upper-cased with Locale.ROOT before Enum.valueOf,
     * so "flutter" becomes FLUTTER. An unknown name makes valueOf throw IllegalArgumentException.
     * A known constant outside the list is rejected by the check below, for example "plain" with
     * the default list.
     */
    public InstrumentationFlavor parse(final String flavorString) throws IllegalArgumentException {
        if (flavorString == null) {
            return InstrumentationFlavor.PLAIN;
        }

        final InstrumentationFlavor flavor = InstrumentationFlavor.valueOf(flavorString.toUpperCase(Locale.ROOT));
        if (!this.validValues.contains(flavor)) {
            throw new IllegalArgumentException("value " + flavor + " is not allowed");
        }

        return flavor;
    }
}
