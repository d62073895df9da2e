/*
 * Reads and writes rows of the xinge_group_member table, where each row links a member id to a
 * group id and stores a member_location ordering value for that link. Every method goes through
 * the shared DataBaseHelper for the given Context. Inserts, deletes and the update use the
 * helper's own methods, while joins and aggregates run raw SQL on the writable database. Query
 * results become GroupMember objects, either inline or through cursor2GroupMember, and each cursor
 * is closed before the method returns. The class keeps no state besides its single lazily created
 * instance.
 */
package com.ixlerix.xinge.db;

import com.ixlerix.xinge.organization.db.DataBaseHelper;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixlerix.xinge.manager.GroupMemberManager;
import com.ixlerix.xinge.model.GroupMember;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberCursorManager{

	/**
	 * The one shared instance, created on the first getInstance call and reused afterwards.
	 */
	private static GroupMemberCursorManager mManager;

	private GroupMemberCursorManager() {

	}

	public static GroupMemberCursorManager getInstance() {
		if (mManager == null) {
			mManager = new GroupMemberCursorManager();
		}
		return mManager;
	}

	/**
	 * 根据id删除组成员
	 * 
	 * @param id
	 */
	public void deleteGroupMemberByOrgId(Context context, int id) {
		// Deletes by the row key _id, so at most the single link row with that key goes, whatever
		// group or member it holds.
		String whereClause = "_id=?";
		String[] whereArgs = { String.valueOf(id) };
		DataBaseHelper.getInstance(context).delete("xinge_group_member", whereClause, whereArgs);
	}
	
	/**
	 * 根据成员id删除组成员
	 * 
	 * @param mid
	 */
	public void deleteGroupMemberByMid(Context context, int mid) {
		// Removes every link row for this member, across all groups.
		String whereClause = "member_id=?";
		String[] whereArgs = { String.valueOf(mid) };
		DataBaseHelper.getInstance(context).delete("xinge_group_member", whereClause, whereArgs);
	}

	/**
	 * 插入组成员
	 * 
	 * @param values
	 */
	public long insertGroupMember(Context context, ContentValues values) {
		return DataBaseHelper.getInstance(context).insert("xinge_group_member", values);
	}

	/**
	 * GroupMemberManager converts each GroupMember to ContentValues, and the whole list goes to
	 * DataBaseHelper in a single insert call. An empty input list still makes that call, with an
	 * empty list.
	 */
	public void insertMember(Context context, List<GroupMember> ims) {
		List<ContentValues> imList = new ArrayList<ContentValues>();
		for (int i = 0; i < ims.size(); i++) {
			imList.add(GroupMemberManager.getInstance().getContentValues(ims.get(i)));
		}

		DataBaseHelper.getInstance(context).insert("xinge_group_member", imList);

	}

	/**
	 * 根据用户id,组id查询
	 * 
	 * @param uid
	 *            用户id
	 * @param gid
	 *            组id
	 * @return
	 */
	public List<GroupMember> getByUidGroupId(Context context, int uid, int gid) {
		List<GroupMember> grouplist = new ArrayList<GroupMember>();
		String[] whereArgs = { String.valueOf(uid), String.valueOf(gid)};
		// Joins through xinge_member because the link table stores member ids, not user ids. A
		// link row qualifies when its member row has the given user_id and the link is in group
		// gid.
		String sql = "select gm.* from xinge_group_member gm, "
				+"xinge_member m where gm.member_id = m._id and m.user_id=? and gm."+
				"group_id=?;";
		Cursor cursor = DataBaseHelper.getInstance(context).getWritableDatabase().rawQuery(sql, whereArgs);
		
		if(cursor!=null && cursor.getCount()>0){
			cursor.moveToFirst();
			// Column indices are resolved once before the loop, since every row of the same cursor
			// shares them.
			int indexid = cursor.getColumnIndex("_id");
			int indexgid = cursor.getColumnIndex("group_id");
			int indexmid = cursor.getColumnIndex("member_id");
			do{
				GroupMember g = new GroupMember();
				g.setOrgid(cursor.getInt(indexid));
				g.setGroupid(cursor.getInt(indexgid));
				g.setMemberid(cursor.getInt(indexmid));
				grouplist.add(g);
			}while(cursor.moveToNext());
		}
		// This also closes a cursor that returned no rows, which the count check above skips.
		if(cursor!=null) cursor.close();
		
		return grouplist;
	}
	
	
	
	public int querySmallLocation(Context context, int gid){
		// Stays -1 when the query throws, so callers can tell a failed lookup from a stored
		// position.
		int location = -1;
		// The aggregate yields a single row, so the loop below runs once and takes the smallest
		// member_location in group gid.
		String sql = "select min(gm.member_location) from xinge_group_member gm where gm.group_id = ?;";
		String[] selectionArgs = {String.valueOf(gid)};
		Cursor cursor = null;
		try{
			cursor = DataBaseHelper.getInstance(context).getWritableDatabase().rawQuery(sql, selectionArgs);
			cursor.moveToFirst();
	        while (!cursor.isAfterLast()) {
	        	location = cursor.getInt(0);
	        	cursor.moveToNext();
	        }
		}catch (Exception e) {
		    e.printStackTrace();
		}finally{
			closeCursor(cursor);
		}
		return location;
	}
	
	public int queryLocation(Context context, int gid, int mid){
		// Stays -1 when no row matches or the query fails. If several link rows match, the loop
		// keeps the location of the last one.
		int location = -1;
		String sql = "select gm.member_location from xinge_group_member"
				+" gm where gm.group_id = ? and gm.member_id = ? ;";
		String[] selectionArgs = {String.valueOf(gid), String.valueOf(mid)};
		Cursor cursor = null;
		try{
			cursor = DataBaseHelper.getInstance(context).getWritableDatabase().rawQuery(sql, selectionArgs);
			cursor.moveToFirst();
	        while (!cursor.isAfterLast()) {
	        	location = cursor.getInt(0);
	        	cursor.moveToNext();
	        }
		}catch (Exception e) {
		    e.printStackTrace();
		}finally{
			closeCursor(cursor);
		}
		return location;
	}
	
	
	public long deleteMemberInGroup(Context context, int mid, int gid){
		String whereClause = "member_id = ? and group_id= ?";
		String[] whereArgs = {String.valueOf(mid), String.valueOf(gid)};
		// Returns whatever DataBaseHelper.delete reports for the rows that link this member to
		// this group.
		long l = DataBaseHelper.getInstance(context).delete("xinge_group_member", whereClause, whereArgs);
		return l;
	}
	
	public List<GroupMember> queryByMemeberId(Context context,int mid, int oid){
		// Filters on the member id together with the link row key, so at most one row can match.
		String whereClause = "member_id = ? and _id = ?";
		String[] whereArgs = {String.valueOf(mid), String.valueOf(oid)};
		Cursor cursor = DataBaseHelper.getInstance(context).query("xinge_group_member", null, whereClause, whereArgs, null, null, null);
		return cursor2GroupMember(cursor);
	}
	
	public List<GroupMember> queryByGidMid(Context context,int mid, int gid){
		String whereClause = "member_id = ? and group_id = ?";
		String[] whereArgs = {String.valueOf(mid), String.valueOf(gid)};
		Cursor cursor = DataBaseHelper.getInstance(context).query("xinge_group_member", null, whereClause, whereArgs, null, null, null);
		return cursor2GroupMember(cursor);
	}
	
	public List<GroupMember> queryByOidMid(Context context,int mid, int oid){
		String whereClause = "member_id = ? and _id = ?";
		String[] whereArgs = {String.valueOf(mid), String.valueOf(oid)};
		Cursor cursor = DataBaseHelper.getInstance(context).query("xinge_group_member", null, whereClause, whereArgs, null, null, null);
		return cursor2GroupMember(cursor);
	}
	
	
	public List<GroupMember> queryByOidUid(Context context, int oid, int uid){
		// Keeps the link row with key oid only when its member belongs to user uid, joining
		// through xinge_member as getByUidGroupId does.
		String sql = "select gm.* from xinge_group_member as gm, "+
				"xinge_member as m where gm._id = ? and gm.member_id = m._id and m."
				+"user_id = ? ;";
		String[] selectionArgs = {String.valueOf(oid), String.valueOf(uid)};
		Cursor cursor = DataBaseHelper.getInstance(context).getWritableDatabase().rawQuery(sql, selectionArgs);
		return cursor2GroupMember(cursor);
	}

	public List<GroupMember> queryByMemeberId(Context context,int mid){
		String whereClause = "member_id = ? ";
		String[] whereArgs = {String.valueOf(mid)};
		Cursor cursor = DataBaseHelper.getInstance(context).query("xinge_group_member", null, whereClause, whereArgs, null, null, null);
		return cursor2GroupMember(cursor);
	}

	/**
	 * 游标转对象
	 * @param cursor 游标
	 * @return
	 */
	public List<GroupMember> cursor2GroupMember(Cursor cursor){
		List<GroupMember> lists = new ArrayList<GroupMember>();
		cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            GroupMember gm = new GroupMember();
            gm.setGroupid(cursor.getInt(cursor.getColumnIndex("group_id")));
            gm.setMemberid(cursor.getInt(cursor.getColumnIndex("member_id")));
            gm.setOrgid(cursor.getInt(cursor.getColumnIndex("_id")));
            lists.add(gm);
            cursor.moveToNext();
        }
        closeCursor(cursor);
        return lists;
	}

	private void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}
	
	public int update(Context context, GroupMember gm){
		// Matching on all three ids means the row changes only if its stored group and member
		// still agree with gm. Only member_location is written.
		String whereClause = "_id = ? and group_id = ? and "
								+"member_id = ? ";
		String[] whereArgs = {String.valueOf(gm.getOrgid()), String.valueOf(gm.getGroupid()), String.valueOf(gm.getMemberid())};
		ContentValues values = new ContentValues();
		values.put("member_location" , gm.getMemberlocation());
		return DataBaseHelper.getInstance(context).update("xinge_group_member", values, whereClause, whereArgs);
	}

	
}
