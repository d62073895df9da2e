/*
 * Reads and updates topics in the per-user topic database with raw SQL and turns rows into
 * TopicSummary objects. Each query written here joins the topic table with _topic_members on the
 * member whose id equals topic_uid, so rows carry member_name. buildTopic then adds alert data
 * parsed from the content, avatar, jid and the last replier's name. queryTopic loads one topic
 * with its attachments, member names, last-edit details and reply count, while list queries go
 * through buildTopicList, which drops duplicates. The database sits in a static field that only
 * the constructor sets, so a TopicDao must exist before the static counters are called.
 */
package com.ixlerix.xinge.topic.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBXingeUser;
import com.ixlerix.connect.database.dbUtils.DbUtils;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.schedule.GlobalParamers;
import com.ixlerix.xinge.schedule.manager.UserInfoManger;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.topic.db.TopicDatabase;
import com.ixlerix.xinge.topic.model.AlterMsg;
import com.ixlerix.xinge.topic.model.TopicSummary;

import java.util.ArrayList;

/**
 * 通知dao
 * 
 */
public class TopicDao
{

    /**
     * Shared by all instances and by the static methods; each constructor call replaces it with
     * the database for the current GlobalParamers.userId, and before any construction it is null.
     */
    private static TopicDatabase topicDatabase;

    public TopicDao(Context context)
    {
        if (GlobalParamers.userId == 0) GlobalParamers.userId = UserInfoManger.getUserInfo(context);
        // TopicDatabase.getInstance is keyed by the user id, which is why the id is resolved
        // first.
        topicDatabase = TopicDatabase.getInstance(context, GlobalParamers.userId);
    }


    private TopicSummary buildTopic(Cursor c, Context context)
    {
        return buildTopic(c, context, true);
    }

    /**
     * Maps one joined row onto a TopicSummary by column name, so the cursor must contain every
     * topic_* column read below plus member_name.
     */
    private TopicSummary buildTopic(Cursor c, Context context, boolean needAttachName)
    {
        TopicSummary topic = new TopicSummary();
        topic.setAttachCount(c.getInt(c.getColumnIndex("topic_attachment_count")));
        topic.setChangCount(c.getLong(c.getColumnIndex("topic_chg_count")));
        topic.setContent(c.getString(c.getColumnIndex("topic_content")));
        topic.setCreatTime(c.getLong(c.getColumnIndex("topic_ctime")));
        topic.setLastModifyUid(c.getLong(c.getColumnIndex("topic_last_modify_uid")));
        topic.setLastReplyAttachCount(c.getInt(c.getColumnIndex("topic_last_reply_attachment_count")));
        topic.setMemberCount(c.getInt(c.getColumnIndex("topic_member_count")));
        topic.setLastReplyContent(c.getString(c.getColumnIndex("topic_last_reply_content")));
        topic.setReadCount(c.getLong(c.getColumnIndex("topic_read_count")));
        topic.setReplyId(c.getLong(c.getColumnIndex("topic_reply_id")));
        topic.setSent(c.getInt(c.getColumnIndex("topic_sent")));
        topic.setStatus(c.getInt(c.getColumnIndex("topic_status")));
        topic.setTitle(c.getString(c.getColumnIndex("topic_title")));
        topic.setTop(c.getInt(c.getColumnIndex("topic_top")));
        topic.setuId(c.getInt(c.getColumnIndex("topic_uid")));
        topic.settLocalId(c.getLong(c.getColumnIndex("topic_row_id")));
        topic.settServerId(c.getLong(c.getColumnIndex("topic_id")));
        topic.setUnReadNum(c.getInt(c.getColumnIndex("topic_unread_num")));
        topic.setReadTime(c.getLong(c.getColumnIndex("topic_read_time")));
        topic.setLastReplyUid(c.getLong(c.getColumnIndex("topic_last_reply_uid")));
        topic.setModifyTime(c.getLong(c.getColumnIndex("topic_mtime")));
        topic.setReplies(c.getInt(c.getColumnIndex("topic_local_reply_count")));
        topic.setReplySent(c.getInt(c.getColumnIndex("topic_last_reply_sent")));
        topic.setLastReplyType(c.getInt(c.getColumnIndex("topic_last_reply_type")));
        topic.setLastReplyTime(c.getLong(c.getColumnIndex("topic_last_reply_mtime")));
        topic.setUsername(c.getString(c.getColumnIndex("member_name")));

        // The uid used for the jid and avatar below is topic_uid, not the last reply uid.
        int lastUid = topic.getuId();
        try
        {
            // The content is tried as JSON for an AlterMsg; text that does not parse leaves the
            // alert message unset, and the exception is ignored.
            topic.setAlterMsg(JSON.parseObject(topic.getContent(), AlterMsg.class));
        }
        catch (Exception e)
        {}

        // The IM user record is used when one exists; otherwise ImUtils builds the jid from the
        // uid and the avatar comes from the organization member DAO.
        DBXingeUser dbXingeUser = ImDbFacade.getXingeUserByUid(String.valueOf(lastUid));
        if (dbXingeUser != null)
        {
            topic.setImageUrl(dbXingeUser.getPhotoUrl());
            topic.setJid(dbXingeUser.getJid());
        }
        else
        {
            topic.setJid(ImUtils.uid2jid(lastUid));
            topic.setImageUrl(com.ixlerix.xinge.organization.db.dao.MemberDao.getInstance().getMemberAvatar(context, lastUid + ""));
        }

        // Name of the last replier, looked up by the last reply uid within this topic's server id.
        topic.setLastRuserName(MemberDao.getMemberName(topic.getLastReplyUid(), topic.gettServerId()));
        return topic;
    }


    /**
     * Builds at most one topic from the first row of sql and returns null when there is none. The
     * first cursor is closed before the extra queries because the variable is reused for each one.
     * Attachments, member names, last-edit data and reply count are filled only for a found row.
     */
    private TopicSummary queryTopic(String sql, String[] selections, Context context)
    {
        TopicSummary result = null;
        SQLiteDatabase database = topicDatabase.getReadableDatabase();
        Cursor cursor = database.rawQuery(sql, selections);
        if (cursor != null && cursor.moveToFirst())
        {
            result = buildTopicBase(cursor, context);
            DbUtils.closeCursor(cursor);
            String attachSql = null;
            String[] selection = null;
            if (result.getAttachCount() > 0)
            {
                // Topics with sent -1 or -2 take attachments keyed by the local reply row found
                // through reply_topic_row_id; all others look them up by server reply id. If no
                // reply row exists, topicReplyId stays 0 and the query matches
                // attachment_reply_row_id=0.
                if (result.getSent() == -1 || result.getSent() == -2)
                {
                    cursor = database.rawQuery("select reply_row_id from "
                        + TopicDatabase.replyTable + " where  reply_topic_row_id=?",
                        new String[] { String.valueOf(result.gettLocalId()) });
                    int topicReplyId = 0;
                    if (cursor != null && cursor.moveToFirst())
                    {
                        topicReplyId = cursor.getInt(0);
                    }
                    DbUtils.closeCursor(cursor);
                    attachSql =
                        "select * from " + TopicDatabase.attachmentTable
                            + " where attachment_reply_row_id=? and attachment_file_deluid=0 ";
                    selection = new String[] { String.valueOf(topicReplyId) };
                }
                else
                {
                    attachSql =
                        "select * from " + TopicDatabase.attachmentTable
                            + " where attachment_reply_id=? and attachment_file_deluid=0 ";
                    selection = new String[] { String.valueOf(result.getReplyId()) };
                }
                // Both branches keep only rows with attachment_file_deluid equal to 0.
                cursor = database.rawQuery(attachSql, selection);
                if (cursor != null)
                {
                    while (cursor.moveToNext())
                    {
                        AffairAttachment a = AttachmentDao.getAttach(cursor);

                        // type 1 marks an attachment of a draft
                        if (a.getType() == 1)
                        {
                            result.draftAttachments.add(a);
                        }
                        else
                        {
                            result.attachments.add(a);
                        }
                    }
                }
                DbUtils.closeCursor(cursor);

            }
            // Up to 6 other members' names joined by 、, leaving out the topic_uid member.
            result.setMemberName(queryMemberNames(database, result.gettServerId(), result.getuId(), 6));
            try
            {
                // Edit details are read only when the change count is positive. They give the last
                // modifier's name and the newest detail_ctime for the reply id, taken from the
                // first row of the descending sort. Any failure here is swallowed, so the topic is
                // still returned.
                if (result.getChangCount() > 0)
                {
                    result.setLastModifyName(MemberDao.getMemberName(result.getLastModifyUid(), result.gettServerId()));
                    cursor =
                        database.rawQuery("select detail_ctime from "
                            + TopicDatabase.detailTable + " where detail_reply_id=? order by detail_ctime desc ",
                            new String[] { String.valueOf(result.getReplyId()) });
                    if (cursor != null && cursor.moveToFirst())
                    {
                        result.setLastModifyTime(cursor.getLong(0));
                    }
                    DbUtils.closeCursor(cursor);
                }
            }
            catch (Exception e)
            {}

            // Overwrites the topic_read_count value set by buildTopic with ReplyDao's count for
            // the server id.
            result.setReadCount(new ReplyDao(context).getReplyCount(result
                .gettServerId()));
        }
        else
        {
            DbUtils.closeCursor(cursor);
        }
        return result;
    }

    /**
     * Joins member_name values for one topic, highest member_id first, skipping muid and rows with
     * member_del_flag set, at most size names. Example: rows A and B give "A、B", since each name
     * gets a trailing 、 and the last one is cut off. Any exception yields an empty string.
     */
    private String queryMemberNames(SQLiteDatabase database, long topicServerId, int muid, int size)
    {
        String names = "";
        try
        {
            Cursor cursor =
                database.rawQuery("select member_name from "
                    + TopicDatabase.memberTable
                    + " where member_topic_id=? and member_del_flag=0 and member_id != ? order by member_id desc limit ?",
                    new String[] { String.valueOf(topicServerId), String.valueOf(muid), String.valueOf(size) });
            StringBuilder b = new StringBuilder();
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    b.append(cursor.getString(0)).append("、");
                }
                if (b.length() > 0)
                {
                    b.replace(b.lastIndexOf("、"), b.length(), "");
                }
                DbUtils.closeCursor(cursor);
            }
            names = b.toString();
        }
        catch (Exception e)
        {}
        return names;
    }

    private TopicSummary buildTopicBase(Cursor c, Context context)
    {
        // Same mapping with needAttachName false; used by queryTopic, which loads attachments
        // itself.
        return buildTopic(c, context, false);
    }

    /**
     * Builds every row and closes the cursor, and a null cursor gives an empty list. contains
     * relies on TopicSummary.equals, so repeated rows, such as one topic matched through several
     * attachments, are kept once, at the cost of a linear scan per row.
     */
    private ArrayList<TopicSummary> buildTopicList(Cursor c, Context context)
    {
        ArrayList<TopicSummary> list = new ArrayList<TopicSummary>();
        if (c != null)
        {
            while (c.moveToNext())
            {
                TopicSummary topic = buildTopic(c, context);
                if (!list.contains(topic))
                {
                    list.add(topic);
                }
            }
            DbUtils.closeCursor(c);
        }
        return list;
    }

    /**
     * Sums topic_unread_num over all topics. topicDatabase must already be set by a constructor,
     * and if the first handle is not open a second one is requested. Errors while reading the
     * result are logged and leave the count at 0.
     */
    public static int getUnreadCount()
    {
        int unReadCount = 0;
        SQLiteDatabase database = topicDatabase.getReadableDatabase();
        if (!database.isOpen())
        {
            database = topicDatabase.getReadableDatabase();
        }
        Cursor c = database.rawQuery("select sum(topic_unread_num) from " + TopicDatabase.topicTable, null);
        try
        {
            if (c != null && c.moveToFirst())
            {
                unReadCount = c.getInt(0);
            }
        }
        catch (Exception e)
        {
            Logger.iForTopic("getUnreadCountException=");
            e.printStackTrace();

        }
        finally
        {
            DbUtils.closeCursor(c);
        }
        Logger.iForTopic("getUnreadCount=" + unReadCount);
        return unReadCount;
    }

    /**
     * True only when the settings row topic_list_new exists with val 0; a missing row or a read
     * error gives false. The finally block closes the cursor even on the early return.
     */
    public static boolean isFirstGetTopics()
    {
        SQLiteDatabase db = topicDatabase.getReadableDatabase();
        if (!db.isOpen())
        {
            db = topicDatabase.getReadableDatabase();
        }
        Cursor c = db.rawQuery("select val from " + TopicDatabase.settingsTable
                               + " where  name = 'topic_list_new' ", null);
        try
        {
            if (c != null && c.moveToFirst())
            {
                return c.getInt(0) == 0;
            }
        }
        catch (Exception e)
        {
            Logger.iForTopic("getUnreadCountException=");
            e.printStackTrace();

        }
        finally
        {
            DbUtils.closeCursor(c);
        }
        return false;
    }

    /**
     * 删除数据
     */
    public void deleteAllData()
    {
        // Acts on the database of the user resolved by the most recent constructor call.
        topicDatabase.deleteAllData();
    }

    /**
     * <h3>
     * 查询草稿信息
     * </h3>
     * 
     * @param rid
     * @return
     */
    public synchronized TopicSummary getDraftTopicByLocalid(int rid, Context context)
    {
        // Looks up by local topic_row_id; the INNER JOIN drops a topic with no member row for its
        // topic_uid, which then comes back as null.
        String sql =
            "select member_name, * from " + TopicDatabase.topicTable
                + " INNER JOIN _topic_members on (member_topic_row_id= topic_row_id and member_id = topic_uid) where topic_row_id=?";
        return queryTopic(sql, new String[] { String.valueOf(rid) }, context);
    }

    /**
     * 查询部分成员的名字
     * 
     * @param offset
     * @param limit
     * @return
     */
    public ArrayList<TopicSummary> getPartTopicMemberNames(int offset, int limit, Context context)
    {
        // The case expression picks the sort key top1. When topic_top is positive and earlier than
        // topic_mtime the test is 1 and topic_mtime is used; otherwise topic_top is used. Example:
        // top 0 gives 0, so such topics sort after all others; top 200 with mtime 100 gives 200;
        // top 50 with mtime 100 gives 100. Ties order by last reply time, newest first.
        String sql =
            "select member_name, a.*, case (a.topic_top > 0 and a.topic_top < a.topic_mtime) when 0  then a.topic_top else a.topic_mtime end  as top1  from "
                + TopicDatabase.topicTable
                + " as a  INNER JOIN _topic_members on (member_topic_row_id= topic_row_id and member_id = topic_uid)  order by top1 desc, a.topic_last_reply_mtime desc  limit ? offset ?";
        String[] params =
            new String[] { String.valueOf(limit), String.valueOf(offset) };
        SQLiteDatabase db = topicDatabase.getReadableDatabase();
        ArrayList<TopicSummary> list = new ArrayList<TopicSummary>();
        Cursor c = db.rawQuery(sql, params);
        if (c != null)
        {
            while (c.moveToNext())
            {
                TopicSummary topic = buildTopic(c, context);
                // The last-reply text is replaced by up to 40 member names, and unread count,
                // reply type and reply attachment count are zeroed before the duplicate check.
                topic.setLastReplyContent(queryMemberNames(db, topic.gettServerId(), topic.getuId(), 40));
                topic.setUnReadNum(0);
                topic.setLastReplyType(0);
                topic.setLastReplyAttachCount(0);
                if (!list.contains(topic))
                {
                    list.add(topic);
                }
            }
            DbUtils.closeCursor(c);
        }
        return list;
    }

    /**
     * @param offset
     * @param limit
     * @return
     */
    public ArrayList<TopicSummary> getPartTopics(int offset, int limit, Context context)
    {
        String sql =
            "select member_name, a.*, case (a.topic_top > 0 and a.topic_top < a.topic_mtime) when 0  then a.topic_top else a.topic_mtime end  as top1  from "
                + TopicDatabase.topicTable
                + " as a  INNER JOIN _topic_members on (member_topic_row_id= topic_row_id and member_id = topic_uid)  order by top1 desc, a.topic_last_reply_mtime desc  limit ? offset ?";
        // Same ordering as getPartTopicMemberNames; limit is bound before offset to match the
        // order of the placeholders.
        String[] params =
            new String[] { String.valueOf(limit), String.valueOf(offset) };
        return getTopicList(sql, params, context);
    }


    /**
     * 根据内容搜索消息
     * 
     * @param keys
     * @return
     */
    public ArrayList<TopicSummary> getSeachTopics(String keys, Context context)
    {
        String sql =
            "select member_name, t.* from " + TopicDatabase.topicTable
                + " t  INNER JOIN _topic_members on (member_topic_row_id= topic_row_id and member_id = topic_uid)  left join  "
                + TopicDatabase.attachmentTable
                + " a on t.[topic_id] = a.[attachment_topic_id]  where  (t.[topic_title] like ?  or a.[attachment_file_name] like ? ) order by topic_mtime desc";
        // Both placeholders get %keys%, so the text matches anywhere in the title or in an
        // attachment file name, and % or _ inside keys act as LIKE wildcards. The LEFT JOIN keeps
        // topics without attachments but yields one row per attachment, which buildTopicList
        // collapses.
        String[] params = new String[] { "%" + keys + "%", "%" + keys + "%" };
        return getTopicList(sql, params, context);
    }

    /**
     * 查询记录 为了监测详情中删改
     * 
     * @param topicServerId
     * @return
     */
    public synchronized TopicSummary getTopicByServerid(long topicServerId, Context context)
    {
        // Same as the draft lookup but keyed by the server topic_id.
        String sql =
            "select member_name, * from " + TopicDatabase.topicTable
                + " INNER JOIN _topic_members on (member_topic_row_id= topic_row_id and member_id = topic_uid) where topic_id=?";
        return queryTopic(sql, new String[] { String.valueOf(topicServerId) }, context);
    }

    /**
     * 直接拿到返回的数据
     * 
     * @param sql
     * @param selection
     * @return
     */
    public ArrayList<TopicSummary> getTopicList(String sql, String[] selection, Context context)
    {
        // sql must return every column buildTopic reads, including member_name.
        SQLiteDatabase db = topicDatabase.getReadableDatabase();
        Cursor c = db.rawQuery(sql, selection);
        return buildTopicList(c, context);
    }

    /**
     * 置顶消息
     * 
     * @param localRowId
     * @param time
     * @return
     */
    public int setTopicToTop(long localRowId, long time)
    {
        SQLiteDatabase database = topicDatabase.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // topic_top holds the given time; with the list ordering above, a time of 0 gives top1 =
        // 0. Returns the number of rows updated, 0 when the row id is absent.
        cv.put("topic_top", time);
        return database.update(TopicDatabase.topicTable, cv, "topic_row_id=?", new String[] { String.valueOf(localRowId) });
    }

    /**
     * 设置该消息为已读
     * 
     * @param serverid
     */
    public void setUnreadNum(long serverid)
    {
        SQLiteDatabase db = topicDatabase.getReadableDatabase();
        // Clears the unread count for the server id only when the handle is open; otherwise
        // nothing is written.
        if (db.isOpen())
        {
            ContentValues cv = new ContentValues();
            cv.put("topic_unread_num", 0);
            db.update(TopicDatabase.topicTable, cv, "topic_id=?", new String[] { String.valueOf(serverid) });
        }
    }

}
