/*
 * Stores per-user app state in one private SharedPreferences file named by APP_SHARD, through
 * static getters and setters that each read or write one key. The preferences object and its
 * Editor are created lazily on first use and then cached in static fields, so every method shares
 * the same Editor, and each setter commits before returning. Any Serializable object can be saved
 * as Base64 text of its Java serialization. The recently used emotions are kept as up to seven
 * numbered pairs of keys, each holding a resource id and a name.
 */
package com.ixlerix.xinge.common.systemfuntion;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.cynovel.java.string.Common;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.XingeApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.LinkedList;

import org.apache.commons.codec.binary.Base64;

public class UserSharedPreferencesHelper {
	public final static String APP_upgradeVersion = "app_upgradeVersion";
	public final static String APP_SETTING_NEW = "app_setting_new";
	public final static String APP_SHARD = "_xinge_user";
	public final static String APP_ABOUTXINGE_NEW = "app_aboutxinge_new";
	public final static String QUIT_UID = "quit_app_uid";
	public final static String APP_LOGIN_COUNT = "app_login_count";
	public static final String QUIT_TOAST = "quit_app_toast";
	public static final String USER_HAS_PIC = "user_has_pic";
	public static final String QUIT_SERVICE_ISRUN = "quit_service_isrun";
	public final static String APP_USER_ISASK = "app_user_isask";
	public final static String APP_FROMLOGIN_CC = "app_fromlogin_cc";
	public final static String APP_upgradeByWifi = "app_upgradeByWifi";
	/**
	 * Cached on the first call to getSharedPreferences and reused by every method; the getters
	 * below reassign it to the same instance.
	 */
	private static SharedPreferences mSharedPreferences = null;
	/**
	 * A single Editor, created once from the cached preferences and shared by every setter.
	 */
	private static Editor mEditor = null;

	/**
	 * Slot keys for the recently used emotion resource ids; there are seven, which caps how many
	 * entries updateRecentlyEmotion can store.
	 */
	private static String[] RECENTLY_EMOTION_KEY = { "recently_emotion_1",
			"recently_emotion_2", "recently_emotion_3", "recently_emotion_4",
			"recently_emotion_5", "recently_emotion_6", "recently_emotion_7" };
	/**
	 * Name keys paired by index with RECENTLY_EMOTION_KEY, so slot i holds both a resource id and
	 * a name.
	 */
	private static String[] RECENTLY_EMOTION_NAME_KEY = {
			"recently_emotion_name_1", "recently_emotion_name_2",
			"recently_emotion_name_3", "recently_emotion_name_4",
			"recently_emotion_name_5", "recently_emotion_name_6",
			"recently_emotion_name_7" };

	/**
	 * get SharedPreferences Object
	 * 
	 * @return SharedPreferences Object
	 */
	public static SharedPreferences getSharedPreferences() {
		// Opened from the application instance, so callers pass no Context; MODE_PRIVATE keeps the
		// file private to the app.
		if (mSharedPreferences == null) {
			mSharedPreferences = XingeApplication.getInstance()
					.getSharedPreferences(APP_SHARD, Context.MODE_PRIVATE);
		}
		return mSharedPreferences;
	}

	/**
	 * get Editor Object
	 * 
	 * @return Editor Object
	 */
	public static Editor getEditor() {
		if (mEditor == null) {
			mEditor = getSharedPreferences().edit();
		}
		return mEditor;
	}

	public static String getMobile() {
		mSharedPreferences = getSharedPreferences();
		return mSharedPreferences.getString("mobile", "");
	}

	public static void setMobile(String mobile) {
		mEditor = getEditor();
		mEditor.putString("mobile", mobile);
		mEditor.commit();
	}

	public static void clear() {
		mEditor = getEditor();
		mEditor.clear();
		mEditor.commit();
	}

	/**
	 * Serializes obj with Java serialization, Base64-encodes the bytes and commits them as a
	 * string under name; obj and everything it references must be Serializable, otherwise the
	 * IOException is only logged and nothing is stored.
	 */
	public static void saveObject(Object obj, String name) {
		mEditor = getEditor();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(obj);
			String rawContacts = new String(Base64.encodeBase64(baos
					.toByteArray()));
			mEditor.putString(name, rawContacts);
			mEditor.commit();
		} catch (IOException e) {
			Logger.e(e.toString());
		}
	}

	/**
	 * Reverses saveObject: a missing key, an empty string, an unknown class or corrupt data all
	 * yield a new plain Object rather than null, so callers must check the type with instanceof
	 * before casting.
	 */
	public static Object readObject(String name) {
		mSharedPreferences = getSharedPreferences();
		String objStr = mSharedPreferences.getString(name, "");
		if (!"".equals(objStr)) {
			byte[] base64 = Base64.decodeBase64(objStr.getBytes());
			ByteArrayInputStream bais = new ByteArrayInputStream(base64);
			try {
				ObjectInputStream bis = new ObjectInputStream(bais);
				try {
					return bis.readObject();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return new Object();
	}

	public static void setSettingNew(boolean flag) {
		mEditor = getEditor();
		mEditor.putBoolean(APP_SETTING_NEW, flag);
		mEditor.commit();
	}

	public static boolean getSettingsNew() {
		mSharedPreferences = getSharedPreferences();
		return mSharedPreferences.getBoolean(APP_SETTING_NEW, false);
	}

	public static void setHavePic(boolean flag) {
		mEditor = getEditor();
		mEditor.putBoolean(USER_HAS_PIC, flag);
		mEditor.commit();
	}

	public static boolean isHavePic() {
		mSharedPreferences = getSharedPreferences();
		return mSharedPreferences.getBoolean(USER_HAS_PIC, false);
	}

	public static void setAboutXingeNew(boolean flag) {
		mEditor = getEditor();
		mEditor.putBoolean(APP_ABOUTXINGE_NEW, flag);
		mEditor.commit();
	}

	/**
	 * Defaults to true, unlike the other boolean getters here, so the flag reads as set until
	 * false has been stored.
	 */
	public static boolean getXingeAboutNew() {
		mSharedPreferences = getSharedPreferences();
		return mSharedPreferences.getBoolean(APP_ABOUTXINGE_NEW, true);
	}

	public static void setQuitUID(String uid) {
		mEditor = getEditor();
		mEditor.putString(QUIT_UID, uid);
		mEditor.commit();
	}

	public static String getQuitUID() {
		mSharedPreferences = getSharedPreferences();
		return mSharedPreferences.getString(QUIT_UID, "");
	}

	public static void setQuitServiceRun(boolean flag) {
		mEditor = getEditor();
		mEditor.putBoolean(QUIT_SERVICE_ISRUN, flag);
		mEditor.commit();
	}

	public static boolean isQuitServiceRun() {
		mSharedPreferences = getSharedPreferences();
		return mSharedPreferences.getBoolean(QUIT_SERVICE_ISRUN, false);
	}

	public static void setQuitToast(String content) {
		mEditor = getEditor();
		mEditor.putString(QUIT_TOAST, content);
		mEditor.commit();
	}

	public static String getQuitToast() {
		mSharedPreferences = getSharedPreferences();
		return mSharedPreferences.getString(QUIT_TOAST, "");
	}

	public static void setLoginCount(int count) {
		mEditor = getEditor();
		mEditor.putInt(APP_LOGIN_COUNT, count);
		mEditor.commit();
	}

	/**
	 * Returns 0 when no count has been stored yet; setLoginCount replaces the stored value rather
	 * than adding to it.
	 */
	public static int getLoginCount() {
		mSharedPreferences = getSharedPreferences();
		return mSharedPreferences.getInt(APP_LOGIN_COUNT, 0);
	}

	public static void setUserIsAsk(boolean flag) {
		mEditor = getEditor();
		mEditor.putBoolean(APP_USER_ISASK, flag);
		mEditor.commit();
	}

	public static boolean isUserAsk() {
		mSharedPreferences = getSharedPreferences();
		return mSharedPreferences.getBoolean(APP_USER_ISASK, false);
	}

	public static void setLoginCC(int val) {
		mEditor = getEditor();
		mEditor.putInt(APP_FROMLOGIN_CC, val);
		mEditor.commit();
	}

	public static int getLoginCC() {
		mSharedPreferences = getSharedPreferences();
		return mSharedPreferences.getInt(APP_FROMLOGIN_CC, 0);
	}

	/**
	 * Writes entry i of both lists to slot i and commits once after the loop. resIdList must hold
	 * at most seven items, and nameList at least as many as resIdList, or the array or list lookup
	 * throws; slots past resIdList's size keep whatever they held before.
	 */
	public static void updateRecentlyEmotion(
			LinkedList<Integer> resIdList, LinkedList<String> nameList) {
		mEditor = getEditor();
		for (int i = 0; i < resIdList.size(); i++) {
			Logger.iForCommon("EMOTION_FF resIdList.get(i) = "
					+ resIdList.get(i));
			Logger.iForCommon("EMOTION_FF nameList.get(i) = " + nameList.get(i));
			mEditor.putInt(RECENTLY_EMOTION_KEY[i], resIdList.get(i));
			mEditor.putString(RECENTLY_EMOTION_NAME_KEY[i], nameList.get(i));
		}
		mEditor.commit();
	}

	/**
	 * 获取最近几个使用的表情
	 */
	public static LinkedList<Integer> getEmotionResList() {
		int resId;
		LinkedList<Integer> result = new LinkedList<Integer>();

		// Reads all seven slots in order and skips any that hold 0, the default for an unset key,
		// so only stored ids are returned; for example, slots holding 5, 0, 9 give [5, 9].
		for (String key : RECENTLY_EMOTION_KEY) {
			resId = getSharedPreferences().getInt(key, 0);
			Logger.iForCommon("EMOTION_FF resId = " + resId);
			if (resId != 0) {
				result.add(resId);
			}
		}
		return result;
	}

	public static LinkedList<String> getEmotionNameList() {
		String name = null;
		LinkedList<String> result = new LinkedList<String>();

		// Walks the name keys the same way as getEmotionResList, dropping unset or empty names, so
		// index i here lines up with index i there only when neither list skipped a slot.
		for (String key : RECENTLY_EMOTION_NAME_KEY) {
			name = getSharedPreferences().getString(key, null);
			Logger.iForCommon("EMOTION_FF name = " + name);
			if (!Common.isNullOrEmpty(name)) {
				result.add(name);
			}
		}
		return result;
	}
	
	public static void setAPP_upgradeVersion(int version) {
		mEditor = getEditor();
		mEditor.putInt(APP_upgradeVersion, version);
		mEditor.commit();
	}
	public static int getAPP_upgradeVersion() {
		mSharedPreferences = getSharedPreferences();
		// A result of -1 means that no version has been stored yet.
		return mSharedPreferences.getInt(APP_upgradeVersion, -1);
	}
}
