/*
 * Column names for the _topic_replies table created in TopicDBOpenHelper.onCreate, where reply_id
 * has a unique index, so a given reply id can appear in at most one row.
 */
package com.ixlerix.xinge.topic.daoImpl.colums;

public interface ReplyColumns {
	String REPLY_ROW_ID = "reply_row_id";
	String REPLY_ID = "reply_id";
	String REPLY_TOPIC_ID = "reply_topic_id";
	String REPLY_TOPIC_ROW_ID = "reply_topic_row_id";
	String REPLY_SENT = "reply_sent";
	String REPLY_REF_REPLY_ID = "reply_ref_reply_id";
	String REPLY_REF_DETAIL_ID = "reply_ref_detail_id";
	String REPLY_DETAIL_ID = "reply_detail_id";
	String REPLY_UID = "reply_uid";
	String REPLY_CHG_COUNT = "reply_chg_count";
	String REPLY_CTIME = "reply_ctime";
	String REPLY_MTIME = "reply_mtime";
	String REPLY_STATUS = "reply_status";
	String REPLY_TYPE = "reply_type";
	String REPLY_ATTACHMENTS = "reply_attachments";
}
