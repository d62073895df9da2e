/*
 * Maps one row of the attribute table to an object whose getters and setters go through the
 * inherited read and write helpers, keyed by column name. Static helpers create the table with
 * name, value, type and extra1 columns, index name and type, and drop those indexes before the
 * table. The value column is a BLOB and can be read or written either as a string or as raw bytes.
 */
package com.ixlerix.connect.database;

import android.database.sqlite.SQLiteDatabase;

public class DBAttribute extends ManagedObjectImpl {
    public static final XingeConnectTable TABLE = XingeConnectTable.Attribute;

    public static final String NAME = "name";
    public static final String VALUE = "value";
    public static final String TYPE = "type";

    public static final String TYPE_USER_NICKNAME = "nickname";
    public static final String TYPE_ROOM_PROPERTY = "room_property";
    public static final String EXTRA1 = "extra1";

    static void createTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + TABLE.getTableName()
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + NAME + " VARCHAR,"
                + VALUE + " BLOB,"
                + TYPE + " VARCHAR,"
                + EXTRA1 + " VARCHAR"
                + ");";
        db.execSQL(sql);
    }

    static void createIndex(SQLiteDatabase db) {
        db.execSQL(XingeConnectDb.sqlForCreatingIndex(TABLE.getTableName(), NAME));
        db.execSQL(XingeConnectDb.sqlForCreatingIndex(TABLE.getTableName(), TYPE));
    }

    /**
     * Drops the same two indexes that createIndex adds, before the table they belong to.
     */
    static void dropTable(SQLiteDatabase db) {
        db.execSQL(XingeConnectDb.sqlForDropIndex(TABLE.getTableName(), NAME));
        db.execSQL(XingeConnectDb.sqlForDropIndex(TABLE.getTableName(), TYPE));
        db.execSQL(XingeConnectDb.sqlForDropTable(TABLE.getTableName()));
    }

    /**
     * Package-private, so only code in this package can construct rows directly.
     */
    DBAttribute() {
        super();
    }

    public String getType() {
        return read(TYPE);
    }

    public void setType(String property) {
        write(TYPE, property);
    }

    public String getName() {
        return read(NAME);
    }

    public void setName(String name) {
        write(NAME, name);
    }

    public String getValue() {
        return read(VALUE);
    }

    public void setValue(String value) {
        write(VALUE, value);
    }

    /**
     * Reads the same VALUE column as getValue, but as bytes, for values stored with
     * setValueWithByteArray.
     */
    public byte[] getValueAsByteArray() {
        return readByteArray(VALUE);
    }

    public void setValueWithByteArray(byte[] value) {
        writeByteArray(VALUE, value);
    }

    public String getExtra1() {
        return read(EXTRA1);
    }

    public void setExtra1(String value) {
        write(EXTRA1, value);
    }

    public XingeConnectTable getTable() {
        return TABLE;
    }
}
