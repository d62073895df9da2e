/*
 * Models one reply under a topic, carrying ids for the reply and its topic, references to a quoted
 * reply or detail, timing, sender, status flags and attachment lists. The class also acts as a
 * comparator over modification time, can be shallow-copied through clone, and delegates display
 * text to Utils and DateUtils. isDraft decides whether unsent input is worth keeping by looking at
 * the content and both attachment lists.
 */
package com.ixlerix.xinge.topic.model;

import android.content.Context;

import com.cynovel.java.string.Common;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.utils.DateUtils;
import com.ixlerix.xinge.schedule.GlobalParamers;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.schedule.utils.Utils;

import java.util.ArrayList;
import java.util.Comparator;

public class JReply implements Comparator,Cloneable{
	private long rLocalId;// PK
	private long rServerId;//服务器ID
	private long tLocalId;
	private long tServerId;//话题id
	private long dServerId;//话题详情id
	private long refRServerId;//引用的回复id
	private long refDServerId;//引用的话题详情id
	private String content ="";//内容
	private long creatTime;//创建时间
	private long modifyTime;//修改时间
	private long uId;//回复人
	private String userName;
	private String refAttchments;//附件url，格式：文件服务器标识-资源id,都是文件::分割
	private int changCount;//修改次数
	private int type;//回复类型：0	，代表回复，1. 回复，2. 系统消息，修改
	private int attachCount;//回复附件数量
	private int status;//0:读取，1：未读
	private int sent;//0发送中，未发出去-1，-2草稿
	/**
	 * Public and non-null from construction; isDraft reads their sizes, and clone leaves the copy
	 * sharing these same list objects.
	 */
	public ArrayList<AffairAttachment> filetList = new ArrayList<AffairAttachment>();
    public ArrayList<AffairAttachment> imageList = new ArrayList<AffairAttachment>();
    private AlterMsg alterMsg;
    private boolean isRefReply;//是否是引用回复
	
	public long getrLocalId() {
		return rLocalId;
	}
	public void setrLocalId(long rLocalId) {
		this.rLocalId = rLocalId;
	}
	public long getrServerId() {
		return rServerId;
	}
	public void setrServerId(long rServerId) {
		this.rServerId = rServerId;
	}
	public long gettLocalId() {
		return tLocalId;
	}
	public void settLocalId(long tLocalId) {
		this.tLocalId = tLocalId;
	}
	public long gettServerId() {
		return tServerId;
	}
	public void settServerId(long tServerId) {
		this.tServerId = tServerId;
	}
	public long getdServerId() {
		return dServerId;
	}
	public void setdServerId(long dServerId) {
		this.dServerId = dServerId;
	}
	public long getRefRServerId() {
		return refRServerId;
	}
	public void setRefRServerId(long refRServerId) {
		this.refRServerId = refRServerId;
	}
	public long getRefDServerId() {
		return refDServerId;
	}
	public void setRefDServerId(long refDServerId) {
		this.refDServerId = refDServerId;
	}
	 
	public long getCreatTime() {
		return creatTime;
	}
	/**
	 * Stored unchanged, unlike JDetail and JTopic whose creation-time setters scale by 1000.
	 */
	public void setCreatTime(long creatTime) {
		this.creatTime = creatTime;
	}
	public long getModifyTime() {
		return modifyTime;
	}
	/**
	 * Kept as passed; getReplayed multiplies by 1000 when formatting, so this holds the unscaled
	 * value.
	 */
	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}
	
	public long getuId() {
		return uId;
	}
	public void setuId(long uId) {
		this.uId = uId;
	}
	 
	
	public int getChangCount() {
		return changCount;
	}
	public void setChangCount(int changCount) {
		this.changCount = changCount;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	 
	public int getAttachCount() {
		return attachCount;
	}
	public void setAttachCount(int attachCount) {
		this.attachCount = attachCount;
	}
	   
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getSent() {
		return sent;
	}
	public void setSent(int sent) {
		this.sent = sent;
	}
	 
	/**
	 * Formats the modification time for display after scaling it by 1000, e.g. 1700 becomes
	 * 1700000 before DateUtils sees it.
	 */
	public String getReplayed(Context context) {
		return DateUtils.getDateTime(modifyTime*1000, context);
	}
 
	/**
	 * Ascending by modification time: a reply modified at 3000 precedes one at 5000, and ties give
	 * 0. Both arguments are cast to JReply, so any other type throws ClassCastException.
	 */
	@Override
	public int compare(Object lhs, Object rhs) {
		JReply l = (JReply)lhs;
        JReply r = (JReply)rhs;
		return l.getModifyTime()>r.getModifyTime()?1:(l.getModifyTime()<r.getModifyTime()?-1:0);
	}
	 
	/**
	 * Object.clone copies the fields one by one, so primitives are independent but filetList,
	 * imageList and alterMsg are shared with the original; the catch only prints the trace and
	 * would return null.
	 */
	public Object clone(){  
        JReply o=null;   
        try{   
            o=(JReply)super.clone();   
        }catch(CloneNotSupportedException e){   
            e.printStackTrace();   
        }   
        return o;   
    } 
	public String getContent() {
		return content;
	}
	 
	public void setContent(String content) {
		this.content = content;
	}
	 
	public String getUserName() {
		return userName;
	}
	 
	public void setUserName(String userName) {
		this.userName = userName;
	}
	 
	/**
	 * True when there is at least one image or file, or content is not null-or-empty per
	 * Common.isNullOrEmpty; e.g. empty text with one image still counts.
	 */
	public boolean isDraft() {
		return (imageList.size()+filetList.size())>0 || !Common.isNullOrEmpty(content);
	}
	
	/**
	 * The returned text comes from Utils.getContentAlterMsg, fed the reply type, the stored user
	 * name, the content and uId cast to int.
	 */
	public String getShowContentMsg(Context context){
		String userName =  getuId() == GlobalParamers.userId?context.getString(R.string.you):getUserName();
		String content = Utils.getContentAlterMsg(context, getType(), getUserName(), getContent(), (int)uId);
		return content;
	} 
	
	public AlterMsg getAlterMsg() {
		return alterMsg;
	}
	
	public void setAlterMsg(AlterMsg alterMsg) {
		this.alterMsg = alterMsg;
	}
 
	public String getRefAttchments() {
		return refAttchments;
	}
	
	public void setRefAttchments(String refAttchments) {
		this.refAttchments = refAttchments;
	}

	public boolean isRefReply() {
		return isRefReply;
	}

	public void setRefReply(boolean isRefReply) {
		this.isRefReply = isRefReply;
	}
	
}
