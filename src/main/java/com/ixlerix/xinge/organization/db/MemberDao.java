/*
 * Reads and writes organization members in local SQLite tables and turns result rows into
 * OrgMember objects. Member queries are assembled as SQL text: some join the member table with the
 * group-member table through buildMemberJoinSql, some filter the member table alone, and some join
 * it with the organization or admin table. Each member query hands its cursor to getMembers, which
 * reads every row, closes the cursor, then fills each member's picture from a second lookup of
 * photo URLs by jid in a separate profile database. Writes pass ContentValues or "key=?"
 * selections to OrganizationDbHelper. Group ids and column names are spliced into the SQL as text,
 * while search values go in as bound arguments.
 */
package com.ixlerix.xinge.organization.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.common.base.Strings;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbUtils.DbUtils;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.OrgMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberDao {

    /**
     * Join query restricted to rows whose inviteid is 0, sorted by name only.
     */
    private static String buildMemberSql(String whereKey, boolean isMember,
            String groupby, String groupid_combination) {
        return buildMemberJoinSql(whereKey, isMember, groupby, groupid_combination, false, null);
    }

    /**
     * Builds the member/group-member join. For example, whereKey "mobile", isMember true, groupby
     * "mobile", groups "3,5", isAll false and orderKey null give "... and m.inviteid=0 and
     * m.mobile=? and gm.grpid in(3,5) group by m.mobile order by  m.name_full_py asc;". When
     * whereKey is empty, isMember has no effect and no placeholder is added. A non-empty whereKey
     * adds exactly one "?", so the caller must bind exactly one argument.
     */
    private static String buildMemberJoinSql(String whereKey, boolean isMember, String groupby, String groupid_combination, boolean isAll,
            String orderKey) {
        // With isAll false, only rows whose inviteid is 0 are kept. With isAll true, invite state
        // is not filtered.
        String innerJoinKey = isAll == true ? "" : " and m.inviteid=0";
        String matchSign = isMember == true ? "=?" : "!=?";
        String groupByKey = Strings.isNullOrEmpty(groupby) ? "" : " group by m." + groupby;
        String whereKeyKey = Strings.isNullOrEmpty(whereKey) ? "" : " and m." + whereKey + matchSign;
        // The trailing comma makes the name sort the secondary key, as in "order by  gm.location
        // desc, m.name_full_py asc".
        String orderByKey = Strings.isNullOrEmpty(orderKey) ? "" : " gm." + orderKey + " desc,";

        StringBuilder sqlSBuilder = new StringBuilder();
        // Rows must match on mid, orgid and inviteid all at once. location and grpid are aliased
        // so getMembers can find them by column name.
        sqlSBuilder.append("select m.*,gm.location as location ,gm.grpid as grpid from ").append("xinge_member").append(" m, ").append("xinge_group_member")
                .append(" gm ").append(" where ").append("m.mid").append("=").append("gm.mid").append(" and ").append("m.orgid").append("=").append("gm.orgid")
                .append(" and ").append("m.inviteid").append("=").append("gm.inviteid")
                .append(innerJoinKey).append(whereKeyKey).append(" and ").append("gm.grpid").append(" in(" + groupid_combination + ")")
                .append(groupByKey).append(" order by ").append(orderByKey).append(" m.name_full_py").append(" asc;");
        return sqlSBuilder.toString();
    }

    /**
     * The builder only lists both tables, so whereKey must carry its own join conditions between m
     * and gm. Grouping by m.rowid collapses a member that sits in several matching groups into one
     * row. Only m.* is selected, so no location or grpid reaches getMembers.
     */
    private static List<OrgMember> queryMembersByWhere(Context context, String[] selectionArgs, String whereKey) {
        StringBuilder searchGroupMemberSBuilder = new StringBuilder();
        searchGroupMemberSBuilder.append("select m.* from  xinge_member m, xinge_group_member gm where ").append(whereKey)
                .append(" group by m.rowid").append(" order by m.name_full_py asc; ");
        String queryGMemberSQL = searchGroupMemberSBuilder.toString();
        Logger.iForOrganization("Z_R seach member sql=" + queryGMemberSQL);
        SQLiteDatabase database = OrganizationDbHelper.getInstance(context).getWritableDatabase();
        Cursor cursor = database.rawQuery(queryGMemberSQL, selectionArgs);
        return getMembers(cursor);
    }

    /**
     * Only the first two keys are used, each as "key=?". selectionArgs must hold one value per key
     * used.
     */
    private static List<OrgMember> queryMembersBySelection(Context context, String[] selectionKey, String[] selectionArgs, int operatorType) {
        StringBuilder selectionStringBuilder = new StringBuilder();
        // operatorType 1 joins the keys with AND and any other value joins them with OR. For
        // example, keys {"orgid","uid"} with type 2 give "orgid=?  OR uid=? ".
        String separatorString = operatorType == 1 ? " AND " : " OR ";
        selectionStringBuilder.append(selectionKey[0]).append("=? ");
        if (selectionKey.length > 1) {
            selectionStringBuilder.append(separatorString).append(selectionKey[1]).append("=? ");
        }
        // Passing null columns selects every column of the member table, sorted by full pinyin
        // name ascending.
        return getMembers(OrganizationDbHelper.getInstance(context).query("xinge_member", null, selectionStringBuilder.toString(),
                selectionArgs, null, null, "name_full_py asc "));
    }

    /**
     * Includes every invite state and sorts by gm.location descending before sorting by name.
     */
    private static String buildMemberSqlOrderByLocation(String whereKey, boolean isMember,
            String groupby, String groupid_combination) {
        return buildMemberJoinSql(whereKey, isMember, groupby, groupid_combination, true, "location");
    }

    /**
     * Includes every invite state and sorts by name only.
     */
    private static String buildGroupMemberSql(String whereKey, boolean isMember,
            String groupby, String groupid_combination) {
        return buildMemberJoinSql(whereKey, isMember, groupby, groupid_combination, true, null);
    }

    public static int deleteMemberBy1Selection(Context context, String selectionKey, String selectionArgs) {
        String[] tempSelection1 = { selectionKey };
        String[] tempSelection1Args = { selectionArgs };
        // Wraps the single key and value into one-element arrays for the general delete.
        return deleteMemberByTwoSelection(context, tempSelection1, tempSelection1Args);
    }

    /**
     * Keys are joined with AND, and keys beyond the second are ignored. The return value is
     * whatever the helper's delete reports.
     */
    public static int deleteMemberByTwoSelection(Context context, String[] selectionKey, String[] selectionArgs) {
        StringBuilder selectionStringBuilder = new StringBuilder();
        selectionStringBuilder.append(selectionKey[0]).append("=? ");
        if (selectionKey.length > 1) {
            selectionStringBuilder.append(" AND ").append(selectionKey[1]).append("=? ");
        }
        return OrganizationDbHelper.getInstance(context)
                .delete("xinge_member", selectionStringBuilder.toString(), selectionArgs);

    }

    /**
     * Get all members from the cursor and close it
     * @param cursor --the return value of Db
     * @return members in the list may belong to different orgs
     */
    public static List<OrgMember> getMembers(Cursor cursor) {

        // A null cursor yields this empty list, and the avatar lookup is skipped.
        List<OrgMember> memberlist = new ArrayList<OrgMember>();
        if (cursor != null) {
            // Column indices are resolved once, before the loop, and reused for every row.
            int fromUid_Index = cursor.getColumnIndex("fromuid");
            int inviteId_Index = cursor.getColumnIndex("inviteid");

            int mobile_Index = cursor.getColumnIndex("mobile");
            int name_Index = cursor.getColumnIndex("name");
            int name_py_Index = cursor.getColumnIndex("name_full_py");
            int orgId_Index = cursor.getColumnIndex("orgid");

            int uid_Index = cursor.getColumnIndex("uid");
            int mail_Index = cursor.getColumnIndex("email");
            int openMobile_Index = cursor.getColumnIndex("open_mobile");
            int position_Index = cursor.getColumnIndex("position");

            int u_sex_Index = cursor.getColumnIndex("udata_sex");
            int telphone_Index = cursor.getColumnIndex("telephone");
            int customData_Index = cursor.getColumnIndex("custom_data");
            int mid_Index = cursor.getColumnIndex("mid");

            int status_Index = cursor.getColumnIndex("status");
            int firstPy_Index = cursor.getColumnIndex("name_brief_py");
            int u_realName_Index = cursor.getColumnIndex("udata_realname");
            int realnamepy_Index = cursor.getColumnIndex("realname_full_py");

            int realNamefirstPy_Index = cursor.getColumnIndex("realname_brief_py");
            int org_Index = cursor.getColumnIndex("orgname");

            // location and grpid come only from the group-member join queries, and orgname only
            // from searchOrgMemberByName.
            int top_Index = cursor.getColumnIndex("location");
            int groupid_Index = cursor.getColumnIndex("grpid");

            try {
                while (cursor.moveToNext()) {
                    OrgMember member = new OrgMember();
                    // These three optional columns are read only when the cursor reports a
                    // positive index for them. The remaining columns are read unconditionally
                    // because every caller selects m.*.
                    if (org_Index > 0) {
                        member.setOrgname(cursor.getString(org_Index));
                    }
                    if (top_Index > 0) {
                        member.setTop(cursor.getInt(top_Index));
                    }
                    if (groupid_Index > 0) {
                        member.setGroupid(cursor.getInt(groupid_Index));
                    }
                    member.setFromUid(cursor.getInt(fromUid_Index));
                    member.setInviteId(cursor.getInt(inviteId_Index));

                    member.setMobile(cursor.getString(mobile_Index));
                    member.setName(cursor.getString(name_Index));
                    member.setPyName(cursor.getString(name_py_Index));
                    member.setOrgid(cursor.getInt(orgId_Index));

                    member.setUid(cursor.getInt(uid_Index));
                    member.setEmail(cursor.getString(mail_Index));
                    member.setOpen_mobile(cursor.getInt(openMobile_Index));
                    member.setPosition(cursor.getString(position_Index));

                    member.setSex(cursor.getInt(u_sex_Index));
                    member.setTelphone(cursor.getString(telphone_Index));
                    member.setCustom_data(cursor.getString(customData_Index));
                    member.setMid(cursor.getInt(mid_Index));
                    // The jid is derived from uid rather than read from the row. It is the key
                    // used for the avatar map below.
                    member.setJid(ImUtils.uid2jid(member.getUid()));

                    member.setStatus(cursor.getInt(status_Index));
                    member.setFirstPyName(cursor.getString(firstPy_Index));
                    member.setFirstPyName(cursor.getString(firstPy_Index));
                    member.setRealName(cursor.getString(u_realName_Index));

                    member.setRealNameFirstPyName(cursor.getString(realNamefirstPy_Index));
                    member.setRealNamePyName(cursor.getString(realnamepy_Index));

                    memberlist.add(member);
                }
            } finally {
                // The cursor is closed in finally even if reading a row throws, before the second
                // database is queried.
                DbUtils.closeCursor(cursor);
            }

            // look up avatars by jid; the same user may appear in different orgs, so the jid list may contain duplicates
            StringBuilder jidListStringBuilder = new StringBuilder();
            for (OrgMember member : memberlist) {
                // Each jid is single-quoted so the list can be spliced into an SQL in(...) clause.
                // Two members with jids j1 and j2 give "'j1','j2',".
                jidListStringBuilder.append("'" + member.getJid() + "',");
            }
            // The trailing comma is removed. With no members the string stays empty and the lookup
            // still runs. Any error there is caught inside queryAvatarByJidList, which then
            // returns an empty map.
            if (jidListStringBuilder.length() > 0) {
                jidListStringBuilder.deleteCharAt(jidListStringBuilder.lastIndexOf(","));
            }
            Map<String, String> jid_photoMap = queryAvatarByJidList(jidListStringBuilder.toString());
            for (OrgMember member : memberlist) {
                // Members without a matching profile row get a null picture, since HashMap.get
                // returns null for an absent key.
                member.setPicture(jid_photoMap.get(member.getJid()));
            }
        }
        return memberlist;

    }

    /**
     * Converts every member to ContentValues and hands the whole list to the helper in one call.
     */
    public static void insertMembers(Context context, List<OrgMember> members_list) {
        List<ContentValues> cv_list = new ArrayList<ContentValues>();
        for (int i = 0; i < members_list.size(); i++) {
            ContentValues cv = members_list.get(i).getContentValues();
            cv_list.add(cv);

        }
        OrganizationDbHelper.getInstance(context).insert("xinge_member", cv_list);

    }

    public static long insertSingleMember(Context context, OrgMember member) {
        // Returns the row id reported by the helper for this single insert.
        return OrganizationDbHelper.getInstance(context).insert("xinge_member", member.getContentValues());

    }

    /**
     * Returns the members of orgId whose orgid and uid also appear in the admin table, keeping
     * only rows whose inviteid is 0. The single bound argument fills the "a.orgid =?" placeholder.
     */
    public static List<OrgMember> queryAdminOrgid(Context context, int orgId) {
        SQLiteDatabase database = OrganizationDbHelper.getInstance(context).getWritableDatabase();
        String[] orgid_array = { String.valueOf(orgId) };
        StringBuilder SBuilder = new StringBuilder();
        SBuilder.append("select m.* from xinge_member m, xinge_admin a where a.")
                .append("orgid" + " =?" + " and " + "m." + "inviteid" + " =0 and a.")
                .append("orgid").append("=m.").append("orgid").append(" and a.")
                .append("uid").append("=m.").append("uid").append(" order by m." + "name_full_py" + " asc;");
        String SQL = SBuilder.toString();
        Cursor cursor = database.rawQuery(SQL, orgid_array);
        return getMembers(cursor);
    }

    /**
     * jidList is spliced in as SQL text, so it must already be a quoted, comma-separated list like
     * the one getMembers builds. It is read from the readable database of XingeConnectDb, not from
     * OrganizationDbHelper.
     */
    public static Map<String, String> queryAvatarByJidList(String jidList) {
        Cursor c = null;


        String jidListString = jidList;
        Logger.iForOrganization("jidListString = " + jidListString);
        Map<String, String> jid_picture = new HashMap<String, String>();
        try {
            c = XingeConnectDb.getReadableDB().rawQuery(
                    "select distinct jid, photoUrl from " + XingeConnectTable.UserProfile
                            + " where jid in(" + jidListString + ");", null);
            if (c != null) {
                while (c.moveToNext()) {
                    // If one jid has several distinct photo URLs, the last row read overwrites the
                    // earlier ones in the map.
                    jid_picture.put(c.getString(0), c.getString(1));
                }
            }
        } catch (Exception e) {
            // Failures are logged and swallowed. The map is returned with whatever was read before
            // the error.
            Logger.iForOrganization(e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return jid_picture;
    }

    public static List<OrgMember> queryBy1SelectionAnd(Context context,
            String selectionKey, String selectionArgs) {
        String[] selection = { selectionKey };
        String[] selectionArg = { selectionArgs };
        // Single key and value variant of the AND selection query.
        return queryByTwoSelectionAnd(context, selection, selectionArg);
    }

    /*
     * query members by selection using and
     */
    public static List<OrgMember> queryByTwoSelectionAnd(Context context, String[] selectionKey, String[] selectionArgs) {
        // operatorType 1 selects the AND separator in queryMembersBySelection.
        return queryMembersBySelection(context, selectionKey, selectionArgs, 1);
    }

    /*
     * query members by selection using or
     */
    public static List<OrgMember> queryByTwoSelectionOr(Context context, String[] selectionKey, String[] selectionArgs) {
        // Any value other than 1 selects OR. 2 is used here.
        return queryMembersBySelection(context, selectionKey, selectionArgs, 2);
    }

    /*
     * query members by groupid_combination
     */
    public static List<OrgMember> queryGMemberNoInvited(Context context,
            String grpId) {

        String groupby = "mobile";
        // No whereKey is given, so isMember is irrelevant. Grouping by mobile leaves one row per
        // mobile number, and only rows whose inviteid is 0 remain.
        String SQL = buildMemberSql(null, false, groupby, String.valueOf(grpId));
        SQLiteDatabase database = OrganizationDbHelper.getInstance(context).getWritableDatabase();
        Cursor cursor = database.rawQuery(SQL, null);
        return getMembers(cursor);

    }

    public static List<OrgMember> queryGMemberOrderByTop(Context context,
            String grpId) {

        String groupby = "mobile";
        // Every invite state is included, one row per mobile number, with rows sorted by
        // gm.location descending before name.
        String SQL = buildMemberSqlOrderByLocation(null, false, groupby, String.valueOf(grpId));
        SQLiteDatabase database = OrganizationDbHelper.getInstance(context).getWritableDatabase();
        Cursor cursor = database.rawQuery(SQL, null);
        return getMembers(cursor);

    }

    public static List<OrgMember> queryGroupMember(Context context,
            String grpId) {
        String groupby = "mobile";
        // Every invite state is included, one row per mobile number, sorted by name.
        String SQL = buildGroupMemberSql(null, false, groupby, String.valueOf(grpId));
        SQLiteDatabase database = OrganizationDbHelper.getInstance(context).getWritableDatabase();
        Cursor cursor = database.rawQuery(SQL, null);
        return getMembers(cursor);
    }

    // --------------get group members from certain group------------
    public static List<OrgMember> queryGroupMemberBySelection(Context context,
            String selectionKey, String selectionArgs, int grpId, boolean isMember, String groupby) {

        // concat the sql query
        List<OrgMember> list = new ArrayList<OrgMember>();
        // An empty or null key skips the query, logs a message and returns the empty list.
        if (Strings.isNullOrEmpty(selectionKey)) {
            Logger.iForOrganization("mobile should not be NULL !");
        } else {
            // One bound value fills the single "=?" or "!=?" placeholder that a non-empty
            // selectionKey adds.
            String[] selectionArg1 = { selectionArgs };
            String SQL = buildGroupMemberSql(selectionKey, isMember, groupby, String.valueOf(grpId));
            SQLiteDatabase database = OrganizationDbHelper.getInstance(context).getWritableDatabase();
            Cursor cursor = database.rawQuery(SQL, selectionArg1);
            list = getMembers(cursor);
        }
        return list;
    }

    public static OrgMember querySingleBy1SelectionAnd(Context context,
            String selectionKey, String selectionArgs) {
        String[] selection = { selectionKey };
        String[] selectionArg = { selectionArgs };
        List<OrgMember> list = queryByTwoSelectionAnd(context, selection, selectionArg);
        // When nothing matches, a new empty OrgMember is returned instead of null, so callers
        // cannot detect absence by a null check.
        return list.size() > 0 ? list.get(0) : new OrgMember();
    }

    // search by Name Only
    public static List<OrgMember> searchGroupMemberByName(Context context, String groupIds, String groupMemberName) {
        if (!Strings.isNullOrEmpty(groupMemberName)) {
            // Single quotes are stripped from the search text before it is used in the LIKE
            // pattern.
            groupMemberName = groupMemberName.replaceAll("'", "");
        }
        // The clause supplies its own join conditions on mid and inviteid, as queryMembersByWhere
        // requires. It has six LIKE placeholders, one for each name column.
        String whereKey1 = "gm.grpid in(" + groupIds + ") AND gm.mid=m.mid AND gm.inviteid=m.inviteid AND "
                + "(m.name_full_py LIKE ? OR "
                + "m.udata_realname LIKE ? OR "
                + "m.name_brief_py LIKE ? OR "
                + "m.realname_full_py LIKE ? OR "
                + "m.realname_brief_py LIKE ? OR "
                + "m.name LIKE ? ) ";
        // Wrapping the text in % makes this a substring match: "li" becomes "%li%". A null name,
        // by string concatenation, becomes "%null%".
        String namePattern = "%" + groupMemberName + "%";
        // Six copies of the pattern, one for each LIKE placeholder, in order.
        String[] nameArgs = { namePattern, namePattern, namePattern, namePattern, namePattern, namePattern };


        return queryMembersByWhere(context, nameArgs, whereKey1);

    }

    public static List<OrgMember> searchGroupMemberBySelection(Context context, String groupId_combination,
            String selectionKey, String selectionArgs) {
        if (!Strings.isNullOrEmpty(selectionArgs)) {
            selectionArgs = selectionArgs.replaceAll("'", "");
        }
        // selectionKey is spliced in as a column name of m. Only the search value is bound.
        String whereKey = "gm.grpid in( " + groupId_combination + ") AND gm.mid=m.mid AND gm.inviteid=m.inviteid AND "
                + "(m." + selectionKey + " LIKE ?  )";
        String[] likeArgs = { "%" + selectionArgs + "%" };

        return queryMembersByWhere(context, likeArgs, whereKey);

    }


    // search by Name Only
    public static List<OrgMember> searchOrgMemberByName(Context context, int orgId, String orgMemberName) {

        // concat the sql query
        String whereKey = orgId < 0 ? "" : "o.orgid= ? AND";
        // The bound arguments must follow placeholder order: the optional orgid first, then the
        // six name patterns.
        List<String> argList = new ArrayList<String>();
        // A negative orgId searches all organizations, so no orgid argument or placeholder is
        // added.
        if (orgId >= 0) {
            argList.add(String.valueOf(orgId));
        }

        if (!Strings.isNullOrEmpty(orgMemberName)) {
            orgMemberName = orgMemberName.replaceAll("'", "");
        }
        // Joining on orgid lets the organization's name be selected for each member.
        whereKey += " m.orgid=o.orgid AND "
                + "(m.name_full_py LIKE ? OR "
                + "m.udata_realname LIKE ? OR "
                + "m.name_brief_py LIKE ? OR "
                + "m.realname_full_py LIKE ? OR "
                + "m.realname_brief_py LIKE ? OR "
                + "m.name LIKE ? ) ";
        String namePattern = "%" + orgMemberName + "%";
        // Six patterns fill the six LIKE placeholders that follow the optional orgid.
        for (int i = 0; i < 6; i++) {
            argList.add(namePattern);
        }
        String[] selectionArgs = argList.toArray(new String[argList.size()]);
        StringBuilder SBuilder = new StringBuilder();
        // o.name is aliased to orgname so that getMembers sets each member's organization name.
        SBuilder.append("select m.*, o.name as orgname from  xinge_member m, xinge_organization o where ").append(whereKey)
                .append(" order by m.name_full_py asc; ");

        String SQL = SBuilder.toString();
        SQLiteDatabase database = OrganizationDbHelper.getInstance(context).getWritableDatabase();
        Cursor cursor = database.rawQuery(SQL, selectionArgs);
        return getMembers(cursor);
    }


    /**
     * selectionArray holds column names and must have at least one entry, because element 0 is
     * read unconditionally. For example, orgId 7, columns {"name","mobile"} and searchKey "13"
     * bind {"7","%13%","%13%"} to "orgid= ? AND ( name LIKE ?   OR mobile LIKE ?   )".
     */
    public static List<OrgMember> searchOrgMemberBySelection(Context context, int orgId, String searchKey, String[] selectionArray) {

        if (!Strings.isNullOrEmpty(searchKey)) {
            searchKey = searchKey.replaceAll("'", "");
        }
        // concat the sql query
        String whereKey = orgId < 0 ? "" : "orgid= ? AND";
        String[] selectionArgs;
        int selection_start_index = 0;
        // The argument array has one slot per column, plus one leading slot for orgid when orgId
        // is non-negative.
        if (orgId < 0) {
            selectionArgs = new String[selectionArray.length];
        } else {
            selectionArgs = new String[selectionArray.length + 1];
            selection_start_index = 1;
            selectionArgs[0] = String.valueOf(orgId);
        }

        StringBuilder searchOrgTemBuilder = new StringBuilder();
        searchOrgTemBuilder.append(selectionArray[0] + " LIKE ? "
                + " ");
        // Every column gets the same pattern. OR is added before every column after the first.
        for (int i = 0; i < selectionArray.length; i++) {
            selectionArgs[i + selection_start_index] = "%" + searchKey + "%";
            if (i > 0) {
                searchOrgTemBuilder.append(" OR " + selectionArray[i] + " LIKE ? "
                        + " ");
            }
        }

        whereKey += " ( " + searchOrgTemBuilder.toString() + " )";

        StringBuilder SBuilder = new StringBuilder();
        // Grouping by uid leaves one row per uid across all matching member rows. Because there is
        // no group-member join, location and grpid are absent.
        SBuilder.append("select * from  ").append("xinge_member").append(" where ").append(whereKey)
                .append(" group by ").append("uid")
                .append(" order by ").append("name_full_py" + " asc; ");

        String SQL = SBuilder.toString();
        Logger.iForOrganization("Z_R seachsql=" + SQL);
        SQLiteDatabase database = OrganizationDbHelper.getInstance(context).getWritableDatabase();
        Cursor cursor = database.rawQuery(SQL, selectionArgs);
        return getMembers(cursor);
    }

    public static long updateMemberBySelection(Context context, String selectionKey, String[] selectionArgs, ContentValues cv) {
        // Only one equality is built, so selectionArgs should hold exactly one value. The count
        // returned by the helper is widened to long.
        String whereKey = selectionKey + " = ? ";
        return OrganizationDbHelper.getInstance(context).update("xinge_member", cv, whereKey, selectionArgs);
    }
}
