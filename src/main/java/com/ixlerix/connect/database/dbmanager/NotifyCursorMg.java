/*
 * Manages rows of the notify table keyed by jid. Small writers set flags such as isAdd and isRead,
 * or refresh profile fields, through updateStatus, and queryNotifysUnreadNum counts unread rows.
 * parserCursor turns a cursor into DBNotify objects and hands the cursor to closeCursor on every
 * path.
 */
package com.ixlerix.connect.database.dbmanager;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbTable.DBNotify;

import java.util.Date;
import java.util.List;

public class NotifyCursorMg extends ImBaseCursorMg {

	public NotifyCursorMg() {
		super(XingeConnectTable.Notify.getTableName());
	}

	/**
	 * Cursor分析
	 * @param cursor
	 * @return
	 */
	private List<DBNotify> parserCursor(Cursor cursor) {
		List<DBNotify> notifys = Lists.newArrayList();
		try {
			// A null cursor gives an empty list. An exception while reading is logged, and the
			// rows read so far are returned.
			if(cursor == null){
				return notifys;
			}

			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					DBNotify dbNotify = new DBNotify();
					dbNotify.fromCurrentCursor(cursor);
					notifys.add(dbNotify);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			Logger.iForImModule(e.toString());
		}finally{
			closeCursor(cursor);
		}
		return notifys;
	}

	/**
	 * 通用更新接口
	 * @param jid
	 * @param values
	 * @return
	 */
	private int updateStatus(String jid, ContentValues values) {
		// Matches rows by exact jid, without reducing it to a bare address, and returns the number
		// changed.
		return update(values, "jid" + "=?", new String[]{jid});
	}

	public void changeToAdd(String jid) {
		ContentValues values = new ContentValues();
		values.put("isAdd", 1);
		updateStatus(jid, values);
	}

	public void changeToRead(String jid) {
		ContentValues values = new ContentValues();
		values.put("isRead", 1);
		updateStatus(jid, values);
	}

	public DBNotify queryNotifyByJid(String jid) {
		return null;
	}

	public List<DBNotify> queryNotifysHasNotAdd() {
		return null;
	}

	public int queryNotifysUnreadNum() {
		// Counts rows whose isRead is 0; rows that changeToRead has marked stop counting.
		return queryCountBySelection("*", "isRead = 0", null);
	}

	public void updateNotifyInfo(String jid, String nickName, String photo, String echo) {
		ContentValues values = new ContentValues();
		values.put("modifyTime", new Date().getTime());
		values.put("nickName", nickName);
		// A null or empty photo is stored as an empty string. isAdd is reset to 0, and modifyTime
		// is set to the current time in milliseconds.
		if (!Strings.isNullOrEmpty(photo)) {
			values.put("avatar", photo);
		} else {
			values.put("avatar", "");
		}
		values.put("isAdd", 0);
		values.put("echo", echo);
		updateStatus(jid, values);
	}
}
