package com.calmebex.market.host;

import com.facebook.imagepipeline.core.ImagePipelineExperiments;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Fresco without its native libraries, which this host lacks: fetched pictures are held in Java memory, not in native chunks. */
@Implements(ImagePipelineExperiments.class)
public class HostFresco {

    @Implementation
    protected boolean isNativeCodeDisabled() {
        return true;
    }
}
