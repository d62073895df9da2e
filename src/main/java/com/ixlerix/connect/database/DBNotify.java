/*
 * Stores notification entries in an SQLite table, with contact fields such as jid, nickname and
 * avatar, and wraps one row for typed access. The setters for jid, nickname and avatar reject
 * null, while the getters parse the stored text and substitute defaults when it is missing or
 * malformed. No indexes are created, so dropTable removes only the table.
 */
package com.ixlerix.connect.database;

import android.database.sqlite.SQLiteDatabase;

import com.google.common.base.Preconditions;

public class DBNotify extends ManagedObjectImpl {
    public static final XingeConnectTable TABLE = XingeConnectTable.Notify;

    protected static final String TABLE_NAME = TABLE.getTableName();

    public static final String JID = "jid";

    public static final String NICKNAME = "nickName";

    public static final String ECHO = "echo";

    public static final String CREATETIME = "createTime";

    public static final String MODIFYTIME = "modifyTime";

    public static final String AVATAR = "avatar";

    public static final String ISADD = "isAdd";

    public static final String ISREAD = "isRead";

    @Override
    public XingeConnectTable getTable() {
        return TABLE;
    }

    /**
     * isAdd and isRead are VARCHAR columns that default to 0, and both times are stored as text,
     * so the getters below turn them back into numbers.
     */
    public static void createTable(SQLiteDatabase db) {
        final String sql = "CREATE TABLE "
                + TABLE_NAME
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + NICKNAME + " VARCHAR,"
                + ECHO + " VARCHAR,"
                + JID + " VARCHAR,"
                + ISADD + " VARCHAR DEFAULT 0,"
                + ISREAD + " VARCHAR DEFAULT 0,"
                + AVATAR + " VARCHAR,"
                + CREATETIME + " VARCHAR,"
                + MODIFYTIME + " VARCHAR"
                + ");";
        db.execSQL(sql); 
    }
    
    public static void createIndex(SQLiteDatabase db) {
        
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL(XingeConnectDb.sqlForDropTable(TABLE_NAME));
    }
 
    public String getJid() {
        String jid = read(JID);
        return jid;
    }
    
    /**
     * Guava's checkNotNull throws NullPointerException with the given message, so a null jid never
     * reaches write.
     */
    public void setJid(String jid){
        Preconditions.checkNotNull(jid, "jid cannot be set to null");
        write(JID, jid);
    }
    public String getNickName() {
        return read(NICKNAME);
    }
 
    public void setNickName(String nickName) {
        Preconditions.checkNotNull(nickName, "nickname cannot be set to null");
        write(NICKNAME, nickName);
    }
    
    public String getEcho(){
        return read(ECHO);
    }
    
    /**
     * Unlike the other text setters, echo accepts null.
     */
    public void setEcho(String echo) {
        write(ECHO, echo);
    }
    
    /**
     * A missing or unparseable createTime reads as the current clock time, so such a row looks
     * freshly created; stored text "abc" gives System.currentTimeMillis().
     */
    public long getCreateTime(){
        String createTime = read(CREATETIME);
        long time =System.currentTimeMillis();
        if(createTime != null) {
            try {
                time = Long.parseLong(createTime);
            } catch (Exception e) {
                time =System.currentTimeMillis();
            }
        }
        return time;
    }
    
    public void setCreateTime(long createTime){
        Preconditions.checkNotNull(createTime, "createTime can't be set to null");
        write(CREATETIME, createTime);
    }
    
    /**
     * Uses the same current-time fallback as getCreateTime.
     */
    public long getModifyTime(){
        String modifyTime = read(MODIFYTIME);
        long time =System.currentTimeMillis();
        if(modifyTime != null) {
            try {
                time = Long.parseLong(modifyTime);
            } catch (Exception e) {
                time =System.currentTimeMillis();
            }
        }
        return time;
    }
    
    public void setModifyTime(long modifyTime){
        Preconditions.checkNotNull(modifyTime, "modifyTime can't be set to null");
        write(MODIFYTIME, modifyTime);
    }
    
    public void setIsAdd(int isAdd){
        Preconditions.checkNotNull(isAdd, "isAdd can't be set to null");
        write(ISADD, isAdd);
    }
    
    /**
     * Missing or non-numeric text reads as 0, the column default, and the NumberFormatException is
     * swallowed.
     */
    public int getIsAdd(){
        String isAdd = read(ISADD);
        int isAddValue = 0;
        if(isAdd != null) {
            try {
                isAddValue = Integer.parseInt(isAdd);
            } catch (NumberFormatException e) {
            } 
        }
        return isAddValue;
    }
     
    public void setIsRead(int isRead){
        Preconditions.checkNotNull(isRead, "isRead can't be set to null");
        write(ISREAD, isRead);
    }
    
    /**
     * Same parsing and 0 fallback as getIsAdd.
     */
    public int getIsRead(){
        String read = read(ISREAD);
        int isReadValue = 0;
        if(read != null) {
            try {
                isReadValue = Integer.parseInt(read);
            } catch (NumberFormatException e) {
            }
        }
        return isReadValue;
    }
    
    public void setAvatar(String avatar){
        Preconditions.checkNotNull(avatar, "avatar can't be set to null");
        write(AVATAR, avatar);
    }
    
    public String getAvatar(){
        return read(AVATAR);
    }
}
