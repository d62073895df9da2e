/*
 * Represents one discussion topic for list and detail screens, combining the topic's own fields
 * with a summary of its latest reply, its send and draft state and its unread count. setCreatTime
 * and setModifyTime scale their input by 1000, while lastModifyTime, lastReplyTime and readTime
 * are stored raw and scaled only when formatted. Display helpers turn these fields into row text,
 * status marks and dates, and setTop(Context) both flips the pin value and persists it through
 * TopicManager.
 */
package com.ixlerix.xinge.topic.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.cynovel.java.string.Common;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.utils.DateUtils;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.schedule.utils.Utils;
import com.ixlerix.xinge.topic.manager.TopicManager;

import java.util.ArrayList;

public class JTopic {
    public static final int HAS_READ = 1; //已读
    public static final int UN_READ = 0;//未读
	private long tLocalId;//主键
	private long tServerId;//id
	private String title = "";//话题名称
	private String content = "";//话题的内容
	private long creatTime;//创建时间
	private long lastModifyTime;//最后修改时间
	private long lastModifyUid;//最后修改人
	private String lastModifyName;//最后修改者名称
	private long modifyTime;//修改时间
	private int uId;//发布人id
	private String username;//发布人
	private int memberCount;//参与人数量
	private int attachCount;//附件数量
	private int top;//非0表示置顶
	private int replies;//评论数
	private long changCount;//修改次数
	private long readCount;
	private String memberName;//参与人名称
	private int sent;//-1 发送失败 ，0 正在发送，-2草稿
	private int replySent;//-1 发送失败 ，-2草稿
	private int status;//0已读，1,未读
	private int unReadNum;//0已读，>0,未读
	private long lastReplyUid;//最后回复用户Id
	private String lastReplyContent;//最后回复的内容
	private int lastReplyAttachCount;//最后回复有附件
	private int lastReplyType;//最后回复类型
	private long replyId;
	private String jid;
	private long lastReplyTime; // 最后一条回复时间
	private String lastRuserName;//最后回复用户名
    private String imageUrl;//用户头像url
	public ArrayList<AffairAttachment> imageList = new ArrayList<AffairAttachment>();//图片附件
    public ArrayList<TopicUser> acceptorList = new ArrayList<TopicUser>();//发送人
	public ArrayList<AffairAttachment> fileList = new ArrayList<AffairAttachment>();//文件附件
	private long readTime;
    private AlterMsg alterMsg;//修改话题消息内容
    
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
	 
	
	public long getReplyId() {
		return replyId;
	}
	public void setReplyId(long replyId) {
		this.replyId = replyId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	public int getuId() {
		return uId;
	}
	public void setuId(int uId) {
		this.uId = uId;
	}
	public long getChangCount() {
		return changCount;
	}
	public void setChangCount(long changCount) {
		this.changCount = changCount;
	}
	 
	public long getReadCount() {
		return readCount;
	}
	public void setReadCount(long readCount) {
		this.readCount = readCount;
	}
	public long getCreatTime() {
		return creatTime;
	}
	public void setCreatTime(long creatTime) {
		// Stores a thousand times the argument; getDetailPulishTime relies on this and formats the
		// stored value without scaling again.
		this.creatTime = creatTime*1000;
	}
	public long getModifyTime() {
		return modifyTime;
	}
	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime*1000;
	}
	 
	public long getLastModifyUid() {
		return lastModifyUid;
	}
	public void setLastModifyUid(long lastModifyUid) {
		this.lastModifyUid = lastModifyUid;
	}
	 
	public int getAttachCount() {
		return attachCount;
	}
	public void setAttachCount(int attachCount) {
		this.attachCount = attachCount;
	}
	 
	public int getMemberCount() {
		return memberCount;
	}
	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}
	 
	/**
	 * Formats the last reply through Utils.getContentAlterMsg, then tries to read that text as a
	 * JSON AlterMsg; if that works its content field is returned, otherwise any exception,
	 * including one from a null parse result, leaves the formatted text as the result.
	 */
	public String getLastReplyContent(Context context) {
		String content = Utils.getContentAlterMsg(context, getLastReplyType(),
				getLastRuserName(), lastReplyContent, (int) lastReplyUid);
		try {
			AlterMsg tc = JSON.parseObject(content, AlterMsg.class);
			content = tc.getContent();
		} catch (Exception e) {

		}
		return content;
	}
	public void setLastReplyContent(String lastReplyContent) {
		this.lastReplyContent = lastReplyContent;
	}
	
	public long getLastReplyUid() {
		return lastReplyUid;
	}
	public void setLastReplyUid(long lastReplyUid) {
		this.lastReplyUid = lastReplyUid;
	}
	public int getLastReplyAttachCount() {
		return lastReplyAttachCount;
	}
	public void setLastReplyAttachCount(int lastReplyAttachCount) {
		this.lastReplyAttachCount = lastReplyAttachCount;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getUnReadNum() {
        return unReadNum;
    }
    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }
	public long getReadTime() {
		return readTime;
	}
	public void setReadTime(long readTime) {
		this.readTime = readTime;
	}
	
	public int getSent() {
		return sent;
	}
	public void setSent(int sent) {
		this.sent = sent;
	}
	public int getTop() {
		return top;
	}
	/**
	 * Toggles the pin: an unpinned topic (top 0) gets the current time in seconds as an int, e.g.
	 * 12345, while any non-zero value is reset to 0. The new value is stored here first and then
	 * passed to TopicManager with the local id cast to int.
	 */
	public void setTop(Context context) {
		int value = (int) (System.currentTimeMillis() / 1000);
		int sp = getTop();
		if (sp != 0) {// 说明以前是已经置顶了
			value = 0;
		}
		setTop(value);
		TopicManager.getInstance().setTop((int) gettLocalId(),value, context);
	}
	
	 
	public void setTop(int top) {
		this.top = top;
	}
	public String getUsername() {
		return username;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}
	public String getMemberName() {
		return memberName;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	
	/**
	 * Returns a new list with files first, then images; adding to or removing from it leaves
	 * fileList and imageList unchanged, though the elements are the same objects.
	 */
	public ArrayList<AffairAttachment> getAttachmentList() {
		ArrayList<AffairAttachment> temp = new ArrayList<AffairAttachment>();
		temp.addAll(fileList);
		temp.addAll(imageList);
		return temp;
	}
	
	/**
	 * True if title or content is non-empty or either attachment list has items.
	 */
	public boolean isDraft() {
		return !Common.isNullOrEmpty(title) || !Common.isNullOrEmpty(content)
				|| imageList.size() > 0 || fileList.size() > 0;
	}
	
	/**
	 * Looks only at the last reply's attachment count, not the topic's own attachCount.
	 */
	public boolean hasAttchs() {
		return lastReplyAttachCount > 0;
	}
 
	public int getReplies() {
        return replies;
    }
    public void setReplies(int replies) {
        this.replies = replies;
    }
    
	public int getReplySent() {
		return replySent;
	}
	public void setReplySent(int replySent) {
		this.replySent = replySent;
	}
	//草稿、失败或发送中
	public boolean isDraftOrSendFail() {
		 // A topic still being sent (sent 0) counts here, but replySent only counts at -1 or -2.
		 return  getSent()==-1||getSent()==-2||replySent==-1||replySent==-2
				 ||getSent()==0;
	}
	
	//发送
	public boolean isSendingIconShow() {
		 return getSent() == 0 ;
	}
	 
	//失败
	public boolean isSendFailIconShow() {
        return  getSent() == -1||replySent == -1;
    }
	
	 
	//草稿
	public boolean isDraftIconShow() {
		 return  getSent() == -2 ||replySent == -2;
	}
	
	/**
	 * Draft wins over failure: with sent -1 and replySent -2 the draft string is returned; a
	 * failure alone gives a padded exclamation mark, anything else an empty string.
	 */
	public String getSendStatu(Context context){
		if(isDraftIconShow()){
			return  context.getString(R.string.a_affair_draft);
		}else if(isSendFailIconShow()){
			return "　!";
		}
		return "";
	}
	public String getTopicListTitle() {
		return title;
	}
	 
	/**
	 * Only unReadNum decides this; the status field is not consulted.
	 */
	public boolean isRead() {
		return unReadNum==0;
	}
	
	/**
	 * Returns the unread badge label and changes no field: a negative count gives an empty string,
	 * more than 99 gives "99+" (e.g. 150), otherwise the number itself, e.g. 7 gives "7".
	 */
	public String setUnreadNum(){
		int num = 0;
		if((unReadNum+num)<0){
			return "";
		}else if((unReadNum+num)>99){
			return "99+";
		}else{
			return String.valueOf(unReadNum+num);
		}
	}
	
	/**
	 * Builds the list-row preview: full-width spaces first (two for failed or sending, three for
	 * the remaining draft case, two more when the last reply has attachments), then the sender and
	 * reply text, or the attachments label when the text is empty and attachments exist. E.g. sent
	 * -1, two attachments, type 0, text hi gives four spaces, the name, then " : hi".
	 */
	public String getContentMsg(Context context) {
		StringBuffer stringBuffer = new StringBuffer();
		if(isDraftOrSendFail()){
			if(isSendFailIconShow()){
				stringBuffer.append("　　");
			}else if(isSendingIconShow()){
				stringBuffer.append("　　");
			}else{
				stringBuffer.append("　　　");
			}
		}
		if(hasAttchs()){
			stringBuffer.append("　　");
		}
		if(!Common.isNullOrEmpty(getLastReplyContent(context))||!(getLastReplyAttachCount()>0)){
			// Any non-zero reply type is labelled as a system message instead of showing the last
			// replier's name.
			if (lastReplyType != 0) {
				stringBuffer.append(context.getString(R.string.a_topic_system_msg));
			}else{
				stringBuffer.append(getLastRuserName());
			}
			stringBuffer.append(" ").append(":")
					.append(" ").append(getLastReplyContent(context));
		}else{
			stringBuffer.append(getLastRuserName())
						.append(" ").append(":").append(" ")
						.append(context.getString(R.string.a_affair_attachments));
		}
		return stringBuffer.toString();
		 
	}
	
	/**
	 * lastReplyTime is stored raw, so it is scaled by 1000 here before only the date part is
	 * formatted.
	 */
	public String getLastReplyTime(Context context) {
		return DateUtils.getDateOnly(lastReplyTime*1000, context);
	}
	
	/**
	 * Wraps the count and its localized label in parentheses, e.g. 5 gives "(5" followed by the
	 * label and ")".
	 */
	public String getMemberCount(Context context) {
		StringBuilder sb  =new StringBuilder();
		sb.append("(").append(getMemberCount())
		.append(context.getString(R.string.a_affair_member_count)).append(")");
		return sb.toString();
	}
	
	public boolean toDoTopic(){
		boolean todo = (getTop()!=0);
		return todo;
	}
	 
	//无附件无内容
	public boolean noContent(){
		// True only when attachCount is 0 and content is null or empty; the attachment lists
		// themselves are not checked.
		boolean noContent = ((getAttachCount()==0)&&Common.isNullOrEmpty(getContent())) ;
		return noContent;
	}
	
	
	public String getDetailPulishTime(Context context){
		String time = DateUtils.getDateTime(getCreatTime(), context);
		return time;
	}
	 
	public String getContentMnames(){
		return getMemberName();
	} 
	
	public int getLastReplyType() {
		return lastReplyType;
	}
	
	public void setLastReplyType(int lastReplyType) {
		this.lastReplyType = lastReplyType;
	}
	public String getLastRuserName() {
		return lastRuserName;
	}
	
	public void setLastRuserName(String lastRuserName) {
		this.lastRuserName = lastRuserName;
	}
	 
	public long getLastModifyTime() {
		return lastModifyTime;
	}
	
	public void setLastModifyTime(long lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}
	
 
	public String getLastModifyName(Context context) {
		StringBuilder sb = new StringBuilder();
		sb.append(context.getString(R.string.a_topic_alter_bei)).append(lastModifyName).append(context.getString(R.string.a_topic_modify));
		return sb.toString();
	}
	public void setLastModifyName(String lastModifyName) {
		this.lastModifyName = lastModifyName;
	}
	public String getLastDetailTime(Context context) {
		// lastModifyTime has no scaling setter, so the 1000 factor is applied here, unlike
		// getDetailPulishTime.
		String time = DateUtils.getDateTime(getLastModifyTime()*1000, context);
		return time;
	}
	 
	/**
	 * Two topics are equal when both tLocalId and tServerId match, whatever their other fields;
	 * e.g. the same local id with server id 0 and with 42 are not equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof JTopic))
			return false;
 
		JTopic that = (JTopic) o;
 
		if (this.tLocalId != that.tLocalId)
			return false;
		if (this.tServerId != that.tServerId)
			return false;
 
		return true;
	}
 
	/**
	 * Folds each 64-bit id into 32 bits by xoring its halves and mixes them with 31, using the
	 * same two ids as equals so equal topics hash alike.
	 */
	@Override
	public int hashCode() {
		int result = (int) (tLocalId ^ (tLocalId >>> 32));
		result = 31 * result + (int) (tServerId ^ (tServerId >>> 32));
		return result;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getJid() {
		return jid;
	}
	public void setJid(String jid) {
		this.jid = jid;
	}
	public AlterMsg getAlterMsg() {
		return alterMsg;
	}
	public void setAlterMsg(AlterMsg alterMsg) {
		this.alterMsg = alterMsg;
	}
	public long getLastReplyTime() {
		return lastReplyTime;
	}
	public void setLastReplyTime(long lastReplyTime) {
		this.lastReplyTime = lastReplyTime;
	}
 
}
