/*
 * Part of the CMS stand-in: the affair service that the affairs SDK's stand-in (stubs.engine) talks
 * to over HTTP at /affair. Keeps affairs (tasks and schedules), their members with read/accept
 * state, and replies; answers JSON {"error","errmsg",...}. Each event is pushed to the affair's other
 * members as the schedule service's notice {type action.<event>, rmi_mode, affair_id, msg, action}: join
 * (a new affair, or one that a member was added to), reply, update, and readit (a member's answer).
 */
package stubs.cms;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class AffairService {
    private final CmsStandIn cms;
    private final Map<Long, JSONObject> affairs = new LinkedHashMap<>();

    AffairService(CmsStandIn cms) {
        this.cms = cms;
    }

    synchronized String answer(String body) {
        JSONObject req = JSON.parseObject(body), res = new JSONObject();
        Integer uid = cms.uidOfToken(req.getIntValue("uid"), req.getString("token"));
        int error = uid == null ? CmsStandIn.E_PASSPORT : handle(uid, req, res);
        res.put("error", error);
        res.put("errmsg", error == 0 ? "" : "affair request failed: " + error);
        return res.toJSONString();
    }

    private static JSONObject member(JSONObject a, int uid) {
        for (Object m : a.getJSONArray("members")) if (((JSONObject) m).getIntValue("uid") == uid) return (JSONObject) m;
        return null;
    }

    private static JSONObject person(int uid, String name) {
        JSONObject m = new JSONObject();
        m.put("uid", uid);
        m.put("name", name);
        m.put("status", 0);
        return m;
    }

    /** Pushes the event to the affair's members but uid (join to those in joined); their apps pull the affair that its action names. */
    private void push(JSONObject a, int uid, String event, String msg, java.util.List<Integer> joined) {
        JSONObject action = new JSONObject();
        action.put("affair_id", a.getLongValue("affair_id"));
        action.put("uid", uid);
        for (Object o : a.getJSONArray("members")) {
            int to = ((JSONObject) o).getIntValue("uid");
            if (to == uid) continue;
            JSONObject notice = new JSONObject();
            notice.put("type", "action." + (joined.contains(to) ? "join" : event));
            notice.put("rmi_mode", 1);
            notice.put("affair_id", a.getLongValue("affair_id"));
            notice.put("msg", msg);
            notice.put("action", action);
            cms.push("schedule", to, notice.getString("type"), notice);
        }
    }

    private int handle(int uid, JSONObject req, JSONObject res) {
        long now = System.currentTimeMillis(); // milliseconds; "modified" orders the pulls
        JSONObject a = affairs.get(req.getLongValue("affair_id"));
        if (a != null && member(a, uid) == null) return CmsStandIn.E_NOT_FOUND;
        switch (req.getString("action")) {
            case "post": {
                a = new JSONObject();
                long id = cms.newId();
                a.put("affair_id", id);
                for (String k : new String[] {"type", "title", "content", "starttime", "endtime", "status", "reminder",
                        "location", "mnames"}) a.put(k, req.get(k));
                a.put("user_id", uid);
                a.put("user_name", req.getString("sender_name"));
                a.put("published", now / 1000);
                a.put("modified", now);
                JSONArray members = new JSONArray();
                JSONObject me = person(uid, req.getString("sender_name"));
                me.put("status", 1);
                members.add(me);
                for (Object o : req.getJSONArray("receivers") == null ? new JSONArray() : req.getJSONArray("receivers")) {
                    JSONObject r = (JSONObject) o;
                    if (r.getIntValue("uid") != uid) members.add(person(r.getIntValue("uid"), r.getString("name")));
                }
                a.put("members", members);
                a.put("replies", new JSONArray());
                a.put("attachments", req.getJSONArray("attachments"));
                affairs.put(id, a);
                res.put("affair_id", id);
                res.put("published", now / 1000);
                push(a, uid, "join", req.getString("sender_name") + ": " + a.getString("title"), java.util.List.of());
                return 0;
            }
            case "pull": {
                JSONArray out = new JSONArray();
                long since = req.getLongValue("since");
                for (JSONObject x : affairs.values())
                    if (member(x, uid) != null && (a == null || x == a) && x.getLongValue("modified") > since) out.add(x);
                res.put("affairs", out);
                res.put("now", now);
                return 0;
            }
            case "reply": {
                if (a == null) return CmsStandIn.E_NOT_FOUND;
                JSONObject r = new JSONObject();
                r.put("reply_id", cms.newId());
                r.put("user_id", uid);
                r.put("user_name", req.getString("sender_name"));
                r.put("content", req.getString("content"));
                r.put("replyed", now / 1000);
                r.put("attachments", req.getJSONArray("attachments"));
                JSONArray readers = new JSONArray();
                readers.add(uid);
                r.put("read_by", readers);
                a.getJSONArray("replies").add(r);
                a.put("modified", now);
                res.put("reply_id", r.getLongValue("reply_id"));
                res.put("replyed", now / 1000);
                push(a, uid, "reply", req.getString("sender_name") + ": " + req.getString("content"), java.util.List.of());
                return 0;
            }
            case "readit": {
                if (a == null) return CmsStandIn.E_NOT_FOUND;
                JSONObject me = member(a, uid);
                int status = req.getIntValue("status");
                if (status != 0) me.put("status", status);
                else if (me.getIntValue("status") == 0) me.put("status", 1);
                for (Object o : a.getJSONArray("replies")) {
                    JSONArray readers = ((JSONObject) o).getJSONArray("read_by");
                    if (!readers.contains(uid)) readers.add(uid);
                }
                a.put("modified", now);
                if (status != 0) push(a, uid, "readit", me.getString("name"), java.util.List.of());
                return 0;
            }
            case "update": {
                if (a == null) return CmsStandIn.E_NOT_FOUND;
                for (String k : new String[] {"title", "completed", "starttime", "endtime", "reminder", "location"})
                    if (req.containsKey(k)) a.put(k, req.get(k));
                if (req.containsKey("completed")) a.put("status", req.get("completed"));
                java.util.List<Integer> joined = new java.util.ArrayList<>();
                for (Object o : req.getJSONArray("add") == null ? new JSONArray() : req.getJSONArray("add")) {
                    JSONObject r = (JSONObject) o;
                    if (member(a, r.getIntValue("uid")) != null) continue;
                    a.getJSONArray("members").add(person(r.getIntValue("uid"), r.getString("name")));
                    joined.add(r.getIntValue("uid"));
                }
                for (Object o : req.getJSONArray("kick") == null ? new JSONArray() : req.getJSONArray("kick"))
                    a.getJSONArray("members").remove(member(a, ((Number) o).intValue()));
                a.put("modified", now);
                push(a, uid, "update", cms.nameOf(uid) + ": " + a.getString("title"), joined);
                return 0;
            }
            default:
                return CmsStandIn.E_ACTION;
        }
    }
}
