/*
 * Part of the stand-in for the native API SDK (see Engine): implements the native methods of
 * com.ixlerix.api.topic.TopicReplyResult under Robolectric.
 */
package stubs.engine;

import static stubs.engine.Engine.*;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import com.ixlerix.api.topic.TopicReplyResult;
import com.ixlerix.api.topic.Attachment;

@Implements(TopicReplyResult.class)
public class ShadowTopicReplyResult extends ShadowTopicResponse {
    @Implementation protected int replyid() { return i(p(), "replyid"); }
    @Implementation protected int detailid() { return i(p(), "detailid"); }
    @Implementation protected double mtime() { return d(p(), "mtime"); }

    @Implementation protected long attachments() { return list(p(), "attachments").size(); }

    @Implementation protected Attachment attachments(long idx) { return item(Attachment.class, p(), "attachments", idx); }
}
