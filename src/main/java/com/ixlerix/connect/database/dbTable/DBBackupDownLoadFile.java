/*
 * Describes a table that records downloaded files by message id and download date, plus four free
 * attribute columns. It is a ManagedObjectImpl bound to the DBBackupDownLoadFile table.
 * createTable builds the schema with no indexes, and getReadableDB gives callers the shared
 * readable database for querying it.
 */
package com.ixlerix.connect.database.dbTable;

import android.database.sqlite.SQLiteDatabase;

import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbBase.ManagedObjectImpl;

public class DBBackupDownLoadFile extends ManagedObjectImpl {
    public static final XingeConnectTable TABLE = XingeConnectTable.DBBackupDownLoadFile;
    private static final String TABLE_NAME = TABLE.getTableName();
    public static final String ATTRIBUTE1 = "attribute1";
    public static final String ATTRIBUTE2 ="attribute2";
    public static final String ATTRIBUTE3 ="attribute3";
    public static final String ATTRIBUTE4 ="attribute4";
    public static final String MESSAGE_ID ="messageId";
    public static final String FILE_DOWNLOAD_DATE ="fileDownloadDate";

    /**
     * Every column, fileDownloadDate included, is declared VARCHAR, so values get SQLite text
     * affinity. Unlike the chat message table, messageId carries no UNIQUE constraint here.
     */
    public static void createTable(SQLiteDatabase ddb) {
        String sql = "CREATE TABLE " + TABLE_NAME
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ATTRIBUTE1 + " VARCHAR,"
                + ATTRIBUTE2 + " VARCHAR," + ATTRIBUTE3 + " VARCHAR," + ATTRIBUTE4 + " VARCHAR,"
                + FILE_DOWNLOAD_DATE+" VARCHAR, "
                + MESSAGE_ID+" VARCHAR );";
        ddb.execSQL(sql);
    }
    /**
     * Static pass-through so callers can query this table without reaching into XingeConnectDb
     * themselves.
     */
    public static SQLiteDatabase getReadableDB(){
        return XingeConnectDb.getReadableDB();
    }
    @Override
    public XingeConnectTable getTable(){
        return TABLE;
    }
}
