/*
 * Reads and writes organization members in the xinge_member table through OrganizationDbHelper's
 * shared instance. Simple calls build "column=?" clauses, while group, organization and admin
 * lookups build raw SQL joins against xinge_group_member, xinge_organization or xinge_admin. Every
 * read ends in getMembers, which turns the cursor into OrgMember objects, closes it, and then
 * makes one more query against XingeConnectDb's user profile table to attach each member's photo
 * URL by jid. Search text has single quotes removed and is bound as a "%text%" LIKE argument.
 * Results are ordered by name_full_py ascending.
 */
package com.ixlerix.xinge.organization.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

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

public class MemberDataProvider {

    /**
     * Passed to queryByTwoSelec to join its two column terms with AND, while TPYE_OR below joins
     * them with OR.
     */
    private static final int TPYE_AND = 1;

    private static final int TPYE_OR = 2;

    /**
     * Builds one ContentValues per member and writes them all in a single batch insert call.
     */
    public static void insertMembers(Context context, List<OrgMember> members) {
        List<ContentValues> values = new ArrayList<ContentValues>();
        for (int i = 0; i < members.size(); i++) {
            values.add(members.get(i).getContentValues());
        }
        OrganizationDbHelper.getInstance(context).insert("xinge_member", values);
    }

    public static long insertSingleMember(Context context, OrgMember member) {
        return OrganizationDbHelper.getInstance(context).insert("xinge_member", member.getContentValues());
    }

    /**
     * Matches on one column only, so selectionArgs must hold exactly one value. For example, "uid"
     * with {"42"} gives "uid = ? ".
     */
    public static long updateMemberBySelection(Context context, String selectionRow, String[] selectionArgs,
            ContentValues contentValues) {
        StringBuilder selectionBuilder = new StringBuilder();
        String selection = "";
        selectionBuilder.append(selectionRow).append(" = ? ");
        selection = selectionBuilder.toString();
        return OrganizationDbHelper.getInstance(context).update("xinge_member", contentValues,
                selection, selectionArgs);
    }

    /**
     * Only the first one or two column names are used, and selectionArgs must match that count.
     * For example, {"mid","orgid"} gives "mid=?  AND orgid=? ".
     */
    public static int deleteMemberByTwoSelection(Context context, String[] selectionRow,
            String[] selectionArgs) {
        StringBuilder selection = new StringBuilder();
        selection.append(selectionRow[0]).append("=? ");
        if (selectionRow.length > 1) {
            selection.append(" AND ").append(selectionRow[1]).append("=? ");
        }
        return OrganizationDbHelper.getInstance(context).delete("xinge_member",
                selection.toString(), selectionArgs);
    }

    public static int deleteMemberBy1Selection(Context context, String selectionRow,
            String selectionArgs) {
        return deleteMemberByTwoSelection(context, new String[] {
            selectionRow
        }, new String[] {
            selectionArgs
        });
    }

    /**
     * Returns a new empty OrgMember rather than null when nothing matches, so callers must check
     * its fields to tell "not found".
     */
    public static OrgMember querySingleBy1SelectionAnd(Context context, String selectionRow,
            String values) {
        List<OrgMember> members = queryByTwoSelectionAnd(context, new String[] {
            selectionRow
        }, new String[] {
            values
        });
        return members.size() > 0 ? members.get(0) : new OrgMember();
    }

    public static List<OrgMember> queryBy1SelectionAnd(Context context, String selectionRow,
            String values) {

        return queryByTwoSelectionAnd(context, new String[] {
            selectionRow
        }, new String[] {
            values
        });
    }

    public static List<OrgMember> queryByTwoSelectionAnd(Context context, String[] selectionRow,
            String[] selectionArgs) {
        return queryByTwoSelec(context, selectionRow, selectionArgs, TPYE_AND);
    }

    public static List<OrgMember> queryByTwoSelectionOr(Context context, String[] selectionRow,
            String[] selectionArgs) {
        return queryByTwoSelec(context, selectionRow, selectionArgs, TPYE_OR);
    }

    /**
     * Example: {"orgid","mobile"} with TPYE_OR gives "orgid=?  OR mobile=? ". Entries past the
     * second column are ignored.
     */
    private static List<OrgMember> queryByTwoSelec(Context context, String[] selectionRow,
            String[] selectionArgs, int type) {
        String relation = type == TPYE_AND ? " AND " : " OR ";
        StringBuilder selection = new StringBuilder();
        selection.append(selectionRow[0]).append("=? ");
        if (selectionRow.length > 1) {
            selection.append(relation).append(selectionRow[1]).append("=? ");
        }
        Cursor cursor = OrganizationDbHelper.getInstance(context).query("xinge_member", null,
                selection.toString(), selectionArgs, null, null, "name_full_py asc ");
        return getMembers(cursor);
    }

    /**
     * selection is a column of m compared with arg by = when equal is true and != otherwise.
     * groupRows names the m column to group by. An empty selection logs and returns an empty list
     * without querying.
     */
    public static List<OrgMember> queryGroupMemberBySelection(Context context,
            String selection, String arg, int grouId, boolean equal, String groupRows) {
        List<OrgMember> results = new ArrayList<OrgMember>();
        if (Strings.isNullOrEmpty(selection)) {
            Logger.iForOrganization("mobile should not be NULL !");
        } else {
            String[] agrs = new String[] {
                arg
            };
            Cursor cursor = OrganizationDbHelper.getInstance(context).getWritableDatabase().rawQuery(
                    getAllGroupMember(selection, equal, groupRows, String.valueOf(grouId)), agrs);
            results = getMembers(cursor);
        }
        return results;
    }

    /**
     * No column filter and no bound arguments. Grouping by mobile leaves one row per mobile number
     * across the listed groups.
     */
    public static List<OrgMember> queryGroupMember(Context context, String groupid) {
        Cursor cursor = OrganizationDbHelper.getInstance(context).getWritableDatabase().rawQuery(
                getAllGroupMember(null, false, "mobile", String.valueOf(groupid)),
                null);
        return getMembers(cursor);
    }

    /**
     * Same as queryGroupMember, but only rows with inviteid 0 are kept.
     */
    public static List<OrgMember> queryGMemberNoInvited(Context context, String groupid) {
        Cursor cursor = OrganizationDbHelper.getInstance(context).getWritableDatabase().rawQuery(
                getGMemberNoInvited(null, false, "mobile", String.valueOf(groupid)),
                null);
        return getMembers(cursor);
    }

    /**
     * Rows are sorted by the group's location value first, largest first, and then by name.
     */
    public static List<OrgMember> queryGMemberOrderByTop(Context context, String groupid) {
        Cursor cursor = OrganizationDbHelper
                .getInstance(context)
                .getWritableDatabase()
                .rawQuery(
                        getAllGMemberOrderByTop(null, false, "mobile",
                                String.valueOf(groupid)), null);
        return getMembers(cursor);
    }

    private static String getGMemberNoInvited(String selection, boolean equal,
            String groupRow, String groupids) {

        return getAllOrNotGroupMemberSql(selection, equal, groupRow, groupids, false, null);
    }

    private static String getAllGMemberOrderByTop(String selection, boolean equal,
            String groupRow, String groupids) {

        return getAllOrNotGroupMemberSql(selection, equal, groupRow, groupids, true,
                "location");
    }

    private static String getAllGroupMember(String selection, boolean equal,
            String groupRow, String groupids) {
        return getAllOrNotGroupMemberSql(selection, equal, groupRow, groupids, true, null);
    }

    /**
     * @param isAll
     *            is all member or not contains invited member 
     * @param orderRow
     *            order by the row,only use to order by the top order
     */
    private static String getAllOrNotGroupMemberSql(String selection, boolean equal,
            String groupRow, String groupids, boolean isAll, String orderRow) {
        // Each optional piece is either empty or a complete fragment with its own leading space,
        // so they can be joined in a fixed order. Example: selection null, groupRow "mobile",
        // groupids "5", isAll true, orderRow "location" gives "... where m.mid=gm.mid and
        // m.orgid=gm.orgid and m.inviteid=gm.inviteid and gm.grpid in(5) group by m.mobile order
        // by  gm.location desc, m.name_full_py asc;".
        String invitedId = isAll ? "" : " and m.inviteid=0";
        String relation = equal ? "=?" : "!=?";
        String grouprow = Strings.isNullOrEmpty(groupRow) ? "" : " group by m." + groupRow;
        String tempSelec = Strings.isNullOrEmpty(selection) ? "" : " and m." + selection + relation;
        String s = Strings.isNullOrEmpty(orderRow) ? "" : " gm." + orderRow + " desc,";
        StringBuilder sql = new StringBuilder();
        // location and grpid are aliased so getMembers finds them by those names. groupids is
        // pasted inside in(...), so it may be a comma-separated list. The only ? placeholder comes
        // from tempSelec.
        sql.append("select m.*,")
                .append("gm.location as ").append("location")
                .append(" ,")
                .append("gm.grpid as ")
                .append("grpid").append(" ")
                .append("from ").append("xinge_member")
                .append(" m, ")
                .append("xinge_group_member")
                .append(" gm ")
                .append(" where ").append("m.mid").append("=")
                .append("gm.mid")
                .append(" and ").append("m.orgid").append("=")
                .append("gm.orgid")
                .append(" and ").append("m.inviteid").append("=")
                .append("gm.inviteid")
                .append(invitedId).append(tempSelec)
                .append(" and ").append("gm.grpid")
                .append(" in(" + groupids + ")")
                .append(grouprow)
                .append(" order by ").append(s).append(" m.name_full_py")
                .append(" asc;");
        return sql.toString();
    }

    /**
     * A negative orgId drops the organization filter and searches all organizations. args must
     * follow the placeholder order: the optional orgid first, then six copies of the pattern. For
     * example, orgId 3 and "li" give {"3","%li%" ×6}.
     */
    public static List<OrgMember> searchOrgMemberByName(Context context, int orgId, String searchText) {

        String s = orgId < 0 ? "" : "o.orgid= ? AND";
        List<String> args = new ArrayList<String>();
        if (orgId >= 0) {
            args.add(String.valueOf(orgId));
        }
        if (!Strings.isNullOrEmpty(searchText)) {
            searchText = searchText.replaceAll("'", "");
        }
        String pattern = "%" + searchText + "%";
        for (int i = 0; i < 6; i++) {
            args.add(pattern);
        }
        String[] selectionArgs = args.toArray(new String[args.size()]);
        String selection = s + " m.orgid=o.orgid AND "
                + "(m.name_full_py LIKE ? OR "
                + "m.udata_realname LIKE ? OR "
                + "m.name_brief_py LIKE ? OR "
                + "m.realname_full_py LIKE ? OR "
                + "m.realname_brief_py LIKE ? OR "
                + "m.name LIKE ? ) ";

        StringBuilder sql = new StringBuilder();
        // Joining xinge_organization adds the orgname column, which getMembers reads into each
        // member.
        sql.append("select m.*, o.name as orgname from  ")
                .append("xinge_member m, xinge_organization o where " + selection)
                .append(" order by m.name_full_py asc; ");

        Cursor cursor = OrganizationDbHelper.getInstance(context).getWritableDatabase().rawQuery(sql.toString(), selectionArgs);
        return getMembers(cursor);
    }

    /**
     * Every column in selections is matched with LIKE and the terms are ORed, so selections needs
     * at least one entry.
     */
    public static List<OrgMember> searchOrgMemberBySelection(Context context, int orgId, String searchText, String[] selections) {
        if (!Strings.isNullOrEmpty(searchText)) {
            searchText = searchText.replaceAll("'", "");
        }
        String tempSelc = orgId < 0 ? "" : "orgid= ? AND";
        int offset = orgId < 0 ? 0 : 1;
        String[] selectionArgs = new String[selections.length + offset];
        // When orgId is negative the offset is 0, so the loop below overwrites this slot with the
        // pattern. Example: orgId 2 and {"name","mobile"} give "orgid= ? AND ( name LIKE ?   OR
        // mobile LIKE ?   )" with args {"2","%x%","%x%"}.
        selectionArgs[0] = String.valueOf(orgId);

        StringBuilder tempSelection = new StringBuilder();
        tempSelection.append(selections[0] + " LIKE ?  ");
        for (int i = 0; i < selections.length; i++) {
            selectionArgs[i + offset] = "%" + searchText + "%";
            if (i > 0) {
                tempSelection.append(" OR " + selections[i] + " LIKE ?  ");
            }
        }
        String selection = tempSelc + " ( " + tempSelection.toString() + " )";
        StringBuilder sql = new StringBuilder();
        // Grouping by uid returns one row per user even if several rows share that uid.
        sql.append("select * from  ")
                .append("xinge_member where " + selection).append(" group by uid")
                .append(" order by name_full_py asc; ");
        Logger.iForOrganization("Z_R seachsql=" + sql.toString());

        Cursor cursor = OrganizationDbHelper.getInstance(context).getWritableDatabase().rawQuery(sql.toString(), selectionArgs);
        return getMembers(cursor);
    }

    public static List<OrgMember> searchGroupMemberByName(Context context, String groupId, String searchText) {
        if (!Strings.isNullOrEmpty(searchText)) {
            searchText = searchText.replaceAll("'", "");
        }
        List<String> args = new ArrayList<String>();
        // The group id placeholders come first in the SQL, so their arguments are added before the
        // six patterns.
        String groupPlaceholders = addGroupIdArgs(groupId, args);
        String pattern = "%" + searchText + "%";
        for (int i = 0; i < 6; i++) {
            args.add(pattern);
        }
        String selection = "gm.grpid in(" + groupPlaceholders + ")" + " AND "
                + "gm.mid=m.mid AND "
                + "gm.inviteid=m.inviteid AND "
                + "(m.name_full_py LIKE ? OR "
                + "m.udata_realname LIKE ? OR "
                + "m.name_brief_py LIKE ? OR "
                + "m.realname_full_py LIKE ? OR "
                + "m.realname_brief_py LIKE ? OR "
                + "m.name LIKE ? ) ";
        return searchGroupMember(context, args.toArray(new String[args.size()]), selection);
    }

    /**
     * Splits a comma-separated id string into one bound argument per id and returns the matching
     * placeholders. For example, "3, 7" gives "?,?" and adds "3" and "7". A single id gives "?".
     */
    private static String addGroupIdArgs(String groupIds, List<String> args) {
        StringBuilder placeholders = new StringBuilder();
        for (String id : String.valueOf(groupIds).split(",")) {
            if (placeholders.length() > 0) {
                placeholders.append(",");
            }
            placeholders.append("?");
            args.add(id.trim());
        }
        return placeholders.toString();
    }

    public static List<OrgMember> searchGroupMemberBySelection(Context context, String groupId, String selectionRow, String searchText) {
        List<String> args = new ArrayList<String>();
        String groupPlaceholders = addGroupIdArgs(groupId, args);
        // Only one LIKE term follows the group ids, so exactly one pattern argument is added after
        // them.
        args.add("%" + (!Strings.isNullOrEmpty(searchText) ? searchText.replaceAll("'", "") : searchText) + "%");
        String selection = "gm.grpid in( " + groupPlaceholders + ")" + " AND "
                + "gm.mid=m.mid AND "
                + "gm.inviteid=m.inviteid AND "
                + "(m." + selectionRow + " LIKE ?  )";
        return searchGroupMember(context, args.toArray(new String[args.size()]), selection);
    }

    private static List<OrgMember> searchGroupMember(Context context, String[] selectionArgs, String selection) {
        StringBuilder sql = new StringBuilder();
        // Grouping by m.mid, m.inviteid returns one row per member, however many of the groups
        // hold it.
        sql.append("select m.* from  ")
                .append("xinge_member m, xinge_group_member gm where " + selection)
                .append(" group by m.mid, m.inviteid").append(" order by m.name_full_py asc; ");
        Logger.iForOrganization("Z_R seach member sql=" + sql.toString());

        Cursor cursor = OrganizationDbHelper.getInstance(context).getWritableDatabase().rawQuery(sql.toString(), selectionArgs);
        return getMembers(cursor);
    }

    /**
     * A null cursor gives an empty list. Column indexes are looked up once, before the loop over
     * rows.
     */
    public static List<OrgMember> getMembers(Cursor cursor) {
        List<OrgMember> members = new ArrayList<OrgMember>();
        if (cursor != null) {
            int fromIdIndex = cursor.getColumnIndex("fromuid");
            int invitedIdIndex = cursor.getColumnIndex("inviteid");
            int mobileIndex = cursor.getColumnIndex("mobile");
            int nameIndex = cursor.getColumnIndex("name");
            int pinyinIndex = cursor.getColumnIndex("name_full_py");
            int orgidIndex = cursor.getColumnIndex("orgid");

            int toidIndex = cursor.getColumnIndex("uid");
            int emailIndex = cursor.getColumnIndex("email");
            int openMobileIndex = cursor.getColumnIndex("open_mobile");
            int positionIndex = cursor.getColumnIndex("position");
            int sexIndex = cursor.getColumnIndex("udata_sex");
            int telephoneIndex = cursor.getColumnIndex("telephone");
            int customdataIndex = cursor.getColumnIndex("custom_data");
            int midIndex = cursor.getColumnIndex("mid");
            int statusIndex = cursor.getColumnIndex("status");
            int firstNameIndex = cursor.getColumnIndex("name_brief_py");
            int realNameIndex = cursor.getColumnIndex("udata_realname");
            int realNamePyIndex = cursor.getColumnIndex("realname_full_py");
            int realNameFirstPyIndex = cursor.getColumnIndex("realname_brief_py");

            int orgNameIndex = cursor.getColumnIndex("orgname");
            int topIndex = cursor.getColumnIndex("location");
            int groupIdIndex = cursor.getColumnIndex("grpid");
            while (cursor.moveToNext()) {
                OrgMember member = new OrgMember();
                // orgname, location and grpid exist only in some of the joins above.
                // getColumnIndex gives -1 when a column is missing, so they are read only when
                // found.
                if (orgNameIndex > 0) {
                    member.setOrgname(cursor.getString(orgNameIndex));
                }
                if (topIndex > 0) {
                    member.setTop(cursor.getInt(topIndex));
                }

                if (groupIdIndex > 0) {
                    member.setGroupid(cursor.getInt(groupIdIndex));
                }

                // These columns come from m.* and are read without checks, so each query passed in
                // must select them.
                member.setFromUid(cursor.getInt(fromIdIndex));
                member.setInviteId(cursor.getInt(invitedIdIndex));
                member.setMobile(cursor.getString(mobileIndex));
                member.setName(cursor.getString(nameIndex));
                member.setPyName(cursor.getString(pinyinIndex));
                member.setOrgid(cursor.getInt(orgidIndex));

                member.setUid(cursor.getInt(toidIndex));
                member.setEmail(cursor.getString(emailIndex));
                member.setOpen_mobile(cursor.getInt(openMobileIndex));
                member.setPosition(cursor.getString(positionIndex));
                member.setSex(cursor.getInt(sexIndex));
                member.setTelphone(cursor.getString(telephoneIndex));
                member.setCustom_data(cursor.getString(customdataIndex));
                member.setMid(cursor.getInt(midIndex));
                // The jid is built from the uid and later serves as the key for the avatar lookup.
                member.setJid(ImUtils.uid2jid(member.getUid()));
                member.setStatus(cursor.getInt(statusIndex));
                member.setFirstPyName(cursor.getString(firstNameIndex));
                member.setFirstPyName(cursor.getString(firstNameIndex));
                member.setRealName(cursor.getString(realNameIndex));
                member.setRealNameFirstPyName(cursor.getString(realNameFirstPyIndex));
                member.setRealNamePyName(cursor.getString(realNamePyIndex));
                members.add(member);
            }
            // The cursor is closed before the avatar query runs.
            DbUtils.closeCursor(cursor);

            // Load avatar urls for all members in one query
            StringBuilder jids = new StringBuilder();
            // Builds a quoted list such as 'a','b', because queryAvatarByJidList pastes the text
            // straight into in(...).
            for (OrgMember temp : members) {
                jids.append("'").append(temp.getJid()).append("',");
            }
            if (jids.length() > 0) {
                jids.deleteCharAt(jids.lastIndexOf(","));
            }
            Map<String, String> urls = queryAvatarByJidList(jids.toString());
            for (OrgMember mem : members) {
                // A member with no profile row gets a null picture, since Map.get returns null for
                // a missing jid.
                mem.setPicture(urls.get(mem.getJid()));
            }
        }
        return members;
    }

    /**
     * jidListString must already be a quoted, comma-separated list. Any exception is logged and
     * the pairs read up to that point are returned. The cursor is closed in finally.
     */
    public static Map<String, String> queryAvatarByJidList(String jidListString) {
        Logger.iForOrganization("jidListString = " + jidListString);
        Cursor cursor = null;
        Map<String, String> jidPicMap = new HashMap<String, String>();
        try {
            cursor = XingeConnectDb.getReadableDB().rawQuery(
                    "select distinct jid, photoUrl from " + XingeConnectTable.UserProfile
                            + " where jid in(" + jidListString + ");",
                    null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String jid = cursor.getString(0);
                    String pic = cursor.getString(1);
                    // If one jid has several distinct photoUrl rows, the last one read replaces
                    // the earlier ones in the map.
                    jidPicMap.put(jid, pic);
                }
            }
        } catch (Exception e) {
            Logger.iForOrganization(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return jidPicMap;
    }

    /**
     * Returns the members of orgId that xinge_admin lists by uid for that organization, keeping
     * only rows with inviteid 0.
     */
    public static List<OrgMember> queryAdminOrgid(Context context, int orgId) {
        String[] selectionArgs = new String[] {
            String.valueOf(orgId)
        };

        Cursor cursor = OrganizationDbHelper
                .getInstance(context)
                .getWritableDatabase()
                .rawQuery(
                        "select m.* "
                                + "from xinge_member m, "
                                + "xinge_admin a where a.orgid =? and m.inviteid"
                                + " =0 and a.orgid=m.orgid"
                                + " and a.uid=m.uid"
                                + " order by m.name_full_py"
                                + " asc;",
                        selectionArgs);

        return getMembers(cursor);
    }
}
