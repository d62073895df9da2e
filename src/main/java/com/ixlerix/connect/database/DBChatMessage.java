/*
 * Maps one chat message row to an object whose typed getters and setters convert between Java
 * values and the column strings handled by inherited read and write helpers. Enum fields are
 * stored by name, except direction, which is stored as an ordinal; several getters return a
 * default when their column is null. Static helpers create, index and drop the table, and they
 * update stored rows by message id through ManagedObjectContext.updateNow without loading them.
 * Sender and recipient hold ids of chat participant rows, and getParticipant picks one of them
 * according to the message direction.
 */
package com.ixlerix.connect.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.ixlerix.connect.chat.XingeMessage.MessageContentType;
import com.ixlerix.connect.chat.XingeMessage.MessageDirection;
import com.ixlerix.connect.chat.XingeMessage.MessageStatus;
import com.ixlerix.connect.chat.XingeMessage.MessageType;

import java.util.Map;

public class DBChatMessage extends ManagedObjectImpl {
    private static final boolean DEBUG = true;

    public static final XingeConnectTable TABLE = XingeConnectTable.ChatMessage;

    public static final String CONTENT = "content";
    public static final String DATE = "date";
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
    public static final String SECTION_DATE = "sectionDate";

    public static final String GROUP_SEND_INFO = "group_send_info";

    public static final String ATTRIBUTE1 = "attribute1";
    public static final String ATTRIBUTE2 = "attribute2";
    public static final String ATTRIBUTE3 = "attribute3";
    public static final String ATTRIBUTE4 = "attribute4";

    /**
     * messageId is UNIQUE, so inserting a second row with the same id fails in the database.
     * Sender and recipient reference _id in the chat participant table. soundStatus, delay and
     * read_status default to 0 when an insert leaves them out.
     */
    static void createTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + TABLE.getTableName()
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + CONTENT + " VARCHAR,"
                + DATE + " INTEGER," + MESSAGE_ID + " VARCHAR UNIQUE,"
                + ROOM_ID + " VARCHAR,"
                + SENDER + " INTEGER REFERENCES " + XingeConnectTable.ChatParticipant.getTableName() + "(_id),"
                + RECIPIENT + " INTEGER REFERENCES " + XingeConnectTable.ChatParticipant.getTableName() + "(_id),"
                + DIRECTION + " INTEGER,"
                + STATUS + " VARCHAR,"
                + TYPE + " VARCHAR,"
                + MESSAGE_TYPE + " VARCHAR,"
                + LATITUDE + " VARCHAR,"
                + LONGITUDE + " VARCHAR,"
                + SOUND_STATUS + " INTEGER DEFAULT 0,"
                + DELAY + " INTEGER DEFAULT 0,"
                + READ_STATUS + " INTEGER DEFAULT 0,"
                + GROUP_SEND_INFO + " VARCHAR,"
                + ATTRIBUTE1 + " VARCHAR,"
                + ATTRIBUTE2 + " VARCHAR,"
                + ATTRIBUTE3 + " VARCHAR,"
                + ATTRIBUTE4 + " VARCHAR"
                + ");";
        db.execSQL(sql);
    }

    /**
     * Creates one index per listed column; dropTable removes these same five before it drops the
     * table.
     */
    static void createIndex(SQLiteDatabase db) {
        db.execSQL(XingeConnectDb.sqlForCreatingIndex(TABLE.getTableName(), DIRECTION));
        db.execSQL(XingeConnectDb.sqlForCreatingIndex(TABLE.getTableName(), MESSAGE_ID));
        db.execSQL(XingeConnectDb.sqlForCreatingIndex(TABLE.getTableName(), ROOM_ID));
        db.execSQL(XingeConnectDb.sqlForCreatingIndex(TABLE.getTableName(), DATE));
        db.execSQL(XingeConnectDb.sqlForCreatingIndex(TABLE.getTableName(), TYPE));
    }

    static void dropTable(SQLiteDatabase db) {
        db.execSQL(XingeConnectDb.sqlForDropIndex(TABLE.getTableName(), DIRECTION));
        db.execSQL(XingeConnectDb.sqlForDropIndex(TABLE.getTableName(), MESSAGE_ID));
        db.execSQL(XingeConnectDb.sqlForDropIndex(TABLE.getTableName(), ROOM_ID));
        db.execSQL(XingeConnectDb.sqlForDropIndex(TABLE.getTableName(), DATE));
        db.execSQL(XingeConnectDb.sqlForDropIndex(TABLE.getTableName(), TYPE));
        db.execSQL(XingeConnectDb.sqlForDropTable(TABLE.getTableName()));
    }

    DBChatMessage() {
        super();
    }

    /**
     * Sets the inherited isDirty flag before any field is written, which the plain constructor
     * does not do, so the new object starts out marked as changed.
     */
    public static DBChatMessage newForInsert() {
        DBChatMessage ins = new DBChatMessage();
        ins.isDirty.set(true);
        return ins;
    }

    /**
     * Stores an int, but getDELAY returns the column as a String that callers must parse;
     * setReadStatus and getReadStatus follow the same pattern.
     */
    public void setDELAY(int isDelay) {
        write(DELAY, isDelay);
    }

    public String getDELAY() {
        return read(DELAY);
    }

    public void setReadStatus(int isRead) {
        write(READ_STATUS, isRead);
    }

    public String getReadStatus() {
        return read(READ_STATUS);
    }

    /**
     * Wraps the single id and its values in a one-entry map, so this path shares the update logic
     * in updateEntries.
     */
    public static void updateEntry(String msgId, ContentValues values) {
        Map<String, ContentValues> map = Maps.newHashMap();
        map.put(msgId, values);
        updateEntries(map);
    }

    /**
     * Updates only the roomId column of the stored row with this message id; the row's other
     * columns keep their values.
     */
    public static void updateRoomId(String msgId, String roomId) {
        ContentValues values = new ContentValues();
        values.put(ROOM_ID, roomId);
        updateEntry(msgId, values);
    }

    /**
     * Runs one immediate update per map entry and binds the key as the messageId selection
     * argument rather than concatenating it into SQL. For example, {"m1": values} yields WHERE
     * messageId=? with args ["m1"]. An empty map issues no update, and an id that matches no row
     * changes nothing.
     */
    public static void updateEntries(Map<String, ContentValues> map) {
        String where = MESSAGE_ID + "=?";
        for (String entry : map.keySet()) {
            String[] selectionArgs = {entry};
            ContentValues values = map.get(entry);
            ManagedObjectContext.updateNow(XingeConnectTable.ChatMessage, values, where, selectionArgs);
        }
    }

    public String getBody() {
        return read(CONTENT);
    }

    /**
     * Guava's checkNotNull throws NullPointerException with this message, so a null body never
     * reaches the column; an empty string is accepted.
     */
    public void setBody(String body) {
        Preconditions.checkNotNull(body, "Message's body cannot be set to null");
        write(CONTENT, body);
    }

    /**
     * Returns the stored value parsed as a long. When the column is null or not a parseable long
     * it returns System.currentTimeMillis() instead, so a message without a date reports a
     * different time on each call.
     */
    public long getCreationDate() {
        long value;
        String strValue = read(DATE);
        if (strValue != null) {
            try {
                value = Long.parseLong(strValue);
            } catch (Exception e) {
                value = System.currentTimeMillis();
            }
        } else {
            value = System.currentTimeMillis();
        }
        return value;
    }

    public void setCreationDate(long date) {
        write(DATE, date);
    }

    public String getRoomId() {
        return read(ROOM_ID);
    }

    public void setRoomId(String roomId) {
        write(ROOM_ID, roomId);
    }

    /**
     * A null column makes parseInt throw, and that or any failure in the int-to-enum lookup yields
     * INCOMING.
     */
    public MessageDirection getDirection() {
        String value = read(DIRECTION);
        MessageDirection dir;
        try {
            dir = MessageDirection.valueOf(Integer.parseInt(value));
        } catch (Exception ex) {
            dir = MessageDirection.INCOMING;
        }
        return dir;
    }

    /**
     * Writes the enum ordinal, so reordering the MessageDirection constants changes the meaning of
     * rows already stored.
     */
    public void setDirection(MessageDirection direction) {
        write(DIRECTION, direction.ordinal());
    }

    /**
     * Starts from error and keeps it when the column is null or holds a name that valueOf rejects.
     */
    public MessageType getMessageType() {
        String type = read(MESSAGE_TYPE);
        MessageType mType = MessageType.error;
        if (null != type) {
            try {
                mType = MessageType.valueOf(type);
            } catch (Exception ignorable) {
            }
        }
        return mType;
    }

    public void setMessageType(MessageType type) {
        write(MESSAGE_TYPE, type.name());
    }

    /**
     * A null column reads as normal; any other string is mapped by MessageContentType.fromString.
     */
    public MessageContentType getType() {
        String value = read(TYPE);
        return value != null ? MessageContentType.fromString(value) : MessageContentType.normal;
    }

    public void setType(MessageContentType type) {
        write(TYPE, type.name());
    }

    /**
     * A null status column reads as INVALID; otherwise MessageStatus.fromString maps the stored
     * name.
     */
    public MessageStatus getStatus() {
        String value = read(STATUS);
        return value != null ? MessageStatus.fromString(value) : MessageStatus.INVALID;
    }

    public void setStatus(MessageStatus status) {
        write(STATUS, status.name());
    }

    /**
     * Returns -1 for a null or empty column, the same sentinel getParticipant checks for. A
     * non-numeric value makes parseLong throw NumberFormatException.
     */
    public long getSenderID() {
        String value = read(SENDER);
        return !Strings.isNullOrEmpty(value) ? Long.parseLong(value) : -1;
    }

    public void setSenderID(long senderID) {
        write(SENDER, senderID);
    }

    public long getRecipientID() {
        String value = read(RECIPIENT);
        return !Strings.isNullOrEmpty(value) ? Long.parseLong(value) : -1;
    }

    public void setRecipientID(long recipientID) {
        write(RECIPIENT, recipientID);
    }

    public String getMessageId() {
        return read(MESSAGE_ID);
    }

    public void setMessageId(String messageId) {
        write(MESSAGE_ID, messageId);
    }

    public String getSoundStatus() {
        return read(SOUND_STATUS);
    }

    public void setSoundStatus(int soundStatus) {
        write(SOUND_STATUS, soundStatus);
    }

    public String getGroupSendInfo() {
        return read(GROUP_SEND_INFO);
    }

    public void setGroupSendInfo(String groupSendInfo) {
        write(GROUP_SEND_INFO, groupSendInfo);
    }

    public String getAttribute1() {
        return read(ATTRIBUTE1);
    }

    public void setAttribute1(String entityField) {
        write(ATTRIBUTE1, entityField);
    }

    public String getAttribute2() {
        return read(ATTRIBUTE2);
    }

    public void setAttribute2(String entityField) {
        write(ATTRIBUTE2, entityField);
    }

    public String getAttribute3() {
        return read(ATTRIBUTE3);
    }

    public void setAttribute3(String entityField) {
        write(ATTRIBUTE3, entityField);
    }

    public String getAttribute4() {
        return read(ATTRIBUTE4);
    }

    public void setAttribute4(String entityField) {
        write(ATTRIBUTE4, entityField);
    }

    /**
     * Returns -1.0 when the column is null; an empty or non-numeric value makes parseDouble throw
     * NumberFormatException. getLongitude behaves the same way.
     */
    public double getLatitude() {
        String value = read(LATITUDE);
        return value != null ? Double.parseDouble(value) : -1.0;
    }

    public void setLatitude(double latitude) {
        write(LATITUDE, latitude);
    }

    public double getLongitude() {
        String value = read(LONGITUDE);
        return value != null ? Double.parseDouble(value) : -1.0;
    }

    public void setLongitude(double longitude) {
        write(LONGITUDE, longitude);
    }

    public XingeConnectTable getTable() {
        return TABLE;
    }

    /**
     * For an OUTGOING message this uses the recipient id, and otherwise the sender id. For
     * example, an INCOMING message with senderID 7 loads participant row 7. An id of -1 returns
     * null without a lookup, and each call creates a fresh ManagedObjectContext.
     */
    public IChatParticipant getParticipant() {
        ManagedObjectContext moc = new ManagedObjectContext();
        long pID = MessageDirection.OUTGOING.equals(getDirection()) ? getRecipientID() : getSenderID();
        IChatParticipant ret = -1 != pID ? (DBChatParticipant) moc.objectWithID(XingeConnectTable.ChatParticipant, pID) : null;
        return ret;
    }
}
