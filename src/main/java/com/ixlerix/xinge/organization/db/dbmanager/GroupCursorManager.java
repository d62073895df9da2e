/*
 * Queries and updates the local xinge_group table through OrganizationDbHelper. Simple lookups
 * turn column/value pairs into "col=?" selections in queryGroupsByTwoSelection. Member-based and
 * mobile-based lookups use raw SQL joins with xinge_group_member and xinge_member, grouped by
 * grpid. Name searches build a LIKE selection in searchGroupsBySelection. Every query path ends in
 * cursor2Group, which turns rows into OrgGroup objects and closes the cursor. Updates always go
 * through updateGroupBySelection, which keys on grpid.
 */
package com.ixlerix.xinge.organization.db.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.common.base.Strings;
import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.connect.database.dbUtils.DbUtils;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.organization.db.OrganizationDbHelper;
import com.ixlerix.xinge.organization.db.dbcolumns.GroupColumns;
import com.ixlerix.xinge.organization.db.dbcolumns.GroupMemberColumns;

import java.util.ArrayList;
import java.util.List;

public class GroupCursorManager {
	private static GroupCursorManager mManager;

	private GroupCursorManager() {

	}

	/**
	 * Creates the shared instance on the first call. Many of the methods are static and need no
	 * instance.
	 */
	public static GroupCursorManager getInstance() {
		if (mManager == null) {
			mManager = new GroupCursorManager();
		}
		return mManager;
	}

	public static long insertGroup(Context context, ContentValues values) {
		return OrganizationDbHelper.getInstance(context)
				.insert("xinge_group", values);
	}

	/**
	 * Wraps the single column and value into one-element arrays, so the selection becomes just
	 * "col=? ".
	 */
	public static List<OrgGroup> queryGroupsBy1Selection(Context context,
			String selectionRow, String selectionValue) {
		String[] selection = { selectionRow };
		String[] selectionArgs = { selectionValue };
		return queryGroupsByTwoSelection(context, selection, selectionArgs);
	}

	/**
	 * Returns the first row in the shared sort order. If nothing matches it returns a new empty
	 * OrgGroup, never null.
	 */
	public static OrgGroup querySingleGroupByTwoSelection(Context context,
			String[] selectionRow, String[] selectionArgs) {
		List<OrgGroup> lists = queryGroupsByTwoSelection(context, selectionRow,
				selectionArgs);
		OrgGroup data;
		if (lists.size() > 0) {
			data = lists.get(0);
		} else {
			data = new OrgGroup();
		}
		return data;
	}

	/**
	 * Builds "a=? ", or "a=?  AND b=? " when there are two columns. Any columns after the second
	 * are ignored, while selectionArgs are passed to the query in full. Sort order is top first,
	 * then location descending, then pinyin ascending.
	 */
	public static List<OrgGroup> queryGroupsByTwoSelection(Context context,
			String[] selectionRow, String[] selectionArgs) {
		StringBuilder builder = new StringBuilder();
		builder.append(selectionRow[0]).append("=? ");
		if (selectionRow.length > 1) {
			builder.append(" AND ").append(selectionRow[1]).append("=? ");
		}
		Cursor c = OrganizationDbHelper
				.getInstance(context)
				.query("xinge_group", null,
						builder.toString(), selectionArgs, null, null,
						"top desc ,location desc ,name_full_py asc");
		return cursor2Group(c);
	}

	/**
	 * Returns the child groups of pid within orgid.
	 */
	public static List<OrgGroup> queryGroupsByPid(Context context, int orgid,
			int pid) {
		String[] selection = { String.valueOf(orgid), String.valueOf(pid) };
		return queryGroupsByTwoSelection(context, new String[] {
				GroupColumns.ORG_ID, GroupColumns.PARENT_ID }, selection);
	}

	public List<OrgGroup> queryGroupsByOrgid(Context context, int orgid) {
		return queryGroupsBy1Selection(context, GroupColumns.ORG_ID,
				String.valueOf(orgid));
	}

	public List<OrgGroup> queryGroupById(Context context, int grpid) {
		return queryGroupsBy1Selection(context, GroupColumns.GROUP_ID,
				String.valueOf(grpid));
	}

	/**
	 * Root groups across all organizations, since only pid=0 is filtered.
	 */
	public List<OrgGroup> queryRootGroup(Context context) {
		return queryGroupsBy1Selection(context, GroupColumns.PARENT_ID,
				String.valueOf(0));
	}

	/**
	 * Returns the root group of orgid, or an empty OrgGroup if there is none.
	 */
	public OrgGroup queryRootGroupIdByOrgId(Context context, int orgid) {
		String[] selection = {
				String.valueOf(orgid),
				String.valueOf(0)};
		return querySingleGroupByTwoSelection(context, new String[] {
				GroupColumns.ORG_ID, GroupColumns.PARENT_ID }, selection);
	}

	/**
	 * Joins groups to member rows on grpid and appends selectionRow as raw SQL, so it must refer
	 * to m. columns and use ? placeholders that match selectionArgs. "group by g.grpid" returns
	 * each group once even when several member rows match.
	 */
	private List<OrgGroup> queryByMemberInfo(Context context,
			String selectionRow, String[] selectionArgs) {
		StringBuilder sb = new StringBuilder();
		sb.append(" select g.* from ")
				.append("xinge_group")
				.append(" g , ")
				.append("xinge_group_member")
				.append(" m ")
				.append(" where ")
				.append("g." + GroupColumns.GROUP_ID)
				.append(" = ")
				.append("m." + GroupMemberColumns.GROUP_ID)
				.append(" and ")
				.append(selectionRow)
				.append(" group by g.")
				.append(GroupColumns.GROUP_ID);
		SQLiteDatabase db = OrganizationDbHelper.getInstance(context)
				.getReadableDatabase();
		Cursor c = db.rawQuery(sb.toString(), selectionArgs);
		return cursor2Group(c);
	}

	public List<OrgGroup> queryByMemberId(Context context, int mid, int orgid) {
		String selection = "m.orgid =? and m.mid =? ";
		String[] selectionArgs = { String.valueOf(orgid), String.valueOf(mid) };
		return queryByMemberInfo(context, selection, selectionArgs);
	}

	/**
	 * Same join as queryByMemberId, but mid is compared against inviteid instead of mid.
	 */
	public List<OrgGroup> queryByInvitedId(Context context, int mid, int orgid) {
		String selection = "m.orgid =? and m.inviteid =? ";
		String[] selectionArgs = { String.valueOf(orgid), String.valueOf(mid) };
		return queryByMemberInfo(context, selection, selectionArgs);
	}

	/**
	 * Returns the first group whose parent id is pid in orgid, in the sort order of
	 * queryGroupsByTwoSelection. If there is none it returns an empty OrgGroup.
	 */
	public OrgGroup queryParentGroup(Context context, int orgid, int pid) {
		List<OrgGroup> groups = queryGroupsByPid(context, orgid, pid);
		OrgGroup group = new OrgGroup();
		if (groups.size() > 0) {
			group = groups.get(0);
		}
		return group;
	}

	public void deleteGroupByOrgId(Context context, int orgid) {
		String whereClause = GroupColumns.ORG_ID + "=?";
		String[] whereArgs = { String.valueOf(orgid) };
		OrganizationDbHelper.getInstance(context)
				.delete("xinge_group", whereClause, whereArgs);
	}

	/**
	 * Refreshes the name and its full pinyin together and leaves name_brief_py unchanged.
	 */
	public int updateNameByGroupId(Context context, int grpid, String name) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(GroupColumns.NAME, name);
		contentValues.put(GroupColumns.NAME_FULL_PY, PinyinUtil.cn2Spell(name));
		return updateGroupBySelection(context, grpid, contentValues);
	}

	public static int updateLocation(Context context, OrgGroup group) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(GroupColumns.LOCATION, group.getLocation());
		return updateGroupBySelection(context, group.getId(), contentValues);
	}

	/**
	 * Every update path ends here and matches on grpid alone. The return value is the count of
	 * updated rows.
	 */
	public static int updateGroupBySelection(Context context, int grpid,
			ContentValues contentValues) {
		String[] whereArgs = { String.valueOf(grpid) };
		String whereClause = "grpid = ? ";
		return OrganizationDbHelper
				.getInstance(context)
				.update("xinge_group", contentValues, whereClause,
						whereArgs);
	}

	public static int updateGroupTop(Context context, int grpid, int top) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(GroupColumns.TOP, top);
		return updateGroupBySelection(context, grpid, contentValues);
	}

	/**
	 * Three-way join. It takes groups holding member rows whose inviteid links to an xinge_member
	 * with this mobile in orgid. "inviteid != 0" keeps out members that have no invite id.
	 * Arguments bind in order: mobile, then orgid.
	 */
	public List<OrgGroup> queryByInviteMobileOid(Context context,
			String inviteMobile, int orgid) {
		String[] selectionArgs = { inviteMobile, String.valueOf(orgid) };
		String sql = "select g.* from xinge_group g,xinge_group_member m, xinge_member xm where g.grpid=m.grpid and m.orgid=xm.orgid and m.inviteid=xm.inviteid  and xm.inviteid !=0 and xm.mobile=? and xm.orgid=? group by g.[grpid];";
		SQLiteDatabase db = OrganizationDbHelper.getInstance(context)
				.getWritableDatabase();
		Cursor c = db.rawQuery(sql, selectionArgs);
		return cursor2Group(c);
	}
	
	/**
	 * 查找对应手机号在某一组织中所在的小组
	 */
	public static List<OrgGroup> queryAllGroupByMobileOrgId(Context context,int orgid,String mobile){
		
		String sql = "select g.* from xinge_group g,xinge_group_member m, xinge_member xm where g.[grpid]=m.[grpid] and g.[orgid]=xm.[orgid] and m.[mid]=xm.[mid] and  m.inviteid=xm.inviteid  and xm.mobile=?and xm.orgid=?group by g.[grpid] order by g.[name_full_py] asc;";
		String[] selectionArgs = { mobile,String.valueOf(orgid)};
				
		SQLiteDatabase db = OrganizationDbHelper.getInstance(context)
				.getReadableDatabase();
		Cursor c = db.rawQuery(sql, selectionArgs);
		return cursor2Group(c);
	}

	/**
	 * Converts each OrgGroup with group2contentValue and inserts them all in one helper call.
	 */
	public void insertGroup(Context context, List<OrgGroup> groups) {
		List<ContentValues> contentValues = new ArrayList<ContentValues>();
		for (OrgGroup group : groups) {
			contentValues.add(group.group2contentValue());
		}
		OrganizationDbHelper.getInstance(context).insert(
				"xinge_group", contentValues);
	}

	/**
	 * Excludes root groups (pid 0) from the name search.
	 */
	public List<OrgGroup> searchGroupsWithoutRoot(Context context,
			String concatStr) {
		String selectionRow = GroupColumns.PARENT_ID + " != "
				+ 0;
		return searchGroupsBySelection(context, selectionRow, concatStr);
	}

	/**
	 * Splits the comma list and skips blank entries. For example, "3, ,5" gives "pid in (?,?)"
	 * with the arguments {"3","5"}. A null or empty grpids leaves the list empty, and SQLite
	 * treats an empty IN list as matching no row.
	 */
	public List<OrgGroup> searchALlChildGroups(Context context, String grpids,
			String concatStr) {
		List<String> ids = new ArrayList<String>();
		StringBuilder placeholders = new StringBuilder();
		if (!Strings.isNullOrEmpty(grpids)) {
			for (String id : grpids.split(",")) {
				String trimmed = id.trim();
				if (trimmed.length() > 0) {
					if (placeholders.length() > 0) {
						placeholders.append(",");
					}
					placeholders.append("?");
					ids.add(trimmed);
				}
			}
		}
		String selectionRow = GroupColumns.PARENT_ID + " in (" + placeholders + ")";
		return searchGroupsBySelection(context, selectionRow,
				ids.toArray(new String[ids.size()]), concatStr);
	}

	/**
	 * Overload for a selection that has no placeholders of its own.
	 */
	private List<OrgGroup> searchGroupsBySelection(Context context,
			String selectionRow, String concatStr) {
		return searchGroupsBySelection(context, selectionRow, new String[0],
				concatStr);
	}

	/**
	 * The argument order must follow the placeholder order: selection arguments first, then the
	 * LIKE value twice, for name and full pinyin. For example, rowArgs {"3","5"} with "ab" gives
	 * {"3","5","%ab%","%ab%"}. Results sort by top, then pinyin, without the location key used
	 * elsewhere.
	 */
	private List<OrgGroup> searchGroupsBySelection(Context context,
			String selectionRow, String[] rowArgs, String concatStr) {
		StringBuilder sb = new StringBuilder();
		String likeArg = "%" + concatStr + "%";
		String[] selectionArgs = new String[rowArgs.length + 2];
		System.arraycopy(rowArgs, 0, selectionArgs, 0, rowArgs.length);
		selectionArgs[rowArgs.length] = likeArg;
		selectionArgs[rowArgs.length + 1] = likeArg;
		sb.append("select * from ")
				.append("xinge_group")
				.append(" where ")
				.append(selectionRow)
				.append(" and (")
				.append(GroupColumns.NAME + " like ?")
				.append(" or ")
				.append(GroupColumns.NAME_FULL_PY.trim() + " like ?)")
				.append(" order by ").append(GroupColumns.TOP).append(" desc")
				.append(", ").append(GroupColumns.NAME_FULL_PY).append(" asc")
				.append(";");
		SQLiteDatabase db = OrganizationDbHelper.getInstance(context)
				.getWritableDatabase();
		Cursor cursor = db.rawQuery(sb.toString(), selectionArgs);
		return cursor2Group(cursor);
	}

	/**
	 * A null cursor yields an empty list. Otherwise it looks up each index once, maps every row
	 * and closes the cursor, so callers must not reuse the cursor.
	 */
	public static List<OrgGroup> cursor2Group(Cursor cursor) {
		List<OrgGroup> lists = new ArrayList<OrgGroup>();
		if (cursor != null) {
			int groupIdIdx = cursor.getColumnIndex(GroupColumns.GROUP_ID);
			int oridIdx = cursor.getColumnIndex(GroupColumns.ORG_ID);
			int nameIdx = cursor.getColumnIndex(GroupColumns.NAME);
			int pidIdx = cursor.getColumnIndex(GroupColumns.PARENT_ID);
			int nfpyIdx = cursor.getColumnIndex(GroupColumns.NAME_FULL_PY);
			int versionIdx = cursor.getColumnIndex(GroupColumns.VERSION);
			int levelIdx = cursor.getColumnIndex(GroupColumns.LEVEL);
			int locIdx = cursor.getColumnIndex(GroupColumns.LOCATION);
			int memberCntIdx = cursor
					.getColumnIndex(GroupColumns.MEMBER_COUNT);
			int briefPyIdx = cursor
					.getColumnIndex(GroupColumns.NAME_BRIEF_PY);
			int topIdx = cursor.getColumnIndex(GroupColumns.TOP);
			int pathIdx = cursor.getColumnIndex(GroupColumns.PATH);
			int childrenIdx = cursor.getColumnIndex(GroupColumns.CHILDREN_GRPID);
			while (cursor.moveToNext()) {
				OrgGroup data = new OrgGroup();
				data.setId(cursor.getInt(groupIdIdx));
				data.setOrgId(cursor.getInt(oridIdx));
				data.setName(cursor.getString(nameIdx));
				data.setParentId(cursor.getInt(pidIdx));
				data.setPyName(cursor.getString(nfpyIdx));
				data.setVersion(cursor.getInt(versionIdx));
				data.setLevel(cursor.getInt(levelIdx));
				data.setLocation(cursor.getInt(locIdx));
				data.setMemberCount(cursor.getInt(memberCntIdx));
				data.setFirstPyName(cursor.getString(briefPyIdx));
				data.setTop(cursor.getInt(topIdx));
				data.setPath(cursor.getString(pathIdx));
				data.setChildrenGrpid(cursor.getString(childrenIdx));
				lists.add(data);
			}
			DbUtils.closeCursor(cursor);
		}
		return lists;
	}
	
	/**
	 * Selects groups whose orgid is one of ids through the helper's queryByKeyIn, then maps the
	 * rows with cursor2Group.
	 */
	public List<OrgGroup> queryGroupByOrgIds(Context context,List<Integer> ids){
		OrganizationDbHelper dbHelper = OrganizationDbHelper.getInstance(context);
		Cursor cursor = dbHelper.queryByKeyIn(ids, "xinge_group", GroupColumns.ORG_ID);
		List<OrgGroup> groups = cursor2Group(cursor);
		DbUtils.closeCursor(cursor);
		return groups;
	}
}
