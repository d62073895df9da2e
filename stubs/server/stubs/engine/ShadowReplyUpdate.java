/*
 * Part of the stand-in for the native API SDK (see Engine): implements the native methods of
 * com.ixlerix.api.topic.ReplyUpdate under Robolectric (a new version of a reply's or topic's text).
 */
package stubs.engine;

import static stubs.engine.Engine.*;

import com.ixlerix.api.topic.Attachment;
import com.ixlerix.api.topic.ReplyUpdate;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ReplyUpdate.class)
public class ShadowReplyUpdate extends ShadowTopicRequest {
    @Implementation protected int sent() { return i(p(), "sent"); }
    @Implementation protected void sent(int v) { p().put("sent", v); }
    @Implementation protected int detail_row_id() { return i(p(), "detail_row_id"); }
    @Implementation protected int topicid() { return i(p(), "topicid"); }
    @Implementation protected void topicid(int v) { p().put("topicid", v); }
    @Implementation protected int replyid() { return i(p(), "replyid"); }
    @Implementation protected void replyid(int v) { p().put("replyid", v); }
    @Implementation protected String content() { return s(p(), "content"); }
    @Implementation protected void content(String v) { p().put("content", v); }
    @Implementation protected Attachment add_attachment(String path) { return attach(p(), path); }
    @Implementation protected void del_attachment(int id) { list(p(), "del_attachments").add(id); }
}
