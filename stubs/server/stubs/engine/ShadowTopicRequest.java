/*
 * Part of the stand-in for the native API SDK (see Engine): implements the native methods of
 * com.ixlerix.api.topic.TopicRequest under Robolectric. request() sends the request to the topic
 * service on the engine's thread (its attachments put into the file store first), keeps what was sent
 * and fetched in the app's topic database (TopicStore) and answers through Topic.on_response.
 */
package stubs.engine;

import static stubs.engine.Engine.*;

import com.alibaba.fastjson.JSONObject;
import com.ixlerix.api.topic.Attachment;
import com.ixlerix.api.topic.Topic;
import com.ixlerix.api.topic.TopicRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@Implements(TopicRequest.class)
public class ShadowTopicRequest {
    @RealObject TopicRequest real;

    Map<String, Object> p() {
        return of(ptr(real));
    }

    static Attachment attach(Map<String, Object> request, String path) {
        Map<String, Object> a = new HashMap<>();
        File f = new File(path);
        a.put("dlpath", path);
        a.put("filename", f.getName());
        a.put("filesize", f.length());
        list(request, "attachments").add(a);
        return wrap(Attachment.class, a);
    }

    @Implementation protected long init(int type) {
        Map<String, Object> p = new HashMap<>();
        p.put("reqtype", type);
        return create(p);
    }

    private static String name(int reqtype) {
        switch (reqtype) {
            case TopicRequest.TRT_CREATE: return "create";
            case TopicRequest.TRT_LIST: return "list";
            case TopicRequest.TRT_REPLY: return "reply";
            case TopicRequest.TRT_REPLY_LIST: return "replies";
            case TopicRequest.TRT_UPDATE: return "update";
            case TopicRequest.TRT_MEMBER: return "members";
            case TopicRequest.RRT_UPDATE: return "reply_update";
            case TopicRequest.RRT_DETAIL_LIST: return "details";
            case TopicRequest.RRT_QUERY_CHANGED: return "changed";
            default: return "unsupported";
        }
    }

    @Implementation protected String type() { return real.reqtype() < TopicRequest.TRT_REPLY ? "topic" : "reply"; }
    @Implementation protected String subtype() { return name(real.reqtype()); }
    @Implementation protected String pv() { return "1.0.0"; }
    @Implementation protected boolean is(String type) { return type.equals(type()) || type.equals(subtype()); }
    @Implementation protected boolean is(String type, String subtype) { return type.equals(type()) && subtype.equals(subtype()); }
    @Implementation protected void release() { }
    @Implementation public String toString() { return "TopicRequest" + p(); }

    @Implementation protected void passport(long uid, String token, String appPv, long safemode) {
        p().put("uid", (int) uid);
        p().put("token", token);
    }

    @Implementation protected int request() {
        final int type = real.reqtype();
        final long req = ptr(real);
        final Map<String, Object> p = p();
        JSONObject body = new JSONObject(new HashMap<>(p));
        body.put("action", name(type));
        if (!p.containsKey("token")) {
            body.put("uid", settings.get("topic.uid"));
            body.put("token", settings.get("topic.token"));
        }
        // Changed replies are those since the user's last query of the topic.
        final String since = "topic.since." + body.getIntValue("uid") + "." + body.getIntValue("topicid");
        if (type == TopicRequest.RRT_QUERY_CHANGED) body.put("since", settings.getOrDefault(since, 0.0));
        worker.execute(() -> {
            // A draft (sent -2) is only kept in the app's database; attachments go to the file store first.
            boolean draft = type == TopicRequest.TRT_CREATE && i(p, "sent") == TopicRequest.POST_DRAFT;
            String failed = draft ? null : ShadowAffairsRequest.upload(body, baseUrl("topic.host", "topic.port"));
            JSONObject answer = draft ? JSONObject.parseObject("{\"error\":0,\"errmsg\":\"\"}")
                    : failed == null ? call(baseUrl("topic.host", "topic.port") + "/topic", body) : new JSONObject();
            if (failed != null) {
                answer.put("error", -1);
                answer.put("errmsg", failed);
            }
            if (answer.getIntValue("error") == 0 && type == TopicRequest.RRT_QUERY_CHANGED) settings.put(since, answer.getDoubleValue("now"));
            if (answer.getIntValue("error") == 0 && type == TopicRequest.TRT_CREATE) p.put("sent", TopicRequest.POST_COMPLETE);
            if (answer.getIntValue("error") == 0 && type == TopicRequest.TRT_REPLY) p.put("sent", TopicRequest.POST_COMPLETE);
            TopicStore.store(type, p, body, answer, body.getIntValue("uid"));
            Topic.on_response(type, req, create(answer));
        });
        return 0;
    }
}
