/*
 * Maps one chat room onto a row of the ChatRoom table and implements IChatRoom over the inherited
 * read and write calls. Static methods create the table with four single-column indexes and drop
 * it again; roomId is UNIQUE and NOT NULL, so it identifies the row. Flags and counters are
 * integers with column defaults: top 0, notify 1, hasName 1 and the unread count 0. Dates are kept
 * as epoch milliseconds and the chat type as its ordinal. Two writes go around this object:
 * setMessageDraft goes through ImDbFacade, and updateLastMessage updates the row by room id
 * directly.
 */
package com.ixlerix.connect.database.dbTable;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbBase.IChatRoom;
import com.ixlerix.connect.database.dbBase.ManagedObjectImpl;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;

import java.util.Date;

public class DBChatRoom extends ManagedObjectImpl implements IChatRoom {

	public static final String MUC_SERVICE = "mucService";
	public static final String CREATION_DATE = "creationDate";
	public static final String LAST_UPDATE = "lastUpdate";
	
	/* 显示Display 1显示0不显示 */
	public static final String DISPLAY = "display";	
	/*只读rOnly 1只读0可发消息 */
	public static final String READONLY = "readonly";
	public static final String TYPE = "type";
	public static final String LAST_MESSAGE = "lastMessage";
	public static final String OWNER = "owner";
	public static final String ROOM_NAME = "roomName";
	public static final String PIC_ROOM = "pic_room";
	public static final String ROOM_NAME_PINYIN = "roomNamePinyin";
	public static final String MESSAGE_DRAFT = "messageDraft";
	public static final String ALT_INFO_UID = "alt_info_uid"; //最后回话人的userId
	public static final String ALT_INFO_NAME = "alt_info_name"; //最后回话人的姓名
	public static final String ROOM_ID = "roomId";
	public static final String TOP = "top"; //置顶 0不置顶 1置顶
	public static final String NOTIFY = "notify";//提供消息 0all关闭 1开启all 2声音提醒关闭 3开启声音提醒 4震动关闭 5开启震动
	public static final String HAS_NAME = "hasName"; //是否有名字 1有名字 0没名字
    public static final String ALT_YOU = "altYou";
    public static final String DELAY_MSG_NUM  = "delay";//延迟消息数
    public static final String DRAFT_UPDATE = "draftupdate";//记录草稿的时间戳
    public static final String UNREADNUM = "unreadnum";//未读数
    public static final String SYCTIMESTAMP = "syntimestamp";//同步时间
    public static final String HIDDEN = "not_show";//0正常 1 不显示
    public static final XingeConnectTable TABLE = XingeConnectTable.ChatRoom;
   
    /**
     * These are the values of hasName; the column default of 1 equals HAS_NAME_YES.
     */
    public static final int HAS_NAME_YES = 1;
    public static final int HAS_NAME_NO = 0;
    /**
     * These are the values of the notify column; its default of 1 equals NOTIFY_ALL_ON.
     */
    public static final int NOTIFY_ALL_OFF = 0;
	public static final int NOTIFY_ALL_ON = 1;
	public static final int NOTIFY_SOUND_OFF = 2;
	public static final int NOTIFY_SOUND_ON = 3;
	public static final int NOTIFY_VIBRATE_OFF = 4;
	public static final int NOTIFY_VIBRATE_ON = 5;
	
	/**
	 * These are the values of top; its default of 0 equals TOP_OFF.
	 */
	public static final int TOP_OFF = 0;
	public static final int TOP_ON = 1;
	
    private static final String TABLE_NAME = TABLE.getTableName();

	@Override
	public XingeConnectTable getTable() {
		return TABLE;
	}

	/**
	 * Builds one statement, and its last column, the sync timestamp, has no trailing comma. Adding
	 * a column after it means adding a comma to the append before it. roomId has INTEGER affinity,
	 * so a numeric string from setRoomId such as "42" is stored as the integer 42. An insert
	 * without a room id fails the NOT NULL rule.
	 */
	public static void createTable(SQLiteDatabase db) {

		StringBuilder sql = new StringBuilder("CREATE TABLE ");

		sql.append(TABLE_NAME);
		sql.append(" (");
		
		sql.append("_id");
		sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");

		sql.append(ROOM_ID);
		sql.append(" INTEGER UNIQUE NOT NULL,");

		sql.append(MUC_SERVICE);
		sql.append(" VARCHAR,");
	
		sql.append(CREATION_DATE);
		sql.append(" INTEGER,");
	
		sql.append(LAST_UPDATE);
		sql.append(" INTEGER,");
	
		sql.append(DISPLAY);
		sql.append(" VARCHAR,");
	
		sql.append(READONLY);
		sql.append(" VARCHAR,");
	
		sql.append(TYPE);
		sql.append(" VARCHAR,");
	
		sql.append(LAST_MESSAGE);
		sql.append(" VARCHAR,");
	
		sql.append(OWNER);
		sql.append(" INTEGER,");
	
		sql.append(ROOM_NAME);
		sql.append(" VARCHAR,");
	
		sql.append(PIC_ROOM);
		sql.append(" VARCHAR,");
	
		sql.append(ROOM_NAME_PINYIN);
		sql.append(" VARCHAR,");
	
		sql.append(MESSAGE_DRAFT);
		sql.append(" VARCHAR,");
	
		sql.append(ALT_INFO_UID);
		sql.append(" VARCHAR,");
	
		sql.append(ALT_INFO_NAME);
		sql.append(" VARCHAR,");
	
		sql.append(TOP);
		sql.append(" INTEGER DEFAULT 0,");
	
		sql.append(NOTIFY);
		sql.append(" INTEGER DEFAULT 1,");
	
		sql.append(HAS_NAME);
		sql.append(" INTEGER DEFAULT 1,");
	
		sql.append(ALT_YOU);
		sql.append(" INTEGER DEFAULT 0,");
		
		sql.append(DELAY_MSG_NUM);
		sql.append(" INTEGER,");
		
		sql.append(DRAFT_UPDATE);
		sql.append(" INTEGER DEFAULT 0,");
	
		sql.append(UNREADNUM);
		sql.append(" INTEGER DEFAULT 0,");
	
		sql.append(SYCTIMESTAMP);
		sql.append(" INTEGER DEFAULT 0");
	
		sql.append(");");

		db.execSQL(sql.toString());
	}

	/**
	 * Needs the table to exist first, and indexes room id, creation date, last update and type.
	 */
	static void createIndex(SQLiteDatabase db) {

		db.execSQL(XingeConnectDb.sqlForCreatingIndex(TABLE_NAME, ROOM_ID));	
		db.execSQL(XingeConnectDb.sqlForCreatingIndex(TABLE_NAME, CREATION_DATE));
		db.execSQL(XingeConnectDb.sqlForCreatingIndex(TABLE_NAME, LAST_UPDATE));
		db.execSQL(XingeConnectDb.sqlForCreatingIndex(TABLE_NAME, TYPE));
	}

	/**
	 * Drops the four indexes in the same order createIndex made them, then drops the table.
	 */
	static void dropTable(SQLiteDatabase db) {

		db.execSQL(XingeConnectDb.sqlForDropIndex(TABLE_NAME, ROOM_ID));
		db.execSQL(XingeConnectDb.sqlForDropIndex(TABLE_NAME, CREATION_DATE));
		db.execSQL(XingeConnectDb.sqlForDropIndex(TABLE_NAME, LAST_UPDATE));
		db.execSQL(XingeConnectDb.sqlForDropIndex(TABLE_NAME, TYPE));
		db.execSQL(XingeConnectDb.sqlForDropTable(TABLE_NAME));
	}

	@Override
	public void setRoomId(String roomId) {

		write(ROOM_ID, roomId);
	}
	
	@Override
	public String getRoomId() {

		return read(ROOM_ID);
	}
	
	public String getMucService() {

		return read(MUC_SERVICE);
	}
	
	public void setMucService(String service) {

		write(MUC_SERVICE, service);
	}
	
	/**
	 * Stores epoch milliseconds; a null date throws NullPointerException.
	 */
	@Override
	public void setCreateDate(Date createDate) {
		write(CREATION_DATE, createDate.getTime());
	}
	
	/**
	 * Returns null when the stored value is missing or not numeric, because Long.parseLong throws
	 * NumberFormatException for null as well as for bad text. In that case the stack trace is
	 * printed and nothing is thrown to the caller.
	 */
	@Override
	public Date getCreateDate() {
		Date timeStamp = null;
		try {
			final long time = Long.parseLong(read(CREATION_DATE));
			timeStamp = new Date(time);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return timeStamp;
	}

	@Override
	public void setLastUpdate(Date lastUpdate) {
		write(LAST_UPDATE, lastUpdate.getTime());
	}

	
	/**
	 * Unlike getCreateDate, falls back to time 0, new Date(0), instead of null when the value is
	 * missing or not numeric. Callers therefore always get a Date.
	 */
	@Override
	public Date getLastUpdate() {
		long time = 0;
		try {
			time = Long.parseLong(read(LAST_UPDATE));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return new Date(time);
	}
	
	public void setDisplayStatus(String display) {
		write(DISPLAY, display);
	}
	
	
	
	
	/**
	 * A null value means writable, and any other integer than 0 means read only. Text that is not
	 * an integer throws NumberFormatException.
	 */
	@Override
	public boolean isReadOnly() {
		String status = read(READONLY);
		return status != null && Integer.parseInt(status) != 0;
	}
	
	@Override
	public void setReadOnly(boolean readOnly) {
		 write(READONLY,readOnly);
	}

	/**
	 * Parses the stored ordinal. A missing or non-numeric value leaves -1 after printing the stack
	 * trace, and that -1 is passed on to XingeChatType.valueOf(int).
	 */
	@Override
	public XingeChatType getType() {
		int type = -1;
		try {
			type = Integer.parseInt(read(TYPE));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return XingeChatType.valueOf(type);
	}
	
	/**
	 * Stores the ordinal, so reordering the constants of XingeChatType changes what existing rows
	 * mean when getType reads them back.
	 */
	@Override
	public void setType(XingeChatType type) {
		write(TYPE, type.ordinal());
	}
	
	@Override
	public String getLastMessageId() {
		return read(LAST_MESSAGE);
	}

	@Override
	public void setLastMessageId(String msgId) {
		write(LAST_MESSAGE, msgId);
	}

	@Override
	public void setOwnerID(long ownerID) {
		write(OWNER, ownerID);
	}

	/**
	 * Returns 0 when no owner is stored; non-numeric text throws NumberFormatException.
	 */
	@Override
	public long getOwnerID() {
		String owner = read(OWNER);
		return (owner != null) ? Long.parseLong(owner) : 0;
	}

	@Override
	public void setRoomName(String name) {
		write(ROOM_NAME, name);
	}

	@Override
	public String getRoomName() {
		return read(ROOM_NAME);
	}

	public void setRoomNamePinyin(String name) {
		write(ROOM_NAME_PINYIN, name);
	}
	
	
	
	/**
	 * 设置草稿
	 */
	public void setMessageDraft(String draft){
		// Nothing is written through this object. The draft goes to ImDbFacade keyed by the room
		// id this object currently holds, so set the room id before calling.
		ImDbFacade.updateMessageDraft(draft, getRoomId());
	}
	
	
	
	@Override
	public void setTop(int top) {
		write(TOP, top);
	}
	
	@Override
	public String getTop() {
		// Returns the raw column text, for example "1" for TOP_ON, so callers compare or parse it
		// themselves.
		return read(TOP);
	}

	public void setNotify(int isnotify){
		write(NOTIFY, isnotify);
	}
	
	public String getNotify(){
		// Returns the raw text of one of the NOTIFY_ constants, for example "1" for NOTIFY_ALL_ON.
		return read(NOTIFY);
	}
	
	public void setHasName(int has){
		write(HAS_NAME, has);
	}
	
	@Override
	public String getHasName(){
		return read(HAS_NAME);
	}
	
	public void setDelayMsgNum(int num){
		// The delay column has no default, so it stays NULL until this is called.
		write(DELAY_MSG_NUM, num);
	}
	
	public void setDraftUpdate(Date date){
		// Stores epoch milliseconds; updateLastMessage also overwrites this column.
		write(DRAFT_UPDATE, date.getTime());
	}

    /**
     * Makes messageId the room's last message and moves the room's last update (and draft time)
     * to that message's date, or to now when the date is unknown (0).
     */
    public static void updateLastMessage(final String roomId, final String messageId) {
        // A result of 0 is treated below as an unknown message date.
        long date = com.ixlerix.connect.database.dbBase.ManagedObjectFactory.ChatMessage.getMsgDate(messageId);
        // For example, a message dated 1700000000000 sets both last update and draft update to
        // that value. A date of 0 sets both to the current time instead.
        long lastUpdate = date != 0 ? date : System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(LAST_MESSAGE, messageId);
        values.put(LAST_UPDATE, lastUpdate);
        values.put(DRAFT_UPDATE, lastUpdate);
        // Updates by room id with a bound argument. If no row has that id, no row changes and no
        // error is raised.
        XingeConnectDb.getDB().update(TABLE.getTableName(), values, ROOM_ID + "=?", new String[] { roomId });
    }
}
