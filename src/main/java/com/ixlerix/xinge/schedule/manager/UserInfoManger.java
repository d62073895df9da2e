/*
 * Stores and reads small per-app settings in private SharedPreferences. Most values live in the
 * "userinfo" file, while the unread count and the unread topic count each have a file of their
 * own, so clearing one file leaves the others intact. Each setting is a save/get pair sharing one
 * key; saves go through commit, and reads return a fixed default when the key has never been
 * written. The class holds no state, so every call opens the preferences again from the Context.
 */
package com.ixlerix.xinge.schedule.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class UserInfoManger {

	/**
	 * commit writes to storage synchronously on the calling thread before returning, so a caller
	 * on the main thread waits for the disk write.
	 */
	public static void saveUserInfo(Context context, int userId) {

		SharedPreferences sp = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("userid", userId);
		editor.commit();
	}

	/**
	 * Returns 0 when no id has been saved. RemindManager treats 0 in ScheduleState.affairCount as
	 * not yet loaded and calls this to fill it, so a stored 0 makes it read again on every
	 * getRemindAffair call.
	 */
	public static int getUserInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		int userId = sp.getInt("userid", 0);
		return userId;
	}

	/**
	 * Reads false until saveIsFromInstall has written a value.
	 */
	public static boolean isFromInstall(Context context) {
		SharedPreferences sp = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		boolean isFromInstall = sp.getBoolean("isFromInstall", false);
		return isFromInstall;
	}

	public static void saveIsFromInstall(Context context, boolean isFromInstall) {

		SharedPreferences sp = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("isFromInstall", isFromInstall);
		editor.commit();
	}

	public static void saveIsRegistOnce(Context context, boolean flag) {

		SharedPreferences sp = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("isRegist", flag);
		editor.commit();
	}

	public static boolean getIsRegistOnce(Context context) {
		SharedPreferences sp = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		boolean isRegist = sp.getBoolean("isRegist", false);
		return isRegist;
	}

	/**
	 * The detail id, single topic id, detail topic id and reply id are separate long keys in the
	 * same "userinfo" file, each read back as 0 when absent.
	 */
	public static void saveSingleDetailId(Context context, long detailid) {
		SharedPreferences sp = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putLong("detailid", detailid);
		editor.commit();
	}

	public static long getSingleDetailId(Context context) {

		SharedPreferences sp = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		long topicid = sp.getLong("detailid", 0);
		return topicid;

	}

	public static void saveSingleTopicId(Context context, long singleTid) {
		SharedPreferences sp = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putLong("singleTid", singleTid);
		editor.commit();
	}

	public static long getSingleTopicId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		long singleTid = sp.getLong("singleTid", 0);
		return singleTid;

	}

	public static void saveDetailTopicId(Context context, long tServerId) {
		SharedPreferences sp = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putLong("tServerId", tServerId);
		editor.commit();
	}

	public static long getDetailTopicId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		long tServerId = sp.getLong("tServerId", 0);
		return tServerId;

	}

	public static void saveSingleReplyId(Context context, long replyid) {
		SharedPreferences sp = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putLong("replyid", replyid);
		editor.commit();
	}

	public static long getSingleReplyId(Context context) {

		SharedPreferences sp = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		long replyid = sp.getLong("replyid", 0);
		return replyid;

	}

	/**
	 * Stored under the key "moblie"; getRegistMobile uses the identical key, and any other
	 * spelling would read only the empty default.
	 */
	public static void saveRegistMobile(Context context, String Mobile) {

		SharedPreferences sp = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("moblie", Mobile);
		editor.commit();

	}

	/**
	 * Returns an empty string, not null, when no mobile number has been saved.
	 */
	public static String getRegistMobile(Context context) {

		SharedPreferences sp = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		String Mobile = sp.getString("moblie", "");
		return Mobile;
	}

	/**
	 * Uses its own preferences file "unreadcount" with key "count", separate from "userinfo".
	 */
	public static void saveUnreadCount(Context context, int count) {
		SharedPreferences sp = context.getSharedPreferences("unreadcount",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("count", count);
		editor.commit();
	}

	public static int getUnreadCount(Context context) {
		SharedPreferences sp = context.getSharedPreferences("unreadcount",
				Context.MODE_PRIVATE);
		int userId = sp.getInt("count", 0);
		return userId;
	}

	/**
	 * File name and key are both "unreadTopiccount", and the count reads as 0 until first saved.
	 */
	public static void saveUnreadTopicCount(Context context, int unReadCount) {
		SharedPreferences sp = context.getSharedPreferences("unreadTopiccount",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("unreadTopiccount", unReadCount);
		editor.commit();
	}

	public static int getUnreadTopicCount(Context context) {
		SharedPreferences sp = context.getSharedPreferences("unreadTopiccount",
				Context.MODE_PRIVATE);
		int unReadCount = sp.getInt("unreadTopiccount", 0);
		return unReadCount;
	}
	
	public static void saveFileSortRule(Context context, int ruleNumber) {

		SharedPreferences sp = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("ruleNumber", ruleNumber);
		editor.commit();
	}

	/**
	 * Unlike the other integer settings, the sort rule defaults to 1 rather than 0 when unset.
	 */
	public static int getFileSortRule(Context context) {
		SharedPreferences sp = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		int ruleNumber = sp.getInt("ruleNumber", 1);
		return ruleNumber;
	}
	public static void saveisKillProgress(Context context, boolean isKillProgress) {

		SharedPreferences sp = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("isKillProgress", isKillProgress);
		editor.commit();
	}

	/**
	 * Reads false until saveisKillProgress has written a value.
	 */
	public static boolean isKillProgress(Context context) {
		SharedPreferences sp = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		boolean isKillProgress = sp.getBoolean("isKillProgress", false);
		return isKillProgress;
	}
	
	public static void saveOrgNewVersion(Context context, boolean isNew) {

		SharedPreferences sp = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("isNewVersion", isNew);
		editor.commit();
	}

	/**
	 * Reads false until saveOrgNewVersion has written a value.
	 */
	public static boolean getOrgNewVersion(Context context) {
		SharedPreferences sp = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		boolean isNew = sp.getBoolean("isNewVersion", false);
		return isNew;
	}
	
	public static void saveRegistStep(Context context, int registStep) {

		SharedPreferences sp = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("registStep", registStep);
		editor.commit();
	}

	/**
	 * Returns 0 until a step has been saved.
	 */
	public static int getRegistStep(Context context) {
		SharedPreferences sp = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		int registStep = sp.getInt("registStep", 0);
		return registStep;
	}
}
