/*
 * Stores and reads organization-admin links, each a pair of orgid and uid, in the xinge_admin
 * table through the OrganizationDbHelper singleton. OrgUserKey objects go in through toValues and
 * come back out of query cursors through toAdmins, which also closes the cursor. The admin name
 * string is not read from this table: it comes from MemberDao's admin query and is joined here.
 * Every method is static and needs a Context only to reach the helper.
 */
package com.ixlerix.xinge.organization.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixlerix.connect.database.dbUtils.DbUtils;
import com.ixlerix.xinge.cms.JsonApiBase;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.OrgUserKey;
import com.ixlerix.xinge.organization.db.OrganizationDbHelper;

import java.util.ArrayList;
import java.util.List;

public class AdminDao extends JsonApiBase {

	/**
	 * Only orgid and uid are written, so any other field an OrgUserKey may carry is not stored.
	 */
	private static ContentValues toValues(OrgUserKey admin) {
		ContentValues values = new ContentValues();
		values.put("orgid", admin.getOrgid());
		values.put("uid", admin.getUid());
		return values;
	}

	/**
	 * A null cursor gives an empty list. Every row is read, and then the cursor is closed, so
	 * callers must not use it again.
	 */
	private static List<OrgUserKey> toAdmins(Cursor cursor) {
		List<OrgUserKey> list = new ArrayList<OrgUserKey>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				OrgUserKey admin = new OrgUserKey();
				admin.setOrgid(cursor.getInt(cursor
						.getColumnIndex("orgid")));
				admin.setUid(cursor.getInt(cursor
						.getColumnIndex("uid")));
				list.add(admin);
			}
		}
		DbUtils.closeCursor(cursor);
		return list;
	}

	/**
	 * Both orgid and uid must match, so only that one admin link is removed and other admins of
	 * the organization stay.
	 */
	public static long deleteOrgAdmin(Context context, OrgUserKey admin) {
		String[] selectArgs = { String.valueOf(admin.getOrgid()),
				String.valueOf(admin.getUid()) };
		return OrganizationDbHelper.getInstance(context).delete(
				"xinge_admin",
				"orgid=? and uid = ? ", selectArgs);
	}

	/**
	 * Removes every admin link of the organization whatever the uid.
	 */
	public static long deleteOrgAdminByOrgid(Context context, int orgid) {
		String[] selectArgs = { String.valueOf(orgid)};
		return OrganizationDbHelper.getInstance(context).delete(
				"xinge_admin",
				"orgid = ? ", selectArgs);
	}

	/**
	 * 统计某个组织的管理员的数量
	 * 
	 * @param context
	 *            上下文
	 * @param orgId
	 *            组织id
	 * @return 管理员数量
	 */
	public static int getAdminCountByOrgId(Context context, int orgId) {
		// Passes "*" as the counted column, with orgid as the only bound argument.
		return DbUtils.queryCountBySelection(OrganizationDbHelper
				.getInstance(context).getReadableDatabase(),
				"xinge_admin", "*",
				"orgid =? ",
				new String[] { String.valueOf(orgId) });
	}

	/**
	 * 根据组织Id获取组织管理员列表
	 * 
	 * @return 返回管理员的姓名字符串，以顿号分割
	 */
	public static String getOrgAdminStr(Context context, int orgId) {
		StringBuffer str = new StringBuffer();
		List<OrgMember> adminList = MemberDao.getInstance().queryAdminByOrgid(
				context, orgId);
		// Each name gets a trailing separator; for names A and B the buffer holds "A、B、".
		for (int i = 0; i < adminList.size(); i++) {
			str.append(adminList.get(i).getRealName() + "、");
		}
		// Drops the last separator character, so "A、B、" becomes "A、B"; this is skipped for an
		// empty list, which has no separator to cut and returns "".
		if (adminList.size() > 0) {
			String joined = str.toString();
			str.setLength(0);
			str.append(joined.substring(0, joined.length() - 1));
		}
		return str.toString();
	}

	public static long insertOrganizationAdmin(Context context, OrgUserKey admin) {
		return OrganizationDbHelper.getInstance(context).insert(
				"xinge_admin",
				toValues(admin));
	}

	/**
	 * Builds every row first, then hands the whole list to the helper in one call; the list must
	 * not be null.
	 */
	public static void insertOrganizationAdmin(Context context,
			List<OrgUserKey> list) {
		List<ContentValues> values = new ArrayList<ContentValues>();
		for (int i = 0; i < list.size(); i++) {
			values.add(toValues(list.get(i)));
		}
		OrganizationDbHelper.getInstance(context).insert(
				"xinge_admin", values);
	}

	/**
	 * Returns a list, so a missing link gives an empty list and duplicate rows each appear once.
	 */
	public static List<OrgUserKey> queryAdminByOrgIdUId(Context context,
			int orgId, int uId) {
		String[] selectArgs = { String.valueOf(orgId), String.valueOf(uId) };
		return toAdmins(OrganizationDbHelper.getInstance(context).query(
				"xinge_admin", null,
				"orgid=? and uid = ?", selectArgs,
				null, null, null));
	}
}
