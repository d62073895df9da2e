/*
 * Persists small integers in SharedPreferences: the user id and file sort rule in the "userinfo"
 * file and the unread count in its own "unreadcount" file. Each value is written with commit and
 * read back with a fixed default.
 */
package com.ixlerix.xinge.affair.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfoManger {

    private static UserInfoManger userManager;

    private UserInfoManger() {

    }

    public static synchronized UserInfoManger getInstance() {
        if (userManager == null) {
            userManager = new UserInfoManger();
        }
        return userManager;
    }

    public void saveUserInfo(Context context ,int uid) {
        SharedPreferences userInfo = context.getSharedPreferences(
                "userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        editor.putInt("userid", uid);
        // commit writes synchronously, so a read right after sees the new value.
        editor.commit();
    }

    public int getUserInfo(Context context){
        SharedPreferences userInfo=context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // Returns 0 when no id was saved; RemindManager reads 0 as "not logged in yet".
        return userInfo.getInt("userid", 0);
    }
    
    public void saveUnreadCount(Context context, int unreadcount) {
        SharedPreferences shareUI = context.getSharedPreferences("unreadcount", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shareUI.edit();
        editor.putInt("count", unreadcount);
        editor.commit();
    }
    public int getUnreadCount(Context context) {
        SharedPreferences shareUI = context.getSharedPreferences("unreadcount", Context.MODE_PRIVATE);
        return shareUI.getInt("count", 0);
    }
    
    
    
    public void saveFileSortRule(Context context, int ruleNumber) {
        SharedPreferences userInfo = context.getSharedPreferences(
                "userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        editor.putInt("ruleNumber", ruleNumber);
        editor.commit();
    }
    public int getFileSortRule(Context context){
        SharedPreferences userInfo=context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // Defaults to rule 1 when none has been stored.
        return userInfo.getInt("ruleNumber", 1);
    }
}
