/*
 * Opens the "xingeconnect.db" SQLite file at version 14 through a lazily created shared helper,
 * whose writable database is kept in a static field and used by one update method and one query
 * method. onCreate and onUpgrade do nothing, so the schema is whatever the file already holds.
 */
package com.ixlerix.xinge.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OldXingeConnectDB extends SQLiteOpenHelper {

	public static final int DATABASE_VERSION = 14;

	private static String DATABASE_NAME = "xingeconnect.db";

	private Context mContext = null;

	private static OldXingeConnectDB helper = null;
	public static SQLiteDatabase mDatabase = null;

	/**
	 * The first call creates the helper and opens the writable database; later calls ignore
	 * context and return the same instance. mDatabase stays null until this has run.
	 */
	public static OldXingeConnectDB getInstance(Context context) {
		if (null == helper) {
			helper = new OldXingeConnectDB(context);
			mDatabase = helper.getWritableDatabase();
		}
		return helper;
	}

	public OldXingeConnectDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void updateOldSql(String table, ContentValues values,
			String whereClause, String[] whereArgs) {
		try {
			// A constraint conflict replaces the conflicting row; an SQLException is printed and
			// swallowed.
			mDatabase.updateWithOnConflict(table, values, whereClause,
					whereArgs, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public Cursor queryOldCursorTable(String tableName, String selection,
			String[] selectionArgs) {
		Cursor cursor = null;
		try {
			// Rows are ordered by _id ascending. If the query throws, null is returned, and the
			// caller must close any cursor it receives.
			cursor = mDatabase.query(tableName, null, selection, selectionArgs,
					null, null, "_id ASC", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

}
