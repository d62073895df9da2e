/*
 * Column names of the group membership table, which links a member or invite id to a group.
 */
package com.ixlerix.xinge.organization.db.dbcolumns;

public interface GroupMemberColumns {
	String ORG_ID = "orgid";
	String GROUP_ID = "grpid";
	String MEMBER_ID = "mid";
	String UID = "uid";
	String MEMBER_LOCATION = "location";
	// 邀请到的人
	String INVITE_ID = "inviteid";
}
