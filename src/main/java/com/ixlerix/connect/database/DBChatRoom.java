/*
 * Defines the SQLite schema for chat rooms and a row wrapper that reads and writes one room's
 * columns through the inherited read and write calls. Static helpers create, index and drop the
 * table and update a room selected by its roomId column; updateLastMessage and setMessageDraft
 * both go through that roomId filter. Stored values come back from read as strings, so the typed
 * getters parse them and fall back to defaults when the text is missing or malformed. Flag columns
 * hold the small integer codes declared in this class.
 */
package com.ixlerix.connect.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.google.common.base.Strings;
import com.ixlerix.connect.chat.XingeChatType;
import com.ixlerix.connect.base.util.Logger;

import java.util.Date;

public class DBChatRoom extends ManagedObjectImpl implements IChatRoom{

    /**
     * Table descriptor returned by getTable and used by the static schema helpers; TABLE_NAME is
     * taken from it once, when the class loads.
     */
    public static final XingeConnectTable TABLE = XingeConnectTable.ChatRoom;

    private static final String TABLE_NAME = TABLE.getTableName();

    /**
     * The column names below are used in the CREATE TABLE statement and as keys for read, write
     * and ContentValues, so renaming one changes the schema.
     */
    public static final String ROOM_ID = "roomId";

    public static final String MUC_SERVICE = "mucService";

    public static final String CREATION_DATE = "creationDate";

    public static final String LAST_UPDATE = "lastUpdate";

    public static final String DISPLAY = "display";

    public static final String READONLY = "readonly";

    public static final String TYPE = "type";

    public static final String LAST_MESSAGE = "lastMessage";
    public static final String OWNER = "owner";
    public static final String ROOM_NAME = "roomName";
    public static final String PIC_ROOM = "pic_room";
    public static final String ROOM_NAME_PINYIN = "roomNamePinyin";
    public static final String DRAFT_UPDATE= "draftupdate";
    public static final String MESSAGE_DRAFT = "messageDraft";
    public static final String TOP = "top";
    public static final String NOTIFY = "notify";
    public static final String HAS_NAME="hasName";
    public static final String ALT_YOU = "altYou";
    public static final String DELAY_MSG_NUM = "delay";
    public static final String HIDDEN = "not_show";
    public static final String SHOW = "show";
    public static final String SYCTIMESTAMP = "syntimestamp";
    public static final String UNREADNUM = "unreadnum";
    /**
     * Integer codes stored in the hasName, top and notify columns; createTable uses HAS_NAME_YES,
     * TOP_OFF and NOTIFY_ALL_ON as the column defaults.
     */
    public static final int HAS_NAME_NO = 0;
    public static final int HAS_NAME_YES = 1;
    public static final int TOP_ON = 1;

    public static final int TOP_OFF = 0;
    /**
     * Notify codes come in pairs where the odd value turns a setting on and the even value below
     * it turns it off: 0/1 for all, 2/3 for sound, 4/5 for vibrate.
     */
    public static final int NOTIFY_ALL_ON = 1;

    public static final int NOTIFY_ALL_OFF = 0;

    public static final int NOTIFY_SOUND_ON = 3;

    public static final int NOTIFY_VIBRATE_ON = 5;

    public static final int NOTIFY_VIBRATE_OFF = 4;

    public static final int NOTIFY_SOUND_OFF =2;

    /**
     * roomId is UNIQUE and NOT NULL, so each room appears at most once and updateRoom's filter
     * matches at most one row. Counters and timestamps such as draftupdate, unreadnum and
     * syntimestamp default to 0 when an insert leaves them out.
     */
    static void createTable(SQLiteDatabase db) {

        final String sql = "CREATE TABLE "
                + TABLE_NAME
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ROOM_ID + " INTEGER UNIQUE NOT NULL,"
                + MUC_SERVICE + " VARCHAR,"
                + CREATION_DATE + " INTEGER,"
                + LAST_UPDATE + " INTEGER,"
                + DISPLAY + " VARCHAR,"
                + READONLY + " VARCHAR,"
                + TYPE + " VARCHAR,"
                + LAST_MESSAGE + " VARCHAR,"
                + OWNER +" INTEGER,"
                + ROOM_NAME + " VARCHAR,"
                + PIC_ROOM+" VARCHAR,"
                + ROOM_NAME_PINYIN + " VARCHAR,"
                + MESSAGE_DRAFT + " VARCHAR,"
                + TOP + " INTEGER DEFAULT "+ TOP_OFF+","
                + NOTIFY + " INTEGER DEFAULT "+ NOTIFY_ALL_ON +","
                + HAS_NAME + " INTEGER DEFAULT "+ HAS_NAME_YES +","
                + ALT_YOU + " INTEGER DEFAULT 0,"
                + DELAY_MSG_NUM + " INTEGER,"
                + DRAFT_UPDATE + " INTEGER DEFAULT 0,"
                + UNREADNUM +" INTEGER DEFAULT 0,"
                + SYCTIMESTAMP + " INTEGER DEFAULT 0"
                + ");";
		db.execSQL(sql);
    }

    /**
     * Indexes the columns used for lookups and ordering: roomId, creationDate, lastUpdate and
     * type.
     */
    static void createIndex(SQLiteDatabase db)  {
        db.execSQL(XingeConnectDb.sqlForCreatingIndex(TABLE_NAME, ROOM_ID));
        db.execSQL(XingeConnectDb.sqlForCreatingIndex(TABLE_NAME, CREATION_DATE));
        db.execSQL(XingeConnectDb.sqlForCreatingIndex(TABLE_NAME, LAST_UPDATE));
        db.execSQL(XingeConnectDb.sqlForCreatingIndex(TABLE_NAME, TYPE));
    }

    /**
     * Drops the same four indexes that createIndex builds and then the table, so an index added
     * there should also be listed here.
     */
    static void dropTable(SQLiteDatabase db) {
        db.execSQL(XingeConnectDb.sqlForDropIndex(TABLE_NAME, ROOM_ID));
        db.execSQL(XingeConnectDb.sqlForDropIndex(TABLE_NAME, CREATION_DATE));
        db.execSQL(XingeConnectDb.sqlForDropIndex(TABLE_NAME, LAST_UPDATE));
        db.execSQL(XingeConnectDb.sqlForDropIndex(TABLE_NAME, TYPE));
        db.execSQL(XingeConnectDb.sqlForDropTable(TABLE_NAME));
    }
    @Override
    public XingeConnectTable getTable() {
        return TABLE;
    }

    /**
     * Applies the given column values to the row whose roomId matches, through
     * ManagedObjectContext.updateNow; values needs to hold only the columns being changed.
     */
    public static void updateRoom(final String roomId, ContentValues values) {
        String where = DBChatRoom.ROOM_ID + "=?";
        String[] selectionArgs = {roomId};
        ManagedObjectContext.updateNow(XingeConnectTable.ChatRoom, values, where, selectionArgs);
    }

    /**
     * Points the room at its newest message and stamps both lastUpdate and draftupdate with that
     * message's time. If getMsgDate returns 0, the current time is used instead; a message date of
     * 5000 stores 5000 in both columns.
     */
    public static void updateLastMessage(final String roomId,
                                         final String messageId) {
        long date = ManagedObjectFactory.ChatMessage.getMsgDate(messageId);
        ContentValues values = new ContentValues();
        values.put(DBChatRoom.LAST_MESSAGE, messageId);
        Date lastUpdate;
        if(date != 0){
            lastUpdate = new Date(date);
        }else{
            lastUpdate = new Date();
        }
        values.put(DBChatRoom.LAST_UPDATE, lastUpdate.getTime());
        // draftupdate gets the same time as lastUpdate, which matches the value that clearing a
        // draft copies into it.
        values.put(DRAFT_UPDATE, lastUpdate.getTime());
        updateRoom(roomId, values);
    }

    /**
     * Returns null when creationDate is missing or not a number, because Long.parseLong throws
     * NumberFormatException in both cases and the Date is then never built.
     */
    @Override
    public Date getCreateDate() {
        final long creationDate;
        Date date = null;
        try {
            creationDate = Long.parseLong(read(CREATION_DATE));
            date = new Date(creationDate);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return date;
    }

    @Override
    public void setCreateDate(Date date) {
        write(CREATION_DATE, date.getTime());
    }

    /**
     * Unlike getCreateDate, a missing or malformed value gives Date(0), the epoch, instead of
     * null.
     */
    @Override
    public Date getLastUpdate() {
        long lastUpdate = 0;
        try {
            lastUpdate = Long.parseLong(read(LAST_UPDATE));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return new Date( lastUpdate);
    }
    @Override
    public void setLastUpdate(Date date) {
        write(LAST_UPDATE, date.getTime());
    }
    /**
     * A missing value reads as false; otherwise the stored text is parsed as an integer and any
     * nonzero value means read-only.
     */
    @Override
    public boolean isReadOnly() {
        final String readOnly = read(READONLY);
        final boolean b;
        if (readOnly != null) {
            final int intValue = Integer.parseInt(readOnly);
            b = intValue != 0 ? true : false;
        } else {
            b = false;
        }
        return b;
    }

    @Override
    public void setReadOnly(boolean readonly) {
        write(READONLY, readonly);
    }

    @Override
    public String getRoomId() {
        return read(ROOM_ID);
    }

    @Override
    public void setRoomId(String roomId) {
        write(ROOM_ID, roomId);
    }

    public String getMucService() {
        return read(MUC_SERVICE);
    }

    public void setMucService(String mucService) {
        write(MUC_SERVICE, mucService);
    }

    /**
     * The type is stored as the enum's ordinal (see setType) and mapped back through
     * XingeChatType.valueOf; a missing or malformed value hands -1 to that lookup.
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

    @Override
    public void setType(XingeChatType type) {
        write(TYPE, type.ordinal());
    }

    @Override
    public String getLastMessageId() {
        return read(LAST_MESSAGE);
    }

    @Override
    public void setLastMessageId(String lastMessage) {
        write(LAST_MESSAGE, lastMessage);
    }

    /**
     * A missing owner reads as 0.
     */
    @Override
    public long getOwnerID() {
        String id= read(OWNER);
        return id!=null? Long.parseLong(id):0;
    }

    @Override
    public void setOwnerID(long roomOwnerId) {
        write(OWNER, roomOwnerId);
    }

    @Override
    public String getRoomName() {
        return read(ROOM_NAME);
    }

    @Override
    public void setRoomName(String roomName) {
        write(ROOM_NAME, roomName);
    }
    public String getPicRoom(){
        return read(PIC_ROOM);
    }
    public  void setPicRoom(String picRoom){
        write(PIC_ROOM,picRoom);
    }
    public String getRoomNamePinyin() {
        return read(ROOM_NAME_PINYIN);
    }

    public void setRoomNamePinyin(String roomNamePinyin) {
        write(ROOM_NAME_PINYIN,roomNamePinyin);
    }
    /**
     * Both branches find the row through getRoomId(), so this object must already hold its roomId.
     */
    public void setMessageDraft(String text) {
        if(Strings.isNullOrEmpty(text)){
            // Clearing the draft resets its timestamp to the room's last update
            try {
                // The right side of the draftupdate assignment names the lastUpdate column, so
                // SQLite copies that row's own value instead of a literal.
                String sql = "update ChatRoom set " + DBChatRoom.MESSAGE_DRAFT + "='',"+DRAFT_UPDATE+"="+LAST_UPDATE+" where "
                        + DBChatRoom.ROOM_ID + "=?";
                String[] selectionArgs = {getRoomId()};
                XingeConnectDb.getDB().execSQL(sql,selectionArgs);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(e.toString());
            }
        }else{
            // A non-empty draft is stored together with the current time as its draftupdate.
            ContentValues contentValues = new ContentValues();
            contentValues.put(MESSAGE_DRAFT, text);
            contentValues.put(DRAFT_UPDATE,System.currentTimeMillis());
            updateRoom(getRoomId(),contentValues);
        }
    }
    /**
     * Writes an empty string through the row wrapper only; unlike setMessageDraft with empty text,
     * it leaves draftupdate unchanged.
     */
    public void clearMessageDraft(){
        write(MESSAGE_DRAFT, "");
    }

    public String getMessageDraft() {
        return read(MESSAGE_DRAFT);
    }

    @Override
    public void setTop(int state){
        write(TOP,state);
    }

    /**
     * Like the notify, altYou, hasName, delay and unreadnum getters, this returns the raw stored
     * text, even though the setter takes an int.
     */
    @Override
    public String getTop(){
      return read(TOP);
    }

    public void setNotify(int state){
        write(NOTIFY,state);
    }

    public String getNotify(){
        return read(NOTIFY);
    }

    public void setHasName(int hasName){
        write(HAS_NAME,hasName);
    }

    public void setAltYou(int altYou){
        write(ALT_YOU,altYou);
    }

    public String getAltYou(){
        return read(ALT_YOU);
    }

    @Override
    public String getHasName(){
        return read(HAS_NAME);
    }
    public void setDelayMsgNum(int delayMsgNum){
        write(DELAY_MSG_NUM,delayMsgNum);
    }

    public String getDelayMsgNum(){
        return read(DELAY_MSG_NUM);
    }
    public String getDiplayStatus(){
        return read(DISPLAY);
    }
    public void setDisplayStatus(String display){
        write(DISPLAY,display);
    }

    /**
     * Same fallback as getLastUpdate: missing or malformed text gives the epoch.
     */
    public Date getDraftUpdate(){
        long draftUpdate = 0;
        try {
            draftUpdate = Long.parseLong(read(DRAFT_UPDATE));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return new Date( draftUpdate);

    }
    public void setDraftUpdate(Date date){
        write(DRAFT_UPDATE,date.getTime());
    }
    public void setUnReadNum(int unReadNum){
        write(UNREADNUM,unReadNum);
    }
    public String getUnReadNum(){
        return read(UNREADNUM);
    }

}
