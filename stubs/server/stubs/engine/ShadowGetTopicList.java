/*
 * Part of the stand-in for the native API SDK (see Engine): implements the native methods of
 * com.ixlerix.api.topic.GetTopicList under Robolectric.
 */
package stubs.engine;

import static stubs.engine.Engine.*;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Map;
import com.ixlerix.api.topic.GetTopicList;

@Implements(GetTopicList.class)
public class ShadowGetTopicList extends ShadowTopicRequest {
    @Implementation protected int direction() { return i(p(), "direction"); }
    @Implementation protected void direction(int v) { p().put("direction", v); }
    @Implementation protected int limit() { return i(p(), "limit"); }
    @Implementation protected void limit(int v) { p().put("limit", v); }
}
