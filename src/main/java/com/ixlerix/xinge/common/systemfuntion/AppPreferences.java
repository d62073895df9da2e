/*
 * Stores app-wide settings in the private SharedPreferences file "_xinge_app" through static
 * getters and setters. Each getter reads one key with a fixed default, and each setter writes one
 * key and commits at once. All static calls share one lazily created SharedPreferences and one
 * Editor, so writes from different callers go through the same Editor object. Serializable objects
 * are kept as Base64 strings through saveObject and readObject. The two instance methods read the
 * prefs and editor fields directly, so they depend on getInstance having filled those fields
 * first.
 */
package com.ixlerix.xinge.common.systemfuntion;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.im.chatstate.ChatState;
import com.ixlerix.xinge.model.VersionInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class AppPreferences {
    private static Context      context;
    private static SharedPreferences      prefs;
    private static SharedPreferences.Editor editor;
    private static AppPreferences       instance;
    private AppPreferences() {
    }
    /**
     * Stores the given context and creates the single instance on the first call. It then forces
     * prefs and editor to exist, so instance methods such as getUnreadOrgCount can use the fields
     * without null checks.
     */
    public static AppPreferences getInstance(Context context) {
        AppPreferences.context = context;
        if (null == instance) {
            instance = new AppPreferences();
        }
        getSharedPreferences();
        getEditor();
        return instance;
    }
    /**
     * Opens the file through the application singleton rather than the stored context, so the same
     * file is used whatever context callers pass. Being synchronized, concurrent first calls
     * assign the field only once.
     */
    public static synchronized SharedPreferences getSharedPreferences() {
        if (null == prefs) {
            prefs = XingeApplication.getInstance().getSharedPreferences("_xinge_app", Context.MODE_PRIVATE);
        }
        return prefs;
    }
    /**
     * Creates one Editor on first use and returns that same Editor afterwards. Every setter writes
     * through it and then calls commit, which writes synchronously.
     */
    public static SharedPreferences.Editor getEditor() {
        if (null == editor) {
            editor = getSharedPreferences().edit();
        }
        return editor;
    }

    /**
     * Removes every key in "_xinge_app", including any object stored by saveObject. The separate
     * "_xinge_user" file of UserPreferences is not touched.
     */
    public static void clear() {
        editor = getEditor();
        editor.clear();
        editor.commit();
    }

    public static boolean getAppContactsPermission() {
        prefs = getSharedPreferences();
        // Defaults to true, so a fresh install reads as permitted until false is stored.
        boolean permission = prefs.getBoolean("app_contacts_permission", true);
        return permission;
    }

    public static void setAppContactsPermission(boolean permission) {
        editor = getEditor();
        editor.putBoolean("app_contacts_permission", permission);
        editor.commit();
    }

    public static boolean getAppNeedUpdate() {
        prefs = getSharedPreferences();
        // Reads true until setAppNeedUpdate(false) has been committed.
        boolean go = prefs.getBoolean("app_need_update", true);
        return go;
    }

    public static void setAppNeedUpdate(boolean update) {
        editor = getEditor();
        editor.putBoolean("app_need_update", update);
        editor.commit();
    }

    public static String getAppVersion() {
        prefs = getSharedPreferences();
        String version = prefs.getString("app_version", "");
        return version;
    }

    public static void setAppVersion(String version) {
        editor = getEditor();
        editor.putString("app_version", version);
        editor.commit();
    }

    public static long getAppUpdateDate() {
        prefs = getSharedPreferences();
        // A result of 0 means no date has been stored yet.
        long date = prefs.getLong("app_update_date", 0);
        return date;
    }

    public static void setAppUpdateDate(long date) {
        editor = getEditor();
        editor.putLong("app_update_date", date);
        editor.commit();
    }

    public static long getAvatarUpdateDate() {
        prefs = getSharedPreferences();
        long date = prefs.getLong("app_update_avatardate", 0);
        return date;
    }

    public static void setAvatarUpdateDate(long date) {
        editor = getEditor();
        editor.putLong("app_update_avatardate", date);
        editor.commit();
    }

    public static int getUpdateContactCount() {
        prefs = getSharedPreferences();
        int update = prefs.getInt("update_contact_count", 0);
        return update;
    }

    public static void setUpdateContactCount(int count) {
        editor = getEditor();
        editor.putInt("update_contact_count", count);
        editor.commit();
    }

    public static String getUpdateContactDay() {
        prefs = getSharedPreferences();
        String date = prefs.getString("udpate_contact_day", "");
        return date;
    }

    public static void setUpdateContactDay(String day) {
        editor = getEditor();
        editor.putString("udpate_contact_day", day);
        editor.commit();
    }

    public static VersionInfo getAppNewestVersion() {
        VersionInfo info = null;
        try {
            // When the key is missing or unreadable, readObject returns a plain Object. The cast
            // then throws ClassCastException, and the empty catch turns that into null. A caller
            // therefore gets null both for never saved and for data that cannot be read back.
            info = (VersionInfo) readObject("app_newest_version");
        } catch (Exception e) {
        }
        return info;
    }

    public static void setAppNewestVersion(VersionInfo item) {
        // Passing null serializes a null reference, which readObject returns as null, so
        // getAppNewestVersion then also returns null.
        saveObject(item, "app_newest_version");
    }

    public static boolean getNeedUpdateMemberAvatar() {
        prefs = getSharedPreferences();
        boolean update_flag = prefs.getBoolean("app_need_update_member_avatar", true);
        return update_flag;
    }

    public static void setNeedUpdateMemberAvatar(boolean flag) {
        editor = getEditor();
        editor.putBoolean("app_need_update_member_avatar", flag);
        editor.commit();
        Logger.iForCommon("GET_MEMBER_AVATAR ... status = " + flag);
    }

    /**
     * Instance method that uses the prefs field without fetching it, so it needs getInstance (or a
     * static getter) to have run first; call it on the object getInstance returns.
     */
    public int getUnreadOrgCount() {
        return prefs.getInt("app_my_org_read_count", 0);
    }

    public void setUnreadOrgCount(int unreadCount) {
        editor.putInt("app_my_org_read_count", unreadCount);
        editor.commit();
    }

    /**
     * Only the unread organisation count is reset here.
     */
    public void resetChangedUserData() {
        setUnreadOrgCount(0);
    }

    public static boolean getDisplayFloatViewWhenCall() {
        prefs = getSharedPreferences();
        return prefs.getBoolean("app_need_to_display_xinge_contact_flowt_view", true);
    }

    public static void setDisplayFloatViewWhenCall(boolean isChecked) {
        editor = getEditor();
        editor.putBoolean("app_need_to_display_xinge_contact_flowt_view", isChecked);
        editor.commit();
    }

    public static boolean getPromptSaveToContactAfterCall() {
        prefs = getSharedPreferences();
        return prefs.getBoolean("app_need_to_prompt_save_contact_after_call", true);
    }

    public static void setPromptSaveToContactAfterCall(boolean isChecked) {
        editor = getEditor();
        editor.putBoolean("app_need_to_prompt_save_contact_after_call", isChecked);
        editor.commit();
    }

    /**
     * Reads an in-memory flag on ChatState instead of the preferences file, so the value is not
     * persisted and starts over with each process.
     */
    public static boolean getDownloadingStatus() {
        return ChatState.isSelecting;
    }

    public static void setDownloadingStatus(Boolean status) {
        ChatState.isSelecting = status;
    }

    public static boolean getMaskBackShowStatus() {
        prefs = getSharedPreferences();
        boolean hideStatus = prefs.getBoolean("mask_back_show_status", false);
        return hideStatus;
    }

    public static void setMaskBackShowStatus(boolean hide) {
        editor = getEditor();
        editor.putBoolean("mask_back_show_status", hide);
        editor.commit();
    }

    public static String getIMServer() {
        prefs = getSharedPreferences();
        // Returns the built-in default server string until setIMServer stores another.
        String im_server = prefs.getString("app_im_server",
                "203.0.113.10");
        return im_server;
    }

    public static void setIMServer(String im_server) {
        editor = getEditor();
        editor.putString("app_im_server", im_server);
        editor.commit();
    }
    public static String getImServerPort(String accountSid) {
        prefs = getSharedPreferences();
        // The port is kept as a string, with a fixed default until setImServerPort stores one.
        String im_server = prefs.getString("app_im_server_port", "5061");
        return im_server;
    }


    public static void setImServerPort(String port) {
        editor = getEditor();
        editor.putString("app_im_server_port", port);
        editor.commit();
    }

    public static int getWelcome(String accountSid) {
        prefs = getSharedPreferences();
        // Returns 0 until setWelcome stores another value.
        int im_server = prefs.getInt("app_im_welcome", 0);
        return im_server;
    }

    public static void setWelcome(int welcome) {
        editor = getEditor();
        editor.putInt("app_im_welcome", welcome);
        editor.commit();
    }

    /**
     * Java-serializes obj in memory, Base64-encodes the bytes and stores the text under key. If
     * obj is not Serializable, the IOException is logged and the previous value under key stays in
     * place.
     */
    public static void saveObject(Object obj, String key) {
        editor = getEditor();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            String objectStr = new String(org.apache.commons.codec.binary.Base64.encodeBase64(baos
                    .toByteArray()));
            editor.putString(key, objectStr);
            editor.commit();
        } catch (IOException e) {
            Logger.e(e.toString());
        }
    }

    /**
     * Returns the deserialized object, or a new plain Object when the key is absent, empty or
     * cannot be deserialized. Callers must therefore check the type before casting rather than
     * test for null.
     */
    public static Object readObject(String key) {
        prefs = getSharedPreferences();
        String wordBase64 = prefs.getString(key, "");
        if (!"".equals(wordBase64)) {
            byte[] objBytes = org.apache.commons.codec.binary.Base64.decodeBase64(wordBase64
                    .getBytes());
            ByteArrayInputStream bais = new ByteArrayInputStream(objBytes);
            ObjectInputStream ois;
            try {
                ois = new ObjectInputStream(bais);
                Object obj;
                try {
                    obj = ois.readObject();
                    return obj;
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

}
