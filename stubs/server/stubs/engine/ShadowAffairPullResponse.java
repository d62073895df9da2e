/*
 * Part of the stand-in for the native API SDK (see Engine): implements the native methods of
 * com.ixlerix.api.affairs.AffairPullResponse under Robolectric.
 */
package stubs.engine;

import static stubs.engine.Engine.*;

import com.ixlerix.api.affairs.AffairPullResponse;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AffairPullResponse.class)
public class ShadowAffairPullResponse extends ShadowAffairsResponse {
    @Implementation protected boolean is_completed() { return i(p(), "pulled") == 0; }
}
