/*
 * Part of the stand-in for the native API SDK (see Engine): implements the native methods of
 * com.ixlerix.api.affairs.AffairUpdate under Robolectric.
 */
package stubs.engine;

import static stubs.engine.Engine.*;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import com.ixlerix.api.affairs.AffairUpdate;

@Implements(AffairUpdate.class)
public class ShadowAffairUpdate extends ShadowAffairsRequest {
    @Implementation protected void aid(int v) { p().put("aid", v); }
    @Implementation protected void affair_id(long v) { p().put("affair_id", v); }
    @Implementation protected void title(String v) { p().put("title", v); }
    @Implementation protected void completed(int v) { p().put("completed", v); }
    @Implementation protected void starttime(long v) { p().put("starttime", v); }
    @Implementation protected void endtime(long v) { p().put("endtime", v); }
    @Implementation protected void reminder(String v) { p().put("reminder", v); }
    @Implementation protected void location(String v) { p().put("location", v); }

    @Implementation protected long add_receiver(int uid, String name) {
        return receiver(p(), "add", uid, name);
    }

    @Implementation protected long kick_receiver(int uid) {
        list(p(), "kick").add(uid);
        return list(p(), "kick").size();
    }
}
