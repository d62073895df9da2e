/*
 * Defines a key/value settings table in SQLite and wraps one row, reading and writing its key and
 * value through the inherited read and write calls.
 */
package com.ixlerix.connect.database;

import android.database.sqlite.SQLiteDatabase;

public class DBSettingNew extends ManagedObjectImpl {

    public static final String KEY = "key";
    public static final String VALUE = "value";
    public static final XingeConnectTable TABLE = XingeConnectTable.Setting;
    private static final String TABLE_NAME = TABLE.getTableName();

    /**
     * The key column is UNIQUE, so inserting a second row with a key that already exists violates
     * the constraint.
     */
    static void createTable(SQLiteDatabase db)  {
        
        final String sql = "CREATE TABLE "
                + TABLE_NAME
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY + " VARCHAR UNIQUE,"
                + VALUE + " VARCHAR"
                + ")";

        db.execSQL(sql); 

    }

    public void setValue(String value) {
        write(VALUE, value);
        
    }

    public String getValue() {
        return read(VALUE);
    }

    public void setKey(String key) {
        write(KEY, key);
    }

    public String getKey() {
        return read(KEY);
    }

    @Override
    public XingeConnectTable getTable() {
        return TABLE;
    }
}
