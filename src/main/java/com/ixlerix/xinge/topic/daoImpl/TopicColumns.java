/*
 * Column-name keys for topics, held as implicitly static final interface constants. They cover the
 * topic's identity, times, counts, its last reply's summary fields, read state and a top flag.
 */
package com.ixlerix.xinge.topic.daoImpl;

public interface TopicColumns {

	public static String TOPIC_ROW_ID = "topic_row_id";
	public static String TOPIC_ID = "topic_id";
	/**
	 * Unlike the other keys, this one has no topic_ prefix, so a query that joins a table with its
	 * own plain name column has to qualify it.
	 */
	public static String TOPIC_NAME = "name";
	public static String TOPIC_UID = "topic_uid";
	public static String TOPIC_TITLE = "topic_title";
	public static String TOPIC_MTIME = "topic_mtime";
	public static String TOPIC_CTIME = "topic_ctime";
	public static String TOPIC_MEMBER_COUNT = "topic_member_count";
	public static String TOPIC_LOCAL_REPLY_COUNT = "topic_local_reply_count";
	public static String TOPIC_STATUS = "topic_status";
	public static String TOPIC_LAST_REPLY_CONTENT = "topic_last_reply_content";
	public static String TOPIC_LAST_REPLY_TYPE = "topic_last_reply_type";
	public static String TOPIC_LAST_REPLY_MTIME = "topic_last_reply_mtime";
	public static String TOPIC_LAST_REPLY_UID = "topic_last_reply_uid";
	public static String TOPIC_LAST_MODIFY_UID = "topic_last_modify_uid";
	public static String TOPIC_ATTACHMENT_COUNT = "topic_attachment_count";
	public static String TOPIC_CHG_COUNT = "topic_chg_count";
	public static String TOPIC_CONTENT = "topic_content";
	public static String TOPIC_REPLY_ID = "topic_reply_id";
	public static String TOPIC_LAST_REPLY_ATTACHMENT_COUNT = "topic_last_reply_attachment_count";
	public static String TOPIC_READ_TIME = "topic_read_time";
	public static String TOPIC_SENT = "topic_sent";
	public static String TOPIC_UNREAD_NUM = "topic_unread_num";
	public static String TOPIC_READ_COUNT = "topic_read_count";
	public static String TOPIC_TOP = "topic_top";
}
