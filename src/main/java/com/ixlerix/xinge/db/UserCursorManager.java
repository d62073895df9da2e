/*
 * Maps rows of the xinge_user table to and from UserInfo objects through the shared
 * DataBaseHelper. Lookups query the table, convert the cursor with cursor2User, and return either
 * the first user or a fresh empty UserInfo, so callers such as the organization admin query do not
 * receive null. Updates and deletes select rows by the _id column, which UserColumns exposes as
 * USER_ID.
 */
package com.ixlerix.xinge.db;

import com.ixlerix.xinge.organization.db.DataBaseHelper;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserCursorManager {

    private static UserCursorManager mUserCursorManager;

    private UserCursorManager()
    {

    }

    public static UserCursorManager getInstance()
    {
        if(mUserCursorManager == null )
        {
            mUserCursorManager = new UserCursorManager();
        }

        return mUserCursorManager;
    }

    public long insertUser(Context context, UserInfo user)
    {
        DataBaseHelper helper = DataBaseHelper.getInstance(context);

        // The row content comes entirely from UserInfo.getContentValues.
        long ret = helper.insert("xinge_user",user.getContentValues());
        return ret;

    }

    public UserInfo queryUser(Context context)
    {
        // There is no selection, so the first row of the whole table is treated as the user.
        Cursor cursor = DataBaseHelper.getInstance(context).query("xinge_user",null,null,null,null,null,null);
        try{
            // cursor2User rewinds the cursor with moveToFirst on each call, so the second call
            // rebuilds the same list and get(0) is the first row.
            if(cursor2User(cursor).size() > 0) {
                return cursor2User(cursor).get(0);
            }
        }catch(Exception e)
        {
            Logger.d(e.toString());
        }finally{
            if(cursor!=null)
            {
                cursor.close();
            }
        }
        // Reached when the table is empty or mapping fails; an empty UserInfo is returned instead
        // of null.
        return new UserInfo();
    }

    public UserInfo queryUserByMobile(Context context, String mobile)
    {
        String Selection = UserColumns.MOBILE +"=?";
        String[] selectionArgs={mobile};
        // Matches the mobile column exactly; the first matching user is returned, or an empty
        // UserInfo if none matches.
        Cursor cursor = DataBaseHelper.getInstance(context).query("xinge_user",null,Selection,selectionArgs,null, null,null);
        try{
            if(cursor2User(cursor).size() > 0) {
                return cursor2User(cursor).get(0);
            }
        }catch(Exception e)
        {
            Logger.d(e.toString());
        }finally{
            if(cursor!=null)
            {
                cursor.close();
            }
        }
        return new UserInfo();
    }
    
    /**
     * Overwrites both picture and signature for the user with this id, writing null into a column
     * if null is passed for it.
     */
    public int updatePictureSigatureByUid(Context context, int uid, String picture, String signature) {
    	String Selection = UserColumns.USER_ID +"=?";
		String[] selectionArgs={String.valueOf(uid)};
		ContentValues values = new ContentValues();
		values.put(UserColumns.PICTURE, picture);
		values.put(UserColumns.SIGNATURE, signature);
    	return DataBaseHelper.getInstance(context).update("xinge_user",values,Selection,selectionArgs);
	}

    public long updateUser(Context context, ContentValues values)
    {
        // The row to update is chosen by the _id inside values, so values must carry the user id;
        // that same _id is written back unchanged along with the other columns.
        String[] selectionArgs = {String.valueOf(values.get(UserColumns.USER_ID))};
        String Selection = UserColumns.USER_ID + "=? ";
        return DataBaseHelper.getInstance(context).update("xinge_user", values, Selection,selectionArgs);
    }
    public int deleteUserById(Context context,int uid){
    	String selection = UserColumns.USER_ID+"=?";
    	String[] selectionArgs = {String.valueOf(uid)};
    	return DataBaseHelper.getInstance(context).delete("xinge_user", selection, selectionArgs);
    }

    /**
     * Reads each listed column by name, so the cursor must include all of them, as the table-wide
     * queries here do; other_name, privtype and contactsversion are not read. The cursor is
     * rewound but not closed, which leaves closing to the caller. A null cursor gives an empty
     * list.
     */
    public List<UserInfo> cursor2User(Cursor cursor)
    {
        List<UserInfo> users=new ArrayList<UserInfo>();
        UserInfo user;

        if( cursor !=null )
        {
            cursor.moveToFirst();
            while(!cursor.isAfterLast())
            {
                user=new UserInfo();
                user.setuID(cursor.getInt(cursor.getColumnIndex(UserColumns.USER_ID)));
                user.setEmail(cursor.getString(cursor.getColumnIndex(UserColumns.EMAIL)));
                user.setMobile(cursor.getString(cursor.getColumnIndex(UserColumns.MOBILE)));
                user.setName(cursor.getString(cursor.getColumnIndex(UserColumns.NAME)));
                user.setSex(cursor.getInt(cursor.getColumnIndex(UserColumns.SEX)));
                user.setCountry(cursor.getString(cursor.getColumnIndex(UserColumns.COUNTRY)));
                user.setPicture(cursor.getString(cursor.getColumnIndex(UserColumns.PICTURE)));
                user.setSignautre(cursor.getString(cursor.getColumnIndex(UserColumns.SIGNATURE)));
                users.add(user);
                cursor.moveToNext();
            }
        }

        return users;
    }
}
