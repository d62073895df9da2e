/*
 * Data access for the local organization table, with member-count lookups through AdminDao,
 * GroupDao and MemberDao and a user-id lookup through UserDao. Most read methods query the table
 * with OrganizationDbHelper and pass the cursor to cursor2Organization. That method closes the
 * cursor and keeps only rows whose type is 0 or 101. Write methods either bulk-insert model
 * content values or update a single column set by orgid through updateOrganizationById.
 * querySameOrg builds its own partial rows from a three-table join instead of the shared mapper.
 */
package com.ixlerix.xinge.organization.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.connect.database.dbUtils.DbUtils;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.organization.db.OrganizationDbHelper;
import com.ixlerix.xinge.schedule.ScheduleState;

import java.util.ArrayList;
import java.util.List;

public class OrganizationDao {

	/**
	 * Same as cursor2OrganizationBase with member counting on, so each returned organization costs
	 * extra admin, group and member queries.
	 */
	public static ArrayList<Organization> cursor2Organization(Context ctx, Cursor cursor) {
		return cursor2OrganizationBase(ctx, cursor, true);
	}

	/**
	 * Maps every cursor row to an Organization and closes the cursor in all cases, so callers must
	 * not reuse it; isMcountCount false skips the per-row getOrgMemberCount queries.
	 */
	public static ArrayList<Organization> cursor2OrganizationBase(Context ctx, Cursor cursor, boolean isMcountCount) {
		ArrayList<Organization> orgs = new ArrayList<Organization>();
		try {
			// Column indexes are looked up once before the loop instead of once per row, and each
			// mapped column must be present in the cursor.
			int root_grpid = cursor.getColumnIndex("root_grpid");
			int invite_flag = cursor.getColumnIndex("invite_flag");
			int name = cursor.getColumnIndex("name");
			int open_mobile = cursor.getColumnIndex("open_mobile");
			int orgid = cursor.getColumnIndex("orgid");
			int name_full_py = cursor.getColumnIndex("name_full_py");
			int uid = cursor.getColumnIndex("uid");
			int version = cursor.getColumnIndex("version");
			int type = cursor.getColumnIndex("type");
			int mid = cursor.getColumnIndex("mid");
			int top = cursor.getColumnIndex("top");
			int limit_view_member = cursor.getColumnIndex("limit_view_member");
			int name_brief_py = cursor.getColumnIndex("name_brief_py");
			while (cursor.moveToNext()) {
				Organization organization = new Organization();
				organization.setOrgid(cursor.getInt(orgid));
				organization.setGrpid(cursor.getInt(root_grpid));
				organization.setName(cursor.getString(name));
				organization.setUserid(cursor.getInt(uid));
				organization.setOpen_mobile(cursor.getInt(open_mobile));
				organization.setInvite_flag(cursor.getInt(invite_flag));
				organization.setPy_name(cursor.getString(name_full_py));
				organization.setVersion(cursor.getInt(version));
				// The type column is stored as temp, and the filter below reads it back.
				organization.setTemp(cursor.getInt(type));
				organization.setLimit_view_member(cursor.getInt(limit_view_member));
				if (isMcountCount) {
					// This runs before the mid, top and name_brief_py columns are read, and it
					// needs limit_view_member to be set first because the counting rule depends on
					// it.
					organization.setMember_count(getOrgMemberCount(ctx, organization.getOrgid(), organization.getLimit_view_member()));
				}
				organization.setCreaterId(cursor.getInt(mid));
				organization.setTop(cursor.getInt(top));
				organization.setFirstPyName(cursor.getString(name_brief_py));
				// Rows of any other type are read and counted but dropped; for example, type 5 is
				// left out of the result.
				if (organization.getTemp() == 0 || organization.getTemp() == 101) {
					orgs.add(organization);
				}
			}
		} catch (Exception e) {
			Logger.e(e.getMessage());
		} finally {
			DbUtils.closeCursor(cursor);
		}
		return orgs;
	}

	/**
	 * Returns the helper's delete result for rows matching the id.
	 */
	public static int deleteOrgById(Context context, int orgId) {
		String[] arrayOfString = new String[1];
		arrayOfString[0] = String.valueOf(orgId);
		return OrganizationDbHelper.getInstance(context).delete("xinge_organization", "orgid=?", arrayOfString);
	}

	/**
	 * 获取指定公司的人数
	 * 
	 * @param ctx
	 * @param orgid
	 * @param limit_view_member
	 * @return
	 */
	public static int getOrgMemberCount(Context ctx, int orgid, int limit_view_member) {

		int allGroupMemberCount = 0;

		int adminCount = AdminDao.queryAdminByOrgIdUId(ctx, orgid, ScheduleState.affairCount).size();
		if (limit_view_member == 1 && adminCount == 0) {
			allGroupMemberCount = AdminDao.getAdminCountByOrgId(ctx, orgid) + 1;
		} else {

			// 获取出根分组
			String grpId = GroupDao.getInstance().queryRootGroupIdByOrgId(ctx, orgid).getChildrenGrpid();

			allGroupMemberCount = MemberDao.getInstance().getGroupMemberCount(ctx, grpId);
		}

		return allGroupMemberCount;
	}

	/**
	 * Converts each model through getContentValues and hands the whole list to the helper in one
	 * insert call.
	 */
	public static void insertOrganization(Context ctx, List<Organization> organizationList) {
		List<ContentValues> values = new ArrayList<ContentValues>();
		for (Organization organization : organizationList) {
			values.add(organization.getContentValues());
		}
		OrganizationDbHelper.getInstance(ctx).insert("xinge_organization", values);
	}

	/**
	 * True when at least one admin record links this uid to the org.
	 */
	public static boolean isAdmin(Context context, int orgId, int uid) {
		return AdminDao.queryAdminByOrgIdUId(context, orgId, uid).size() > 0;
	}

	/**
	 * Returns a list that is empty when the id is missing or its type is filtered out.
	 */
	public static List<Organization> queryByOrgId(Context ctx, int orgId) {
		String[] arrayOfString = new String[1];
		arrayOfString[0] = String.valueOf(orgId);
		Cursor cursor = OrganizationDbHelper.getInstance(ctx).query("xinge_organization", null, "orgid=?", arrayOfString, null, null, null);
		return cursor2Organization(ctx, cursor);
	}

	public static List<Organization> queryOrgByIds(Context ctx, List<Integer> orgIds) {
		Cursor cursor = OrganizationDbHelper.getInstance(ctx).queryByKeyIn(orgIds, "xinge_organization", "orgid");
		return cursor2Organization(ctx, cursor);

	}

	/**
	 * count(*) always yields one row, so -1 comes back only when the query throws.
	 */
	public static int queryOrganizationCount(Context context) {
		Cursor cursor = null;
		try {

			SQLiteDatabase db = OrganizationDbHelper.getInstance(context).getWritableDatabase();

			cursor = db.rawQuery("select count(*) from xinge_organization ;", null);
			if (cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
		} catch (Exception localException) {
			localException.printStackTrace();

		} finally {
			DbUtils.closeCursor(cursor);
		}
		return -1;
	}

	/**
	 * 获取自所有的公司
	 * 
	 * @param ctx
	 * @return
	 */
	public static List<Organization> queryOrganizations(Context ctx) {
		Cursor cursor = OrganizationDbHelper.getInstance(ctx).query("xinge_organization", null, null, null, null, null, "top desc , name_full_py asc ");
		return cursor2Organization(ctx, cursor);
	}

	/**
	 * 查询管理员管理的公司
	 * 
	 * @param context
	 * @return
	 */
	public static List<Organization> queryOrganizationsByAdmin(Context context) {
		String mobile = UserPreferences.getMobile();
		int uId = UserDao.getInstance().queryUserByMobile(context.getApplicationContext(), mobile).getuID();
		String[] whereArgs = new String[] { String.valueOf(uId) };
		String tableName = "xinge_organization";
		String tableName2 = "xinge_admin";
		StringBuilder sb = new StringBuilder();
		sb.append("select o.* from ").append(tableName).append(" o ,").append(tableName2).append(" a where ").append("o.orgid").append("=")
				.append("a.orgid").append(" and ").append("a.uid").append("=?").append(" order by name_full_py asc ;");

		Logger.iForOrganization("Z_R get org by admin=" + sb.toString());

		SQLiteDatabase db = OrganizationDbHelper.getInstance(context).getWritableDatabase();
		Cursor cursor = db.rawQuery(sb.toString(), whereArgs);
		return cursor2Organization(context, cursor);
	}

	/**
	 * Same query and order as queryOrganizations but skips member counting, which makes it cheaper
	 * for callers that only need names and flags.
	 */
	public static List<Organization> queryOrgsWitoutMcount(Context ctx) {
		Cursor cursor = OrganizationDbHelper.getInstance(ctx).query("xinge_organization", null, null, null, null, null, "top desc , name_full_py asc ");
		return cursor2OrganizationBase(ctx, cursor, false);
	}

	/**
	 * Finds organizations where both users are members and otherUid has inviteid 0, and where
	 * members are visible or either user's uid equals the org's uid; group by gives one row per
	 * org.
	 */
	public static ArrayList<Organization> querySameOrg(Context context, int myUid, int otherUid) {
		String[] arrayOfString = new String[2];
		arrayOfString[0] = String.valueOf(myUid);
		arrayOfString[1] = String.valueOf(otherUid);
		// 这里表示相同的公司需要符合下列条件 1.没有被邀请 2.有查看成员的权限(包括除自己和管理员)

		String statement2 = "SELECT m1.orgid, org.name, org.name_full_py FROM xinge_organization as org , xinge_member as m1,"
				+ "  xinge_member as m2 where (org.limit_view_member = 0 or m1.uid == org.uid or m2.uid == org.uid) "// 查看成员的权限
				+ "and m1.uid =? and m2.uid = ? and m2.inviteid = 0 "// 表示没有被邀请
				+ " and m1.orgid =org.orgid and m2.orgid = org.orgid " + "and m1.orgid = m2.orgid "
				+ " group by org.orgid order by org.name_full_py;";

		SQLiteDatabase db = OrganizationDbHelper.getInstance(context).getWritableDatabase();
		Cursor cursor = db.rawQuery(statement2, arrayOfString);

		ArrayList<Organization> organizations = new ArrayList<Organization>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Only orgid, name and pinyin are filled, because the query selects only those
				// three columns.
				Organization localOrganization = new Organization();
				int i = cursor.getInt(0);
				localOrganization.setOrgid(i);
				String name = cursor.getString(1);
				localOrganization.setName(name);
				String spellName = cursor.getString(2);
				localOrganization.setPy_name(spellName);
				organizations.add(localOrganization);
			}
			cursor.close(); // 异常不能关闭
		}

		return organizations;
	}

	/**
	 * Never returns null; a missing id yields a blank Organization, so callers must check its
	 * fields.
	 */
	public static Organization querySingleOrgById(Context context, int orgId) {
		List localList = queryByOrgId(context, orgId);
		if (localList.size() > 0)
			return (Organization) localList.get(0);
		return new Organization();
	}

	/**
	 * The keyword is wrapped in % on both sides so it matches anywhere in the name or its pinyin;
	 * only type 0 rows are returned.
	 */
	public static List<Organization> searchOrganizations(Context context, String keyword) {
		String[] arrayOfString = new String[2];
		arrayOfString[0] = ("%" + keyword + "%");
		arrayOfString[1] = ("%" + keyword + "%");

		String statement = "select * from xinge_organization o where (o.name like ? or o.name_full_py like ?) " + "and o.type = 0 order by o.name_full_py asc;";
		SQLiteDatabase db = OrganizationDbHelper.getInstance(context).getWritableDatabase();
		Cursor cursor = db.rawQuery(statement, arrayOfString);
		return cursor2Organization(context, cursor);

	}

	/**
	 * Shared by the update helpers below; returns the number of rows the helper reports as
	 * changed.
	 */
	private static int updateOrganizationById(Context context, int orgId, ContentValues values) {
		String[] arrayOfString = new String[1];

		arrayOfString[0] = String.valueOf(orgId);

		return OrganizationDbHelper.getInstance(context).update("xinge_organization", values, "orgid=?", arrayOfString);

	}

	public static int updateHitMemberFlagByOrgId(Context context, int orgId, int limitViewMember) {
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("limit_view_member", Integer.valueOf(limitViewMember));
		// 开启隐藏成员列表时，允许邀请手机通讯录朋友默认是取消的
		if (limitViewMember == 1) {
			localContentValues.put("invite_flag", 0);
		}
		return updateOrganizationById(context, orgId, localContentValues);
	}

	public static int updateInviteFlagByOrgId(Context context, int orgId, int inviteFlag) {
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("invite_flag", Integer.valueOf(inviteFlag));

		return updateOrganizationById(context, orgId, localContentValues);

	}

	public static int updateNameByOrgId(Context context, int orgId, String name) {
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("name", name);
		// Full pinyin is recomputed so that ordering and search by name_full_py follow the new
		// name.
		String pinyin = PinyinUtil.cn2Spell(name);

		localContentValues.put("name_full_py", pinyin);

		return updateOrganizationById(context, orgId, localContentValues);
	}

	public static int updateTop(Context context, int orgId, int top) {
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("top", Integer.valueOf(top));

		return updateOrganizationById(context, orgId, localContentValues);
	}

	/**
	 * Single-row instance variant of the static list insert; returns the helper's insert result.
	 */
	public long insertOrganization(Context ctx, ContentValues values) {
		return OrganizationDbHelper.getInstance(ctx).insert("xinge_organization", values);
	}

}
