/*
 * A data-access helper bound to one table, named at construction, in the organization database.
 * Inserts, updates and deletes go through the OrganizationDbHelper singleton or DbUtils. Queries
 * build AND or OR selections through DbUtils and return open cursors, which the caller must close,
 * for example with closeCursor.
 */
package com.ixlerix.xinge.organization.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixlerix.connect.database.dbUtils.DbUtils;
import com.ixlerix.xinge.organization.db.OrganizationDbHelper;

import java.util.ArrayList;
import java.util.List;

public class TableDao {
	/**
	 * Set once by the constructor and used as the target table by every method.
	 */
	public String tableName;

	public TableDao(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * Wraps one row in a list so single and batch inserts share the same path.
	 */
	public long insertSigle(Context context, ContentValues values) {
		List<ContentValues> list = new ArrayList<ContentValues>();
		list.add(values);
		return insertAll(context, list);
	}

	public long insertAll(Context context, List<ContentValues> values) {
		return DbUtils.insert(OrganizationDbHelper.getInstance(context)
				.getWritableDatabase(), tableName, values);
	}

	/**
	 * Returns the number of rows changed, as SQLiteDatabase.update reports it.
	 */
	public int update(Context context, ContentValues values, String selection,
			String[] selectionArgs) {
		return OrganizationDbHelper.getInstance(context).getWritableDatabase()
				.update(tableName, values, selection, selectionArgs);

	}

	/**
	 * Lets callers close cursors from this class's queries without reaching for DbUtils.
	 */
	public void closeCursor(Cursor cursor) {
		DbUtils.closeCursor(cursor);
	}

	public int delete(Context context, String whereClause, String[] whereArgs) {
		return OrganizationDbHelper.getInstance(context).delete(tableName,
				whereClause, whereArgs);
	}

	/**
	 * Builds "k0=? " and, with two or more keys, adds " AND k1=? "; keys past the second are
	 * ignored. For keys {orgid, uid} the clause is "orgid=?  AND uid=? ", and selectArgs must hold
	 * one value per placeholder in that order.
	 */
	public int deleteByTwoSelection(Context context, String[] selectKeys,
			String[] selectArgs) {
		StringBuilder sb = new StringBuilder();
		sb.append(selectKeys[0]).append("=? ");
		if (selectKeys.length > 1) {
			sb.append(" AND ").append(selectKeys[1]).append("=? ");
		}
		return OrganizationDbHelper.getInstance(context).delete(tableName,
				sb.toString(), selectArgs);
	}

	/**
	 * The value comes before the key in this parameter list; both are wrapped into one-element
	 * arrays for the two-key delete.
	 */
	public int deleteBy1Selection(Context context, String SelectArgs,
			String selectKey) {
		return deleteByTwoSelection(context, new String[] { selectKey },
				new String[] { SelectArgs });
	}

	/**
	 * Passes no selection and no keys.
	 */
	public Cursor queryAll(Context context) {
		return queryByTwoSelecionByAnd(context, null, null, null, null);
	}

	public Cursor queryBy1Selecion(Context context, String key, String value) {
		return queryByTwoSelecionByAnd(context, new String[] { key },
				new String[] { value }, null, null);
	}

	public Cursor queryByKeyIn(Context context, String keyIn, List<Integer> ids) {
		return OrganizationDbHelper.getInstance(context).queryByKeyIn(ids,
				tableName, keyIn);
	}

	/**
	 * The operator picks how conditions are joined; the two wrappers below use 1 and 2.
	 */
	public Cursor queryByTwoSelecionBase(Context context, String[] columns,
			String[] selections, String selectionKeys, String orderBy,
			String group, String having, int operator) {
		return DbUtils.queryByTwoSelecionBase(OrganizationDbHelper.getInstance(
				context).getReadableDatabase(), tableName, columns, selections,
				selectionKeys, orderBy, group, having, operator);
	}

	// operator 1: conditions joined by AND
	public Cursor queryByTwoSelecionByAnd(Context context, String[] selections,
			String[] selectionKeys, String orderBy, String limit) {
		return queryByTwoSelecionBase(context, selections, selectionKeys,
				orderBy, null, limit, null, 1);
	}

	// operator 2: conditions joined by OR
	public Cursor queryByTwoSelecionByOr(Context context, String[] selections,
			String[] selectionKeys, String orderBy, String limit) {
		return queryByTwoSelecionBase(context, selections, selectionKeys,
				orderBy, null, limit, null, 2);
	}

	/**
	 * The key fills the counted-column slot and count the selection, the same order in which
	 * AdminDao passes "*" and then its where clause.
	 */
	public int queryCountBySelection(Context context, String key, String count,
			String[] value) {
		return DbUtils.queryCountBySelection(OrganizationDbHelper.getInstance(
				context).getReadableDatabase(), tableName, key, count, value);
	}
}
