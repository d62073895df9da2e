/*
 * Column names of the organization table: the name with its pinyin forms, ids of the organization,
 * its root group and its creator, member count, flags for invites, top placement and limited
 * member viewing, plus a version.
 */
package com.ixlerix.xinge.organization.db.dbcolumns;

public abstract interface OrganizationColumns {
	//组织名称
	public static final String NAME = "name";
	//组织名字全拼
	public static final String PY_NAME = "name_full_py";
	//组织名字首拼
	public static final String NAME_BRIEF_PY = "name_brief_py";
	//组织ID
	public static final String ORG_ID = "orgid";
	/**
	 * The organization's root group id, kept in root_grpid rather than grpid.
	 */
	public static final String GRP_ID = "root_grpid";
	//成员数
	public static final String MEMBER_COUNT = "member_count";
	//是否允许邀请
	public static final String INVITE = "invite_flag";
	//创建者mid
	public static final String CREATOR_ID = "mid";
	//创建者uid
	public static final String USER_ID = "uid";
	//是否顶置，暂定0为否，1为是
	public static final String TOP = "top";
	//创建组织时本地id，冗余字段
	public static final String TEMP = "type";
	
	public static final String VERSION = "version";
	
	public static final String OPEN_MOBIEL = "open_mobile";
	
	public static final String LIMIT_VIEW_MEMBER = "limit_view_member";
}
