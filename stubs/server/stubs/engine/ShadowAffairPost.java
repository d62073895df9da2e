/*
 * Part of the stand-in for the native API SDK (see Engine): implements the native methods of
 * com.ixlerix.api.affairs.AffairPost under Robolectric.
 */
package stubs.engine;

import static stubs.engine.Engine.*;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import com.ixlerix.api.affairs.AffairPost;
import com.ixlerix.api.affairs.Attachment;

@Implements(AffairPost.class)
public class ShadowAffairPost extends ShadowAffairsRequest {
    @Implementation protected int aid() { return i(p(), "aid"); }
    @Implementation protected void aid(int v) { p().put("aid", v); }
    @Implementation protected int sent() { return i(p(), "sent"); }
    @Implementation protected void sent(int v) { p().put("sent", v); }
    @Implementation protected void type(int v) { p().put("type", v); }
    @Implementation protected void title(String v) { p().put("title", v); }
    @Implementation protected void content(String v) { p().put("content", v); }
    @Implementation protected void starttime(long v) { p().put("starttime", v); }
    @Implementation protected void endtime(long v) { p().put("endtime", v); }
    @Implementation protected void status(int v) { p().put("status", v); }
    @Implementation protected void reminder(String v) { p().put("reminder", v); }
    @Implementation protected void location(String v) { p().put("location", v); }
    @Implementation protected void mnames(String v) { p().put("mnames", v); }

    @Implementation protected void sender(int uid, String name) {
        p().put("sender_uid", uid);
        p().put("sender_name", name);
    }

    @Implementation protected long add_receiver(int uid, String name) {
        return receiver(p(), "receivers", uid, name);
    }

    @Implementation protected Attachment add_attachment(String path, String thumbnail) {
        return ShadowAffairsRequest.attach(p(), path, thumbnail);
    }
}
