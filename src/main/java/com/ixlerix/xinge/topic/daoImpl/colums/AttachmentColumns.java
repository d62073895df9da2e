/*
 * Column names for the attachments table, so queries use the same strings as the schema; each
 * value matches a column that TopicDBOpenHelper.onCreate creates in _topic_attachments.
 */
package com.ixlerix.xinge.topic.daoImpl.colums;

public interface AttachmentColumns {
	String ATTACHMENT_ROW_ID = "attachment_row_id";
	String ATTACHMENT_ID = "attachment_id";
	String ATTACHMENT_STATUS = "attachment_status";
	String ATTACHMENT_TOPIC_ID = "attachment_topic_id";
	String ATTACHMENT_REPLY_ID = "attachment_reply_id";
	String ATTACHMENT_REPLY_ROW_ID = "attachment_reply_row_id";
	String ATTACHMENT_DETAIL_ID = "attachment_detail_id";
	
	/**
	 * File metadata columns: the schema stores the size as BIGINT and the creation and deletion
	 * times as REAL, and gives the URL and name an empty-string default.
	 */
	String ATTACHMENT_FILE_ID = "attachment_file_id";
	String ATTACHMENT_FILE_SIZE = "attachment_file_size";
	String ATTACHMENT_FILE_TYPE = "attachment_file_type";
	String ATTACHMENT_FILE_URL = "attachment_file_url";
	String ATTACHMENT_FILE_NAME = "attachment_file_name";
	String ATTACHMENT_FILE_CUID = "attachment_file_cuid";
	String ATTACHMENT_FILE_CTIME = "attachment_file_ctime";
	String ATTACHMENT_FILE_DELUID = "attachment_file_deluid";
	String ATTACHMENT_FILE_DELTIME = "attachment_file_deltime";
	String ATTACHMENT_THUMBNAIL = "attachment_thumbnail";
	
	/**
	 * dltime, extime and uptime are INTEGER columns that default to 0, and transbytes is a BIGINT
	 * that defaults to 0.
	 */
	String ATTACHMENT_DLPATH = "attachment_dlpath";
	String ATTACHMENT_DLTIME = "attachment_dltime";
	String ATTACHMENT_EXTIME = "attachment_extime";
	String ATTACHMENT_TYPE = "attachment_type";
	String ATTACHMENT_REMARK = "attachment_remark";
	String ATTACHMENT_TRANSBYTES = "attachment_transbytes";
	String ATTACHMENT_UPTIME = "attachment_uptime";
}
