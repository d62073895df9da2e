/*
 * Keeps per-user settings in the private SharedPreferences file "_xinge_user", separate from the
 * app-wide file. Static getters return fixed defaults, and setters commit each write at once. One
 * lazily created SharedPreferences and one shared Editor serve every call. Recently used emotions
 * are kept in seven index-paired slots, one int key and one string key per slot;
 * updateRecentlyEmotion writes them together and the two list getters read them back. saveObject
 * and readObject store Serializable objects as Base64 strings.
 */
package com.ixlerix.xinge.common.systemfuntion;

import android.content.Context;
import android.content.SharedPreferences;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.XingeApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.LinkedList;

public class UserPreferences {
    /**
     * Slot keys for emotion resource ids. Index i here pairs with index i of emotionNameKeys, and
     * the seven entries cap how many recent emotions can be stored.
     */
    private static String[] emotionResKeys = new String[]{
            "recently_emotion_1",
            "recently_emotion_2",
            "recently_emotion_3",
            "recently_emotion_4",
            "recently_emotion_5",
            "recently_emotion_6",
            "recently_emotion_7",
    };
    private static String[] emotionNameKeys = new String[]{
            "recently_emotion_name_1",
            "recently_emotion_name_2",
            "recently_emotion_name_3",
            "recently_emotion_name_4",
            "recently_emotion_name_5",
            "recently_emotion_name_6",
            "recently_emotion_name_7"
    };
    private static Context                context;
    private static SharedPreferences      prefs;
    private static SharedPreferences.Editor       editor;
    private static UserPreferences        instance;

    /**
     * Remembers the context and creates the single instance on the first call, making sure prefs
     * and editor exist before returning it.
     */
    public static UserPreferences getInstance(Context context) {
        UserPreferences.context = context;
        if (null == instance) {
            instance = new UserPreferences();
        }
        getSharedPreferences();
        getEditor();
        return instance;
    }

    /**
     * Opened through the application singleton, so the stored context plays no part in which file
     * is used.
     */
    public static SharedPreferences getSharedPreferences() {
        if (null == prefs) {
            prefs = XingeApplication.getInstance().getSharedPreferences("_xinge_user", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static SharedPreferences.Editor getEditor() {
        // Builds the Editor only once prefs exists; afterwards every setter shares this same
        // Editor.
        if (null == editor && null != getSharedPreferences()) {
            editor = getSharedPreferences().edit();
        }
        return editor;
    }

    /**
     * Clears only "_xinge_user", including the emotion slots and stored objects; the app-wide file
     * is left alone.
     */
    public static void clear() {
        editor = getEditor();
        editor.clear();
        editor.commit();
    }

    public static void setHavePic(boolean flag) {
        editor = getEditor();
        editor.putBoolean("user_has_pic", flag);
        editor.commit();
    }

    public static boolean isHavePic() {
        prefs = getSharedPreferences();
        return prefs.getBoolean("user_has_pic", false);
    }

    public static void setMobile(String mobile) {
        editor = getEditor();
        editor.putString("mobile", mobile);
        editor.commit();
    }

    public static String getMobile() {
        prefs = getSharedPreferences();
        return prefs.getString("mobile", "");
    }

    public static boolean isUserAsk() {
        prefs = getSharedPreferences();
        boolean isask = prefs.getBoolean("app_user_isask", false);
        return isask;
    }

    public static void setUserIsAsk(boolean isask) {
        editor = getEditor();
        editor.putBoolean("app_user_isask", isask);
        editor.commit();
    }

    public static boolean getSettingsNew() {
        prefs = getSharedPreferences();
        return prefs.getBoolean("app_setting_new", false);
    }

    public static void setSettingNew(boolean isNew) {
        editor = getEditor();
        editor.putBoolean("app_setting_new", isNew);
        editor.commit();
    }

    public static boolean getXingeAboutNew() {
        prefs = getSharedPreferences();
        // Defaults to true, unlike most flags in this class, so the about entry counts as new
        // until false is stored.
        return prefs.getBoolean("app_aboutxinge_new", true);
    }

    public static void setAboutXingeNew(boolean isNew) {
        editor = getEditor();
        editor.putBoolean("app_aboutxinge_new", isNew);
        editor.commit();
    }

    public static int getLoginCC() {
        prefs = getSharedPreferences();
        return prefs.getInt("app_fromlogin_cc", 0);
    }

    public static void setLoginCC(int cc) {
        editor = getEditor();
        editor.putInt("app_fromlogin_cc", cc);
        editor.commit();
    }

    public static int getLoginCount() {
        prefs = getSharedPreferences();
        return prefs.getInt("app_login_count", 0);
    }

    public static void setLoginCount(int count) {
        editor = getEditor();
        editor.putInt("app_login_count", count);
        editor.commit();
    }

    public static void setAPP_upgradeVersion(int flag) {
        editor = getEditor();
        editor.putInt("app_upgradeVersion", flag);
        editor.commit();
    }

    public static int getAPP_upgradeVersion() {
        prefs = getSharedPreferences();
        // Returns -1 until setAPP_upgradeVersion has stored a value, which tells the never-set
        // case apart from any stored value other than -1.
        return prefs.getInt("app_upgradeVersion", -1);
    }

    public static String getQuitUID() {
        prefs = getSharedPreferences();
        return prefs.getString("quit_app_uid", "");
    }

    public static String getQuitToast() {
        prefs = getSharedPreferences();
        return prefs.getString("quit_app_toast", "");
    }

    public static boolean isQuitServiceRun() {
        prefs = getSharedPreferences();
        return prefs.getBoolean("quit_service_isrun", false);
    }

    public static void setQuitUID(String uid) {
        editor = getEditor();
        editor.putString("quit_app_uid", uid);
        editor.commit();
    }

    public static void setQuitServiceRun(boolean isrun) {
        editor = getEditor();
        editor.putBoolean("quit_service_isrun", isrun);
        editor.commit();
    }

    public static void setQuitToast(String quitToast) {
        editor = getEditor();
        editor.putString("quit_app_toast", quitToast);
        editor.commit();
    }

    /**
     * Writes resIdList[i] and nameList[i] into slot i and commits once after the loop. nameList
     * must be at least as long as resIdList, and neither may hold more than seven entries, or a
     * list or array index throws before the commit. Slots past the list length keep their old
     * values: writing three entries after five were stored still leaves slots four and five for
     * the getters.
     */
    public static void updateRecentlyEmotion(LinkedList<Integer> resIdList, LinkedList<String> nameList) {
        editor = getEditor();
        for (int i = 0; i < resIdList.size(); i++) {
            Logger.iForCommon("EMOTION_FF resIdList.get(i) = " + resIdList.get(i));
            Logger.iForCommon("EMOTION_FF nameList.get(i) = " + nameList.get(i));
            editor.putInt(emotionResKeys[i], resIdList.get(i));
            editor.putString(emotionNameKeys[i], nameList.get(i));
        }
        editor.commit();
    }

    /**
     * Walks all seven slots in order and skips any that hold 0, so an empty slot shortens the list
     * instead of adding a zero; stored ids 12, 0, 7 give the list 12, 7.
     */
    public static LinkedList<Integer> getEmotionResList() {
        LinkedList<Integer> resIdList = new LinkedList<Integer>();
        for (String emotionResKey : emotionResKeys) {
            int resId = getSharedPreferences().getInt(emotionResKey, 0);
            Logger.iForCommon("EMOTION_FF resId = " + resId);
            if (resId != 0) {
                resIdList.add(Integer.valueOf(resId));
            }
        }
        return resIdList;
    }

    /**
     * Same walk over the name slots, skipping null or empty strings. The id and name lists
     * therefore line up by index only when every filled slot has both a nonzero id and a non-empty
     * name.
     */
    public static LinkedList<String> getEmotionNameList() {
        LinkedList<String> nameList = new LinkedList<String>();
        for (String anEmotionNameKeys : emotionNameKeys) {
            String name = getSharedPreferences().getString(anEmotionNameKeys, null);
            Logger.iForCommon("EMOTION_FF name = " + name);
            if (!StringUtils.isNullOrEmpty(name)) {
                nameList.add(name);
            }
        }
        return nameList;
    }

    /**
     * Serializes obj to bytes, Base64-encodes them and stores the text under key. If obj is not
     * Serializable, the IOException is logged and nothing new is committed.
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
     * Returns the deserialized object, or a new plain Object (never null) when the key is missing,
     * empty or cannot be read back. Callers must therefore check the type before casting.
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
