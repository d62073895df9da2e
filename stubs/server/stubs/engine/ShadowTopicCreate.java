/*
 * Part of the stand-in for the native API SDK (see Engine): implements the native methods of
 * com.ixlerix.api.topic.TopicCreate under Robolectric.
 */
package stubs.engine;

import static stubs.engine.Engine.*;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Map;
import com.ixlerix.api.topic.TopicCreate;
import com.ixlerix.api.topic.Attachment;

@Implements(TopicCreate.class)
public class ShadowTopicCreate extends ShadowTopicRequest {
    @Implementation protected int topic_row_id() { return i(p(), "topic_row_id"); }
    @Implementation protected void topic_row_id(int v) { p().put("topic_row_id", v); }
    @Implementation protected int sent() { return i(p(), "sent"); }
    @Implementation protected void sent(int v) { p().put("sent", v); }
    @Implementation protected String title() { return s(p(), "title"); }
    @Implementation protected void title(String v) { p().put("title", v); }
    @Implementation protected String content() { return s(p(), "content"); }
    @Implementation protected void content(String v) { p().put("content", v); }
    @Implementation protected int reply_row_id() { return i(p(), "reply_row_id"); }
    @Implementation protected int detail_row_id() { return i(p(), "detail_row_id"); }

    @Implementation protected long add_receiver(int uid, int type, String name) {
        Map<String, Object> r = new java.util.HashMap<>();
        r.put("uid", uid);
        r.put("type", type);
        r.put("name", name);
        list(p(), "receivers").add(r);
        return list(p(), "receivers").size();
    }

    @Implementation protected Attachment add_attachment(String path) {
        return ShadowTopicRequest.attach(p(), path);
    }

    @Implementation protected long receivers() { return list(p(), "receivers").size(); }

    @Implementation protected long attachments() { return list(p(), "attachments").size(); }

    @Implementation protected Attachment attachments(int idx) { return item(Attachment.class, p(), "attachments", idx); }
}
