/*
 * Reads topic replies, their detail text, attachments and author names from a per-user SQLite
 * database opened through TopicDBOpenHelper. The constructor settles GlobalParamers.userId first,
 * because that id picks the database and also drives the visibility filters for type 2 replies.
 * Most reply queries join the replies table with _topic_members so each row carries member_name.
 * setInfo then maps the row, getReplyContent fills the text from the details table, and
 * getReplyAttach sorts attachments into file and image lists. Rows with reply_sent -2 are read
 * only by getDraftReplyByaid and are excluded by the list and latest-reply queries.
 */
package com.ixlerix.xinge.topic.daoImpl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.cynovel.java.string.Common;
import com.ixlerix.api.topic.Topic;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.database.dbUtils.DbUtils;
import com.ixlerix.xinge.schedule.GlobalParamers;
import com.ixlerix.xinge.schedule.manager.UserInfoManger;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.topic.db.TopicDBOpenHelper;
import com.ixlerix.xinge.topic.model.AlterMsg;
import com.ixlerix.xinge.topic.model.JDetail;
import com.ixlerix.xinge.topic.model.JReply;

import java.util.ArrayList;

public class ReplayDaoImpl {

    private static final String TAG       = "AffairReplayDao";
    /**
     * Obtained once per instance for the user id current at construction; every query opens its
     * readable database from here.
     */
    private TopicDBOpenHelper affairHelper;

    public ReplayDaoImpl(Context context) {
        // A user id of 0 means it has not been loaded yet. It is read once and written into the
        // shared static before getInstance, so the helper is keyed to the real user and later
        // instances skip the lookup.
        if (GlobalParamers.userId == 0) {
            GlobalParamers.userId = UserInfoManger.getUserInfo(context);
        }
        affairHelper = TopicDBOpenHelper.getInstance(context, GlobalParamers.userId);
    }

    /**
     * Returns the first joined row with reply_sent -2 for the topic, or null when there is none.
     * The inner join drops replies whose author has no member row in that topic. Content comes
     * from the reply's own detail id, and attachments are queried only when reply_attachments is
     * above zero.
     */
    public JReply getDraftReplyByaid(long tServerId) {
        Topic.log_write("java:ReplayDaoImpl.getDraftReplyByaid in");
        SQLiteDatabase db = affairHelper.getReadableDatabase();
        // member_name is selected explicitly and again through *, and setInfo reads every column
        // by name, so the joined member columns do not disturb the mapping.
        String sql = "select  member_name, * from " + TopicDBOpenHelper.TABLE_TOPIC_REPLY
                + " INNER JOIN _topic_members on (member_topic_id= reply_topic_id and member_id = reply_uid) where reply_topic_id=?  and reply_sent==-2";
        String[] parameters = { String.valueOf(tServerId) };
        Cursor cursor = db.rawQuery(sql, parameters);
        JReply reply = null;
        if (cursor != null && cursor.moveToNext()) {
            reply = setInfo(cursor, db);
            reply = getReplyContent(db, reply, reply.getdServerId());
            if (reply.getAttachCount() > 0) {
                reply = getReplyAttach(db, reply);
            }
            DbUtils.closeCursor(cursor);
            Topic.log_write("java:ReplayDaoImpl.getDraftReplyByaid out 1");
        } else {
            DbUtils.closeCursor(cursor);
            Topic.log_write("java:ReplayDaoImpl.getDraftReplyByaid out 2");
        }
        return reply;
    }

    /**
     * Copies the current row into a new JReply by column name without moving the cursor. Content,
     * alter message and attachment lists are left for getReplyContent and getReplyAttach.
     */
    private JReply setInfo(Cursor cursor, SQLiteDatabase db) {
        JReply reply = new JReply();
        reply.setModifyTime(cursor.getLong(cursor.getColumnIndex("reply_mtime")));
        reply.settServerId(cursor.getLong(cursor.getColumnIndex("reply_topic_id")));
        reply.settLocalId(cursor.getLong(cursor.getColumnIndex("reply_topic_row_id")));
        reply.setAttachCount(cursor.getInt(cursor.getColumnIndex("reply_attachments")));
        reply.setuId(cursor.getLong(cursor.getColumnIndex("reply_uid")));
        reply.setStatus(cursor.getInt(cursor.getColumnIndex("reply_status")));
        reply.setChangCount(cursor.getInt(cursor.getColumnIndex("reply_chg_count")));
        reply.setCreatTime(cursor.getLong(cursor.getColumnIndex("reply_ctime")));
        reply.setdServerId(cursor.getLong(cursor.getColumnIndex("reply_detail_id")));
        reply.setRefDServerId(cursor.getLong(cursor.getColumnIndex("reply_ref_detail_id")));
        reply.setRefRServerId(cursor.getLong(cursor.getColumnIndex("reply_ref_reply_id")));
        reply.setrLocalId(cursor.getLong(cursor.getColumnIndex("reply_row_id")));
        reply.setSent(cursor.getInt(cursor.getColumnIndex("reply_sent")));
        reply.setType(cursor.getInt(cursor.getColumnIndex("reply_type")));
        reply.setrServerId(cursor.getLong((cursor.getColumnIndex("reply_id"))));
        reply.setUserName(cursor.getString(cursor.getColumnIndex("member_name")));
        return reply;
    }

    /**
     * Picks replies with reply_sent 2 ordered newest first; getjReply reads only the first row, so
     * the result is the most recently modified one, or null.
     */
    public JReply getReSendReply(long tServerId) {
        SQLiteDatabase db = affairHelper.getReadableDatabase();
        String sql = "select  member_name, * from " + TopicDBOpenHelper.TABLE_TOPIC_REPLY
                + " INNER JOIN _topic_members on (member_topic_id= reply_topic_id and member_id = reply_uid) where reply_topic_id=? and reply_sent=2  order by reply_mtime desc ";
        String[] parameters = { String.valueOf(tServerId) };
        return getjReply(db, sql, parameters);
    }

    /**
     * The argument is compared with reply_id; at most the first matching joined row is returned,
     * with content and attachments filled.
     */
    public JReply getReplyByRServerId(long rLocalId) {
        SQLiteDatabase db = affairHelper.getReadableDatabase();
        String sql = "select  member_name, * from " + TopicDBOpenHelper.TABLE_TOPIC_REPLY
                + " INNER JOIN _topic_members on (member_topic_id= reply_topic_id and member_id = reply_uid) where reply_id=? ";
        String[] parameters = { String.valueOf(rLocalId) };
        return getjReply(db, sql, parameters);
    }

    /**
     * Unlike getjReply, the content is taken from the detail id the caller passes, not from the
     * reply's own reply_detail_id. Attachments are found through the ids listed in that detail's
     * detail_attachments column, not by reply id.
     */
    public JReply getRefReply(long rServerId, long dServerId) {
        SQLiteDatabase db = affairHelper.getReadableDatabase();
        String sql = "select  member_name, * from " + TopicDBOpenHelper.TABLE_TOPIC_REPLY
                + " INNER JOIN _topic_members on (member_topic_id= reply_topic_id and member_id = reply_uid) where reply_id=? ";
        String[] parameters = { String.valueOf(rServerId) };
        Cursor cursor = db.rawQuery(sql, parameters);
        JReply reply = null;
        try {
            if (cursor != null && cursor.moveToNext()) {
                reply = setInfo(cursor, db);
                reply = getReplyContent(db, reply, dServerId);
                String attachIds = reply.getRefAttchments();
                if (!Common.isNullOrEmpty(attachIds)) {
                    // Drops one leading comma before splitting. For example ",12, 15,," becomes
                    // "12, 15,,", split yields "12" and " 15" because Java drops trailing empty
                    // parts, and the loop produces "?,?" with arguments 12 and 15.
                    if (attachIds.startsWith(",")) {
                        attachIds = attachIds.substring(1, attachIds.length());
                    }
                    ArrayList<String> idArgs = new ArrayList<String>();
                    StringBuilder placeholders = new StringBuilder();
                    for (String id : attachIds.split(",")) {
                        String trimmedId = id.trim();
                        // Blank entries, such as the middle of "3,,4", add neither a placeholder
                        // nor an argument, so the placeholder count always equals idArgs.size().
                        if (trimmedId.length() == 0) {
                            continue;
                        }
                        if (placeholders.length() > 0) {
                            placeholders.append(",");
                        }
                        placeholders.append("?");
                        idArgs.add(trimmedId);
                    }
                    String attahSql = "select * from " + TopicDBOpenHelper.TABLE_TOPIC_ATTACH + " where attachment_id in"
                            + "( " + placeholders.toString() + " )";
                    Logger.iForTopic("z-------------r refattach=" + attahSql);
                    Cursor attchCursor = null;
                    try {
                        // The query runs only when at least one id survived. Otherwise attchCursor
                        // stays null and both attachment lists stay empty.
                        if (!idArgs.isEmpty()) {
                            attchCursor = db.rawQuery(attahSql, idArgs.toArray(new String[idArgs.size()]));
                        }
                        if (attchCursor != null) {
                            while (attchCursor.moveToNext()) {
                                AffairAttachment attach = AttachmentDaoImpl.getAttach(attchCursor);
                                // Type 1 goes to the file list; every other type, including
                                // unknown ones, goes to the image list.
                                if (attach.getType() == 1) {
                                    reply.filetList.add(attach);
                                } else {
                                    reply.imageList.add(attach);
                                }
                            }
                        }
                    } catch (Exception e) {
                    } finally {
                        DbUtils.closeCursor(attchCursor);
                    }
                }
            }
        } finally {
            DbUtils.closeCursor(cursor);
        }

        return reply;
    }

    /**
     * Shared by getReSendReply and getReplyByRServerId. It performs the same steps as
     * getDraftReplyByaid, but closes the cursor in finally so it is released even if mapping
     * throws.
     */
    private JReply getjReply(SQLiteDatabase db, String sql, String[] parameters) {
        Topic.log_write("java:ReplayDaoImpl.getjReply in");
        Cursor cursor = db.rawQuery(sql, parameters);
        JReply reply = null;
        try {
            if (cursor != null && cursor.moveToNext()) {
                reply = setInfo(cursor, db);
                reply = getReplyContent(db, reply, reply.getdServerId());
                if (reply.getAttachCount() > 0) {
                    reply = getReplyAttach(db, reply);
                }
            }
        } finally {
            DbUtils.closeCursor(cursor);
            Topic.log_write("java:ReplayDaoImpl.getjReply out");
        }

        return reply;
    }

    /**
     * Finds the newest reply in the topic that has a non-zero reply_id, has reply_sent other than
     * -2, and is visible to the current user. The details table is joined directly, so column 1
     * (detail_content) supplies the text without getReplyContent. No attachments or alter message
     * are loaded. When nothing matches, an empty JReply is returned, not null.
     */
    public JReply getLastCurrentUserReply(long topicid) {
        SQLiteDatabase db = affairHelper.getReadableDatabase();
        String sql = "select  m.member_name, d.detail_content,r.*"
                + "from _topic_replies r, _topic_members m, _topic_details d" + " where  r.reply_topic_id=? "
                + "  and m.member_topic_id= r.reply_topic_id and m.member_id = r.reply_uid "
                + " and r.[reply_detail_id]=d.[detail_id] and r.reply_id !=0  "
                + " and (r.reply_type !=2  or r.reply_uid = ?"
                + " or (',' || d.[detail_content]) like ?  ) and r.reply_sent!=-2 "
                + " order by r.reply_mtime desc limit 1";
        // Order matches the placeholders: topic id, current user id for the author test, then the
        // LIKE pattern.
        String[] parameters = { String.valueOf(topicid), String.valueOf(GlobalParamers.userId), "%," + GlobalParamers.userId + ":%" };
        Cursor cursor = null;
        JReply reply = new JReply();
        try {
            cursor = db.rawQuery(sql, parameters);
            if (cursor != null && cursor.moveToNext()) {
                reply = setInfo(cursor, db);
                reply.setContent(cursor.getString(1));
            }
        } finally {
            DbUtils.closeCursor(cursor);
        }

        return reply;
    }

    /**
     * Pages through a topic newest first, skipping reply tSeltRid and reply_sent -2 rows. limit
     * and offset are bound as text. getReplyList drops hidden type 2 replies after the SQL limit,
     * so a page can hold fewer than limit entries.
     */
    public ArrayList<JReply> getPartReply(long tServerId, int start, int tSeltRid, int limit) {
        StringBuilder selection = new StringBuilder();
        selection.append(" reply_topic_id=? and ").append("reply_id !=?  and ").append("reply_sent!=-2");
        String sql = "select  member_name, * from " + TopicDBOpenHelper.TABLE_TOPIC_REPLY
                + " INNER JOIN _topic_members on (member_topic_id= reply_topic_id and member_id = reply_uid) where "
                + selection.toString() + " order by reply_mtime desc limit ? offset ?";
        String[] parameters = { String.valueOf(tServerId), String.valueOf(tSeltRid), String.valueOf(limit),
                String.valueOf(start) };
        Logger.iForTopic("z----r tLocalId=" + tServerId + "tSeltRid=" + tSeltRid);
        return getReplyList(sql, parameters);
    }

    /**
     * Returns every reply modified after time, newest first, excluding the two given reply ids and
     * reply_sent -2 rows.
     */
    public ArrayList<JReply> getReplyByMtime(long tServerId, long time, int tSeltRid, int currentRid) {
        StringBuilder selection = new StringBuilder();
        selection.append(" reply_topic_id=? and ").append("reply_id !=?  and ").append("reply_id !=?  and ")
                .append("reply_mtime >?  and ").append("reply_sent!=-2");
        String sql = "select  member_name, * from " + TopicDBOpenHelper.TABLE_TOPIC_REPLY
                + " INNER JOIN _topic_members on (member_topic_id= reply_topic_id and member_id = reply_uid) where "
                + selection.toString() + "  order by reply_mtime desc ";
        String[] parameters = { String.valueOf(tServerId), String.valueOf(tSeltRid), String.valueOf(currentRid),
                String.valueOf(time) };
        Logger.iForTopic("z----r sql=" + sql);
        return getReplyList(sql, parameters);
    }

    /**
     * Mirror of getReplyByMtime for older replies, capped at 20 rows before the visibility filter,
     * newest first.
     */
    public ArrayList<JReply> getOldReplyByMtime(long tServerId, long time, int tSeltRid, int currentRid) {
        StringBuilder selection = new StringBuilder();
        selection.append(" reply_topic_id=? and ").append("reply_id !=?  and ").append("reply_id !=?  and ")
                .append("reply_mtime <?  and ").append("reply_sent!=-2");
        String sql = "select  member_name, * from " + TopicDBOpenHelper.TABLE_TOPIC_REPLY
                + " INNER JOIN _topic_members on (member_topic_id= reply_topic_id and member_id = reply_uid) where "
                + selection.toString() + "  order by reply_mtime desc limit 20";
        String[] parameters = { String.valueOf(tServerId), String.valueOf(tSeltRid), String.valueOf(currentRid),
                String.valueOf(time) };
        Logger.iForTopic("z----r sql=" + sql);
        return getReplyList(sql, parameters);
    }

    /**
     * Filters on the local reply_row_id being greater than rLocalId but still orders by
     * modification time, so rows come back in mtime order, not row order.
     */
    public ArrayList<JReply> getReplyByRid(long tServerId, long rLocalId, long tSeltRid, long currentRid) {
        StringBuilder selection = new StringBuilder();
        selection.append(" reply_topic_id=? and ").append("reply_id !=?  and ").append("reply_id !=?  and ")
                .append("reply_row_id >?  and ").append("reply_sent!=-2");
        String sql = "select  member_name, * from " + TopicDBOpenHelper.TABLE_TOPIC_REPLY
                + " INNER JOIN _topic_members on (member_topic_id= reply_topic_id and member_id = reply_uid) where "
                + selection.toString() + "  order by reply_mtime desc ";
        String[] parameters = { String.valueOf(tServerId), String.valueOf(tSeltRid), String.valueOf(currentRid),
                String.valueOf(rLocalId) };
        return getReplyList(sql, parameters);
    }

    /**
     * Runs any reply query whose columns setInfo can read, filling content and attachments for
     * each row and then applying the type 2 visibility rule. An exception ends the loop: it is
     * logged, and the replies collected so far are returned. The result is never null.
     */
    public ArrayList<JReply> getReplyList(String sql, String[] parameters) {
        Topic.log_write("java:ReplayDaoImpl.getReplyList in, sql:" + sql);
        SQLiteDatabase db = affairHelper.getReadableDatabase();
        ArrayList<JReply> replys = new ArrayList<JReply>();
        Cursor cursor = db.rawQuery(sql, parameters);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    JReply reply = setInfo(cursor, db);
                    reply = getReplyContent(db, reply, reply.getdServerId());
                    if (reply.getAttachCount() > 0) {
                        reply = getReplyAttach(db, reply);
                    }
                    // type 2 replies are only shown to their author or users mentioned in the content,
                    // which names them as "uid:name" entries separated by commas
                    if (reply.getuId() == GlobalParamers.userId || reply.getType() != 2 || (reply.getContent() != null && ("," + reply.getContent()).contains("," + GlobalParamers.userId + ":"))) {
                        replys.add(reply);
                    }
                }
            }
        } catch (Exception e) {
            Topic.log_write("java:ReplayDaoImpl.getReplyList throw exception, sql: " + sql);
        } finally {
            Topic.log_write("java:ReplayDaoImpl.getReplyList out, sql: " + sql);
            DbUtils.closeCursor(cursor);
        }
        return replys;
    }

    /**
     * The detail id is written into the SQL as a number. If no detail row exists, content and
     * referenced attachments stay unset.
     */
    private JReply getReplyContent(SQLiteDatabase db, JReply reply, long dServerId) {
        String sqlDetail = "select detail_content,detail_attachments from " + TopicDBOpenHelper.TABLE_TOPIC_DETAILS
                + " where detail_id=" + dServerId;
        Cursor curDetail = db.rawQuery(sqlDetail, null);
        if (curDetail != null && curDetail.moveToFirst()) {
            reply.setContent(curDetail.getString(0));
            reply.setRefAttchments(curDetail.getString(1));
            // For type 0 the content is parsed as JSON into AlterMsg. A parse failure is ignored,
            // leaving alterMsg unset while the raw content stays in place.
            if(reply.getType() == 0) { // alter msg 
                try {
                    AlterMsg altermsg = JSON.parseObject(reply.getContent(), AlterMsg.class);
                    reply.setAlterMsg(altermsg);
                } catch (Exception e) {
                }
            }
            
        }
        DbUtils.closeCursor(curDetail);

        return reply;
    }

    /**
     * Rows with a non-zero attachment_file_deluid are left out. For example, reply_sent 1 matches
     * on attachment_reply_id, while -1 or -2 match on attachment_reply_row_id.
     */
    private JReply getReplyAttach(SQLiteDatabase db, JReply reply) {
        String sqlAttach = "";
        if (reply.getSent() != -1 && reply.getSent() != -2) { // sent replies match by server id, local ones by row id
            sqlAttach = "select * from " + TopicDBOpenHelper.TABLE_TOPIC_ATTACH + " where attachment_reply_id="
                    + reply.getrServerId() + " and attachment_file_deluid==0 ";
        } else {
            sqlAttach = "select * from " + TopicDBOpenHelper.TABLE_TOPIC_ATTACH + " where attachment_reply_row_id="
                    + reply.getrLocalId() + " and attachment_file_deluid==0 ";
        }
        Cursor cursorAttach = db.rawQuery(sqlAttach, null);
        if (cursorAttach != null) {
            while (cursorAttach.moveToNext()) {
                AffairAttachment attach = AttachmentDaoImpl.getAttach(cursorAttach);
                if (attach.getType() == 1) {
                    reply.filetList.add(attach);
                } else {
                    reply.imageList.add(attach);
                }
            }
        }

        DbUtils.closeCursor(cursorAttach);
        return reply;
    }

    // get detail by reply
    public ArrayList<JDetail> getReplyDetails(int rServerId) {
        // Lists every detail attached to the reply, newest creation time first, each with its
        // attachments and author name.
        String sql = "select * from " + TopicDBOpenHelper.TABLE_TOPIC_DETAILS
                + " where detail_reply_id=? order by detail_ctime desc ";
        String[] parameters = { String.valueOf(rServerId) };
        return getDetaiList(sql, parameters);
    }

    /**
     * Errors while reading rows are swallowed, and the details mapped so far are returned; the
     * list is never null.
     */
    private ArrayList<JDetail> getDetaiList(String sql, String[] parameters) {
        SQLiteDatabase db = affairHelper.getReadableDatabase();
        ArrayList<JDetail> details = new ArrayList<JDetail>();
        Cursor cursor = db.rawQuery(sql, parameters);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    JDetail detail = getDetailInfo(cursor, db);
                    details.add(detail);
                }
            }
        } catch (Exception e) {
        } finally {
            DbUtils.closeCursor(cursor);
        }
        return details;
    }

    /**
     * Maps one detail row, then runs follow-up queries on the same database: one per listed
     * attachment id and one for the author's name.
     */
    private JDetail getDetailInfo(Cursor cursor, SQLiteDatabase db) {
        JDetail detail = new JDetail();

        detail.setAttachNames(cursor.getString(cursor.getColumnIndex("detail_attachments")));
        detail.setContent(cursor.getString(cursor.getColumnIndex("detail_content")));
        detail.setCreatTime(cursor.getLong(cursor.getColumnIndex("detail_ctime")));
        detail.setdLocalId(cursor.getLong(cursor.getColumnIndex("detail_row_id")));
        detail.setdServerId(cursor.getLong(cursor.getColumnIndex("detail_id")));
        detail.setrLocalId(cursor.getLong(cursor.getColumnIndex("detail_reply_row_id")));
        detail.setrServerId(cursor.getLong(cursor.getColumnIndex("detail_reply_id")));
        detail.setuId(cursor.getLong(cursor.getColumnIndex("detail_uid")));
        detail.settServerId(cursor.getLong(cursor.getColumnIndex("detail_topic_id")));
        detail.setSent(cursor.getInt(cursor.getColumnIndex("detail_sent")));

        if (!Common.isNullOrEmpty(detail.getAttachNames())) {
            // Each comma-separated entry is trimmed and looked up on its own. Only the first
            // matching row is used, and ids with no attachment row are skipped silently.
            String[] attchIds = detail.getAttachNames().split(",");
            for (String id : attchIds) {
                String sqlAttach = "select * from " + TopicDBOpenHelper.TABLE_TOPIC_ATTACH
                        + " where attachment_id=?";
                Cursor cursorAttach = db.rawQuery(sqlAttach, new String[] { id.trim() });
                if (cursorAttach != null && cursorAttach.moveToFirst()) {
                    AffairAttachment attach = AttachmentDaoImpl.getAttach(cursorAttach);
                    if (attach.getType() == 1) {
                        detail.filetList.add(attach);
                    } else {
                        detail.imageList.add(attach);
                    }
                }

                DbUtils.closeCursor(cursorAttach);
            }
        }

        // The name is matched on both member id and the detail's topic. If no member row exists,
        // the username stays unset.
        String sqlMember = "select member_name from " + TopicDBOpenHelper.TABLE_TOPIC_MEMBER
                + " where member_id=?  and member_topic_id = " + detail.gettServerId();
        String[] parameterMember = { String.valueOf(detail.getuId()) };
        Cursor cursorMember = db.rawQuery(sqlMember, parameterMember);
        if (cursorMember != null && cursorMember.moveToFirst()) {
            detail.setUsername(cursorMember.getString(0));
        }
        DbUtils.closeCursor(cursorMember);
        return detail;
    }

    /**
     * Takes the newest type 4 reply in the topic other than tSelId and returns a JDetail holding
     * its modification time as creation time and its author id, or null when there is none. The
     * name lookup matches member_id only, across all topics, and uses the first row found.
     */
    public JDetail getTopicTitleMInfo(int tServerId, long tSelId) {
        SQLiteDatabase db = affairHelper.getReadableDatabase();
        String sql = "select reply_mtime , reply_uid from " + TopicDBOpenHelper.TABLE_TOPIC_REPLY
                + " where reply_topic_id=? and reply_id !=? and reply_type=4 order by reply_mtime desc";
        String[] parameters = { String.valueOf(tServerId), String.valueOf(tSelId) };
        Cursor cursor = db.rawQuery(sql, parameters);
        JDetail detail = null;
        if (cursor != null && cursor.moveToNext()) {
            detail = new JDetail();
            detail.setCreatTime(cursor.getLong(0));
            detail.setuId(cursor.getLong(1));
            String sqlMember = "select member_name from " + TopicDBOpenHelper.TABLE_TOPIC_MEMBER
                    + " where member_id=? ";
            String[] parameterMember = { String.valueOf(detail.getuId()) };
            Cursor cursorMember = db.rawQuery(sqlMember, parameterMember);
            if (cursorMember != null && cursorMember.moveToFirst()) {
                detail.setUsername(cursorMember.getString(0));
            }
            DbUtils.closeCursor(cursorMember);
        }
        DbUtils.closeCursor(cursor);

        return detail;
    }

    /**
     * Returns an empty JDetail rather than null when no detail has this id.
     */
    public JDetail getSingleDetail(long dServerId) {
        SQLiteDatabase db = affairHelper.getReadableDatabase();
        String sql = "select * from " + TopicDBOpenHelper.TABLE_TOPIC_DETAILS + " where detail_id=? ";
        String[] parameters = { String.valueOf(dServerId) };
        Cursor cursor = db.rawQuery(sql, parameters);
        JDetail detail = new JDetail();
        if (cursor != null && cursor.moveToNext()) {
            detail = getDetailInfo(cursor, db);
        }
        DbUtils.closeCursor(cursor);
        return detail;
    }

    /**
     * True only when a row has this reply_id and a reply_mtime equal to the given value, which is
     * bound as the text of the double; for example, 1500.0 is sent as "1500.0".
     */
    public boolean getLastReply(int rServerId, double mtime) {
        String sql = "select * from " + "_topic_replies" + " where " + "reply_id" + " = ? and " + "reply_mtime"
                + " = ? ";
        String[] parameters = { String.valueOf(rServerId), String.valueOf(mtime) };
        boolean isSuccess = false;
        Cursor cursor = null;
        try {
            // Opening the database inside the try means a failure there is swallowed too, and the
            // method returns false.
            SQLiteDatabase db = affairHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, parameters);
            if (cursor != null && cursor.moveToNext()) {
                isSuccess = true;
            } else {
                isSuccess = false;
            }
        } catch (Exception e) {
        } finally {
            DbUtils.closeCursor(cursor);
        }
        return isSuccess;
    }
}
