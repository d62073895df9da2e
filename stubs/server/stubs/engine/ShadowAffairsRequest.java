/*
 * Part of the stand-in for the native API SDK (see Engine): implements the native methods of
 * com.ixlerix.api.affairs.AffairsRequest under Robolectric. request() sends the request to the
 * affair service on the engine's thread, writes what was sent or pulled into the app's affair
 * database (the path given to Affairs.db: tables affairs, members, replies) and answers through
 * Affairs.on_response. The "sent" codes are the SDK's: 2 sent, 3 received, -1 failed. An affair's
 * "status" is the user's own state with it (0 new, 1 read, 2 accepted, 3 refused; the maker's own 2).
 * Attachments of a post or reply are put into the file store (/files/<fileid> of the same server)
 * before the request goes out, and kept in the attachments table (status 1 once the file is on
 * this device); a download fetches an attachment's file into the cache folder (Affairs.cachedir)
 * and reports it through Affairs.on_transfer. A pushed event that the app hands on (PushNotify: the
 * action that the affair service pushed, naming its affair_id) is taken in as a pull of that affair.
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
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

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
        // A pushed event (its action as the server pushed it) is taken in as a pull of the affair it names.
        final boolean pull = type == AffairsRequest.ART_PULL || type == AffairsRequest.ART_PUSHNOTIFY;
        if (type == AffairsRequest.ART_PUSHNOTIFY) {
            body.put("action", "pull");
            body.put("affair_id", com.alibaba.fastjson.JSON.parseObject(s(p, "action")).getLongValue("affair_id"));
        }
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
        if (pull) body.put("since", settings.getOrDefault(sinceKey, 0L));
        if (type == AffairsRequest.ART_DOWNLOAD) {
            worker.execute(() -> download(req, p));
            return 0;
        }
        worker.execute(() -> {
            String failed = upload(body, baseUrl("affair.host", "affair.port"));
            JSONObject answer = failed == null ? call(baseUrl("affair.host", "affair.port") + "/affair", body) : new JSONObject();
            if (failed != null) {
                answer.put("error", -1);
                answer.put("errmsg", failed);
            }
            boolean ok = answer.getIntValue("error") == 0;
            if (type == AffairsRequest.ART_POST || type == AffairsRequest.ART_REPLY) p.put("sent", ok ? SENT : FAILED);
            if (ok && pull) {
                settings.put(sinceKey, answer.getLongValue("now"));
                answer.put("pulled", answer.getJSONArray("affairs").size());
            }
            SQLiteDatabase db = database();
            if (db != null) {
                try {
                    db.beginTransaction(); // readers see an answer's rows all at once
                    store(db, pull ? AffairsRequest.ART_PULL : type, p, body, answer, me);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                    db.close();
                }
            }
            Affairs.on_response(type, req, create(answer));
        });
        return 0;
    }

    /** Puts each new attachment's file into the file store; returns why one failed, or null. */
    @SuppressWarnings("unchecked")
    static String upload(JSONObject body, String base) {
        for (Object o : body.get("attachments") == null ? List.of() : (List<Object>) body.get("attachments")) {
            Map<String, Object> a = (Map<String, Object>) o;
            String name = s(a, "filename");
            a.put("filetype", name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase(Locale.ROOT) : "");
            if (s(a, "fileid") != null && !s(a, "fileid").isEmpty()) continue; // already in the store
            try {
                byte[] data = Files.readAllBytes(Paths.get(s(a, "dlpath")));
                String id = UUID.randomUUID().toString().replace("-", "");
                String url = base + "/files/" + id;
                http("PUT", url + "?uid=" + body.getIntValue("uid") + "&token=" + body.getString("token"), data);
                a.put("fileid", id);
                a.put("fileurl", url);
                a.put("filesize", (long) data.length);
            } catch (IOException | RuntimeException e) {
                return String.valueOf(e);
            }
        }
        return null;
    }

    /** Fetches the attachment's file into the cache folder and reports the transfer, then the answer. */
    private static void download(long req, Map<String, Object> p) {
        Map<String, Object> ft = new HashMap<>();
        ft.put("transid", s(p, "fileid"));
        ft.put("hashvalue", s(p, "fileid"));
        JSONObject answer = new JSONObject();
        SQLiteDatabase db = database();
        try (Cursor c = db == null ? null : db.rawQuery("SELECT fileurl, filename FROM attachments WHERE fileid = ?",
                new String[] {s(p, "fileid")})) {
            // A file that no affair names (a topic's, which the download screen fetches through this SDK) is fetched by its id.
            boolean known = c != null && c.moveToFirst();
            String url = known ? c.getString(0) : baseUrl("affair.host", "affair.port") + "/files/" + s(p, "fileid");
            ft.put("url", url);
            byte[] data = http("GET", url, null);
            File out = cached(known ? c.getString(1) : s(p, "fileid"));
            out.getParentFile().mkdirs();
            Files.write(out.toPath(), data);
            db.execSQL("UPDATE attachments SET status = 1, dlpath = ?, transbytes = ?, dltime = ? WHERE fileid = ?",
                    new Object[] {out.getAbsolutePath(), data.length, System.currentTimeMillis() / 1000, s(p, "fileid")});
            ft.put("filename", out.getAbsolutePath());
            ft.put("filesize", (long) data.length);
            ft.put("bytes", (long) data.length);
            ft.put("percent", 100.0);
            ft.put("completed", 1);
            answer.put("error", 0);
        } catch (IOException | RuntimeException e) {
            ft.put("cancel", 1);
            ft.put("error", -1);
            ft.put("errmsg", String.valueOf(e));
            answer.put("error", -1);
        } finally {
            if (db != null) db.close();
        }
        ft.put("done", 1);
        Affairs.on_transfer(AffairsRequest.ART_DOWNLOAD, req, create(ft));
        Affairs.on_response(AffairsRequest.ART_DOWNLOAD, req, create(answer));
    }

    /** Where a received attachment's file is put on this device: the cache folder (Affairs.cachedir). */
    private static File cached(String filename) {
        return new File(settings.getOrDefault("affair.cachedir", new File(settings.get("affair.db").toString()).getParent()).toString(), filename);
    }

    /** Keeps the attachments of an affair (rid 0) or reply in the attachments table; a received one's dlpath is where a download puts it. */
    private static void attachments(SQLiteDatabase db, int aid, int rid, JSONArray list, long uid, String name, long time,
            boolean local) {
        for (int k = 0; list != null && k < list.size(); k++) {
            JSONObject a = list.getJSONObject(k);
            String[] key = {String.valueOf(aid), String.valueOf(rid), a.getString("fileid")};
            try (Cursor c = db.rawQuery("SELECT attid FROM attachments WHERE aid = ? AND rid = ? AND fileid = ?", key)) {
                if (c.moveToFirst()) continue;
            }
            ContentValues v = new ContentValues();
            v.put("aid", aid);
            v.put("rid", rid);
            for (String f : new String[] {"fileid", "filename", "fileurl", "filetype"}) v.put(f, a.getString(f));
            v.put("filesize", a.getLongValue("filesize"));
            v.put("uptime", time);
            v.put("user_id", uid);
            v.put("user_name", name);
            v.put("status", local ? 1 : 0);
            v.put("dlpath", local ? a.getString("dlpath") : cached(a.getString("filename")).getAbsolutePath());
            if (local) v.put("thumbnail", a.getString("thumbnail"));
            db.insert("attachments", null, v);
        }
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
        return appDatabase("affair.db", "affairs");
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
                    if (sent.getJSONArray("attachments") != null) v.put("attachments", sent.getJSONArray("attachments").size());
                }
                if (i(p, "aid") == 0 || db.update("affairs", v, "aid = ?", aidArg) == 0) p.put("aid", (int) db.insert("affairs", null, v));
                if (ok) {
                    attachments(db, i(p, "aid"), 0, sent.getJSONArray("attachments"), me, sent.getString("sender_name"),
                            answer.getLongValue("published"), true);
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
                    if (sent.getJSONArray("attachments") != null) v.put("attachments", sent.getJSONArray("attachments").size());
                }
                if (i(p, "rid") == 0 || db.update("replies", v, "rid = ?", new String[] {String.valueOf(i(p, "rid"))}) == 0)
                    p.put("rid", (int) db.insert("replies", null, v));
                if (ok) attachments(db, v.getAsInteger("aid"), i(p, "rid"), sent.getJSONArray("attachments"), me,
                        sent.getString("sender_name"), answer.getLongValue("replyed"), true);
                return;
            }
            case AffairsRequest.ART_READIT: {
                if (!ok) return;
                int aid = i(p, "aid") != 0 ? i(p, "aid") : localAid(db, sent.getLongValue("affair_id"));
                ContentValues m = new ContentValues();
                m.put("status", i(p, "status") != 0 ? i(p, "status") : 1);
                // A receipt without a status marks an unanswered member read; an answer (accepted, declined) stays.
                db.update("members", m, "aid = ? AND user_id = ?" + (i(p, "status") != 0 ? "" : " AND status = 0"), new String[] {String.valueOf(aid), String.valueOf(me)});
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
        if (a.getJSONArray("attachments") != null) v.put("attachments", a.getJSONArray("attachments").size());
        int aid = localAid(db, a.getLongValue("affair_id"));
        if (aid == 0) {
            v.put("sent", a.getIntValue("user_id") == me ? SENT : RECEIVED);
            aid = (int) db.insert("affairs", null, v);
        } else {
            db.update("affairs", v, "aid = ?", new String[] {String.valueOf(aid)});
        }
        attachments(db, aid, 0, a.getJSONArray("attachments"), a.getLongValue("user_id"), a.getString("user_name"),
                a.getLongValue("published"), false);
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
            if (r.getJSONArray("attachments") != null) rv.put("attachments", r.getJSONArray("attachments").size());
            attachments(db, aid, (int) db.insert("replies", null, rv), r.getJSONArray("attachments"), r.getLongValue("user_id"),
                    r.getString("user_name"), r.getLongValue("replyed"), false);
        }
    }
}
