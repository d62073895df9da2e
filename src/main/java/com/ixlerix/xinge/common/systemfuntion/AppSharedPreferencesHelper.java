/*
 * Keeps the app's settings in one private SharedPreferences file and offers a typed getter and
 * setter for each key. Most methods are static and open the file and one shared Editor lazily
 * through getSharedPreferences and getEditor, so every setter writes through that same Editor and
 * commits at once. The instance methods getUnreadOrgCount and setUnreadOrgCount use the static
 * fields directly, so getInstance must have run first. Whole objects are stored as Java-serialized
 * bytes encoded in Base64 under a string key, and the download flag is kept only in memory in
 * ImConstant.
 */
package com.ixlerix.xinge.common.systemfuntion;

import android.app.Activity;
import android.content.SharedPreferences;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.im.constant.ImConstant;
import com.ixlerix.xinge.model.VersionUpgrade;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

import org.apache.commons.codec.binary.Base64;

/**
 * This class will save the setting of the App
 */

public class AppSharedPreferencesHelper {

    /**
     * Name of the preferences file; every key below is stored in it.
     */
    public static final String APP_SHARD = "_xinge_app";
    public static final String APP_DOWNLOADING_STATUS = "app_download_status";
    public static final String APP_VERSION = "app_version";
    public static final String APP_IM_SERVER = "app_im_server";
    public static final String APP_IM_SERVER_PORT = "app_im_server_port";
    public static final String APP_WELCOME = "app_im_welcome";
    public static final String APP_NEWEST_VERSION = "app_newest_version";
    // ==联系人信息
    public static final String APP_CONTACTS_PERMISSION = "app_contacts_permission";
    // 记录最后一次更新的时间
    public static final String APP_UPDATE_DATE = "app_update_date";
    // 记录是否需要升级
    public static final String APP_NEED_UPDATE = "app_need_update";

    // 记录联系人头像更新时间
    public static final String APP_UPDATE_AVATARDATE = "app_update_avatardate";
    // 记录是否需要更新成员头像
    public static final String APP_NEED_UPDATE_MEMBER_AVATAR = "app_need_update_member_avatar";
    // 更新联系人信息的日期
    public static final String UPDATE_CONTACT_DAY = "udpate_contact_day";
    // 每天更新联系人的标记
    public static final String UPDATE_CONTACT_COUNT = "update_contact_count";
    // 蒙板引导
    public static final String MASK_BACK_SHOW_STATUS = "mask_back_show_status";
    // 缓存之前的用户组织信息
    public static final String LAST_ORG = "last_org";

    // 缓存通话界面的开关状态
    public static final String APP_NEED_TO_PROMPT_SAVE_CONTACT_AFTER_CALL = "app_need_to_prompt_save_contact_after_call";
    public static final String APP_NEED_TO_DISPLAY_XINGE_CONTACT_FLOWT_VIEW = "app_need_to_display_xinge_contact_flowt_view";
    //应用内存储的未读身份信息数
    public static final String APP_MY_ORG_READ_COUNT = "app_my_org_read_count";

    /**
     * Opened on first use and then reused; the static getters reassign it, but always to the same
     * cached instance.
     */
    private static SharedPreferences mSharedPreferences;
    /**
     * One Editor shared by all setters; each setter commits right after its put, so no edits are
     * left pending between calls.
     */
    private static SharedPreferences.Editor mEditor;

    private static AppSharedPreferencesHelper helper;


    private AppSharedPreferencesHelper() {
    }

    /**
     * Zeroes the unread organization count when the user's data changes; it goes through the
     * instance setter, so it needs the fields that getInstance prepares.
     */
    public void resetChangedUserData() {
        setUnreadOrgCount(0);
    }


    /**
     * Returns the single helper and also opens the preferences file and Editor, which the instance
     * methods need because they read those fields without null checks.
     */
    public static AppSharedPreferencesHelper getInstance() {

        if (helper == null) {
            helper = new AppSharedPreferencesHelper();
        }
        // set SharePreferences
        getSharedPreferences();
        getEditor();

        return helper;
    }

    public static SharedPreferences getSharedPreferences() {
        if (mSharedPreferences == null) {
            mSharedPreferences = XingeApplication.getInstance().getSharedPreferences(APP_SHARD, Activity.MODE_PRIVATE);
        }
        return mSharedPreferences;
    }

    public static SharedPreferences.Editor getEditor() {
        if (mEditor == null) {
            mEditor = getSharedPreferences().edit();
        }
        return mEditor;
    }

    /**
     * Removes every key in the file, including serialized objects such as the newest version, and
     * commits synchronously.
     */
    public static void clear() {
        mEditor = getEditor();
        mEditor.clear();
        mEditor.commit();
    }

    //获取记录更新联系人信息的日期
    public static String getUpdateContactDay() {
        mSharedPreferences = getSharedPreferences();
        String day = mSharedPreferences.getString(UPDATE_CONTACT_DAY, "");

        return day;
    }

    //设置记录更新联系人信息的日期
    public static void setUpdateContactDay(String day) {
        mEditor = getEditor();
        mEditor.putString(UPDATE_CONTACT_DAY, day);
        mEditor.commit();
    }

    //获取未读组织条数
    public int getUnreadOrgCount() {
        // Defaults to 0 when nothing has been stored; uses the field directly, so getInstance must
        // have been called earlier in the process.
        return mSharedPreferences.getInt(APP_MY_ORG_READ_COUNT, 0);
    }

    //设置未读组织条数
    public void setUnreadOrgCount(int count) {
        // commit writes synchronously and returns only after the value is saved.
        mEditor.putInt(APP_MY_ORG_READ_COUNT, count);
        mEditor.commit();
    }

    //获取每天更新联系人是否更新的标记
    public static int getUpdateContactCount() {
        mSharedPreferences = getSharedPreferences();
        int count = mSharedPreferences.getInt(UPDATE_CONTACT_COUNT, 0);

        return count;
    }

    //设置每天更新联系人是否更新的标记
    public static void setUpdateContactCount(int count) {
        mEditor = getEditor();
        mEditor.putInt(UPDATE_CONTACT_COUNT, count);
        mEditor.commit();
    }


    //获取升级标记
    public static boolean getAppNeedUpdate() {
        mSharedPreferences = getSharedPreferences();
        // Defaults to true, so a fresh install or a cleared file reports that an upgrade is needed
        // until false is saved.
        return mSharedPreferences.getBoolean(APP_NEED_UPDATE, true);
    }

    //设置升级标记
    public static void setAppNeedUpdate(boolean status) {
        mEditor = getEditor();
        mEditor.putBoolean(APP_NEED_UPDATE, status);
        mEditor.commit();
    }

    //获取更新时间
    public static long getAppUpdateDate() {

        mSharedPreferences = getSharedPreferences();

        // 0 means no update time has been recorded yet.
        return mSharedPreferences.getLong(APP_UPDATE_DATE, 0);
    }

    //设置联系人通信录权限（默认开放）
    public static void setAppContactsPermission(boolean status) {
        mEditor = getEditor();
        mEditor.putBoolean(APP_CONTACTS_PERMISSION, status);
        mEditor.commit();
    }

    //获取联系人通信录权限状态
    public static boolean getAppContactsPermission() {

        mSharedPreferences = getSharedPreferences();
        // Defaults to true when never set, matching the open-by-default note on the setter.
        return mSharedPreferences.getBoolean(APP_CONTACTS_PERMISSION, true);
    }

    //设置更新时间
    public static void setAppUpdateDate(long date) {

        mEditor = getEditor();
        mEditor.putLong(APP_UPDATE_DATE, date);
        mEditor.commit();
    }

    //设置头像更新时间
    public static void setAvatarUpdateDate(long date) {

        mEditor = getEditor();
        mEditor.putLong(APP_UPDATE_AVATARDATE, date);
        mEditor.commit();
    }

    //获取当前头像更新时间
    public static long getAvatarUpdateDate() {

        mSharedPreferences = getSharedPreferences();

        return mSharedPreferences.getLong(APP_UPDATE_AVATARDATE, 0);
    }

    //获取是否需要更新成员头像
    public static boolean getNeedUpdateMemberAvatar() {
        mSharedPreferences = getSharedPreferences();
        // Defaults to true, so member avatars are refreshed until false is stored.
        return mSharedPreferences.getBoolean(APP_NEED_UPDATE_MEMBER_AVATAR, true);
    }

    //设置是否需要更新成员头像
    public static void setNeedUpdateMemberAvatar(boolean status) {
        mEditor = getEditor();
        mEditor.putBoolean(APP_NEED_UPDATE_MEMBER_AVATAR, status);
        mEditor.commit();
        Logger.iForCommon("GET_MEMBER_AVATAR ... status = " + status);
    }

    //蒙板引导
    public static boolean getMaskBackShowStatus() {
        mSharedPreferences = getSharedPreferences();

        // Defaults to false until setMaskBackShowStatus stores a value.
        return mSharedPreferences.getBoolean(MASK_BACK_SHOW_STATUS, false);
    }


    public static void setMaskBackShowStatus(boolean flag) {
        mEditor = getEditor();
        mEditor.putBoolean(MASK_BACK_SHOW_STATUS, flag);
        mEditor.commit();
    }

    public static VersionUpgrade getAppNewestVersion() {
        VersionUpgrade newestVersion = null;
        try {
            // readObject returns a plain Object when the key is missing or unreadable, and the
            // cast then throws ClassCastException, which the catch turns into null. Example: after
            // clear() the stored string is empty, readObject returns new Object(), the cast fails
            // and null is returned.
            newestVersion = (VersionUpgrade) AppSharedPreferencesHelper.readObject(APP_NEWEST_VERSION);
        } catch (Exception e) {
            // nothing stored or not a VersionUpgrade: return null
        }
        return newestVersion;
    }

    public static void setAppNewestVersion(VersionUpgrade newestVersion) {
        saveObject(newestVersion, APP_NEWEST_VERSION);
    }

    /**
     * Serializes obj with Java serialization and stores the bytes as a Base64 string under name.
     * obj and everything it references must be Serializable; otherwise writeObject throws
     * NotSerializableException, an IOException, which is only logged and nothing is written.
     */
    public static void saveObject(Object obj, String name) {

        mEditor = getEditor();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);

            // SharedPreferences cannot hold byte arrays, so the binary stream is turned into
            // Base64 text first.
            String rawContacts = new String(Base64.encodeBase64(baos.toByteArray()));

            mEditor.putString(name, rawContacts);
            mEditor.commit();

        } catch (IOException e) {
            Logger.e(e.toString());
        }
    }

    /**
     * Reverses saveObject: reads the Base64 string, decodes it and deserializes one object. A
     * missing key, a corrupt stream or an unknown class all end with a new Object rather than
     * null, so callers must check the type before casting.
     */
    public static Object readObject(String name) {

        mSharedPreferences = getSharedPreferences();

        String objStr = mSharedPreferences.getString(name, "");

        // An empty string is the default for a missing key, so it is treated as nothing stored.
        if (!"".equals(objStr)) {
            byte[] base64 = Base64.decodeBase64(objStr.getBytes());

            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
            ObjectInputStream bis;
            try {
                bis = new ObjectInputStream(bais);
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


    public static void setAppVersion(String appVersion) {
        mEditor = getEditor();
        mEditor.putString(APP_VERSION, appVersion);
        mEditor.commit();
    }

    public static String getAppVersion() {
        mSharedPreferences = getSharedPreferences();
        return mSharedPreferences.getString(APP_VERSION, "");
    }


    /**
     * Only sets an in-memory flag in ImConstant; it is not saved to the preferences file and is
     * lost when the process ends.
     */
    public static void setDownloadingStatus(Boolean downloadStatus) {
        ImConstant.isDownLoadingPCK = downloadStatus;

    }

    public static boolean getDownloadingStatus() {
        return ImConstant.isDownLoadingPCK;
    }


    public static void setIMServer(String server) {
        mEditor = getEditor();
        mEditor.putString(APP_IM_SERVER, server);
        mEditor.commit();
    }

    public static String getIMServer() {
        // Falls back to a fixed built-in server address when none has been saved.
        return getSharedPreferences().getString(APP_IM_SERVER, "203.0.113.10");
    }

    public static void setImServerPort(String port) {
        mEditor = getEditor();
        mEditor.putString(APP_IM_SERVER_PORT, port);
        mEditor.commit();
    }

    public static String getImServerPort(String port) {
        // Falls back to port 5061 when no port has been saved; the port is kept as a string.
        return getSharedPreferences().getString(APP_IM_SERVER_PORT, "5061");
    }

    public static void setWelcome(int isShow) {
        mEditor = getEditor();
        mEditor.putInt(APP_WELCOME, isShow);
        mEditor.commit();
    }

    public static int getWelcome(String port) {
        // Defaults to 0 when setWelcome has never been called.
        return getSharedPreferences().getInt(APP_WELCOME, 0);
    }

    public static void setPromptSaveToContactAfterCall(boolean save) {
        mEditor = getEditor();
        mEditor.putBoolean(APP_NEED_TO_PROMPT_SAVE_CONTACT_AFTER_CALL, save);
        mEditor.commit();
    }

    /**
     * Both call-screen switches default to true, so each feature stays on until the user turns it
     * off.
     */
    public static boolean getPromptSaveToContactAfterCall() {
        return getSharedPreferences().getBoolean(APP_NEED_TO_PROMPT_SAVE_CONTACT_AFTER_CALL, true);
    }

    public static void setDisplayFloatViewWhenCall(boolean display) {
        mEditor = getEditor();
        mEditor.putBoolean(APP_NEED_TO_DISPLAY_XINGE_CONTACT_FLOWT_VIEW, display);
        mEditor.commit();
    }

    public static boolean getDisplayFloatViewWhenCall() {
        return getSharedPreferences().getBoolean(APP_NEED_TO_DISPLAY_XINGE_CONTACT_FLOWT_VIEW, true);
    }

}
