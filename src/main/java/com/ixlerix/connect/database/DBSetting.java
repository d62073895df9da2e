/*
 * Keeps application settings as strings in a private SharedPreferences file instead of the
 * database. All state is static: the constructor stores the Context, and the preferences object
 * and one shared Editor are created lazily on first use, so an instance must be constructed before
 * any get or set. The typed setters turn their value into text and pass it to set(String, String),
 * and the typed getters parse that text back.
 */
package com.ixlerix.connect.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Preconditions;
import com.ixlerix.connect.base.util.Logger;

public class DBSetting {


    public static final String KEY = "key";
    public static final String VALUE = "value";
    public static final String APP_SETTINGSHARD = "_xinge_dbsetting";

    public static final String KEY_RECONNECTION = "reconnection";

    public static final String KEY_USER_CURRENT_USER = "com.ixlerix.user.current.user";
    public static final String KEY_USER_CURRENT_PASSWORD = "com.ixlerix.user.current.password";
    public static final String KEY_USER_CURRENT_TOKEN = "com.ixlerix.user.current.token";
    public static final String KEY_USER_CURRENT_EXPIRED = "com.ixlerix.user.current.expired";
    public static final String KEY_USER_CURRENT_CARRIER = "com.ixlerix.user.current.carrier";
    public static final String KEY_USER_STATUS = "com.ixlerix.user.status";
    
    public static final String KEY_USER_PROFILE_VERSION = "com.ixlerix.user.profile.version";
    public static final String KEY_USER_PROFILE_AGE = "com.ixlerix.user.profile.age";
    public static final String KEY_USER_PROFILE_SEX = "com.ixlerix.user.profile.sex";
    public static final String KEY_USER_PROFILE_BIRTHDAY = "com.ixlerix.user.profile.birthday";
    public static final String KEY_USER_PROFILE_EMAIL = "com.ixlerix.user.profile.email";
    public static final String KEY_USER_PROFILE_PLATFORM = "com.ixlerix.user.profile.platform";
    public static final String KEY_USER_PROFILE_NAME = "com.ixlerix.user.profile.name";
    public static final String KEY_USER_PROFILE_IMAGE = "com.ixlerix.user.profile.image";

    public static final String KEY_IM_SERVER_DIFFERENT_VALUE = "com.ixlerix.im.server.differentvalue";

    public static final String KEY_ROSTER_VERSION = "com.ixlerix.roster.version";

    public static final String KEY_FIRST_LOGIN_TIME = "com.ixlerix.user.first.time";

    public static final String KEY_IS_FIRST_LOGIN = "com.ixlerix.user.first.boolean";

    public static final String KEY_CMS_LOGIN_STATUS = "com.ixlerix.user.cms.login";

    public static final String KEY_PUBSUB_DOMAIN = "com.ixlerix.pubsub.domain";
    public static final String KEY_PUBSUB_NODE = "com.ixlerix.pubsub.node";

    public static final String KEY_PROVISION = "com.ixlerix.provision";
    public static final String KEY_PU_SERVICE_IM_ENABLED = "com.ixlerix.service.im.enabled";
    public static final String KEY_PU_SERVICE_VOIP_ENABLED = "com.ixlerix.service.voip.enabled";
    public static final String KEY_PU_SERVICE_VOIP_DOMAIN_NAME = "com.ixlerix.service.voip.domain.name";
    public static final String KEY_PU_IM_GROUP_PARTICIPANT_MAX = "com.ixlerix.im.group.participant.max";
    public static final String KEY_PU_CONNECTION_ABSENCE = "com.ixlerix.mums.successful.management.connection.absence";
    
    public static final String KEY_CONNECT_VERIFY_DEVICE_SECRET = "com.ixlerix.connect.verify.device.secret";
    public static final String KEY_CONNECT_VERIFY_EXPIRES = "com.ixlerix.connect.verity.expires";
    public static final String KEY_CONNECT_VERIFY_CAPABILITIES= "com.ixlerix.connect.verity.capabilities";
    public static final String KEY_CONNECT_VERIFY_CAPSIG= "com.ixlerix.connect.verify.capsig";
    public static final String KEY_HASNEWFRIEND = "hasNewFriendRequest";
    /**
     * Created once and reused by every later call; they are never reset, so a different Context
     * passed to a later constructor does not replace them.
     */
    private static SharedPreferences mSharedPreferences;
    private static SharedPreferences.Editor mEditor;
    
    private static Context context = null;
    
    /**
     * Only records the context in the static field; it has to run before the first
     * getSharedPreferences call, which uses it.
     */
    public DBSetting(Context context) {
        DBSetting.context = context;
    }
    
    public static SharedPreferences getSharedPreferences() {
        if(mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences(APP_SETTINGSHARD, Context.MODE_PRIVATE);
        }
        return mSharedPreferences;
    }
    
    public static SharedPreferences.Editor getEditor() {
        if(mEditor == null) {
            mEditor = getSharedPreferences().edit();
        }
        return mEditor;
    }

	/**
	 * Rejects a null key with NullPointerException and returns -1 without writing for a null
	 * value. Otherwise it commits synchronously through the shared Editor and returns 1.
	 */
	public static long set(String key, String value) {
		
		Preconditions.checkNotNull(key,"KEY CANNOT BE NULL:"+key);		
		
		if(value==null){
		    Logger.e("value ==null return");
		    return -1;
		}
		
		mEditor = getEditor();
		mEditor.putString(key, value);
		mEditor.commit();
		Logger.d("DBSetting key:"+key);
		return 1;
    }
	public static long set(String key, int value) {
	    return set(key,String.valueOf(value));
	}
	public static long set(String key, long value) {
		return set(key, String.valueOf(value));
	}
	public static long set(String key, double value) {
        return set(key, String.valueOf(value));
    }
	
	/**
	 * Booleans are stored as "1" or "0", which getAsBoolean parses back; set(key, true) stores
	 * "1".
	 */
	public static long set(String key, boolean value) {
		int intValue = 0;
		if (value) {
			intValue = 1;
		}
		 return set(key, intValue);
	}

	/**
	 * Dispatches on the runtime type to the matching setter. Other types, including null, are
	 * skipped, and the result is 0 whatever happened.
	 */
	public static long setObject(String key, Object value) {
		if (value instanceof String) {
			set(key, (String) value);
		} else if (value instanceof Boolean) {
			set(key, ((Boolean) value).booleanValue());
		} else if (value instanceof Integer) {
			set(key, ((Integer) value).intValue());
		} else if (value instanceof Long) {
			set(key, ((Long) value).longValue());
		} else if (value instanceof Double) {
			set(key, ((Double) value).doubleValue());
		}
		return 0;
	}
	/**
	 * Returns null when the key has never been set.
	 */
	public static String get(String key){
		Preconditions.checkNotNull(key);
		mSharedPreferences = getSharedPreferences();
	     return mSharedPreferences.getString(key, null);
	}
	/**
	 * Absent keys read as 0; text that is not a whole number, such as "2.5" from set(key, 2.5),
	 * makes parseLong throw NumberFormatException.
	 */
	public static long getAsLong(String key) {
	    String value = get(key);
	    return (value==null ? 0: Long.parseLong(value));
	}
	public static int getAsInt(String key) {
        String value = get(key);
        return (value==null ? 0: Integer.parseInt(value));
    }
	 
	/**
	 * Integer parsing comes first, so "1" and "5" are true and "0" is false; text that is not an
	 * integer falls back to Boolean.parseBoolean, so "true" is true and anything else false. Other
	 * exceptions, such as the NullPointerException from a null key, are logged and give false.
	 */
	public static boolean getAsBoolean(String key) {
        String value = null;
        boolean b = false;
        try {
            value = get(key);
            if (value != null) {
                int i = Integer.parseInt(value);
                b = i != 0 ? true : false;
            }
        } catch (NumberFormatException e) {
            b = Boolean.parseBoolean(value);
        }catch (Exception e) {
            Logger.e(e.getMessage(),e);
        }
        return b; 
        
    }

}
