package com.ixlerix.xinge.db.dbmanager;

import com.ixlerix.xinge.organization.db.OrgDataBaseHelper;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.organization.db.OrgDataBaseHelper;
import com.ixlerix.xinge.manager.ModelManager;
import com.ixlerix.xinge.manager.PassportManager;
import com.ixlerix.xinge.model.InvitedGroup;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.utils.UserSharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The invitation to join the group data processing class
 */
public class InvitedGroupCursorManager extends ModelManager{
	/**
	 * For processing group information data cursor to List
	 * 
	 * @param context
	 * @return
	 */
    public static List<InvitedGroup> queryInvitedGroup(Context context){
        Cursor cursor;
        String selection = "uid=?";
        String[] selectionArgs = new String[] { "" };
        // Any exception from the passport lookup or the mobile-number fallback is logged and
        // swallowed rather than stopping the query.
        try {
        	int uid = PassportManager.getInstance().getPassportObjFromSp().getUid();
        	        	
			if (uid == 0) {// If you can not get to your UID, then by mobile phone number to get something from the database
				UserInfo user = UserCursorManager.getInstance().queryUserByMobile(context, UserSharedPreferencesHelper.getMobile());
				uid = user.getuID();
			}
			// This line is reached only when nothing above threw. Otherwise selectionArgs stays
			// {""}, and the query below still runs with that value bound as uid.
			selectionArgs = new String[] { String.valueOf(uid) };
		} catch (Exception e) {
			Logger.e(e.toString());
		}

        OrgDataBaseHelper helper = OrgDataBaseHelper.getInstance(context);
        // Invitations come back newest first, ordered by date descending.
        cursor = helper.query("xinge_new_org", null, 
        		selection, selectionArgs, null, null, "date DESC");
        
        return cursor2InvitedGroup(cursor);
    }
    
    /**
     * For processing group information cursor data to a number of
     * 
     * @param context
     * @return
     */
    public static int queryInvitedGroup2(Context context) {
    	Cursor cursor;
        String selection = "uid=?";
        String[] selectionArgs = new String[] { "" };
        try {
        	int uid = PassportManager.getInstance().getPassportObjFromSp().getUid();
        	        	
			if (uid == 0) {// If you can not get to your UID, then by mobile phone number to get something from the database
				UserInfo user = UserCursorManager.getInstance().queryUserByMobile(context, UserSharedPreferencesHelper.getMobile());
				uid = user.getuID();
			}
			selectionArgs = new String[] { String.valueOf(uid) };
		} catch (Exception e) {
			Logger.e(e.toString());
		}

        OrgDataBaseHelper helper = OrgDataBaseHelper.getInstance(context);
        cursor = helper.query("xinge_new_org", null, 
        		selection, selectionArgs, null, null, "date DESC");
        // Only the row count is used. The cursor is closed right after counting, and 0 is returned
        // when the query gives no cursor.
        int count = 0;
        if (cursor != null) {
        	count = cursor.getCount();
        	cursor.close();
		}
        return count;
	}
    
    /**
     * The number of query according to the group id corresponding to the results of
     * 
     * @param context
     * @param groupId
     * @return
     */
    public static List<InvitedGroup> queryInvitedGroupByGid(Context context, int groupId) {
    	Cursor cursor;
        String selection = "uid=? AND "
        		+ "grpid=? ";
        String[] selectionArgs = new String[] { "" };
        try {
        	int uid = PassportManager.getInstance().getPassportObjFromSp().getUid();
        	        	
			if (uid == 0) {// If you can not get to your UID, then by mobile phone number to get something from the database
				UserInfo user = UserCursorManager.getInstance().queryUserByMobile(context, UserSharedPreferencesHelper.getMobile());
				uid = user.getuID();
			}
			// uid binds first and groupId second, matching the placeholder order in selection.
			selectionArgs = new String[] { String.valueOf(uid), String.valueOf(groupId)};
		} catch (Exception e) {
			Logger.e(e.toString());
		}

        OrgDataBaseHelper helper = OrgDataBaseHelper.getInstance(context);
        cursor = helper.query("xinge_new_org", null, 
        		selection, selectionArgs, null, null, "date DESC");
        
        return cursor2InvitedGroup(cursor);
	}
    
    /**
     * The cursor objects into a list of processed
     * 
     * @param cursor
     * @return
     */
    public static List<InvitedGroup> cursor2InvitedGroup(Cursor cursor){
    	List<InvitedGroup> list = new ArrayList<InvitedGroup>();

		InvitedGroup group;

		// A null cursor yields an empty list, and a non-null cursor is always closed before
		// returning.
		if (null != cursor) {
			// Column indexes are looked up once before the loop rather than on every row.
			int groupid = cursor.getColumnIndex("grpid");
			int name = cursor.getColumnIndex("name");
			int namePy = cursor.getColumnIndex("py_name");
			int pid = cursor.getColumnIndex("pid");
			int uId = cursor.getColumnIndex("uid");
			int otherName = cursor.getColumnIndex("other_name");
			int version = cursor.getColumnIndex("version");
			int location = cursor.getColumnIndex("location");
			int fromJson = cursor.getColumnIndex("from_json");
			int toJson = cursor.getColumnIndex("to_json");
			int orgJson = cursor.getColumnIndex("org_json");
			cursor.getColumnIndex("date");

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				group = new InvitedGroup();

				group.setGroupid(cursor.getInt(groupid));
				group.setName(cursor.getString(name));
				group.setPid(cursor.getInt(pid));
				group.setUid(cursor.getInt(uId));
				group.setVersion(cursor.getInt(version));
				group.setOtherName(cursor.getString(otherName));
				group.setLocation(cursor.getInt(location));
				group.setFromJson(cursor.getString(fromJson));
				group.setToJson(cursor.getString(toJson));
				group.setOrgJson(cursor.getString(orgJson));
				group.setPyName(cursor.getString(namePy));

				list.add(group);
				cursor.moveToNext();
			}

		}
		if (cursor != null) {
			cursor.close();
		}

		return list;
    }

    /**
     * Insert an invited group into the xinge_new_org table
     * 
     * @param context
     * @param invitedGroup
     * 			InvitedGroup object
     * @return
     */
    public static long insertInvitedGroup(Context context, InvitedGroup invitedGroup){
    	long rows = -1;
    	
    	ContentValues values = invitedGroup.invitedGroup2Values();
    	
    	OrgDataBaseHelper helper = OrgDataBaseHelper.getInstance(context);
    	rows = helper.insert("xinge_new_org", values);
    	    		
    	return rows;
    }
    
    /**
     * Delete an invited group from the xinge_new_org table by its group ID
     * 
     * @param context
     * @param invitedGroup
     * 			InvitedGroup object
     * @return
     */
    public static long deleteInvitedGroup(Context context, InvitedGroup invitedGroup) {
    	long rows = -1;
    	
    	// This matches on grpid only, so the group's rows are removed for every uid, not just the
    	// current user's.
    	String selection = "grpid=?";
    	String[] selectionArgs = new String[]{String.valueOf(invitedGroup.getGroupid())};
    	
    	OrgDataBaseHelper helper = OrgDataBaseHelper.getInstance(context);
    	rows = helper.delete("xinge_new_org", selection, selectionArgs);
    	
    	return rows;
	}
    
    public static void delete(Context context) {
    	OrgDataBaseHelper helper = OrgDataBaseHelper.getInstance(context);
    	helper.deleteInvitedGroup();
	}
}
