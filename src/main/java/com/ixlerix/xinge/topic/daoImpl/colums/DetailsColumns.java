/*
 * Column names for the _topic_details table built in TopicDBOpenHelper.onCreate, where detail_id
 * has a unique index.
 */
package com.ixlerix.xinge.topic.daoImpl.colums;

public interface DetailsColumns {
	String DETAIL_ROW_ID = "detail_row_id";
	
	String DETAIL_SENT = "detail_sent";
	String DETAIL_ID = "detail_id";
	String DETAIL_REPLY_ID = "detail_reply_id";
	String DETAIL_TOPIC_ID = "detail_topic_id";
	String DETAIL_REPLY_ROW_ID = "detail_reply_row_id";
	String DETAIL_UID = "detail_uid";
	/**
	 * When a details row is updated, the schema's trigger copies detail_content into topic_content
	 * of the topic row that has the same topic and reply ids.
	 */
	String DETAIL_CONTENT = "detail_content";
	String DETAIL_CTIME = "detail_ctime";
	String DETAIL_ATTACHMENTS = "detail_attachments";
	String DETAIL_PRAISE = "detail_praise";
	String DETAIL_TRAMPLE = "detail_trample";
}
