/*
 * Column-name keys for topic detail entries, held as implicitly static final interface constants.
 */
package com.ixlerix.xinge.topic.daoImpl;

public interface DetailsColumns {

	public static String DETAIL_ROW_ID = "detail_row_id";
	public static String DETAIL_ID = "detail_id";
	public static String DETAIL_TOPIC_ID = "detail_topic_id";
	public static String DETAIL_UID = "detail_uid";
	public static String DETAIL_PRAISE = "detail_praise";
	public static String DETAIL_TRAMPLE = "detail_trample";
	public static String DETAIL_CONTENT = "detail_content";
	public static String DETAIL_ATTACHMENTS = "detail_attachments";
	public static String DETAIL_CTIME = "detail_ctime";
	public static String DETAIL_REPLY_ID = "detail_reply_id";
	public static String DETAIL_SENT = "detail_sent";
	public static String DETAIL_REPLY_ROW_ID = "detail_reply_row_id";
}
