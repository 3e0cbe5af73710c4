/*
 * Declares the inputs the class visitor factory reads for each variant: the instrumentation
 * flavor, the variant configuration and a Compose flag. As @Input properties, Gradle tracks them
 * as task inputs.
 */
package com.dynatrace.tools.android.transformation;

import com.android.build.api.instrumentation.InstrumentationParameters;
import com.dynatrace.android.instrumentation.sensor.agent.InstrumentationFlavor;
import com.dynatrace.tools.android.dsl.VariantConfiguration;

import org.gradle.api.provider.Property;
import org.gradle.api.tasks.Input;

public interface DynatraceAsmInstrumentationParameters extends InstrumentationParameters {
  @Input
  Property<InstrumentationFlavor> getInstrumentationFlavor();

  @Input
  Property<VariantConfiguration> getVariantConfiguration();

  @Input
  Property<Boolean> getSessionReplayComposeIsInstrumentable();
}
