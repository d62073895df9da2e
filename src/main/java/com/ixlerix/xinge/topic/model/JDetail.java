/*
 * Holds one entry of a topic's detail thread: who posted it, its text, the topic and reply ids it
 * links to, vote counts, send state and attachment lists. Instances sort newest first through
 * compareTo, and two helpers build localized notices that put the poster's name before a string
 * resource.
 */
package com.ixlerix.xinge.topic.model;

import android.content.Context;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.schedule.model.AffairAttachment;

import java.util.ArrayList;

public class JDetail implements Comparable<JDetail>{
	public static final int TYPE_DETAIL_REF_REPLY = 1; //话题详情引用别人回复
	private long dLocalId;//主键
	private long dServerId;//id
	private long rServerId;//回复的id
	private long rLocalId;//回复的id
	private long tServerId;//话题的id
	private long uId;//回复人的Id
	private String username;//回复人名称
	private String content;//回复的内容
	private long creatTime;//创建时间
	private String attachNames;//附件名称
	private int type;//类型 0，话题 ， 1评论的评论
	private int praise;//赞
	private int trample;//踩
	private String refUsername;//引用人名称
    /**
     * Public and empty from construction, so callers fill them directly; nothing here keeps them
     * in step with attachNames.
     */
    public ArrayList<AffairAttachment> filetList = new ArrayList<AffairAttachment>();
    public ArrayList<AffairAttachment> imageList = new ArrayList<AffairAttachment>();
	private int sent;//发送状态
	public long getdLocalId() {
		return dLocalId;
	}
	public void setdLocalId(long dLocalId) {
		this.dLocalId = dLocalId;
	}
	
	
	public long getdServerId() {
		return dServerId;
	}
	public void setdServerId(long dServerId) {
		this.dServerId = dServerId;
	}
	public long getrServerId() {
		return rServerId;
	}
	public void setrServerId(long rServerId) {
		this.rServerId = rServerId;
	}
	public long gettServerId() {
		return tServerId;
	}
	public void settServerId(long tServerId) {
		this.tServerId = tServerId;
	}
	public long getrLocalId() {
		return rLocalId;
	}
	public void setrLocalId(long rLocalId) {
		this.rLocalId = rLocalId;
	}
	public long getuId() {
		return uId;
	}
	public void setuId(long uId) {
		this.uId = uId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getCreatTime() {
		return creatTime;
	}
	/**
	 * Stores a thousand times the argument, so getCreatTime returns the scaled value, e.g. 1700
	 * passed in is read back as 1700000; passing an already scaled value scales it again.
	 */
	public void setCreatTime(long creatTime) {
		this.creatTime = creatTime*1000;
	}
	public String getAttachNames() {
		return attachNames;
	}
	public void setAttachNames(String attachNames) {
		this.attachNames = attachNames;
	}
	public int getPraise() {
		return praise;
	}
	public void setPraise(int praise) {
		this.praise = praise;
	}
	public int getTrample() {
		return trample;
	}
	public void setTrample(int trample) {
		this.trample = trample;
	}
	 
	public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
    }
	 
	public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
	/**
	 * Orders by creation time descending: an entry created at 5000 sorts before one at 3000, and
	 * equal times compare as 0, so sorting a list puts the newest entry first.
	 */
	@Override
	public int compareTo(JDetail another) {
		long f = getCreatTime();
        long s = another.getCreatTime();
        if(f > s){
            return -1;
        }else if(f < s){
            return 1;
        }
        return 0;
	}
    public String getRefUsername() {
        return refUsername;
    }
    public void setRefUsername(String refUsername) {
        this.refUsername = refUsername;
    }
    
	public int getSent() {
		return sent;
	}
	public void setSent(int sent) {
		this.sent = sent;
	}
	
	/**
	 * Puts the poster's name ahead of the altered-old-content text; a null username is appended by
	 * StringBuilder as the literal "null".
	 */
	public String getModifyInfo(Context context){
		StringBuilder sb = new StringBuilder();
		sb.append(username).append(context.getString(R.string.a_topic_alter_old_content));
		return sb.toString();
	}
	
	/**
	 * Same shape as getModifyInfo, using the modify-title string resource instead.
	 */
	public String getModifyTitleAlter(Context context){
		StringBuilder sb = new StringBuilder();
		sb.append(username).append(context.getString(R.string.a_topic_modify_title));
		return sb.toString();
	}
	 
}
