/*
 * Part of the stand-in for the native API SDK (see Engine): implements the native methods of
 * com.ixlerix.api.affairs.AffairsResponse and AffairPullResponse under Robolectric.
 */
package stubs.engine;

import static stubs.engine.Engine.*;

import com.ixlerix.api.affairs.AffairsResponse;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Map;

@Implements(AffairsResponse.class)
public class ShadowAffairsResponse {
    @RealObject AffairsResponse real;

    Map<String, Object> p() {
        return of(ptr(real));
    }

    @Implementation protected int error() { return i(p(), "error"); }
    @Implementation protected String errmsg() { return s(p(), "errmsg"); }
    @Implementation protected void release() { }
}
