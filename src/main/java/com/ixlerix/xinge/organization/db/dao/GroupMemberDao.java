/*
 * Maps the "xinge_group_member" table to GroupMember objects; each row links a member (mid,
 * inviteid, uid) to a group and an org and holds a location within that group. Reads go through
 * queryByTwoSelecionByAnd from the TableDao base and then into cursor2GroupMember, which closes
 * each cursor it reads. isMemberSetFirst combines querySmallLocation and queryLocation to compare
 * one member's location with the group's minimum. One lazily created instance also holds a member
 * limit kept in memory.
 */
package com.ixlerix.xinge.organization.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixlerix.connect.database.dbUtils.DbUtils;
import com.ixlerix.xinge.model.GroupMember;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.db.OrganizationDbHelper;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberDao extends TableDao {
	
	private static GroupMemberDao instance;
	/**
	 * Starts at 1000 and changes only through setMaxGroupMumber. It is held in memory only and is
	 * not stored in the database.
	 */
	private int maxGroupMember = 1000;

	private GroupMemberDao() {
		super("xinge_group_member");
	}
	
	/**
	 * Looks up each column index on every row and closes the cursor after the last row, so the
	 * passed cursor cannot be used afterwards.
	 */
	public static List<GroupMember> cursor2GroupMember(Cursor cursor) {
		
		List<GroupMember> groupmemberlist = new ArrayList<GroupMember>();
		
		while (cursor.moveToNext()) {
			GroupMember searchGroupMember = new GroupMember();
			searchGroupMember.setGroupid(cursor.getInt(cursor.getColumnIndex("grpid")));
			searchGroupMember.setMemberid(cursor.getInt(cursor.getColumnIndex("mid")));
			searchGroupMember.setOrgid(cursor.getInt(cursor.getColumnIndex("orgid")));
			searchGroupMember.setMemberlocation(cursor.getInt(cursor.getColumnIndex("location")));
			searchGroupMember.setInviteid(cursor.getInt(cursor.getColumnIndex("inviteid")));
			searchGroupMember.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
			groupmemberlist.add(searchGroupMember);
		}
		DbUtils.closeCursor(cursor);
		
		return groupmemberlist;
	}
	
	public static GroupMemberDao getInstance() {
		if (instance == null) {
			instance = new GroupMemberDao();
		}
		return instance;
	}
	
	public long deleteByMidAndInviteId(Context context, int mid, int inviteid) {
		String[] values = new String[] { String.valueOf(mid), String.valueOf(inviteid)};
		String[] keys = new String[] { "inviteid", "mid"};
		return deleteByTwoSelection(context, keys, values);
	}
	
	/**
	 * 删除组员数据（按inviteid列匹配）
	 * @param context
	 * @param inviteid
	 */
	public void deleteGroupMemberByInvitedId(Context context, int  inviteid){
		deleteBy1Selection(context, String.valueOf(inviteid), "inviteid");
	}
	
	/**
	 * 删除该部门下的所有的group member
	 * @param context
	 * @param orgid
	 */
	public void deleteGroupMemberByOrgId(Context context,int orgid) {
		// Matches the orgid column, so memberships in every group of that org are removed.
		deleteBy1Selection(context, String.valueOf(orgid), "orgid");
	}
	
	/** 
	 * function : 根据条件删除
	 */
	public long deleteMemberInGroup(Context context, int mid, int grpid) {
		String[] values = new String[] { String.valueOf(mid), String.valueOf(grpid)};
		String[] keys = new String[] { "mid", "grpid" };
		return deleteByTwoSelection(context, keys, values);
	}
	
	/*
	 * return the number of rows in the group member
	 */
	public int getGMemberCount(Context context, String grpids) {
		// grpids is pasted in as SQL text, so it must be a comma-separated id list. For example,
		// "4,9" gives "grpid in( 4,9 )", and the count covers the rows of all those groups
		// together.
		String whereClause = "grpid in( " + grpids + " ) ";
		String[] selectionArgs = null;
		int amount = queryCountBySelection(context, "*", whereClause, selectionArgs);
		return amount;
	}
	
	public int getMaxGroupMumber() {
		return maxGroupMember;
	}
	
	public long insertGroupMember(Context context, ContentValues values) {
		return insertSigle(context, values);
	}
	
	public void insertMember(Context context, List<GroupMember> groupMemberList) {
		List<ContentValues> contentValues = new ArrayList<ContentValues>();
		for(GroupMember item : groupMemberList) {
			contentValues.add(item.getContentValues());
		}
		insertAll(context, contentValues);
	}
	
	public boolean isInGroupOrOrg(Context context, int grpid, int uid) {
		
		//FIXME 拼接做条件
		String whereClause = "uid" + "=? "
				+ " AND " + "grpid" + "=? ";
		String[] whereArgs = new String[] { 
				String.valueOf(uid),String.valueOf(grpid) };
		
		// Returns true when at least one row links this uid to this grpid.
		int count = queryCountBySelection(context, "*", whereClause, whereArgs);
		return count != 0 ;
	}
	
	/**
	 * True when the member's location is non-zero and at least the group's minimum. Example:
	 * locations 2, 5 and 7 give a minimum of 2, so a member at 5 yields true. A member with no row
	 * gets location 0 and yields false.
	 */
	public boolean isMemberSetFirst (Context context, int grpid, OrgMember member) {
		
		int lowLocation = querySmallLocation(context, grpid);
		int memberLocation = queryLocation(context, grpid, member.getMid());
		return memberLocation >= lowLocation && memberLocation != 0;
	}
	
	public List<GroupMember> queryByGidMid(Context context, int grpid, int mid) {
		
		String[] whereArgs = new String[] { 
				String.valueOf(grpid), String.valueOf(mid) };
		String[] selections = new String[] { "mid", "grpid" };
		
		Cursor cursor = queryByTwoSelecionByAnd(context, selections, whereArgs, null, null);
		return cursor2GroupMember(cursor);
	}
	
	public GroupMember queryByInvitedId(Context context, int mid) {
		
		// Matches the inviteid column against the mid argument and keeps only the first row. When
		// nothing matches it returns a new empty GroupMember.
		List<GroupMember> queryList = queryMembersBy1Selection(context, "inviteid", String.valueOf(mid));
		return queryList.size() > 0 ? queryList.get(0) : new GroupMember() ;
	}
	
	public List<GroupMember> queryByMemeberId(Context context, int mid) {
		return queryMembersBy1Selection(context, "mid", String.valueOf(mid));
	}
	
	public List<GroupMember> queryByOidMid(Context context, int id, int mid) {
		
		String[] whereArgs = new String[] { 
				String.valueOf(id), String.valueOf(mid) };
		String[] selections = new String[] { "mid", "orgid" };
		
		Cursor cursor = queryByTwoSelecionByAnd(context, selections, whereArgs, null, null);
		return cursor2GroupMember(cursor);
	}
	 
	public List<GroupMember> queryGmemberByUidGroupId(Context context, int uid, int grpid) {
		List<GroupMember> groupmembers = new ArrayList<GroupMember>();
		
		String[] values = new String[] { String.valueOf(uid), String.valueOf(grpid)};
		String[] keys = new String[] { "uid", "grpid" };
		Cursor cursor = queryByTwoSelecionByAnd(context, keys, values, null, null);
		groupmembers = cursor2GroupMember(cursor);
		return groupmembers;
	}
	
	public int queryLocation(Context context, int grpId, int mId) {
		// mId goes into queryByGidMid's first parameter, which that method pairs with the "mid"
		// key. grpId goes into the second, which is paired with "grpid".
		List<GroupMember> searchList = queryByGidMid(context, mId, grpId);
		if(searchList.size()>0) {
			GroupMember gm = searchList.get(0);
			return gm.getMemberlocation();
		}
		return 0;
	}

	public List<GroupMember> queryMembersBy1Selection(Context context, String key, String value) {
		String[] selectionArgs = new String[] { value };
		String[] selections = new String[] { key };
		return cursor2GroupMember(queryByTwoSelecionByAnd(context, selections, selectionArgs, null, null));
	}
	
	public int querySmallLocation(Context context, int gid) {
		// Stays -1 when the query throws or returns no row. Exceptions are printed and not
		// rethrown, and the finally block closes the cursor in every case.
		int min = -1;
		Cursor cursor = null;
		String sql = "select min(location) from " + "xinge_group_member" + " "
								+ "where grpid = ?;";
		try {
			cursor = OrganizationDbHelper.getInstance(context).getWritableDatabase().rawQuery(sql, 
					new String[] { String.valueOf(gid) });
			if (cursor != null && cursor.moveToNext()) {
				min = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeCursor(cursor);
		}
		
		return min;
	}
	
	public void setMaxGroupMumber(int maxNumber) {
		maxGroupMember = maxNumber;
	}
	
	/**
	 * Writes only the location column, on the row identified by orgid, grpid and mid together, and
	 * returns the count of rows changed.
	 */
	public int update(Context context, GroupMember groupMember) {
		String selection = "orgid" + " = ? and " 
								+ "grpid" + " = ? and " 
								+ "mid" + " = ? ";
		String[] selectionArgs = new String[] { 
				String.valueOf(groupMember.getOrgid()), 
				String.valueOf(groupMember.getGroupid()),
				String.valueOf(groupMember.getMemberid()) };
		
		ContentValues values = new ContentValues();
		values.put("location", groupMember.getMemberlocation());
		return update(context, values, selection, selectionArgs);
	}

}
