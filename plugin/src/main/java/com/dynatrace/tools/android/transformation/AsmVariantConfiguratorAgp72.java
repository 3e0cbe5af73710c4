/*
 * Makes both calls through the component's instrumentation object instead of the component itself;
 * the factory picks this class for plugin version 7.2 and later.
 */
package com.dynatrace.tools.android.transformation;

import com.android.build.api.instrumentation.AsmClassVisitorFactory;
import com.android.build.api.instrumentation.FramesComputationMode;
import com.android.build.api.instrumentation.InstrumentationParameters;
import com.android.build.api.instrumentation.InstrumentationScope;
import com.android.build.api.variant.Component;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class AsmVariantConfiguratorAgp72 implements AsmVariantConfigurator {
  @Override
  public <ParamT extends InstrumentationParameters> void transformClassesWith(
      Component component,
      Class<? extends AsmClassVisitorFactory<ParamT>> classVisitorFactoryImplClass,
      InstrumentationScope scope,
      Function1<? super ParamT, Unit> configuration) {
    component
        .getInstrumentation()
        .transformClassesWith(classVisitorFactoryImplClass, scope, configuration);
  }

  @Override
  public void setAsmFramesComputationMode(Component component, FramesComputationMode mode) {
    // The mode decides how ASM computes stack map frames for classes rewritten by the visitors
    // registered through transformClassesWith.
    component.getInstrumentation().setAsmFramesComputationMode(mode);
  }
}
