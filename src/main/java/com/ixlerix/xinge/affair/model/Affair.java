/*
 * Holds one affair (a task or schedule item) as parsed from storage or the server, and turns its
 * raw fields into list and detail text, colours and status flags. Start and end times are stored
 * in seconds and negated when the item is all-day, so the matching getters call Math.abs and
 * multiply by 1000 before formatting with DateUtils. Because the sign is applied inside the
 * setters, setAllDay must run before setStarttimeLong, setEndtimeLong, setStarttime or setEndtime.
 * The published time is kept in milliseconds, while the modified and last-reply times stay in
 * seconds. setTop() also writes the pin state through AffairsManager.
 */
package com.ixlerix.xinge.affair.model;
import com.ixlerix.xinge.schedule.model.AffairAttachment;

import android.content.Context;
import android.graphics.Color;

import com.alibaba.fastjson.JSONArray;
import com.google.common.base.Strings;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.affair.engine.ReminderSwitchEngine;
import com.ixlerix.xinge.affair.manager.AffairsManager;
import com.ixlerix.xinge.affair.utils.DateUtils;
import com.ixlerix.xinge.schedule.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Affair 实体
 * */
public class Affair {
	//此条事务的id
	public long affairId;
	//标题
	public String title = "";
	//事务内容
	public String content = "";
	//关键词
	public String keywords = "";
	//事务类别
	public int type;
	//提醒时间日期
	public String reminder = "";
	// 接受者数量
	public int acceptors;
	//成员数量
	public int members;
	//发布者id
	public int userId;
	//发布者昵称
	public String username = "";
	/**
	 * Unread reply count. isRead needs it to be zero, and setUnreadNum adds one to it when the
	 * affair itself is unread.
	 */
	public int notReadCount;
	 /**
     * 成员名称
     */
	public String memberNames = "";
	//附件数量
	public int attachments;
	//条回复数量
	public int replies;
    /**
     * 最后回复人
     */
    public int lastRepliedId;
    /**
     * Identity used by equals and hashCode and passed to AffairsManager when pinning.
     */
    public int aid;
    /**
     * 事务是否已完成(0:未完成,1:已完成)
     */
    public int completed;
    /**
     * 事务开始时间
     */
    public long starttimeLong;
    /**
     * 事务截止时间
     */
    public long endtimeLong;
    /**
     * 事务发布时间
     */
    public long publishedLong;
    /**
     * 事务修改时间
     */
    public long modifiedLong;
    /**
     * 是否已读（0：未读 1：已读）
     */
    public int read;
   
    /**
     * 状态标志（0：草稿 1：发布中 2：发布后  -1：发送失败）
     */
    public int send;
    /**
     * 是否置顶（0：移除置顶 大于0：置顶）
     */
    public long top;
    /**
     * 赞我的事务回复的已读状态
     */
    public int replyRead;
    /**
     * 事务地点
     */
    public String location = "";
    /**
     * 该事务拥有的附件信息
     */
    public ArrayList<AffairAttachment> attachmentList;
    /**
     * 该事务拥有的图片信息
     */
    public ArrayList<AffairAttachment> imageList;
    /**
     * 事务接受者列表
     */
    public ArrayList<AffairMember> acceptorList;
    /**
     * 事务是否已完成改变（用于详情页标志事务是否是修改状态）
     */
    public boolean isChange = false;
    /**
     * 事务是否被修改
     */
    public boolean isModify = false;
    /**
     * 状态标志（0：回复未发送/草稿 1：回复发送中 2：回复已发送  -1：回复发送失败）
     */
    public int replySent = 10;

    /**
     * Only reached through its getter and setter; no other method reads it.
     */
    private String attaName; 
	/**
     * 全天
     */
    private boolean isAllDay;
    /**
     * 是否绝对时间
     */
    private boolean isAbs = false;
    /**
     * 如果状态改变或者事务回复状态改变，那么不管是详情页还是列表页需要从本地拿取数据
     */
    public boolean isStatusChange = false;	
    /**
     * praise, trample, unread_num and read_time are only exposed through accessors and toString.
     */
    private int praise;
    private int trample;
    private int unread_num;
    private int read_time;
    
    /**
     * 最后回复时间 
     * */
    private long lastRepliedTime;
    /**
     * 最后回复人员名称
     * */
    private String lastRepliedName;
    /**
     * 最后回复内容
     * */
    private String lastRepliedContent;
    /**
     * 最后回复附件数
     * */
    private int repliedAttachmentCount;
    
	
	
    public String getAttaName() {
		return attaName;
	}

	public void setAttaName(String attaName) {
		this.attaName = attaName;
	}

	
	/**
	 * Splits attachmentList by file type. Images go into imageList and every other file into the
	 * returned list. imageList is replaced with a new empty list on every call, even when there
	 * are no attachments. The return value is null, not empty, when attachmentList is null or
	 * empty, so callers must check for null.
	 */
	public ArrayList<AffairAttachment> getFileAttachment() {
    	ArrayList<AffairAttachment> list = null;
    	imageList = new ArrayList<AffairAttachment>();
    	if(attachmentList != null && attachmentList.size() != 0) {
    		list = new ArrayList<AffairAttachment>();
    		for(AffairAttachment attach : attachmentList) {
    			if(ImageUtils.isImages(attach.getFiletype())) {
    				imageList.add(attach);
    			} else {
    				list.add(attach);
    			}
    		}
    	}
    	return list;
    }
    
    /**
     * 判断此事务是否过期
     * */
    public boolean isOutOfdate(){
		// Compares the current time in milliseconds with the absolute end time. With endtimeLong
		// of 0 the end is the epoch, so the affair counts as out of date.
		Date curDate = new Date();
		long curTime = curDate.getTime();
		long endTime = Math.abs(getEndtimeLong()) * 1000;
		if(curTime > endTime){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 设置事务的内容信息
	 * */
	public String setContentMsg(Context context){
		// The prefix is made of ideographic (full-width) spaces. A send-failed status adds two,
		// sending adds one, any other draft or failed state adds three, and attachments on the
		// affair or its replies add two more.
		StringBuffer sbMsg = new StringBuffer();
		//添加草稿，发送失败
		if(isDraftOrSendFail()){
			if(isSendFailIconShow()){
				sbMsg.append("　　");
			} else if(isSendingIconShow()){
				sbMsg.append("　");
			} else{
				sbMsg.append("　　　");
			}
		}
		//添加附件和回复附件
		if(hasAttchs() || hasReplyAttchs()){
			sbMsg.append("　　");
		}
		//获取事务类型,设置信息
		int type = getType();
		// Type 2 items show only the start-time description and skip the reply and content text
		// below.
		if(type == 2){
			sbMsg.append(context.getString(R.string.modify_begintime)).append(" ").append(":").append(" ").append(getSchStartTime(context));
			return sbMsg.toString();
		}
		
		// The branch depends on whether a last-reply time is set, since getLastRepliedTime returns
		// null when lastRepliedTime is 0. The reply author and reply content are used only in that
		// case.
		String lastRepliedName = getLastRepliedTime();
		if(!Strings.isNullOrEmpty(lastRepliedName)){
			if(!Strings.isNullOrEmpty(getLastRepliedContent())){
				sbMsg.append(getLastRepliedName()).append(" ").append(":").append(" ").append(getLastRepliedContent());
			} else{
				sbMsg.append(getLastRepliedName()).append(" ").append(":").append(" ").append(context.getString(R.string.a_affair_attachments));
			}
		}else{
			// With no reply, an affair whose content is empty but which has attachments shows the
			// publisher name and the attachment label instead of blank text.
			if(Strings.isNullOrEmpty(getContent()) && getAttachments() > 0){
				sbMsg.append(getUsername()).append(" ").append(":").append(" ").append(context.getString(R.string.a_affair_attachments));
			}else{
				sbMsg.append(getUsername()).append(" ").append(":").append(" ").append(getContent());
			}
		}
		
		return sbMsg.toString();
		
	}
	
	/**
	 * 获得日程开始时间的描述(日程用)
	 * 
	 * @return
	 */
	public String getSchStartTime(Context context){
		String afterTransferTime = "";
		// A start of 0 means no start time was set, so the result stays an empty string. Otherwise
		// the seconds are un-negated and scaled to milliseconds, and all-day items use the
		// date-only description.
		if(starttimeLong != 0){
			if(isAllDay()){
				 afterTransferTime = DateUtils.getAllDateDescription(Math.abs(starttimeLong)*1000, context);
			}else{
				afterTransferTime = DateUtils.getDateDescription(Math.abs(starttimeLong)*1000, context);
			}
		}
		return afterTransferTime;
	}
	
	public int getNotReadCount() {
		return notReadCount;
	}

	public void setNotReadCount(int notReadCount) {
		this.notReadCount = notReadCount;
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

	public int getUnread_num() {
		return unread_num;
	}

	public void setUnread_num(int unread_num) {
		this.unread_num = unread_num;
	}

	public int getRead_time() {
		return read_time;
	}

	public void setRead_time(int read_time) {
		this.read_time = read_time;
	}

	public ArrayList<AffairAttachment> getImageList() {
		return imageList;
	}

	public void setImageList(ArrayList<AffairAttachment> imageList) {
		this.imageList = imageList;
	}

	public ArrayList<AffairAttachment> getAttachmentList() {
		return attachmentList;
	}

	public void setAttachmentList(ArrayList<AffairAttachment> attachmentList) {
		// Copies the given list into a fresh one, so later changes to the caller's list do not
		// reach this affair. The attachments count is only updated when the argument is non-null.
		// Passing null leaves an empty list and keeps the old count.
		this.attachmentList = new ArrayList<AffairAttachment>();
		if(attachmentList != null){
			this.attachmentList.addAll(attachmentList);
			attachments = this.attachmentList.size();
		}
	}

	/**
     * 全天
     */
    public boolean isAllDay() {
        return isAllDay;
    }
    public void setAllDay(boolean isAllDay) {
        this.isAllDay = isAllDay;
    }
    
    public boolean isAbs() {
        return isAbs;
    }
    public void setAbs(boolean isAbs) {
        this.isAbs = isAbs;
    }

    public long getPublishedLong() {
        return publishedLong;
    }

    public void setPublishedLong(long publishedLong) {
        // The incoming value is in seconds and is stored in milliseconds. getPublished and
        // getDetailPulishTime therefore use publishedLong without scaling it again.
        this.publishedLong = publishedLong * 1000;
    }

    public long getModifiedLong() {
        return modifiedLong;
    }

    public void setModifiedLong(long modifiedLong) {
        // Stored unscaled in seconds; getModified multiplies it by 1000.
        this.modifiedLong = modifiedLong;
    }

    public long getStarttimeLong() {
        return starttimeLong;
    }

    public void setStarttimeLong(long starttimeLong) {
        // An all-day start is stored negated using the isAllDay value at call time. For example,
        // 1700000000 with isAllDay true is stored as -1700000000, and getters recover 1700000000
        // with Math.abs.
        this.starttimeLong = isAllDay ? -starttimeLong : starttimeLong;
    }

    public long getEndtimeLong() {
        return endtimeLong;
    }

    public void setEndtimeLong(long endtimeLong) {
        this.endtimeLong = isAllDay ? -endtimeLong : endtimeLong;
    }
	
	/**
	 * Returns true when newTitle differs from the current title, including when newTitle is null.
	 */
	public boolean isTitleChange(String newTitle){
		if(!title.equals(newTitle)){
			return true;
		} else{
			return false;
		}
	}
	
	public boolean isReminderChange(String newRem){
		if(!reminder.equals(newRem)){
			return true;
		} else{
			return false;
		}
	}
	
	/**
	 * Compares the formatted start string, which is "" when no start is set. So with no start
	 * time, any non-empty newTitle counts as a change.
	 */
	public boolean isStartTimeChange(String newTitle){
		if(getStarttime() != null){
			if(!getStarttime().equals(newTitle)){
				return true;
			} else{
				return false;
			}
		} else{
			return false;
		}
	}
	
	public boolean isEndTimeChange(String newTitle){
		if(getEndtime() != null){
			if(!getEndtime().equals(newTitle)){
				return true;
			} else{
				return false;
			}
		} else{
			return false;
		}
	}
	
	public boolean isLocationChange(String newTitle){
		if(location != null){
			if(!location.equals(newTitle)){
				return true;
			} else{
				return false;
			}
		} else{
			return false;
		}
	}

	/**
	 * 格式化事务的开始时间和结束时间
	 * */
	public String formatDate(Calendar currentCal, Context context){
		return DateUtils.formatDate(getStarttime(),getEndtime(), currentCal, context);
	}
	
	public String getDate(){
		// Parses the formatted start with pattern 1. The month is incremented because Calendar
		// months are zero-based, so 7 March gives "3.7".
		Calendar c = DateUtils.strToCalender(getStarttime(), 1);
		return (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.DAY_OF_MONTH);
	}
	
   /**
    * 将字符串转换成毫秒数
    * @param strDate
    * @return
    */
    public long strToMills(String strDate){
		// Uses pattern 1, the same format getStarttime produces, so it can parse that output back
		// into milliseconds.
		Date date = DateUtils.strToDate(strDate, 1);
    	return date.getTime();
    }

    /**
     * 获得字符串的提醒时间
     * @return
     */
	public String getStrReminder(Context context){
		String secReminder = getReminder();
		// The reminder text is first turned into integer offsets and then rendered with mode 2.
		// Both steps receive isAllDay, so all-day items are interpreted differently.
		ArrayList<Integer> intRemind = ReminderSwitchEngine.toIntRemind(secReminder, isAllDay);
		return ReminderSwitchEngine.toMillsRemind(intRemind, 2, isAllDay, context);
	}
    
    /**
     * 获取最后回复时间并转换成String类型
     */
    public String getLastRepliedTime() {
        // Returns null, not "", when no reply time is set; setContentMsg relies on that to pick
        // its branch.
        String replied = null;
        if (lastRepliedTime != 0){
             replied = DateUtils.millisToStr(1000 * lastRepliedTime, 1);
        }
        return replied;
    }
    
    public void setLastRepliedTime(long lastRepliedTime) {
		this.lastRepliedTime = lastRepliedTime;
	}

	public String getLastRepliedName() {
        
        return lastRepliedName;
    }

    public void setLastRepliedName(String lastRepliedName) {
        this.lastRepliedName = lastRepliedName;
    }

    public String getLastRepliedContent() {
        return lastRepliedContent;
    }

    public void setLastRepliedContent(String lastRepliedContent) {
        this.lastRepliedContent = lastRepliedContent;
    }

    public int getRepliedAttachmentCount() {
        return repliedAttachmentCount;
    }

    public void setRepliedAttachmentCount(int repliedAttachmentCount) {
        this.repliedAttachmentCount = repliedAttachmentCount;
    }

	public int getAid() {
		return aid;
	}

	public String getMemberNames() {
		return memberNames;
	}

	public void setMemberNames(String memberNames) {
		this.memberNames = memberNames;
	}
	
	public void setAid(int aid) {
		this.aid = aid;
	}

	public int getCompleted() {
		return completed;
	}

	public void setCompleted(int completed) {
		this.completed = completed;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public int getSend() {
		return send;
	}

	public void setSend(int send) {
		this.send = send;
	}

	public long getTop() {
		return top;
	}

	public void setTop(long top) {
		this.top = top;
	}
	

	public long getAffairId() {
		return affairId;
	}

	public void setAffairId(long affairId) {
		this.affairId = affairId;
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

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getStarttime() {
		String starttime = "";
		if(starttimeLong != 0){
			starttime = DateUtils.millisToStr(Math.abs(starttimeLong) * 1000, 1);
		}
		return starttime;
	}

	public void setStarttime(String starttime) {
		if(!Strings.isNullOrEmpty(starttime)){
			setStarttimeLong(DateUtils.strToDate(starttime, 1).getTime() / 1000);
		}
	}

	public String getEndtime() {
		String endtime = "";
		if(endtimeLong != 0){
			endtime = DateUtils.millisToStr(Math.abs(endtimeLong) * 1000, 1);
		}
		return endtime;
	}

	public void setEndtime(String endtime) {
		if(!Strings.isNullOrEmpty(endtime)){
			setEndtimeLong(DateUtils.strToDate(endtime, 1).getTime() / 1000);
		}
	}

	public String getReminder() {
		return reminder;
	}

	public void setReminder(String reminder) {
		this.reminder = reminder;
	}

	public int getAcceptors() {
		return acceptors;
	}

	public void setAcceptors(int acceptors) {
		this.acceptors = acceptors;
	}

	public int getMembers() {
		return members;
	}

	public void setMembers(int members) {
		this.members = members;
	}

	public String getPublished() {
		// publishedLong is already in milliseconds, so no scaling happens here.
		return DateUtils.millisToStr(publishedLong, 1);
	}

	public void setPublished(String published) {
		// Unlike setStarttime, there is no empty-string check; the parsed time is converted to
		// seconds and setPublishedLong scales it back to milliseconds.
		setPublishedLong(DateUtils.strToDate(published, 1).getTime() / 1000);
	}

	public String getModified(Context context) {
		return DateUtils.getDateOnly(1000 * modifiedLong, context);
	}

	public void setModified(String modified) {
		setModifiedLong(DateUtils.strToDate(modified, 1).getTime() / 1000);
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getAttachments() {
		return attachments;
	}

	public void setAttachments(int attachments) {
		this.attachments = attachments;
	}

	public int getReplies() {
		return replies;
	}

	public void setReplies(int replies) {
		this.replies = replies;
	}

	public int getLastRepliedId() {
		return lastRepliedId;
	}

	public void setLastRepliedId(int lastRepliedId) {
		this.lastRepliedId = lastRepliedId;
	}
	
	public String getLocation() {
		return location;
	}

	public void setLocation(String localtion) {
		this.location = localtion;
	}
	
	public boolean isRead(){
		// Read only when there are no unread replies and the read flag is positive; any pending
		// reply makes the affair unread.
		if(notReadCount==0&&read>0){
			return true;
		}else{
			return false;
		}
	}

	 @Override
	 public int hashCode() {
		 final int prime = 31;
		 int result = 1;
		 // Equal objects have the same aid, so they always get the same hash, as equals requires.
		 result = prime * result + (aid ^ (aid >>> 32));
		 return result;
	 }

	 @Override
	 public boolean equals(Object obj) {
		 if (this == obj)
			 return true;
		 if (obj == null)
			 return false;
		 if (getClass() != obj.getClass())
			 return false;
		 Affair other = (Affair) obj;
		 // Only aid is compared, so two instances with the same aid match in collections even if
		 // every other field differs.
		 return aid == other.aid;
	 }
	
	 public void isCompletedCha(boolean isChange){
	    // Despite the is prefix, this sets the isChange flag, which getCompletedCha reads back.
	    this.isChange = isChange;
	 }
	 
	 public boolean getCompletedCha(){
		return isChange; 
	 }
	 
	 public boolean isSetMembers(){
		 if(acceptorList != null && acceptorList.size() > 0){
			 return true;
		 }else{
			 return false;
		 }
	 }
	 
	 /**
	  * 是草稿吗？
	  * 根据一个逻辑来判定
	  * @return
	  */
	 public boolean isDraft(){
		// True as soon as any of title, content or an attachment is present; an affair with none
		// of them is not treated as a draft.
		return !Strings.isNullOrEmpty(title)
				||!Strings.isNullOrEmpty(content)
				||attachments > 0;
	 }
	 
	@Override
	public String toString() {
		return "Affair [affairId=" + affairId + ", title=" + title
				+ ", content=" + content + ", keywords=" + keywords + ", type="
				+ type + ", reminder=" + reminder + ", acceptors=" + acceptors
				+ ", members=" + members + ", userId=" + userId + ", username="
				+ username + ", attachments=" + attachments + ", replies="
				+ replies + ", lastRepliedId=" + lastRepliedId
				+ ", memberNames=" + memberNames + ", aid=" + aid
				+ ", completed=" + completed + ", starttimeLong="
				+ starttimeLong + ", endtimeLong=" + endtimeLong
				+ ", publishedLong=" + publishedLong + ", modifiedLong="
				+ modifiedLong + ", read=" + read + ", send=" + send + ", top="
				+ top + ", replyRead=" + replyRead + ", notReadCount="
				+ notReadCount + ", location=" + location + ", attachmentList="
				+ attachmentList + ", imageList=" + imageList
				+ ", acceptorList=" + acceptorList + ", isChange=" + isChange
				+ ", isModify=" + isModify + ", replySent=" + replySent
				+ ", isAllDay=" + isAllDay + ", isAbs=" + isAbs
				+ ", isStatusChange=" + isStatusChange + ", praise=" + praise
				+ ", trample=" + trample + ", unread_num=" + unread_num
				+ ", read_time=" + read_time + ", lastRepliedTime="
				+ lastRepliedTime + ", lastRepliedName=" + lastRepliedName
				+ ", lastRepliedContent=" + lastRepliedContent
				+ ", repliedAttachmentCount=" + repliedAttachmentCount + "]";
	}

	/**
	 * 获取提醒的文字描述
	 * @return
	 */
	public String getRemindContent(Context context){
		// The reminder must be a JSON array of integer second offsets before the start. Only the
		// last element is kept, and an empty array leaves the offset at 0.
		JSONArray jsonArray = JSONArray.parseArray(getReminder());
		long strTimeMills = strToMills(getStarttime());
		Integer rdtime = 0;
		for(Object object : jsonArray){
			rdtime = (Integer) object;
		}
		String strRemind ="";
		// Offsets over 172800 seconds (two days) show the full start string. Offsets over 86400
		// use the day-after-tomorrow label, and exactly 86400 uses the tomorrow label, each
		// followed by the start in pattern 6.
		if(rdtime>172800){
			strRemind = getStarttime();
		}else if(rdtime>86400){
			strRemind = context.getString(R.string.a_afftertomorrow)+DateUtils.millisToStr(strTimeMills, 6);
		}else if(rdtime==86400){
			strRemind = context.getString(R.string.a_tomorrow)+DateUtils.millisToStr(strTimeMills, 6);
		}else {
			// For shorter offsets the reminder moment is computed and its day of month compared
			// with the start's. For a start at 09:00 with 3600 seconds, the reminder is 08:00 the
			// same day, giving the today label. For a start at 00:30, it falls on the previous
			// day, giving the tomorrow label.
			long rTime = strTimeMills - rdtime*1000;
			Calendar strCa = Calendar.getInstance();
			Calendar rCa = Calendar.getInstance();
			strCa.setTimeInMillis(strTimeMills);
			rCa.setTimeInMillis(rTime);
			if(strCa.get(Calendar.DAY_OF_MONTH)-rCa.get(Calendar.DAY_OF_MONTH)==0){
				strRemind = context.getString(R.string.a_today) +DateUtils.millisToStr(strTimeMills, 6);
			}else{
				strRemind = context.getString(R.string.a_tomorrow)+DateUtils.millisToStr(strTimeMills, 6);
			}
		}
		return (strRemind+context.getString(R.string.a_start));
	}
	
	/**
     * 此事务是否有附件
     * @return
     */
    public boolean hasAttchs() {
        // When the affair has replies, only the last reply's attachment count decides; otherwise
        // the affair's own attachment count does.
        boolean hasAttchment  = true;
        if(getReplies() > 0){
        	if(getRepliedAttachmentCount() == 0){
        		hasAttchment  = false;
        	}
        }else{
        	if(getAttachments() == 0){
    			hasAttchment = false;
    		}
        }
        return hasAttchment;
    }

    /**
     * 事务回复是否有附件
     * @return
     */
    public boolean hasReplyAttchs() {
        boolean hasReplyAttchs = true;
        if( getRepliedAttachmentCount() == 0 ) {
            hasReplyAttchs = false;
        }
        return hasReplyAttchs;
    }
	
	/**
	 * 是否是草稿，发送失败
	 * @return
	 */
	public boolean isDraftOrSendFail(){
		// Matches drafts (0), sending (1) and failed (-1) affairs, or any reply state of 0 or
		// below. The default replySent of 10 leaves the decision to send alone.
		return getSend() <= 1 || replySent <= 0;
	}
	
	
	/**
	 * 是代办
	 * @return
	 */
	public boolean toDoAffair(){
		// A pinned affair stores a non-zero timestamp in top, so any non-zero value counts.
		return (getTop() == 0) ? false : true;
	}
	
	/**
     * 是否是草稿
     * @return
     */
    public boolean isDraftIconShow() {
        return (getSend() == 0) || (replySent == 0);
    }

    /**
     * 是否展示发布中
     * @return
     */
    public boolean isSendingIconShow() {
        return (getSend() == 1);
    }

    /**
     * 是否显示发布失败
     * @return
     */
    public boolean isSendFailIconShow() {
        return (getSend() == -1) || (replySent == -1);
    }
    
    /**
     * 标题字体颜色
     * @return
     */
    public int getTextColor(){
    	// Completed type-1 items and expired type-2 items are greyed out. Everything else uses the
    	// opaque ARGB colour 0xff222121.
    	if(getType() == 1){
    		if(completed>0){
    			return Color.GRAY;
    		}else{
    			return 0xff222121;
    		}
    	}else if(getType() == 2){
    		if(isOutOfdate()){
    			return Color.GRAY;
    		}
    	}
		return 0xff222121;
    }
    
    public String getSendStatu(Context context){
    	String sendStatu = "";
    	// The draft label takes priority, so an affair that is both a draft and failed shows only
    	// the draft text.
    	if(isDraftIconShow()){
    		sendStatu = context.getString(R.string.a_affair_draft);
    	}else if(isSendFailIconShow()){
    		sendStatu = "　!";
    	}
    	return sendStatu;
    }
    
    /**
     * 置顶
     */
    public void setTop(){ 
    	// Toggles pinning. An unpinned affair gets the current time in seconds, while a pinned one
    	// is reset to 0. The local field is set before AffairsManager stores the same value for
    	// this aid.
    	int viewInt = (int) (System.currentTimeMillis() / 1000);  
		if (getTop() != 0) {
			viewInt = 0;
		}
		setTop(viewInt);
		AffairsManager.getInstance().setTop(getAid(),viewInt);
    }
    
    public String setUnreadNum() {
    	int count;
		// An unread affair counts itself as one extra unread item. For example, notReadCount 99
		// with read 0 gives 100, which is shown as "99+", while a negative count gives "".
		if(read > 0){
			count = notReadCount;
		}else{
			count = notReadCount + 1;
		}
		if(count < 0){
			return "";
		}else if(count>99){
			return "99+";
		}else{
			return String.valueOf(count);
		}
	}
    
    public String getContentMnames(){
    	String name;
    	// Member names longer than 18 characters keep the first 18 and get six dots appended.
    	if(getMemberNames().length()>18){
    		StringBuilder sb = new StringBuilder();
    		sb.append(getMemberNames().subSequence(0, 18)).append("......");
    		name = sb.toString();
    	}else{
    		name = getMemberNames();
    	}
    	return name;
    }
    
    public String getAffairListTitle(){
    	String title = getTitle();
    	// Titles of 11 or more characters are cut to their first 8 plus six dots; a 10-character
    	// title is returned unchanged.
    	if(title.length()>=11){
    		StringBuilder tt = new StringBuilder();
    		tt.append(getTitle().subSequence(0, 8)).append("......");
    		title = tt.toString();
    	}
    	return title;
    }
    
    public boolean noContent(){
    	return (getAttachments() == 0) && Strings.isNullOrEmpty(getContent());
    }

	public String getDetailReplies(Context context) {
		StringBuilder sb = new StringBuilder();
        // The member count is only shown for more than four members; otherwise the result is an
        // empty string.
        if (getMembers() > 4) {
        	sb.append("(").append(getMembers()).append(context.getString(R.string.a_affair_member_count)).append(")");
        }
		return sb.toString();
	}
	
	public String getDetailPulishTime(Context context) {
		StringBuilder time = new StringBuilder();
		// publishedLong is already in milliseconds, as set by setPublishedLong, so it is passed
		// straight to DateUtils.
		time.append(context.getString(R.string.a_create_affair_time)).append(" ").append(DateUtils.getDateTime(getPublishedLong(), context));
		return time.toString();
	}
	
}
