/*
 * Column-name keys for topic replies, held as implicitly static final interface constants. Each
 * key carries a reply_ prefix, and the REF keys name the referenced detail and reply ids.
 */
package com.ixlerix.xinge.topic.daoImpl;

public interface ReplyColumns {

	public static String REPLY_ROW_ID = "reply_row_id";
	public static String REPLY_TOPIC_ROW_ID = "reply_topic_row_id";
	public static String REPLY_TOPIC_ID = "reply_topic_id";
	public static String REPLY_ID = "reply_id";
	public static String REPLY_UID = "reply_uid";
	public static String REPLY_TYPE = "reply_type";
	public static String REPLY_STATUS = "reply_status";
	public static String REPLY_CTIME = "reply_ctime";
	public static String REPLY_MTIME = "reply_mtime";
	public static String REPLY_DETAIL_ID = "reply_detail_id";
	public static String REPLY_ATTACHMENTS = "reply_attachments";
	public static String REPLY_REF_DETAIL_ID = "reply_ref_detail_id";
	public static String REPLY_REF_REPLY_ID = "reply_ref_reply_id";
	public static String REPLY_CHG_COUNT = "reply_chg_count";
	public static String REPLY_SENT = "reply_sent";
	
}
