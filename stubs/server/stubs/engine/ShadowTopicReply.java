/*
 * Part of the stand-in for the native API SDK (see Engine): implements the native methods of
 * com.ixlerix.api.topic.TopicReply under Robolectric.
 */
package stubs.engine;

import static stubs.engine.Engine.*;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import com.ixlerix.api.topic.TopicReply;
import com.ixlerix.api.topic.Attachment;

@Implements(TopicReply.class)
public class ShadowTopicReply extends ShadowTopicRequest {
    @Implementation protected int topicid() { return i(p(), "topicid"); }
    @Implementation protected void topicid(int v) { p().put("topicid", v); }
    @Implementation protected int reply_row_id() { return i(p(), "reply_row_id"); }
    @Implementation protected void reply_row_id(int v) { p().put("reply_row_id", v); }
    @Implementation protected int sent() { return i(p(), "sent"); }
    @Implementation protected void sent(int v) { p().put("sent", v); }
    @Implementation protected int ref_replyid() { return i(p(), "ref_replyid"); }
    @Implementation protected void ref_replyid(int v) { p().put("ref_replyid", v); }
    @Implementation protected String content() { return s(p(), "content"); }
    @Implementation protected void content(String v) { p().put("content", v); }
    @Implementation protected int detail_row_id() { return i(p(), "detail_row_id"); }
    @Implementation protected int ref_detail_id() { return i(p(), "ref_detail_id"); }

    @Implementation protected Attachment add_attachment(String path) {
        return ShadowTopicRequest.attach(p(), path);
    }

    @Implementation protected long attachments() { return list(p(), "attachments").size(); }

    @Implementation protected Attachment attachments(long idx) { return item(Attachment.class, p(), "attachments", idx); }
}
