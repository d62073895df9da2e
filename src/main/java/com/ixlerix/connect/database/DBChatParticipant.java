/*
 * Maps one chat participant row to an object that implements IChatParticipant through inherited
 * read and write helpers. The row holds a jid, a room id, an identity's id, type and name, and an
 * active flag. Static helpers create the table with a uniqueness rule across jid, identity id,
 * identity type and room id, index jid and room id, and drop those indexes before the table.
 * getIdentity and setIdentity convert between the three identity columns and a XingeIdentity
 * object, and the active flag is stored as an integer status.
 */
package com.ixlerix.connect.database;

import android.database.sqlite.SQLiteDatabase;

import com.google.common.base.Preconditions;
import com.ixlerix.connect.chat.XingeChatType;
import com.ixlerix.connect.chat.XingeIdentity;

public class DBChatParticipant extends ManagedObjectImpl
        implements IChatParticipant {
    public static final XingeConnectTable TABLE = XingeConnectTable.ChatParticipant;

    public static final String JID = "jid";
    public static final String UID = "identity_id";
    public static final String TYPE = "identity_type";
    public static final String NAME = "identity_name";
    public static final String STATUS = "status";
    public static final String JOINEDON = "JoinedOn";
    public static final String ROOM_ID = "roomId";

    public static final String ATTRIBUTE1 = "attribute1";
    public static final String ATTRIBUTE2 = "attribute2";
    public static final String ATTRIBUTE3 = "attribute3";

    /**
     * The UNIQUE constraint covers the combination of four columns, so inserting a duplicate
     * combination fails. In SQLite, rows that have NULL in any of these columns do not conflict
     * with each other.
     */
    static void createTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + TABLE.getTableName()
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + JID + " VARCHAR,"
                + ROOM_ID + " VARCHAR,"
                + UID + " VARCHAR,"
                + TYPE + " VARCHAR,"
                + NAME + " VARCHAR,"
                + STATUS + " INTEGER,"
                + JOINEDON + " VARCHAR,"
                + ATTRIBUTE1 + " VARCHAR,"
                + ATTRIBUTE2 + " VARCHAR,"
                + ATTRIBUTE3 + " VARCHAR,"
                + "UNIQUE" + "(" + JID + "," + UID + "," + TYPE + "," + ROOM_ID + ")"
                + ");";
        db.execSQL(sql);
    }

    static void createIndex(SQLiteDatabase db) {
        db.execSQL(XingeConnectDb.sqlForCreatingIndex(TABLE.getTableName(), JID));
        db.execSQL(XingeConnectDb.sqlForCreatingIndex(TABLE.getTableName(), ROOM_ID));
    }

    static void dropTable(SQLiteDatabase db) {
        db.execSQL(XingeConnectDb.sqlForDropIndex(TABLE.getTableName(), JID));
        db.execSQL(XingeConnectDb.sqlForDropIndex(TABLE.getTableName(), ROOM_ID));
        db.execSQL(XingeConnectDb.sqlForDropTable(TABLE.getTableName()));
    }

    DBChatParticipant() {
        super();
    }

    public String getJid() {
        return read(JID);
    }

    public String getRoomId() {
        return read(ROOM_ID);
    }

    public void setJid(String jid) {
        write(JID, jid);
    }

    public void setRoomId(String roomId) {
        write(ROOM_ID, roomId);
    }

    public String getUId() {
        return read(UID);
    }

    public void setUId(String uid) {
        write(UID, uid);
    }

    /**
     * Rejects a null type with NullPointerException and stores the enum name, which getType turns
     * back into the enum with valueOf.
     */
    public void setType(XingeChatType network) {
        Preconditions.checkNotNull(network);
        write(TYPE, network.name());
    }

    /**
     * A null column reads as null, while a stored name that is not a XingeChatType constant makes
     * valueOf throw IllegalArgumentException.
     */
    public XingeChatType getType() {
        String value = read(TYPE);
        return value == null ? null : XingeChatType.valueOf(value);
    }

    public String getName() {
        return read(NAME);
    }

    public void setName(String name) {
        write(NAME, name);
    }

    /**
     * Treats a missing status as active. Any stored non-zero integer counts as active and 0 as
     * inactive, matching the 1 or 0 that setActive writes.
     */
    public boolean isActive() {
        String value = read(STATUS);
        return value == null || Integer.parseInt(value) != 0;
    }

    public void setActive(boolean active) {
        write(STATUS, active ? 1 : 0);
    }

    public String getJoinedOn() {
        return read(JOINEDON);
    }

    public void setJoinedOn(String joinedOn) {
        write(JOINEDON, joinedOn);
    }

    public String getAttr2() {
        return read(ATTRIBUTE2);
    }

    public void setAttr2(String attr2) {
        write(ATTRIBUTE2, attr2);
    }

    public String getAttr3() {
        return read(ATTRIBUTE3);
    }

    public void setAttr3(String attr3) {
        write(ATTRIBUTE3, attr3);
    }

    /**
     * Builds a new XingeIdentity from the three identity columns on every call; changing the
     * returned object does not touch this row.
     */
    public XingeIdentity getIdentity() {
        XingeIdentity identity = new XingeIdentity();
        identity.setId(getUId());
        identity.setType(getType());
        identity.setDisplayName(getName());
        return identity;
    }

    /**
     * Copies the identity's id, type and display name into their columns; a null type throws
     * through setType.
     */
    public void setIdentity(XingeIdentity identity) {
        setUId(identity.getId());
        setType(identity.getType());
        setName(identity.getDisplayName());
    }

    public XingeConnectTable getTable() {
        return TABLE;
    }
}
