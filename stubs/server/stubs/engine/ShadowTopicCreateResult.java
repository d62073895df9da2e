/*
 * Part of the stand-in for the native API SDK (see Engine): implements the native methods of
 * com.ixlerix.api.topic.TopicCreateResult under Robolectric.
 */
package stubs.engine;

import static stubs.engine.Engine.*;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import com.ixlerix.api.topic.TopicCreateResult;
import com.ixlerix.api.topic.Attachment;

@Implements(TopicCreateResult.class)
public class ShadowTopicCreateResult extends ShadowTopicResponse {
    @Implementation protected int topicid() { return i(p(), "topicid"); }
    @Implementation protected int replyid() { return i(p(), "replyid"); }
    @Implementation protected double mtime() { return d(p(), "mtime"); }

    @Implementation protected int replay_detailid() { return i(p(), "detailid"); }

    @Implementation protected long attachments() { return list(p(), "attachments").size(); }

    @Implementation protected Attachment attachments(long idx) { return item(Attachment.class, p(), "attachments", idx); }
}
