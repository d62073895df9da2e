/*
 * Reads and writes organization groups in the xinge_group table through OrgDataBaseHelper and
 * turns rows into OrgGroup objects. Most lookups funnel into queryGroupsByTwoSelection, which
 * builds one or two equality filters. The others use raw SQL joins with xinge_group_member and
 * xinge_member to find the groups that a member, an invitation or a mobile number belongs to.
 * Every query path ends in cursor2Group, which reads all group columns and closes the cursor.
 * Updates go through updateGroupBySelection keyed on grpid. A group's pid holds its parent's
 * grpid, and pid 0 rows are what queryRootGroup selects.
 */
package com.ixlerix.xinge.db.dbmanager;

import com.ixlerix.xinge.organization.db.OrgDataBaseHelper;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.xinge.organization.db.OrgDataBaseHelper;
import com.ixlerix.xinge.db.dbcolumns.GroupColumns;
import com.ixlerix.xinge.db.dbcolumns.GroupMemberColumns;
import com.ixlerix.xinge.db.dbcolumns.OrgMemberColumns;
import com.ixlerix.xinge.model.OrgGroup;

import java.util.ArrayList;
import java.util.List;

public class GroupCursorManager {
    
    /**
     * Created on the first getInstance call; many methods are static and do not need it.
     */
    private static GroupCursorManager mManager;
    
    
    private GroupCursorManager(){
        
    }
    
    public static GroupCursorManager getInstance(){
        if(mManager==null){
            mManager=new GroupCursorManager();
        }
        return mManager;
    }
    
    
    /**
     * Inserts one group row and returns the helper's insert result.
     */
    public static long insertGroup(Context context, ContentValues contentValues) {
        return OrgDataBaseHelper.getInstance(context).insert("xinge_group",
                contentValues);
    }
    
    
    /**
     * Single-filter wrapper that puts the column and value into one-element arrays. Like
     * querySingleGroupByTwoSelection, it throws when no row matches.
     */
    public static OrgGroup querySingleGroupBy1Selection(Context context,String selectionRow,String values){
        return querySingleGroupByTwoSelection(context, new String[]{selectionRow}, new String[]{values});
    }
    
    /**
     * Single-filter list form; returns an empty list when nothing matches.
     */
    public static List<OrgGroup> queryGroupsBy1Selection(Context context,String selectionRow,String values){
        return queryGroupsByTwoSelection(context, new String[]{selectionRow}, new String[]{values});
    }
    /**
     * Returns the first row of queryGroupsByTwoSelection. When nothing matches, get(0) on the
     * empty list throws IndexOutOfBoundsException, so it suits only rows known to exist.
     */
    public static OrgGroup querySingleGroupByTwoSelection(Context context, String[] selectionRow,
            String[] selectionArgs) {
        return queryGroupsByTwoSelection(context, selectionRow, selectionArgs).get(0);
    }
    
    /**
     * Builds col=? for the first column and AND col=? for a second one; entries past index 1 are
     * ignored. selectionArgs must supply one value per placeholder. For example, ORG_ID and
     * PARENT_ID with args 5 and 0 select orgid=5 and pid=0.
     */
    public static List<OrgGroup> queryGroupsByTwoSelection(Context context, String[] selectionRow,
            String[] selectionArgs) {
        StringBuilder selection = new StringBuilder();
        selection.append(selectionRow[0]).append("=? ");
        if (selectionRow.length > 1) {
            selection.append(" AND ").append(selectionRow[1]).append("=? ");
        }
        // Pinned groups come first (top desc), then those with higher location, then alphabetical
        // by full pinyin.
        Cursor mCursor = OrgDataBaseHelper.getInstance(context).query(
                "xinge_group", null, selection.toString(), selectionArgs,
                null, null, GroupColumns.TOP + " desc ,"+ GroupColumns.LOCATION + " desc ," + GroupColumns.NAME_FULL_PY + " asc");
        
        return cursor2Group(mCursor);
    }
    
    /**
     * Returns the children of pid within one organization.
     */
    public static List<OrgGroup> queryGroupsByPid(Context context, int orgid, int pid) {
        String[] selectionArgs = new String[] {
                String.valueOf(orgid), String.valueOf(pid)
        };
        return queryGroupsByTwoSelection(context, new String[] {
                GroupColumns.ORG_ID, GroupColumns.PARENT_ID
        }, selectionArgs);
    }
    
    /**
     * Returns all groups of one organization, root included, in the top, location and pinyin
     * order.
     */
    public List<OrgGroup> queryGroupsByOrgid(Context context, int orgid) {
        return queryGroupsBy1Selection(context, GroupColumns.ORG_ID, String.valueOf(orgid));
    }

    /**
     * Returns every group row of all organizations, with no sort order.
     */
    public List<OrgGroup> queryGroups(Context context) {
        Cursor mCursor;
        List<OrgGroup> groups;
        mCursor = OrgDataBaseHelper.getInstance(context).query(
                "xinge_group", null, null, null, null, null, null);
        groups = cursor2Group(mCursor);
        closeCursor(mCursor);
        return groups;
    }
    
    /**
     * Returns all rows with this grpid as a list, which is empty when none match.
     */
    public List<OrgGroup> queryGroupById(Context context, int grpid) {
        return queryGroupsBy1Selection(context, GroupColumns.GROUP_ID, String.valueOf(grpid));
    }
    
    /**
     * Returns all groups of an organization except pid 0 rows, ordered only by pinyin rather than
     * the top and location order used elsewhere.
     */
    public List<OrgGroup> queryGroupsByOid(Context context, int orgid) {
        String[] selectionArgs = {
            String.valueOf(orgid)
        };
        StringBuilder selection = new StringBuilder();
        selection.append(GroupColumns.ORG_ID).append("=? ");
        selection.append(" AND ").append(GroupColumns.PARENT_ID).append("!=0 ");
        Cursor mCursor = OrgDataBaseHelper.getInstance(context).query(
                "xinge_group", null, selection.toString(), selectionArgs,
                null, null, GroupColumns.NAME_FULL_PY + " asc ");
        return cursor2Group(mCursor);
    }
    
    /**
     * Returns direct children, the rows whose pid equals grpid.
     */
    public List<OrgGroup> queryChildGroupsById(Context context, int grpid) {
        return queryGroupsBy1Selection(context,GroupColumns.PARENT_ID, String.valueOf(grpid));
    }
    
    /**
     * Returns pid 0 groups across all organizations.
     */
    public List<OrgGroup> queryRootGroup(Context context){
        return queryGroupsBy1Selection(context,GroupColumns.PARENT_ID,String.valueOf(0));
    }
    
    /**
     * Returns the first group with this orgid and pid 0. It throws when the organization has no
     * such row.
     */
    public OrgGroup queryRootGroupIdByOrgId(Context context, int orgid) {
        String[] selectionArgs = new String[] {
                String.valueOf(orgid), String.valueOf(0)
        };
        return querySingleGroupByTwoSelection(context, new String[] {
                GroupColumns.ORG_ID, GroupColumns.PARENT_ID
        }, selectionArgs);
    }
    
    /**
     * Joins each group with its membership rows and applies the caller's selection, which must
     * refer to alias m or g and use ? for selectionArgs. Grouping by g.grpid collapses several
     * matching member rows into one group row. There is no ORDER BY, so SQLite decides the row
     * order.
     */
    private List<OrgGroup> queryByMemberInfo(Context context, String selection,
            String[] selectionArgs) {
        Cursor mCursor;
        List<OrgGroup> groups;
        StringBuilder sql = new StringBuilder();
        sql.append(" select g.* from ").append("xinge_group").append(" g , ")
                .append("xinge_group_member").append(" m ")
                .append(" where ").append("g.").append(GroupColumns.GROUP_ID).append(" = ")
                .append("m.").append(GroupMemberColumns.GROUP_ID).append(" and ").append(selection)
                .append(" group by g.").append(GroupColumns.GROUP_ID);
        mCursor = OrgDataBaseHelper.getInstance(context).getReadableDatabase()
                .rawQuery(sql.toString(), selectionArgs);
        groups = cursor2Group(mCursor);
        return groups;
    }
    
    /**
     * Returns the groups of member memberid in organization orgid; the argument order matches the
     * placeholders, orgid then mid.
     */
    public List<OrgGroup> queryByMemberId(Context context, int memberid, int orgid) {
        List<OrgGroup> groups;
        String selection = "m." + GroupMemberColumns.ORG_ID + " =? and m."
                + GroupMemberColumns.MEMBER_ID + " =? ";
        String[] selectionArgs = new String[] {
                String.valueOf(orgid), String.valueOf(memberid)
        };
        groups = queryByMemberInfo(context, selection, selectionArgs);
        return groups;
    }
    
    /**
     * Same join, keyed on the invitation id instead of the member id.
     */
    public List<OrgGroup> queryByInvitedId(Context context, int invite, int orgid) {
        String selection = "m." + GroupMemberColumns.ORG_ID + " =? and m."
                + GroupMemberColumns.INVITE_ID + " =? ";
        String[] selectionArgs = new String[] {
                String.valueOf(orgid), String.valueOf(invite)
        };
        return queryByMemberInfo(context, selection, selectionArgs);
    }
    
    /**
     * Returns the first group whose pid equals grpid within orgid. When there is none it returns a
     * new empty OrgGroup, so the result is never null.
     */
    public OrgGroup queryParentGroup(Context context, int orgid, int grpid) {
        List<OrgGroup> pGroups;
        OrgGroup group = new OrgGroup();
        pGroups = queryGroupsByPid(context, orgid, grpid);
        if (pGroups.size() > 0) {
            group = pGroups.get(0);
        }
        return group;
    }
    
    /**
     * Deletes every group of the organization whose id is passed as _id.
     */
    public void deleteGroupByOrgId(Context context, int _id) {
        String whereClause = GroupColumns.ORG_ID + "=?";
        String[] whereArgs = {
            String.valueOf(_id)
        };
        OrgDataBaseHelper.getInstance(context).delete("xinge_group",
                whereClause, whereArgs);
    }
    
    /**
     * Also rewrites name_full_py from the new name with PinyinUtil.cn2Spell, so pinyin search and
     * sorting follow the rename. Returns the number of rows changed.
     */
    public int updateNameByGroupId(Context context, int grpid, String name) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(GroupColumns.NAME, name);
        contentValues.put(GroupColumns.NAME_FULL_PY, PinyinUtil.cn2Spell(name));
        
        return updateGroupBySelection(context, grpid, contentValues);
    }
    
    /**
     * Writes only the location of the row with group.getId(); other fields of group are not saved.
     */
    public static int updateLocation(Context context, OrgGroup group) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(GroupColumns.LOCATION, group.getLocation());
        return updateGroupBySelection(context, group.getId(), contentValues);
    }
    
    /**
     * Applies contentValues to rows with this grpid and returns the number updated, which is 0 for
     * an unknown id.
     */
    public static int updateGroupBySelection(Context context, int grpid,
            ContentValues contentValues) {
        String[] whereArgs = new String[] {
            String.valueOf(grpid)
        };
        String selection = GroupColumns.GROUP_ID + " = ? ";
        return OrgDataBaseHelper.getInstance(context).update(
                "xinge_group", contentValues, selection, whereArgs);
    }
    
    /**
     * Sets the top value; higher values sort first in the queries that order by top desc.
     */
    public static int updateGroupTop(Context context, int grpid, int top) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(GroupColumns.TOP, top);
        return updateGroupBySelection(context, grpid, contentValues);
    }
    
    /**
     * Finds groups that hold an invitation for a member with this mobile in organization dbOID.
     * The join links group to membership on grpid and membership to member on orgid and inviteid,
     * then filters by mobile and orgid. Grouping by grpid keeps one row per group when several
     * members match.
     */
    public List<OrgGroup> queryByInviteMobileOid(Context context, String mobile, int dbOID) {
        StringBuilder builder = new StringBuilder();
        builder.append("select g.* from ");
        builder.append("xinge_group").append(" g,");
        builder.append("xinge_group_member").append(" m, ");
        builder.append("xinge_member").append(" xm ");
        builder.append("where g.").append(GroupColumns.GROUP_ID).append("=m.")
                .append(GroupMemberColumns.GROUP_ID);
        builder.append(" and m.").append(GroupMemberColumns.ORG_ID).append("=xm.")
                .append(OrgMemberColumns.ORG_ID);
        builder.append(" and m.").append(GroupMemberColumns.INVITE_ID).append("=xm.")
                .append(OrgMemberColumns.INVITE_ID);
        builder.append(" ").append(" and xm.").append(OrgMemberColumns.MOBILE).append("=?");
        builder.append(" and ").append("xm.").append(OrgMemberColumns.ORG_ID).append("=?");
        builder.append(" group by g.[").append(GroupColumns.GROUP_ID).append("];");
        Cursor mCursor = OrgDataBaseHelper.getInstance(context).getWritableDatabase()
                .rawQuery(builder.toString(), new String[] {
                        mobile, String.valueOf(dbOID)
                });
        return cursor2Group(mCursor);
    }
    
    /**
     * Stricter variant: membership must match the member on both mid and inviteid, and the group's
     * orgid must equal the member's. Results are ordered by pinyin, and the bind order is mobile
     * then orgId.
     */
    public static List<OrgGroup> queryAllGroupByMobileOrgId(Context context, int orgId, String mobile) {
        StringBuilder sql = new StringBuilder();
        sql.append("select g.* from ");
        sql.append("xinge_group").append(" g,");
        sql.append("xinge_group_member").append(" m, ");
        sql.append("xinge_member").append(" xm ");
        sql.append("where g.[").append(GroupColumns.GROUP_ID).append("]=m.[")
                .append(GroupMemberColumns.GROUP_ID).append("]");
        sql.append(" and g.[").append(GroupColumns.ORG_ID).append("]=xm.[")
                .append(OrgMemberColumns.ORG_ID).append("]");
        sql.append(" and m.[").append(GroupMemberColumns.MEMBER_ID).append("]=xm.[")
                .append(OrgMemberColumns.MEMBER_ID).append("]");
        sql.append(" and ").append(" m.").append(GroupMemberColumns.INVITE_ID).append("=xm.")
                .append(OrgMemberColumns.INVITE_ID);
        sql.append("  and xm.").append(OrgMemberColumns.MOBILE).append("=?");
        sql.append("and xm.").append(OrgMemberColumns.ORG_ID).append("=?");
        sql.append("group by g.[").append(GroupColumns.GROUP_ID).append("]");
        sql.append(" order by g.[").append(GroupColumns.NAME_FULL_PY).append("] asc;");
        String[] selectionArgs = new String[] {
                mobile, String.valueOf(orgId)
        };
        Cursor mCursor = OrgDataBaseHelper.getInstance(context).getReadableDatabase()
                .rawQuery(sql.toString(), selectionArgs);
        return cursor2Group(mCursor);
    }
    
    /**
     * Converts each OrgGroup with group2contentValue and hands the whole list to the helper in one
     * insert call.
     */
    public void insertGroup(Context context, List<OrgGroup> groups) {
        List<ContentValues> contentValues = new ArrayList<ContentValues>();
        for (OrgGroup group : groups) {
            contentValues.add(group.group2contentValue());
        }
        OrgDataBaseHelper.getInstance(context).insert("xinge_group",
                contentValues);
    }
    
    
    /**
     * Searches all organizations, leaving out pid 0 rows.
     */
    public List<OrgGroup> searchGroupsWithoutRoot(Context context,String promptText){
        String selection="pid != 0";
        return searchGroupsBySelection(context,selection,promptText);
    }
    
    /**
     * oid is an int, so joining it into the selection gives text such as orgid= 12 and pid != 0.
     */
    public List<OrgGroup> searchGroupsByOid(Context context, int oid, String promptText) {
        String selection ="orgid= "+oid+" and pid != 0";
        return searchGroupsBySelection(context,selection,promptText);
    }
    
    /**
     * grpids is placed verbatim inside IN (...), so "3,7" gives pid in (3,7) and returns the
     * direct children of those groups.
     */
    public List<OrgGroup> searchALlChildGroups(Context context, String grpids, String promptText) {
        String selection="pid in ("+grpids+")";
        return searchGroupsBySelection(context,selection,promptText);
    }
    
    
    
    
    /**
     * Builds select * from xinge_group where <selection> and (name like ? or name_full_py like ?).
     * The parentheses keep the OR inside the caller's filter; without them, a pinyin match from
     * outside the filter would also be returned.
     */
    private List<OrgGroup> searchGroupsBySelection(Context context,String selection,String promptText){
        List<OrgGroup> groups;
        Cursor mCursor;
        StringBuilder sql = new StringBuilder();
        sql.append("select * from ").append("xinge_group")
                .append(" where ").append(selection).append(" and (");
        sql.append(GroupColumns.NAME).append(" like ?").append(" or ");
        sql.append(GroupColumns.NAME_FULL_PY).append(" like ?)");
        // Pinned groups first, then by full pinyin.
        sql.append(" order by top desc, name_full_py asc;");
        // search text is bound as an argument for both the name and the pinyin match
        String likeText = "%" + promptText + "%";
        mCursor = OrgDataBaseHelper.getInstance(context).getWritableDatabase()
                .rawQuery(sql.toString(),
                        new String[] {
                                likeText, likeText
                        });
        groups = cursor2Group(mCursor);
        return groups;
    }
    
    /**
     * Null-tolerant close used after conversions.
     */
    private static void closeCursor(Cursor mCursor) {
        if (mCursor != null) {
            mCursor.close();
        }
    }
    /**
     * Converts every row into an OrgGroup, resolving all 13 column indexes once before the loop. A
     * null cursor yields an empty list; otherwise the cursor is closed after the loop, so callers
     * must not read it afterwards. Rows from select * or g.* carry every column read here;
     * getColumnIndex returns -1 for any that is absent.
     */
    public static List<OrgGroup> cursor2Group(Cursor mCursor){
        List<OrgGroup> groups=new ArrayList<OrgGroup>();
        if(mCursor!=null){
            int idIndex = mCursor.getColumnIndex(GroupColumns.GROUP_ID);
            int oidIndex = mCursor.getColumnIndex(GroupColumns.ORG_ID);
            int nameIndex = mCursor.getColumnIndex(GroupColumns.NAME);
            int pidIndex = mCursor.getColumnIndex(GroupColumns.PARENT_ID);
            int pyIndex = mCursor.getColumnIndex(GroupColumns.NAME_FULL_PY);
            int versionIndex = mCursor.getColumnIndex(GroupColumns.VERSION);
            int levelIndex = mCursor.getColumnIndex(GroupColumns.LEVEL);
            int locationIndex = mCursor.getColumnIndex(GroupColumns.LOCATION);
            int countIndex = mCursor.getColumnIndex(GroupColumns.MEMBER_COUNT);
            int firstPyIndex = mCursor.getColumnIndex(GroupColumns.NAME_BRIEF_PY);
            int topIndex = mCursor.getColumnIndex(GroupColumns.TOP);
            int pathIndex=mCursor.getColumnIndex(GroupColumns.PATH);
            int childrenIndex = mCursor.getColumnIndex(GroupColumns.CHILDREN_GRPID);
            while (mCursor.moveToNext()) {
                OrgGroup g = new OrgGroup();
                g.setId(mCursor.getInt(idIndex));
                g.setOrgId(mCursor.getInt(oidIndex));
                g.setName(mCursor.getString(nameIndex));
                g.setParentId(mCursor.getInt(pidIndex));
                g.setPyName(mCursor.getString(pyIndex));
                g.setVersion(mCursor.getInt(versionIndex));
                g.setLevel(mCursor.getInt(levelIndex));
                g.setLocation(mCursor.getInt(locationIndex));
                g.setMemberCount(mCursor.getInt(countIndex));
                g.setFirstPyName(mCursor.getString(firstPyIndex));
                g.setTop(mCursor.getInt(topIndex));
                g.setPath(mCursor.getString(pathIndex));
                g.setChildrenGrpid(mCursor.getString(childrenIndex));
                
                groups.add(g);
            }
            closeCursor(mCursor);
        }
        return groups;
    }

    
    /**
     * Returns the groups whose orgid is in oids, fetched through the helper's queryByKeyIn and
     * converted by cursor2Group, which closes the cursor.
     */
    public List<OrgGroup> queryGroupByOrgIds(Context context, List<Integer> oids) {
        Cursor mCursor = OrgDataBaseHelper.getInstance(context).queryByKeyIn(oids,
                "xinge_group", GroupColumns.ORG_ID);
        List<OrgGroup> groups = cursor2Group(mCursor);
        closeCursor(mCursor);
        return groups;
    }
    
}
