package com.ixlerix.xinge.db;

/**
 * 组织位置
 * 
 */
public class OrgLocationColumns {
	/**
	 * 设置主键
	 */
	public static final String ORG_ID = "_id";
	/**
	 * 位置字段
	 */
	public static final String ORG_LOCATION = "org_location";

}
