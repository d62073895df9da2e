/*
 * Table access for stored users, built on TableDao's generic query, insert, update and delete
 * helpers bound to the user table. A single lazily created instance is shared by all callers.
 * Lookups map cursors through cursor2User and return a blank UserInfo instead of null when nothing
 * matches.
 */
package com.ixlerix.xinge.organization.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixlerix.xinge.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserDao extends TableDao {

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static UserDao instance;

	private UserDao() {
		super("xinge_user");
	}

	/**
	 * 单例-懒汉模式
	 * 
	 * @return
	 */
	public static UserDao getInstance() {
		if (instance == null) {
			instance = new UserDao();
		}
		return instance;
	}

	/**
	 * 转化为User对象
	 * 
	 * @param cursor
	 * @return
	 */
	public List<UserInfo> cursor2User(Cursor cursor) {
		List<UserInfo> userInfos = new ArrayList<UserInfo>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				UserInfo userInfo = new UserInfo();
				userInfo.setuID(cursor.getInt(cursor.getColumnIndex("uid")));
				userInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				userInfo.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
				userInfo.setName(cursor.getString(cursor.getColumnIndex("realname")));
				userInfo.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
				userInfo.setCountry(cursor.getString(cursor.getColumnIndex("country")));
				userInfo.setPicture(cursor.getString(cursor.getColumnIndex("picture")));
				userInfo.setSignautre(cursor.getString(cursor.getColumnIndex("signautre")));
				userInfos.add(userInfo);
			}
			closeCursor(cursor);
		}
		return userInfos;
	}

	/***
	 * 删除用户-uid
	 * 
	 * @param context
	 * @param uid
	 */
	public int deleteUserById(Context context, int uid) {
		String where = "uid=?";
		String[] whereArgs = { String.valueOf(uid) };
		return delete(context, where, whereArgs);
	}

	/**
	 * 插入用户
	 * 
	 * @param context
	 * @param userInfo
	 */
	public long insertUser(Context context, UserInfo userInfo) {
		return insertSigle(context, userInfo.getContentValues());
	}

	/**
	 * Deletes every row first (null where clause) so the table ends up holding only this user.
	 */
	public long insertUserExt(Context context, UserInfo userInfo) {
		delete(context, null, null);
		return insertSigle(context, userInfo.getContentValues());
	}

	/**
	 * 查询用户
	 * 
	 * @param context
	 * @return
	 */
	public UserInfo queryUser(Context context) {
		Cursor cursor = queryAll(context);
		List<UserInfo> user = cursor2User(cursor);
		if (user.size() > 0) {
			return user.get(0);
		}
		return new UserInfo();
	}

	/**
	 * 查询用户-mobile
	 * 
	 * @param context
	 * @param mobile
	 * @return
	 */
	public UserInfo queryUserByMobile(Context context, String mobile) {
		Cursor cursor = queryBy1Selecion(context, "mobile", mobile);
		List<UserInfo> userInfos = cursor2User(cursor);
		if (userInfos.size() > 0) {
			return userInfos.get(0);
		}
		return new UserInfo();
	}

	/***
	 * 更新用户-uid
	 * 
	 * @param context
	 * @param values
	 */
	public long updateUser(Context context, ContentValues values) {
		String where = "uid=? ";
		String[] whereArgs = { String.valueOf(values.get("uid")) };
		return update(context, values, where, whereArgs);
	}

}
