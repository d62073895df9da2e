/*
 * Base helper for per-table managers: each instance holds one table name and forwards inserts,
 * queries, counts and updates on that table to DbUtils or SQLiteDatabase. Counts use
 * XingeConnectDb.getReadableDB(); everything else uses getDB(). Subclasses pass their table name
 * to the constructor and build their own ContentValues and where clauses on top.
 */
package com.ixlerix.connect.database.dbmanager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.connect.database.dbUtils.DbUtils;

import java.util.ArrayList;
import java.util.List;

public class ImBaseCursorMg {

	public String tableName;

	public ImBaseCursorMg(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * Cursor 关闭
	 * @param cursor
	 */
	public void closeCursor(Cursor cursor) {
		DbUtils.closeCursor(cursor);
	}

	public long insertAll(List<ContentValues> valuesLists) {
		return DbUtils.insert(XingeConnectDb.getDB(), tableName, valuesLists);
	}

	public long insertSigle(ContentValues values) {
		// Wraps one row in a list, so single and batch inserts share the same DbUtils path.
		List<ContentValues> valuesLists = new ArrayList<ContentValues>();
		valuesLists.add(values);
		return insertAll(valuesLists);
	}

	public Cursor queryBy1Selecion(String column1, String value1) {
		// A single column/value pair becomes one-element arrays for the And variant, with no
		// grouping or ordering.
		String[] columns = { column1 };
		String[] vars = { value1 };
		return queryByTwoSelecionByAnd(columns, vars, null, null);
	}

	public Cursor queryByTwoSelecionBase(String[] columns, String[] vars, String groupBy,
			String having, String orderBy, String limit, int andOr) {
		return DbUtils.queryByTwoSelecionBase(XingeConnectDb.getDB(), tableName, columns, vars, groupBy,
				having, orderBy, limit, andOr);
	}

	public Cursor queryByTwoSelecionByAnd(String[] columns, String[] vars, String groupBy,
			String orderBy) {
		// The And and Or variants differ only in the flag they pass on, 1 or 2; having and limit
		// stay null in both.
		return queryByTwoSelecionBase(columns, vars, groupBy, null, orderBy, null, 1);
	}

	public Cursor queryByTwoSelecionByOr(String[] columns, String[] vars, String groupBy,
			String orderBy) {
		return queryByTwoSelecionBase(columns, vars, groupBy, null, orderBy, null, 2);
	}

	public int queryCountBySelection(String groupBy, String where, String args[]) {
		return DbUtils.queryCountBySelection(XingeConnectDb.getReadableDB(), tableName, groupBy, where, args);
	}

	public int update(ContentValues values, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = XingeConnectDb.getDB();
		// Returns the number of rows changed; a null whereClause updates every row.
		return db.update(tableName, values, whereClause, whereArgs);
	}
}
