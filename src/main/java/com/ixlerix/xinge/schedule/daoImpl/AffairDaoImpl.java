/*
 * Stores and reads affair records in a per-user SQLite database, mapping Affair objects to rows of
 * the affairs table and back. The constructor makes sure GlobalParamers.userId is loaded and takes
 * the helper for that user, which every method then uses. Writes fill ContentValues and key
 * updates and deletes on the aid column. Reads run raw SQL and turn rows into Affair objects,
 * mostly through setAffairData. Type 2 rows are schedules. Several queries also require status 2
 * and sent 2 or 3, and they compare abs() of the times because a negative start time marks an
 * all-day entry.
 */
package com.ixlerix.xinge.schedule.daoImpl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlerix.xinge.schedule.GlobalParamers;
import com.ixlerix.xinge.schedule.dao.AffairDao;
import com.ixlerix.xinge.schedule.db.AffairDBOpenHelper;
import com.ixlerix.xinge.schedule.manager.UserInfoManger;
import com.ixlerix.xinge.schedule.model.Affair;

import java.util.ArrayList;

/**
 * 事务的数据库操作实现类
 */
public class AffairDaoImpl
{
    /**
     * 数据库helper
     */
    private AffairDBOpenHelper affairHelper;

    /**
     * Main table, one row per affair. aid is the key used by every update and delete here, while
     * affair_id is a separate id copied from the Affair object on insert.
     */
    private String TABLE_NAME = "affairs";

    /**
     * Joined on aid in getSeachAffairs so that attachment file names can match a search.
     */
    private String TABLE_ATTACH_NAME = "attachments";

    private String TABLE_REPLY_NAME = "replies";

    /**
     * 构造函数
     * 
     * @param context
     *            当前上下文
     */
    public AffairDaoImpl(Context context)
    {
        // Zero means the id has not been loaded yet, so it is read once and kept in the shared
        // static for later instances.
        if (GlobalParamers.userId == 0)
        {
        	GlobalParamers.userId = UserInfoManger.getUserInfo(context);
        }
       
        // The helper is obtained per user id, so it must come after the id is resolved above;
        // otherwise it would be keyed by zero.
        affairHelper = AffairDBOpenHelper.getInstance(context,
                GlobalParamers.userId);
    }

    /**
     * 保存单个事务
     * 
     * @param affair
     *            事务对象
     * @return 如果成功返回事务ID, 否则返回-1
     */
    public long addAffair(Affair affair)
    {
        // aid is not put into the values, so the row key comes from the insert, which returns the
        // new row id or -1 on failure.
        SQLiteDatabase db = affairHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("affair_id", affair.getAffairId());
        values.put("title", affair.getTitle());
        values.put("content", affair.getContent());
        values.put("keywords", affair.getKeywords());
        values.put("type", affair.getType());
        // Start and end are stored as longs; a negative value is later read back as an all-day
        // marker.
        values.put("starttime", affair.getStarttimeLong());
        values.put("endtime", affair.getEndtimeLong());
        values.put("completed", affair.getCompleted());
        values.put("reminder", affair.getReminder());
        values.put("acceptors", affair.getAcceptors());
        values.put("members", affair.getMembers());
        values.put("published", affair.getPublishedLong());
        values.put("modified", affair.getModifiedLong());
        values.put("user_id", affair.getUserId());
        values.put("user_name", affair.getUsername());
        values.put("attachments", affair.getAttachments());
        values.put("replies", affair.getReplies());
        values.put("last_reply_rid", affair.getLastRepliedId());
        values.put("mnames", affair.getMemberNames());
        // The read flag goes into the status column. getUnreadCount treats status 0 as unread, and
        // the schedule queries require status 2.
        values.put("status", affair.getRead());
        values.put("top", affair.getTop());
        values.put("sent", affair.getSend());
        values.put("location", affair.getLocation());
        long aid = db.insert(TABLE_NAME, null, values);
        return aid;
    }

    /**
     * 返回日程总数
     * 
     * @return
     */
    public int getTotalNumber()
    {
        SQLiteDatabase db = affairHelper.getReadableDatabase();
        // Polls every 10 ms until no thread holds the database lock. An interrupt is only printed,
        // and the loop keeps waiting.
        while (db.isDbLockedByOtherThreads() || db.isDbLockedByCurrentThread())
        {
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        int total = 0;
        // The total is the cursor's row count over the selected ids, not an SQL count().
        String sqlStr = "select affair_id from " + TABLE_NAME
                + " where type=2";
        Cursor cursor = db.rawQuery(sqlStr, null);
        if (cursor != null)
        {
            total = cursor.getCount();
        }
        closeCursor(cursor);
        return total;
    }

    /**
     * 获取指定时间内的事务
     * 
     * @param startdate
     *            开始时间
     * @param enddate
     *            结束时间
     * @return 事务列表
     */
    public ArrayList<Affair> getAffairsByDate(long startdate, long enddate)
    {
        ArrayList<Affair> infos = null;
        SQLiteDatabase db = affairHelper.getReadableDatabase();
        // Overlap test: a schedule is kept when it starts before enddate and ends after startdate.
        // abs() lets all-day rows with negative times compare by magnitude. Example: with
        // startdate 100 and enddate 200, a row with start -150 and end -250 gives 150 < 200 and
        // 250 > 100, so it is returned.
        String sql = "select aid,title,starttime,endtime from " + TABLE_NAME
                + " where type = 2 and status==2 and (sent=2 or sent=3) "
                + "and  (abs(starttime)  < " + enddate + " and abs(endtime) >"
                + startdate + ")" + "order by starttime asc ";

        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null)
        {
            // The list is null only when rawQuery gave no cursor; no matching rows yields an empty
            // list.
            infos = new ArrayList<Affair>();
            while (cursor.moveToNext())
            {
                Affair affair = new Affair();
                affair.setAid(cursor.getInt(0));
                affair.setTitle(cursor.getString(1));
                affair.setStarttimeLong(cursor.getLong(2));
                affair.setEndtimeLong(cursor.getLong(3));
                // Only the start sign is checked here. The times stay negative on the object.
                if (affair.getStarttimeLong() < 0)
                {
                    affair.setAllDay(true);
                    affair.setStarttimeLong((affair.getStarttimeLong()));
                    affair.setEndtimeLong((affair.getEndtimeLong()));
                }
                infos.add(affair);
            }
        }
        closeCursor(cursor);
        return infos;
    }

    /**
     * 根据输入页数和页大小获取事务列表
     * 
     * @param start
     *            页数
     * @param counts
     *            页大小
     * @return 事务列表
     */
    public ArrayList<Affair> getAffairList(int start, int counts)
    {
        // top1 is the sort key. When top > 0 and top < modified, the case value is 1 and top1 =
        // modified; otherwise top1 = top. Example: top 0 and modified 500 give 0; top 600 and
        // modified 500 give 600; top 400 and modified 500 give 500. Unpinned rows, with top 0 or
        // less, therefore sort after pinned ones, and ties fall back to modified desc.
        String sql = "select a.*, case (a.top > 0 and a.top < a.modified) "
                + "when 0  then a.top else a.modified end  as top1  from "
                + TABLE_NAME + " as a where a.type=2 "
                + "order by top1 desc, a.modified desc  " + "limit ? offset ?";
        // Order matches the placeholders: LIMIT takes counts and OFFSET takes start, so start is a
        // row offset. Example: start 20 and counts 10 return rows 21 to 30.
        String[] parameters =
        {
                String.valueOf(counts), String.valueOf(start)
        };

        return getAffairs(sql, parameters);
    }

    /**
     * 根据条件查询符合条件的事务
     * 
     * @param condition
     *            关键字
     * @return 头事务列表
     */
    public ArrayList<Affair> getSeachAffairs(String condition)
    {
        // The left join keeps affairs with no attachments. An affair with several attachments
        // yields one row per attachment; getAffairs drops the repeats.
        String sql = "select t.* from " + TABLE_NAME
                + " t left join  " + TABLE_ATTACH_NAME
                + " a on t.[aid] = a.[aid] "
                + " where  (t.[title] like ? or t.[mnames] like ? "
                + "or t.[user_name] like ? or a.[filename] like ? )" +
                " and t.type=2 order by modified desc";
        // The same term fills all four placeholders. Any % or _ inside condition acts as a LIKE
        // wildcard.
        String[] parameters =
        { "%" + condition + "%", "%" + condition + "%",
                "%" + condition + "%", "%" + condition + "%" };

        return getAffairs(sql, parameters);
    }

    /**
     * 返回符合条件的事务列表
     * 
     * @param sql
     *            执行的sql语句
     * @param parameters
     *            条件参数
     * @return 事务列表
     */
    public ArrayList<Affair> getAffairs(String sql, String[] parameters)
    {
        // Always returns a list, possibly empty, never null.
        SQLiteDatabase db = affairHelper.getReadableDatabase();
        ArrayList<Affair> infos = new ArrayList<Affair>();
        Cursor cursor = db.rawQuery(sql, parameters);
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                Affair affair = setAffairData(db, cursor, true);
                // contains scans the whole list with Affair.equals, so removing duplicates costs
                // time quadratic in the row count.
                if (!infos.contains(affair))
                {
                    infos.add(affair);
                }
            }
            closeCursor(cursor);
        }

        return infos;
    }

    /**
     * 更新数据
     * 
     * @param affair
     *            事务对象
     * @return 受影响的行数
     */
    public int updateAffair(Affair affair)
    {
        SQLiteDatabase db = affairHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        // Which time fields are written depends on the type. Type 1 writes endtime and completed.
        // Type 2 also writes starttime, location and reminder. Any other type writes only the
        // common fields below.
        switch (affair.getType())
        {
            case 1:
                values.put("endtime", affair.getEndtimeLong());
                values.put("completed", affair.getCompleted());
                break;
            case 2:
                values.put("starttime", affair.getStarttimeLong());
                values.put("location", affair.getLocation());
                values.put("endtime", affair.getEndtimeLong());
                values.put("completed", affair.getCompleted());
                values.put("reminder", affair.getReminder());
                break;
            default:
                break;
        }
        // These fields are written for every type.
        values.put("title", affair.getTitle());

        values.put("members", affair.getMembers());
        values.put("mnames", affair.getMemberNames());
        values.put("modified", affair.getModifiedLong());
        // Returns the number of rows changed, which is 0 when no row has this aid.
        int code = db.update(TABLE_NAME, values, "aid=?",
                new String[]
                { String.valueOf(affair.getAid()) });
        return code;
    }

    /**
     * 设置或者取消置顶
     * 
     * @param aId
     *            事务Id
     * @param time
     *            当前时间
     * @return 受影响的行数
     */
    public int setTopAffair(long aId, long time)
    {
        SQLiteDatabase db = affairHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Any time value is stored as is. Passing 0 makes top1 zero in getAffairList, which sorts
        // the row below pinned ones.
        values.put("top", time);
        int code = db.update(TABLE_NAME, values, "aid=?",
                new String[]
                { String.valueOf(aId) });
        return code;
    }

    /**
     * 删除事务、成员、回复附件
     * 
     * @param aId
     *            事务Id
     */
    public void deleteAffair(final long aId)
    {
        SQLiteDatabase db = affairHelper.getWritableDatabase();
        // All four deletes run in one transaction. If any of them throws, endTransaction runs
        // without the success mark and the deletes are rolled back.
        db.beginTransaction();
        try
        {
            db.delete("affairs", "aid=?", new String[]
            { String.valueOf(aId) });
            db.delete("members", "aid=?", new String[]
            { String.valueOf(aId) });
            db.delete("replies", "aid=?", new String[]
            { String.valueOf(aId) });
            db.delete("attachments", "aid=?", new String[]
            { String.valueOf(aId) });
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
        // Closes the database after the transaction has ended.
        db.close();
    }

    /**
     * 按照条件查询事务
     * 
     * @param startdate
     *            开始时间
     * @return 符合条件的事务列表
     */
    public ArrayList<Affair> getAffairsByRemind(final long startdate)
    {
        SQLiteDatabase db = affairHelper.getReadableDatabase();
        // Same 10 ms lock polling as in getTotalNumber.
        while (db.isDbLockedByOtherThreads() || db.isDbLockedByCurrentThread())
        {
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        ArrayList<Affair> infos = new ArrayList<Affair>();
        // Selects schedules starting at or after startdate (by absolute value) whose reminder
        // string is neither empty nor "[]", with the same status and sent filters as the date
        // queries.
        String sql = "select aid, title,content,starttime,reminder,location from "
                + TABLE_NAME
                + " "
                + "where type ='2'"
                + "and abs(starttime) >= "
                + startdate
                + " and (sent=3 or sent=2) and reminder !='[]'"
                + "and reminder !='' and status ==2 ";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null)
        {
            try
            {
                while (cursor.moveToNext())
                {
                    Affair affair = new Affair();
                    affair.setAid(cursor.getInt(0));
                    affair.setTitle(cursor.getString(1));
                    affair.setContent(cursor.getString(2));
                    affair.setStarttimeLong(cursor.getLong(3));
                    if (affair.getStarttimeLong() < 0)
                    {
                        affair.setAllDay(true);
                        affair.setStarttimeLong((affair.getStarttimeLong()));
                    }
                    affair.setReminder_Repeat(cursor.getString(4));
                    // Parsing is called only after the raw reminder string has been set on the
                    // object.
                    affair.parseRemind_Repeat();
                    affair.setLocation(cursor.getString(5));
                    infos.add(affair);
                }
            }
            finally
            {
                // The finally block closes the cursor even if building an Affair throws.
                closeCursor(cursor);
            }
        }
        return infos;
    }

    /**
     * 关闭游标
     * 
     * @param cursor
     *            待关闭的游标
     */
    private void closeCursor(final Cursor cursor)
    {
        if (cursor != null)
        {
            cursor.close();
        }
    }

    /**
     * 获取单个事务
     * 
     * @param aId
     *            事务Id
     * @return Affair
     */
    public Affair getAffairsByAid(final int aId)
    {
        SQLiteDatabase db = affairHelper.getReadableDatabase();
        String sqlStr = "select * from " + TABLE_NAME + " where aid=?";
        String[] parameter = new String[]
        { String.valueOf(aId) };
        Cursor cursor = db.rawQuery(sqlStr, parameter);
        Affair affair = null;
        // moveToFirst is false for an empty result, so a missing aid returns null.
        if (null != cursor && cursor.moveToFirst())
        {
            affair = setAffairData(db, cursor, false);
        }
        closeCursor(cursor);
        return affair;

    }

    /**
     * 获取单个事务
     * 
     * @param affairid
     *            事务affair_id
     * @return Affair
     */
    public Affair getAffairsByAffairId(final int affairid)
    {
        SQLiteDatabase db = affairHelper.getReadableDatabase();
        // Looks up by affair_id instead of aid; only the first matching row is used.
        String sqlStr = "select * from " + TABLE_NAME + " where affair_id=?";
        String[] parameter = new String[]
        { String.valueOf(affairid) };
        Cursor cursor = db.rawQuery(sqlStr, parameter);
        Affair affair = null;
        if (null != cursor && cursor.moveToFirst())
        {
            affair = setAffairData(db, cursor, false);
        }
        closeCursor(cursor);
        return affair;
    }

    /**
     * 设置事务对象
     * 
     * @param db
     *            数据库
     * @param cursor
     *            游标
     * @param isNotInDetail
     *            是否用于列表而非详情
     * @return 事务
     */
    private Affair setAffairData(SQLiteDatabase db, Cursor cursor,
            boolean isNotInDetail)
    {
        // Columns are found by name, so this works for select * and for a.* plus the extra top1
        // column.
        Affair affair = new Affair();
        affair.setAid(cursor
                .getInt(cursor
                        .getColumnIndex("aid")));
        affair.setAffairId(cursor.getLong(cursor
                .getColumnIndex("affair_id")));
        affair.setTitle(cursor
                .getString(cursor
                        .getColumnIndex("title")));
        affair.setContent(cursor.getString(cursor
                .getColumnIndex("content")));
        affair.setKeywords(cursor.getString(cursor
                .getColumnIndex("keywords")));
        affair.setType(cursor.getInt(cursor
                .getColumnIndex("type")));
        // Both times are read into locals first, so that the all-day flag can be derived from them
        // before they are set.
        long starttime = cursor
                .getLong(cursor
                        .getColumnIndex("starttime"));
        long endTime = cursor
                .getLong(cursor
                        .getColumnIndex("endtime"));

        affair.setCompleted(cursor
                .getInt(cursor
                        .getColumnIndex("completed")));
        affair.setReminder_Repeat(cursor
                .getString(cursor
                        .getColumnIndex("reminder")));
        affair.parseRemind_Repeat();
        affair.setAcceptors(cursor
                .getInt(cursor
                        .getColumnIndex("acceptors")));
        affair.setMembers(cursor
                .getInt(cursor
                        .getColumnIndex("members")));
        affair.setPublishedLong(cursor.getLong(cursor
                .getColumnIndex("published")));
        affair.setModifiedLong(cursor.getLong(cursor
                .getColumnIndex("modified")));
        affair.setUserId(cursor.getInt(cursor
                .getColumnIndex("user_id")));

        // A row counts as all-day only when both times are negative, which is stricter than the
        // start-only check in getAffairsByDate.
        if (starttime < 0 && endTime < 0)
        {
            affair.setAllDay(true);
        }
        else
        {
            affair.setAllDay(false);
        }
        affair.setEndtimeLong(endTime);
        affair.setStarttimeLong(starttime);
        affair.setUsername(cursor.getString(cursor
                .getColumnIndex("user_name")));
        affair.setRead(cursor.getInt(cursor
                .getColumnIndex("status")));
        affair.setAttachments(cursor.getInt(cursor
                .getColumnIndex("attachments")));
        affair.setReplies(cursor.getInt(cursor
                .getColumnIndex("replies")));
        affair.setLastRepliedId(cursor.getInt(cursor
                .getColumnIndex("last_reply_rid")));
        affair.setMemberNames(cursor
                .getString(cursor
                        .getColumnIndex("mnames")));

        affair.setTop(cursor.getLong(cursor
                .getColumnIndex("top")));
        affair.setSend(cursor.getInt(cursor
                .getColumnIndex("sent")));
        affair.setLocation(cursor.getString(cursor
                .getColumnIndex("location")));
        // unread_num is read from the same row; getUnreadCount sums this column.
        affair.setNotReadCount(cursor.getInt(cursor
                .getColumnIndex("unread_num")));

        return affair;
    }

    /**
     * Returns the updated row count widened to long and closes the database afterwards.
     */
    public long updateLastReplyId(long rId, long aId)
    {
        SQLiteDatabase db = affairHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("last_reply_rid", rId);
        int code = db.update(TABLE_NAME, values, "aid=?",
                new String[]
                { String.valueOf(aId) });
        db.close();
        return code;
    }

    public int getScheduleCounts(long startdate, long enddate)
    {
        int count = 0;
        SQLiteDatabase db = affairHelper.getReadableDatabase();
        
        // Uses the same overlap and status filters as getAffairsByDate, but count(1) returns one
        // row holding the number.
        String sqk2 = "select count(1) from " + TABLE_NAME
				+ " where type = 2 and status ==2 and ( sent == 2 or sent == 3 )"
				+ " and  (abs(starttime)  < " + enddate + " and abs(endtime) >" + startdate
				+ ")";
        
        Cursor cursor = db.rawQuery(sqk2, null);
        if (cursor != null && cursor.moveToFirst())
        {
        	count = cursor.getInt(0);
        }
        closeCursor(cursor);
        return count;
    }

    /**
     * Writes the read flag into status and closes the database after the update.
     */
    public int updateAffairStatu(long aid, int read)
    {
        SQLiteDatabase db = affairHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("status", read);
        int code = db.update(TABLE_NAME, values, "aid=?",
                new String[]
                { String.valueOf(aid) });
        db.close();
        return code;
    }

    public int getUnreadCount()
    {
        int count = 0;
        SQLiteDatabase db = affairHelper.getReadableDatabase();

        // Selects every affair that is unread or has unread replies, with no type filter.
        String sql = "select unread_num,status from affairs  where status =0 or unread_num>0 ";

        Cursor cursor = db.rawQuery(sql, null);

        if (cursor != null)
        {
            try
            {
                while (cursor.moveToNext())
                {

                    // Each unread row adds 1, and every row adds its unread_num. Example: status 0
                    // with unread_num 3 adds 4; status 2 with unread_num 2 adds 2.
                    if (cursor.getInt(1) == 0)
                    {
                        count += 1;
                    }

                    count += cursor.getInt(0);
                }
            }
            catch (Exception e)
            {
                // 出错时返回已统计的数量
            }
            finally
            {
                closeCursor(cursor);
            }
        }
        closeCursor(cursor);
        return count;
    }

    public int getScheduleUnreadCount()
    {
        int count = 0;
        SQLiteDatabase db = affairHelper.getReadableDatabase();

        // Same tally as getUnreadCount, limited to type 2. An error prints a stack trace and
        // returns the partial sum.
        String sql = "select unread_num,status from affairs  where type=2 and (status =0 or unread_num>0) ";

        Cursor cursor = db.rawQuery(sql, null);

        if (cursor != null)
        {
            try
            {
                while (cursor.moveToNext())
                {

                    if (cursor.getInt(1) == 0)
                    {
                        count += 1;
                    }

                    count += cursor.getInt(0);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                closeCursor(cursor);
            }
        }
        closeCursor(cursor);
        return count;
    }

    public Affair getNewestSchedule()
    {
        SQLiteDatabase db = affairHelper.getReadableDatabase();
        // "limit 0,1" means offset 0 and one row, which is the most recently modified schedule.
        String sqlStr = "select * from " + TABLE_NAME
                + " where type=2 order by modified desc limit 0,1";
        Cursor cursor = db.rawQuery(sqlStr, null);
        Affair affair = null;
        if (null != cursor && cursor.moveToFirst())
        {
            affair = setAffairData(db, cursor, false);
        }
        closeCursor(cursor);
        return affair;
    }

    public long getMaxStarttime(long starttime)
    {

        // The input is in milliseconds and is compared against times stored in seconds. The window
        // is one day of 86400 seconds. Example: 1,000,000,000 ms becomes 1,000,000 s, giving an
        // end bound of 1,086,400.
        starttime = starttime / 1000; // 毫秒数转化为秒数

        long endTime = (starttime + 1 * 24 * 60 * 60);
        long getStartTime = 0;
        SQLiteDatabase db = affairHelper.getReadableDatabase();
        // Finds the latest start among schedules lying strictly inside the window. There is no
        // abs() here, so negative all-day times fail the lower bound whenever it is positive.
        String s = "select max(starttime) from " + TABLE_NAME
                + " where type = 2 and status ==2 and sent>1 "
                + " and  starttime  > " + starttime + " and endtime <"
                + endTime;

        Cursor cursor = db.rawQuery(s, null);
        if (cursor != null)
        {
            // The aggregate produces a single row. The result stays 0 if no cursor is returned.
            while (cursor.moveToNext())
            {
                getStartTime = cursor.getLong(0);
            }
        }
        closeCursor(cursor);
        return getStartTime;

    }

    /**
     * 获取用户选择的日程
     * 
     * @param start
     *            开始
     * @param counts
     *            页大小
     * @return Affairs
     */
    public ArrayList<Affair> getChoseMemberAffairs(int start, int counts)
    {
        SQLiteDatabase db = affairHelper.getReadableDatabase();

        // Same lock polling as the other readers, before running the paged query.
        while (db.isDbLockedByOtherThreads() || db.isDbLockedByCurrentThread())
        {
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        ArrayList<Affair> infos = new ArrayList<Affair>();
        // Same top1 ordering and paging as getAffairList, but also excludes rows with sent 0.
        String sql = "select a.*, case (a.top > 0 and a.top < a.modified) "
                + "when 0  then a.top else a.modified end  as top1  from "
                + TABLE_NAME + " as a where a.type=2 and sent!=0 "
                + "order by top1 desc, a.modified desc  " + "limit ? offset ?";
        String[] parameters =
        {
                String.valueOf(counts), String.valueOf(start)
        };
        Cursor cursor = db.rawQuery(sql, parameters);
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                Affair affair = setAffairData(db, cursor, true);
                // Each list item carries the member names in its content field in place of the
                // stored content.
                affair.setContent(affair.getMemberNames());
                if (!infos.contains(affair))
                {
                    infos.add(affair);
                }
            }
            closeCursor(cursor);
        }
        return infos;
    }
}
