/*
 * Maps a notice onto a row of the Notify table: the sender's nickname, jid and avatar, a reply
 * text, flags for agreed and read, and the create and modify times. Static methods create and drop
 * the table, and createIndex adds nothing. The getters turn missing or unparsable values into
 * defaults: the current time for both timestamps and 0 for both flags. String setters other than
 * setEcho reject null through Preconditions.
 */
package com.ixlerix.connect.database.dbTable;

import android.database.sqlite.SQLiteDatabase;

import com.google.common.base.Preconditions;
import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbBase.ManagedObjectImpl;

/**
 * @description 消息提醒表
 * 
 */
public class DBNotify extends ManagedObjectImpl {

	/**
	 * 表名
	 */
	public static final XingeConnectTable TABLE = XingeConnectTable.Notify;
    public static final String TABLE_NAME = TABLE.getTableName();

	/**
	 * 用户头像
	 */
	public static final String AVATAR = "avatar";
	/**
	 * 添加时间
	 */
	public static final String CREATETIME = "createTime";
	/**
	 * 回执
	 */
	public static final String ECHO = "echo";
	/**
	 * 是否已同意
	 */
	public static final String ISADD = "isAdd";
	/**
	 * 是否已阅读
	 */
	public static final String ISREAD = "isRead";
	/**
	 * 用户的Jid
	 */
	public static final String JID = "jid";	
	/**
	 * 修改时间
	 */
	public static final String MODIFYTIME = "modifyTime";
	/**
	 * 用户的昵称
	 */
	public static final String NICKNAME = "nickName";
	
	
	// 创建表
	public static void createTable(SQLiteDatabase db) {

		// isAdd and isRead are VARCHAR with DEFAULT 0, and both times are VARCHAR too, so every
		// getter parses its value from text.
		StringBuilder sql = new StringBuilder("CREATE TABLE ");

		sql.append(TABLE_NAME);
		sql.append(" (");
		
		sql.append("_id");
		sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		
		sql.append(NICKNAME);
		sql.append(" VARCHAR,");

		sql.append(ECHO);
		sql.append(" VARCHAR,");
		
		sql.append(JID);
		sql.append(" VARCHAR,");

		sql.append(ISADD);
		sql.append(" VARCHAR DEFAULT 0,");

		sql.append(ISREAD);
		sql.append(" VARCHAR DEFAULT 0,");
		
		sql.append(AVATAR);
		sql.append(" VARCHAR,");
		
		sql.append(CREATETIME);
		sql.append(" VARCHAR,");
		
		sql.append(MODIFYTIME);
		sql.append(" VARCHAR");
		
		sql.append(");");

		db.execSQL(sql.toString());
	}

	// 创建索引
	 public static void createIndex(SQLiteDatabase db) {

	}

	// 删除表
	public static void dropTable(SQLiteDatabase db) {
		// Drops only the table, since createIndex creates no index.
		db.execSQL(XingeConnectDb.sqlForDropTable(TABLE_NAME));
	}


	// ----------------------------------------
	
	public String getAvatar(){
		return read(AVATAR);
	}
	
	public void setAvatar(String value){
		// A null value throws NullPointerException with this message before anything is written.
		Preconditions.checkNotNull(value,
				"avatar can't be set to null");
		write(AVATAR,value);
	}
	
	/**
	 * Falls back to the current time when the value is missing or not a number. Two calls on such
	 * a row can therefore return different values.
	 */
	public long getCreateTime() {
		String time = read(CREATETIME);
		long createTime=System.currentTimeMillis();
		if(time!=null){
			try{
				createTime=Long.parseLong(time);
			}catch(Exception e){
			}
		}
		return createTime;
	}

	public void setCreateTime(long value) {
		Preconditions.checkNotNull(value, "createTime can't be set to null");
		write(CREATETIME, value);
	}
	
	public String getEcho(){
		return read(ECHO);
	}
	
	public void setEcho(String value){
		write(ECHO,value);
	}
	
	/**
	 * Missing or non-numeric text gives 0, the same as the column default. For example, "1" gives
	 * 1 and "yes" gives 0.
	 */
	public int getIsAdd(){
		String str=read(ISADD);
		int isAdd=0;
		if(str!=null){
			try{
				isAdd=Integer.parseInt(str);
			}catch(NumberFormatException e){
			}
		}
		return isAdd;
	}
	
	public void setIsAdd(int value){
		Preconditions.checkNotNull(value, "isAdd can't be set to null");
		write(ISADD, value);
	}
	
    /**
     * Parses the same way as getIsAdd, with the same default of 0.
     */
    public int getIsRead(){
    	String str=read(ISREAD);
		int isRead=0;
		if(str!=null){
			try{
				isRead=Integer.parseInt(str);
			}catch(NumberFormatException e){
			}
		}
		return isRead;
	}
	
	public void setIsRead(int value){
		Preconditions.checkNotNull(value, "isRead can't be set to null");
		write(ISREAD, value);
	}
	
	public String getJid(){
		return read(JID);
	}
	
	public void setJid(String value){
		Preconditions.checkNotNull(value, "jid cannot be set to null");
		write(JID,value);
	}
	
	/**
	 * Like getCreateTime, this falls back to the current time when the value is missing or bad.
	 */
	public long getModifyTime() {
		String time = read(MODIFYTIME);
		long modifyTime=System.currentTimeMillis();
		if(time!=null){
			try{
				modifyTime=Long.parseLong(time);
			}catch(Exception e){
			}
		}
		return modifyTime;
	}

	public void setModifyTime(long value) {
		Preconditions.checkNotNull(value, "modifyTime can't be set to null");
		write(MODIFYTIME, value);
	}
	
	public String getNickName(){
		return read(NICKNAME);
	}
	
	public void setNickName(String value){
		Preconditions.checkNotNull(value, "nickname cannot be set to null");
		write(NICKNAME,value);
	}
	
	
	@Override
	public XingeConnectTable getTable() {
		return TABLE;
	}


}
