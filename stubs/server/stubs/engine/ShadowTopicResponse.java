/*
 * Part of the stand-in for the native API SDK (see Engine): implements the native methods of
 * com.ixlerix.api.topic.TopicResponse under Robolectric (the answer's error code and message).
 */
package stubs.engine;

import static stubs.engine.Engine.*;

import com.ixlerix.api.topic.TopicResponse;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Map;

@Implements(TopicResponse.class)
public class ShadowTopicResponse {
    @RealObject TopicResponse real;

    Map<String, Object> p() {
        return of(ptr(real));
    }

    @Implementation protected String type() { return s(p(), "type"); }
    @Implementation protected String subtype() { return s(p(), "subtype"); }
    @Implementation protected String pv() { return "1.0.0"; }
    @Implementation protected int error() { return i(p(), "error"); }
    @Implementation protected String errmsg() { return s(p(), "errmsg"); }
    @Implementation protected void release() { }
    @Implementation public String toString() { return "TopicResponse" + p(); }
}
