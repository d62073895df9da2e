/*
 * Manages the local "xinge_user" table through one lazily created UserCursorManager instance.
 * Lookups build a Cursor, map it with cursor2User, take the first user, and close the cursor. They
 * fall back to a new UserInfo when nothing matches or an error occurs. insertUserExt empties the
 * table before inserting, so afterwards the table holds just that user.
 */
package com.ixlerix.xinge.organization.db.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.database.dbUtils.DbUtils;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.db.OrganizationDbHelper;

import java.util.ArrayList;
import java.util.List;

public class UserCursorManager {

	private static UserCursorManager mUserCursorManager = null;

	private UserCursorManager() {
	};

	public static UserCursorManager getInstance() {
		// The instance is created on the first call and reused afterwards.
		if (mUserCursorManager == null) {
			mUserCursorManager = new UserCursorManager();
		}
		return mUserCursorManager;
	}

	// 插入User
	public long insertUser(Context context, UserInfo user) {

		OrganizationDbHelper helper = OrganizationDbHelper.getInstance(context);

		return helper
				.insert("xinge_user", user.getContentValues());

	}

	/**
	 * 清空后插入User
	 */
	public long insertUserExt(Context context, UserInfo user) {

		OrganizationDbHelper helper = OrganizationDbHelper.getInstance(context);
		// Deleting every row first makes the inserted user the only one, so queryUser, which takes
		// the first row, returns it.
		helper.execSQL("delete from " + "xinge_user");
		return helper
				.insert("xinge_user", user.getContentValues());

	}

	// 查询User
	public UserInfo queryUser(Context context) {

		OrganizationDbHelper helper = OrganizationDbHelper.getInstance(context);
		Cursor cursor = helper.query("xinge_user", null, null,
				null, null, null, null);
		UserInfo result = new UserInfo();
		try {
			// cursor2User runs twice on the same cursor. It rewinds with moveToFirst each time, so
			// the second call reads the same rows again. Exceptions are logged and leave the
			// default UserInfo in place.
			if (cursor2User(cursor).size() > 0) {
				result = cursor2User(cursor).get(0);
			} else {
				result = new UserInfo();
			}
		} catch (Exception e) {
			Logger.iForOrganization(e.toString());
		} finally {
			DbUtils.closeCursor(cursor);
		}

		return result;
	}

	// 根据手机号查询用户
	public UserInfo queryUserByMobile(Context context, String username) {
		String where = "mobile" + "=?";
		String[] whereArgs = { username };
		UserInfo result = new UserInfo();
		OrganizationDbHelper helper = OrganizationDbHelper.getInstance(context);
		Cursor cursor = helper.query("xinge_user", null, where,
				whereArgs, null, null, null);
		try {
			// Same first-row pattern as queryUser. When several rows share the mobile number, the
			// first row returned wins.
			if (cursor2User(cursor).size() > 0) {
				result = cursor2User(cursor).get(0);
			} else {
				result = new UserInfo();
			}
		} catch (Exception e) {
			Logger.iForOrganization(e.toString());
		} finally {
			DbUtils.closeCursor(cursor);
		}
		return result;
	}

	// 修改User
	public long updateUser(Context context, ContentValues values) {

		// The uid is read from the values being written. A missing "uid" key becomes the string
		// "null" through String.valueOf.
		String[] whereArgs = { String.valueOf(values
				.get("uid")) };
		String where = "uid" + "=? ";
		OrganizationDbHelper helper = OrganizationDbHelper.getInstance(context);
		return helper.update("xinge_user", values, where,
				whereArgs);

	}

	// 根据用户ID删除用户信息
	public int deleteUserById(Context context, int uid) {

		String where = "uid" + "=?";
		String[] whereArgs = { String.valueOf(uid) };
		int result;
		OrganizationDbHelper helper = OrganizationDbHelper.getInstance(context);
		result = helper.delete("xinge_user", where, whereArgs);

		return result;
	}


	/**
	 * This maps every row starting from the first, whatever position the cursor is in, and leaves
	 * the cursor open for the caller to close. A null cursor gives an empty list.
	 */
	public List<UserInfo> cursor2User(Cursor cursor) {
		UserInfo info = null;
		List<UserInfo> list = new ArrayList<UserInfo>();
		if (null != cursor) {

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				info = new UserInfo();
				info.setuID(cursor.getInt(cursor
						.getColumnIndex("uid")));
				info.setEmail(
						cursor.getString(cursor.getColumnIndex("email")));
				info.setMobile(
						cursor.getString(cursor.getColumnIndex("mobile")));
				info.setName(cursor
						.getString(cursor.getColumnIndex("realname")));
				info.setSex(
						cursor.getInt(cursor.getColumnIndex("sex")));
				info.setCountry(cursor.getString(cursor.getColumnIndex("country")));
				info.setPicture(cursor.getString(cursor.getColumnIndex("picture")));
				list.add(info);
				cursor.moveToNext();
			}

		}

		return list;
	}


}
