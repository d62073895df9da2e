/*
 * Keeps per-version records in the xinge_upgrade table, each holding a version string and an
 * ignore status. Reads go through DataBaseHelper.query with the UpgradeColumns names, and each
 * read closes its cursor in a finally block.
 */
package com.ixlerix.xinge.db;

import com.ixlerix.xinge.organization.db.DataBaseHelper;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.model.Upgrade;

public class UpgradeCursorManager {
	private static UpgradeCursorManager instance;

	public static UpgradeCursorManager getInstance() {
		if (instance == null) {
			instance = new UpgradeCursorManager();
		}
		return instance;
	}

	/*
	 * 未找到该版本的记录时返回 1
	 */
	public int getIgnoreStatusByVersion(Context context, String version) {
		String selection = UpgradeColumns.UPGRADE_VERSION + " = ? ";
		String[] selectionArg = new String[] { version };
		Cursor cursor = null;
		// This default also covers a failing query, since the exception is only printed.
		int result = 1;

		try {
			cursor = DataBaseHelper.getInstance(context).query(
					"xinge_upgrade", null, selection, selectionArg,
					null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				result = cursor.getInt(cursor
						.getColumnIndex(UpgradeColumns.IGNORE_STATUS));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	public long insertUpgrade(Context context, ContentValues values) {

		return DataBaseHelper.getInstance(context).insert(
				"xinge_upgrade", values);
	}

	public void updateStatusByVersion(Context context, Upgrade upgrade) {
		SQLiteDatabase database = DataBaseHelper.getInstance(context)
				.getWritableDatabase();
		// Bound arguments pass the version string as a value rather than splicing it into the SQL;
		// every row with that version gets the new status, and nothing is returned.
		database.execSQL("update xinge_upgrade set "
				+ UpgradeColumns.IGNORE_STATUS + "=?"
				+ " where " + UpgradeColumns.UPGRADE_VERSION + " = ?;",
				new Object[] { upgrade.getIgnoreStatus(), upgrade.getVersion() });
	}

	public String getAppVersion(Context context) {
		Cursor cursor = null;
		String result = null;

		try {
			// Reads the first row of the whole table, in whatever order SQLite returns it since
			// there is no ordering clause. Returns that row's version, or null when the table is
			// empty or the query fails.
			cursor = DataBaseHelper.getInstance(context).query("xinge_upgrade", null, null, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				result = cursor
						.getString(cursor
								.getColumnIndex(UpgradeColumns.UPGRADE_VERSION));
				Logger.d("GUIDE result = " + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return result;
	}
}
