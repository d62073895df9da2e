/*
 * A singleton wrapper over organization and group member storage. Most methods turn their
 * arguments into a column name and its string value and pass them to MemberDataProvider to query,
 * update or delete. The rest run SQL directly on the OrganizationDbHelper database for org-id
 * lookups, inserts and counts. It reads and writes xinge_member for organization membership and
 * xinge_group_member for group membership. Where a selection uses two columns, the columns and
 * their values travel as parallel arrays, so index i of one pairs with index i of the other.
 */
package com.ixlerix.xinge.organization.db.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.connect.database.dbUtils.DbUtils;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.db.MemberDataProvider;
import com.ixlerix.xinge.organization.db.OrganizationDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员的操作
 */
public class MemberCursorManager {
    /**
     * Created lazily by getInstance and shared by all callers; the class holds no other state.
     */
    private static MemberCursorManager mManager;

    /**
     * Private, so getInstance is the only way to obtain an instance; static methods need no
     * instance at all.
     */
    private MemberCursorManager() {
    }

    public static MemberCursorManager getInstance() {
        if (null == mManager) {
            mManager = new MemberCursorManager();
        }
        return mManager;
    }

    /**
     * 修改成员的信息
     */
    public long updateMember(Context context, OrgMember member) {
        // The selection is a bare column name with its value in a separate argument array; the
        // member's full ContentValues are written to rows whose mid matches.
        String selection = "mid";
        String[] selectionArgs = {String.valueOf(member.getMid())};
        return MemberDataProvider.updateMemberBySelection(context, selection,
                selectionArgs, member.getContentValues());
    }

    /**
     * Same update as updateMember, but rows are matched by the member's invite id instead of its
     * mid.
     */
    public long updateInvitedMember(Context context, OrgMember member) {
        String selection = "inviteid";
        String[] selectionArgs = {String.valueOf(member.getInviteId())};
        return MemberDataProvider.updateMemberBySelection(context, selection,
                selectionArgs, member.getContentValues());
    }

    public long updateRealNameByUid(Context context, int uid, String realname) {
        // Only uid, real name and the two pinyin forms are written, so other columns of the
        // matched rows keep their values.
        ContentValues cv = new ContentValues();
        cv.put("uid", uid);
        cv.put("udata_realname", realname);
        // Full pinyin of the name goes here and its initials on the next line, keeping the search
        // columns in step with the new name.
        cv.put("realname_full_py", PinyinUtil.cn2Spell(realname));
        cv.put("realname_brief_py", PinyinUtil.cn2FirstSpell(realname));
        // The selection is uid alone with no orgid, so every row for this uid gets the new name.
        String selection = "uid";
        String[] selectionArgs = {String.valueOf(uid)};
        return MemberDataProvider.updateMemberBySelection(context, selection,
                selectionArgs, cv);
    }

    public void updatePictureByUidList(Context context, List<ContentValues> cv) {
        // The whole list goes to the helper in one call against xinge_member; the keys each
        // ContentValues needs are set by updatePictureByPicture.
        OrganizationDbHelper.getInstance(context).updatePictureByPicture("xinge_member", cv);
    }

    /**
     * 删除某一个成员cursor*
     */
    public int deleteMemberByInviteId(Context context, int inviteid) {
        // The selection is the invite id alone, not limited to one organization.
        String selection = "inviteid";
        String selectionArgs = String.valueOf(inviteid);
        return MemberDataProvider.deleteMemberBy1Selection(context, selection, selectionArgs);
    }

    public int deleteMemberByUid(Context context, int orgid, int uid) {
        // Both orgid and uid are matched, so only this user's membership in one organization is
        // removed.
        String selection1 = "orgid";
        String selection2 = "uid";
        String[] selectionArgs = {String.valueOf(orgid), String.valueOf(uid)};
        String[] selections = {selection1, selection2};
        return MemberDataProvider.deleteMemberByTwoSelection(context, selections, selectionArgs);
    }

    public int deleteMemberByInvitiid(Context context, int orgid, int inviteid) {
        // Pairs orgid with inviteid the same way, removing one pending invitation within one
        // organization.
        String selection1 = "orgid";
        String selection2 = "inviteid";
        String[] selectionArgs = {String.valueOf(orgid), String.valueOf(inviteid)};
        String[] selections = {selection1, selection2};
        return MemberDataProvider.deleteMemberByTwoSelection(context, selections, selectionArgs);
    }

    public int deleteMemberByOid(Context context, int orgId) {
        // Removes every member row of the organization.
        String selection = "orgid";
        String selectionArgs = String.valueOf(orgId);
        return MemberDataProvider.deleteMemberBy1Selection(context, selection, selectionArgs);
    }

    /**
     * 取出某一个成员的cursor*
     */
    public List<OrgMember> queryMemberByUid(Context context, int orgid, int uid) {
        // Both conditions must hold; the result is a list, possibly empty, rather than a single
        // member.
        String selection1 = "orgid";
        String selection2 = "uid";
        String[] selectionsArgs = {String.valueOf(orgid), String.valueOf(uid)};
        String[] selections = {selection1, selection2};
        return MemberDataProvider.queryByTwoSelectionAnd(context, selections,
                selectionsArgs);
    }

    public List<OrgMember> queryMemberByOrgidMobile(Context context, int orgid, String mobile) {
        String selection1 = "orgid";
        String selection2 = "mobile";
        String[] selectionsArgs = {String.valueOf(orgid), mobile};
        String[] selections = {selection1, selection2};
        return MemberDataProvider.queryByTwoSelectionAnd(context, selections,
                selectionsArgs);
    }

    /**
     * Both the selection column and the selected column are mobile. This call differs from
     * queryMemberFromGroupExceptSelf only in those columns, the value and the boolean flag.
     */
    public List<OrgMember> queryMemberByGroupIdMobile(Context context, int groupId, String mobile) {
        String selection = "mobile";
        String selectStr = "mobile";
        return MemberDataProvider.queryGroupMemberBySelection(context, selection, mobile, groupId, true, selectStr);
    }

    /**
     * 取出某一个组织的管理员*
     */
    public List<OrgMember> queryAdminByOrgid(Context context, int orgid) {
        return MemberDataProvider.queryAdminOrgid(context, orgid);
    }

    public static List<OrgMember> queryAllGmeberOrderByTop(Context context, String groupid) {
        return MemberDataProvider.queryGMemberOrderByTop(context, groupid);
    }

    public List<OrgMember> queryMemberFromGroup(Context context, int orgid, int groupid) {

        // Delegates to the same provider call as queryAllGroupMember, with the numeric group id
        // converted to a string.
        return MemberDataProvider.queryGroupMember(context, String.valueOf(groupid));
    }

    public static List<OrgMember> queryAllGroupMember(Context context, String groupId) {

        return MemberDataProvider.queryGroupMember(context, groupId);
    }

    public static List<OrgMember> queryGMemberNoInvied(Context context, String gorupId) {
        return MemberDataProvider.queryGMemberNoInvited(context, gorupId);
    }

    public List<OrgMember> queryMemberFromGroupExceptSelf(Context context, int orgid, int groupid, String user) {
        String selection = "uid";
        String selectStr = "mobile";
        // Passes the uid column with user as its value and false for the flag.
        return MemberDataProvider.queryGroupMemberBySelection(context, selection, user, groupid, false, selectStr);
    }

    public List<OrgMember> queryMemberByOid(Context context, int orgid, String search) {
        // Makes the same provider call as queryMemberSearchText.
        return MemberDataProvider.searchOrgMemberByName(context, orgid, search);
    }

    public List<OrgMember> queryMemberFromGroupByName(Context context, String groupid, String search) {
        return MemberDataProvider.searchGroupMemberByName(context, groupid, search);
    }

    public List<OrgMember> queryMemberFromGroupByMobile(Context context, String groupid, String search) {
        // Each of the following group searches makes the same provider call and differs only in
        // the column searched: mobile, telephone, custom_data, position or email.
        String seleciton = "mobile";
        return MemberDataProvider.searchGroupMemberBySelection(context, groupid, seleciton, search);
    }

    public List<OrgMember> queryMemberFromGroupByTele(Context context, String groupid, String search) {
        String seleciton = "telephone";
        return MemberDataProvider.searchGroupMemberBySelection(context, groupid, seleciton, search);
    }

    public List<OrgMember> queryMemberFromGroupByCustom(Context context, String groupid, String search) {
        String seleciton = "custom_data";
        return MemberDataProvider.searchGroupMemberBySelection(context, groupid, seleciton, search);
    }

    public List<OrgMember> queryMemberFromGroupByPosition(Context context, String groupid, String search) {
        String seleciton = "position";
        return MemberDataProvider.searchGroupMemberBySelection(context, groupid, seleciton, search);
    }

    public List<OrgMember> queryMemberFromGroupByEmail(Context context, String groupid, String search) {
        String seleciton = "email";
        return MemberDataProvider.searchGroupMemberBySelection(context, groupid, seleciton, search);
    }

    public List<OrgMember> queryMemberSearchText(Context context, int orgid, String search) {

        return MemberDataProvider.searchOrgMemberByName(context, orgid, search);
    }

    public List<OrgMember> queryMemberSearchTele(Context context, int orgid, String search) {

        // The searched columns are passed as an array; queryMemberByOidSearchMobile passes two
        // columns to search telephone and mobile at once.
        String[] selectionArgs = {"telephone"};
        return MemberDataProvider.searchOrgMemberBySelection(context, orgid, search, selectionArgs);
    }

    public List<OrgMember> queryMemberSearchMobile(Context context, int orgid, String search) {
        String[] selectionArgs = {"mobile"};
        return MemberDataProvider.searchOrgMemberBySelection(context, orgid, search, selectionArgs);
    }

    public List<OrgMember> queryMemberSearchEmail(Context context, int orgid, String search) {
        String[] selectionArgs = {"email"};
        return MemberDataProvider.searchOrgMemberBySelection(context, orgid, search, selectionArgs);
    }

    public List<OrgMember> queryMemberSearchPositon(Context context, int orgid, String search) {
        String[] selectionArgs = {"position"};
        return MemberDataProvider.searchOrgMemberBySelection(context, orgid, search, selectionArgs);
    }

    public List<OrgMember> queryByMobileAndTele(Context context, String search) {
        String selection1 = "mobile";
        String selection2 = "telephone";
        // The same search text is bound to both columns and combined with OR, with no organization
        // filter. For example, "123" returns members whose mobile or telephone matches "123".
        String[] selectionsArgs = {search, search};
        String[] selections = {selection1, selection2};
        return MemberDataProvider.queryByTwoSelectionOr(context, selections, selectionsArgs);
    }

    public List<OrgMember> queryMemberCustomData(Context context, int orgid, String search) {
        String[] selectionArgs = {"custom_data"};
        return MemberDataProvider.searchOrgMemberBySelection(context, orgid, search, selectionArgs);
    }

    public List<OrgMember> queryMemberByOidSearchMobile(Context context, int orgid, String search) {
        String[] selectionArgs = {"telephone", "mobile"};
        return MemberDataProvider.searchOrgMemberBySelection(context, orgid, search, selectionArgs);
    }

    public String getMemberRealName(Context context, String uid) {
        String name;
        String selection = "uid";
        // The result is dereferenced without a null check, so callers must pass a uid that has a
        // stored member.
        OrgMember member = MemberDataProvider.querySingleBy1SelectionAnd(context, selection, uid);
        name = member.getRealName();
        return name;
    }

    public String getMemberAvatar(Context context, String uid) {
        String photoid = "";
        return photoid;
    }

    public List<OrgMember> queryMemberByOrgId(Context context, int orgId) {
        String selection = "orgid";
        return MemberDataProvider.queryBy1SelectionAnd(context, selection, String.valueOf(orgId));
    }

    /**
     * 更具uid查找用户所在的组织id
     */
    public List<Integer> queryOrgIdsByUid(Context c, int uid) {
        List<Integer> ids = new ArrayList<Integer>();
        Cursor cursor = null;
        String[] selectionsArgs = {String.valueOf(uid)};
        try {
            // Runs on the writable database and returns organization ids in ascending name_full_py
            // order.
            cursor = OrganizationDbHelper.getInstance(c).getWritableDatabase().rawQuery("select orgid from xinge_member  where uid=? order by name_full_py asc; ", selectionsArgs);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getInt(0));
                }
            }
        } catch (Exception ex) {
            // On an exception the stack trace is printed and the ids collected so far are
            // returned, so a failure yields a partial or empty list rather than an error.
            ex.printStackTrace();
        } finally {
            // Closes the cursor whether or not the query succeeded.
            DbUtils.closeCursor(cursor);
        }
        return ids;
    }

    /**
     * 根据m_id删除*
     */
    public long deleteMemberByMid(Context context, int mid) {
        String selection = "mid";
        String selectionArgs = String.valueOf(mid);
        // The provider returns an int, which is widened to the long this method returns.
        return MemberDataProvider.deleteMemberBy1Selection(context, selection, selectionArgs);
    }

    /**
     * 插入*
     */
    public void insertMember(Context context, List<OrgMember> members) {
        // Each member becomes one ContentValues including its mid, and the whole list is inserted
        // in one helper call; an empty list is passed through as an empty list.
        int len = members.size();
        List<ContentValues> mlist = new ArrayList<ContentValues>();
        for (int i = 0; i < len; i++) {
            ContentValues cv = getContentValuesWithId(members.get(i));
            mlist.add(cv);
        }
        OrganizationDbHelper.getInstance(context).insert("xinge_member", mlist);
    }

    private ContentValues getContentValuesWithId(OrgMember member) {
        // Adds mid on top of the member's own values so inserted rows keep the member's id; the
        // update methods above do not add it.
        ContentValues cv = member.getContentValues();
        cv.put("mid", member.getMid());
        return cv;
    }

    /**
     * 获取群成员邀请的数量
     */
    public int getGroupInviteMemberCount(Context c, int orgid,
                                         int groupId) {
        int count = 0;
        StringBuilder selection = new StringBuilder();
        Cursor cursor = null;
        // The statement is "select count(*) from xinge_group_member where inviteid !=0 and orgid
        // =? and grpid =? ;", so rows whose inviteid is 0 are not counted as invitations.
        selection.append(" select count(*)").append(" from ").append("xinge_group_member");
        selection.append(" where ").append("inviteid").append(" !=0");
        selection.append(" and ").append("orgid").append(" =? ");
        selection.append(" and ").append("grpid").append(" =? ");

        selection.append(" ;");
        String[] selectionArgs = {String.valueOf(orgid), String.valueOf(groupId)};
        cursor = OrganizationDbHelper.getInstance(c).getReadableDatabase()
                .rawQuery(selection.toString(), selectionArgs);
        // count(*) yields one row, so moveToNext normally succeeds. For example, rows with
        // inviteid 0, 5 and 7 give 2. A null cursor leaves the count at 0.
        if (cursor != null && cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        DbUtils.closeCursor(cursor);
        return count;
    }

    /**
     * 获取组织成员邀请的数量
     */

    public int getOrgInviteMemberCount(Context context, int orgId) {
        int count = 0;
        StringBuilder selection = new StringBuilder();
        Cursor cursor = null;
        // The same count on xinge_member with no group filter: invited rows of the whole
        // organization.
        selection.append(" select count(*)").append(" from ").append("xinge_member");
        selection.append(" where ").append("inviteid").append(" !=0");
        selection.append(" and ").append("orgid").append(" =? ");
        selection.append(" ;");
        String[] selectionArgs = {String.valueOf(orgId)};
        cursor = OrganizationDbHelper.getInstance(context).getReadableDatabase()
                .rawQuery(selection.toString(), selectionArgs);

        if (cursor != null && cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        DbUtils.closeCursor(cursor);
        return count;
    }

    /**
     * 获取客户卡片的联系人
     */
    public List<OrgMember> queryCardMember(Context context, int orgId, String uid) {

        String selection1 = "orgid";
        String selection2 = "uid";
        // The uid is already a string and is bound as given.
        String[] selectionsArgs = {String.valueOf(orgId), uid};
        String[] selections = {selection1, selection2};
        return MemberDataProvider.queryByTwoSelectionAnd(context, selections, selectionsArgs);
    }

    /**
     * 获取组织下的人数
     */
    public int getOrgMemberCount(Context context, int orgId) {
        SQLiteDatabase db = OrganizationDbHelper.getInstance(context)
                .getReadableDatabase();
        String table = "xinge_member";
        String columns = "*";
        String selection = "orgid =? ";
        String[] selectArgs = {String.valueOf(orgId)};
        // Counts every xinge_member row with this orgid through the shared DbUtils count helper.
        return DbUtils.queryCountBySelection(db, table, columns, selection,
                selectArgs);
    }

    /**
     * 获取群组成员的数量
     */
    public int getGroupMemberCount(Context context, String groupId) {
        SQLiteDatabase db = OrganizationDbHelper.getInstance(context).getReadableDatabase();
        String table = "xinge_group_member";
        String columns = "*";
        // groupId may hold a comma-separated list of group ids
        String[] selectArgs = String.valueOf(groupId).split(",");
        StringBuilder placeholders = new StringBuilder();
        // Builds one placeholder per id and trims each value. For example, "12, 15" splits into
        // "12" and " 15", becomes "12" and "15", and gives the selection "grpid in( ?,? )".
        for (int i = 0; i < selectArgs.length; i++) {
            if (i > 0) {
                placeholders.append(",");
            }
            placeholders.append("?");
            selectArgs[i] = selectArgs[i].trim();
        }
        String selection = "grpid in( " + placeholders.toString() + " )";
        return DbUtils.queryCountBySelection(db, table, columns, selection,
                selectArgs);
    }
}
