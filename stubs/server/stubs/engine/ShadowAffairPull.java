/*
 * Part of the stand-in for the native API SDK (see Engine): implements the native methods of
 * com.ixlerix.api.affairs.AffairPull under Robolectric.
 */
package stubs.engine;

import static stubs.engine.Engine.*;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import com.ixlerix.api.affairs.AffairPull;

@Implements(AffairPull.class)
public class ShadowAffairPull extends ShadowAffairsRequest {
    @Implementation protected int direction() { return i(p(), "direction"); }
    @Implementation protected void direction(int v) { p().put("direction", v); }
    @Implementation protected void affair_id(long v) { p().put("affair_id", v); }
}
