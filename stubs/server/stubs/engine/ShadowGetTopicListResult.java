/*
 * Part of the stand-in for the native API SDK (see Engine): implements the native methods of
 * com.ixlerix.api.topic.GetTopicListResult under Robolectric.
 */
package stubs.engine;

import static stubs.engine.Engine.*;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import com.ixlerix.api.topic.GetTopicListResult;
import com.ixlerix.api.topic.TopicStruct;

@Implements(GetTopicListResult.class)
public class ShadowGetTopicListResult extends ShadowTopicResponse {


    @Implementation protected long topics() { return list(p(), "topics").size(); }

    @Implementation protected TopicStruct topics(long idx) { return item(TopicStruct.class, p(), "topics", idx); }
}
