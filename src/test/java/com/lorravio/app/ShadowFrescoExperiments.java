package com.lorravio.app;

import com.facebook.imagepipeline.core.ImagePipelineExperiments;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Without Fresco's native libraries here, its pipeline takes its Java path (buffer memory, simple transcoder). */
@Implements(ImagePipelineExperiments.class)
public class ShadowFrescoExperiments {
    @Implementation
    protected boolean isNativeCodeDisabled() {
        return true;
    }
}
