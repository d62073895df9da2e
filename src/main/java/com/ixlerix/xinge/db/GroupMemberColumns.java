/*
 * Column-name constants for group membership rows; ORG_ID holds "_id".
 */
package com.ixlerix.xinge.db;

public interface GroupMemberColumns {
	/** 所属组织OrgId(主键) */
	String ORG_ID = "_id";
	
	/** 组织内后视图位置 */
	String MEMBER_LOCATION = "member_location";

	String GROUP_ID = "group_id";
	
	String MEMBER_ID = "member_id";

}
