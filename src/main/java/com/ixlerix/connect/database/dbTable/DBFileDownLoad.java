/*
 * Describes the DBFileDownLoad table, which records files. Each row holds the file's id, name,
 * size, extension, status, a message id (or, for a folder, its parent folder id), hash, local path
 * and error text. Every column except _id is VARCHAR, so size and status come back as strings.
 * createTable builds the table, and the static getters expose XingeConnectDb's readable and
 * writable databases.
 */
package com.ixlerix.connect.database.dbTable;

import android.database.sqlite.SQLiteDatabase;

import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbBase.ManagedObjectImpl;

public class DBFileDownLoad extends ManagedObjectImpl {
	/**
	 * Each Chinese comment in this class describes the constant above it, not the one below. For
	 * example, the file id comment belongs to FILE_ID, and ext1 holds error information.
	 */
	public static final String FILE_ID = "file_id";
	//文件ID
	public static final String FILE_NAME = "file_name";
	//文件名称
	public static final String FILE_SIZE = "file_size";
	//文件大小
	public static final String FILE_EXP = "file_exp";
	//文件扩展名
	public static final String FILE_STATUS = "file_status";
	//文件状态
	public static final String FILE_MSGID = "file_msgid";
	//对于储存文件的msgID,对于文件夹的父文件夹ID
	public static final String FILE_HASH = "file_hash";
	//文件hash
	public static final String FILE_LOCALPATH = "file_localpath";
	//文件路径，存储文件使用
	public static final String EXT1 = "ext1";
    //错误信息
	public static final XingeConnectTable TABLE = XingeConnectTable.DBFileDownLoad;
    private static final String TABLE_NAME = TABLE.getTableName();
	@Override
	public XingeConnectTable getTable() {
		return TABLE;
	}
	/**
	 * Creates no index and no unique constraint, so the same file id can be recorded more than
	 * once.
	 */
	public static void createTable(SQLiteDatabase db) {

		StringBuilder sql = new StringBuilder("CREATE TABLE ");

		sql.append(TABLE_NAME);
		sql.append(" (");
		sql.append("_id");
		sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		sql.append(FILE_ID);
		sql.append(" VARCHAR ,");
		sql.append(FILE_NAME);
		sql.append(" VARCHAR,");
		sql.append(FILE_SIZE);
		sql.append(" VARCHAR,");
		sql.append(FILE_EXP);
		sql.append(" VARCHAR,");
		sql.append(FILE_STATUS);
		sql.append(" VARCHAR,");
		sql.append(FILE_MSGID);
		sql.append(" VARCHAR,");
		sql.append(FILE_HASH);
		sql.append(" VARCHAR,");
		sql.append(FILE_LOCALPATH);
		sql.append(" VARCHAR,");
		sql.append(EXT1);
		sql.append(" VARCHAR");
        sql.append(");");
		db.execSQL(sql.toString());
	}
	
	public static SQLiteDatabase getReadableDB() {
		return XingeConnectDb.getReadableDB();
	}
	/**
	 * Like DBDownLoad, this uses getDB as the writable handle.
	 */
	public static SQLiteDatabase getWriteableDB() {
		return XingeConnectDb.getDB();
	}
}
