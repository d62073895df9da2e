/*
 * Maps one participant of a chat room onto a row of the ChatParticipant SQLite table, where a
 * participant can be a user or an organisation. Static methods create the table and its two
 * indexes or drop them, and each instance accessor passes one column through the inherited read
 * and write calls. A row is unique over jid, identity id, identity type and room id, so one
 * identity can appear once per room and type. Values are held as text; the typed accessors store
 * the chat type by enum name and the active flag as 1 or 0.
 */
package com.ixlerix.connect.database.dbTable;

import android.database.sqlite.SQLiteDatabase;

import com.google.common.base.Preconditions;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbBase.ManagedObjectImpl;

public class DBChatParticipant extends ManagedObjectImpl {
	
	/* 参与人的又能是用户也可能是组织机构，使用identyity来
	 * 表示用户的Id， 使用type来标识该Identivy的种类
	 */
	
	/*该参与着所在的群的Id*/
	public static final String ROOM_ID = "roomId";
	
    public static final String JID = "jid";
    public static final String UID = "identity_id";
    public static final String TYPE = "identity_type";
    public static final String ATTRIBUTE1 = "attribute1";
    public static final String ATTRIBUTE2 = "attribute2";
    public static final String ATTRIBUTE3 = "attribute3";
    public static final String NAME = "identity_name";
    public static final String JOINEDON = "JoinedOn";
    public static final String STATUS = "status"; //0离开或被销毁 1正常
    /* 该参与者的被转发的最新观察的消息Id 即最新观察消息的时间戳*/
    public static final String LAST_MSG_DATE="last_msg_date";
    /* 该参与者的最新更新的消息Id 即最后更新消息的时间戳*/
    public static final String LAST_UPDATE_MSG="last_update_msg";
	

 	public static final XingeConnectTable TABLE = XingeConnectTable.ChatParticipant;
    private static final String TABLE_NAME = TABLE.getTableName();

	@Override
	public XingeConnectTable getTable() {
		return TABLE;
	}

	/**
	 * Builds one CREATE TABLE statement. The UNIQUE clause over the four identity columns makes
	 * SQLite reject a second row with the same four values unless the insert picks another
	 * conflict policy. status defaults to 1, which isActive reads as active, and both message
	 * timestamps default to 0.
	 */
	public static void createTable(SQLiteDatabase db) {

		StringBuilder sql = new StringBuilder("CREATE TABLE ");

		sql.append(TABLE_NAME);
		sql.append(" (");

		sql.append("_id");
		sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");

		sql.append(JID);
		sql.append(" VARCHAR,");

		sql.append(ROOM_ID);
		sql.append(" VARCHAR,");

		sql.append(UID);
		sql.append(" VARCHAR,");

		sql.append(TYPE);
		sql.append(" VARCHAR,");

		sql.append(NAME);
		sql.append(" VARCHAR,");

		sql.append(STATUS);
		sql.append(" INTEGER DEFAULT 1,");

		sql.append(JOINEDON);
		sql.append(" VARCHAR,");

		sql.append(ATTRIBUTE1);
		sql.append(" VARCHAR,");

		sql.append(ATTRIBUTE2);
		sql.append(" VARCHAR,");

		sql.append(ATTRIBUTE3);
		sql.append(" VARCHAR,");

		sql.append(LAST_MSG_DATE);
		sql.append(" INTEGER DEFAULT 0,");

		sql.append(LAST_UPDATE_MSG);
		sql.append(" INTEGER DEFAULT 0,");

		sql.append("UNIQUE(");
		sql.append(JID + "," + UID + "," + TYPE + "," + ROOM_ID);
		sql.append(")");

		sql.append(");");

		db.execSQL(sql.toString());
	}

	/**
	 * Needs the table from createTable to exist, and adds single-column indexes on jid and room
	 * id.
	 */
	static void createIndex(SQLiteDatabase db) {

		db.execSQL(XingeConnectDb.sqlForCreatingIndex(TABLE_NAME, JID));
		db.execSQL(XingeConnectDb.sqlForCreatingIndex(TABLE_NAME, ROOM_ID));
	}

	/**
	 * Runs in the reverse order of setup: it drops both indexes first and then the table.
	 */
	static void dropTable(SQLiteDatabase db) {

		db.execSQL(XingeConnectDb.sqlForDropIndex(TABLE_NAME, JID));
		db.execSQL(XingeConnectDb.sqlForDropIndex(TABLE_NAME, ROOM_ID));
		db.execSQL(XingeConnectDb.sqlForDropTable(TABLE_NAME));
	}

	public void setJid(String jid) {

		write(JID, jid);
	}	

	public String getJid() {

		return read(JID);
	}
	
	public void setRoomId(String roomId) {

		write(ROOM_ID, roomId);
	}	

	public String getRoomId() {

		return read(ROOM_ID);
	}
	
	public void setUId(String uId) {

		write(UID, uId);
	}	

	public String getUId() {

		return read(UID);
	}

	/**
	 * Stores the constant's name, so renaming a constant of XingeChatType leaves older rows
	 * unreadable by getType. A null type throws before anything is written.
	 */
	public void setType(XingeChatType type) {

		Preconditions.checkNotNull(type);
		write(TYPE, type.name());
	}	

	/**
	 * A missing value gives null. Any other value must be an exact constant name, as setType
	 * writes it, or valueOf throws IllegalArgumentException.
	 */
	public XingeChatType getType() {
		
		String type = read(TYPE);
		return (type == null) ? null : XingeChatType.valueOf(type);
	}
	
	public void setAttr1(String attr1) {

		write(ATTRIBUTE1, attr1);
	}	

	public String getAttr1() {

		return read(ATTRIBUTE1);
	}
	
	public void setAttr2(String attr2) {

		write(ATTRIBUTE2, attr2);
	}	

	public String getAttr2() {

		return read(ATTRIBUTE2);
	}
	
	public void setAttr3(String attr3) {

		write(ATTRIBUTE3, attr3);
	}	

	public String getAttr3() {

		return read(ATTRIBUTE3);
	}
	
	public void setName(String name) {

		write(NAME, name);
	}	

	public String getName() {

		return read(NAME);
	}
	
	public void setJoinedOn(String joinedOn) {

		write(JOINEDON, joinedOn);
	}	

	public String getJoinedOn() {

		return read(JOINEDON);
	}
	
	/**
	 * Writes 1 for active and 0 for left or removed, the same meaning as the column default of 1.
	 */
	public void setActive(boolean isActive) {

		 write(STATUS, (isActive) ? 1 : 0);
	}	

	/**
	 * A missing value counts as active, like the column default, and so does any number other than
	 * 0. For example, "0" gives false and "1" gives true. Text that is not an integer throws
	 * NumberFormatException.
	 */
	public boolean isActive() {

		String isActive = read(STATUS);
		return isActive == null || Integer.parseInt(isActive) != 0;
	}
}
