package com.ixlerix.xinge.db.dbmanager;

import com.ixlerix.xinge.organization.db.OrgDataBaseHelper;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.organization.db.OrgDataBaseHelper;
import com.ixlerix.xinge.model.GroupMember;
import com.ixlerix.xinge.model.OrgMember;

import java.util.ArrayList;
import java.util.List;

/**
 * Group member table query related operation
 * Handles the data of the xinge_group_member table
 * 
 * Description of table aliases used in the queries
 * gm.* Represents the xinge_group_member table
 * m.* Represents the xinge_member table in the joint query with xinge_group_member
 */
public class GroupMemberCursorManager {

	/**
	 * Maximum membership of the organization / group
	 */
	private static int mManager = 1000;

	private static GroupMemberCursorManager manager;

	private GroupMemberCursorManager() {
	}

	public static GroupMemberCursorManager getInstance() {
		// The instance is created on the first call and reused afterwards.
		if (manager == null) {
			manager = new GroupMemberCursorManager();
		}
		return manager;
	}

	public static int getMaxGroupMumber() {
		return mManager;
	}

	public static void setMaxGroupMumber(int maxGroupMumber) {
		// This changes the static limit for every caller in the process, not just one instance.
		mManager = maxGroupMumber;
	}

	/*------------------ delete-----------------------------------*/

	/**
	 * Delete all group members of an organization
	 * 
	 * @param context
	 * @param orgid
	 */
	public void deleteGroupMemberByOrgId(Context context, int orgid) {
		deleteGMemberBy1Selection(context,String.valueOf(orgid),"orgid");
	}

	/**
	 * According to member ID to delete GroupMember table GroupMember
	 * 
	 * @param context
	 *            Context
	 * @param memberId
	 *            Member ID
	 */
	public void deleteGroupMemberByMid(Context context, int memberId) {
		deleteGMemberBy1Selection(context,String.valueOf(memberId),"mid");
	}

	/**
	 * Delete GroupMember rows whose invite ID matches the given value
	 * 
	 * @param context
	 *            Context
	 * @param invitedId
	 *            Value matched against the invite ID column
	 */
	public void deleteGroupMemberByInvitedId(Context context, int invitedId) {
		deleteGMemberBy1Selection(context,String.valueOf(invitedId),"inviteid");
	}

	/**
	 * Delete a member of a group
	 * 
	 * @param context
	 *            Context
	 * @param id
	 *            Member ID
	 * @param gid
	 *            Group ID
	 * @return
	 */
	public long deleteMemberInGroup(Context context, int id, int gid) {
		String[] selectionArgs = { String.valueOf(id), String.valueOf(gid) };
		return deleteGMemberByTwoSelection(context,new String[]{"mid", "grpid"}, selectionArgs);
	}

	/**
	 * Removed xinge_group_member rows according to a field
	 * 
	 * @param context
	 * @param argsValue
	 * @param selectionRow
	 */
	private static void deleteGMemberBy1Selection(Context context,String argsValue, String selectionRow) {
		deleteGMemberByTwoSelection(context,new String[]{selectionRow}, new String[]{argsValue});
	}

	/**
	 * Delete according to one or two fields of the GroupMember table
	 * 
	 * @param context
	 * @param selectionRow
	 * @param args
	 * @return
	 */
	public static int deleteGMemberByTwoSelection(Context context,String[] selectionRow,String[] args) {
		int row = -1;
		StringBuilder selection = new StringBuilder();
		// Only the first one or two column names are used, and they are written into the SQL text
		// while the values are bound. args must have one entry per column used, in the same order.
		// For example, {"mid","grpid"} gives "mid=?  AND grpid=? ".
		selection.append(selectionRow[0]).append("=? ");
		if(selectionRow.length > 1)
		{
			selection.append(" AND ").append(selectionRow[1]).append("=? ");
		}
		OrgDataBaseHelper helper = OrgDataBaseHelper.getInstance(context);
		
		row = helper.delete("xinge_group_member", selection.toString(), args);
		return row;

	}

	/*------------------ insert-----------------------------------*/

	/**
	 * Inserting a data table GroupMember
	 * 
	 * @param context
	 *            Context
	 * @param values
	 *            ContentValues type parameters
	 * @return
	 */
	public long insertGroupMember(Context context, ContentValues values) {
		long rows = -1;
		OrgDataBaseHelper helper = OrgDataBaseHelper.getInstance(context);
		rows = helper.insert("xinge_group_member", values);
		return rows;
	}

	/**
	 * Inserting a data table GroupMember
	 * 
	 * @param context
	 *            Context
	 * @param list
	 *            GroupMember list data set
	 */
	public void insertMember(Context context, List<GroupMember> list) {
		List<ContentValues> valueList = new ArrayList<ContentValues>();
		// All values are collected first so the helper receives the whole batch in a single call.
		for (GroupMember gm : list) {
			valueList.add(gm.getContentValues());
		}

		OrgDataBaseHelper helper = OrgDataBaseHelper.getInstance(context);
		helper.insert("xinge_group_member", valueList);
	}

	/**
	 * Whether members set the top of the top group
	 * 
	 * @param context
	 * @param groupid
	 *            Group ID
	 * @param member
	 *            Member object
	 * @return
	 */
	public boolean isMemberSetFirst(Context context, int groupid, OrgMember member) {
		boolean isFirst = false;
		int memberLocation = queryLocation(context, groupid, member.getMid());
		int smallLocation = querySmallLocation(context, groupid);

		// queryLocation returns 0 both when the member has no row and when its stored location is
		// 0, so either case gives false. The group minimum includes the member's own row, so once
		// that row exists the comparison holds. For example, with locations 2, 5 and 7 and the
		// member at 7, 7 >= 2 gives true. A -1 minimum from a failed read also lets any nonzero
		// location pass.
		if (memberLocation >= smallLocation && memberLocation != 0)
			isFirst = true;
		else {
			isFirst = false;
		}
		return isFirst;
	}

	/*------------- Query the results of a sheet -----------------------------------*/

	/**
	 * According to a field match the query results
	 * 
	 * @param context
	 *            Context
	 * @param columnName
	 *            xinge_group_member field name
	 * @param argsValue
	 *            Parameters
	 * @return
	 */
	public static GroupMember querySingleMemberBy1Selection(Context context, String columnName,String argsValue) {
		// Throws IndexOutOfBoundsException when nothing matches, so call this only when at least
		// one row is known to exist.
		return queryMembersBy1Selection(context,columnName,argsValue).get(0);
	}

	/**
	 * According to a field matching query results lists
	 * 
	 * @param context
	 * @param columnName
	 *            xinge_group_member field name
	 * @param argsValue
	 * @return
	 */
	public static List<GroupMember> queryMembersBy1Selection(Context context, String columnName,String argsValue) {
		return queryMembersByTwoSelection(context,new String[]{columnName}, new String[]{argsValue}); 
	}

	/**
	 * Two fields match query results
	 * 
	 * @param context
	 * @param columns
	 *            xinge_group_member field names
	 * @param argsValue
	 *            Query parameter values
	 * @return
	 */
	public static GroupMember querySingleMemberByTwoSelection(Context context,String[] columns, String[] argsValue) {
		// Throws IndexOutOfBoundsException when no row matches both columns.
		return queryMembersByTwoSelection(context, columns, argsValue).get(0);
	}
	
	
	/**
	 * Two field query results lists
	 * 
	 * @param context
	 *        Context
	 * @param columns
	 *        Field names
	 * @param argsValue
	 *        Query parameter values
	 * @return
	 */
	public static List<GroupMember> queryMembersByTwoSelection(Context context, String[] columns, String[] argsValue){
		Cursor cursor = null;

		StringBuilder sb = new StringBuilder();
		// This builds the clause the same way as the delete path: columns beyond the second are
		// ignored, and argsValue must line up with them in order.
		sb.append(columns[0]).append("=? ");
		if(columns.length > 1)
		{
			sb.append(" AND ").append(columns[1]).append("=? ");
		}

		OrgDataBaseHelper helper = OrgDataBaseHelper.getInstance(context);
		// A null projection returns every column, which cursor2GroupMember needs to find grpid,
		// mid, orgid, location, inviteid and uid by name.
		cursor = helper.query("xinge_group_member", null, sb.toString(), argsValue,
				null, null, null);

		return cursor2GroupMember(cursor);
		
	}

	/**
	 * By self userId, groupid, query members
	 * 
	 * @param context
	 * @param userId
	 *        User ID
	 * @param groupId
	 *        Group ID
	 * @return
	 */
	public List<GroupMember> queryGmemberByUidGroupId(Context context, int userId, int groupId) {
		String[] selectionArgs = { String.valueOf(userId), String.valueOf(groupId) };
		return queryMembersByTwoSelection(context,new String[]{"uid", "grpid"}, selectionArgs);
	}

	/**
	 * Query whether an invitee with the given mobile is in the group or organization
	 * 
	 * @param context
	 *            Context
	 * @param groupid
	 *            Group id
	 * @param mobile
	 *            Mobile number of the invitee
	 * @return true if at least one matching invitee exists, otherwise false
	 */
	public static boolean isInvitideInGroupOrOrg(Context context, int groupid, String mobile) {
		// Order matters here: mobile fills the first placeholder and groupid the second.
		String[] selectionArgs = { mobile, String.valueOf(groupid) };
		StringBuilder selection = new StringBuilder();
		// The two tables are joined on inviteid. count(*) counts joined pairs, so several matching
		// rows can push it above 1, which still reads as true.
		selection.append("gm.inviteid").append(" =")
				.append("m.inviteid").append(" AND ")
				.append("m.mobile").append("=? ")
				.append(" AND ")
				.append("gm.grpid").append("=? ");
		StringBuilder sql = new StringBuilder();
		sql.append(" select count(*) from ")
				.append("xinge_group_member gm , xinge_member m where ")
				.append(selection + " ; ");

		Cursor cursor = OrgDataBaseHelper.getInstance(context).getReadableDatabase().rawQuery(sql.toString(), selectionArgs);

		int count = 0;

		// count(*) always yields one row, so this check only guards against a query that returns
		// no cursor.
		if (null != cursor && cursor.moveToNext()) {
			count = cursor.getInt(0);
		}

		closeCursor(cursor);

		Logger.i("Z__R invitegroupMember count=" + count);

		if (count == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Query whether a user is in the group or organization
	 * 
	 * @param context
	 *            Context
	 * @param groupid
	 *            Organizations or group id
	 * @param id
	 *            User ID
	 * @return true if the user is in the group, otherwise false
	 */
	public static boolean isInGroupOrOrg(Context context, int groupid, int id) {
		// id binds to uid and groupid binds to grpid, in placeholder order.
		String[] selectionArgs = { String.valueOf(id), String.valueOf(groupid) };
		StringBuilder selection = new StringBuilder();
		selection.append("uid").append("=? ")
				.append(" AND ").append("grpid")
				.append("=? ");
		StringBuilder sql = new StringBuilder();
		sql.append(" select count(*) from ").append("xinge_group_member where ")
				.append(selection + " ; ");

		Cursor cursor = OrgDataBaseHelper.getInstance(context).getReadableDatabase().rawQuery(sql.toString(), selectionArgs);

		int count = 0;

		if (null != cursor && cursor.moveToNext()) {
			count = cursor.getInt(0);
		}

		closeCursor(cursor);

		Logger.i("Z__R groupMember count=" + count);

		if (count == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Query the location field value of a member in the group
	 * 
	 * @param context
	 *            Context
	 * @param groupId
	 *            Group ID
	 * @param memberId
	 *            Member ID
	 * @return Results location field value
	 */
	public int queryLocation(Context context, int groupId, int memberId) {
		int location = 0;
		// queryByGroupIdMid takes the member ID before the group ID.
		List<GroupMember> grouMember = queryByGroupIdMid(context, memberId,groupId);

		// With several matching rows only the first row's location is used. With none, 0 is
		// returned, the same as a stored 0.
		if (grouMember.size() > 0) {
			location = grouMember.get(0).getMemberlocation();
		}
		return location;
	}

	/**
	 * According to Group ID and Member ID query
	 * 
	 * @param context
	 * @param id
	 *            member ID
	 * @param gid
	 *            Group ID
	 * @return The results GroupMember object sets
	 */
	public List<GroupMember> queryByGidMid(Context context,int id, int gid) {
		String[] selectionArg = {String.valueOf(id), String.valueOf(gid)};
		return queryMembersByTwoSelection(context,
				new String[]{"mid", "grpid"},
				selectionArg);
	}

	/**
	 * According to the Organization ID and Member ID query
	 * 
	 * @param context
	 * @param id
	 *            member ID
	 * @param oid
	 *            Organization ID
	 * @return The results GroupMember object sets
	 */
	public List<GroupMember> queryByOidMid(Context context, int id, int oid) {
		String[] selectionArg = {String.valueOf(id), String.valueOf(oid)};
		return queryMembersByTwoSelection(context,
				new String[]{"mid", "orgid"},
				selectionArg);
	}

	/**
	 * According to the member ID query GroupMember object
	 * 
	 * @param context
	 * @param memberId
	 *            member ID
	 * @return The results GroupMember object sets
	 */
	public List<GroupMember> queryByMemeberId(Context context, int memberId) {
		return queryMembersBy1Selection(context, "mid",
				String.valueOf(memberId));
	}

	/**
	 * According Member Id and Group Id queries
	 * 
	 * @param context
	 *            Context
	 * @param memberId
	 *            Member ID
	 * @param groupid
	 *            Group ID
	 * @return List member set
	 */
	public List<GroupMember> queryByGroupIdMid(Context context, int memberId, int groupid) {
		String[] selectionArgs = {String.valueOf(memberId), String.valueOf(groupid)};
		return queryMembersByTwoSelection(context,
				new String[] { "mid", "grpid" }, 
				selectionArgs);
	}

	/**
	 * Query the GroupMember table by invite ID
	 * 
	 * @param context
	 *            Context
	 * @param invitedId
	 *            Inviter ID
	 * @return GroupMember object, or an empty one if nothing matches
	 */
	public GroupMember queryByInvitedId(Context context, int invitedId) {
		List<GroupMember> list = queryMembersBy1Selection(context,
				"inviteid", String.valueOf(invitedId));

		if (list.size() > 0) {
			return list.get(0);
		}

		// An empty object is returned rather than null, so a null check cannot detect a missing
		// match.
		return new GroupMember();
	}

	/**
	 * Gets the minimum value of the location field of the members of a group
	 * 
	 * @param context
	 *             Context
	 * @param gid
	 *             Group Id
	 * @return the minimum location value, or -1 if it could not be read
	 */
	public int querySmallLocation(Context context, int gid) {
		//The default value
		int location = -1;
		Cursor cursor = null;
		
		//sql statement
		String sql = "select min(location) from xinge_group_member where grpid = ?;" ;
		
		String[] selectionArgs = {String.valueOf(gid)};
		
		try{
			OrgDataBaseHelper helper = OrgDataBaseHelper.getInstance(context);
			cursor = helper.getWritableDatabase().rawQuery(sql, selectionArgs);
	
			// min() over a group with no rows still returns one row holding NULL. So -1 survives
			// only when the query throws or yields no row, and for an empty group the result
			// depends on how getInt reads NULL.
			if(null != cursor && cursor.moveToNext()){
				location = cursor.getInt(0);
			}
		}catch(Exception e){
			// Any failure is only printed, and the caller then sees -1.
			e.printStackTrace();
		}
		finally{
			closeCursor(cursor);
		}
		
		return location;
	}

	/**
	 * Convert the cursor data to GroupMember objects and close the cursor
	 * 
	 * @param cursor
	 *             Cursor object
	 * @return List of GroupMember objects
	 */
	public static List<GroupMember> cursor2GroupMember(Cursor cursor) {
		List<GroupMember> list = new ArrayList<GroupMember>();
		GroupMember member;
		// The cursor must not be null. On an empty result isAfterLast is already true after
		// moveToFirst, so the loop is skipped and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			member = new GroupMember();

			member.setGroupid(cursor.getInt(cursor.getColumnIndex("grpid")));
			member.setMemberid(cursor.getInt(cursor.getColumnIndex("mid")));
			member.setOrgid(cursor.getInt(cursor.getColumnIndex("orgid")));
			member.setMemberlocation(cursor.getInt(cursor.getColumnIndex("location")));
			member.setInviteid(cursor.getInt(cursor.getColumnIndex("inviteid")));
			member.setUid(cursor.getInt(cursor.getColumnIndex("uid")));

			list.add(member);
			cursor.moveToNext();
		}
		// The cursor is closed here, so callers get only the list and must not use the cursor
		// afterwards.
		closeCursor(cursor);
		return list;
	}

	/**
	 * Close the Cursor
	 * 
	 * @param cursor
	 *            Cursor object
	 */
	private static void closeCursor(Cursor cursor) {
		if (null != cursor) {
			cursor.close();
		}
	}

	/**
	 * Update the location of a GroupMember in the xinge_group_member table
	 * 
	 * @param context
	 * @param groupMember
	 *            GroupMember object
	 * @return
	 */
	public int update(Context context, GroupMember groupMember) {
		int row = -1;
		// Rows are matched on all three keys and only location is rewritten, so the row's other
		// columns keep their values.
		String whereClause = "orgid = ? and "
				+ "grpid = ? and "
				+ "mid = ? ";
		
		String[] whereArgs = { String.valueOf(groupMember.getOrgid()),
				String.valueOf(groupMember.getGroupid()),
				String.valueOf(groupMember.getMemberid()) };
		
		ContentValues values = new ContentValues();
		values.put("location",
				groupMember.getMemberlocation());
		
		OrgDataBaseHelper helper = OrgDataBaseHelper.getInstance(context);
		row = helper.update("xinge_group_member", values, whereClause, whereArgs);
		
		return row;
	}
}
