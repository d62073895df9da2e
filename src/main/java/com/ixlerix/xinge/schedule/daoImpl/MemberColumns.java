/*
 * Column names of the members table and of the recent-contacts table.
 */
package com.ixlerix.xinge.schedule.daoImpl;

public interface MemberColumns {
	public static final String AID  ="aid";
	public static final String USER_ID  ="user_id";
	public static final String USER_NAME  ="user_name";
	public static final String STATUS  ="status";
	public static final String MTIME  ="mtime";
	
	
	/**
	 * 最近联系人相关操作
	 */
	public static final String RECENT_UID = "uid";
	/**
	 * getRecentMember reads the recent table with these same literal names and sorts it by count,
	 * highest first.
	 */
	public static final String RECENT_USER_ID = "user_id";
	public static final String RECENT_USER_NAME = "user_name";
	public static final String RECENT_PINYIN = "user_name_pinyin";
	public static final String RECENT_MTIME = "mtime";
	public static final String RECENT_COUNT = "count";
	
	
}
