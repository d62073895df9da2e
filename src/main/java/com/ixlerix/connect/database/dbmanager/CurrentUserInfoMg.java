/*
 * Stores and reads the current user's numeric id and nickname in the private userinfo
 * SharedPreferences file. Each static method opens those preferences from the given Context.
 */
package com.ixlerix.connect.database.dbmanager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * IM 模块的全局信息管理类
 * */
public class CurrentUserInfoMg {

	/**
	 * 获取当前登录改用户的 userId
	 * @param context
	 * @return
	 */
	public static int getUserUid(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("userinfo",Context.MODE_PRIVATE);
		// Returns 0 when no id has been saved yet.
		return sharedPreferences.getInt("currentuserid", 0);
	}

	/**
	 * 设置当前登录用户的 userId
	 * @param context
	 * @param userId
	 */
	public static void saveUserUid(Context context,int userId){
		SharedPreferences sharedPreferences = context.getSharedPreferences("userinfo",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("currentuserid", userId);
		// commit writes synchronously; its success flag is ignored here.
		editor.commit();
	}

	/**
	 * 获取当前登陆用户的nickName
	 * @param context
	 * @return
	 */
	public static String getUserName(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("userinfo",Context.MODE_PRIVATE);
		// Returns an empty string when no name has been saved.
		return sharedPreferences.getString("currentname", "");
	}

	/**
	 * 设置当前登录用户的nickName
	 * @param context
	 * @param nickName
	 */
	public static void saveUserName(Context context, String nickName){
		SharedPreferences sharedPreferences = context.getSharedPreferences("userinfo",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("currentname", nickName);
		editor.commit();
	}
}
