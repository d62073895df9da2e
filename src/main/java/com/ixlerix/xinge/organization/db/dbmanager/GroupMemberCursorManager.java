/*
 * Reads and writes rows of the xinge_group_member table, where each row links a member (mid, uid)
 * to a group (grpid), an organization (orgid), an invite (inviteid) and a sort position
 * (location). Most queries and deletes go through the two-column helpers. These build a "col=?"
 * clause with an optional second AND term and bind values in the same order as the column names.
 * cursor2GroupMember then turns the result into GroupMember objects and closes the cursor.
 * Position checks combine queryLocation and querySmallLocation, while membership and group counts
 * use count queries on the same table.
 */
package com.ixlerix.xinge.organization.db.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.database.dbUtils.DbUtils;
import com.ixlerix.xinge.model.GroupMember;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.db.OrganizationDbHelper;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberCursorManager {
    private static GroupMemberCursorManager mManager;
    // 每个group最大成员数
    private int maxGroupMumber = 1000;

    private GroupMemberCursorManager() {
    }

    /**
     * Creates the shared instance on first use and returns that same object on every later call;
     * only the non-static methods need it.
     */
    public static GroupMemberCursorManager getInstance() {
        if (mManager == null) {
            mManager = new GroupMemberCursorManager();
        }
        return mManager;
    }

    public int getMaxGroupMumber() {
        return maxGroupMumber;
    }

    public void setMaxGroupMumber(int maxGroupMumber) {
        this.maxGroupMumber = maxGroupMumber;
    }

    /**
     * Removes every row of the given organization, whatever its group or member; the id is bound
     * as text through the one-column delete path.
     */
    public void deleteGroupMemberByOrgId(Context context, int orgid) {
        deleteGMemberBy1Selection(context, String.valueOf(orgid), "orgid");
    }

    public void deleteGroupMemberByMid(Context context, int mid) {
        deleteGMemberBy1Selection(context, String.valueOf(mid), "mid");
    }

    public void deleteGroupMemberByInvitedId(Context context, int inviteID) {
        deleteGMemberBy1Selection(context, String.valueOf(inviteID), "inviteid");
    }

    /**
     * Removes a member's row from one group only. Arguments are listed mid first, then grpid, to
     * match the column order, and the helper's delete count is widened to long.
     */
    public long deleteMemberInGroup(Context context, int memberId, int groupId) {
        String[] selectionArgs = {String.valueOf(memberId), String.valueOf(groupId)};
        String[] selectionRow = new String[]{"mid", "grpid"};
        return deleteGMemberByTwoSelection(context, selectionRow, selectionArgs);
    }

    /**
     * Wraps one column and one value in single-element arrays so the shared builder emits only the
     * "col=? " term; the delete count is dropped.
     */
    private static void deleteGMemberBy1Selection(Context context, String selectionArg, String selectionRow) {
        String[] selectionArgs = {selectionArg};
        String[] selectionRows = {selectionRow};
        deleteGMemberByTwoSelection(context, selectionRows, selectionArgs);
    }

    /**
     * Column names go into the SQL text as given, while values are bound through ? placeholders.
     * Only the first two names are read, and selectionArgs must hold one value per emitted
     * placeholder in the same order. Example: {"mid","grpid"} with {"7","3"} yields "mid=?  AND
     * grpid=? ", matching member 7 in group 3.
     */
    public static int deleteGMemberByTwoSelection(Context context, String[] selectionRow, String[] selectionArgs) {
        StringBuilder selection = new StringBuilder();
        selection.append(selectionRow[0]).append("=? ");
        if (selectionRow.length > 1) {
            selection.append(" AND ").append(selectionRow[1]).append("=? ");
        }

        OrganizationDbHelper helper = OrganizationDbHelper.getInstance(context);
        return helper.delete("xinge_group_member", selection.toString(), selectionArgs);
    }

    public long insertGroupMember(Context context, ContentValues values) {
        OrganizationDbHelper helper = OrganizationDbHelper.getInstance(context);
        return helper.insert("xinge_group_member", values);
    }

    /**
     * Converts each member with getContentValues and passes the whole list to the helper's list
     * insert in a single call.
     */
    public void insertMember(Context context, List<GroupMember> members) {
        List<ContentValues> values = new ArrayList<>();
        for (GroupMember member : members) {
            values.add(member.getContentValues());
        }
        OrganizationDbHelper helper = OrganizationDbHelper.getInstance(context);
        helper.insert("xinge_group_member", values);
    }

    /**
     * Compares the member's stored location with the smallest location in the group. It returns
     * false when the member has no row (queryLocation gives 0), has location 0, or sits below the
     * minimum, and true otherwise. Example: with group locations 3, 5 and 8, a member at 5 gives 5
     * < 3 false and 5 != 0, so true. A minimum of -1 from a failed lookup lets any nonzero
     * location pass.
     */
    public boolean isMemberSetFirst(Context context, int groupid, OrgMember member) {
        int memberLocation = queryLocation(context, groupid, member.getMid());
        int groupLocation = querySmallLocation(context, groupid);
        if (memberLocation < groupLocation || memberLocation == 0)
            return false;
        return true;
    }

    /**
     * Returns the first match. get(0) throws IndexOutOfBoundsException when no row matches, so
     * callers need a row to exist.
     */
    public static GroupMember querySingleMemberBy1Selection(Context context, String selectionRow, String selectionArg) {
        String[] selectionArgs = {selectionArg};
        String[] selectionRows = {selectionRow};
        List<GroupMember> members = queryMembersByTwoSelection(context, selectionRows, selectionArgs);
        return members.get(0);
    }

    public static List<GroupMember> queryMembersBy1Selection(Context context, String selectionRow, String selectionArg) {
        String[] selectionArgs = {selectionArg};
        String[] selectionRows = {selectionRow};
        return queryMembersByTwoSelection(context, selectionRows, selectionArgs);
    }

    /**
     * Same first-row contract as querySingleMemberBy1Selection: an empty result throws instead of
     * returning null.
     */
    public static GroupMember querySingleMemberByTwoSelection(Context context, String[] selectionRow, String[] selectionArgs) {
        List<GroupMember> members = queryMembersByTwoSelection(context, selectionRow, selectionArgs);
        return members.get(0);
    }

    /**
     * Uses the same clause rules as deleteGMemberByTwoSelection. The null projection fetches all
     * columns, which cursor2GroupMember reads by name before it closes the cursor.
     */
    public static List<GroupMember> queryMembersByTwoSelection(Context context, String[] selectionRow, String[] selectionArgs) {

        StringBuilder selection = new StringBuilder();
        selection.append(selectionRow[0]).append("=? ");
        if (selectionRow.length > 1) {
            selection.append(" AND ").append(selectionRow[1]).append("=? ");
        }

        OrganizationDbHelper helper = OrganizationDbHelper.getInstance(context);

        Cursor cursor = helper.query("xinge_group_member", null, selection.toString(), selectionArgs, null, null, null);
        return cursor2GroupMember(cursor);
    }

    public List<GroupMember> queryGmemberByUidGroupId(Context context, int uid, int groupId) {
        String[] selectionArgs = {String.valueOf(uid), String.valueOf(groupId)};
        String[] selectionRow = new String[]{"uid", "grpid"};
        return queryMembersByTwoSelection(context, selectionRow, selectionArgs);
    }

    /**
     * Counts matching rows with count(*) instead of loading members. Values are bound uid first,
     * then groupid, following the clause order rather than the parameter order. A missing cursor
     * or row leaves the count at 0, which gives false.
     */
    public static boolean isInGroupOrOrg(Context context, int groupid, int uid) {
        String[] selectionArgs = {String.valueOf(uid), String.valueOf(groupid)};
        StringBuilder selection = new StringBuilder();
        selection.append("uid").append("=? ").append(" AND ").append("grpid").append("=? ");

        StringBuilder sql = new StringBuilder();
        sql.append(" select count(*) from ").append("xinge_group_member where ").append(selection + " ; ");

        OrganizationDbHelper helper = OrganizationDbHelper.getInstance(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql.toString(), selectionArgs);

        int member_count = 0;
        if (cursor != null && cursor.moveToNext()) {
            member_count = cursor.getInt(0);
        }
        DbUtils.closeCursor(cursor);
        Logger.iForOrganization("Z__R groupMember count=" + member_count);

        if (member_count == 0)
            return false;
        else
            return true;
    }

    /**
     * The call passes memberid before groupid because queryByGroupIdMid takes mid first. Returns
     * the first matching row's location, or 0 when the member has no row in the group.
     */
    public int queryLocation(Context context, int groupid, int memberid) {
        List<GroupMember> members = queryByGroupIdMid(context, memberid, groupid);
        if (members.size() > 0)
            return members.get(0).getMemberlocation();
        else
            return 0;
    }

    public List<GroupMember> queryByGidMid(Context context, int mid, int gid) {
        String[] selectionArgs = {String.valueOf(mid), String.valueOf(gid)};
        String[] selectionRow = new String[]{"mid", "grpid"};
        return queryMembersByTwoSelection(context, selectionRow, selectionArgs);
    }

    /**
     * Filters by organization instead of group, so a member can come back once for each of its
     * rows in that organization.
     */
    public List<GroupMember> queryByOidMid(Context context, int mid, int orgid) {
        String[] selectionArgs = {String.valueOf(mid), String.valueOf(orgid)};
        String[] selectionRow = new String[]{"mid", "orgid"};
        return queryMembersByTwoSelection(context, selectionRow, selectionArgs);
    }

    public List<GroupMember> queryByMemeberId(Context context, int mid) {
        return queryMembersBy1Selection(context, "mid", String.valueOf(mid));
    }

    public List<GroupMember> queryByGroupIdMid(Context context, int mid, int gid) {
        String[] selectionArgs = {String.valueOf(mid), String.valueOf(gid)};
        String[] selectionRow = new String[]{"mid", "grpid"};
        return queryMembersByTwoSelection(context, selectionRow, selectionArgs);
    }

    /**
     * Returns a new GroupMember rather than null when no row has this invite id, so absence shows
     * only through that object's default field values.
     */
    public GroupMember queryByInvitedId(Context context, int inviteId) {
        List<GroupMember> gm = queryMembersBy1Selection(context, "inviteid", String.valueOf(inviteId));
        if (gm.size() > 0)
            return gm.get(0);
        return new GroupMember();

    }

    /**
     * Asks SQLite for min(location) over the group's rows. minNum stays -1 when no row comes back
     * or the query throws; the exception is printed and not rethrown, and the cursor is closed in
     * finally either way.
     */
    public int querySmallLocation(Context context, int groupId) {
        int minNum = -1;
        String sql = "select min(location) from xinge_group_member where grpid = ?;";
        String[] selectionArgs = {String.valueOf(groupId)};
        Cursor cursor = null;
        try {
            OrganizationDbHelper helper = OrganizationDbHelper.getInstance(context);
            SQLiteDatabase db = helper.getWritableDatabase();
            cursor = db.rawQuery(sql, selectionArgs);

            if (cursor != null && cursor.moveToNext()) {
                minNum = cursor.getInt(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtils.closeCursor(cursor);
        }
        return minNum;
    }

    /**
     * Walks from the first row until past the last, reading six columns by name for each row, so
     * an empty cursor yields an empty list. The cursor must be non-null and include those columns.
     * It is closed here, so callers must not use it afterwards.
     */
    public static List<GroupMember> cursor2GroupMember(Cursor cursor) {
        List<GroupMember> lists = new ArrayList<GroupMember>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            GroupMember member = new GroupMember();
            member.setGroupid(cursor.getInt(cursor.getColumnIndex("grpid")));
            member.setMemberid(cursor.getInt(cursor.getColumnIndex("mid")));
            member.setOrgid(cursor.getInt(cursor.getColumnIndex("orgid")));
            member.setMemberlocation(cursor.getInt(cursor.getColumnIndex("location")));
            member.setInviteid(cursor.getInt(cursor.getColumnIndex("inviteid")));
            member.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
            lists.add(member);
            cursor.moveToNext();
        }
        DbUtils.closeCursor(cursor);
        return lists;
    }

    /**
     * Writes only the location column, finding the row by orgid, grpid and mid together.
     */
    public int update(Context context, GroupMember groupMember) {
        String whereClause = "orgid = ? and grpid = ? and mid = ? ";
        String[] whereValue = {String.valueOf(groupMember.getOrgid()), String.valueOf(groupMember.getGroupid()), String.valueOf(groupMember.getMemberid())};
        ContentValues value = new ContentValues();
        value.put("location", groupMember.getMemberlocation());
        OrganizationDbHelper helper = OrganizationDbHelper.getInstance(context);
        return helper.update("xinge_group_member", value, whereClause, whereValue);
    }

    /**
     * groupIds is placed into the SQL text inside IN(...) and no values are bound. It must already
     * be a comma-separated list: for example "4,9" gives "grpid in( 4,9 ) ".
     */
    public static int getGMemberCount(Context context, String groupIds) {
        OrganizationDbHelper helper = OrganizationDbHelper.getInstance(context);
        String groupIdStr = "grpid in( " + groupIds + " ) ";
        SQLiteDatabase db = helper.getReadableDatabase();
        return DbUtils.queryCountBySelection(db, "xinge_group_member", "*", groupIdStr, null);
    }
}
