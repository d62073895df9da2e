/*
 * Reads and writes organization groups in the local database through the DataBaseHelper singleton,
 * pairing each xinge_group row with the xinge_group_location row that shares its _id. Most read
 * methods run a raw query, pass the cursor to cursor2Group to build OrgGroup objects, and then
 * close the cursor. Queries that inner-join the two tables leave out any group without a location
 * row. A new group therefore needs both insertGroup and one of the location inserts before those
 * queries return it. Sorted queries order by local location descending and then by pinyin name
 * ascending; most also put server location descending between those two keys.
 */
package com.ixlerix.xinge.db;

import com.ixlerix.xinge.organization.db.DataBaseHelper;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.GroupLocation;
import com.ixlerix.xinge.model.InvitedMember;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GroupCursorManager {
	
	private static GroupCursorManager mManager;
	
	private GroupCursorManager() {
		
	}
	
	/**
	 * Creates the shared instance on the first call; the class keeps no fields besides this one,
	 * so every caller works through the same stateless object.
	 */
	public static GroupCursorManager getInstance() {
		if (mManager == null) {
			mManager = new GroupCursorManager();
		}
		return mManager;
	}
	
	/**
	 * Adds one prepared row to xinge_group only and returns DataBaseHelper's insert result; the
	 * matching xinge_group_location row must be added separately.
	 */
	public long insertGroup(Context context,ContentValues value){
		return DataBaseHelper.getInstance(context).insert("xinge_group", value);
	}
	
	/**
	 * Lists the direct children of parent pid inside organization oid; pid is bound first and oid
	 * second, matching the order of the two placeholders.
	 */
	public List<OrgGroup> queryGroupsByPid(Context context, int oid, int pid) {
		// 这个值需要根据你在添加或者修改记录的时候需要查询的值传入不同的参数
		String[] selectionArgs = new String[] { "" };
		try {
			selectionArgs = new String[] { String.valueOf(pid),String.valueOf(oid) };
		} catch (Exception e) {
			Logger.e(e.toString());
		}
		
		// Uses the writable database for a plain read; the join drops any child that has no
		// location row.
		Cursor localCursor = DataBaseHelper
				.getInstance(context)
				.getWritableDatabase()
				.rawQuery(
						"select g._id, g.org_id, g.name, g.parent_id, g.py_name, g.version, g.level, g.location, g.member_count, l.group_location from xinge_group g, xinge_group_location l where g._id = l._id and g.parent_id = ? and g.org_id = ? order by l.group_location desc, g.location desc, g.py_name asc;",
						selectionArgs);
		List<OrgGroup> gl=cursor2Group(localCursor);
		closeCursor(localCursor);
		return gl;
	}
	

	/**
	 * Deletes every xinge_group row whose org_id matches; this call sends no delete to
	 * xinge_group_location.
	 */
	public void deleteGroupByOrgId (Context context, int orgId){
		String whereClause = "org_id=?";
		String[] values = new String[] { String.valueOf(orgId) };
		DataBaseHelper.getInstance(context).delete("xinge_group", whereClause, values);
	}
	
	/**
	 * Lists all groups of one organization, at any depth, in the shared sort order.
	 */
	public List<OrgGroup> queryGroupsByOrgid(Context context,int oid) {
		// 这个值需要根据你在添加或者修改记录的时候需要查询的值传入不同的参数
		String[] selectionArgs = new String[] { "" };
		try {
			selectionArgs = new String[] { String.valueOf(oid) };
		} catch (Exception e) {
			Logger.e(e.toString());
		}
		
		Cursor localCursor = DataBaseHelper
				.getInstance(context)
				.getWritableDatabase()
				.rawQuery(
						"select g._id, g.org_id, g.name, g.parent_id, g.py_name, g.version, g.level, g.location, g.member_count, l.group_location from xinge_group g, xinge_group_location l where g._id = l._id and g.org_id = ? order by l.group_location desc, g.location desc, g.py_name asc;",
						selectionArgs);
		List<OrgGroup> gl=cursor2Group(localCursor);
		closeCursor(localCursor);
		return gl;
	}
	
	public List<OrgGroup> queryGroups(Context context) {
		// There are no placeholders in this query, so null is passed as the argument array.
		String[] selectionArgs = null;
		
		Cursor localCursor = DataBaseHelper
				.getInstance(context)
				.getWritableDatabase()
				.rawQuery(
						"select g._id, g.org_id, g.name, g.parent_id, g.py_name, g.version, g.level, g.location, g.member_count, l.group_location from xinge_group g, xinge_group_location l where g._id = l._id order by l.group_location desc, g.location desc, g.py_name asc;",
						selectionArgs);
		List<OrgGroup> gl=cursor2Group(localCursor);
		closeCursor(localCursor);
		return gl;
	}

	/**
	 * Returns a list instead of a single group; it is empty when no group with that _id has a
	 * location row.
	 */
	public List<OrgGroup> queryGroupById(Context context,int gid) {
		// 这个值需要根据你在添加或者修改记录的时候需要查询的值传入不同的参数
		String[] selectionArgs = new String[] { String.valueOf(gid) };
		
		Cursor localCursor = DataBaseHelper
				.getInstance(context)
				.getWritableDatabase()
				.rawQuery(
						"select g._id, g.org_id, g.name, g.parent_id, g.py_name, g.version, g.level, g.location, g.member_count, l.group_location from xinge_group g, xinge_group_location l where g._id = l._id and g._id = ? order by l.group_location desc, g.location desc, g.py_name asc;",
						selectionArgs);
		List<OrgGroup> gl=cursor2Group(localCursor);
		closeCursor(localCursor);
		return gl;
	}
	
	/**
	 * Finds the organization's root, meaning the group with parent_id 0, and returns a fresh empty
	 * OrgGroup when there is none, so callers never receive null.
	 */
	public OrgGroup queryRootGroupIdByOrgId(Context context, int org_id) {
		OrgGroup g = new OrgGroup();
		String[] selectionArgs = new String[] { String.valueOf(org_id), String.valueOf(0) };
		Cursor localCursor = DataBaseHelper
				.getInstance(context)
				.getWritableDatabase()
				.rawQuery(
						"select g._id, g.org_id, g.name, g.parent_id, g.py_name, g.version, g.level, g.location, g.member_count, l.group_location from xinge_group g, xinge_group_location l where g._id = l._id and g.org_id = ? and g.parent_id = ? order by l.group_location desc, g.location desc, g.py_name asc;",
						selectionArgs);
		// cursor2Group runs twice on the same cursor; the second pass works because cursor2Group
		// begins with moveToFirst, which rewinds the cursor.
		if (cursor2Group(localCursor).size() > 0)
			g = cursor2Group(localCursor).get(0);
		closeCursor(localCursor);
		return g;
	}
	
	private void closeCursor(Cursor cursor){
		if(cursor!=null){
			cursor.close();
		}
	}
	
	/**
	 * Returns the first group in org_id whose parent_id equals g_id, in the shared sort order, or
	 * an empty OrgGroup. Because this query uses a left join, groups without a location row are
	 * still included.
	 */
	public OrgGroup queryParentGroup(Context context, int org_id, int g_id) {
		String[] selectionArgs = new String[] { String.valueOf(org_id), String.valueOf(g_id) };
		String sql = "select g._id, g.org_id, g.name, g.parent_id, g.py_name, g.version, g.level, g.location, g.member_count, l.group_location " +
		"from xinge_group g left join xinge_group_location l on g._id = l._id " +
		"where g.org_id = ? and g.parent_id = ? order by l.group_location desc, g.location desc, g.py_name asc;";
		Cursor localCursor = DataBaseHelper.getInstance(context).getReadableDatabase().rawQuery(sql, selectionArgs);
		List<OrgGroup> g = cursor2Group(localCursor);
		closeCursor(localCursor);
		return (g.size() > 0) ? g.get(0) : new OrgGroup();
	}
	
	/**
	 * Delegates to InvitedMemberCursorManager so callers can reach invited members through the
	 * group manager.
	 */
	public List<InvitedMember> queryInvitedByGroupId(Context context, int gid) throws JSONException {
		return InvitedMemberCursorManager.getInstance().queryInvitedByGroupId(context,gid);
	}
	
	/**
	 * Updates name and py_name in one statement, so the pinyin column used for sorting and
	 * searching stays in step with the displayed name.
	 */
	public int updateNameByGroupId(Context context, int group_id,String group_name) {
		String whereClause = "_id=?";
		String[] whereArgs = new String[] { String.valueOf(group_id) };
		ContentValues values = new ContentValues();
		values.put("name", group_name);
		values.put("py_name", PinyinUtil.cn2Spell(group_name));
		return DataBaseHelper.getInstance(context).update("xinge_group", values, whereClause, whereArgs);
	}
	
	/**
	 * Changes only the group_location value of the location row whose _id equals group_id, and
	 * returns the helper's update result.
	 */
	public int updateLocationLocalByGroupId(Context context, int group_id,int locationlocal) {
		String whereClause = GroupLocationColumns.GROUP_ID + "=?";
		String[] whereArgs = new String[] { String.valueOf(group_id) };
		ContentValues values = new ContentValues();
		values.put(GroupLocationColumns.GROUP_LOCATION, locationlocal);		
		return DataBaseHelper.getInstance(context).update("xinge_group_location", values, whereClause, whereArgs);
	}
	
	
	/**
	 * Joins groups to members through xinge_group_member; mid is compared with m._id and orgId
	 * with gm._id. There is no order clause, so row order is left to SQLite.
	 */
	public List<OrgGroup> queryByMemberId(Context context, int mid,int orgId) {
		// 这个值需要根据你在添加或者修改记录的时候需要查询的值传入不同的参数
		String[] selectionArgs = new String[] { String.valueOf(mid),String.valueOf(orgId) };
		
		Cursor localCursor = DataBaseHelper
				.getInstance(context)
				.getWritableDatabase()
				.rawQuery(
						"select g._id, g.org_id, g.name, g.parent_id, g.py_name, g.version, g.level, g.location, g.member_count, l.group_location from xinge_group g, xinge_group_member gm, xinge_member m, xinge_group_location l where g._id = l._id and m._id=gm.member_id and gm.group_id=g._id and m._id=? and gm._id=? ;",
						selectionArgs);
		List<OrgGroup> gl=cursor2Group(localCursor);
		closeCursor(localCursor);
		return gl;
	}
	
	/**
	 * Lists the groups that mobile has been invited to in orgId, matched through the grpid column
	 * of xinge_invited_member; the result is unsorted.
	 */
	public List<OrgGroup> queryByInviteMobileOid(Context context, String mobile,int orgId) {
		// 这个值需要根据你在添加或者修改记录的时候需要查询的值传入不同的参数
		String[] selectionArgs = new String[] { mobile,String.valueOf(orgId) };
		
		Cursor localCursor = DataBaseHelper
				.getInstance(context)
				.getWritableDatabase()
				.rawQuery(
						"select g._id, g.org_id, g.name, g.parent_id, g.py_name, g.version, g.level, g.location, g.member_count, l.group_location from xinge_group g, xinge_invited_member m, xinge_group_location l where g._id = l._id and m.mobile=? and g.org_id = m.orgid and m.orgid = ?  and m.grpid =g._id ;",
						selectionArgs);
		List<OrgGroup> gl=cursor2Group(localCursor);
		closeCursor(localCursor);
		return gl;
	}
	
	
	/**
	 * Lists the root groups (parent_id 0) of every organization at once.
	 */
	public List<OrgGroup> queryRootGroup(Context context) {
		// 这个值需要根据你在添加或者修改记录的时候需要查询的值传入不同的参数
		String[] selectionArgs = new String[] {String.valueOf(0) };
		
		Cursor localCursor = DataBaseHelper
				.getInstance(context)
				.getWritableDatabase()
				.rawQuery(
						"select g._id, g.org_id, g.name, g.parent_id, g.py_name, g.version, g.level, g.location, g.member_count, l.group_location from xinge_group g, xinge_group_location l where g._id = l._id and g.parent_id = ? order by l.group_location desc, g.location desc, g.py_name asc;",
						selectionArgs);
		List<OrgGroup> gl=cursor2Group(localCursor);
		closeCursor(localCursor);
		return gl;
	}
	
	/**
	 * Same lookup as queryRootGroupIdByOrgId, but with the placeholders in parent-then-org order
	 * and a single pass over the cursor.
	 */
	public OrgGroup queryRootGroupByOrgId(Context context, int orgId) {
		// 这个值需要根据你在添加或者修改记录的时候需要查询的值传入不同的参数
		String[] selectionArgs = new String[] {String.valueOf(0), String.valueOf(orgId) };
		OrgGroup g = new OrgGroup();
		Cursor localCursor = DataBaseHelper
				.getInstance(context)
				.getWritableDatabase()
				.rawQuery(
						"select g._id, g.org_id, g.name, g.parent_id, g.py_name, g.version, g.level, g.location, g.member_count, l.group_location from xinge_group g, xinge_group_location l where g._id = l._id and g.parent_id = ? and g.org_id = ? order by l.group_location desc, g.location desc, g.py_name asc;",
						selectionArgs);
		List<OrgGroup> gl=cursor2Group(localCursor);
		closeCursor(localCursor);
		return gl.size() > 0 ? gl.get(0) : g;
	}
	
 
	
	/**
	 * 根据cursor得到OrgGroupList;
	 * @param cursor
	 * @return
	 */
	public static List<OrgGroup> cursor2Group(Cursor cursor){
		// An empty list, not null, is returned when the cursor is null or has no rows.
		List<OrgGroup> gl=new ArrayList<OrgGroup>();
		if (cursor != null) {
			// Columns are found by name, so the method works both with explicit column lists and
			// with select *. Under select * over the join, both tables supply _id, but the g._id =
			// l._id condition makes the two values equal. Every one of the ten columns must be
			// present, because a missing name yields index -1 and the later get call fails.
			int _id=cursor.getColumnIndex("_id");
			int oidIndex =cursor.getColumnIndex("org_id");
			int nameIndex =cursor.getColumnIndex("name");
			int parent_idIndex =cursor.getColumnIndex("parent_id");
			int py_nameIndex =cursor.getColumnIndex("py_name");
			int versionIndex =cursor.getColumnIndex("version");
			int levelIndex =cursor.getColumnIndex("level");
			int locationIndex=cursor.getColumnIndex("location");
			int locationLocalIndex=cursor.getColumnIndex(GroupLocationColumns.GROUP_LOCATION);
			int memberCount=cursor.getColumnIndex("member_count");
			// Rewinds to the first row even if the cursor was read before. On an empty cursor,
			// isAfterLast is immediately true, so the loop never runs.
			cursor.moveToFirst();// 将Cursor指针移动到第一行
			while (!cursor.isAfterLast()) {
				OrgGroup g=new OrgGroup();
				g.setId(cursor.getInt(_id));
				g.setOrgId(cursor.getInt(oidIndex));
				g.setName(cursor.getString(nameIndex));
				g.setParentId(cursor.getInt(parent_idIndex));
				g.setPyName(cursor.getString(py_nameIndex));
				g.setVersion(cursor.getInt(versionIndex));
				g.setLevel(cursor.getInt(levelIndex));
				g.setLocation(cursor.getInt(locationIndex));
				// The local location comes from the joined xinge_group_location table, not from
				// xinge_group.
				g.setLocationLacal(cursor.getInt(locationLocalIndex));
				g.setMemberCount(cursor.getInt(memberCount));
				gl.add(g);
				cursor.moveToNext();
			}
		}
		return gl;
	}
	
	/**
	 * Returns the smallest server location in the organization. An aggregate without grouping
	 * always yields one row, so -1 is left only when the query or the read throws, and that
	 * exception is printed and swallowed.
	 */
	public int querySmallLocation(Context context,int orgId) {
		int minLocation = -1;
		// 这个值需要根据你在添加或者修改记录的时候需要查询的值传入不同的参数
		String[] selectionArgs = new String[] { String.valueOf(orgId) };
		Cursor cursor = null;
		try {
			cursor = DataBaseHelper
					.getInstance(context)
					.getWritableDatabase()
					.rawQuery(
							"select min(g.location) from xinge_group g where g.org_id = ?;",
							selectionArgs);
			cursor.moveToFirst(); // 将Cursor指针移动到第一行
			while (!cursor.isAfterLast()) {
				minLocation = cursor.getInt(0);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return minLocation;
	}
	
	/**
	 * Returns the largest local location among the organization's groups that have a location row.
	 * As with querySmallLocation, -1 survives only if an exception is caught.
	 */
	public int queryMaxLocationLocal(Context context,int orgId) {
		int maxLocal = -1;
		// 这个值需要根据你在添加或者修改记录的时候需要查询的值传入不同的参数
		String[] selectionArgs = new String[] { String.valueOf(orgId) };
		Cursor cursor = null;
		try {
			cursor = DataBaseHelper
					.getInstance(context)
					.getWritableDatabase()
					.rawQuery(
							"select max(l.group_location) from xinge_group g, xinge_group_location l where g._id = l._id and g.org_id = ?;",
							selectionArgs);
			cursor.moveToFirst(); // 将Cursor指针移动到第一行
			while (!cursor.isAfterLast()) {
				maxLocal = cursor.getInt(0);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return maxLocal;
	}
	/**
	 * Writes only the location column of the group's row; all other fields of the passed OrgGroup
	 * are ignored.
	 */
	public int updateLocation(Context context,OrgGroup group) {
		// 这个值需要根据你在添加或者修改记录的时候需要查询的值传入不同的参数
		String whereClause = "_id = ? ";
		String[] whereArgs = new String[] { String.valueOf(group.getId())};
		// 这个ContentValues对象是专门保存字段值的对象。
		ContentValues values = new ContentValues();
		values.put("location", group.getLocation());
		return DataBaseHelper.getInstance(context).update("xinge_group", values, whereClause,whereArgs);
	}

	/**
	 * Writes only member_count for the group's _id.
	 */
	public int updateMemberCount(Context context,OrgGroup group) {
		// 这个值需要根据你在添加或者修改记录的时候需要查询的值传入不同的参数
		String whereClause = "_id = ? ";
		String[] whereArgs = new String[] { String.valueOf(group.getId())};
		// 这个ContentValues对象是专门保存字段值的对象。
		ContentValues values = new ContentValues();
		values.put("member_count", group.getMemberCount());
		return DataBaseHelper.getInstance(context).update("xinge_group", values, whereClause,whereArgs);
	}
	
	/**
	 * Writes the group's local location into its xinge_group_location row.
	 */
	public int updateLocationLocal(Context context,OrgGroup group) {
		// 这个值需要根据你在添加或者修改记录的时候需要查询的值传入不同的参数
		String whereClause = GroupLocationColumns.GROUP_ID + " = ?";
		String[] whereArgs = new String[] { String.valueOf(group.getId())};
		// 这个ContentValues对象是专门保存字段值的对象。
		ContentValues values = new ContentValues();
		values.put(GroupLocationColumns.GROUP_LOCATION, group.getLocationLacal());
		return DataBaseHelper.getInstance(context).update("xinge_group_location", values, whereClause,whereArgs);
	}
	
	/**
	 * Converts each group to column values and hands the whole list to the helper's batch insert.
	 * No location rows are created here.
	 */
	public void insertGroup(Context context,List<OrgGroup> value){
		List<ContentValues> vl=new ArrayList<ContentValues>();
		for (int i = 0; i < value.size(); i++) {
			vl.add(orgGroup2Values(value.get(i)));
		}
		DataBaseHelper.getInstance(context).insert("xinge_group", vl);
	}
	
	/**
	 * Batch counterpart of inserGroupLocation; it builds each row with groupLocation2Values.
	 */
	public void insertGroupLocation(Context context,List<GroupLocation> value){
		List<ContentValues> vl=new ArrayList<ContentValues>();
		for (int i = 0; i < value.size(); i++) {
			vl.add(groupLocation2Values(value.get(i)));
		}
		DataBaseHelper.getInstance(context).insert("xinge_group_location", vl);
	}
	
	public void inserGroupLocation(Context context,GroupLocation value){
		ContentValues values = new ContentValues();
		values.put(GroupLocationColumns.GROUP_ID,value.getGroupid());
		values.put(GroupLocationColumns.GROUP_LOCATION, value.getLocationLocal());
		DataBaseHelper.getInstance(context).insert("xinge_group_location", values);
	}
	
	/**
	 * Removes only the location row of one group, after which the inner-join queries no longer
	 * return that group.
	 */
	public void deleteGroupLocationByGid(Context context,int gid){
		String whereClause = GroupLocationColumns.GROUP_ID + "=?";
		String[] values = new String[] { String.valueOf(gid) };
		DataBaseHelper.getInstance(context).delete("xinge_group_location", whereClause, values);
	}
	
	/**
	 * Maps the nine xinge_group columns, including _id, so that location rows can be keyed to the
	 * same id. group_location is left out because it lives in the other table.
	 */
	private ContentValues orgGroup2Values(OrgGroup value){
		ContentValues values = new ContentValues();
		values.put("_id",value.getId());
		values.put("org_id",value.getOrgId());
		values.put("name", value.getName());
		values.put("parent_id", value.getParentId());
		values.put("py_name", value.getPyName());
		values.put("version", value.getVersion());
		values.put("level", value.getLevel());
		values.put("location", value.getLocation());
		values.put("member_count", value.getMemberCount());	
		return values;
		
	}
	
	private ContentValues groupLocation2Values(GroupLocation value){
		ContentValues values = new ContentValues();
		values.put(GroupLocationColumns.GROUP_ID,value.getGroupid());
		values.put(GroupLocationColumns.GROUP_LOCATION, value.getLocationLocal());
		return values;
	}
	
	public List<OrgGroup> searchGroups(Context context,String param) {
		// Wraps the text for a substring match on either column; for example, "ab" becomes "%ab%".
		// Any % or _ inside param also acts as a LIKE wildcard.
		String[] whereArgs = new String[] { "%"+param+"%", "%"+param+"%" };
		// select * still works with cursor2Group because columns are looked up by name. This
		// ordering skips the g.location tier used by the explicit-column queries.
		Cursor localCursor = DataBaseHelper
				.getInstance(context)
				.getWritableDatabase()
				.rawQuery(
						"select * from xinge_group g, xinge_group_location l where g._id = l._id and (g.name like ? or g.py_name like ?) order by l.group_location desc, g.py_name asc;",
						whereArgs);
		List<OrgGroup> gl=cursor2Group(localCursor);
		closeCursor(localCursor);
		return gl;
	}
	
	/**
	 * Same search across all organizations, but rows with parent_id 0 (the root groups) are
	 * excluded.
	 */
	public List<OrgGroup> searchGroupsWithoutRoot(Context context,String param) {
		String[] whereArgs = new String[] { "%"+param+"%", "%"+param+"%" };
		Cursor localCursor = DataBaseHelper
				.getInstance(context)
				.getWritableDatabase()
				.rawQuery(
						"select * from xinge_group g, xinge_group_location l where g.parent_id != 0 and g._id = l._id and (g.name like ? or g.py_name like ?) order by l.group_location desc, g.py_name asc;",
						whereArgs);
		List<OrgGroup> gl=cursor2Group(localCursor);
		closeCursor(localCursor);
		return gl;
	}

	/**
	 * Restricts the search to one organization and excludes its root group.
	 */
	public List<OrgGroup> searchGroupsByOid(Context context,int orgId,String param) {
		String[] whereArgs = new String[] { String.valueOf(orgId),"%"+param+"%", "%"+param+"%" };
		Cursor localCursor = DataBaseHelper
				.getInstance(context)
				.getWritableDatabase()
				.rawQuery(
						"select * from xinge_group o, xinge_group_location l where o._id = l._id and o.org_id = ? and o.parent_id != 0 and (o.name like ? or o.py_name like ?)order by l.group_location desc, o.py_name asc;",
						whereArgs);
		List<OrgGroup> gl=cursor2Group(localCursor);
		closeCursor(localCursor);
		return gl;
	}
	
	/**
	 * Despite the Id parameter's role, the value is bound to parent_id, so only direct children of
	 * that group are searched.
	 */
	public List<OrgGroup> searchNextGroupsByOid(Context context,int Id,String param) {
		String[] whereArgs = new String[] { String.valueOf(Id), "%"+param+"%", "%"+param+"%" };
		Cursor localCursor = DataBaseHelper
				.getInstance(context)
				.getWritableDatabase()
				.rawQuery(
						"select * from xinge_group o, xinge_group_location l where o._id = l._id and o.parent_id = ? and (o.name like ? or o.py_name like ?) order by l.group_location desc, o.py_name asc;",
						whereArgs);
		List<OrgGroup> gl=cursor2Group(localCursor);
		closeCursor(localCursor);
		return gl;
	}
	
	/**
	 * Lists every non-root group of an organization at any depth.
	 */
	public List<OrgGroup> queryGroupsByOid(Context context,int orgId) {
		String[] whereArgs = new String[] { String.valueOf(orgId) };
		Cursor localCursor = DataBaseHelper
				.getInstance(context)
				.getWritableDatabase()
				.rawQuery(
						"select * from xinge_group o, xinge_group_location l where o._id = l._id and o.org_id = ? and o.parent_id != 0  order by l.group_location desc, o.py_name asc;",
						whereArgs);
		List<OrgGroup> gl=cursor2Group(localCursor);
		closeCursor(localCursor);
		return gl;
	}
	
	/**
	 * Lists the direct children of group Id in any organization; unlike queryGroupsByPid, there is
	 * no org filter and no g.location sort tier.
	 */
	public List<OrgGroup> queryGroupsById(Context context,int Id) {
		String[] whereArgs = new String[] { String.valueOf(Id) };
		Cursor localCursor = DataBaseHelper
				.getInstance(context)
				.getWritableDatabase()
				.rawQuery(
						"select * from xinge_group o, xinge_group_location l where o._id = l._id and o.parent_id = ?  order by l.group_location desc, o.py_name asc;",
						whereArgs);
		List<OrgGroup> gl=cursor2Group(localCursor);
		closeCursor(localCursor);
		return gl;
	}
}
