/*
 * Part of the CMS stand-in: the topic service that the topic SDK's stand-in (stubs.engine) talks to
 * over HTTP at /topic. Keeps topics, their members and replies (each reply's versions and attachments;
 * a title or member change is a reply of its own type on the topic's record); answers JSON {"error","errmsg",...}.
 * A new topic, a reply and a change are pushed to the topic's other members as the topic service's notice
 * {type, rmi_mode, topicid, message}; their apps then fetch their topics.
 */
package stubs.cms;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TopicService {
    private final CmsStandIn cms;
    private final Map<Integer, JSONObject> topics = new LinkedHashMap<>();

    TopicService(CmsStandIn cms) {
        this.cms = cms;
    }

    synchronized String answer(String body) {
        JSONObject req = JSON.parseObject(body), res = new JSONObject();
        Integer uid = cms.uidOfToken(req.getIntValue("uid"), req.getString("token"));
        int error = uid == null ? CmsStandIn.E_PASSPORT : handle(uid, req, res);
        res.put("error", error);
        res.put("errmsg", error == 0 ? "" : "topic request failed: " + error);
        return res.toJSONString();
    }

    private boolean member(JSONObject t, int uid) {
        for (Object m : t.getJSONArray("members")) if (((JSONObject) m).getIntValue("uid") == uid) return true;
        return false;
    }

    private JSONObject addReply(JSONObject t, int uid, String content, int ref, int type, JSONArray attachments) {
        JSONObject r = new JSONObject();
        r.put("replyid", cms.newId());
        r.put("detailid", cms.newId());
        r.put("topicid", t.getIntValue("topicid"));
        r.put("uid", uid);
        r.put("content", content);
        r.put("ref_replyid", ref);
        r.put("type", type);
        double now = System.currentTimeMillis() / 1000.0;
        r.put("ctime", now);
        r.put("mtime", now);
        r.put("attachments", stamp(attachments == null ? new JSONArray() : attachments, uid, now));
        r.put("details", new JSONArray());
        r.getJSONArray("details").add(detail(r));
        t.getJSONArray("replies").add(r);
        t.put("mtime", now);
        t.put("last_reply_content", content);
        t.put("last_reply_uid", uid);
        return r;
    }

    /** New attachments get their ids, their uploader and time. */
    private JSONArray stamp(JSONArray attachments, int uid, double now) {
        for (Object a : attachments) {
            ((JSONObject) a).put("attachid", cms.newId());
            ((JSONObject) a).put("cuid", uid);
            ((JSONObject) a).put("ctime", now);
        }
        return attachments;
    }

    /** One version of a reply's text. */
    private static JSONObject detail(JSONObject r) {
        JSONObject d = new JSONObject();
        for (String k : new String[] {"detailid", "replyid", "topicid", "uid", "content", "mtime"}) d.put(k, r.get(k));
        d.put("ctime", r.get("mtime"));
        return d;
    }

    private static JSONObject reply(JSONObject t, int replyid) {
        for (Object o : t.getJSONArray("replies")) if (((JSONObject) o).getIntValue("replyid") == replyid) return (JSONObject) o;
        return null;
    }

    /** Pushes the event to the topic's members but uid. */
    private void push(JSONObject t, int uid, String type, String message) {
        for (Object o : t.getJSONArray("members")) {
            int to = ((JSONObject) o).getIntValue("uid");
            if (to == uid) continue;
            JSONObject notice = new JSONObject();
            notice.put("type", type);
            notice.put("rmi_mode", 1);
            notice.put("topicid", t.getIntValue("topicid"));
            notice.put("message", message);
            cms.push("topic", to, type, notice);
        }
    }

    private int handle(int uid, JSONObject req, JSONObject res) {
        switch (req.getString("action")) {
            case "create": {
                JSONObject t = new JSONObject();
                t.put("topicid", cms.newId());
                t.put("uid", uid);
                t.put("title", req.getString("title"));
                t.put("content", req.getString("content"));
                t.put("ctime", System.currentTimeMillis() / 1000.0);
                JSONArray members = new JSONArray();
                JSONObject me = new JSONObject();
                me.put("uid", uid);
                me.put("name", cms.nameOf(uid));
                members.add(me);
                for (Object o : req.getJSONArray("receivers") == null ? new JSONArray() : req.getJSONArray("receivers"))
                    if (((JSONObject) o).getIntValue("uid") != uid) members.add(o);
                t.put("members", members);
                t.put("replies", new JSONArray());
                topics.put(t.getIntValue("topicid"), t);
                JSONObject first = addReply(t, uid, req.getString("content"), 0, 0, req.getJSONArray("attachments"));
                res.put("topicid", t.getIntValue("topicid"));
                res.put("members", members);
                res.put("replyid", first.getIntValue("replyid"));
                res.put("detailid", first.getIntValue("detailid"));
                res.put("mtime", first.getDoubleValue("mtime"));
                res.put("attachments", first.getJSONArray("attachments"));
                push(t, uid, "create", cms.nameOf(uid) + ": " + t.getString("title"));
                return 0;
            }
            case "list": {
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject t : topics.values()) if (member(t, uid)) mine.add(t);
                mine.sort((a, b) -> Double.compare(b.getDoubleValue("mtime"), a.getDoubleValue("mtime")));
                int limit = req.getIntValue("limit") > 0 ? req.getIntValue("limit") : mine.size();
                JSONArray out = new JSONArray();
                for (JSONObject t : mine.subList(0, Math.min(limit, mine.size()))) {
                    JSONObject v = new JSONObject();
                    for (String k : new String[] {"topicid", "uid", "title", "content", "ctime", "mtime",
                            "last_reply_content", "last_reply_uid"}) v.put(k, t.get(k));
                    v.put("member_count", t.getJSONArray("members").size());
                    v.put("members", t.getJSONArray("members"));
                    v.put("replyid", ((JSONObject) t.getJSONArray("replies").get(0)).getIntValue("replyid"));
                    out.add(v);
                }
                res.put("topics", out);
                return 0;
            }
            case "reply": {
                JSONObject t = topics.get(req.getIntValue("topicid"));
                if (t == null || !member(t, uid)) return CmsStandIn.E_NOT_FOUND;
                JSONObject r = addReply(t, uid, req.getString("content"), req.getIntValue("ref_replyid"), 0,
                        req.getJSONArray("attachments"));
                res.put("replyid", r.getIntValue("replyid"));
                res.put("detailid", r.getIntValue("detailid"));
                res.put("mtime", r.getDoubleValue("mtime"));
                res.put("attachments", r.getJSONArray("attachments"));
                // the app sends a reply as {"alts", "content"}: the notice reads its text
                String text = r.getString("content");
                push(t, uid, "reply", cms.nameOf(uid) + ": " + (JSON.isValidObject(text) ? JSON.parseObject(text).getString("content") : text));
                return 0;
            }
            case "changed": {
                JSONObject t = topics.get(req.getIntValue("topicid"));
                if (t == null || !member(t, uid)) return CmsStandIn.E_NOT_FOUND;
                JSONArray changed = new JSONArray();
                double now = req.getDoubleValue("since");
                for (Object o : t.getJSONArray("replies")) {
                    if (((JSONObject) o).getDoubleValue("mtime") > req.getDoubleValue("since")) changed.add(0, o);
                    now = Math.max(now, ((JSONObject) o).getDoubleValue("mtime"));
                }
                res.put("replys", changed);
                res.put("now", now);
                return 0;
            }
            case "replies": {
                JSONObject t = topics.get(req.getIntValue("topicid"));
                if (t == null || !member(t, uid)) return CmsStandIn.E_NOT_FOUND;
                JSONArray replies = t.getJSONArray("replies");
                int max = 0;
                for (Object o : replies) max = Math.max(max, ((JSONObject) o).getIntValue("replyid"));
                res.put("replys", replies);
                res.put("max_replyid", max);
                return 0;
            }
            case "update": {
                JSONObject t = topics.get(req.getIntValue("topicid"));
                if (t == null || !member(t, uid)) return CmsStandIn.E_NOT_FOUND;
                String who = uid + ":" + cms.nameOf(uid);
                JSONArray record = new JSONArray();
                if (req.getString("title") != null) {
                    t.put("title", req.getString("title"));
                    record.add(addReply(t, uid, who + "," + uid + ":" + req.getString("title"), 0, 4, null));
                }
                JSONArray members = t.getJSONArray("members");
                StringBuilder added = new StringBuilder(), kicked = new StringBuilder();
                for (Object o : req.getJSONArray("receivers") == null ? new JSONArray() : req.getJSONArray("receivers")) {
                    JSONObject m = (JSONObject) o;
                    if (member(t, m.getIntValue("uid"))) continue;
                    members.add(m);
                    added.append(added.length() == 0 ? "" : ",").append(m.getIntValue("uid")).append(':').append(m.getString("name"));
                }
                for (Object o : req.getJSONArray("kicks") == null ? new JSONArray() : req.getJSONArray("kicks")) {
                    JSONObject m = (JSONObject) o;
                    if (members.removeIf(x -> ((JSONObject) x).getIntValue("uid") == m.getIntValue("uid")))
                        kicked.append(kicked.length() == 0 ? "" : ",").append(m.getIntValue("uid")).append(':').append(m.getString("name"));
                }
                if (added.length() > 0) record.add(addReply(t, uid, added.toString(), 0, 1, null));
                if (kicked.length() > 0) record.add(addReply(t, uid, kicked.toString(), 0, 2, null));
                res.put("replys", record);
                res.put("mtime", t.getDoubleValue("mtime"));
                res.put("members", members);
                if (!record.isEmpty()) push(t, uid, "update", cms.nameOf(uid) + ": " + t.getString("title"));
                return 0;
            }
            case "members": {
                JSONObject t = topics.get(req.getIntValue("topicid"));
                if (t == null || !member(t, uid)) return CmsStandIn.E_NOT_FOUND;
                res.put("members", t.getJSONArray("members"));
                return 0;
            }
            case "reply_update":
            case "details": {
                JSONObject t = topics.get(req.getIntValue("topicid"));
                JSONObject r = t == null || !member(t, uid) ? null : reply(t, req.getIntValue("replyid"));
                if (r == null) return CmsStandIn.E_NOT_FOUND;
                if (req.getString("action").equals("reply_update")) {
                    if (r.getIntValue("uid") != uid) return CmsStandIn.E_NOT_FOUND;
                    if (req.getString("content") != null) r.put("content", req.getString("content"));
                    r.put("detailid", cms.newId());
                    r.put("mtime", System.currentTimeMillis() / 1000.0);
                    JSONArray atts = r.getJSONArray("attachments");
                    for (Object id : req.getJSONArray("del_attachments") == null ? new JSONArray() : req.getJSONArray("del_attachments"))
                        atts.removeIf(a -> ((JSONObject) a).getIntValue("attachid") == ((Number) id).intValue());
                    atts.addAll(stamp(req.getJSONArray("attachments") == null ? new JSONArray() : req.getJSONArray("attachments"), uid, r.getDoubleValue("mtime")));
                    res.put("attachments", atts);
                    r.getJSONArray("details").add(detail(r));
                    res.put("detailid", r.getIntValue("detailid"));
                    res.put("mtime", r.getDoubleValue("mtime"));
                }
                res.put("details", r.getJSONArray("details"));
                res.put("last_detailid", r.getIntValue("detailid"));
                return 0;
            }
            default:
                return CmsStandIn.E_ACTION;
        }
    }
}
