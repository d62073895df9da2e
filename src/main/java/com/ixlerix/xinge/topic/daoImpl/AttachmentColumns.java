/*
 * Column-name keys for stored topic attachments: each one is the column's string name, which other
 * code uses to build queries and read cursors. Interface fields are implicitly public, static and
 * final, so these keys are constants even though final is not written, and any class implementing
 * the interface can refer to them without qualification.
 */
package com.ixlerix.xinge.topic.daoImpl;

public interface AttachmentColumns {
	
	public static String ATTACHMENT_ID = "attachment_id";
	public static String ATTACHMENT_DETAIL_ID = "attachment_detail_id";
	public static String ATTACHMENT_ROW_ID = "attachment_row_id";
	public static String ATTACHMENT_TOPIC_ID = "attachment_topic_id";
	public static String ATTACHMENT_TYPE = "attachment_type";
	public static String ATTACHMENT_STATUS = "attachment_status";
	public static String ATTACHMENT_FILE_ID = "attachment_file_id";
	public static String ATTACHMENT_FILE_NAME = "attachment_file_name";
	public static String ATTACHMENT_FILE_TYPE = "attachment_file_type";
	public static String ATTACHMENT_FILE_SIZE = "attachment_file_size";
	public static String ATTACHMENT_TRANSBYTES = "attachment_transbytes";
	public static String ATTACHMENT_EXTIME = "attachment_extime";
	public static String ATTACHMENT_FILE_CUID = "attachment_file_cuid";
	public static String ATTACHMENT_FILE_CTIME = "attachment_file_ctime";
	public static String ATTACHMENT_FILE_DELUID = "attachment_file_deluid";
	public static String ATTACHMENT_FILE_DELTIME = "attachment_file_deltime";
	public static String ATTACHMENT_DLTIME = "attachment_dltime";
	public static String ATTACHMENT_UPTIME = "attachment_uptime";
	public static String ATTACHMENT_DLPATH = "attachment_dlpath";
	public static String ATTACHMENT_FILE_URL = "attachment_file_url";
	public static String ATTACHMENT_REMARK = "attachment_remark";
	public static String ATTACHMENT_REPLY_ID = "attachment_reply_id";
	public static String ATTACHMENT_REPLY_ROW_ID = "attachment_reply_row_id";
	public static String ATTACHMENT_THUMBNAIL = "attachment_thumbnail";
}
