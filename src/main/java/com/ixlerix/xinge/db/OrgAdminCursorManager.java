/*
 * Stores and reads organisation admin entries, each an org id and user id pair, in the xinge_admin
 * table through DataBaseHelper. For inserts, objects become ContentValues through orgAdmin2Values.
 * Query results go through cursor2Admin, which builds OrganizationAdmin objects and closes the
 * cursor. Deletes match either on the org id alone or on the org and user id together. One lazily
 * created instance is shared.
 */
package com.ixlerix.xinge.db;

import com.ixlerix.xinge.organization.db.DataBaseHelper;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixlerix.xinge.manager.ModelManager;
import com.ixlerix.xinge.model.OrganizationAdmin;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理员权限表
 * 
 */
public class OrgAdminCursorManager extends ModelManager {
	private static OrgAdminCursorManager mManager;
	
	private OrgAdminCursorManager(){
		
	}
	public static OrgAdminCursorManager getInstance(){
		if(null==mManager){
			mManager = new OrgAdminCursorManager();
		}
		return mManager;
	}
	/**
	 * 根据查询出来的cursor 解析数据
	 * 
	 * @param cursor
	 * @return
	 */
	public List<OrganizationAdmin> cursor2Admin(Cursor cursor) {
		List<OrganizationAdmin> lists = new ArrayList<OrganizationAdmin>();
		if (cursor != null) {
			int org_id = cursor.getColumnIndex(OrganizationAdminColumns.ORG_ID);
			int uid = cursor.getColumnIndex(OrganizationAdminColumns.USER_ID);
			for (cursor.moveToFirst();!cursor.isAfterLast(); cursor.moveToNext()) {
				OrganizationAdmin admin = new OrganizationAdmin();
				admin.setOrgid(cursor.getInt(org_id));
				admin.setUid(cursor.getInt(uid));
				lists.add(admin);
			}
		}
		closeCursor(cursor);
		return lists;
	}
	
	/**
	 * Tolerates null so cursor2Admin can call it unconditionally.
	 */
	private void closeCursor(Cursor cursor){
		if(cursor!=null){
			cursor.close();
		}
	}
	/**
	 * 保存管理员
	 * @param context
	 * @param admin
	 */
	public long insertOrganizationAdmin(Context context ,OrganizationAdmin admin){
		long id = -1;
		DataBaseHelper helper = DataBaseHelper.getInstance(context);
		id = helper.insert("xinge_admin", orgAdmin2Values(admin));
		return id;
	}

	/**
	 * 保存多个人
	 * 
	 * @param context
	 * @param admins
	 */
	public void insertOrganizationAdmin(Context context, List<OrganizationAdmin> admins) {
		List<ContentValues> values = new ArrayList<ContentValues>();
		for (int i = 0; i < admins.size(); i++) {
			values.add(orgAdmin2Values(admins.get(i)));
		}
		DataBaseHelper helper = DataBaseHelper.getInstance(context);
		helper.insert("xinge_admin", values);
	}
	/**
	 * 删除某个管理员
	 * @param context
	 * @param admin
	 * @return
	 */
	public long deleteOrgAdmin(Context context, OrganizationAdmin admin) {
		String where = OrganizationAdminColumns.ORG_ID+"=? and "+OrganizationAdminColumns.USER_ID + " = ? ";
		String[] whereArgs = new String[] {String.valueOf(admin.getOrgid()),
				String.valueOf(admin.getUid()) };
		DataBaseHelper helper = DataBaseHelper.getInstance(context);
		long result = helper.delete("xinge_admin", where,
				whereArgs);
		return result;
	}
	/**
	 * 根据组织id 删除所有的管理员
	 * @param context
	 * @param orgid
	 * @return
	 */
	public long deleteOrgAdminByOrgid(Context context, int orgid) {
		String where = OrganizationAdminColumns.ORG_ID + " = ? ";
		String[] whereArgs = new String[] { String.valueOf(orgid) };
		DataBaseHelper helper = DataBaseHelper.getInstance(context);
		long result = helper.delete("xinge_admin", where,
				whereArgs);
		return result;
	}
	/**
	 * 根据组织id查询管理员
	 * @param context
	 * @param oid
	 * @return
	 */
	public List<OrganizationAdmin> queryAdminByOrgId(Context context, int oid){
		String selection = OrganizationAdminColumns.ORG_ID + "=? ";
		String[] selectionArgs = new String[] { String.valueOf(oid) };
		Cursor cursor = DataBaseHelper.getInstance(context).query(
				"xinge_admin", null, selection, selectionArgs,
				null, null, null);
		List<OrganizationAdmin> result = cursor2Admin(cursor);
		return result;
	}
	/**
	 * 根据组织id跟用户id查询
	 * @param context
	 * @param oid
	 * @param uid
	 * @return
	 */
	public List<OrganizationAdmin> queryAdminByOrgIdUId(Context context, int oid, int uid){
		String selection = OrganizationAdminColumns.ORG_ID + "=? and "+OrganizationAdminColumns.USER_ID+" = ?";
		String[] selectionArgs = new String[] { String.valueOf(oid),String.valueOf(uid) };
		Cursor cursor = DataBaseHelper.getInstance(context).query(
				"xinge_admin", null, selection, selectionArgs,
				null, null, null);
		List<OrganizationAdmin> result = cursor2Admin(cursor);
		return result;
	}
	/**
	 * 解析成ContentValues
	 * @param admin
	 * @return
	 */
	private ContentValues orgAdmin2Values(OrganizationAdmin admin){
		ContentValues cValues = new ContentValues();
		cValues.put(OrganizationAdminColumns.ORG_ID, admin.getOrgid());
		cValues.put(OrganizationAdminColumns.USER_ID, admin.getUid());
		return cValues;
	}
}
