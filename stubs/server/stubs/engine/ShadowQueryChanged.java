/*
 * Part of the stand-in for the native API SDK (see Engine): implements the native methods of
 * com.ixlerix.api.topic.QueryChanged under Robolectric (the replies of a topic changed since the
 * user's last query, kept in the topic database).
 */
package stubs.engine;

import static stubs.engine.Engine.*;

import com.ixlerix.api.topic.QueryChanged;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(QueryChanged.class)
public class ShadowQueryChanged extends ShadowTopicRequest {
    @Implementation protected int topicid() { return i(p(), "topicid"); }
    @Implementation protected void topicid(int v) { p().put("topicid", v); }
    @Implementation protected int replyid() { return i(p(), "replyid"); }
    @Implementation protected void replyid(int v) { p().put("replyid", v); }
}
