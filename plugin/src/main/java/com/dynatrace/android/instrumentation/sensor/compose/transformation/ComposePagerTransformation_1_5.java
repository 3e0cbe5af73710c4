package com.dynatrace.android.instrumentation.sensor.compose.transformation;

/**
 * Since Compose 1.5 the internal composable {@code Pager(modifier, state, ...)} is located in {@code LazyLayoutPagerKt}.
 */
public class ComposePagerTransformation_1_5 extends ComposePagerTransformation {

    private static final String CLASS_NAME = "androidx.compose.foundation.pager.LazyLayoutPagerKt";

    public ComposePagerTransformation_1_5(boolean useSemantics) {
        super(useSemantics);
    }

    @Override
    public boolean exactClassForInstrumentation(String instrumentedClass) {
        return CLASS_NAME.equals(instrumentedClass);
    }
}
