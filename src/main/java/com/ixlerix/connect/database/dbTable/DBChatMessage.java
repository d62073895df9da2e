/*
 * Models one chat message row as a ManagedObjectImpl over the ChatMessage table. Typed getters and
 * setters convert between column strings and longs, ints and XingeMessage enums. Most getters fall
 * back to a default when a column is missing or unparseable, so callers get a value instead of an
 * exception. Static helpers build the schema, update rows by message id without loading them, and
 * create dirty instances for insertion. The class is Parcelable, and equals and hashCode depend on
 * the message id alone.
 */
package com.ixlerix.connect.database.dbTable;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageContentType;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageDirection;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageStatus;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageType;
import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbBase.ManagedObjectImpl;

import java.util.Map;

public class DBChatMessage extends ManagedObjectImpl implements Parcelable {
	public static final XingeConnectTable TABLE = XingeConnectTable.ChatMessage;
	private static final String TABLE_NAME = TABLE.getTableName();
	public static final String CONTENT = "content";
	public static final String DATE = "date";
	public static final String FILE_DOWNLOAD_DATE = "fileDownloadDate";
	public static final String MESSAGE_ID = "messageId";
	public static final String ROOM_ID = "roomId";
	public static final String SENDER = "senderID";
	public static final String RECIPIENT = "recipientID";
	public static final String DIRECTION = "direction";
	public static final String STATUS = "status";
	public static final String TYPE = "type";
	public static final String MESSAGE_TYPE = "MessageType";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String SOUND_STATUS = "soundStatus";
	public static final String DELAY = "delay";
	public static final String READ_STATUS = "read_status";
	public static final String GROUP_SEND_INFO = "group_send_info";
	public static final String ATTRIBUTE1 = "attribute1";
	public static final String ATTRIBUTE2 ="attribute2";
	public static final String ATTRIBUTE3 ="attribute3";
	public static final String ATTRIBUTE4 ="attribute4";
	public static final String MSG_VERSION = "msg_version";
	public static final String SECTION_DATE = "sectionDate";
	private static final boolean DEBUG = true;
	/**
	 * Not a table column; it travels through writeToParcel and the Parcel constructor as a single
	 * leading byte.
	 */
	private boolean mIsShowTime = false;

	/**
	 * messageId is UNIQUE, so the update helpers touch at most one row per id. senderID and
	 * recipientID hold ChatParticipant _id values, and soundStatus, delay and read_status default
	 * to 0.
	 */
	public static void createTable(SQLiteDatabase ddb) {
		String sql = "CREATE TABLE "
				+ TABLE_NAME
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ CONTENT
				+ " VARCHAR,"
				+ DATE
				+ " INTEGER,"
				+ FILE_DOWNLOAD_DATE
				+ " INTEGER,"
				+ MESSAGE_ID
				+ " VARCHAR UNIQUE,"
				+ ROOM_ID
				+ " VARCHAR,"
				+ SENDER
				+ " INTEGER REFERENCES "
				+ XingeConnectTable.ChatParticipant.getTableName()
				+ "(_id),"
				+ RECIPIENT
				+ " INTEGER REFERENCES "
				+ XingeConnectTable.ChatParticipant.getTableName()
				+ "(_id),"
				+ DIRECTION
				+ " INTEGER," // offset
								// comes
								// from
								// enum
								// MessageDirection
				+ STATUS + " VARCHAR,"
				+ TYPE + " VARCHAR,"
				+ MESSAGE_TYPE + " VARCHAR," + LATITUDE + " VARCHAR,"
				+ LONGITUDE + " VARCHAR,"
				+ SOUND_STATUS + " INTEGER DEFAULT 0," + DELAY + " INTEGER DEFAULT 0,"
				+ READ_STATUS + " INTEGER DEFAULT 0,"
				+ GROUP_SEND_INFO + " VARCHAR,"
				+ ATTRIBUTE1 + " VARCHAR," + ATTRIBUTE2 + " VARCHAR," + ATTRIBUTE3 + " VARCHAR," + ATTRIBUTE4 + " VARCHAR,"
				+ MSG_VERSION + " INTEGER);";
		ddb.execSQL(sql);
	}

	/**
	 * Only roomId gets an explicit index; messageId is already covered by the automatic index
	 * SQLite builds for its UNIQUE constraint.
	 */
	static void createIndex(SQLiteDatabase ddb) {
		ddb.execSQL(XingeConnectDb.sqlForCreatingIndex(TABLE_NAME, ROOM_ID));
	}

	static void dropTable(SQLiteDatabase ddb) {
		ddb.execSQL(XingeConnectDb.sqlForDropIndex(TABLE_NAME, DIRECTION));
		ddb.execSQL(XingeConnectDb.sqlForDropIndex(TABLE_NAME, MESSAGE_ID));
		ddb.execSQL(XingeConnectDb.sqlForDropIndex(TABLE_NAME, ROOM_ID));
		ddb.execSQL(XingeConnectDb.sqlForDropIndex(TABLE_NAME, DATE));
		ddb.execSQL(XingeConnectDb.sqlForDropIndex(TABLE_NAME, TYPE));
		ddb.execSQL(XingeConnectDb.sqlForDropTable(TABLE_NAME));
	}

	/**
	 * Unlike the public constructor, the returned object starts with isDirty set to true.
	 */
	public static DBChatMessage newForInsert() {
		DBChatMessage result = new DBChatMessage();
		result.isDirty.set(true);
		return result;
	}

	/**
	 * Runs one UPDATE per map entry, matching on messageId; an id with no row updates nothing. No
	 * transaction is opened here, so entries already updated stay applied if a later one throws.
	 */
	public static void updateEntries(Map<String, ContentValues> cvMap) {
		for (String messageId : cvMap.keySet()) {
			String[] whereArgs = new String[] { messageId };
			ContentValues value = cvMap.get(messageId);
			XingeConnectDb.getWritableDB().update(TABLE_NAME, value, MESSAGE_ID + "=?", whereArgs);
		}
	}

	/**
	 * Wraps a single id and its change set in a one-entry map, so both update paths share
	 * updateEntries.
	 */
	public static void updateEntry(String messageId, ContentValues cv) {
		Map<String, ContentValues> cvMap = Maps.newHashMap();
		cvMap.put(messageId, cv);
		updateEntries(cvMap);
	}

	/**
	 * Rebuilds instances through the Parcel constructor, which must read fields in the same order
	 * that writeToParcel writes them.
	 */
	public static final Parcelable.Creator<DBChatMessage> CREATOR = new Parcelable.Creator<DBChatMessage>() {
		@Override
		public DBChatMessage createFromParcel(Parcel in) {
			return new DBChatMessage(in);
		}

		@Override
		public DBChatMessage[] newArray(int size) {
			return new DBChatMessage[size];
		}
	};

	/**
	 * Changes a message's roomId directly in the table without loading the row into an object.
	 */
	public static void updateRoomId(String messageId, String roomId) {
		ContentValues cv = new ContentValues();
		cv.put(ROOM_ID, roomId);
		updateEntry(messageId, cv);
	}
	
	public DBChatMessage() {
		super();
	}

	/**
	 * Reads the show-time byte, then the original values into the base map, then the changed
	 * values, mirroring writeToParcel; swapping any two steps would assign data to the wrong
	 * place.
	 */
	protected DBChatMessage(Parcel in) {
		mIsShowTime = in.readByte() != 0;
		getOrigianlContentValues().putAll(ContentValues.CREATOR.createFromParcel(in));
		replaceChangedContentValues(ContentValues.CREATOR.createFromParcel(in));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Equality rests only on the message id: two instances with the same id are equal whatever
	 * their other columns hold, and an instance with a null id equals only itself.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof DBChatMessage)) return false;
		String id = this.getMessageId();
		return id != null && id.equals(((DBChatMessage) o).getMessageId());
	}

	@Override
	public int hashCode() {
		String id = getMessageId();
		return id != null ? id.hashCode() : 0;
	}

	public String getBody() {
		return read(CONTENT);
	}

	/**
	 * Falls back to the current time when the column is missing or not a number. For example,
	 * "12345" returns 12345, while "abc" returns System.currentTimeMillis().
	 */
	public long getCreationDate() {
		String result = read(DATE);
		long temp = System.currentTimeMillis();
		if (result != null) {
			try {
				temp = Long.parseLong(result);
			} catch (Exception e) {
				temp = System.currentTimeMillis();
			}
		}
		return temp;
	}

	/**
	 * A missing value falls back to getCreationDate, while a present but unparseable value falls
	 * back to the current time, so the two fallbacks can differ.
	 */
	public long getFileDownloadDate() {
		String result = read(FILE_DOWNLOAD_DATE);
		long temp = System.currentTimeMillis();
		if (result != null) {
			try {
				temp = Long.parseLong(result);
			} catch (Exception e) {
				temp = System.currentTimeMillis();
			}
		} else {
			temp = getCreationDate();
		}
		return temp;
	}

	public String getMessageId() {
		return read(MESSAGE_ID);
	}

	/**
	 * Returns -1 for a null or empty column; a non-numeric value reaches Long.parseLong and throws
	 * NumberFormatException.
	 */
	public long getRecipientID() {
		String result = read(RECIPIENT);
		return !StringUtils.isNullOrEmpty(result) ? Long.parseLong(result) : -1;
	}

	public String getRoomId() {
		return read(ROOM_ID);
	}

	/**
	 * Follows the same -1 rule as getRecipientID.
	 */
	public long getSenderID() {
		String result = read(SENDER);
		return !StringUtils.isNullOrEmpty(result) ? Long.parseLong(result) : -1;
	}

	/**
	 * A null column maps to INVALID; any stored string is handed to MessageStatus.fromString.
	 */
	public XingeMessage.MessageStatus getStatus() {
		String status = read(STATUS);
		return status != null ? XingeMessage.MessageStatus.fromString(status) : XingeMessage.MessageStatus.INVALID;
	}

	@Override
	public XingeConnectTable getTable() {
		return TABLE;
	}

	/**
	 * A null column maps to normal; any other string goes through MessageContentType.fromString.
	 */
	public XingeMessage.MessageContentType getType() {
		String type = read(TYPE);
		return type != null ? XingeMessage.MessageContentType.fromString(type) : XingeMessage.MessageContentType.normal;
	}

	public String getSoundStatus() {
		return read(SOUND_STATUS);
	}

	public String getReadStatus() {
		return read(READ_STATUS);
	}

	public String getDELAY() {
		return read(DELAY);
	}

	/**
	 * Preconditions.checkNotNull throws NullPointerException with this message when body is null,
	 * so this setter never writes a null body.
	 */
	public void setBody(String body) {
		Preconditions.checkNotNull(body, "Message's body cannot be set to null");
		write(CONTENT, body);
	}

	public void setCreationDate(long date) {
		write(DATE, date);
	}

	public void setFileDownloadDate(long date) {
		write(FILE_DOWNLOAD_DATE, date);
	}

	public void setMessageId(String mid) {
		write(MESSAGE_ID, mid);
	}

	public void setRecipientID(long id) {
		write(RECIPIENT, id);
	}

	public void setRoomId(String roomId) {
		write(ROOM_ID, roomId);
	}

	public void setSenderID(long id) {
		write(SENDER, id);
	}

	/**
	 * Enum setters store name(), which getStatus, getType and getMessageType turn back into
	 * constants; renaming a constant changes how existing rows read back.
	 */
	public void setStatus(XingeMessage.MessageStatus status) {
		write(STATUS, status.name());
	}

	public void setType(XingeMessage.MessageContentType type) {
		write(TYPE, type.name());
	}

	/**
	 * Direction is stored as the enum ordinal to match the INTEGER column, so reordering the
	 * MessageDirection constants would change how stored rows decode.
	 */
	public void setDirection(XingeMessage.MessageDirection direction) {
		write(DIRECTION, direction.ordinal());
	}

	public void setMessageType(XingeMessage.MessageType messageType) {
		write(MESSAGE_TYPE, messageType.name());
	}

	/**
	 * Any failure yields INCOMING, including a null column, which makes Integer.parseInt throw.
	 */
	public XingeMessage.MessageDirection getDirection() {
		String direction = read(DIRECTION);
		XingeMessage.MessageDirection result;
		try {
			result = XingeMessage.MessageDirection.valueOf(Integer.parseInt(direction));
		} catch (Exception ex) {
			result = XingeMessage.MessageDirection.INCOMING;
		}
		return result;
	}

	/**
	 * Uses Enum.valueOf on the stored name; a null column or an unknown name such as "foo" yields
	 * error.
	 */
	public XingeMessage.MessageType getMessageType() {
		String messageType = read(MESSAGE_TYPE);
		XingeMessage.MessageType result = XingeMessage.MessageType.error;
		if (messageType != null)
			try {
				result = XingeMessage.MessageType.valueOf(messageType);
			} catch (Exception e) {
				result = XingeMessage.MessageType.error;
			}
		return result;
	}

	public void setSoundStatus(int soundStatus) {
		write(SOUND_STATUS, soundStatus);
	}

	public void setDELAY(int delay) {
		write(DELAY, delay);
	}

	public void setReadStatus(int readStatus) {
		write(READ_STATUS, readStatus);
	}
	public void setGroupSendInfo(String groupSendInfo){
		write(GROUP_SEND_INFO, groupSendInfo);
	}
	public String getAttribute1(){
		return read(ATTRIBUTE1);
	}
	public void setAttribute1(String attri){
		write(ATTRIBUTE1, attri);
	}
	public String getAttribute2(){
		return read(ATTRIBUTE2);
	}
	public void setAttribute2(String attri){
		write(ATTRIBUTE2, attri);
	}
	public String getAttribute3(){
		return read(ATTRIBUTE3);
	}
	public void setAttribute3(String attri){
		write(ATTRIBUTE3, attri);
	}
	public String getAttribute4(){
		return read(ATTRIBUTE4);
	}
	public void setAttribute4(String attri){
		write(ATTRIBUTE4, attri);
	}
	public String getGroupSendInfo(){
		return read(GROUP_SEND_INFO);
	}
	public void setMsgVersion(int msgVersion){
		write(MSG_VERSION, msgVersion);
	}

	/**
	 * Returns 0 when the column is missing or does not parse as an integer.
	 */
	public int getMsgVersion(){
		String msgVersion = read(MSG_VERSION);
		int msgVersionInt = 0;
		if(msgVersion != null){
			try{
				msgVersionInt = Integer.parseInt(msgVersion);
			}catch(Exception e){
			}
		}
		return msgVersionInt;
	}


	/**
	 * Prints only the body and creation date; a missing date shows the current time, through
	 * getCreationDate's fallback.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("DBChatMessage{");
		sb.append("CONTENT=").append(getBody());
		sb.append(",date=").append(getCreationDate());
		sb.append('}');
		return sb.toString();
	}

	/**
	 * The write order is fixed as show-time flag, then original values, then changed values, and
	 * the Parcel constructor reads them back in that same order.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeByte((byte)(mIsShowTime ? 1 : 0));
		getOrigianlContentValues().writeToParcel(parcel, i);
		getChangedContentValues().writeToParcel(parcel, i);
	}
}
