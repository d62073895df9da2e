/*
 * Declares the storage operations for affair attachments: inserting one, listing them by reply and
 * affair, and fetching a single attachment by reply or by attachment id.
 */
package com.ixlerix.xinge.schedule.dao;

import com.ixlerix.xinge.schedule.model.AffairAttachment;

import java.util.ArrayList;

/**
 * Affair附件存储接口
 */
public interface AffairAttachmentDao {

	/**
	 * 插入数据到数据库
	 * 
	 * @param attachment
	 */
	public void addAffairAttachment(AffairAttachment attachment);

	/**
	 * 根据回复id取出对应的附件集合
	 * 
	 * @param replyId
	 *            回复id
	 * @return
	 */
	public ArrayList<AffairAttachment> findAttachmentByReplyId(int replyId,
			int aId);

	public AffairAttachment getAttchByReplyId(int replyId, int aId);

	public AffairAttachment getAttchByAttid(int attid);

}
