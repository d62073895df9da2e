/*
 * Reads and writes the local xinge_user table through OrgDataBaseHelper and maps its rows to
 * UserInfo objects. Access goes through a lazily created single instance that holds no state of
 * its own. Both query methods run a helper query, convert it with cursor2User and close the cursor
 * themselves, returning a fresh UserInfo when no row is found.
 */
package com.ixlerix.xinge.db.dbmanager;

import com.ixlerix.xinge.organization.db.OrgDataBaseHelper;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.organization.db.OrgDataBaseHelper;
import com.ixlerix.xinge.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserCursorManager {

    private static UserCursorManager mUserCursorManager = null;

    private UserCursorManager() {

    }

    /**
     * Created on the first call; the object holds no fields beyond this one, so every caller
     * shares the same stateless instance.
     */
    public static UserCursorManager getInstance() {
        if (mUserCursorManager == null) {
            mUserCursorManager = new UserCursorManager();
        }
        return mUserCursorManager;
    }

    // 插入用户到本地数据库
    public long insertUser(Context context, UserInfo user) {
        OrgDataBaseHelper dataBaseHelper = OrgDataBaseHelper.getInstance(context);

        return dataBaseHelper.insert("xinge_user", user.getContentValues());
    }

    // 清空用户表后插入用户
    public long insertUserExt(Context context, UserInfo user) {
        OrgDataBaseHelper dataBaseHelper = OrgDataBaseHelper.getInstance(context);

        // Clearing the whole table first leaves this user as the only stored row, so queryUser's
        // first-row pick has only one candidate.
        dataBaseHelper.execSQL("delete from " + "xinge_user");
        return dataBaseHelper.insert("xinge_user", user.getContentValues());

    }

    // 查询本地保存的用户
    public UserInfo queryUser(Context context) {
        OrgDataBaseHelper dataBaseHelper = OrgDataBaseHelper.getInstance(context);
        Cursor cursor = dataBaseHelper.query("xinge_user",
                null, null, null, null, null, null);
        try {
            // cursor2User runs twice on the same cursor, which works because it rewinds with
            // moveToFirst on each call.
            if (cursor2User(cursor).size() > 0) {
                return cursor2User(cursor).get(0);
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return new UserInfo();
    }

    public UserInfo queryUserByMobile(Context context, String mobile) {
        String selection = "mobile=?";
        String[] selectionArgs = { mobile };

        OrgDataBaseHelper dataBaseHelper = OrgDataBaseHelper.getInstance(context);
        Cursor cursor = dataBaseHelper.query("xinge_user",
                null, selection, selectionArgs, null, null, null);
        try {
            if (cursor2User(cursor).size() > 0) {
                return cursor2User(cursor).get(0);
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return new UserInfo();
    }

    public long updateUser(Context context, ContentValues values) {
        // The row is chosen by the uid entry inside values, so callers must include it; the same
        // values, uid included, are then written back to that row.
        String[] selectionArgs = {String.valueOf(values.get("uid"))};
        String selection = "uid=? ";

        OrgDataBaseHelper dataBaseHelper = OrgDataBaseHelper.getInstance(context);
        return dataBaseHelper.update("xinge_user", values, selection, selectionArgs);
    }

    //从数据库中删除user
    public int deleteUserById(Context context, int uid) {
        String selection = "uid=?";
        String[] selectionArgs = { String.valueOf(uid) };
        OrgDataBaseHelper dataBaseHelper = OrgDataBaseHelper.getInstance(context);
        return dataBaseHelper.delete("xinge_user", selection, selectionArgs);
    }

    // cursor 转换为 User 对象
    public List<UserInfo> cursor2User(Cursor cursor) {
        // Does not close the cursor, since the query methods above close it. On an empty cursor
        // moveToFirst fails and isAfterLast is already true, so an empty list comes back.
        List<UserInfo> users = new ArrayList<UserInfo>();

        if (cursor != null) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                UserInfo user = new UserInfo();

                // Only seven columns are mapped, and realname goes into setName.
                user.setuID(cursor.getInt(cursor
                        .getColumnIndex("uid")));
                user.setEmail(cursor.getString(cursor
                        .getColumnIndex("email")));
                user.setMobile(cursor.getString(cursor
                        .getColumnIndex("mobile")));
                user.setName(cursor.getString(cursor
                        .getColumnIndex("realname")));
                user.setSex(cursor.getInt(cursor
                        .getColumnIndex("sex")));
                user.setCountry(cursor.getString(cursor
                        .getColumnIndex("country")));
                user.setPicture(cursor.getString(cursor
                        .getColumnIndex("picture")));

                users.add(user);
                cursor.moveToNext();
            }
        }
        return users;
    }
}
