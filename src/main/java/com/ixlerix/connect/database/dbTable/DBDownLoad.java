/*
 * Describes the DBDownLoad table: one row per download thread, with its start and end positions,
 * completed size, URL and three spare text columns. createTable builds the table. The two static
 * getters hand out XingeConnectDb's readable and writable databases for code that queries this
 * table directly.
 */
package com.ixlerix.connect.database.dbTable;

import android.database.sqlite.SQLiteDatabase;

import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbBase.ManagedObjectImpl;

public class DBDownLoad extends ManagedObjectImpl {
	
	public static final String THREAD_ID = "thread_id";
	public static final String START_POS = "start_pos";
	public static final String END_POS = "end_pos";
	public static final String COMPLETE_SIZE = "compelete_size";
	public static final String DBURL = "url";
	public static final String EXT1 = "ext1";
	public static final String EXT2 = "ext2";
	public static final String EXT3 = "ext3";
	
	
	public static final XingeConnectTable TABLE = XingeConnectTable.DBDownLoad;
    private static final String TABLE_NAME = TABLE.getTableName();

	@Override
	public XingeConnectTable getTable() {
		return TABLE;
	}

	/**
	 * Positions and the completed size are INTEGER columns. Only _id is a key, so thread id and
	 * URL carry no constraint or index.
	 */
	public static void createTable(SQLiteDatabase db) {

		StringBuilder sql = new StringBuilder("CREATE TABLE ");

		sql.append(TABLE_NAME);
		sql.append(" (");
		
		sql.append("_id");
		sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");

		sql.append(THREAD_ID);
		sql.append(" INTEGER ,");

		sql.append(START_POS);
		sql.append(" INTEGER,");
		
		sql.append(END_POS);
		sql.append(" INTEGER,");
		
		sql.append(COMPLETE_SIZE);
		sql.append(" INTEGER,");
		
		sql.append(DBURL);
		sql.append(" VARCHAR,");
		
		sql.append(EXT1);
		sql.append(" VARCHAR,");
		
		sql.append(EXT2);
		sql.append(" VARCHAR,");
		
		sql.append(EXT3);
		sql.append(" VARCHAR");
		
		sql.append(");");

		db.execSQL(sql.toString());
	}
	
	public static SQLiteDatabase getReadableDB() {
		return XingeConnectDb.getReadableDB();
	}

	/**
	 * The writable handle is XingeConnectDb.getDB(), the same database that
	 * DBChatRoom.updateLastMessage writes through.
	 */
	public static SQLiteDatabase getWriteableDB() {
		return XingeConnectDb.getDB();
	}

	
}
