/*
 * Part of the stand-in for the native API SDK (see Engine): implements the native methods of
 * com.ixlerix.api.topic.ReplyDetail under Robolectric.
 */
package stubs.engine;

import static stubs.engine.Engine.*;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Map;
import com.ixlerix.api.topic.ReplyDetail;

@Implements(ReplyDetail.class)
public class ShadowReplyDetail {
    @RealObject ReplyDetail real;

    Map<String, Object> p() {
        return of(ptr(real));
    }

    @Implementation protected int topicid() { return i(p(), "topicid"); }
    @Implementation protected void topicid(int v) { p().put("topicid", v); }
    @Implementation protected int replyid() { return i(p(), "replyid"); }
    @Implementation protected void replyid(int v) { p().put("replyid", v); }
    @Implementation protected int detailid() { return i(p(), "detailid"); }
    @Implementation protected void detailid(int v) { p().put("detailid", v); }
    @Implementation protected double ctime() { return d(p(), "ctime"); }
    @Implementation protected void ctime(double v) { p().put("ctime", v); }
    @Implementation protected int uid() { return i(p(), "uid"); }
    @Implementation protected void uid(int v) { p().put("uid", v); }
    @Implementation protected String content() { return s(p(), "content"); }
    @Implementation protected void content(String v) { p().put("content", v); }
}
