/*
 * Reads and writes the upgrade table, which stores upgrade versions and whether the user chose to
 * ignore each one. Every access goes through OrganizationDbHelper, and the read methods return
 * defaults when there is no row or an error occurs.
 */
package com.ixlerix.xinge.organization.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.database.dbUtils.DbUtils;
import com.ixlerix.xinge.model.UpgradeInfo;
import com.ixlerix.xinge.organization.db.OrganizationDbHelper;

public class UpgradeDao {

	/***
	 * 查询app版本
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppVersion(Context context) {
		Cursor cursor = null;
		String result = null;
		try {
			cursor = OrganizationDbHelper.getInstance(context).query("xinge_upgrade", null, null, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int upgrade_version_index = cursor.getColumnIndex("upgrade_version");
				result = cursor.getString(upgrade_version_index);
				Logger.iForOrganization("GUIDE result = " + result);
			}

			return result;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeCursor(cursor);
		}
		return result;
	}

	/***
	 * 查询此次是否忽略
	 * 
	 * @param context
	 * @param version
	 * @return
	 */
	public static int getIgnoreStatusByVersion(Context context, String version) {
		Cursor cursor = null;
		int ignoreStatus = 1;
		String selection = "upgrade_version = ? ";
		String[] selectionArgs = new String[] { version };
		try {
			cursor = OrganizationDbHelper.getInstance(context).query("xinge_upgrade", null, selection, selectionArgs, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex("ignore_status");
				ignoreStatus = cursor.getInt(index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeCursor(cursor);
		}
		return ignoreStatus;
	}

	public static long insertUpgrade(Context context, ContentValues values) {
		return OrganizationDbHelper.getInstance(context).insert("xinge_upgrade", values);
	}

	/**
	 * Sets ignore_status for every row with the info's version through raw SQL and returns
	 * nothing, so callers cannot tell whether any row matched.
	 */
	public static void updateStatusByVersion(Context ctx, UpgradeInfo info) {
		String sql = "update xinge_upgrade set ignore_status=? where upgrade_version = ?;";

		SQLiteDatabase db = OrganizationDbHelper.getInstance(ctx).getWritableDatabase();

		db.execSQL(sql, new Object[] { info.getIgnoreStatus(), info.getVersion() });
	}

}
