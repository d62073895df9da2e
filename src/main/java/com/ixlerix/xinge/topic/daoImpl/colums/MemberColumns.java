/*
 * Column names for two tables from TopicDBOpenHelper: the MEMBER_* values name columns of
 * _topic_members, and the RECENT_* values name columns of _topic_members_ext.
 */
package com.ixlerix.xinge.topic.daoImpl.colums;

public interface MemberColumns {
	String MEMBER_ROW_ID = "member_row_id";
	String MEMBER_ID= "member_id";
	String MEMBER_NAME = "member_name";
	String MEMBER_DEL_FLAG = "member_del_flag";
	String MEMBER_MTIME = "member_mtime";
	String MEMBER_FROM = "member_from";
	String MEMBER_STATUS = "member_status";
	String MEMBER_TOPIC_ID = "member_topic_id";
	String MEMBER_TOPIC_ROW_ID = "member_topic_row_id";
	String MEMBER_LAST_READTIME = "member_last_readtime";
	
	/**
	 * RECENT_ID and RECENT_NAME hold the same strings as MEMBER_ID and MEMBER_NAME because both
	 * tables use member_id and member_name, so the table named in the query decides which one is
	 * read.
	 */
	String RECENT_ID = "member_id";
	String RECENT_NAME = "member_name";
	String RECENT_COUNT = "member_count";
	String RECENT_TIME = "member_time";
	String RECENT_PINYIN_NAME = "member_name_pinyin";
	String RECENT_ROW_ID = "member_ext_row_id";
	
	
}
