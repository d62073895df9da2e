/*
 * Static helpers shared by the cursor managers for null-safe values, cursor closing, batch
 * inserts, simple two-column filtered queries, row counts and epoch-time formatting. Each helper
 * works on the database or cursor it is given and keeps no state, so callers can use them in any
 * order.
 */
package com.ixlerix.connect.database.dbUtils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.common.base.Strings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DbUtils {
	/**
	 * These two flags pick the operator that queryByTwoSelecionBase puts between its two column
	 * tests; any value other than TPYE_AND gives OR.
	 */
	public static final int TPYE_AND = 1;
	public static final int TPYE_OR = 2;

	/**
	 * Turns null into an empty string, so callers such as updateNameForChatParticipant store "" in
	 * place of null.
	 */
	public static String checkValue(String value) {
		if (value == null) {
			return "";
		} else {
			return value;
		}
	}

	public static void closeCursor(Cursor cur) {
		if (cur != null) {
			cur.close();
		}
	}

	/**
	 * Inserts every row in one transaction and silently skips rows that conflict. It returns the
	 * value from the last row's insert, or 0 for an empty list. On SQLException the transaction is
	 * not marked successful, so endTransaction rolls back every row, and -1 is returned.
	 */
	public static long insert(SQLiteDatabase database, String table, List<ContentValues> values) {
		long resultId = 0;
		database.beginTransaction();
		try {
			for(int i = 0; i < values.size(); i++) {
				resultId = database.insertWithOnConflict(table, null, values.get(i), SQLiteDatabase.CONFLICT_IGNORE);
			}
			database.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
			resultId = -1;
		} finally {
			database.endTransaction();
		}
		return resultId;
	}

	/**
	 * The columns array names the WHERE columns, not the projection: null is passed as the
	 * projection, so every column comes back. Only the first two entries are used;
	 * {"roomId","type"} with TPYE_AND builds "roomId=?  AND type=? ". selectionValue needs one
	 * value per placeholder. A null or empty columns array gives no WHERE clause, so every row is
	 * returned.
	 */
	public static Cursor queryByTwoSelecionBase(SQLiteDatabase db, String tableName, String[] columns,
			String[] selectionValue, String groupBy, String having, String orderBy, String limit, int type) {
		String selections = null;
		String SQLOPERATION = "";
		if(type == TPYE_AND) {
			SQLOPERATION = " AND ";
		} else {
			SQLOPERATION = " OR ";
		}
		if(columns != null && columns.length > 0) {
			StringBuilder sb = new StringBuilder();
			sb.append(columns[0]).append("=? ");
			if(columns.length > 1) {
				sb.append(SQLOPERATION).append(columns[1]).append("=? ");
			}
			selections = sb.toString();
		}
		return db.query(tableName, null, selections, selectionValue, groupBy, having, orderBy, limit);
	}

	public static int queryCountBySelection(SQLiteDatabase db, String tableName, String columns, String selection,
			String[] selectionArgs) {
		int cnt = 0;
		Cursor cursor = null;
		try {
			// Only selectionArgs are bound; columns, tableName and selection are pasted into the
			// SQL text. Any exception, including a malformed selection, leaves the count at 0.
			cursor = db.rawQuery("select count(" + columns + ") from " + tableName + " where " + selection, selectionArgs);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					cnt = cursor.getInt(0);
				}
			}
		} catch (Exception e) {
			e.toString();
		} finally {
			closeCursor(cursor);
		}
		return cnt;
	}

	/**
	 * The input is taken as epoch milliseconds and formatted to the minute in the device's default
	 * time zone. Null or empty input gives "". Non-numeric input throws NumberFormatException to
	 * the caller.
	 */
	public static String strToDate(String str) {
		String date = "";
		if (Strings.isNullOrEmpty(str)) {
			date = "";
		} else {
			long time = Long.parseLong(str);
			Date d = new Date(time);
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(d);
		}
		return date;
	}
}
