/*
 * Part of the stand-in for the native API SDK (see Engine): implements the native methods of
 * com.ixlerix.api.topic.QueryChangedResult under Robolectric (the changed replies, newest first).
 */
package stubs.engine;

import static stubs.engine.Engine.*;

import com.ixlerix.api.topic.QueryChangedResult;
import com.ixlerix.api.topic.Reply;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(QueryChangedResult.class)
public class ShadowQueryChangedResult extends ShadowTopicResponse {
    @Implementation protected long replys() { return list(p(), "replys").size(); }
    @Implementation protected Reply replys(long idx) { return item(Reply.class, p(), "replys", idx); }
}
