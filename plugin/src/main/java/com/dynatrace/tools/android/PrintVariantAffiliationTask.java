/*
 * Gradle task that prints, for each variant, the Dynatrace configuration chosen for it, reading a
 * map that the plugin fills during variant setup.
 */
package com.dynatrace.tools.android;

import java.util.Optional;

import org.gradle.api.DefaultTask;
import org.gradle.api.provider.MapProperty;
import org.gradle.api.tasks.Input;
import org.gradle.api.tasks.TaskAction;

public abstract class PrintVariantAffiliationTask extends DefaultTask {
    @TaskAction
    public final void print() {
        getVariantMapping().get().forEach((variant, configuration) -> {
            if (configuration.isPresent()) {
                System.out.println("Variant '" + variant + "' will use configuration '" + configuration.get() + "'");
            } else {
                System.out.println("Variant '" + variant + "' has no matching configuration");
            }
        });
    }

    @Input
    public abstract MapProperty<String, Optional<String>> getVariantMapping();
}
