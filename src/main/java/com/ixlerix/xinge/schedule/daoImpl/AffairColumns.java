/*
 * Holds column-name strings for the affair tables. Fields of an interface are implicitly public,
 * static and final, so these are constants shared by any class that names them, such as AID in the
 * attachment row reader.
 */
package com.ixlerix.xinge.schedule.daoImpl;

public interface AffairColumns {
	public String AID = "aid";
	public String MEMBERS = "members";
	public String TITLE = "title";
	public String CONTENT = "content";
	public String STATUS = "status";

	public String MODIFIED = "modified";
	// 创建时间
	public String USER_ID = "user_id";
	// 创建人
	public String TYPE = "type";

	// 消息类型
	public String STARTTIME = "starttime";
	public String ENDTIME = "endtime";
	public String KEYWORDS = "keywords";
	public String LOCATION = "location";
	/**
	 * This is the same string as the attachments table name that AffairAttachmentDaoImpl keeps in
	 * its own field.
	 */
	public String ATTACHMENTS = "attachments";

	public String REMIDER = "reminder";
	public String ACCEPTORS = "acceptors";

	public String READ = "read";
	// 是否已读
	public String READ_TIME = "read_time";
	// 相应发送日程接受人阅读时间
	public String COMPLETED = "completed";
	// 完成状态
	public String TOP = "top";
	// 是否置顶
	public String MNAMES = "mnames";

	public String LAST_REPLY_RID = "last_reply_rid";
	public String USER_NAME = "user_name";

    public String REPLIES = "replies";
    public String PRAISE = "praise";
    public String TRAMPLE = "trample";
    public String UNREAD_NUM = "unread_num";
	public String AFFAIR_ID = "affair_id";

	/**
	 * 该消息是否被发送过
	 */
	public String SENT = "sent";
	/**
	 * 是否发布即时通信消息
	 */
	public String PUBLISHED = "published";
}
