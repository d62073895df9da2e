package com.ixlerix.xinge.db;

/**
 * 组织相关信息
 * 
 */
public interface OrganizationColumns {
	/**
	 * Here the organization id is the _id column, while OrganizationAdminColumns.ORG_ID is org_id.
	 */
	String ORG_ID = "_id";
	String USER_ID = "user_id";
	
	/**
	 * 版本号
	 */
	String VERSION = "version";
	
	String CREATOR_UID = "creator_uid";
	
	String NAME = "name";//名字
	String PY_NAME = "py_name";//拼音
	String MEMBER_COUNT = "member_count";//成员个数
	
	String GRP_ID = "grp_id";//第一个群的ID
	String INVITE = "invite_flag";//0:只有创建者能邀请    1：所有成员能邀请
	String LOCATION_LOCAL = "location_local";//本地位置标识
	String TEMP = "temp";//本地的某些标识,保存时候会用到
	String OPEN_MOBIEL = "open_mobile";//0: 不公开手机号     1：公开手机号
}
