/*
 * Builds the Compose sub-transformer for pager components, choosing the pager transformation by
 * the Compose UI version that ComposeUi.getVersion reads through the class resolver. Version 1.4
 * gets ComposePagerTransformation, versions 1.5 to 1.7 share ComposePagerTransformation_1_5, and
 * any other version only logs a message at debug level. The pager-state transformation is added in
 * every case.
 */
package com.dynatrace.android.instrumentation.transform.factory;

import com.dynatrace.android.instrumentation.ClassResolver;
import com.dynatrace.android.instrumentation.sensor.compose.transformation.ComposePagerStateTransformation;
import com.dynatrace.android.instrumentation.sensor.compose.transformation.ComposePagerTransformation;
import com.dynatrace.android.instrumentation.sensor.compose.transformation.ComposePagerTransformation_1_5;
import com.dynatrace.android.instrumentation.sensor.compose.version.ComposeUi;
import com.dynatrace.android.instrumentation.sensor.compose.version.ComposeUiVersion;
import com.dynatrace.android.instrumentation.shared.SubTransformer;
import com.dynatrace.android.instrumentation.transform.compose.ComposeSubTransformer;
import com.dynatrace.android.instrumentation.transform.compose.ComposeTransformation;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComposePagerTransformFactory implements TransformerFactory {

    private final boolean useSemantics;
    private static final Logger logger = LoggerFactory.getLogger("ComposePager");

    public ComposePagerTransformFactory(boolean useSemantics) {
        this.useSemantics = useSemantics;
    }

    @Override
    public SubTransformer generateTransformer(ClassResolver classResolver) throws Exception {
        ComposeUiVersion version = ComposeUi.getVersion(classResolver);
        List<ComposeTransformation> transformations = new ArrayList<>();
        if (version == ComposeUiVersion.V1_4) {
            // useSemantics is passed only to the pager transformations; the state transformation
            // takes no arguments.
            transformations.add(new ComposePagerTransformation(useSemantics));
        } else if (version == ComposeUiVersion.V1_5 || version == ComposeUiVersion.V1_6 || version == ComposeUiVersion.V1_7) {
            transformations.add(new ComposePagerTransformation_1_5(useSemantics));
        } else {
            logger.debug("Instrumentation for pager UI components is not supported for this Jetpack Compose version");
        }
        // Appended last, so when it and a pager transformation claim the same class name, the
        // first-match lookup in ComposeSubTransformer picks the pager one. For an unsupported
        // version it is the only entry.
        transformations.add(new ComposePagerStateTransformation());
        return new ComposeSubTransformer("ComposePagerTransformFactory", transformations);
    }
}
