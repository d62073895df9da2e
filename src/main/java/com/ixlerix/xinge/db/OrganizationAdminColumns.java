package com.ixlerix.xinge.db;

/**
 * 组织管理员
 * 
 */
public interface OrganizationAdminColumns {
	/**
	 * 组织id
	 */
	String ORG_ID = "org_id";
	/**
	 * 用户id
	 */
	String USER_ID = "user_id";

}
