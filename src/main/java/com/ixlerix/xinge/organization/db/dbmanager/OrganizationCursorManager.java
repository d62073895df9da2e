/*
 * Reads and writes organization rows in the local "xinge_organization" table through the shared
 * OrganizationDbHelper instance. Most queries build a Cursor and hand it to
 * cursor2OrganizationBase. That method maps each row to an Organization, keeps only types 0 and
 * 101, can attach a member count, and closes the cursor. The update methods build ContentValues
 * and all go through updateOrgBySelection, keyed on orgid. Member counts and admin checks read
 * other tables through OrgAdminCursorManager, GroupCursorManager and MemberCursorManager. The
 * admin query first needs the stored mobile number to match a row in the user table.
 */
package com.ixlerix.xinge.organization.db.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.connect.database.dbUtils.DbUtils;
import com.ixlerix.xinge.common.systemfuntion.UserSharedPreferencesHelper;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.model.OrganizationAdmin;
import com.ixlerix.xinge.organization.db.OrganizationDbHelper;
import com.ixlerix.xinge.schedule.GlobalParamers;

import java.util.ArrayList;
import java.util.List;

public class OrganizationCursorManager {

    // 插入公司
    public long insertOrganization(Context context, ContentValues organization) {
        OrganizationDbHelper mOrgDataBaseHelper = OrganizationDbHelper.getInstance(context);
        // The ContentValues are passed through unchanged, so their keys must already be column
        // names of "xinge_organization".
        return mOrgDataBaseHelper.insert("xinge_organization", organization);
    }

    /**
     * 批量插入公司
     */
    public static void insertOrganization(Context context, List<Organization> list) {

        // Each Organization is turned into ContentValues first, and the whole list goes to the
        // helper in a single batch call. An empty input list is still passed on as an empty list.
        List<ContentValues> valuesList = new ArrayList<ContentValues>();

        for (Organization org : list) {
            valuesList.add(org.getContentValues());
        }
        OrganizationDbHelper helper = OrganizationDbHelper.getInstance(context);
        helper.insert("xinge_organization", valuesList);
    }

    public static int queryOrganizationCount(Context context) {
        Cursor cursor = null;
        try {
            OrganizationDbHelper mNotificationDataBaseHelper = OrganizationDbHelper.getInstance(context);
            SQLiteDatabase database = mNotificationDataBaseHelper.getWritableDatabase();
            String sql = "select count(*)" + " from " + "xinge_organization"
                    + " ;";
            cursor = database.rawQuery(sql, null);
            // count(*) always yields exactly one row, so -1 here or after the catch marks a failed
            // query rather than an empty table. An empty table returns 0.
            if (!cursor.moveToFirst()) {
                return -1;
            } else {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtils.closeCursor(cursor);
        }
        return -1;
    }

    // 根据公司ID查询
    public static Organization querySingleOrgById(Context context, int orgId) {

        List<Organization> list = queryByOrgId(context, orgId);
        Organization result = null;
        // This never returns null. When nothing matches, callers get a blank Organization and must
        // check its orgid instead. A row whose type is neither 0 nor 101 is filtered out upstream,
        // so it also yields the blank object.
        if (list.size() > 0) {
            result = list.get(0);
        } else {
            result = new Organization();
        }
        return result;
    }

    // 根据公司ID查询
    public static List<Organization> queryByOrgId(Context context, int orgId) {

        String where = "orgid" + "=?";
        String[] whereArgs = { String.valueOf(orgId) };
        List<Organization> result;
        OrganizationDbHelper helper = OrganizationDbHelper.getInstance(context);
        Cursor cursor = helper.query("xinge_organization", null, where,
                whereArgs, null, null, null);
        // cursor2Organization closes the cursor, and it also fills member counts, which runs extra
        // queries for each row.
        result = cursor2Organization(context, cursor);
        return result;

    }

    // 查询公司
    public static List<Organization> queryOrganizations(Context context) {

        List<Organization> result;

        OrganizationDbHelper helper = OrganizationDbHelper.getInstance(context);
        // Rows with a higher top value come first, and within the same top value they are ordered
        // by full pinyin ascending.
        Cursor cursor = helper.query("xinge_organization", null, null, null,
                null, null, "top desc , name_full_py asc ");

        result = cursor2Organization(context, cursor);

        return result;
    }

    // 查询公司，不查询成员数量
    public static List<Organization> queryOrgsWitoutMcount(Context context) {

        List<Organization> result;

        OrganizationDbHelper helper = OrganizationDbHelper.getInstance(context);
        Cursor cursor = helper.query("xinge_organization", null, null, null,
                null, null, "top desc , name_full_py asc ");
        // This is the same query and ordering as queryOrganizations, but passing false skips
        // getOrgMemberCount, so no per-row admin, group or member lookups run.
        result = cursor2OrganizationBase(context, cursor, false);

        return result;
    }

    /**
     * 搜索公司列表
     */
    public static List<Organization> searchOrganizations(Context context, String keywords) {

        List<Organization> result;
        // The keyword is wrapped for a substring LIKE match against both the name and the pinyin,
        // e.g. "ab" becomes "%ab%". A null keyword becomes "%null%" through string concatenation.
        // The SQL also requires type = 0, so type-101 rows never appear here, even though the
        // mapper would accept them.
        keywords = "%" + keywords + "%";
        String[] columns = new String[] { keywords, keywords };
        String sql = "select * from " + "xinge_organization"
                + " o where (o.name like ? or o.name_full_py like ?) and o.type = 0 order by o.name_full_py asc;";
        OrganizationDbHelper notificationDataBaseHelper = OrganizationDbHelper.getInstance(context);
        SQLiteDatabase database = notificationDataBaseHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery(sql, columns);

        result = cursor2Organization(context, cursor);

        return result;
    }

    // 根据公司ID删除公司
    public static int deleteOrgById(Context context, int orgid) {

        String where = "orgid" + "=?";
        String[] whereArgs = { String.valueOf(orgid) };
        int result;
        OrganizationDbHelper helper = OrganizationDbHelper.getInstance(context);
        // This removes every row with the given orgid and returns whatever helper.delete reports.
        result = helper.delete("xinge_organization", where, whereArgs);

        return result;
    }

    // 根据uid查询所有有管理权限的组织
    public static List<Organization> queryOrganizationsByAdmin(Context context) {

        List<Organization> result;
        // The current uid is found by looking up the mobile stored in preferences. If no user row
        // matches, queryUserByMobile returns a freshly constructed UserInfo, and its default uid
        // is used.
        int uid = UserCursorManager.getInstance()
                .queryUserByMobile(context.getApplicationContext(),
                        UserSharedPreferencesHelper.getMobile()).getuID();
        String[] selectionArgs = { String.valueOf(uid) };

        // Joins organizations with "xinge_admin" on orgid and keeps only those where the bound uid
        // has an admin row, ordered by pinyin ascending.
        StringBuilder sb = new StringBuilder();
        sb.append("select o.* from ");
        sb.append("xinge_organization");
        sb.append(" o ,");
        sb.append("xinge_admin");
        sb.append(" a where ");
        sb.append("o.orgid");
        sb.append("=");
        sb.append("a.orgid");
        sb.append(" and ");
        sb.append("a.uid");
        sb.append("=?");
        sb.append(" order by " + "name_full_py" + " asc ;");

        Logger.iForOrganization("Z_R get org by admin=" + sb.toString());
        OrganizationDbHelper helper = OrganizationDbHelper.getInstance(context);
        SQLiteDatabase database = helper.getWritableDatabase();
        Cursor cursor = database.rawQuery(sb.toString(), selectionArgs);

        result = cursor2Organization(context, cursor);

        return result;
    }

    // 根据公司ID修改公司名称 和拼音
    public static int updateNameByOrgId(Context context, int orgId, String newName) {
        ContentValues values = new ContentValues();
        values.put("name", newName);
        // The pinyin is recomputed together with the name so that pinyin ordering and pinyin
        // search follow the new name.
        values.put("name_full_py", PinyinUtil.cn2Spell(newName));

        return updateOrgBySelection(context, orgId, values);
    }

    public static int updateInviteFlagByOrgId(Context context, int orgId, int inviteFlag) {
        ContentValues values = new ContentValues();
        values.put("invite_flag", inviteFlag);
        return updateOrgBySelection(context, orgId, values);
    }

    // 修改隐藏员工标志
    public static int updateHitMemberFlagByOrgId(Context context, int orgId, int hideMember) {
        ContentValues values = new ContentValues();
        values.put("limit_view_member", hideMember);

        // Turning member hiding on (1) also forces invite_flag to 0. Any other value leaves
        // invite_flag untouched.
        if (hideMember == 1)
            values.put("invite_flag", 0);

        return updateOrgBySelection(context, orgId, values);
    }

    /**
     * 修改置顶属性
     */
    public static int updateTop(Context context, int orgId, int top) {
        ContentValues values = new ContentValues();
        values.put("top", top);
        return updateOrgBySelection(context, orgId, values);
    }

    private static int updateOrgBySelection(Context context, int orgId, ContentValues values) {
        int result;
        String[] whereArgs = { String.valueOf(orgId) };
        String where = "orgid" + "=?";
        OrganizationDbHelper helper = OrganizationDbHelper.getInstance(context);
        // This is the shared update path for all single-org updates. It touches only the columns
        // present in values, on rows whose orgid matches.
        result = helper.update("xinge_organization", values, where, whereArgs);
        return result;
    }

    /**
     * 查询两个用户共同所在的公司
     * 
     * @param context
     * @param uid_a
     *            用户a
     * @param uid_b
     *            用户b
     * @return 公司列表
     */
    public static ArrayList<Organization> querySameOrg(Context context, int uid_a, int uid_b) {

        ArrayList<Organization> result = null;
        String[] columns = { String.valueOf(uid_a), String.valueOf(uid_b) };
        // The member table is joined twice, so an org qualifies only when both users are members
        // and user b's inviteid is 0. It must also either have limit_view_member = 0 or have
        // either member's uid equal to the org's uid column. Grouping by orgid collapses duplicate
        // join rows into one per org.
        String sql = "SELECT m1.orgid, org.name, org.name_full_py"
            + " FROM xinge_organization as org , xinge_member as m1,  xinge_member"
            + " as m2 where (org.limit_view_member = 0 or m1.uid == org.uid or m2.uid == org.uid) and m1.uid =? and m2.uid = ? and m2.inviteid = 0 "
            + " and m1.orgid =org.orgid and m2.orgid = org.orgid and m1.orgid = m2.orgid "
            + " group by org.orgid order by org.name_full_py;";
        OrganizationDbHelper notificationDataBaseHelper = OrganizationDbHelper.getInstance(context);
        SQLiteDatabase database = notificationDataBaseHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery(sql, columns);
        result = new ArrayList<Organization>();
        if (cursor != null) {

            while (cursor.moveToNext()) {

                // Only orgid, name and pinyin are filled; every other field keeps its default.
                // Unlike the mapped queries, no type filter is applied here.
                Organization organization = new Organization();
                organization.setOrgid(cursor.getInt(0));
                organization.setName(cursor.getString(1));
                organization.setPy_name(cursor.getString(2));
                result.add(organization);
            }
            cursor.close();
        }

        return result;
    }

    public static ArrayList<Organization> cursor2Organization(Context context, Cursor cursor) {
        return cursor2OrganizationBase(context, cursor, true);
    }

    public static ArrayList<Organization> cursor2OrganizationBase(Context context, Cursor cursor,
            boolean isNeedMemberCount) {
        ArrayList<Organization> list = new ArrayList<Organization>();
        try {

            // Column indexes are looked up once before the loop. An absent column gives -1. Any
            // exception inside the loop is logged, and the organizations collected up to that
            // point are still returned.
            int grpid_index = cursor.getColumnIndex("root_grpid");
            int invite_flag_index = cursor.getColumnIndex("invite_flag");
            int name_index = cursor.getColumnIndex("name");
            int open_mobile_index = cursor.getColumnIndex("open_mobile");
            int orgid_index = cursor.getColumnIndex("orgid");
            int py_name_index = cursor.getColumnIndex("name_full_py");
            int userid_index = cursor.getColumnIndex("uid");
            int version_index = cursor.getColumnIndex("version");
            int temp_index = cursor.getColumnIndex("type");
            int mid_index = cursor.getColumnIndex("mid");
            int top_index = cursor.getColumnIndex("top");
            int hideMember_index = cursor.getColumnIndex("limit_view_member");
            int pyname_firstname_index = cursor.getColumnIndex("name_brief_py");

            while (cursor.moveToNext()) {
                Organization organization = new Organization();
                organization.setOrgid(cursor.getInt(orgid_index));
                organization.setGrpid(cursor.getInt(grpid_index));
                organization.setName(cursor.getString(name_index));
                organization.setUserid(cursor.getInt(userid_index));
                organization.setOpen_mobile(cursor.getInt(open_mobile_index));
                organization.setInvite_flag(cursor.getInt(invite_flag_index));
                organization.setPy_name(cursor.getString(py_name_index));
                organization.setVersion(cursor.getInt(version_index));
                organization.setTemp(cursor.getInt(temp_index));
                organization.setLimit_view_member(cursor.getInt(hideMember_index));
                if(isNeedMemberCount)
                    organization.setMember_count(getOrgMemberCount(context, organization.getOrgid(), organization.getLimit_view_member()));
                organization.setCreaterId(cursor.getInt(mid_index));
                organization.setTop(cursor.getInt(top_index));
                organization.setFirstPyName(cursor.getString(pyname_firstname_index));
                // Rows of any other type are read, and may even get a member count, but are then
                // dropped from the result.
                if (organization.getTemp() == 101 || organization.getTemp() == 0) {
                    list.add(organization);
                }
            }

        } catch (Exception e) {
            Logger.e(e.getMessage());
        } finally {
            // The cursor is closed on every path, so callers must not use it after this returns.
            DbUtils.closeCursor(cursor);
        }

        return list;

    }

    public static int getOrgMemberCount(Context context, int orgid, int hide) {
        int count = 0;
        // Checks whether the current user, GlobalParamers.userId, has an admin row for this org.
        List<OrganizationAdmin> adminList = OrgAdminCursorManager.queryAdminByOrgIdUId(context,
                orgid, GlobalParamers.userId);
        int adminSize = adminList.size();
        // When members are hidden and the current user is not an admin, only admins plus one are
        // counted, e.g. 3 admin rows give 4. Otherwise the count covers the members under the root
        // group's child group ids.
        if (hide == 1 && adminSize == 0) {
            // 隐藏员工且当前用户不是管理员时，只计算管理员数量加一
            count = OrgAdminCursorManager.getAdminCountByOrgId(context, orgid) + 1;
        } else {
            String grpid = GroupCursorManager.getInstance().queryRootGroupIdByOrgId(context, orgid).getChildrenGrpid() ;
            count = MemberCursorManager.getInstance().getGroupMemberCount(context,
                    grpid);
        }
        return count;
    }

    public static boolean isAdmin(Context context, int orgid, int uid) {
        List<OrganizationAdmin> adminList = OrgAdminCursorManager.queryAdminByOrgIdUId(context,
                orgid, uid);
        // True when at least one admin row matches both orgid and uid.
        return adminList.size() > 0 ? true : false;

    }

    public static List<Organization> queryOrgByIds(Context context, List<Integer> orgids) {
        List<Organization> result;
        OrganizationDbHelper helper = OrganizationDbHelper.getInstance(context);
        // The helper builds a cursor over rows whose orgid is in the list, and that cursor is
        // mapped with member counts like the other queries.
        Cursor cursor = helper.queryByKeyIn(orgids, "xinge_organization", "orgid");
        result = cursor2Organization(context, cursor);
        return result;
    }

}
