/*
 * Maps the "xinge_group" table of the organization database to OrgGroup objects. Most lookups go
 * through queryGroupsByTwoSelection, which filters by AND-ed key/value pairs and sorts by top,
 * location and pinyin name. Other lookups join xinge_group_member or xinge_member with raw SQL,
 * and each read path turns its cursor into a list through cursor2Group. Writes use the TableDao
 * base's insert, update and delete helpers, with updateGroupBySelection as the shared update keyed
 * on grpid. getInstance returns a single instance that is created lazily.
 */
package com.ixlerix.xinge.organization.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;


import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.organization.db.OrganizationDbHelper;

import java.util.ArrayList;
import java.util.List;

public class GroupDao extends TableDao {
	
	private static GroupDao instance;

	private GroupDao() {
		super("xinge_group");
	}
	
	/**
	 * Builds a raw query whose filter is the caller's groupCondition AND-ed with a match on name
	 * or pinyin. groupCondition is pasted in as SQL text, while the pattern is bound twice, once
	 * for each LIKE. Rows with a higher top come first, then rows are sorted by pinyin ascending.
	 */
	private List<OrgGroup> searchGroups(Context context, String groupCondition, String what) {
		
		StringBuilder sb = new StringBuilder();
		// A term "sa" becomes "%sa%", which matches it anywhere in name or name_full_py.
		String pattern = "%" + what + "%";
		
		sb.append("select * from ").append("xinge_group")
		.append(" where ").append(groupCondition).append(" and (")
		.append("name like ?")
		.append(" or ").append("name_full_py like ?)")
		.append(" order by top desc, name_full_py asc;");

		Cursor cursor = OrganizationDbHelper.getInstance(context).getWritableDatabase().rawQuery(sb.toString(), new String[] { pattern, pattern });
		return cursor2Group(cursor);
	}
	
	/**
	 * whereClause is appended after the join condition and may refer to the aliases g and m.
	 * whereArgs must supply one value for each ? in it.
	 */
	private List<OrgGroup> queryGroupsByJoin(Context context, String whereClause, String[] whereArgs) {
		
		StringBuilder sb = new StringBuilder();
		
		// GROUP BY g.grpid returns each group once even when several member rows join to it.
		sb.append(" select g.* from ")
		.append("xinge_group g , ").append("xinge_group_member m ")
		.append(" where ").append("g.grpid").append(" = ").append("m.grpid")
		.append(" and ").append(whereClause).append(" group by g.grpid");
		
		Cursor cursor = OrganizationDbHelper.getInstance(context).getReadableDatabase().rawQuery(sb.toString(), whereArgs);
		return cursor2Group(cursor);
	}
	
	public static GroupDao getInstance() {
		if (instance == null)
			instance = new GroupDao();
		return instance;
	}
	
	/**
	 * Returns an empty list for a null cursor. Otherwise reads every row from the current position
	 * and then closes the cursor through the base closeCursor, so callers must not reuse it.
	 */
	public List<OrgGroup> cursor2Group(Cursor cursor) {

		List<OrgGroup> grouplist = new ArrayList<OrgGroup>();

		if (null != cursor) {
			int key_grpid = cursor.getColumnIndex("grpid");
			int key_orgid = cursor.getColumnIndex("orgid");
			int key_name = cursor.getColumnIndex("name");
			int key_pid = cursor.getColumnIndex("pid");
			int key_pyname = cursor.getColumnIndex("name_full_py");
			int key_version = cursor.getColumnIndex("version");
			int key_level = cursor.getColumnIndex("grplevel");
			int key_location = cursor.getColumnIndex("location");
			int key_member_count = cursor.getColumnIndex("member_count");
			int key_first_pyname = cursor.getColumnIndex("name_brief_py");
			int key_top = cursor.getColumnIndex("top");
			int key_path = cursor.getColumnIndex("path");
			int key_children_grpids = cursor.getColumnIndex("children_grpid");

			while (cursor.moveToNext()) {
				OrgGroup tempGroup = new OrgGroup();
				tempGroup.setId(cursor.getInt(key_grpid));
				tempGroup.setOrgId(cursor.getInt(key_orgid));
				tempGroup.setName(cursor.getString(key_name));
				tempGroup.setParentId(cursor.getInt(key_pid));
				tempGroup.setPyName(cursor.getString(key_pyname));
				tempGroup.setVersion(cursor.getInt(key_version));
				tempGroup.setLevel(cursor.getInt(key_level));
				tempGroup.setLocation(cursor.getInt(key_location));
				tempGroup.setMemberCount(cursor.getInt(key_member_count));
				tempGroup.setFirstPyName(cursor.getString(key_first_pyname));
				tempGroup.setTop(cursor.getInt(key_top));
				tempGroup.setPath(cursor.getString(key_path));
				tempGroup.setChildrenGrpid(cursor.getString(key_children_grpids));

				grouplist.add(tempGroup);
			}
			closeCursor(cursor);
		}
		return grouplist;
	}

	public void deleteGroupByOrgId(Context context, int orgid) {
		String whereClause = "orgid=?";
		String[] whereArgs = new String[] { String.valueOf(orgid) };
		delete(context, whereClause, whereArgs);
	}

	public long insertGroup(Context context, ContentValues values) {
		return insertSigle(context, values);
	}

	/**
	 * Converts each OrgGroup with group2contentValue and passes the whole list to insertAll in one
	 * call.
	 */
	public void insertGroup(Context context, List<OrgGroup> groups) {
		List<ContentValues> contentValues = new ArrayList<ContentValues>();
		for(OrgGroup item : groups) {
			contentValues.add(item.group2contentValue());
		}
		insertAll(context, contentValues);
	}
	
	/**
	 * 根据团队id查询用户所在的所有部门
	 * @param context
	 * @param orgid 团队id
	 * @param mobile 手机号码
	 * @return 部门列表
	 */
	public List<OrgGroup> queryAllGroupByMobileOrgId(Context context,int orgid, String mobile){
		// Joins group, membership and member rows, linking membership to member by both mid and
		// inviteid. Keeps only groups in the given org for the given mobile. Grouping by grpid
		// gives one row per group, sorted by pinyin.
		String sql = "select g.* from xinge_group g,xinge_group_member m, xinge_member xm where g.[grpid]=m.[grpid] and g.[orgid]=xm.[orgid] and m.[mid]=xm.[mid] and " 
				+ " m.inviteid=xm.inviteid  and xm.mobile=?" 
				+ "and xm.orgid=?" 
				+ "group by g.[grpid] order by g.[name_full_py] asc;";
		List<OrgGroup> grps = null;
		Cursor cursor = OrganizationDbHelper.getInstance(context).getReadableDatabase().rawQuery(sql, new String[]{mobile,String.valueOf(orgid)});
		grps = cursor2Group(cursor);
		return grps;
	}
	
	/**
	 * 根据邀请人的手机号码和团队id查询用户所在的所有部门
	 * @param context
	 * @param mobile 邀请人手机号码
	 * @param oid 团队id
	 * @return 部门列表
	 */
	public List<OrgGroup> queryByInviteMobileOid(Context context, String mobile , int oid){
		List<OrgGroup> groups = null;
		// Unlike queryAllGroupByMobileOrgId, membership is matched to the member by orgid and
		// inviteid only, and rows with inviteid 0 are excluded. The result has no ORDER BY.
		String sql = "select g.* from xinge_group g,xinge_group_member m, xinge_member xm where g.grpid=m.grpid and m.orgid=xm.orgid and m.inviteid=xm.inviteid "
				+ " and xm.inviteid !=0 and xm.mobile=? and xm.orgid=?" 
				+ " group by g.[grpid];";
		Cursor cursor = OrganizationDbHelper.getInstance(context).getWritableDatabase().rawQuery(sql, new String[]{mobile,String.valueOf(oid)});
		groups = cursor2Group(cursor);
		return groups;
	}
	
	public List<OrgGroup> queryByInvitedId(Context context, int invitedId, int oid) {
		
		// Both conditions use the m alias that queryGroupsByJoin defines for the membership table.
		String whereClause = "m.orgid =? and m.inviteid =? ";
		String[] whereArgs = new String[] { 
				String.valueOf(oid), String.valueOf(invitedId) };		
		
		return queryGroupsByJoin(context, whereClause, whereArgs);
	}
	
	public List<OrgGroup> queryByMemberId(Context context, int id, int oid) {
		
		String whereClause = "m.orgid =? and m.mid =? ";
		String[] whereArgs = new String[] { 
				String.valueOf(oid), String.valueOf(id) };
		
		return queryGroupsByJoin(context, whereClause, whereArgs);
	}
	
	/**
	 * 根据部门id查询部门信息
	 * @param context
	 * @param grpid
	 * @return
	 */
	public List<OrgGroup> queryGroupById(Context context, int grpid) {
		return queryGroupsBy1Selection(context, "grpid", String.valueOf(grpid));
	}

	/**
	 * 根据团队idlist搜索部门信息
	 * @param context
	 * @param orgIdLists
	 * @return
	 */
	public List<OrgGroup> queryGroupByOrgIds(Context context, List<Integer> orgIdLists) {
		// queryByKeyIn builds the orgid filter from the list. cursor2Group then converts the
		// cursor and closes it.
		return cursor2Group(queryByKeyIn(context, "orgid", orgIdLists));
	}
	
	/**
	 * Wraps a single key and value into one-element arrays so the shared, ordered query can be
	 * reused.
	 */
	public List<OrgGroup> queryGroupsBy1Selection(Context context, String key, String value) {
		return queryGroupsByTwoSelection(context, new String[]{key}, new String[]{value});
	}
	
	/**
	 * 根据团队id查询部门信息
	 * @param context
	 * @param orgid
	 * @return
	 */
	public List<OrgGroup> queryGroupsByOrgid(Context context, int orgid) {
		return queryGroupsBy1Selection(context, "orgid", String.valueOf(orgid));
	}
	
	public List<OrgGroup> queryGroupsByPid(Context context, int oid, int pid) {
		
		String[] whereArgs = new String[] { 
				String.valueOf(oid), String.valueOf(pid) };
		String[] selections = new String[] { "orgid", "pid" };
		
		return queryGroupsByTwoSelection(context, selections, whereArgs);
	}
	
	public List<OrgGroup> queryGroupsByTwoSelection(Context context, String[] keys, String[] selectionArgs) {
		// Groups with a higher top come first, then higher location, then pinyin name ascending.
		String orderBy = "top desc ,location desc ,name_full_py asc";
		return cursor2Group(queryByTwoSelecionByAnd(context, keys, selectionArgs, null, orderBy));
	}
	
	/**
	 * A pid of 0 marks a root group. No orgid filter is applied, so the roots of every org are
	 * returned.
	 */
	public List<OrgGroup> queryRootGroup(Context context) {
		return queryGroupsBy1Selection(context, "pid", String.valueOf(0));
	}
	
	/**
	 * Filters by orgid and pid 0 and takes the first row in the shared sort order. When no row
	 * exists it returns a fresh OrgGroup instead of null, so callers should check its fields.
	 */
	public OrgGroup queryRootGroupIdByOrgId(Context context, int oid) {
		List<OrgGroup> queryList = queryGroupsByPid(context, oid, 0);
		return queryList.size() > 0 ? queryList.get(0) : new OrgGroup();
	}
	
	/**
	 * 根据部门的pid搜索部门信息
	 * @param context
	 * @param allChildGroupId
	 * @param what
	 * @return
	 */
	public List<OrgGroup> searchALlChildGroups(Context context, String allChildGroupId, String what){
		// allChildGroupId is inserted verbatim, so it must be a comma-separated id list. For
		// example, "3,7" gives "pid in (3,7)".
		String groupCondition = "pid in (" + allChildGroupId + ")";
		return searchGroups(context, groupCondition, what);
	}
	
	/**
	 * 根据部门的pid搜索部门信息
	 * @param context
	 * @param what
	 * @return
	 */
	public List<OrgGroup> searchGroupsWithoutRoot(Context context, String what) {
		// Excludes root groups, whose pid is 0, from the search.
		String groupCondition = "pid != 0";
		return searchGroups(context, groupCondition, what);
	}
	
	/**
	 * Applies the given values to the row with this grpid and returns the count of rows changed.
	 * updateGroupTop, updateLocation and updateNameByGroupId all route through here.
	 */
	public int updateGroupBySelection(Context context, int id, ContentValues values) {
		String whereClause = "grpid = ? ";
		String[] whereArgs = new String[] { String.valueOf(id) };		
		return update(context, values, whereClause, whereArgs);
	}
	
	public int updateGroupTop(Context context, int id, int top) {
		ContentValues values = new ContentValues();
		values.put("top", top);
		return updateGroupBySelection(context, id, values);
	}
	
	public int updateLocation(Context context, int id, int location) {
		ContentValues values = new ContentValues();
		values.put("location", location);		
		return updateGroupBySelection(context, id, values);
	}
	
	public int updateNameByGroupId(Context context, int id, String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		// name_full_py is rewritten together with name so that pinyin sorting and pinyin search
		// stay in step with the new name.
		values.put("name_full_py", PinyinUtil.cn2Spell(name));
		return updateGroupBySelection(context, id, values);
	}
	
}
