/*
 * Column-name constants for a group table, covering the row and parent ids, the name and py_name,
 * level, the location fields, the organisation id, the member count and a version.
 */
package com.ixlerix.xinge.db;

public interface GroupColumns {
	/**
	 * The id column is named _id, which is the row-id column name Android cursor adapters require.
	 */
	public static final String       GROUP_ID                    = "_id";
	public static final String       PARENT_ID                    = "parent_id";
	public static final String       NAME                        = "name";
	public static final String       PY_NAME                     = "py_name";
	public static final String       LEVEL                       = "level";
	public static final String       LOCATION                    = "location";
	public static final String       LOCATION_LOCAL              = "location_local";
	public static final String       ORG_ID                      = "org_id";
	public static final String       MEMBER_COUNT                = "member_count";
	public static final String       VERSION                     = "version";			//本地的版本号
}
