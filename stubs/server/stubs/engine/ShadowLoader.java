/*
 * Part of the stand-in for the native API SDK (see Engine): under Robolectric, com.ixlerix.api.Loader
 * loads no native library; the Shadow* classes of this package stand in for it.
 */
package stubs.engine;

import com.ixlerix.api.Loader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Loader.class)
public class ShadowLoader {
    @Implementation protected static void init() { }
}
