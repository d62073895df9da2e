/*
 * Part of the stand-in for the native API SDK (see Engine): implements the native methods of
 * com.ixlerix.api.topic.GetTopicReply under Robolectric.
 */
package stubs.engine;

import static stubs.engine.Engine.*;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Map;
import com.ixlerix.api.topic.GetTopicReply;

@Implements(GetTopicReply.class)
public class ShadowGetTopicReply extends ShadowTopicRequest {
    @Implementation protected int topicid() { return i(p(), "topicid"); }
    @Implementation protected void topicid(int v) { p().put("topicid", v); }
    @Implementation protected int direction() { return i(p(), "direction"); }
    @Implementation protected void direction(int v) { p().put("direction", v); }
    @Implementation protected int limit() { return i(p(), "limit"); }
    @Implementation protected void limit(int v) { p().put("limit", v); }
}
