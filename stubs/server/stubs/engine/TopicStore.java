/*
 * Part of the stand-in for the native API SDK (see Engine): what the topic SDK keeps in the app's
 * topic database (the path given to Topic.db; tables _topic_topics, _topic_members, _topic_replies,
 * _topic_details as the app's TopicDatabase creates them): a topic that is created or listed, its
 * members, and the replies that are sent or fetched, each with its detail (the text). Sent codes are
 * the SDK's (TopicRequest.POST_*): -2 draft, -1 failed, 2 sent, 3 received.
 */
package stubs.engine;

import static stubs.engine.Engine.*;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixlerix.api.topic.TopicRequest;

import java.io.File;
import java.util.List;
import java.util.Map;

final class TopicStore {
    private TopicStore() {
    }

    /** The app's topic database, if Topic.db named one that the app has created. */
    static SQLiteDatabase open() {
        return appDatabase("topic.db", "_topic_topics");
    }

    private static long rowOf(SQLiteDatabase db, String table, String rowColumn, String where, Object id) {
        try (Cursor c = db.rawQuery("SELECT " + rowColumn + " FROM " + table + " WHERE " + where + " = ?",
                new String[] {String.valueOf(id)})) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    /** Inserts the row, or updates the row whose rowColumn is row when row is not 0; returns the row. */
    private static long put(SQLiteDatabase db, String table, String rowColumn, long row, ContentValues v) {
        if (row != 0 && db.update(table, v, rowColumn + " = ?", new String[] {String.valueOf(row)}) > 0) return row;
        return db.insert(table, null, v);
    }

    private static void member(SQLiteDatabase db, long topicRow, long topicId, int uid, String name) {
        ContentValues m = new ContentValues();
        m.put("member_id", uid);
        m.put("member_name", name);
        m.put("member_mtime", System.currentTimeMillis() / 1000.0);
        m.put("member_topic_id", topicId);
        m.put("member_topic_row_id", topicRow);
        db.insertWithOnConflict("_topic_members", null, m, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** A reply and its detail; returns the reply's row. */
    private static long reply(SQLiteDatabase db, long replyRow, long topicRow, JSONObject r, int sent) {
        ContentValues v = new ContentValues();
        v.put("reply_topic_row_id", topicRow);
        v.put("reply_sent", sent);
        if (r.containsKey("replyid")) {
            v.put("reply_id", r.getLongValue("replyid"));
            v.put("reply_topic_id", r.getLongValue("topicid"));
            v.put("reply_detail_id", r.getLongValue("detailid"));
            v.put("reply_ref_reply_id", r.getLongValue("ref_replyid"));
            v.put("reply_ctime", r.getDoubleValue("ctime"));
            v.put("reply_mtime", r.getDoubleValue("mtime"));
            v.put("reply_type", r.getIntValue("type"));
            if (replyRow == 0) replyRow = rowOf(db, "_topic_replies", "reply_row_id", "reply_id", r.getLongValue("replyid"));
        }
        v.put("reply_uid", r.getIntValue("uid"));
        replyRow = put(db, "_topic_replies", "reply_row_id", replyRow, v);
        detail(db, replyRow, r, sent);
        if (r.containsKey("attachments")) attachments(db, replyRow, r, sent != TopicRequest.POST_RECEIVE);
        return replyRow;
    }

    /** A reply's attachments as the service keeps them, each once by its id; a received one's file comes by a download. */
    private static void attachments(SQLiteDatabase db, long replyRow, JSONObject r, boolean local) {
        JSONArray list = r.getJSONArray("attachments");
        StringBuilder ids = new StringBuilder();
        for (int k = 0; k < list.size(); k++) {
            JSONObject a = list.getJSONObject(k);
            ids.append(k == 0 ? "" : ",").append(a.getLongValue("attachid"));
            if (rowOf(db, "_topic_attachments", "attachment_row_id", "attachment_id", a.getLongValue("attachid")) != 0) continue;
            ContentValues v = new ContentValues();
            v.put("attachment_id", a.getLongValue("attachid"));
            v.put("attachment_topic_id", r.getLongValue("topicid"));
            v.put("attachment_reply_id", r.getLongValue("replyid"));
            v.put("attachment_reply_row_id", replyRow);
            v.put("attachment_detail_id", r.getLongValue("detailid"));
            v.put("attachment_file_id", a.getString("fileid"));
            v.put("attachment_file_size", a.getLongValue("filesize"));
            v.put("attachment_file_type", a.getString("filetype"));
            v.put("attachment_file_url", a.getString("fileurl"));
            v.put("attachment_file_name", a.getString("filename"));
            v.put("attachment_file_cuid", a.getIntValue("cuid"));
            v.put("attachment_file_ctime", a.getDoubleValue("ctime"));
            v.put("attachment_thumbnail", a.getString("thumbnail"));
            v.put("attachment_type", a.getIntValue("type"));
            v.put("attachment_status", local ? 1 : 0);
            v.put("attachment_dlpath", local ? a.getString("dlpath")
                    : new File(new File(settings.get("topic.db").toString()).getParent(), a.getString("filename")).getPath());
            db.insert("_topic_attachments", null, v);
        }
        ContentValues n = new ContentValues();
        n.put("reply_attachments", list.size());
        db.update("_topic_replies", n, "reply_row_id = ?", new String[] {String.valueOf(replyRow)});
        r.put("attachids", ids.toString());
        ContentValues d = new ContentValues();
        d.put("detail_attachments", ids.toString());
        db.update("_topic_details", d, "detail_id = ?", new String[] {r.getString("detailid")});
    }

    /** A version of a reply's text, kept once by its id (a reply's unsent one has none yet). */
    private static void detail(SQLiteDatabase db, long replyRow, JSONObject r, int sent) {
        ContentValues d = new ContentValues();
        d.put("detail_reply_row_id", replyRow);
        d.put("detail_uid", r.getIntValue("uid"));
        d.put("detail_content", r.getString("content"));
        d.put("detail_sent", sent);
        long row = rowOf(db, "_topic_details", "detail_row_id", "detail_id = 0 AND detail_reply_row_id", replyRow);
        if (r.containsKey("detailid")) {
            d.put("detail_id", r.getLongValue("detailid"));
            d.put("detail_reply_id", r.getLongValue("replyid"));
            d.put("detail_topic_id", r.getLongValue("topicid"));
            long known = rowOf(db, "_topic_details", "detail_row_id", "detail_id", r.getLongValue("detailid"));
            if (known != 0) row = known;
            else d.put("detail_ctime", r.getDoubleValue("ctime"));
        }
        put(db, "_topic_details", "detail_row_id", row, d);
    }

    /** Writes what a request sent and what the service answered, as the SDK does. */
    @SuppressWarnings("unchecked")
    static void store(int type, Map<String, Object> p, JSONObject sent, JSONObject answer, int me) {
        SQLiteDatabase db = open();
        if (db == null) return;
        try {
            boolean ok = answer.getIntValue("error") == 0;
            int code = i(p, "sent") == TopicRequest.POST_DRAFT ? TopicRequest.POST_DRAFT
                    : ok ? TopicRequest.POST_COMPLETE : TopicRequest.POST_FAIL;
            if (type == TopicRequest.TRT_CREATE) {
                ContentValues t = new ContentValues();
                t.put("topic_title", sent.getString("title"));
                t.put("topic_content", sent.getString("content"));
                t.put("topic_uid", me);
                t.put("topic_sent", code);
                t.put("topic_last_reply_sent", code);
                List<Object> receivers = list(p, "receivers");
                t.put("topic_member_count", receivers.size() + 1);
                double now = ok && code != TopicRequest.POST_DRAFT ? answer.getDoubleValue("mtime") : System.currentTimeMillis() / 1000.0;
                t.put("topic_ctime", now);
                t.put("topic_mtime", now);
                t.put("topic_last_reply_mtime", now);
                if (ok && code != TopicRequest.POST_DRAFT) {
                    t.put("topic_id", answer.getLongValue("topicid"));
                    t.put("topic_reply_id", answer.getLongValue("replyid"));
                }
                long row = put(db, "_topic_topics", "topic_row_id", i(p, "topic_row_id"), t);
                p.put("topic_row_id", (int) row);
                long topicId = ok && code != TopicRequest.POST_DRAFT ? answer.getLongValue("topicid") : 0;
                JSONArray members = answer.getJSONArray("members");
                for (int m = 0; members != null && m < members.size(); m++)
                    member(db, row, topicId, members.getJSONObject(m).getIntValue("uid"), members.getJSONObject(m).getString("name"));
                for (Object o : members == null ? receivers : java.util.Collections.emptyList()) {
                    Map<String, Object> r = (Map<String, Object>) o;
                    member(db, row, topicId, i(r, "uid"), s(r, "name"));
                }
                JSONObject first = new JSONObject();
                first.put("uid", me);
                first.put("content", sent.getString("content"));
                if (topicId != 0) {
                    first.put("topicid", topicId);
                    first.put("replyid", answer.getLongValue("replyid"));
                    first.put("detailid", answer.getLongValue("detailid"));
                    first.put("ctime", answer.getDoubleValue("mtime"));
                    first.put("mtime", answer.getDoubleValue("mtime"));
                    first.put("attachments", answer.getJSONArray("attachments"));
                }
                p.put("reply_row_id", (int) reply(db, i(p, "reply_row_id"), row, first, code));
            } else if (type == TopicRequest.TRT_REPLY) {
                long row = rowOf(db, "_topic_topics", "topic_row_id", "topic_id", sent.getLongValue("topicid"));
                JSONObject r = new JSONObject();
                r.put("uid", me);
                r.put("content", sent.getString("content"));
                if (ok) {
                    r.put("topicid", sent.getLongValue("topicid"));
                    r.put("replyid", answer.getLongValue("replyid"));
                    r.put("detailid", answer.getLongValue("detailid"));
                    r.put("ref_replyid", sent.getLongValue("ref_replyid"));
                    r.put("ctime", answer.getDoubleValue("mtime"));
                    r.put("mtime", answer.getDoubleValue("mtime"));
                    r.put("attachments", answer.getJSONArray("attachments"));
                }
                p.put("reply_row_id", (int) reply(db, i(p, "reply_row_id"), row, r, code));
                if (ok) {
                    ContentValues t = new ContentValues();
                    t.put("topic_mtime", answer.getDoubleValue("mtime"));
                    t.put("topic_last_reply_mtime", answer.getDoubleValue("mtime"));
                    t.put("topic_last_reply_content", sent.getString("content"));
                    t.put("topic_last_reply_uid", me);
                    t.put("topic_last_reply_id", answer.getLongValue("replyid"));
                    t.put("topic_last_reply_sent", code);
                    db.update("_topic_topics", t, "topic_row_id = ?", new String[] {String.valueOf(row)});
                }
            } else if (type == TopicRequest.TRT_LIST && ok) {
                JSONArray topics = answer.getJSONArray("topics");
                for (int k = 0; k < topics.size(); k++) {
                    JSONObject x = topics.getJSONObject(k);
                    ContentValues t = new ContentValues();
                    t.put("topic_id", x.getLongValue("topicid"));
                    t.put("topic_reply_id", x.getLongValue("replyid"));
                    t.put("topic_title", x.getString("title"));
                    t.put("topic_content", x.getString("content"));
                    t.put("topic_uid", x.getIntValue("uid"));
                    t.put("topic_ctime", x.getDoubleValue("ctime"));
                    t.put("topic_mtime", x.getDoubleValue("mtime"));
                    t.put("topic_last_reply_mtime", x.getDoubleValue("mtime"));
                    t.put("topic_last_reply_content", x.getString("last_reply_content"));
                    t.put("topic_last_reply_uid", x.getIntValue("last_reply_uid"));
                    t.put("topic_member_count", x.getIntValue("member_count"));
                    t.put("topic_sent", x.getIntValue("uid") == me ? TopicRequest.POST_COMPLETE : TopicRequest.POST_RECEIVE);
                    long row = put(db, "_topic_topics", "topic_row_id", rowOf(db, "_topic_topics", "topic_row_id", "topic_id", x.getLongValue("topicid")), t);
                    JSONArray members = x.getJSONArray("members");
                    for (int m = 0; members != null && m < members.size(); m++)
                        member(db, row, x.getLongValue("topicid"), members.getJSONObject(m).getIntValue("uid"), members.getJSONObject(m).getString("name"));
                }
            } else if ((type == TopicRequest.TRT_UPDATE || type == TopicRequest.TRT_MEMBER) && ok) {
                long topicId = sent.getLongValue("topicid"), row = rowOf(db, "_topic_topics", "topic_row_id", "topic_id", topicId);
                JSONArray members = answer.getJSONArray("members");
                ContentValues t = new ContentValues();
                t.put("topic_member_count", members.size());
                if (sent.getString("title") != null) t.put("topic_title", sent.getString("title"));
                db.update("_topic_topics", t, "topic_row_id = ?", new String[] {String.valueOf(row)});
                db.delete("_topic_members", "member_topic_id = ?", new String[] {String.valueOf(topicId)});
                for (int m = 0; m < members.size(); m++)
                    member(db, row, topicId, members.getJSONObject(m).getIntValue("uid"), members.getJSONObject(m).getString("name"));
                // The update's entries on the topic's record (title changed, members added or kicked).
                for (int k = 0; answer.containsKey("replys") && k < answer.getJSONArray("replys").size(); k++)
                    reply(db, 0, row, answer.getJSONArray("replys").getJSONObject(k), TopicRequest.POST_COMPLETE);
            } else if ((type == TopicRequest.RRT_UPDATE || type == TopicRequest.RRT_DETAIL_LIST) && ok) {
                String[] reply = {sent.getString("replyid")};
                long replyRow = rowOf(db, "_topic_replies", "reply_row_id", "reply_id", reply[0]);
                JSONArray details = answer.getJSONArray("details");
                for (int k = 0; k < details.size(); k++)
                    detail(db, replyRow, details.getJSONObject(k), details.getJSONObject(k).getIntValue("uid") == me ? TopicRequest.POST_COMPLETE : TopicRequest.POST_RECEIVE);
                JSONObject last = details.getJSONObject(details.size() - 1);
                ContentValues v = new ContentValues();
                v.put("reply_detail_id", last.getLongValue("detailid"));
                v.put("reply_mtime", last.getDoubleValue("mtime"));
                db.update("_topic_replies", v, "reply_id = ?", reply);
                ContentValues t = new ContentValues();
                t.put("topic_content", last.getString("content"));
                db.update("_topic_topics", t, "topic_reply_id = ?", reply);
                if (answer.containsKey("attachments")) {
                    // A new version's attachments: the added ones kept, the dropped ones marked deleted.
                    last.put("attachments", answer.getJSONArray("attachments"));
                    attachments(db, replyRow, last, true);
                    try (Cursor c = db.rawQuery("SELECT attachment_id FROM _topic_attachments WHERE attachment_reply_id = ?", reply)) {
                        while (c.moveToNext())
                            if (!("," + last.getString("attachids") + ",").contains("," + c.getLong(0) + ","))
                                db.execSQL("UPDATE _topic_attachments SET attachment_file_deluid = ? WHERE attachment_id = ?", new Object[] {me, c.getLong(0)});
                    }
                }
            } else if ((type == TopicRequest.TRT_REPLY_LIST || type == TopicRequest.RRT_QUERY_CHANGED) && ok) {
                long row = rowOf(db, "_topic_topics", "topic_row_id", "topic_id", sent.getLongValue("topicid"));
                JSONArray replies = answer.getJSONArray("replys");
                for (int k = 0; k < replies.size(); k++) {
                    JSONObject r = replies.getJSONObject(k);
                    reply(db, 0, row, r, r.getIntValue("uid") == me ? TopicRequest.POST_COMPLETE : TopicRequest.POST_RECEIVE);
                }
            }
        } finally {
            db.close();
        }
    }
}
