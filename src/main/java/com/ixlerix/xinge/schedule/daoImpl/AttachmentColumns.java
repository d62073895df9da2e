/*
 * Column names of the attachments table, which the reply DAO reads by name when it loads a reply's
 * files.
 */
package com.ixlerix.xinge.schedule.daoImpl;

/**
 * @ClassName: AttachmentColumns 
 * @Description: 附件表字段属性
 */
public interface AttachmentColumns {
	/**
	 * A reply's attachments are sorted by this column, ascending.
	 */
	public static final String ATTID  ="attid";
	public static final String AID  ="aid";
	/**
	 * Together with aid, this links an attachment to its reply row.
	 */
	public static final String RID  ="rid";
	public static final String FILEID  ="fileid";
	public static final String FILENAME  ="filename";
	public static final String FILESIZE  ="filesize";
	public static final String FILEURL  ="fileurl";
	public static final String FILETYPE  ="filetype";
	public static final String STATUS  ="status";
	public static final String TRANSBYTES  ="transbytes";
	public static final String UPTIME  ="uptime";
	public static final String USER_ID  ="user_id";
	public static final String USER_NAME  ="user_name";
	public static final String DLTIME  ="dltime";
	public static final String DLPATH  ="dlpath";
	public static final String THUMBNAIL  ="thumbnail";
	public static final String EXTIME="extime";
}
