/*
 * Column names for the _topic_topics table created in TopicDBOpenHelper.onCreate, where topic_id
 * has a unique index and topic_mtime has a plain one.
 */
package com.ixlerix.xinge.topic.daoImpl.colums;

public interface TopicColumns {
	
	String TOPIC_ROW_ID = "topic_row_id";
	String TOPIC_STATUS = "topic_status";
	String TOPIC_ID = "topic_id";
	String TOPIC_REPLY_ID = "topic_reply_id";
	String TOPIC_TITLE = "topic_title";
	String TOPIC_CONTENT = "topic_content";
	String TOPIC_LOCAL_REPLY_COUNT = "topic_local_reply_count";
	String TOPIC_UID = "topic_uid";
	String TOPIC_CHG_COUNT = "topic_chg_count";
	/**
	 * topic_read_count is the only count column that the schema defaults to 1 instead of 0.
	 */
	String TOPIC_READ_COUNT = "topic_read_count";
	String TOPIC_CTIME = "topic_ctime";
	String TOPIC_MTIME = "topic_mtime";
	String TOPIC_ATTACHMENT_COUNT = "topic_attachment_count";
	String TOPIC_MEMBER_COUNT = "topic_member_count";
	String TOPIC_LAST_REPLY_CONTENT = "topic_last_reply_content";
	String TOPIC_LAST_MODIFY_UID = "topic_last_modify_uid";
	String TOPIC_LAST_REPLY_UID = "topic_last_reply_uid";
	String TOPIC_LAST_REPLY_ATTACHMENT_COUNT = "topic_last_reply_attachment_count";
	String TOPIC_UNREAD_NUM = "topic_unread_num";
	String TOPIC_READ_TIME = "topic_read_time";
	String TOPIC_SENT = "topic_sent";
	String TOPIC_TOP = "topic_top";
	String TOPIC_LAST_REPLY_SENT = "topic_last_reply_sent";
	String TOPIC_LAST_REPLY_TYPE = "topic_last_reply_type";
	/**
	 * Databases created at version 1 get this column through onUpgrade rather than onCreate.
	 */
	String TOPIC_LAST_REPLY_MTIME = "topic_last_reply_mtime";
	/**
	 * TOPIC_NAME is "name", the key column of the _topic_settings table, not a column of the
	 * topics table.
	 */
	String TOPIC_NAME = "name";
}
