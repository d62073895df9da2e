/*
 * Singleton helper for group membership rows. It turns a GroupMember into ContentValues and hands
 * them to GroupMemberCursorManager for insertion. It also compares a member's stored location with
 * the smallest location in a group. A static maxGroupMumber value, 1000 unless changed through its
 * setter, is shared by all callers.
 */
package com.ixlerix.xinge.manager;

import android.content.ContentValues;
import android.content.Context;

import com.ixlerix.xinge.db.GroupMemberCursorManager;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.GroupMember;
import com.ixlerix.xinge.model.OrgMember;

public class GroupMemberManager extends ModelManager{
	private GroupMemberManager(){}
	private static GroupMemberManager mManager;
	/**
	 * Creates the single instance on the first call and returns that same instance on every later
	 * call.
	 */
	public  static GroupMemberManager getInstance(){
		if(mManager ==null){
			mManager = new GroupMemberManager();
		}
		return mManager;
	}
	
	public long insertGroupMemeber(Context context,GroupMember member){
		return GroupMemberCursorManager.getInstance().insertGroupMember(context, getContentValues(member));
	}
	
	public boolean isMemberSetFirst(Context mContext,OrgGroup group,OrgMember member){
		GroupMemberCursorManager gmManager = GroupMemberCursorManager.getInstance();
		int memberLocation = gmManager.queryLocation(mContext, group.getId(), member.getMid());
		int smallLocation = gmManager.querySmallLocation(mContext,group.getId());
		// True only when the member's location is at least the group's smallest location and is
		// nonzero. For example, member 3 with smallest 1 gives true, and member 0 gives false even
		// when the smallest is also 0.
		if(memberLocation>=smallLocation && memberLocation!=0){
			return true;
		}else{
			return false;
		}
	}
	
	
	/**
	 * The keys must match the group member table's columns; the row's _id is filled from the
	 * member's orgid.
	 */
	public ContentValues getContentValues(GroupMember member){
		ContentValues values = new ContentValues();
		values.put("_id", member.getOrgid());
		values.put("group_id", member.getGroupid());
		values.put("member_id", member.getMemberid());
		values.put("member_location", member.getMemberlocation());
		return values;
	}
	

	public static int getMaxGroupMumber(){
		return maxGroupMumber;
	}
	
	public static void setMaxGroupMumber(int maxGroupMumber){
		GroupMemberManager.maxGroupMumber = maxGroupMumber;
	}
	private static int maxGroupMumber = 1000;

}
