/*
 * Keeps per-version upgrade records in the xinge_upgrade table: inserts a record, reads and
 * updates its ignore_status for a given version string, and reads back a stored version. Each
 * method takes the shared OrgDataBaseHelper instance. The reads close their cursor in a finally
 * block and print and swallow any exception.
 */
package com.ixlerix.xinge.db.dbmanager;

import com.ixlerix.xinge.organization.db.OrgDataBaseHelper;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.organization.db.OrgDataBaseHelper;
import com.ixlerix.xinge.model.Upgrade;

public class UpgradeCursorManager {

    public static int getIgnoreStatusByVersion(Context context, String version) {
        // Defaults to 1 when no row has this version or the query fails, so an unknown version
        // reads as status 1.
        int result = 1;
        String selection = "upgrade_version = ? ";
        String[] selectionArgs = {version};
        OrgDataBaseHelper dataBaseHelper = OrgDataBaseHelper.getInstance(context);
        Cursor cursor = null;

        try {
            cursor = dataBaseHelper.query(
                    "xinge_upgrade", null, selection,
                    selectionArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(cursor.getColumnIndex("ignore_status"));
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
    

    // 插入升级记录
    public static long insertUpgrade(Context context, ContentValues arg1) {
        OrgDataBaseHelper dataBaseHelper = OrgDataBaseHelper.getInstance(context);

        return dataBaseHelper.insert("xinge_upgrade", arg1);
    }
    
  //更新 应用升级状态
    public static void updateStatusByVersion(Context context, Upgrade upgrade) {
        OrgDataBaseHelper dataBaseHelper = OrgDataBaseHelper.getInstance(context);
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        String updateSql = "update xinge_upgrade" 
                            +" set ignore_status=?" 
                            + " where upgrade_version = ?;";
           
      // Status and version are bound as arguments; if no row has that version, nothing changes and
      // nothing reports it, so insertUpgrade must run first for the status to stick.
      db.execSQL(updateSql, new Object[]{upgrade.getIgnoreStatus(), upgrade.getVersion()});
    }
    
    // 获取应用的版本
    public static String getAppVersion(Context context) {
        // No selection or order is given, so the version comes from whichever row the table
        // returns first; null means the table is empty or the read failed.
        String result = null; 
        String selection = null;
        String[] selectionArgs = null;
        OrgDataBaseHelper dataBaseHelper = OrgDataBaseHelper.getInstance(context);
        Cursor cursor = null;

        try {
            cursor = dataBaseHelper.query("xinge_upgrade", null, selection,
                                            selectionArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex("upgrade_version"));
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
