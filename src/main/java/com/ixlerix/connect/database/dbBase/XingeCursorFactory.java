package com.ixlerix.connect.database.dbBase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.connect.database.XingeConnectTable;

/**
 * The older database.XingeCursorFactory's queries (chat rooms, users, notifies) are inherited from it.
 */
public class XingeCursorFactory extends com.ixlerix.connect.database.XingeCursorFactory {

	/**
	 * 数据库查询
	 * 
	 * @param table
	 *            查询的数据库表
	 * @param selection
	 *            where条件
	 * @param selectionArgs
	 *            where条件的值
	 * @return 查询的结果
	 */
	public static Cursor query(XingeConnectTable table, String selection, String[] selectionArgs) {
		// Returns all columns ordered by _id ascending, with no grouping, filter on groups or
		// limit.
		return query(table, null, selection, selectionArgs, null, null, BaseColumns._ID + " ASC", null);
	}

	/**
	 * 添加了 group by order by limit 参数
	 * 
	 * @param table
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @param limit
	 * @return 查询的结果，失败时为null
	 */
	public static Cursor query(XingeConnectTable table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		// Queries run on the database from getDB. A failing query is logged and returns null, so
		// callers must check for null before use.
		SQLiteDatabase db = XingeConnectDb.getDB();

		Cursor c = null;

		try {
			c = db.query(table.getTableName(), columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		} catch (Exception e) {
			Logger.eForImModule(e.getMessage(), e);
		}

		return c;
	}

}
