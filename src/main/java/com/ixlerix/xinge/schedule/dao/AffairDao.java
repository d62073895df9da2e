/*
 * Reads and writes schedule records ("affairs") in a local SQLite database, with member, reply and
 * attachment rows linked to them by aid. The constructor gets the database through
 * AffairDatabase.getInstance, first loading the shared ScheduleState.affairCount from
 * UserInfoManger while it is still 0. Query methods either map full rows through cursorToAffair or
 * read a short column list by position, and most list queries filter on type 2. A negative start
 * or end time marks an all-day affair, which is why the date-range filters compare abs() values.
 * deleteAffair, updateAffairStatu and updateLastReplyId close the database after writing, while
 * the other methods leave it open.
 */
package com.ixlerix.xinge.schedule.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.schedule.db.AffairDatabase;
import com.ixlerix.xinge.schedule.manager.UserInfoManger;
import com.ixlerix.xinge.schedule.model.Affair;

import java.util.ArrayList;

public class AffairDao {
    private AffairDatabase dbHelper;
    /**
     * Table names that are spliced into SQL strings and passed to the SQLiteDatabase helpers;
     * deleteAffair names the members table literally.
     */
    private String affairsTable = "affairs";
    private String repliesTable = "replies";
    private String attachmentsTable = "attachments";
    public AffairDao(Context context) {
        // ScheduleState.affairCount is static and shared with AttachmentDao; it is fetched only
        // while it is 0, so later instances reuse the first value that was loaded.
        if (ScheduleState.affairCount==0){
            ScheduleState.affairCount =   UserInfoManger.getUserInfo(context);
        }
        dbHelper = AffairDatabase.getInstance(context, ScheduleState.affairCount);
    }
    /**
     * 添加affairs表的数据
     * @param affair 待添加的类
     */
    public long addAffair(Affair affair) {
        // Each ContentValues key must match an affairs column; aid is not put here, and the result
        // is SQLiteDatabase.insert's row id, or -1 if the insert failed.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // 创建ContentValues对象
        ContentValues contentValues = new ContentValues();
        // 待添加的数据封装
        contentValues.put("affair_id", affair.getAffairId());
        contentValues.put("title", affair.getTitle());
        contentValues.put("content", affair.getContent());
        contentValues.put("keywords", affair.getKeywords());
        contentValues.put("type", affair.getType());
        contentValues.put("starttime", affair.getStarttimeLong());
        contentValues.put("endtime", affair.getEndtimeLong());
        contentValues.put("completed", affair.getCompleted());
        contentValues.put("reminder", affair.getReminder());
        contentValues.put("acceptors", affair.getAcceptors());
        contentValues.put("members", affair.getMembers());
        contentValues.put("published", affair.getPublishedLong());
        contentValues.put("modified", affair.getModifiedLong());
        contentValues.put("user_id", affair.getUserId());
        contentValues.put("user_name", affair.getUsername());
        contentValues.put("attachments", affair.getAttachments());
        contentValues.put("replies", affair.getReplies());
        contentValues.put("last_reply_rid", affair.getLastRepliedId());
        contentValues.put("mnames", affair.getMemberNames());
        // Here the column names differ from the getters: getRead fills status, getSend fills sent
        // and getMemberNames fills mnames; cursorToAffair reads them back with the matching
        // setters.
        contentValues.put("status", affair.getRead());
        contentValues.put("top", affair.getTop());
        contentValues.put("sent", affair.getSend());
        contentValues.put("location", affair.getLocation());
        long rowId = db.insert(affairsTable, null, contentValues);
        return rowId;
    }

    /**
     * 通过游标对象转换成Affair对象
     */
    private Affair cursorToAffair(SQLiteDatabase db, Cursor cursor, boolean isList) {
        // The cursor must come from a select * or a.* query, because each getColumnIndex here,
        // unread_num included, has to find its column.
        Affair affair = new Affair();
        affair.setAid(cursor.getInt(cursor.getColumnIndex("aid")));
        affair.setAffairId(cursor.getLong(cursor.getColumnIndex("affair_id")));
        affair.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        affair.setContent(cursor.getString(cursor.getColumnIndex("content")));
        affair.setKeywords(cursor.getString(cursor.getColumnIndex("keywords")));
        affair.setType(cursor.getInt(cursor.getColumnIndex("type")));
        long startTime = cursor.getLong(cursor.getColumnIndex("starttime"));
        long endTime = cursor.getLong(cursor.getColumnIndex("endtime"));
        affair.setCompleted(cursor.getInt(cursor.getColumnIndex("completed")));
        affair.setReminder_Repeat(cursor.getString(cursor.getColumnIndex("reminder")));
        // parseRemind_Repeat runs right after the raw reminder string has been stored on the same
        // Affair.
        affair.parseRemind_Repeat();
        affair.setAcceptors(cursor.getInt(cursor.getColumnIndex("acceptors")));
        affair.setMembers(cursor.getInt(cursor.getColumnIndex("members")));
        affair.setPublishedLong(cursor.getLong(cursor.getColumnIndex("published")));
        affair.setModifiedLong(cursor.getLong(cursor.getColumnIndex("modified")));
        affair.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
        // All-day is set only when both stored times are negative. For example, start -100 with
        // end -200 gives true, while start -100 with end 200 gives false.
        if (startTime < 0 && endTime < 0) {
            affair.setAllDay(true);
        } else {
            affair.setAllDay(false);
        }
        affair.setEndtimeLong(endTime);
        affair.setStarttimeLong(startTime);
        affair.setUsername(cursor.getString(cursor.getColumnIndex("user_name")));
        affair.setRead(cursor.getInt(cursor.getColumnIndex("status")));
        affair.setAttachments(cursor.getInt(cursor.getColumnIndex("attachments")));
        affair.setReplies(cursor.getInt(cursor.getColumnIndex("replies")));
        affair.setLastRepliedId(cursor.getInt(cursor.getColumnIndex("last_reply_rid")));
        affair.setMemberNames(cursor.getString(cursor.getColumnIndex("mnames")));
        affair.setTop(cursor.getLong(cursor.getColumnIndex("top")));
        affair.setSend(cursor.getInt(cursor.getColumnIndex("sent")));
        affair.setLocation(cursor.getString(cursor.getColumnIndex("location")));
        // addAffair does not write unread_num; getUnreadCount and getScheduleUnreadCount sum this
        // same column.
        affair.setNotReadCount(cursor.getInt(cursor.getColumnIndex("unread_num")));
        return affair;
    }

    /**
     * 删除affairs的数据
     */
    public void deleteAffair(long aid) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The four deletes run in one transaction. If any of them throws, setTransactionSuccessful
        // is skipped and endTransaction rolls all four back, so an affair is not left partly
        // removed.
        db.beginTransaction();
        try {
            db.delete(affairsTable, "aid=?", new String[] { String.valueOf(aid) });
            db.delete("members", "aid=?", new String[] { String.valueOf(aid) });
            db.delete(repliesTable, "aid=?", new String[] { String.valueOf(aid) });
            db.delete(attachmentsTable, "aid=?", new String[] { String.valueOf(aid) });
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Closes the database after the transaction; later calls reopen it through dbHelper.
        db.close();
    }
    /**
     * 分页获得日程列表
     */
    public ArrayList<Affair> getAffairList(int offset, int limit) {
        // SQLite evaluates the test in parentheses to 1 or 0; when it is 0, top1 is top, otherwise
        // top1 is modified. With top 0, top1 is 0 and the row sorts below pinned ones. Top 900
        // with modified 500 gives 900. Top 300 with modified 500 gives 500, so a pin older than
        // the last edit ranks by its edit time.
        String sql =
                  "select a.*, " +
                        "case (a.top > 0 and a.top < a.modified) when 0  then a.top else a.modified end  as top1 "+
                    " from "+ affairsTable +" as a where a.type=2 order by top1 desc, a.modified desc  limit ? offset ?";

        // The arguments fill the placeholders in order, so limit comes first and offset second,
        // matching "limit ? offset ?".
        return getAffairs(sql, new String[] { String.valueOf(limit), String.valueOf(offset) });
    }

    /**
     * Matches key as a substring of the title, the member names, the author name or any attachment
     * filename; each of the four placeholders gets the same %key% pattern.
     */
    public ArrayList<Affair> getSeachAffairs(String key) {
        // 添加共享附件的筛查条件
        StringBuilder sb = new StringBuilder();
        sb.append("select t.* from "+affairsTable+" t ");
        // The left join keeps affairs that have no attachments (filename is then NULL, so that
        // LIKE is false). It yields one row per attachment, so the same affair can arrive more
        // than once, and getAffairs drops each one its list already contains.
        sb.append("left join  "+attachmentsTable+" a on t.[aid] = a.[aid] ");
        sb.append(" where  ");
        sb.append("(t.[title] like ? or t.[mnames] like ? or t.[user_name] like ? or a.[filename] like ? )");
        sb.append(" and t.type=2 order by modified desc");

        return getAffairs(sb
                .toString(), new String[] { "%"+key+"%", "%"+key+"%", "%"+key+"%", "%"+key+"%" });
    }
    /**
     * 根据用户选择的时间段获取日程列表
     */
    public ArrayList<Affair> getAffairsByDate(long beginTime, long endTime) {
        // 查询指定时间的日程数据
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        long startTime = beginTime;
        long stopTime = endTime;
        // A row matches when its start is before stopTime and its end is after startTime, compared
        // by absolute value so that negative all-day times count. For example, range 100..200 with
        // a stored start of -150 and end of 180 matches, since 150 < 200 and 180 > 100. Only rows
        // with status 2 and sent 2 or 3 are listed, earliest start first.
        String sql =
                "select aid,title,starttime,endtime from "+affairsTable+
                        " where type = 2 and status==2 and (sent=2 or sent=3) and  (abs(starttime)  < "
                        +stopTime +
                        " and abs(endtime) >"+startTime+")"+
                        "order by starttime asc ";
        // The projection has only four columns, so rows are read by position rather than through
        // cursorToAffair, which needs every column.
        Cursor cursor1 = db.rawQuery(sql,null);

        Affair affair;
        ArrayList<Affair> affairs = null;
        // Returns null only when rawQuery gives no cursor; when no rows match, the result is an
        // empty list.
        if (null != cursor1) {
            affairs = new ArrayList<Affair>();
            while (cursor1.moveToNext()) {
                affair = new Affair();
                affair.setAid(cursor1.getInt(0));
                affair.setTitle(cursor1.getString(1));
                affair.setStarttimeLong(cursor1.getLong(2));
                affair.setEndtimeLong(cursor1.getLong(3));
                // A negative start marks the affair as all-day; the stored negative values stay on
                // the object.
                if (affair.getStarttimeLong()<0){
                    affair.setAllDay(true);
                    long nowZero = affair.getStarttimeLong();
                    affair.setStarttimeLong(nowZero);
                    affair.setEndtimeLong(affair.getEndtimeLong());
                }
                affairs.add(affair);
            }
        }
        closeCursor(cursor1);
        return affairs;
    }

    /**
     * 获取开始时间不早于某个时刻且设置了提醒的日程
     */
    public ArrayList<Affair> getAffairsByRemind(long nowZero) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Polls every 10 ms until neither another thread nor this one holds the database lock; an
        // interrupt is printed and the wait goes on.
        while (db.isDbLockedByOtherThreads()|| db.isDbLockedByCurrentThread()){
            try {
                Thread.sleep(10);//当前数据库有其他操作，休眠10ms在查询
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        ArrayList<Affair> affairs = new ArrayList<>();
        // Selects type 2 affairs that start at or after nowZero, compared by absolute value so
        // all-day rows count too. They must also have sent 2 or 3, status 2, and a reminder that
        // is neither '[]' nor empty.
        String sql =  "select aid, title,content,starttime,reminder," +
                        "location from "+ affairsTable +" where type ='2'" +
                        "and abs(starttime) >= "+nowZero+
                        " and (sent=3 or sent=2) and reminder !='[]'" +
                        "and reminder !='' and status ==2 ";
        Cursor cursor = db.rawQuery(sql,null);
        if (null != cursor) {
            // The finally block closes the cursor even if reading or reminder parsing throws
            // partway through.
            try {
                Affair affair;
                while (cursor.moveToNext()) {
                    affair = new Affair();
                    affair.setAid(cursor.getInt(0));
                    affair.setTitle(cursor.getString(1));
                    affair.setContent(cursor.getString(2));
                    affair.setStarttimeLong(cursor.getLong(3));
                    if (affair.getStarttimeLong()<0){
                        affair.setAllDay(true);
                        long nowZero1 = affair.getStarttimeLong();
                        affair.setStarttimeLong(nowZero1);
                    }
                    affair.setReminder_Repeat(cursor.getString(4));
                    affair.parseRemind_Repeat();
                    affair.setLocation(cursor.getString(5));
                    affairs.add(affair);
                }
            } finally {
                closeCursor(cursor);
            }
        }
        return affairs;
    }

    /**
     * 通过日程查询条件获得日程列表
     * @param sql
     * @param selArgs
     */
    public ArrayList<Affair> getAffairs(String sql, String[] selArgs) {
        // Shared runner for full-row queries. sql must select every column cursorToAffair reads,
        // and selArgs fill its placeholders in order.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<Affair> affairs = new ArrayList<Affair>();
        Cursor cursor = db.rawQuery(sql, selArgs);
        if (null != cursor) {
            Affair affair;
            while (cursor.moveToNext()) {
                affair = cursorToAffair(db, cursor, true);
                // ArrayList.contains compares using Affair's equals, so rows are dropped here only
                // when that method treats two affairs as equal.
                if (!affairs.contains(affair)) {
                    affairs.add(affair);
                }
            }
            closeCursor(cursor);
        }
        return affairs;
    }

    /**
     * 根据AFFAIR ID获得日程对象
     * @param affairId
     */
    public Affair getAffairsByAffairId(int affairId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Looks up by the affair_id column, unlike getAffairsByAid, which uses the aid row key.
        // Only the first matching row is mapped, and null is returned when there is none.
        String sql = "select * from "+affairsTable+" where affair_id=?";
        Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(affairId) });
        Affair affair = null;
        if (null != cursor && cursor.moveToFirst()) {
            affair = cursorToAffair(db, cursor, false);
        }
        closeCursor(cursor);
        return affair;
    }

    /**
     * 根据afair ID获得安排对象
     * @param aid
     */
    public Affair getAffairsByAid(int aid) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "select * from "+affairsTable+" where aid=?";
        Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(aid) });
        Affair affair = null;
        if (null != cursor && cursor.moveToFirst()) {
            affair = cursorToAffair(db, cursor, false);
        }
        closeCursor(cursor);
        return affair;
    }

    /**
     * 关闭游标
     */
    private void closeCursor(Cursor cursor) {
        if (null != cursor) {
            cursor.close();
        }
    }
    public long getMaxStarttime(long begin) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int stopTime = 86400;
        // begin is divided by 1000 before it is compared with starttime and endtime, and the
        // window spans 86400 of those units. For example, begin 1000000 gives starttime > 1000 and
        // endtime < 87400.
        long beginTime = begin/1000;
        String sql =
                "select max(starttime) from "+affairsTable+
                        " where type = 2 and status ==2 and sent>1 and " +
                        " starttime  > "+beginTime+" and endtime <" + (beginTime + stopTime) ;
        Cursor cursor1 = db.rawQuery(sql,null);
        // max() over no rows yields NULL, which getLong reads as 0, so a result of 0 also means
        // nothing was found.
        long affairs = 0;
        if (null != cursor1&&cursor1.moveToNext()) {
           affairs = cursor1.getLong(0);
        }
        closeCursor(cursor1);
        return affairs;
    }

    /**
     * 分页获取已发送的日程，内容显示为成员名称
     */
    public ArrayList<Affair> getChoseMemberAffairs(int offset, int limit) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The same 10 ms lock poll as in getAffairsByRemind.
        while (db.isDbLockedByOtherThreads()|| db.isDbLockedByCurrentThread()){
            try {
                Thread.sleep(10);//当前数据库有其他操作，休眠10ms在查询
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Affair affair;
        ArrayList<Affair> affairs = new ArrayList<Affair>();
        // Uses the same top1 ordering as getAffairList, but only for rows whose sent value is not
        // 0.
        String sql =
                "select a.*, " +
                        "case (a.top > 0 and a.top < a.modified) when 0  then a.top else a.modified end  as top1 "+
                        " from "+ affairsTable +" as a where a.type=2 and sent!=0 order by top1 desc, a.modified desc  limit ? offset ?";

        Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(limit), String.valueOf(offset) });
        if (null != cursor) {
            while (cursor.moveToNext()) {
                affair = cursorToAffair(db, cursor, true);
                // Content is replaced by the member names, so the returned objects do not carry
                // their stored content.
                affair.setContent(affair.getMemberNames());
                if (!affairs.contains(affair)) {
                    affairs.add(affair);
                }
            }
            closeCursor(cursor);
        }
        return affairs;
    }
    public Affair getNewestSchedule() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // limit 0,1 is SQLite's offset,count form, so the result is only the most recently
        // modified type 2 affair, or null if there is none.
        String sql = "select * from "+affairsTable+" where type=2 order by modified desc limit 0,1";
        Cursor cursor = db.rawQuery(sql, null);
        Affair affair = null;
        if (null != cursor && cursor.moveToFirst()) {
            affair = cursorToAffair(db, cursor, false);
        }
        closeCursor(cursor);
        return affair;
    }
    /**
     * 获取安排日程的数量
     */
    public int getScheduleCounts(long begin,long end) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Counts the rows that getAffairsByDate would list for the same bounds (same type, status
        // and sent filters and the same abs() overlap test) without loading them.
        String sql=  "select count(1) from "+ affairsTable +
                " where type = 2 and status ==2 and" +
                " ( sent == 2 or sent == 3 ) and  " +
                "(abs(starttime)  < "
                +end +
                " and abs(endtime) >"+begin+")";
        Cursor cursor = db.rawQuery(sql,null);
        int count = 0;
        if (null != cursor&&cursor.moveToFirst()) {
            count = cursor.getInt(0);

        }
        closeCursor(cursor);
        return count;
    }
    public int getUnreadCount(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Each row with status 0 adds 1, and every row adds its unread_num. For example, rows
        // (unread 3, status 0) and (unread 2, status 2) give 4 + 2 = 6. Unlike
        // getScheduleUnreadCount, this does not filter by type, and any exception ends the loop
        // and returns the count so far.
        String sql=  "select unread_num,status from affairs " +
                " where status =0 or unread_num>0 ";
        Cursor cursor = db.rawQuery(sql,null);
        int count = 0;
        if (null != cursor) {
            try{
                while (cursor.moveToNext()){
                    int status = cursor.getInt(1);
                    if(status==0){
                        count++;
                    }
                    count = count+ cursor.getInt(0);
                }
            }catch (Exception e){

            }finally {
                closeCursor(cursor);
            }
        }
        return count;
    }

    public int getTotalNumber() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        while (db.isDbLockedByOtherThreads()|| db.isDbLockedByCurrentThread()){
            try {
                Thread.sleep(10);//当前数据库有其他操作，休眠10ms在查询
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Counts type 2 rows with getCount on the result set rather than count(); the result is 0
        // if there is no cursor.
        String sql = "select affair_id from "+ affairsTable +" where type=2";

        Cursor cursor = db.rawQuery(sql, null);
        int totalNumber = 0;
        if (null != cursor) {
            totalNumber = cursor.getCount();
        }
        closeCursor(cursor);
        return totalNumber;
    }
    /**
     * 获取安排日程的未读数量
     */
    public int getScheduleUnreadCount() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The same sum as getUnreadCount, limited to type 2; an exception is printed and the
        // partial count is returned.
        String sql=  "select unread_num,status from "+ affairsTable +
                "  where type=2 and (status =0 or unread_num>0) ";
        Cursor cursor = db.rawQuery(sql,null);
        int count = 0;
        if (null != cursor) {
            try{
                while (cursor.moveToNext()){
                    int status = cursor.getInt(1);
                    if(status==0){
                        count++;
                    }
                    count = count+ cursor.getInt(0);
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                closeCursor(cursor);
            }

        }
        return count;
    }

    /**
     * 置顶日志
     * @param aid
     * @param newTime
     */
    public int setTopAffair(long aid, long newTime) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The top value stored here is what the top1 ordering compares with modified. Returns the
        // number of updated rows, which is 0 when no row has that aid.
        values.put("top",newTime);
        String where = "aid=?";
        int count = db.update(affairsTable, values, where, new String[] { String.valueOf(aid) });
        return count;
    }

    public int updateAffair(Affair affair) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        String wherecla = "aid=?";
        // The type decides which extra columns are written. Type 1 writes endtime and completed,
        // type 2 also writes starttime, location and reminder, and any other type writes only the
        // shared columns below.
        switch(affair.getType()){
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
        values.put("title", affair.getTitle());
        values.put("members", affair.getMembers());
        values.put("mnames", affair.getMemberNames());
        values.put("modified", affair.getModifiedLong());
        // Returns how many rows matched the affair's aid and were updated.
        int count = db.update(affairsTable, values, wherecla, new String[] { String.valueOf(affair.getAid()) });
        return count;
    }
    /**
     * 修改Affair的read状态
     * @param affairId
     */
    public int updateAffairStatu(long affairId, int read) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The read flag lives in the status column.
        values.put("status",read);
        String where = "aid=?";
        int count = db.update(affairsTable, values, where, new String[] { String.valueOf(affairId) });
        db.close();
        return count;
    }
    /**
     * 更新最后回复框id
     */
    public long updateLastReplyId(long rId, long aId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Stores rId as the affair's last reply id; the return value is the updated row count, not
        // the id.
        values.put("last_reply_rid", rId);
        int count = db.update(affairsTable, values, "aid=?", new String[] { String.valueOf(aId) });
        db.close();
        return count;
    }
}
