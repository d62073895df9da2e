/*
 * Holds column-name constants for affair data so queries share one spelling per column. AID,
 * USER_ID and USER_NAME carry the same strings as columns the attachment DAO reads, and
 * ATTACHMENTS equals that DAO's table name.
 */
package com.ixlerix.xinge.affair.daoImpl;

public interface AffairColumns {
	String AFFAIR_ID = "affair_id";
	String USER_ID = "user_id";
	String USER_NAME = "user_name";
	String TOP = "top";
	String TYPE = "type";
	String CONTENT = "content";
	String AID = "aid";
	String PRAISE = "praise";
	String TRAMPLE = "trample";
	String PUBLISHED = "published";
	String MODIFIED = "modified";
	String SENT = "sent";
	String TITLE = "title";
	String STATUS = "status";
	String STARTTIME = "starttime";
	String ENDTIME = "endtime";
	String KEYWORDS = "keywords";
	String LOCATION = "location";
	String REMIDER = "reminder";
	String MNAMES = "mnames";
	String MEMBERS = "members";
	String ATTACHMENTS = "attachments";
	String ACCEPTORS = "acceptors";
	String REPLIES = "replies";
	String UNREAD_NUM = "unread_num";
	String READ_TIME = "read_time";
	String LAST_REPLY_RID = "last_reply_rid";
	String READ = "read";
	String COMPLETED = "completed";
}
