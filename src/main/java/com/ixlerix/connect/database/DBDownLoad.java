/*
 * Defines the SQLite table for per-thread download progress. Each row holds a thread id, the
 * thread's start and end positions, how much of that range is complete and the source url, plus
 * three spare text columns. Static helpers hand out the database handles that hold this table.
 */
package com.ixlerix.connect.database;

import android.database.sqlite.SQLiteDatabase;

public class DBDownLoad extends ManagedObjectImpl {

    public static final XingeConnectTable TABLE = XingeConnectTable.DBDownLoad;
    private static final String TABLE_NAME = TABLE.getTableName();

    public static final String THREAD_ID = "thread_id";
    public static final String START_POS = "start_pos";
    public static final String END_POS = "end_pos";
    public static final String COMPLETE_SIZE = "compelete_size";
    public static final String DBURL = "url";
    public static final String EXT1 = "ext1";
    public static final String EXT2 = "ext2";
    public static final String EXT3 = "ext3";
    static void createTable(SQLiteDatabase db)  {

    	final String sql = "CREATE TABLE "
    			+ TABLE_NAME
    			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
    			+ THREAD_ID + " INTEGER ,"
    			+ START_POS + " INTEGER,"
    			+ END_POS + " INTEGER,"
    			+ COMPLETE_SIZE + " INTEGER,"
    			+ DBURL + " VARCHAR,"
    			+ EXT1 + " VARCHAR,"
    			+ EXT2 + " VARCHAR,"
                + EXT3 + " VARCHAR"
    			+ ");";
		db.execSQL(sql);
    }


    @Override
    public XingeConnectTable getTable() {
        return TABLE;
    }

    /**
     * Both handles come from XingeConnectDb, so callers work on the same database that holds this
     * table.
     */
    public static SQLiteDatabase getWriteableDB(){
    	return XingeConnectDb.getDB();
    }
    public static SQLiteDatabase getReadableDB(){
    	return XingeConnectDb.getReadableDB();
    }

}
