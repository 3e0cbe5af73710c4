/*
 * Picks the configuration that applies to a build variant, copies configurations, and builds
 * exclusion filters from them. The extension's ordered list is scanned front to back, and the
 * first entry whose filter regex occurs anywhere in the variant name wins. The order of that list
 * therefore decides precedence.
 */
package com.dynatrace.tools.android.dsl;

import com.dynatrace.android.instrumentation.filter.ExclusionManager;

import java.util.Optional;
import java.util.regex.Pattern;

public final class VariantConfigurationUtil {
  private VariantConfigurationUtil() {
  }

  private static boolean matchesVariantFilter(VariantConfiguration cfg, String variantName) {
    // variantFilter null means that all variants could be matched
    if (cfg.getVariantFilter() == null) {
      return true;
    }
    final Pattern variantPattern = Pattern.compile(cfg.getVariantFilter());
    // find() matches a substring and is case-sensitive, so the filter "Debug" selects both
    // "freeDebug" and "Debug" but not "debug".
    return variantPattern.matcher(variantName).find();
  }

  public static Optional<VariantConfiguration> determineVariantConfiguration(DynatraceExtension extension, String variantName) {
    return extension.getOrderedConfigList().stream()
        .filter(cfg -> matchesVariantFilter(cfg, variantName))
        .findFirst(); // find first matching variant configuration
  }

  public static VariantConfiguration copy(VariantConfiguration srcConfig) {
    return new VariantConfiguration(srcConfig);
  }

  public static ExclusionManager generateExclusionManager(VariantConfiguration config) {
    ExcludeOptions exclude = config.getExclude();
    return new ExclusionManager(exclude.getClassLevelFilter(), exclude.getMethodLevelFilter());
  }
}
