/*
 * Holds one reply to an affair, keyed locally by replyRecordId and on the server by replyId, with
 * its text, attachments and time. replyTime is kept in seconds: setReplayed parses a date string
 * into it, and getReplayed scales it to milliseconds for DateUtils to format. Any instance can act
 * as a Comparator to sort replies by time. Equality and hashing look only at the local record id.
 */
package com.ixlerix.xinge.schedule.model;

import android.content.Context;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.common.util.DateUtils;
import com.ixlerix.xinge.common.util.ImageUtils;

import java.util.ArrayList;
import java.util.Comparator;

public class AffairReply2 implements Cloneable,Comparator {

	/** 本地主键  */
	public int replyRecordId;
	
	/** 本地关联表id  */
	public int affairRecordId;
	
	/** 服务器为它分配的主键id  */
	public int replyId;
	
	/** 关联的事务id  */
	public long affairId;
	
	/** 图片附件  */
	public ArrayList<AffairAttachment> imageList;
	
	/** 附件列表  */
	public ArrayList<AffairAttachment> attachmentList;
	
	/** 回复附件数量  */
	public int attachments;
	
	/** 回复的内容  */
	public String content = "";
	
	/** 标记  */
	public int flag;
	
	/** 是否已读回复  */
	public int read;
	
	public int sent;
	
	/** 回复时间  */
	public long replyTime;
	
	public String replayed = "";
	
	/** 回复者的id  */
	public int userId;
	
	public String username;
	
	private boolean accept;

	/**
	 * Shallow copy through Object.clone, so the clone shares the imageList and attachmentList
	 * objects with the original. Since the class implements Cloneable, super.clone does not throw
	 * here.
	 */
	@Override
	public Object clone(){		
		AffairReply2 obj=null;
		try{
			obj=(AffairReply2)super.clone();
		}catch(CloneNotSupportedException e){
			e.printStackTrace();
		}
		return obj;
		
	}
	/**
	 * Both arguments are cast, so anything but AffairReply2 throws ClassCastException. Example:
	 * times 100 and 200 give -1, so the earlier reply sorts first, and equal times give 0.
	 */
	@Override
	public int compare(Object lhs, Object rhs) {
		AffairReply2 lhsReply = (AffairReply2) lhs;
		AffairReply2 rhsReply = (AffairReply2) rhs;
		return lhsReply.getReplyTime() > rhsReply.getReplyTime()?1:(lhsReply.getReplyTime() < rhsReply.getReplyTime()?-1:0);
	}
	
	/**
	 * Only replyRecordId decides equality, matching hashCode, so replies that all keep the default
	 * id 0 are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final AffairReply2 other = (AffairReply2) obj;
		if (replyRecordId != other.replyRecordId) {
			return false;
		}
		return true;
	}
	
	public long getAffairId() {
		return affairId;
	}

	public ArrayList<AffairAttachment> getAttachmentList() {
		return attachmentList;
	}
	
	public int getAttachments() {
		return attachments;
	}
	
	
	public String getContent() {
		return content;
	}

	/**
	 * Builds a new list of the attachments whose file type ImageUtils does not count as an image.
	 * It returns null when attachmentList is null or empty, and an empty list when every entry is
	 * an image.
	 */
	public ArrayList<AffairAttachment> getFileAttachment(){
		
		if(attachmentList != null && attachmentList.size() != 0){
			ArrayList<AffairAttachment> fileList = new ArrayList<AffairAttachment>();
			for(AffairAttachment attachment:attachmentList){
				if(!ImageUtils.isImages(attachment.getFiletype())){
					fileList.add(attachment);
				}
			}
			return fileList;
		}else {
			return null;
		}
	}
	
	public int getFlag() {
		return flag;
	}
	
	public ArrayList<AffairAttachment> getImageList() {
		return imageList;
	}

	public int getRead() {
		return read;
	}

	/**
	 * replyTime holds seconds, and DateUtils receives milliseconds, e.g. 1000 becomes 1000000.
	 */
	public String getReplayed(Context ctx) {
		return DateUtils.getDateTime(replyTime*1000,ctx);
	}

	public int getReplyId() {
		return replyId;
	}
	
	/** 
	 * @return the replyTime
	 */
	public long getReplyTime() {
		return replyTime;
	}

	public int getSent() {
		return sent;
	}
	
	public int getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}
	
	public int getaId() {
		return affairRecordId;
	}
	
	public int getrId() {
		return replyRecordId;
	}
	
	/**
	 * Agrees with equals; for replyRecordId 5 the result is 31*1+5 = 36.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + replyRecordId;
		return result;
	}
	
	public boolean isAccept() {
		return accept;
	}
	
	/**
	 * Example: attachments 0 and content "ok" gives true.
	 */
	public boolean isDraft(){
		return attachments>0||!StringUtils.isNullOrEmpty(content);
	}

	public void setAccept(boolean accept) {
		this.accept = accept;
	}

	public void setAffairId(long affairId) {
		this.affairId = affairId;
	}

	/**
	 * Copies the entries into a fresh list, so later changes to the caller's list do not show
	 * here; null yields an empty list, whereas setImageList keeps the caller's reference.
	 */
	public void setAttachmentList(ArrayList<AffairAttachment> attachmentList) {
		this.attachmentList = new ArrayList<AffairAttachment>();
		if(attachmentList != null){
			this.attachmentList.addAll(attachmentList);
		}
	}
	
	public void setAttachments(int attachments) {
		this.attachments = attachments;
	}
	
	public void setContent(String content) {
		this.content = content;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
	
	public void setImageList(ArrayList<AffairAttachment> imageList) {
		this.imageList = imageList;
	}

	public void setRead(int read) {
		this.read = read;
	}

	/**
	 * Parses with DateUtils format 1, then divides the millisecond time by 1000 to store seconds
	 * in replyTime.
	 */
	public void setReplayed(String replayed) {
		this.setReplyTime(DateUtils.strToDate(replayed, 1).getTime()/1000);
	}
	
	public void setReplyId(int replyId) {
		this.replyId = replyId;
	}
	
	/**设置回复时间 
	 * @param replyTime the replyTime to set
	 */
	public void setReplyTime(long replyTime) {
		this.replyTime = replyTime;
	}
	
	public void setSent(int sent) {
		this.sent = sent;
	}
	
	public void setUserId(int userId) {
		this.userId = userId;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}
	public void setaId(int affairRecordId) {
		this.affairRecordId = affairRecordId;
	}
	
	public void setrId(int replyRecordId) {
		this.replyRecordId = replyRecordId;
	}
	@Override
	public String toString() {
		return "AffairReply [_id=" + replyId +", affairId="+affairId+ ", content=" + content
				+ ", flag=" + flag + ", replayed=" + replayed
				+ ", userId=" + userId + ", username=" + username
				+ ", attachments=" + attachments + "]";
	}
	
	
	
	
	
}
