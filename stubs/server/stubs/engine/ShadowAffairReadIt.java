/*
 * Part of the stand-in for the native API SDK (see Engine): implements the native methods of
 * com.ixlerix.api.affairs.AffairReadIt under Robolectric.
 */
package stubs.engine;

import static stubs.engine.Engine.*;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import com.ixlerix.api.affairs.AffairReadIt;

@Implements(AffairReadIt.class)
public class ShadowAffairReadIt extends ShadowAffairsRequest {
    @Implementation protected void affair_id(long v) { p().put("affair_id", v); }
    @Implementation protected void aid(int v) { p().put("aid", v); }
    @Implementation protected void rid(int v) { p().put("rid", v); }
    @Implementation protected void status(int v) { p().put("status", v); }
}
