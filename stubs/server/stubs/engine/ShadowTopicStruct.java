/*
 * Part of the stand-in for the native API SDK (see Engine): implements the native methods of
 * com.ixlerix.api.topic.TopicStruct under Robolectric.
 */
package stubs.engine;

import static stubs.engine.Engine.*;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Map;
import com.ixlerix.api.topic.TopicStruct;

@Implements(TopicStruct.class)
public class ShadowTopicStruct {
    @RealObject TopicStruct real;

    Map<String, Object> p() {
        return of(ptr(real));
    }

    @Implementation protected int topicid() { return i(p(), "topicid"); }
    @Implementation protected void topicid(int v) { p().put("topicid", v); }
    @Implementation protected int replyid() { return i(p(), "replyid"); }
    @Implementation protected void replyid(int v) { p().put("replyid", v); }
    @Implementation protected int uid() { return i(p(), "uid"); }
    @Implementation protected void uid(int v) { p().put("uid", v); }
    @Implementation protected int last_modify_uid() { return i(p(), "last_modify_uid"); }
    @Implementation protected void last_modify_uid(int v) { p().put("last_modify_uid", v); }
    @Implementation protected String title() { return s(p(), "title"); }
    @Implementation protected void title(String v) { p().put("title", v); }
    @Implementation protected int sent() { return i(p(), "sent"); }
    @Implementation protected void sent(int v) { p().put("sent", v); }
    @Implementation protected double mtime() { return d(p(), "mtime"); }
    @Implementation protected void mtime(double v) { p().put("mtime", v); }
    @Implementation protected double ctime() { return d(p(), "ctime"); }
    @Implementation protected void ctime(double v) { p().put("ctime", v); }
    @Implementation protected int read_count() { return i(p(), "read_count"); }
    @Implementation protected void read_count(int v) { p().put("read_count", v); }
    @Implementation protected int status() { return i(p(), "status"); }
    @Implementation protected void status(int v) { p().put("status", v); }
    @Implementation protected long read_time() { return l(p(), "read_time"); }
    @Implementation protected void read_time(long v) { p().put("read_time", v); }
    @Implementation protected int member_count() { return i(p(), "member_count"); }
    @Implementation protected void member_count(int v) { p().put("member_count", v); }
    @Implementation protected int unread_num() { return i(p(), "unread_num"); }
    @Implementation protected void unread_num(int v) { p().put("unread_num", v); }
    @Implementation protected int chg_count() { return i(p(), "chg_count"); }
    @Implementation protected void chg_count(int v) { p().put("chg_count", v); }
    @Implementation protected int attachment_count() { return i(p(), "attachment_count"); }
    @Implementation protected void attachment_count(int v) { p().put("attachment_count", v); }
    @Implementation protected int top() { return i(p(), "top"); }
    @Implementation protected void top(int v) { p().put("top", v); }
    @Implementation protected String content() { return s(p(), "content"); }
    @Implementation protected String last_reply_content() { return s(p(), "last_reply_content"); }
    @Implementation protected int last_reply_uid() { return i(p(), "last_reply_uid"); }
    @Implementation protected int last_reply_attachment_count() { return i(p(), "last_reply_attachment_count"); }
}
