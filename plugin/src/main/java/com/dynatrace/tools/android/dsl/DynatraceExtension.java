/*
 * Root extension of the build DSL. It holds two global switches, both on by default, and a named
 * container of per-variant configurations. Each element is also recorded in a list in the order
 * the container hands it to configureEach.
 */
package com.dynatrace.tools.android.dsl;

import java.util.ArrayList;
import java.util.List;

import org.gradle.api.Action;
import org.gradle.api.NamedDomainObjectContainer;
import org.gradle.api.Project;
import org.gradle.internal.reflect.Instantiator;

/** Contains the main Gradle DSL for the Dynatrace plugin. */
public class DynatraceExtension {

  private boolean pluginEnabled;
  private boolean strictMode;

  private List<VariantConfiguration> orderedConfigList;

  private NamedDomainObjectContainer<VariantConfiguration> configurations;

  public DynatraceExtension(Project project, Instantiator instantiator) {
    this.pluginEnabled = true;
    this.strictMode = true;
    this.orderedConfigList = new ArrayList<>();
    // The factory creates each element through the instantiator, passing the element's name and
    // the instantiator itself as constructor arguments.
    this.configurations =
        project.container(
            VariantConfiguration.class,
            name ->
              instantiator.newInstance(VariantConfiguration.class, name, instantiator));
    // configureEach covers elements already present and those added later, so orderedConfigList
    // keeps every configuration in arrival order, unlike the container, which iterates by name.
    configurations.configureEach(config -> this.orderedConfigList.add(config));
  }

  public void configurations(
      Action<? super NamedDomainObjectContainer<VariantConfiguration>> action) {
    action.execute(configurations);
  }

  public NamedDomainObjectContainer<VariantConfiguration> getConfigurations() {
    return configurations;
  }

  /**
   * Returns the live list, not a copy.
   */
  List<VariantConfiguration> getOrderedConfigList() {
    return orderedConfigList;
  }

  public boolean isPluginEnabled() {
    return pluginEnabled;
  }

  public boolean isStrictMode() {
    return strictMode;
  }

  public void pluginEnabled(boolean enabled) {
    this.pluginEnabled = enabled;
  }

  public void strictMode(boolean strictMode) {
    this.strictMode = strictMode;
  }
}
