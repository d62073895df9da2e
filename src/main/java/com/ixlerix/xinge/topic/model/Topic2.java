/*
 * Models one topic entry that also carries the current draft or reply: ids, timestamps, sender,
 * content, a type code and two attachment lists. Instances can be shallow-copied with clone and
 * ordered by modification time through compare. isDraft decides from the content and both lists
 * whether a draft is present, and getShowContentMsg builds the display text through
 * ScheduleTextUtils.
 */
package com.ixlerix.xinge.topic.model;

import android.content.Context;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.util.DateUtils;
import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.schedule.callback.ScheduleTextUtils;
import com.ixlerix.xinge.schedule.model.AffairAttachment;

import java.util.ArrayList;
import java.util.Comparator;

public class Topic2 implements Cloneable ,Comparator{
	private long tLocalId;
	private long tServerId;
	private long creatTime;
	private long modifyTime;
	private int status;
	//当前一条草稿或回复的内容
	private String content = "";
	private int attachCount;
	private int changCount;
	private long uId;
	private String userName;
	private int type;
	private long rLocalId;
	private long rServerId;
	private int sent;
	private long dServerId;
	private long refRServerId;
	private long refDServerId;
	private String refAttchments;
	public ArrayList<AffairAttachment> attachments = new ArrayList<AffairAttachment>();
	public ArrayList<AffairAttachment> refAttachments = new ArrayList<AffairAttachment>();
	public boolean dirty;
	
	private boolean refReply;
	
	private AlterMsg alterMsg;
	
	
	/**
	 * Object.clone copies only the fields, so the clone and the original share the same
	 * attachments, refAttachments and alterMsg objects, and a change to a list through one shows
	 * in the other. Because the class implements Cloneable, the catch branch is not expected to
	 * run; if it did, the method would return null.
	 */
	@Override
	public Object clone() {
		Topic2 st = null;
		try {
			st = (Topic2) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return st;
	}
	
	/**
	 * Orders ascending by modifyTime, so a sort puts the oldest entry first. Equal times return 0.
	 * Both arguments must be Topic2 or the cast throws ClassCastException.
	 */
	@Override
	public int compare(Object lhs, Object rhs) {
		Topic2 l = (Topic2)lhs;
		Topic2 r = (Topic2)rhs;
		return l.getModifyTime()>r.getModifyTime()?1:(l.getModifyTime()<r.getModifyTime()?-1:0);
	}
	
	public AlterMsg getAlterMsg() {
		return alterMsg;
	}
	public int getAttachCount() {
		return attachCount;
	}
	
	public int getChangCount() {
		return changCount;
	}
	
	
	public String getContent() {
		return content;
	}
	
	public long getCreatTime() {
		return creatTime;
	}
	
	public long getModifyTime() {
		return modifyTime;
	}

	public String getRefAttchments() {
		return refAttchments;
	}
	public long getRefDServerId() {
		return refDServerId;
	}
	public long getRefRServerId() {
		return refRServerId;
	}
	
	/**
	 * modifyTime is held unscaled in this class and multiplied by 1000 only when formatted, so
	 * 1500 is passed on as 1500000.
	 */
	public String getReplayed(Context context) {
		return DateUtils.getDateTime(modifyTime * 1000, context);
	}
	public int getSent() {
		return sent;
	}
	/**
	 * 用于显示叠加消息
	 */
	public String getShowContentMsg(Context context) {
		String showContent = "";
		if (getuId() == ScheduleState.affairCount) {
			showContent = context.getString(R.string.me);
		}else{
			showContent = getUserName();
		}
		String content = getContent();
		// The text comes from ScheduleTextUtils with the type, the username, the content and the
		// uid narrowed to int. A uid outside int range would wrap around.
		return ScheduleTextUtils.getContentAlterMsg(context,getType(),getUserName(),content,(int)uId);
	}
	public int getStatus() {
		return status;
	}
	public int getType() {
		return type;
	}
	public String getUserName() {
		return userName;
	}
	public long getdServerId() {
		return dServerId;
	}
	public long getrLocalId() {
		return rLocalId;
	}
	
	public long getrServerId() {
		return rServerId;
	}
	
	public long gettLocalId() {
		return tLocalId;
	}
	
	public long gettServerId() {
		return tServerId;
	}
	
	public long getuId() {
		return uId;
	}
	/**
	 * @return  是否有草稿
	 */
	public boolean isDraft() {
		// A draft exists if either attachment list is non-empty or content is neither null nor
		// empty. content starts as "", so a fresh instance is not a draft.
		if (attachments.size() + refAttachments.size() > 0 || (!StringUtils.isNullOrEmpty(content))) {
			return true;
		}
		return false;
	}
	
	public boolean isRefReply() {
		return refReply;
	}

	public boolean isSystemMsg(){
		// Any non-zero type counts as a system message, negative values included.
		return type != 0;
	}
	
	public void setAlterMsg(AlterMsg alterMsg) {
		this.alterMsg = alterMsg;
	}
	public void setAttachCount(int attachCount) {
		this.attachCount = attachCount;
	}
	public void setChangCount(int changCount) {
		this.changCount = changCount;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setCreatTime(long creatTime) {
		this.creatTime = creatTime;
	}
	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}
	public void setRefAttchments(String refAttchments) {
		this.refAttchments = refAttchments;
	}
	public void setRefDServerId(long refDServerId) {
		this.refDServerId = refDServerId;
	}
	public void setRefRServerId(long refRServerId) {
		this.refRServerId = refRServerId;
	}
	public void setRefReply(boolean isRefreply) {
		this.refReply = isRefreply;
	}
	public void setSent(int sent) {
		this.sent = sent;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setdServerId(long dServerId) {
		this.dServerId = dServerId;
	}
	public void setrLocalId(long rLocalId) {
		this.rLocalId = rLocalId;
	}
	public void setrServerId(long rServerId) {
		this.rServerId = rServerId;
	}
	public void settLocalId(long tLocalId) {
		this.tLocalId = tLocalId;
	}
	public void settServerId(long tServerId) {
		this.tServerId = tServerId;
	}
	public void setuId(long uId) {
		this.uId = uId;
	}
}
