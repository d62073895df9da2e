/*
 * Part of the stand-in for the native API SDK (see Engine): implements the native methods of
 * com.ixlerix.api.topic.GetTopicReplyResult under Robolectric.
 */
package stubs.engine;

import static stubs.engine.Engine.*;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import com.ixlerix.api.topic.GetTopicReplyResult;
import com.ixlerix.api.topic.Reply;

@Implements(GetTopicReplyResult.class)
public class ShadowGetTopicReplyResult extends ShadowTopicResponse {
    @Implementation protected int max_replyid() { return i(p(), "max_replyid"); }
    @Implementation protected double read_mtime() { return d(p(), "read_mtime"); }

    @Implementation protected long replys() { return list(p(), "replys").size(); }

    @Implementation protected Reply replys(long idx) { return item(Reply.class, p(), "replys", idx); }
}
