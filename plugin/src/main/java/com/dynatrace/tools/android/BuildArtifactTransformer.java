package com.dynatrace.tools.android;

import java.io.IOException;

/**
 * This functional interface needs to be implemented specifically to handle
 * transformations of the different types of build-artifacts.
 *
 * @param <T> The type of the artifact which is the subject of the transformation
 */
public interface BuildArtifactTransformer<T> {

    /**
     * Called once per artifact. For non-incremental builds, the outputs are already deleted at
     * that point.
     */
    void handleTransformation(T buildArtifact) throws IOException;

}
