/*
 * Part of the stand-in for the native API SDK (see Engine): implements the native methods of
 * com.ixlerix.api.topic.GetMember under Robolectric (the members of a topic, kept in the topic database).
 */
package stubs.engine;

import static stubs.engine.Engine.*;

import com.ixlerix.api.topic.GetMember;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GetMember.class)
public class ShadowGetMember extends ShadowTopicRequest {
    @Implementation protected int topicid() { return i(p(), "topicid"); }
    @Implementation protected void topicid(int v) { p().put("topicid", v); }
}
