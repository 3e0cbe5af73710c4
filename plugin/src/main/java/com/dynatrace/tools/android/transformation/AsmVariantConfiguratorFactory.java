/*
 * Chooses a configurator by plugin version: 7.2 or later (e.g. 8.1) gets the instrumentation-based
 * one, and anything lower (e.g. 7.1) gets the direct one.
 */
package com.dynatrace.tools.android.transformation;

import com.android.build.api.AndroidPluginVersion;

public class AsmVariantConfiguratorFactory {
  public AsmVariantConfigurator createAsmVariantConfigurator(AndroidPluginVersion agpVersion) {
    if (agpVersion.compareTo(new AndroidPluginVersion(7, 2)) >= 0) {
      return new AsmVariantConfiguratorAgp72();
    }

    return new AsmVariantConfiguratorAgp70();
  }
}
