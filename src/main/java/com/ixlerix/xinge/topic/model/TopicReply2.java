/*
 * Models one reply in a topic: ids, content, praise and trample counts, author, type, send state
 * and attachment lists. compareTo orders replies newest first by creation time, which setCreatTime
 * stores already multiplied by 1000. Two helpers put the author name in front of localized notice
 * strings.
 */
package com.ixlerix.xinge.topic.model;

import android.content.Context;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.schedule.model.AffairAttachment;

import java.util.ArrayList;

public class TopicReply2 implements Comparable<TopicReply2>{
	
	private long dLocalId;
	private long dServerId;
	private long rServerId;
	private long tServerId;
	private long rLocalId;
	private String content;
	private String attachNames;
	private int praise;
	private int trample;
	private long uId;
	private String username;
	private int type;
	private int sent;
	private long creatTime;
	private String refUsername;
	public ArrayList<AffairAttachment> attachments = new ArrayList<AffairAttachment>();
	public ArrayList<AffairAttachment> refAttachments = new ArrayList<AffairAttachment>();

	
	
	/**
	 * The order is reversed: a larger creatTime returns -1, so sorting puts the latest reply
	 * first. For example, times 2000 and 1000 sort as 2000, 1000. Comparing the values rather than
	 * subtracting them keeps the sign right for any pair of longs.
	 */
	@Override
	public int compareTo(TopicReply2 another) {
		long curr = this.getCreatTime();
		long next = another.getCreatTime();
		if(curr>next){
			return -1;
		} else if(curr<next) {
			return 1;
		} else {
		return 0;
		}
	}
	

	public String getAttachNames() {
		return attachNames;
	}
	/**
	 * @return 评论内容
	 */
	public String getContent() {
		return content;
	}
	
	public long getCreatTime() {
		return creatTime;
	}
	
	/**
	 * 用户名加上修改提示文字
	 */
	public String getModifyInfo(Context context){
		// A null username is appended as the text "null" by StringBuilder.
		StringBuilder s = new StringBuilder();
		s.append(username).append(context.getString(R.string.update_apptitle));
		return s.toString();
	}
	
	/**
	 * 用户名加上修改所属的提示文字
	 */
	public String getModifyTitleAlter(Context context){
		StringBuilder s = new StringBuilder();
		s.append(username).append(context.getString(R.string.update_belongto));
		return s.toString();
	}

	public int getPraise() {
		return praise;
	}

	public String getRefUsername() {
		return refUsername;
	}
	
	public int getSent() {
		return sent;
	}
	
	public int getTrample() {
		return trample;
	}
	public int getType() {
		return type;
	}
	public String getUsername() {
		return username;
	}
	public long getdLocalId() {
		return dLocalId;
	}
	public long getdServerId() {
		return dServerId;
	}
	public long getrLocalId() {
		return this.rLocalId;
	}
	
	public long getrServerId() {
		return this.rServerId;
	}
	
	public long gettServerId() {
		return tServerId;
	}
	
	public long getuId() {
		return uId;
	}
	public void setAttachNames(String attachNames) {
		this.attachNames = attachNames;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public void setCreatTime(long creatTime) {
		// The argument is scaled by 1000 on write, so 1700 becomes 1700000, and getCreatTime
		// returns the scaled value. Passing a value that is already scaled would scale it a second
		// time.
		this.creatTime = creatTime*1000;
	}
	
	public void setPraise(int praise) {
		this.praise = praise;
	}
	
	public void setRefUsername(String refUsername) {
		this.refUsername = refUsername;
	}
	
	public void setSent(int sent) {
		this.sent = sent;
	}

	public void setTrample(int trample) {
		this.trample = trample;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setdLocalId(long dLocalId) {
		this.dLocalId = dLocalId;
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
	public void settServerId(long tServerId) {
		this.tServerId = tServerId;
	}
	public void setuId(long uId) {
		this.uId = uId;
	}
	

}
