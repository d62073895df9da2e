/*
 * Maps a saved item onto a row of the Collection table. createTable builds the table with a type,
 * a text content and five attribute columns. The instance accessors pass type, content and the
 * first attribute through the inherited read and write calls.
 */
package com.ixlerix.connect.database.dbTable;

import android.database.sqlite.SQLiteDatabase;

import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbBase.ManagedObjectImpl;

public class DBCollection extends ManagedObjectImpl {
	
	public static final String TYPE = "type";
	public static final String CONTENT = "content";
	/**
	 * Per the comments here, attr1 holds the image identifier used by the image table, attr2 the
	 * identifier of a recording and attr3 an attachment file name. attr4 and attr5 are reserved.
	 */
	public static final String Attri1 = "attr1";//图片标识类型 图片表中的imgIdentify
	public static final String Attri2 = "attr2";//录音消息的imgIdentify
	public static final String Attri3 = "attr3";//xingelife附件文件名称
	public static final String Attri4 = "attr4";//预留
	public static final String Attri5 = "attr5";//预留
	
	public static final XingeConnectTable TABLE = XingeConnectTable.Collection;
    private static final String TABLE_NAME = TABLE.getTableName();

	@Override
	public XingeConnectTable getTable() {
		return TABLE;
	}

	/**
	 * The five attribute columns default to '' rather than NULL, so a row inserted without them
	 * reads back as empty text. Only _id is a key.
	 */
	public static void createTable(SQLiteDatabase db) {

		StringBuilder sql = new StringBuilder("CREATE TABLE ");

		sql.append(TABLE_NAME);
		sql.append(" (");
		
		sql.append("_id");
		sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");

		sql.append(TYPE);
		sql.append(" VARCHAR,");

		sql.append(CONTENT);
		sql.append(" TEXT,");
		
		sql.append(Attri1);
		sql.append(" TEXT DEFAULT '',");
		
		sql.append(Attri2);
		sql.append(" TEXT DEFAULT '',");
		
		sql.append(Attri3);
		sql.append(" TEXT DEFAULT '',");
		
		sql.append(Attri4);
		sql.append(" TEXT DEFAULT '',");
		
		sql.append(Attri5);
		sql.append(" TEXT DEFAULT ''");
		
		sql.append(");");

		db.execSQL(sql.toString());
	}

	public String getType() {
		return read(TYPE);
	}

	public void setType(String type) {
		write(TYPE, type);
	}

	public String getContent() {
		return read(CONTENT);
	}

	public void setContent(String content) {
		write(CONTENT, content);
	}
	
	public String getAttri1() {
		return read(Attri1);
	}

	public void setAttri1(String attri1) {
		write(Attri1, attri1);
	}
}
