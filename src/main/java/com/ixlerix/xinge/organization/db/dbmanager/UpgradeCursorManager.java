/*
 * Stores app version strings in the "xinge_upgrade" table, each with an ignore_status value.
 * Callers insert a row per version, update its ignore status by version, read that status back,
 * and read the most recently inserted version.
 */
package com.ixlerix.xinge.organization.db.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.database.dbUtils.DbUtils;
import com.ixlerix.xinge.model.Upgrade;
import com.ixlerix.xinge.organization.db.OrganizationDbHelper;

public class UpgradeCursorManager {


     public static int getIgnoreStatusByVersion(Context context, String version) {
         // The status defaults to 1 and stays 1 when no row matches the version or the query
         // fails.
         int status = 1;
         Cursor cursor = null;
         String where = "upgrade_version" + " = ? ";

         String[] whereArgs = { version };
         try {
         	OrganizationDbHelper helper = OrganizationDbHelper.getInstance(context) ;
         	cursor = helper.query("xinge_upgrade", null, where, whereArgs, null, null, null) ;
         	// Only the first matching row is read, so duplicate rows for one version can leave
         	// later rows' statuses unused.
         	if (cursor != null && cursor.moveToFirst()) {
         		status = cursor.getInt(cursor.getColumnIndex("ignore_status"));
             } 
         } catch (Exception e) {
             e.printStackTrace();
         } finally {
             DbUtils.closeCursor(cursor);
         }
         return status;
     }
	    
	// 插入Upgrade
	public static long insertUpgrade(Context context, ContentValues values) {

		OrganizationDbHelper helper = OrganizationDbHelper.getInstance(context);

		return helper
				.insert("xinge_upgrade", values);

	}
	
	// 修改Upgrade
	public static void updateStatusByVersion(Context context, Upgrade upgrade) {

		OrganizationDbHelper helper = OrganizationDbHelper.getInstance(context);
		String sql = "update " + "xinge_upgrade" + " set "
				+ "ignore_status" + "=?"
				+ " where " + "upgrade_version" + " = ?;";
		SQLiteDatabase db = helper.getWritableDatabase();
		// Arguments are bound in order: status first, then version. If no row has that version,
		// nothing changes, and no result is reported back.
		db.execSQL(sql, new Object[] { upgrade.getIgnoreStatus(), upgrade.getVersion() });

	}
	
	// 获取上一次使用的app版本号
		public static String getAppVersion(Context context) {

			OrganizationDbHelper helper = OrganizationDbHelper.getInstance(context);
			String result = null;
			Cursor cursor = null;
			try {
				// rowid DESC puts the most recently inserted row first. The result is null when
				// the table is empty or the query fails.
				cursor = helper.query("xinge_upgrade",
						null, null, null, null, null, "rowid DESC");
				if (cursor != null && cursor.moveToFirst()) {
					result = cursor.getString(cursor
							.getColumnIndex("upgrade_version"));
					Logger.iForOrganization("GUIDE result = " + result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DbUtils.closeCursor(cursor);
			}
			return result;
		}
    
    
}
