/*
 * Stand-in for a device part under Robolectric: Fresco's native code (memory chunks, decoders), which
 * ShadowSoLoader leaves unloaded. The pipeline is told that native code is off, so it keeps its
 * images in Java buffers as it does on a device without that code.
 */
package stubs.android;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.facebook.imagepipeline.core.ImagePipelineExperiments", isInAndroidSdk = false)
public class ShadowImagePipelineExperiments {
    @Implementation
    protected boolean isNativeCodeDisabled() {
        return true;
    }
}
