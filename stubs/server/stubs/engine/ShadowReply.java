/*
 * Part of the stand-in for the native API SDK (see Engine): implements the native methods of
 * com.ixlerix.api.topic.Reply under Robolectric.
 */
package stubs.engine;

import static stubs.engine.Engine.*;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Map;
import com.ixlerix.api.topic.Reply;
import com.ixlerix.api.topic.ReplyDetail;
import com.ixlerix.api.topic.Attachment;

@Implements(Reply.class)
public class ShadowReply {
    @RealObject Reply real;

    Map<String, Object> p() {
        return of(ptr(real));
    }

    @Implementation protected int topicid() { return i(p(), "topicid"); }
    @Implementation protected void topicid(int v) { p().put("topicid", v); }
    @Implementation protected int replyid() { return i(p(), "replyid"); }
    @Implementation protected void replyid(int v) { p().put("replyid", v); }
    @Implementation protected int detailid() { return i(p(), "detailid"); }
    @Implementation protected void detailid(int v) { p().put("detailid", v); }
    @Implementation protected int uid() { return i(p(), "uid"); }
    @Implementation protected void uid(int v) { p().put("uid", v); }
    @Implementation protected int status() { return i(p(), "status"); }
    @Implementation protected void status(int v) { p().put("status", v); }
    @Implementation protected double ctime() { return d(p(), "ctime"); }
    @Implementation protected void ctime(double v) { p().put("ctime", v); }
    @Implementation protected double mtime() { return d(p(), "mtime"); }
    @Implementation protected void mtime(double v) { p().put("mtime", v); }
    @Implementation protected int type() { return i(p(), "type"); }
    @Implementation protected void type(int v) { p().put("type", v); }
    @Implementation protected int chg_count() { return i(p(), "chg_count"); }
    @Implementation protected void chg_count(int v) { p().put("chg_count", v); }
    @Implementation protected int ref_replyid() { return i(p(), "ref_replyid"); }
    @Implementation protected void ref_replyid(int v) { p().put("ref_replyid", v); }
    @Implementation protected int ref_detailid() { return i(p(), "ref_detailid"); }
    @Implementation protected void ref_detailid(int v) { p().put("ref_detailid", v); }
    @Implementation protected int sent() { return i(p(), "sent"); }
    @Implementation protected void sent(int v) { p().put("sent", v); }

    @Implementation protected ReplyDetail detail() {
        return wrap(ReplyDetail.class, p());
    }

    @Implementation protected long attachments() { return list(p(), "attachments").size(); }

    @Implementation protected Attachment attachments(long idx) { return item(Attachment.class, p(), "attachments", idx); }
}
