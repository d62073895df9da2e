/*
 * Models one row of the topic list: topic ids, title and draft content, member info, last-reply
 * details, send states and a pin value. getContentMsg pads the row text according to send state
 * and attachments, then appends the last reply text. getLastReplyContent builds that reply text
 * through ScheduleTextUtils and, when the result is AlterMsg JSON, reduces it to the message body.
 * The sent and replySent codes drive the draft, sending and failed checks, and setTop(Context)
 * toggles the pin and hands it to TopicManager. Equality and hashing use only the two topic ids.
 */
package com.ixlerix.xinge.topic.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.util.DateUtils;
import com.ixlerix.xinge.schedule.callback.ScheduleTextUtils;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.topic.manager.TopicManager;

import java.util.ArrayList;

/**
 * （这是个以事务列表中每条为单位的数据模型）
 */
public class TopicSummary {

	private long tLocalId;
	private long tServerId;
	private long creatTime;
	private long modifyTime;
	private int status;
	private String title = "";
	private String content = "";
	private long changCount;
	private long readCount;
	private int uId;
	private String username;
	private String memberName;
	private int memberCount;
	private String imageUrl;
	private String jid;
	private int sent;
	private long replyId;
	private int replies;
	private int unReadNum;
	private long lastReplyTime;
	private long lastReplyUid;
	private String lastRuserName;
	private String lastReplyContent;
	private int lastReplyAttachCount;
	private long readTime;
	private int lastReplyType;
	private AlterMsg alterMsg;

	private int replySent;
	//标题修改人
	private long lastModifyUid;
	private String lastModifyName;
	private long lastModifyTime;
	private int top;
	
	private int attachCount;

	
	public ArrayList<AffairAttachment> attachments = new ArrayList<AffairAttachment>();
	
	public ArrayList<TopicUser> members = new ArrayList<TopicUser>();
	
	public ArrayList<AffairAttachment> draftAttachments = new ArrayList<AffairAttachment>();
	
	
	/**
	 * Two summaries are equal when both the local and the server ids match. Every other field,
	 * such as title or unread count, is ignored, so a refreshed copy of the same topic equals the
	 * old one.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof TopicSummary))
			return false;
		TopicSummary ts = (TopicSummary) o;
		if (tLocalId != ts.tLocalId) {
			return false;
		}
		if (tServerId != ts.tServerId) {
			return false;
		}
		return true;
	}
	
	public AlterMsg getAlterMsg() {
		return alterMsg;
	}
	
	public int getAttachCount() {
		return this.attachCount;
	}
	
	/**
	 * Returns a new list with the draft attachments first and the others after them. Adding to or
	 * removing from this list leaves the fields unchanged, though the elements themselves are
	 * shared.
	 */
	public ArrayList<AffairAttachment> getAttachmentList() {
		ArrayList<AffairAttachment> ats = new ArrayList<AffairAttachment>();
		ats.addAll(draftAttachments);
		ats.addAll(attachments);
		return ats;
	}
	
	public long getChangCount() {
		return this.changCount;
	}
	
	public String getContent() {
		return content;
	}
	
	/**
	 * 用于事务列表的成员名
	 */
	public String getContentMnames(){
		return getMemberName();
	}
	
	/**
	 * 
	 * @param context
	 * 				部分事务列表2行信息(输入框和语音无法显示)
	 */
	public String getContentMsg(Context context) {
		StringBuffer _sboriginMsg = new StringBuffer();
		// Padding of ideographic spaces comes first: two when sending failed or is in progress,
		// three for the remaining draft states, then two more when the last reply has attachments.
		// Failure is checked before sending, so a row with sent 0 and replySent -1 gets the
		// failure width.
		if (isDraftOrSendFail()) {//草稿 --发送中 --发送失败
			if (isSendFailIconShow()) {
				_sboriginMsg.append("　　");
			}else if (isSendingIconShow()) {
				_sboriginMsg.append("　　");
			}else{
				_sboriginMsg.append("　　　");
			}
		}
		if (hasAttchs()) {
			_sboriginMsg.append("　　");//附件
		}
		
		// When the last reply text is null or empty but the reply has attachments, the line reads
		// the name, " : " and the attachment label. Otherwise a non-zero reply type shows the
		// localized someone label in place of the name; a type-0 reply from Ann saying hello gives
		// "Ann : hello".
		if (StringUtils.isNullOrEmpty(getLastReplyContent(context)) && getLastReplyAttachCount()>0) {
			_sboriginMsg.append(getLastRuserName()).append(" ").append(":").append(" ").append(context.getString(R.string.dynamiclist_show_attachement));
		}else{
			if (lastReplyType!=0) {
				_sboriginMsg.append(context.getString(R.string.someone));//系統消息
			}else{
				_sboriginMsg.append(getLastRuserName());
			}
			_sboriginMsg.append(" ").append(":").append(" ").append(getLastReplyContent(context));
		}
		
		return _sboriginMsg.toString();
	}
	
	public long getCreatTime() {
		return this.creatTime;
	}
	
	public String getDetailPulishTime(Context context){
		// creatTime is already scaled by its setter, so it is passed without another factor of
		// 1000. getLastDetailTime and getLastReplyTime instead scale their raw stored values at
		// read time.
		return DateUtils.getDateTime(getCreatTime(), context);
	}
	
	public String getImageUrl() {
		return imageUrl;
	}
	public String getJid() {
		return jid;
	}
	public String getLastDetailTime(Context context) {
		return DateUtils.getDateTime(getLastModifyTime()*1000, context);
	}
	public String getLastModifyName(Context context) {
		StringBuilder s = new StringBuilder();
		s.append(context.getString(R.string.modify_belong)).append(lastModifyName).append(context.getString(R.string.modify_belongto));
		return s.toString();
	}
	
	public long getLastModifyTime() {
		return lastModifyTime;
	}
	
	public long getLastModifyUid() {
		return lastModifyUid;
	}
	
	public int getLastReplyAttachCount() {
		return lastReplyAttachCount;
	}
	
	/**
	 * @param context
	 * @return 回复的内容
	 */
	public String getLastReplyContent(Context context) {
		// The text from ScheduleTextUtils is then tried as AlterMsg JSON, and if it parses only
		// its content field is kept. Any exception, whether from plain text or from a null parse
		// result, leaves the text as produced.
		String content = ScheduleTextUtils.getContentAlterMsg(context, getLastReplyType(), getLastRuserName(),
				lastReplyContent,(int)lastReplyUid);
		AlterMsg parseObject = null;
		try{
			parseObject = JSON.parseObject(content, AlterMsg.class);
			content = parseObject.getContent();
		}catch(Exception e){
		}
		return content;
	}
	public long getLastReplyTime() {
		return lastReplyTime;
	}
	public String getLastReplyTime(Context context) {
		// lastReplyTime is stored as given and only multiplied by 1000 here, and only the date
		// part is formatted.
		return DateUtils.getDateOnly(lastReplyTime*1000, context);
	}
	public int getLastReplyType() {
		return lastReplyType;
	}
	
	public long getLastReplyUid() {
		return lastReplyUid;
	}
	
	public String getLastRuserName() {
		return lastRuserName;
	}
	
	public int getMemberCount() {
		return memberCount;
	}
	
	public String getMemberCount(Context context) {
		StringBuilder s = new StringBuilder();
		s.append(getMemberCount()).append(context.getString(R.string.appmember_title));
		return s.toString();
	}
	public String getMemberName() {
		return memberName;
	}
	
	public long getModifyTime() {
		return modifyTime;
	}
	
	public long getReadCount() {
		return readCount;
	}
	
	public long getReadTime() {
		return readTime;
	}
	
	public int getReplies() {
		return replies;
	}
	
	public long getReplyId() {
		return replyId;
	}
	
	public int getReplySent() {
		return replySent;
	}
	
	/**
	 * @return  草稿或发送失败的状态文字
	 */
	public String getSendStatu(Context context) {
		// Draft is tested before failure, so a row with sent -2 and replySent -1 shows the draft
		// text.
		if (isDraftIconShow()) {//判断当前草稿或者失败状态
			return context.getString(R.string.is_draft);
		}else if (isSendFailIconShow()) {
			return "　!";
		}
		return "";
	}
	
	public int getSent() {
		return sent;
	}
	public int getStatus() {
		return status;
	}
	public String getTitle() {
		return title;
	}
	public int getTop() {
		return top;
	}
	/**
	 * @return  仅用于事务列表标题
	 */
	public String getTopicListTitle() {
		return title;
	}
	public int getUnReadNum() {
		return unReadNum;
	}
	
	/**
	 * @return 展示未读数为99以上的从统一放回去99+
	 */
	public String setUnreadNum(){
		// Negative counts give "", counts above 99 give "99+", and all others give their digits.
		// For example, 150 gives "99+", 7 gives "7" and 0 gives "0".
		int c = unReadNum;
		int hasUnread = 0;
		hasUnread += c;
		if (hasUnread < 0) {
			return "";
		}else if (hasUnread > 99) {
			return "99+";
		}else{
			return String.valueOf(hasUnread);
		}
	}
	public String getUsername() {
		return username;
	}
	public long gettLocalId() {
		return tLocalId;
	}
	public long gettServerId() {
		return tServerId;
	}
	public int getuId() {
		return uId;
	}
	public boolean hasAttchs() {
		// This looks at the last reply's attachment count, not at the topic's own attachment lists
		// or attachCount.
		if (lastReplyAttachCount >0 ) {
			return true;
		}else{
			return false;
		}
	}
	@Override
	public int hashCode() {
		// Folds each id's high and low 32 bits together as Long.hashCode does and weights the
		// local id by 31. It uses the same two ids as equals, so equal summaries hash alike.
		return (int) (31 * (tLocalId ^ (tLocalId >>> 32)) + (tServerId ^ (tServerId >>> 32)));
	}

	/**
	 * @return 是否具有草稿
	 */
	public boolean isDraft() {
		// A non-empty title or content, or any item in either attachment list, counts as a draft.
		if (!StringUtils.isNullOrEmpty(title) || !StringUtils.isNullOrEmpty(content) || this.attachments.size()>0 || this.draftAttachments.size()>0) {
			return true;
		}
		return false;
	}
	
	/**
	 * @return　决定是否显示草稿的图标
	 */
	public boolean isDraftIconShow() {
		if (getSent() == -2 || replySent == -2) {
			return true;
		}
		return false;
	}
	
	/**
	 * @return 是否显示 草稿／发送中／发送失败－－这一行状态
	 */
	public boolean isDraftOrSendFail() {
		// True for sent -1, -2 or 0 and for replySent -1 or -2. replySent 0 on its own does not
		// count, matching isSendingIconShow, which checks only sent.
		if (getSent() == -1 || getSent() == -2 || replySent == -1 || replySent==-2 || getSent()==0) {
			return true;
		}
		return false;
		
	}
	/**
	 * @return 当前为已读或未读
	 */
	public boolean isRead(){
		return unReadNum == 0;
	}
	
	public boolean isSendFailIconShow() {
		if (this.getSent() == -1 || this.replySent == -1) {
			return true;
		}
		return false;
	}
	
	/**
	 * @return 决定是否显示发送中的ico
	 */
	public boolean isSendingIconShow() {
		if (getSent()== 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * @return 无附件且无内容的空事务
	 */
	public boolean noContent() {
		// This uses the attachCount field rather than the attachment lists, together with content,
		// and ignores the title.
		return (getAttachCount() == 0 && StringUtils.isNullOrEmpty(getContent()));
	}

	public void setAlterMsg(AlterMsg alterMsg) {
		this.alterMsg = alterMsg;
	}
	public void setAttachCount(int attachCount) {
		this.attachCount = attachCount;
	}
	public void setChangCount(long changCount) {
		this.changCount = changCount;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreatTime(long creatTime) {
		this.creatTime = creatTime*1000;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public void setLastModifyName(String lastModifyName) {
		this.lastModifyName = lastModifyName;
	}

	public void setLastModifyTime(long lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public void setLastModifyUid(long lastModifyUid) {
		this.lastModifyUid = lastModifyUid;
	}

	public void setLastReplyAttachCount(int lastReplyAttachCount) {
		this.lastReplyAttachCount = lastReplyAttachCount;
	}

	public void setLastReplyContent(String lastReplyContent) {
		this.lastReplyContent = lastReplyContent;
	}

	public void setLastReplyTime(long lastReplyTime) {
		this.lastReplyTime = lastReplyTime;
	}
	
	public void setLastReplyType(int lastReplyType) {
		this.lastReplyType = lastReplyType;
	}
	
	public void setLastReplyUid(long lastReplyUid) {
		this.lastReplyUid = lastReplyUid;
	}

	public void setLastRuserName(String lastReplyName) {
		this.lastRuserName = lastReplyName;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public void setMemberName(String group) {
		this.memberName = group;
	}

	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime*1000;
	}

	public void setReadCount(long readCount) {
		this.readCount = readCount;
	}
	
	public void setReadTime(long readTime) {
		this.readTime = readTime;
	}

	public void setReplies(int replies) {
		this.replies = replies;
	}

	public void setReplyId(long replyId) {
		this.replyId = replyId;
	}
	
	public void setReplySent(int replySent) {
		this.replySent = replySent;
	}

	public void setSent(int sent) {
		this.sent = sent;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setTop(int top) {
		this.top = top;
	}
	
	public void setTop(Context context) {
		// Toggles the pin: a pinned row (top non-zero) goes to 0, and an unpinned one gets the
		// current time in seconds, so later pins carry larger values. The new value is then passed
		// to TopicManager along with the local id narrowed to int.
		int isTop = (int)(System.currentTimeMillis()/1000);
		if (getTop() !=0 ) {
			isTop = 0;
		}
		setTop(isTop);
		TopicManager.getInstance().setTop((int)gettLocalId(),isTop,context);
	}

	public void setUnReadNum(int unReadNum) {
		this.unReadNum = unReadNum;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void settLocalId(long tLocalId) {
		this.tLocalId = tLocalId;
	}
	public void settServerId(long tServerId) {
		this.tServerId = tServerId;
	}
	
	
	public void setuId(int uId){
		this.uId = uId;
	}
	
	/**
	 * @return 是否置顶
	 */
	public boolean toDoTopic() {
		// Any non-zero top, such as a pin timestamp written by setTop(Context), means the topic is
		// pinned.
		if (getTop() != 0) {
			return true;
		}
		return false;
	}
}
