/*
 * Declares attachment storage operations: insert one, look one up by reply and affair or by its
 * id, list a reply's attachments.
 */
package com.ixlerix.xinge.affair.dao;

import com.ixlerix.xinge.schedule.model.AffairAttachment;

import java.util.ArrayList;

public interface AffairAttachmentDao {
	public void addAffairAttachment(AffairAttachment attach);//添加一项
	public AffairAttachment getAttchByReplyId(int rid, int aId);
	public AffairAttachment getAttchByAttid(int attid);
	public ArrayList<AffairAttachment> findAttachmentByReplyId(int replyId, int aId);
}
