/*
 * Keeps one process-wide wrapper around the private SharedPreferences file "_xinge_preference". It
 * is created on the first getInstance call and bound to the application context, so no activity is
 * held.
 */
package com.ixlerix.connect.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-account preferences of the IM layer; ClearAllData empties them when the account changes.
 */
public class PreferenceUitl {

    public static final String PREFERENCE_NAME = "_xinge_preference";

    private static PreferenceUitl instance;

    private final SharedPreferences preferences;

    private PreferenceUitl(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceUitl getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceUitl(context);
        }
        return instance;
    }

    public void ClearAllData() {
        // commit writes synchronously and blocks the calling thread until the file is written.
        preferences.edit().clear().commit();
    }
}
