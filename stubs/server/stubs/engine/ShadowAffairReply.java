/*
 * Part of the stand-in for the native API SDK (see Engine): implements the native methods of
 * com.ixlerix.api.affairs.AffairReply under Robolectric.
 */
package stubs.engine;

import static stubs.engine.Engine.*;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import com.ixlerix.api.affairs.AffairReply;
import com.ixlerix.api.affairs.Attachment;

@Implements(AffairReply.class)
public class ShadowAffairReply extends ShadowAffairsRequest {
    @Implementation protected int rid() { return i(p(), "rid"); }
    @Implementation protected void rid(int v) { p().put("rid", v); }
    @Implementation protected int sent() { return i(p(), "sent"); }
    @Implementation protected void sent(int v) { p().put("sent", v); }
    @Implementation protected void aid(int v) { p().put("aid", v); }
    @Implementation protected void affair_id(long v) { p().put("affair_id", v); }
    @Implementation protected void content(String v) { p().put("content", v); }

    @Implementation protected void sender(int uid, String name) {
        p().put("sender_uid", uid);
        p().put("sender_name", name);
    }

    @Implementation protected Attachment add_attachment(String path, String thumbnail) {
        return ShadowAffairsRequest.attach(p(), path, thumbnail);
    }
}
