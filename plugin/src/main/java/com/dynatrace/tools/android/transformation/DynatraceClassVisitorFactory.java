/*
 * Connects instrumentation to the Android Gradle Plugin's ASM pipeline: the plugin asks
 * isInstrumentable about each class, then asks createClassVisitor for a visitor for the classes it
 * accepts. Both methods rebuild their state from the same three parameters, so they agree on
 * configuration, flavor and Compose flag. The filter checks combine built-in defaults, user class
 * exclusions and filters from the selected transformer factories.
 */
package com.dynatrace.tools.android.transformation;

import com.android.build.api.instrumentation.AsmClassVisitorFactory;
import com.android.build.api.instrumentation.ClassContext;
import com.android.build.api.instrumentation.ClassData;
import com.dynatrace.android.instrumentation.Instrumentor;
import com.dynatrace.android.instrumentation.filter.ClassLevelFilter;
import com.dynatrace.android.instrumentation.filter.ExclusionManager;
import com.dynatrace.android.instrumentation.filter.InstrumentableClassManager;
import com.dynatrace.android.instrumentation.filter.InstrumentableFilterProvider;
import com.dynatrace.android.instrumentation.sensor.agent.InstrumentationFlavor;
import com.dynatrace.android.instrumentation.transform.factory.TransformerFactory;
import com.dynatrace.tools.android.InstrumentationException;
import com.dynatrace.tools.android.InstrumentorConfigurator;
import com.dynatrace.tools.android.api.Configuration;
import com.dynatrace.tools.android.api.ExcludeOptions;
import com.dynatrace.tools.android.instrumentation.ClassContextClassResolver;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.ClassVisitor;

/**
 * Kept abstract because the plugin supplies getParameters and getInstrumentationContext at
 * runtime.
 */
public abstract class DynatraceClassVisitorFactory
    implements AsmClassVisitorFactory<DynatraceAsmInstrumentationParameters> {
  @Override
  public ClassVisitor createClassVisitor(
      ClassContext classContext, ClassVisitor next) {
    // Parameters are read again on every call and nothing is cached in fields, so each visitor
    // gets its own instrumentor.
    Configuration configuration = getParameters().get().getVariantConfiguration().get();
    InstrumentationFlavor flavor = getParameters().get().getInstrumentationFlavor().get();
    boolean systemListenersAreComposable =
        getParameters().get().getSessionReplayComposeIsInstrumentable().get();
    ExcludeOptions excludeOptions = configuration.getExclude();
    // Gives the instrumentor built below both the user's class-level and method-level exclusion
    // filters.
    final ExclusionManager exclusionManager =
        new ExclusionManager(
            excludeOptions.getClassLevelFilter(), excludeOptions.getMethodLevelFilter());

    // Any failure while building the instrumentor, checked or not, is rethrown as
    // InstrumentationException with the original as its cause.
    try {
      Instrumentor instrumentor =
          new InstrumentorConfigurator(configuration, flavor, systemListenersAreComposable)
              .generateVariantSpecificInstrumentor(
                  new ClassContextClassResolver(classContext), exclusionManager);
      // The wrapper's ASM API level comes from the instrumentation context, which matches the
      // level the plugin uses for the visitor chain.
      return new ClassVisitorWrapper(getInstrumentationContext().getApiVersion().get(), next, instrumentor);
    } catch (Exception e) {
      throw new InstrumentationException(
          "Unable to instantiate instrumentor. Please open a support ticket", e);
    }
  }

  @Override
  public boolean isInstrumentable(ClassData classData) {
    Configuration configuration = getParameters().get().getVariantConfiguration().get();
    InstrumentationFlavor flavor = getParameters().get().getInstrumentationFlavor().get();
    boolean systemListenersAreComposable =
        getParameters().get().getSessionReplayComposeIsInstrumentable().get();
    // A configurator is built for each queried class only to learn which transformer factories are
    // selected; no instrumentor is created here.
    InstrumentorConfigurator instrumentorConfigurator =
        new InstrumentorConfigurator(configuration, flavor, systemListenersAreComposable);

    // Filters are added in this order: built-in defaults, then the user's class-level excludes,
    // then filters derived from the selected transformers.
    List<ClassLevelFilter> filtersForClassesManager = new ArrayList<>();
    filtersForClassesManager.addAll(InstrumentableFilterProvider.defaultFilters());
    filtersForClassesManager.addAll(getParameters().get().getVariantConfiguration().get().getExclude().getClassLevelFilter());
    List<TransformerFactory> selectedTransformerFactories =
        instrumentorConfigurator.selectTransformerFactories();
    filtersForClassesManager.addAll(
        InstrumentableFilterProvider.transformerFilters(selectedTransformerFactories));
    // Mandatory classes come from the same selected factories, and the manager weighs them
    // together with the filters to judge the class name.
    InstrumentableClassManager instrumentableClassManager =
        new InstrumentableClassManager(
            filtersForClassesManager,
            InstrumentableFilterProvider.mandatoryClasses(selectedTransformerFactories));
    return instrumentableClassManager.isInstrumentable(classData.getClassName());
  }
}
