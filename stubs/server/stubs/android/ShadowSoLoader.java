/*
 * Stand-in for a device part under Robolectric: Fresco's SoLoader unpacks and loads the app's native
 * libraries from the installed package's native library folder, which a Robolectric application does
 * not have. Here it finds nothing to load and reports each library as not loaded, so the image
 * pipeline takes its Java paths.
 */
package stubs.android;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.facebook.soloader.SoLoader", isInAndroidSdk = false)
public class ShadowSoLoader {
    @Implementation
    protected static void init(Context context, int flags) {
    }

    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
    }

    @Implementation
    protected static boolean loadLibrary(String shortName) {
        return false;
    }

    @Implementation
    protected static boolean loadLibrary(String shortName, int loadFlags) {
        return false;
    }
}
