/*
 * Saves and reads the login mobile number in a private SharedPreferences file, caching the
 * preferences and editor in static fields on first use. The constructor must run before any static
 * method: the stored context is null until then, and getSharedPreferences would throw
 * NullPointerException.
 */
package com.ixlerix.connect.base.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUser {
    public final static String APP_SETTINGSHARD = "_xinge_preferenceuser";
    private static final String LOGIN_MOBILENUM = "login_mobilenum";
    private static Context context;
    private static SharedPreferences mSharedPreferences;
    private static SharedPreferences.Editor mEditor;

    public PreferenceUser(Context ctx) {
        context = ctx;
    }

    public static String GetMobileValue() {
        mSharedPreferences = getSharedPreferences();
        // Returns an empty string when no number has been saved.
        return mSharedPreferences.getString(LOGIN_MOBILENUM, "");
    }

    public static void SaveMobileValue(String mobilenum) {
        mEditor = getEditor();
        mEditor.putString(LOGIN_MOBILENUM, mobilenum);
        mEditor.commit();
    }

    public static void clearAll() {
        mEditor = getEditor();
        mEditor.clear();
        mEditor.commit();
    }

    public static SharedPreferences.Editor getEditor() {

        if (mEditor == null)
            mEditor = getSharedPreferences().edit();

        return mEditor;
    }


    public static SharedPreferences getSharedPreferences() {

        // Created once from the stored context; constructing PreferenceUser again later does not
        // replace the cached preferences or editor.
        if (mSharedPreferences == null)
            mSharedPreferences = context.getSharedPreferences(APP_SETTINGSHARD, Context.MODE_PRIVATE);

        return mSharedPreferences;
    }

}
