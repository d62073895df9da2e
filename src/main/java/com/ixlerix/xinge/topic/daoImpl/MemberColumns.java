/*
 * Column-name keys for topic members and for a recent-member view of the same data, held as
 * implicitly static final interface constants.
 */
package com.ixlerix.xinge.topic.daoImpl;

public interface MemberColumns {

	public static String RECENT_ROW_ID = "member_ext_row_id";
	public static String MEMBER_TOPIC_ROW_ID = "member_topic_row_id";
	public static String MEMBER_TOPIC_ID = "member_topic_id";
	public static String MEMBER_ID = "member_id";
	public static String MEMBER_NAME = "member_name";
	public static String RECENT_PINYIN_NAME = "member_name_pinyin";
	public static String MEMBER_FROM = "member_from";
	public static String MEMBER_STATUS = "member_status";
	public static String MEMBER_MTIME = "member_mtime";
	public static String MEMBER_LAST_READTIME = "member_last_readtime";
	public static String MEMBER_DEL_FLAG = "member_del_flag";
	public static String MEMBER_ROW_ID = "member_row_id";
	public static String RECENT_COUNT = "member_count";
	/**
	 * RECENT_ID and RECENT_NAME hold the same strings as MEMBER_ID and MEMBER_NAME, so both pairs
	 * name the same columns.
	 */
	public static String RECENT_ID = "member_id";
	public static String RECENT_NAME = "member_name";
	public static String RECENT_TIME = "member_time";

}
