/*
 * Part of the stand-in for the native API SDK (see Engine): implements the native methods of
 * com.ixlerix.api.topic.TopicUpdate under Robolectric (a topic's new title, added and kicked members).
 */
package stubs.engine;

import static stubs.engine.Engine.*;

import com.ixlerix.api.topic.Attachment;
import com.ixlerix.api.topic.TopicUpdate;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

@Implements(TopicUpdate.class)
public class ShadowTopicUpdate extends ShadowTopicRequest {
    @Implementation protected int topicid() { return i(p(), "topicid"); }
    @Implementation protected void topicid(int v) { p().put("topicid", v); }
    @Implementation protected int sent() { return i(p(), "sent"); }
    @Implementation protected void sent(int v) { p().put("sent", v); }
    @Implementation protected String title() { return s(p(), "title"); }
    @Implementation protected void title(String v) { p().put("title", v); }
    @Implementation protected String content() { return s(p(), "content"); }
    @Implementation protected void content(String v) { p().put("content", v); }
    @Implementation protected int topic_row_id() { return i(p(), "topic_row_id"); }
    @Implementation protected int reply_row_id() { return i(p(), "reply_row_id"); }
    @Implementation protected int detail_row_id() { return i(p(), "detail_row_id"); }
    @Implementation protected Attachment add_attachment(String path) { return attach(p(), path); }
    @Implementation protected void del_attachment(int id) { list(p(), "del_attachments").add(id); }

    static long user(Map<String, Object> p, String key, int uid, String name) {
        Map<String, Object> r = new HashMap<>();
        r.put("uid", uid);
        r.put("name", name);
        list(p, key).add(r);
        return list(p, key).size();
    }

    @Implementation protected long add_receiver(int uid, int readTime, String name) { return user(p(), "receivers", uid, name); }
    @Implementation protected long kick_receiver(int uid, String name) { return user(p(), "kicks", uid, name); }
}
