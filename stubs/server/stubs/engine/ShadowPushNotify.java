/*
 * Part of the stand-in for the native API SDK (see Engine): implements the native methods of
 * com.ixlerix.api.affairs.PushNotify under Robolectric.
 */
package stubs.engine;

import static stubs.engine.Engine.*;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import com.ixlerix.api.affairs.PushNotify;

@Implements(PushNotify.class)
public class ShadowPushNotify extends ShadowAffairsRequest {
    @Implementation protected void action(String v) { p().put("action", v); }
    @Implementation protected void type(String v) { p().put("type", v); }
}
