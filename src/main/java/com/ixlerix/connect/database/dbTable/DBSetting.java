/*
 * Keeps app settings as text in one private SharedPreferences file. Typed setters turn numbers and
 * booleans into strings, and typed getters parse them back. A DBSetting must be constructed once
 * with a Context before any static call, because the preferences file is opened lazily from that
 * stored context. The preferences object and a single editor are cached in static fields and
 * reused for every read and write. Booleans are stored as "1" or "0", so both getAsBoolean and
 * getAsInt can read them.
 */
package com.ixlerix.connect.database.dbTable;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Preconditions;
import com.ixlerix.connect.base.util.Logger;

public class DBSetting {

	/**
	 * Name of the SharedPreferences file that every getter and setter goes through.
	 */
	public static final String APP_SETTINGSHARD = "_xinge_dbsetting";
	
	public static final String KEY = "key";
	public static final String VALUE = "value";

	/**
	 * Preference keys; each value under them is stored as a string by set and read back by get or
	 * a typed getter.
	 */
	public static final String KEY_USER_STATUS = "com.ixlerix.user.status";
	
	public static final String KEY_IS_FIRST_LOGIN = "com.ixlerix.user.first.boolean";
	
	public static final String KEY_FIRST_LOGIN_TIME = "com.ixlerix.user.first.time";
	
	public static final String KEY_RECONNECTION = "reconnection";
	
	public static final String KEY_HASNEWFRIEND = "hasNewFriendRequest";
	
	public static final String KEY_PROVISION = "com.ixlerix.provision";
	
	public static final String KEY_ROSTER_VERSION = "com.ixlerix.roster.version";
	
	public static final String KEY_CMS_LOGIN_STATUS = "com.ixlerix.user.cms.login";
	
	public static final String KEY_IM_SERVER_DIFFERENT_VALUE = "com.ixlerix.im.server.differentvalue";
	
	public static final String KEY_CURRENT_SERVER_DIFFERENT_TIME = "com.ixlerix.im.server.different.time";//现在的时间与服务器的差值.
	
	public static final String KEY_CONNECT_VERIFY_DEVICE_SECRET = "com.ixlerix.connect.verify.device.secret";

	public static final String KEY_CONNECT_VERIFY_EXPIRES = "com.ixlerix.connect.verity.expires";

	public static final String KEY_CONNECT_VERIFY_CAPSIG = "com.ixlerix.connect.verify.capsig";
	
	public static final String KEY_CONNECT_VERIFY_CAPABILITIES = "com.ixlerix.connect.verity.capabilities";
	
	public static final String KEY_PUBSUB_NODE = "com.ixlerix.pubsub.node";
	
	public static final String KEY_PUBSUB_DOMAIN = "com.ixlerix.pubsub.domain";
	
	/** user's current account, the key in SharedPreference. */
	public static final String KEY_USER_CURRENT_USER = "com.ixlerix.user.current.user";
	
	/** user's current carrier, the key in SharedPreference. */
	public static final String KEY_USER_CURRENT_CARRIER = "com.ixlerix.user.current.carrier";
	
	/** user's current password, the key in SharedPreference. */
	public static final String KEY_USER_CURRENT_PASSWORD = "com.ixlerix.user.current.password";
	
	/** user's current token, the key in SharedPreference. */
	public static final String KEY_USER_CURRENT_TOKEN = "com.ixlerix.user.current.token";
	
	
	/** user's current expiry, the key in SharedPreference. */
	public static final String KEY_USER_CURRENT_EXPIRED = "com.ixlerix.user.current.expired";
	
	
	public static final String KEY_PU_IM_GROUP_PARTICIPANT_MAX = "com.ixlerix.im.group.participant.max";
	public static final String KEY_PU_SERVICE_IM_ENABLED = "com.ixlerix.service.im.enabled";
	public static final String KEY_PU_SERVICE_VOIP_ENABLED = "com.ixlerix.service.voip.enabled";
	public static final String KEY_PU_SERVICE_VOIP_DOMAIN_NAME = "com.ixlerix.service.voip.domain.name";
	public static final String KEY_PU_CONNECTION_ABSENCE = "com.ixlerix.mums.successful.management.connection.absence";
	
	
	
	public static final String KEY_USER_PROFILE_NAME = "com.ixlerix.user.profile.name";
	public static final String KEY_USER_PROFILE_AGE = "com.ixlerix.user.profile.age";
	public static final String KEY_USER_PROFILE_SEX = "com.ixlerix.user.profile.sex";
	public static final String KEY_USER_PROFILE_BIRTHDAY = "com.ixlerix.user.profile.birthday";
	public static final String KEY_USER_PROFILE_PLATFORM = "com.ixlerix.user.profile.platform";
	public static final String KEY_USER_PROFILE_VERSION = "com.ixlerix.user.profile.version";
	public static final String KEY_USER_PROFILE_EMAIL = "com.ixlerix.user.profile.email";
	public static final String KEY_USER_PROFILE_IMAGE = "com.ixlerix.user.profile.image";
	
	
	/**
	 * Static and shared by every instance; it is set by the constructor and dereferenced the first
	 * time getSharedPreferences runs, so a call made before any construction throws
	 * NullPointerException.
	 */
	private static Context context = null;

	/**
	 * Both are created lazily and then kept for the life of the process; every set call reuses the
	 * same editor.
	 */
	private static SharedPreferences mSharedPreferences;
	private static SharedPreferences.Editor mEditor;
	
	
	
	/**
	 * Only records the context in the static field; a later construction replaces it, but a
	 * preferences object that is already open stays cached.
	 */
	public DBSetting(Context context) {
		DBSetting.context = context;
	}

	/** from the settings SharedPreferences */
	public static String get(final String key) {
		// A null key throws NullPointerException here; a key that was never written gives null.
		Preconditions.checkNotNull(key);

		mSharedPreferences = getSharedPreferences();
		return mSharedPreferences.getString(key, null);
	}

	public static boolean getAsBoolean(final String key) {
		boolean result = false;
		try {
			String value = get(key);

			try {
				// Numeric text decides first: "1" gives true, "0" gives false, "5" gives true; a
				// null value short-circuits to false without parsing.
				result = value != null && Integer.parseInt(value) != 0;
			} catch (NumberFormatException e) {
				// Non-numeric text such as "true" falls back to Boolean.parseBoolean, so "yes"
				// gives false.
				result = Boolean.parseBoolean(value);
			}
		} catch (Exception e) {
			// Failures from get, such as a null key or a missing context, are logged and the
			// method returns false.
			Logger.eForImModule(e.getMessage(), e);
		}

		return result;
	}

	public static int getAsInt(final String key) {
		String value = get(key);

		// A missing key reads as 0; text that is not an integer, such as "1.5" written by set(key,
		// double), throws NumberFormatException to the caller.
		return value == null ? 0 : Integer.parseInt(value);
	}

	public static long getAsLong(final String key) {
		String value = get(key);
		// A missing key reads as 0; non-numeric text throws NumberFormatException.
		return value == null ? 0 : Long.parseLong(value);
	}

	public static SharedPreferences.Editor getEditor() {
		// The editor comes from the cached preferences, so it needs the same stored context.
		if (mEditor == null) {
			mEditor = getSharedPreferences().edit();
		}
		return mEditor;
	}

	public static SharedPreferences getSharedPreferences() {
		if (mSharedPreferences == null) {
			mSharedPreferences = context.getSharedPreferences(APP_SETTINGSHARD, Context.MODE_PRIVATE);
		}
		return mSharedPreferences;
	}

	public static long set(final String key, double value) {
		// Stored as Java's decimal text, e.g. 2.5 becomes "2.5".
		return set(key, String.valueOf(value));
	}

	public static long set(final String key, int value) {
		return set(key, String.valueOf(value));
	}

	public static long set(final String key, long value) {
		return set(key, String.valueOf(value));
	}

	public static long set(final String key, String value) {
		Preconditions.checkNotNull(key, "KEY CANNOT BE NULL:" + key);

		// A null value leaves any stored entry untouched and reports -1; otherwise the write is
		// committed synchronously before 1 is returned.
		if (value == null) {
			Logger.iForImModule("value ==null return");
			return -1;
		}else {
			mEditor = getEditor();
			mEditor.putString(key, value);
			mEditor.commit();
			// Only the key is logged, not the value.
			Logger.iForImModule("DBSetting key:" + key);
		}
		return 1;
	}
	
	public static long set(final String key, boolean value) {
		// true is stored as "1" and false as "0", which getAsBoolean reads on its numeric path.
		return set(key, value ? 1 : 0);
	}
	
	/**
	 * Stores String, Boolean, Integer, Long and Double values; other types are ignored.
	 * */
	public static long setObject(final String key, final Object object) {
		// Each boxed type is unboxed into the matching set overload; a null object or any other
		// type stores nothing. The return is always 0, whatever set reported.
		if (object instanceof String) {
			DBSetting.set(key, (String) object);
		} else if (object instanceof Boolean) {
			DBSetting.set(key, (Boolean) object);
		} else if (object instanceof Integer) {
			DBSetting.set(key, (Integer) object);
		} else if (object instanceof Long) {
			DBSetting.set(key, (Long) object);
		} else if (object instanceof Double) {
			DBSetting.set(key, (Double) object);
		}
		return 0;
	}

}
