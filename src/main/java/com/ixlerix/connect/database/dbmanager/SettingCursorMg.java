/*
 * Looks up string values by key in the settings table, and holds a private helper that overwrites
 * the value stored for a key.
 */
package com.ixlerix.connect.database.dbmanager;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbBase.XingeCursorFactory;

public class SettingCursorMg extends ImBaseCursorMg {

	public SettingCursorMg() {
		super(XingeConnectTable.Setting.getTableName());
	}

	private int updateObj(String key, String value) {
		String[] argues = { key };
		ContentValues values = new ContentValues();
		values.put("value", value);
		// This only changes an existing row: a key with no row is not inserted, and 0 is returned.
		return update(values, "key" + "=?", argues);
	}

	public String getObj(String key) {
		String[] argues = { key };
		Cursor cursor = null;
		try {
			cursor = XingeCursorFactory.query(XingeConnectTable.Setting, "key" + "=?",
					argues);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// Returns the value from the first matching row. A missing row, a null cursor
					// or an exception gives an empty string, and the cursor is closed in each
					// case.
					return cursor.getString(cursor.getColumnIndex("value"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return "";
	}
}
