/*
 * Column names of the xinge_invited_group table, shared by the code that builds its queries and
 * maps its rows.
 */
package com.ixlerix.xinge.db;

/**
 * 邀请我的组织/企业的列名
 * 
 */
public class InvitedGroupColumns {

	/**
	 * The group id is stored in the row key column _id.
	 */
	public static final String GROUP_ID = "_id";

	public static final String NAME = "name";
	/**
	 * 名称首字母
	 */
	public static final String PYNAME = "py_name";

	public static final String PID = "parent_id";

	/**
	 * Id of the user the row belongs to; the per-user queries filter on it.
	 */
	public static final String UID = "uid";
	public static final String OTHER_NAME = "other_name";
	public static final String VERSION = "version";
	public static final String LOCATION = "location";

	public static final String TO_JSON = "to_json";
	public static final String FROM_JSON = "from_json";
	public static final String ORG_JSON = "org_json";

	public static final String INVITE_TIME = "invite_time";
}
