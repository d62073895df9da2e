package com.ixlerix.xinge.db;

/**
 * GROUP_ID is "_id", the same name as the xinge_group key the joins match on.
 */
public class GroupLocationColumns {

	/**
	 *组Id,orgGroup模型主键
	 *类型 Integer
	 */
	public static final String GROUP_ID = "_id";
	
	/**
	 *本地位置标识
	 *类型 Integer
	 */
	public static final String GROUP_LOCATION = "group_location";

}
