/*
 * Part of the stand-in for the native API SDK (see Engine): implements the native methods of
 * com.ixlerix.api.affairs.AffairsRequest under Robolectric. request() sends the request to the
 * affair service on the engine's thread, writes what was sent or pulled into the app's affair
 * database (the path given to Affairs.db: tables affairs, members, replies) and answers through
 * Affairs.on_response. The "sent" codes are the SDK's: 2 sent, 3 received, -1 failed. An affair's
 * "status" is the user's own state with it (0 new, 1 read, 2 accepted, 3 refused; the maker's own 2).
 */
package stubs.engine;

import static stubs.engine.Engine.*;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixlerix.api.affairs.Affairs;
import com.ixlerix.api.affairs.AffairsRequest;
import com.ixlerix.api.affairs.Attachment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@Implements(AffairsRequest.class)
public class ShadowAffairsRequest {
    static final int SENT = 2, RECEIVED = 3, FAILED = -1;
    @RealObject AffairsRequest real;

    Map<String, Object> p() {
        return of(ptr(real));
    }

    static Attachment attach(Map<String, Object> request, String path, String thumbnail) {
        Map<String, Object> a = new HashMap<>();
        a.put("dlpath", path);
        a.put("filename", new File(path).getName());
        a.put("thumbnail", thumbnail);
        list(request, "attachments").add(a);
        return wrap(Attachment.class, a);
    }

    static long receiver(Map<String, Object> request, String key, int uid, String name) {
        Map<String, Object> r = new HashMap<>();
        r.put("uid", uid);
        r.put("name", name);
        list(request, key).add(r);
        return list(request, key).size();
    }

    private static String name(int reqtype) {
        switch (reqtype) {
            case AffairsRequest.ART_POST: return "post";
            case AffairsRequest.ART_REPLY: return "reply";
            case AffairsRequest.ART_READIT: return "readit";
            case AffairsRequest.ART_UPDATE: return "update";
            case AffairsRequest.ART_PULL: return "pull";
            case AffairsRequest.ART_DOWNLOAD: return "download";
            case AffairsRequest.ART_PUSHNOTIFY: return "pushnotify";
            default: return "unsupported";
        }
    }

    @Implementation protected long init(int type) {
        return create();
    }

    @Implementation protected boolean is(String type) { return name(real.reqtype()).equals(type); }
    @Implementation public String toString() { return "AffairsRequest" + p(); }
    @Implementation protected void release() { }

    @Implementation protected void usertoken(String name, int uid, String token, long expired) {
        p().put("uid", uid);
        p().put("token", token);
        p().put("sender_name", p().getOrDefault("sender_name", name));
    }

    @Implementation protected int request() {
        final int type = real.reqtype();
        final long req = ptr(real);
        final Map<String, Object> p = p();
        final JSONObject body = new JSONObject(new HashMap<>(p));
        body.put("action", name(type));
        if (!p.containsKey("token")) {
            body.put("uid", settings.get("affair.uid"));
            body.put("token", settings.get("affair.token"));
            body.put("sender_name", p.getOrDefault("sender_name", settings.get("affair.name")));
        }
        final int me = body.getIntValue("uid");
        final String sinceKey = "affair.since." + me + "." + body.getLongValue("affair_id");
        if (type == AffairsRequest.ART_POST || type == AffairsRequest.ART_REPLY || type == AffairsRequest.ART_UPDATE
                || type == AffairsRequest.ART_READIT) {
            long affairId = affairId(p);
            if (affairId != 0) body.put("affair_id", affairId);
        }
        if (type == AffairsRequest.ART_PULL) body.put("since", settings.getOrDefault(sinceKey, 0L));
        worker.execute(() -> {
            JSONObject answer = call(baseUrl("affair.host", "affair.port") + "/affair", body);
            boolean ok = answer.getIntValue("error") == 0;
            if (type == AffairsRequest.ART_POST || type == AffairsRequest.ART_REPLY) p.put("sent", ok ? SENT : FAILED);
            if (ok && type == AffairsRequest.ART_PULL) {
                settings.put(sinceKey, answer.getLongValue("now"));
                answer.put("pulled", answer.getJSONArray("affairs").size());
            }
            SQLiteDatabase db = database();
            if (db != null) {
                try {
                    store(db, type, p, body, answer, me);
                } finally {
                    db.close();
                }
            }
            Affairs.on_response(type, req, create(answer));
        });
        return 0;
    }

    /** The server id of the affair that a request names by affair_id or by its local aid. */
    private static long affairId(Map<String, Object> p) {
        if (l(p, "affair_id") != 0) return l(p, "affair_id");
        SQLiteDatabase db = database();
        if (db == null || i(p, "aid") == 0) return 0;
        try (Cursor c = db.rawQuery("SELECT affair_id FROM affairs WHERE aid = ?", new String[] {String.valueOf(i(p, "aid"))})) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            db.close();
        }
    }

    /** The app's affair database, if Affairs.db named one that the app has created. */
    private static SQLiteDatabase database() {
        Object path = settings.get("affair.db");
        if (path == null || !new File(path.toString()).exists()) return null;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path.toString(), null, SQLiteDatabase.OPEN_READWRITE);
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = 'affairs'", null)) {
            if (c.moveToFirst()) return db;
        }
        db.close();
        return null;
    }

    private static int localAid(SQLiteDatabase db, long affairId) {
        try (Cursor c = db.rawQuery("SELECT aid FROM affairs WHERE affair_id = ?", new String[] {String.valueOf(affairId)})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    private static void member(SQLiteDatabase db, int aid, int uid, String name, int status) {
        ContentValues m = new ContentValues();
        m.put("aid", aid);
        m.put("user_id", uid);
        m.put("user_name", name);
        m.put("status", status);
        m.put("mtime", System.currentTimeMillis() / 1000);
        if (db.update("members", m, "aid = ? AND user_id = ?", new String[] {String.valueOf(aid), String.valueOf(uid)}) == 0)
            db.insert("members", null, m);
    }

    private static void store(SQLiteDatabase db, int type, Map<String, Object> p, JSONObject sent, JSONObject answer,
            int me) {
        boolean ok = answer.getIntValue("error") == 0;
        String[] aidArg = {String.valueOf(i(p, "aid"))};
        switch (type) {
            case AffairsRequest.ART_POST: {
                ContentValues v = new ContentValues();
                v.put("sent", ok ? SENT : FAILED);
                if (ok) {
                    v.put("affair_id", answer.getLongValue("affair_id"));
                    for (String k : new String[] {"title", "content", "reminder", "location", "mnames"}) v.put(k, sent.getString(k));
                    for (String k : new String[] {"type", "starttime", "endtime"}) v.put(k, sent.getLongValue(k));
                    v.put("completed", sent.getIntValue("status"));
                    v.put("published", answer.getLongValue("published"));
                    v.put("modified", answer.getLongValue("published"));
                    v.put("user_id", me);
                    v.put("user_name", sent.getString("sender_name"));
                    v.put("status", 2);
                    v.put("acceptors", sent.getJSONArray("receivers") == null ? 0 : sent.getJSONArray("receivers").size());
                }
                if (i(p, "aid") == 0 || db.update("affairs", v, "aid = ?", aidArg) == 0) p.put("aid", (int) db.insert("affairs", null, v));
                if (ok) {
                    member(db, i(p, "aid"), me, sent.getString("sender_name"), 1);
                    JSONArray receivers = sent.getJSONArray("receivers");
                    for (int k = 0; receivers != null && k < receivers.size(); k++)
                        if (receivers.getJSONObject(k).getIntValue("uid") != me)
                            member(db, i(p, "aid"), receivers.getJSONObject(k).getIntValue("uid"), receivers.getJSONObject(k).getString("name"), 0);
                }
                return;
            }
            case AffairsRequest.ART_REPLY: {
                ContentValues v = new ContentValues();
                v.put("sent", ok ? SENT : FAILED);
                v.put("aid", i(p, "aid") != 0 ? i(p, "aid") : localAid(db, sent.getLongValue("affair_id")));
                v.put("content", sent.getString("content"));
                v.put("user_id", me);
                v.put("user_name", sent.getString("sender_name"));
                v.put("read", 1);
                if (ok) {
                    v.put("reply_id", answer.getLongValue("reply_id"));
                    v.put("replyed", answer.getLongValue("replyed"));
                }
                if (i(p, "rid") == 0 || db.update("replies", v, "rid = ?", new String[] {String.valueOf(i(p, "rid"))}) == 0)
                    p.put("rid", (int) db.insert("replies", null, v));
                return;
            }
            case AffairsRequest.ART_READIT: {
                if (!ok) return;
                int aid = i(p, "aid") != 0 ? i(p, "aid") : localAid(db, sent.getLongValue("affair_id"));
                ContentValues m = new ContentValues();
                m.put("status", i(p, "status") != 0 ? i(p, "status") : 1);
                db.update("members", m, "aid = ? AND user_id = ?", new String[] {String.valueOf(aid), String.valueOf(me)});
                ContentValues r = new ContentValues();
                r.put("read", 1);
                db.update("replies", r, "aid = ?", new String[] {String.valueOf(aid)});
                ContentValues a = new ContentValues();
                a.put("unread_num", 0);
                a.put("read_time", System.currentTimeMillis() / 1000);
                if (i(p, "status") != 0) a.put("status", i(p, "status"));
                db.update("affairs", a, "aid = ?", new String[] {String.valueOf(aid)});
                db.execSQL("UPDATE affairs SET status = 1 WHERE aid = ? AND status = 0", new Object[] {aid});
                return;
            }
            case AffairsRequest.ART_UPDATE: {
                if (!ok) return;
                ContentValues v = new ContentValues();
                for (String k : new String[] {"title", "reminder", "location"}) if (sent.containsKey(k)) v.put(k, sent.getString(k));
                for (String k : new String[] {"completed", "starttime", "endtime"}) if (sent.containsKey(k)) v.put(k, sent.getLongValue(k));
                if (v.size() > 0) db.update("affairs", v, "aid = ?", aidArg);
                return;
            }
            case AffairsRequest.ART_PULL: {
                if (!ok) return;
                JSONArray affairs = answer.getJSONArray("affairs");
                for (int k = 0; k < affairs.size(); k++) pulled(db, affairs.getJSONObject(k), me);
                return;
            }
            default:
        }
    }

    /** Writes one pulled affair, its members and its replies into the database. */
    private static void pulled(SQLiteDatabase db, JSONObject a, int me) {
        ContentValues v = new ContentValues();
        v.put("affair_id", a.getLongValue("affair_id"));
        for (String k : new String[] {"title", "content", "reminder", "location", "mnames", "user_name"}) v.put(k, a.getString(k));
        for (String k : new String[] {"type", "starttime", "endtime", "published", "user_id"}) v.put(k, a.getLongValue(k));
        v.put("completed", a.getIntValue("status"));
        v.put("modified", a.getLongValue("modified") / 1000);
        int aid = localAid(db, a.getLongValue("affair_id"));
        if (aid == 0) {
            v.put("sent", a.getIntValue("user_id") == me ? SENT : RECEIVED);
            aid = (int) db.insert("affairs", null, v);
        } else {
            db.update("affairs", v, "aid = ?", new String[] {String.valueOf(aid)});
        }
        JSONArray members = a.getJSONArray("members");
        for (int k = 0; k < members.size(); k++) {
            JSONObject m = members.getJSONObject(k);
            member(db, aid, m.getIntValue("uid"), m.getString("name"), m.getIntValue("status"));
            if (m.getIntValue("uid") == me)
                db.execSQL("UPDATE affairs SET status = ? WHERE aid = ?", new Object[] {a.getIntValue("user_id") == me ? 2 : m.getIntValue("status"), aid});
        }
        JSONArray replies = a.getJSONArray("replies");
        for (int k = 0; k < replies.size(); k++) {
            JSONObject r = replies.getJSONObject(k);
            ContentValues rv = new ContentValues();
            rv.put("read", r.getJSONArray("read_by").contains(me) ? 1 : 0);
            String[] id = {String.valueOf(r.getLongValue("reply_id"))};
            if (db.update("replies", rv, "reply_id = ?", id) > 0) continue;
            rv.put("aid", aid);
            rv.put("reply_id", r.getLongValue("reply_id"));
            rv.put("content", r.getString("content"));
            rv.put("replyed", r.getLongValue("replyed"));
            rv.put("user_id", r.getIntValue("user_id"));
            rv.put("user_name", r.getString("user_name"));
            rv.put("sent", r.getIntValue("user_id") == me ? SENT : RECEIVED);
            db.insert("replies", null, rv);
        }
    }
}
