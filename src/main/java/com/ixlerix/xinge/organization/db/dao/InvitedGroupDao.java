/*
 * Reads and writes the "xinge_new_org" table of invited groups through OrganizationDbHelper and
 * maps its rows to InvitedGroup objects. Every member is static. Queries are limited to the
 * current user's uid, which is taken from the stored passport, or from the user row matching the
 * saved mobile number when the passport uid is 0. Results are ordered newest first by date.
 */
package com.ixlerix.xinge.organization.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.database.dbUtils.DbUtils;
import com.ixlerix.xinge.cms.JsonApiBase;
import com.ixlerix.xinge.cms.PassportCmsService;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.model.InvitedGroup;
import com.ixlerix.xinge.organization.db.OrganizationDbHelper;

import java.util.ArrayList;
import java.util.List;

public class InvitedGroupDao extends JsonApiBase {
	
	/**
	 * A negative invitedGroupid means no group filter: only "uid=?" is used and one argument is
	 * supplied. Zero or above adds " AND grpid=? " with a second argument; for example, 12 gives
	 * the arguments {uid, "12"}.
	 */
	private static List<InvitedGroup> queryInvitedGroups(Context context, int invitedGroupid) {
		
		StringBuilder selection = new StringBuilder();
		selection.append("uid=?");
		if (invitedGroupid >= 0) {
			selection.append(" AND grpid=? ");
		}
		
		String[] whereArgs = new String[]{""};
		try {
			// If reading the passport or the fallback user lookup throws, the error is logged and
			// the query still runs with the initial argument array.
			int uid = PassportCmsService.getInstance().getPassportObjFromSp(context).getUid();
			if(uid ==0){
				uid = UserDao.getInstance().queryUserByMobile(context, UserPreferences.getMobile()).getuID();
			}
			if (invitedGroupid < 0) {
				whereArgs =new String[]{String.valueOf(uid)};
			} else {
				whereArgs =new String[]{String.valueOf(uid),String.valueOf(invitedGroupid)};
			}
		} catch (Exception e ) {
			Logger.e(e.toString());
		}
		
		Cursor cursor = OrganizationDbHelper.getInstance(context).query("xinge_new_org", null, 
				selection.toString(), whereArgs, null, null, "date DESC");
		return cursor2InvitedGroup(cursor);
	}
	
	/**
	 * Moves the cursor to its first row before looping until isAfterLast, so rows are read from
	 * the start whatever moves were made earlier. The cursor is closed afterwards through DbUtils.
	 */
	public static List<InvitedGroup> cursor2InvitedGroup(Cursor cursor) {

		List<InvitedGroup> grouplist = new ArrayList<InvitedGroup>();

		if (cursor != null) {
			int key_grpid = cursor.getColumnIndex("grpid");
			int key_name = cursor.getColumnIndex("name");
			int key_py_name = cursor.getColumnIndex("py_name");
			int key_pid = cursor.getColumnIndex("pid");
			int key_uid = cursor.getColumnIndex("uid");
			int key_other_name = cursor.getColumnIndex("other_name");
			int key_version = cursor.getColumnIndex("version");
			int key_location = cursor.getColumnIndex("location");
			int key_from_json = cursor.getColumnIndex("from_json");
			int key_to_json = cursor.getColumnIndex("to_json");
			int key_org_json = cursor.getColumnIndex("org_json");
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				InvitedGroup tempGroup = new InvitedGroup();
				tempGroup.setGroupid(cursor.getInt(key_grpid));
				tempGroup.setName(cursor.getString(key_name));
				tempGroup.setPid(cursor.getInt(key_pid));
				tempGroup.setUid(cursor.getInt(key_uid));
				tempGroup.setVersion(cursor.getInt(key_version));
				tempGroup.setOtherName(cursor.getString(key_other_name));
				tempGroup.setLocation(cursor.getInt(key_location));
				tempGroup.setFromJson(cursor.getString(key_from_json));
				tempGroup.setToJson(cursor.getString(key_to_json));
				tempGroup.setOrgJson(cursor.getString(key_org_json));
				tempGroup.setPyName(cursor.getString(key_py_name));
				grouplist.add(tempGroup);
				cursor.moveToNext();
			}

		}
		DbUtils.closeCursor(cursor);
		return grouplist;
	}
	
	/**
	 * Delegates to OrganizationDbHelper.deleteInvitedGroup and applies no uid or grpid filter.
	 */
	public static void delete(Context context) {
		OrganizationDbHelper.getInstance(context).deleteInvitedGroup();
	}

	/**
	 * Deletes by grpid alone, so matching rows of any uid are removed. Returns what the helper's
	 * delete reports.
	 */
	public static long deleteInvitedGroup(Context context, InvitedGroup group) {
		String whereClause = "grpid=?";
		String[] whereArgs = new String[] { String.valueOf(group.getGroupid()) };
		return OrganizationDbHelper.getInstance(context).delete("xinge_new_org", whereClause, whereArgs);
	}

	public static long insertInvitedGroup(Context context, InvitedGroup invitedGroup) {
		return OrganizationDbHelper.getInstance(context).insert("xinge_new_org", invitedGroup.invitedGroup2Values());
	}
	
	public static List<InvitedGroup> queryInvitedGroup(Context context) {
		return queryInvitedGroups(context, -1);
	}
	
	/**
	 * Resolves the uid the same way as queryInvitedGroups but returns only the row count, closing
	 * the cursor itself. A null cursor gives a count of 0.
	 */
	public static int queryInvitedGroup2(Context context) {

		StringBuilder selection = new StringBuilder();
		selection.append("uid=?");

		String[] whereArgs = new String[] { "" };
		try {
			int uid = PassportCmsService.getInstance().getPassportObjFromSp(
					context).getUid();
			if (uid == 0) {
				uid = UserDao.getInstance().queryUserByMobile(context,
						UserPreferences.getMobile()).getuID();
			}
			whereArgs = new String[] { String.valueOf(uid) };
		} catch (Exception e) {
			Logger.e(e.toString());
		}
		Cursor cursor = OrganizationDbHelper.getInstance(context).query(
				"xinge_new_org", null, selection.toString(),
				whereArgs, null, null, "date DESC");
		int count = 0;

		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}

		return count;
	}

	public static List<InvitedGroup> queryInvitedGroupByGid(Context context, int gid) {
		return queryInvitedGroups(context, gid);
	}
}
