/*
 * Reads and writes the xinge_admin table, whose rows pair an orgid with a uid, through
 * OrgDataBaseHelper. Inserts turn each OrganizationAdmin into ContentValues with orgAdmin2Values,
 * and deletes and queries bind the ids as string arguments to "?" placeholders. Query cursors
 * become OrganizationAdmin lists in cursor2Admin, which also closes them. getOrgAdminStr instead
 * takes admin members from MemberCursorManager and joins their real names, and isAdmin checks that
 * an admin row exists.
 */
package com.ixlerix.xinge.db.dbmanager;

import com.ixlerix.xinge.organization.db.OrgDataBaseHelper;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixlerix.xinge.organization.db.OrgDataBaseHelper;
import com.ixlerix.xinge.manager.ModelManager;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.OrganizationAdmin;

import java.util.ArrayList;
import java.util.List;

public class OrgAdminCursorManager extends ModelManager {
	/**
	 * Looks up each column by name per row, so extra columns in the cursor are ignored. A null
	 * cursor yields an empty list. The cursor is closed here, so callers must not use it
	 * afterwards.
	 */
	private  static List<OrganizationAdmin> cursor2Admin(Cursor cursor){
		List<OrganizationAdmin> lists = new ArrayList<OrganizationAdmin>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				OrganizationAdmin object = new OrganizationAdmin();
				object.setOrgid(cursor.getInt(cursor.getColumnIndex("orgid")));
				object.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				lists.add(object);
			}
		}
		closeCursor(cursor);
		return lists;
	}

	private static void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}

	}

	/**
	 * insert single admin.
	 * @param context
	 * @param object
	 * @return
	 */
	public  static long insertOrganizationAdmin(Context context, OrganizationAdmin object) {
		long insertId = OrgDataBaseHelper.getInstance(context).insert("xinge_admin", orgAdmin2Values(object));
		return insertId;
	}

	/**
	 * insert multi admin.
	 * @param context
	 * @param objects
	 */
	public static void insertOrganizationAdmin(Context context, List<OrganizationAdmin> objects) {
		List<ContentValues> cvs = new ArrayList<ContentValues>();
			// All rows are converted first and then handed to the helper in a single call.
			for(int i = 0;i< objects.size();i++){
				cvs.add(orgAdmin2Values(objects.get(i))); 
			}
		OrgDataBaseHelper.getInstance(context).insert("xinge_admin", cvs);
	}


	/**
	 * delete one admin.
	 * @param context
	 * @param object
	 * @return
	 */
	public static long deleteOrgAdmin(Context context, OrganizationAdmin object) {
		// Both ids must match, so only this one org and user pairing is removed. The argument
		// order below follows the placeholder order.
		String selection = "orgid" + "=? and "+ "uid"+" = ? "  ;
		String[] selectionArgs = {String.valueOf(object.getOrgid()),String.valueOf(object.getUid())};
		long updateRow = OrgDataBaseHelper.getInstance(context).delete("xinge_admin",
				selection, selectionArgs);
		return updateRow;
	}

	/**
	 * delete admin list by orgid
	 * @param context
	 * @param orgId
	 * @return
	 */
	public static long deleteOrgAdminByOrgid(Context context, int orgId) {
		String selection = "orgid" + " = ? "  ;
		String[] selectionArgs = {String.valueOf(orgId)};
		long updateRow = OrgDataBaseHelper.getInstance(context).delete("xinge_admin",
				selection, selectionArgs);
		return updateRow;
	}

	public  static List<OrganizationAdmin> queryAdminByOrgIdUId(Context context, int orgId, int uid) {
		String selection = "orgid" + "=? and "+"uid" + " = ?";
		String[] selectionArgs = { String.valueOf(orgId), String.valueOf(uid) };
		// Null columns select every column; cursor2Admin picks out orgid and uid by name.
		Cursor cursor = OrgDataBaseHelper.getInstance(context).query("xinge_admin",
				null, selection, selectionArgs, null, null, null);
		return cursor2Admin(cursor);
	}
	private static ContentValues orgAdmin2Values(OrganizationAdmin object) {
		ContentValues cv = new ContentValues();
		cv.put("orgid", object.getOrgid()); 
		cv.put("uid",object.getUid());
		return cv;
	}
	public static String getOrgAdminStr(Context context, int orgId) {
		StringBuffer sb = new StringBuffer();
		List<OrgMember> memList = MemberCursorManager.getInstance().queryAdminByOrgid(context, orgId);
		for (int i = 0; i < memList.size(); i++) {
			OrgMember member = memList.get(i);
			String name = member.getRealName();
			// Every name, including the last, gets a trailing "、". For admins A and B this gives
			// "A、B、".
			sb.append(name + "、");
		}
		if (memList.size() > 0) {
			// drop the trailing separator
			String adminsStr = sb.toString();
			sb.setLength(0);
			// Drops exactly one character, the final "、", so "A、B、" becomes "A、B". An empty list
			// skips this step and returns "".
			sb.append(adminsStr.substring(0, adminsStr.length() - 1));
		}
		return sb.toString();
	}
	public static boolean isAdmin(Context context,OrgMember member){
		
		List<OrganizationAdmin> adminList=OrgAdminCursorManager.queryAdminByOrgIdUId(context, member.getOrgid(), member.getUid());
		// Any matching row, even a duplicate, counts as admin.
		if(adminList.size()>0){
			return true;
		}
		return false;
	}
}
