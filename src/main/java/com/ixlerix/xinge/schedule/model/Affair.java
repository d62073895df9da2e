package com.ixlerix.xinge.schedule.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.util.DateUtils;
import com.ixlerix.xinge.common.util.ImageUtils;
import com.ixlerix.xinge.schedule.listener.ReminderConverter;
import com.ixlerix.xinge.schedule.manager.AffairsManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Equality is by aid alone. Start and end times are held in seconds and stored negated for all-day
 * affairs, so readers take Math.abs before using them.
 */
public class Affair {

	/** 事务id  */
	public long affairId;
	
	/** 系统主键值  */
	public int aid;
	
	/** 1-待办  2-日程*/
	public int type;
	
	/** 标题  */
	public String title="";
	
	/** 内容  */
	public String content="";
	
	/** userId  */
	public int userId;
	
	/** 提及关键字  */
	public String keywords="";
	
	/** 是否结束  */
	public int completed;
	
	/** 0:草稿 1:发送中 -1:发送失败  */
	public int send;
	
	/** 大于0表示已读  */
	public int read;
	
	/** 置顶时间，0表示未置顶 */
	public long top;
	
	/** 日程开始时间  */
	public long starttimeLong;
	
	/** 日程结束时间  */
	public long endtimeLong;
	
	/** 发布时间  */
	public long publishedLong;
	
	/** 修改时间  */
	public long modifiedLong;
	
	/** 提醒设置  */
	private String reminder="";
	
	/** 发布者名字  */
	public String username="";
	
	/**  参与者的名字 */
	public String memberNames="";
	
	/** 位置  */
	public String location="";
	
	/** 回复数  */
	public int replies;
	
	public int notReadCount;
	
	/** 点赞数  */
	private int praise;
	
	/** 踩的数  */
	private int trample;
	
	private int readTime;
	
	/** 参与者加入数  */
	public int acceptors;
	
	/** 成员数  */
	public int members;
	
	/** 最后一个回复人的id  */
	public int lastRepliedId;
	
	/** 最后一次回复内容  */
	private String lastRepliedContent;
	
	/** 回复附件数  */
	private int repliedAttachmentCount;
	
	/** 附件名  */
	private String attaName;
	
	/** 最后一次回复人名字  */
	private String lastRepliedName;
	
	/** 最后一次回复时间  */
	private long lastRepliedTime;
	
	/** 选中  */
	public boolean selected = false;
	public boolean flagged = false;
	
	/** 状态  */
	public int sendStatus = 10;

	/** 未读数  */
	private int unreadNum;
	
	/** 是否全天  */
	private boolean allDay;
	
	private boolean abs = false;
	
	/** 是否展开 */
	public boolean expanded = false;

	public ArrayList<AffairMember> affairMembers;
	public ArrayList<AffairAttachment> attachmentList ;
	public ArrayList<AffairAttachment> imageList;
	public ArrayList<AffairMember> acceptorList;
	public boolean isStatusChange = false;
	public int attachments;
	
	/** 重复   日程专用*/
	private int repeat = 0;

	/** 提醒重复   日程专用*/
	private String reminderRepeat = "";

	/**
	 * Two affairs are equal when their aid matches, whatever their other fields hold.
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
		final Affair other = (Affair) obj;
		if (aid != other.aid) {
			return false;
		}
		return true;
	}

	public String formatDate(Calendar calendar ,Context ctx){
		return DateUtils.formatDate(this.getStarttime(), this.getEndtime(), calendar, ctx);
	}
	
	/**
	 * @return the acceptors
	 */
	public int getAcceptors() {
		return acceptors;
	}

	public long getAffairId() {
		return affairId;
	}

	public String getAffairListTitle(){
		return title;
	}

	/**
	 * @return the aid
	 */
	public int getAid() {
		return aid;
	}
	
	/**
	 * @return the attaName
	 */
	public String getAttaName() {
		return attaName;
	}
	
	public ArrayList<AffairAttachment> getAttachmentList() {
		return attachmentList;
	}

	/**
	 * @return the attachments
	 */
	public int getAttachments() {
		return attachments;
	}
	
	/**
	 * @return the completed
	 */
	public int getCompleted() {
		return completed;
	}
	
	public String getContent() {
		return content;
	}

	/**
	 * memberNames must not be null. Longer than 18 characters keeps the first 18 and adds
	 * "......", so a 20-character list shows 18 characters plus the dots.
	 */
	public String getContentMnames() {
		String contentMName="";
		if(getMemberNames().length()>18){
			StringBuilder mbName=new StringBuilder();
			mbName.append(getMemberNames().subSequence(0, 18)).append("......");
			contentMName=mbName.toString();
		}else{
			contentMName=getMemberNames();
		}
		return contentMName;
	}

	
	/**
	 * Calendar months count from zero, so the +1 makes a start on 7 March read "3.7".
	 */
	public String getDate(){
		Calendar cal=DateUtils.strToCalender(getStarttime(), 1);
		return (cal.get(Calendar.MONTH) + 1)+"." + cal.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * 详细时间显示格式
	 */
	public String getDetailPulishTime(Context ctx){
		StringBuilder time=new StringBuilder();
		time.append(ctx.getString(R.string.xx_ago)).
		append(" ").append(DateUtils.getDateTime(getPublishedLong(), ctx));
		return time.toString();
	}
	
	/**
	 * 详细回复
	 */
	public String getDetailReplies(Context ctx){
		// The member count is shown only when there are more than four members; otherwise this
		// returns an empty string.
		StringBuilder replies=new StringBuilder();
		if(getMembers()>4){
			replies.append("(").append(getMembers()).append(ctx.getString(R.string.unity_person)).append(")");
		}
		return replies.toString();
	}

	public String getEndtime(){
		return endtimeLong != 0 ? DateUtils.millisToStr(Math.abs(endtimeLong)*1000, 1) : "";
	}
	
	public  long getEndtimeLong(){
		return endtimeLong;
	}
	
	/**
	 * This rebuilds imageList as a side effect, so call it before getImageList. With no
	 * attachments imageList is left empty and the method returns null.
	 */
	public ArrayList<AffairAttachment> getFileAttachment(){
		
		imageList = new ArrayList<AffairAttachment>();
		if(attachmentList != null && attachmentList.size() != 0){
			ArrayList<AffairAttachment> fileList = new ArrayList<AffairAttachment>();
			for(AffairAttachment attachment:attachmentList){
				if(ImageUtils.isImages(attachment.getFiletype())){
					imageList.add(attachment);
				}else {
					fileList.add(attachment);
				}
			}
			return fileList;
		}else{
			return null;
		}
	}
	
	public ArrayList<AffairAttachment> getImageList() {
		return imageList;
	}

	public String getKeywords() {
		return keywords;
	}

	public String getLastRepliedContent() {
		return lastRepliedContent;
	}

	public int getLastRepliedId() {
		return lastRepliedId;
	}

	
	public String getLastRepliedName() {
		return lastRepliedName;
	}

	
	/**
	 * Returns null when no reply time is set; setContentMsg and setChoseMemberContent use that to
	 * tell whether any reply exists.
	 */
	public String getLastRepliedTime() {
		return lastRepliedTime != 0 ? DateUtils.millisToStr(lastRepliedTime * 1000, 1) : null;
	}

	
	public String getLocation() {
		return location;
	}
	
	/**
	 * @return the memberNames
	 */
	public String getMemberNames() {
		return memberNames;
	}
	
	public int getMembers() {
		return members;
	}

	public String getModified(Context ctx) {
		return DateUtils.getDateOnly(modifiedLong * 1000,ctx);
	}

	public long getModifiedLong() {
		return modifiedLong;
	}
	
	public int getNotReadCount() {
		return notReadCount;
	}

	
	public int getPraise() {
		return praise;
	}

	/**
	 *列表显示时间格式
	 */
	public String getPublished(){
		return DateUtils.millisToStr(publishedLong, 1);
	}

	/**
	 * 事务第一次发布时间
	 */
	public long getPublishedLong(){
		return publishedLong;
	}
	
	public int getRead() {
		return read;
	}
	
	public int getRead_time() {
		return readTime;
	}
	
	/**
	 * The reminder is a JSON array of second offsets before the start; every entry must be an
	 * Integer. Only the last entry decides the text, and an empty array leaves limit at 0, which
	 * reads as today.
	 */
	public String getRemindContent(Context context){
		String content;
		JSONArray reminderArray = JSONArray.parseArray(getReminder());
		long starttime = strToMills(getStarttime());
		Integer limit = 0;
		// the last entry of the reminder array decides the text
		for(Object reminder : reminderArray){
			limit = (Integer)reminder;
		}
		// Over two days (172800 s) shows the plain start time; over one day (86400 s) shows the
		// "from" text; exactly one day shows tomorrow.
		if (limit > 172800) {
			content = getStarttime();
		} else if (limit > 86400) {
			content = context.getString(R.string.affair_remind_from) + DateUtils.millisToStr(starttime, 6);
		} else if (limit == 86400) {
			content = context.getString(R.string.affair_remind_tomorrow) + DateUtils.millisToStr(starttime, 6);
		} else {
			long millis = starttime - limit * 1000;
			Calendar startCal = Calendar.getInstance();
			Calendar preCal = Calendar.getInstance();
			startCal.setTimeInMillis(starttime);
			preCal.setTimeInMillis(millis);
			// Only the day of month is compared. A start at 00:30 with limit 3600 lands on the
			// previous day, so the text says tomorrow.
			if(startCal.get(Calendar.DAY_OF_MONTH) - preCal.get(Calendar.DAY_OF_MONTH) == 0){
				content = context.getString(R.string.affair_remind_today) + DateUtils.millisToStr(starttime, 6);
			}else{
				content = context.getString(R.string.affair_remind_tomorrow) + DateUtils.millisToStr(starttime, 6);
			}
		}
		return content + context.getString(R.string.affair_remind_tail);
	}
	
	public String getReminder(){
		return reminder;
	}
	
	public String getReminder_Repeat(){
		return reminderRepeat;
	}
	
	public int getRepeat() {
		return repeat;
	}
	
	/**
	 * @return the repliedAttachmentCount
	 */
	public int getRepliedAttachmentCount() {
		return repliedAttachmentCount;
	}

	
	public int getReplies() {
		return replies;
	}
	
	public String getSchStartTime(Context ctx) {
		// Both descriptions take the absolute value, since all-day times are stored negative.
		return (starttimeLong != 0)?(isAllDay()?(DateUtils.getAllDateDescription(Math.abs(starttimeLong)*1000,ctx)):
				(DateUtils.getDateDescription(Math.abs(starttimeLong)*1000,ctx))):"";
	}
	
	public int getSend() {
		return send;
	}
	
	/**
	 * A draft is checked first, so it wins over a failed send.
	 */
	public String getSendStatu(Context ctx) {
		String status="";
		if(isDraftIconShow()){
			status=ctx.getString(R.string.drafts);
		}else if(isSendFailIconShow()){
			status="\u3000!";
		}
		return status;
	}

	public String getStarttime(){
		return starttimeLong != 0 ? DateUtils.millisToStr(Math.abs(starttimeLong)*1000, 1) : "";
	}

	public long getStarttimeLong(){
		return starttimeLong;
	}
	
	
	public String getStrReminder(Context context){
		String reminder = this.getReminder();
		Logger.iForSchedule("ReminderSwitchEngine::getStrReminder[ reminder :"+reminder+" ]");
		return ReminderConverter.toDisplayRemind(ReminderConverter.toIntRemind(reminder, allDay), allDay, context);
	}
	
	public int getTextColor(){
		// To-dos (type 1) turn grey once completed is above 0 and schedules (type 2) once their
		// end has passed; any other type is always dark.
		int color = 0xFF888888;
		if (getType() == 1) {
			if(completed <= 0)
				color = 0xFF222121;
		} else if (getType() == 2) {
			if(!isOutOfdate())
				color = 0xFF222121;
		} else {
			color = 0xFF222121;
		}
		return color;
	}
	
	public String getTitle() {
		return title;
	}

	
	public long getTop() {
		return top;
	}

	public int getTrample() {
		return trample;
	}

	public int getType(){
		return type;
	}
	
	public int getUnread_num() {
		return this.unreadNum;
	}

	public int getUserId() {
		return userId;
	}

	public String getUsername(){
		return username;
	}


	/**
	 * 判断事务列表，是否需要显示附件icon
	 */
	public boolean hasAttchs(){
		boolean hasAttchs;
		if(getReplies()>0){
			if(getRepliedAttachmentCount()==0){
				hasAttchs=false;
			}else{
				hasAttchs=true;
			}
		}else{
			if(getAttachments()==0){
				hasAttchs=false;
			}else{
				hasAttchs=true;
			}
		}
		return hasAttchs;
	}
	
	/**
	 * 判断事务详情回复用户列表是否显示回复人旁边的附件Icon
	 */
	public boolean hasReplyAttchs(){
		return getRepliedAttachmentCount()==0?false:true;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (aid ^ (aid >>> 32));
		return result;
	}
	
	public boolean isAbs() {
		return abs;
	}

	public boolean isAllDay() {
		return allDay;
	}

	/**
	 *  是否草稿 
	 */
	public boolean isDraft(){
		return !StringUtils.isNullOrEmpty(title)
				||!StringUtils.isNullOrEmpty(content)
				||attachments>0;
	}
	
	/**
	 * 列表item右侧显示，草稿箱Icon
	 */
	public boolean isDraftIconShow(){
		return getSend()==0||sendStatus==0;
	}
	/**
	 * 判断是否显示草稿，发送失败Icon
	 */
	public boolean isDraftOrSendFail(){
		return getSend()<=1||sendStatus<=0;
	}
	
	/**
	 * 是否已过期
	 */
	public boolean isOutOfdate(){
		// Math.abs lets all-day affairs, stored negative, be compared like any other.
		Date now=new Date();
		return now.getTime()>Math.abs(getEndtimeLong())*1000;
	}
	
	/**
	 * 是否已读
	 */
	public boolean isRead() {
		// Both conditions must hold: no unread replies, and the affair itself marked read.
		return notReadCount == 0 && read > 0;
	}
	
	/**
	 * 提醒设置是否改变
	 */
	public boolean isReminderChange(String rmd){
		return !reminder.equals(rmd);
	}
	
	/**
	 * 是否发送失败
	 */
	public boolean isSendFailIconShow() {
		return getSend()==-1||sendStatus==-1;
	}
	
	/**
	 * 列表item右侧显示，发送icon
	 */
	public boolean isSendingIconShow(){
		return getSend()==1;
	}
	
	/**
	 * 是否需要显示接受或拒绝事务 --日程才显示
	 */
	public boolean isShowAcceptAlter(){
		return getType()==2&&getEndtimeLong()*1000>(Calendar.getInstance().getTimeInMillis());
	}
	

	/**
	 * 判断事务，是否(内容，附件)都完全为空
	 */
	public boolean noContent(){
		return getAttachments()==0
				&&StringUtils.isNullOrEmpty(getContent());

	}
	/**
	 * 解析提醒重复时间
	 */
	public void parseRemind_Repeat(){
		if(!TextUtils.isEmpty(reminderRepeat)){
			StringBuilder reminder = new StringBuilder();
			ArrayList<Integer> dayList = new ArrayList<Integer>();
			int repeat = ReminderConverter.parseRemind_Repeat(reminderRepeat, reminder, dayList);
			this.setReminder(reminder.toString());
			this.setRepeat(repeat);
		}
	}
	
	/** 
	 * @param abs the abs to set
	 */
	public void setAbs(boolean abs) {
		this.abs = abs;
	}

	/**
	 * @param acceptors
	 *            the acceptors to set
	 */
	public void setAcceptors(int acceptors) {
		this.acceptors = acceptors;
	}

	public void setAffairId(long affairId) {
		this.affairId = affairId;
	}
	
	public void setAid(int aid) {
		this.aid = aid;
	}
	
	/** 
	 * @param allDay the allDay to set
	 */
	public void setAllDay(boolean allDay) {
		this.allDay = allDay;
	}
	
	/**
	 * @param attaName the attaName to set
	 */
	public void setAttaName(String attaName) {
		this.attaName = attaName;
	}
	
	/**
	 * The list is copied. A null argument leaves an empty list but does not reset the attachments
	 * count.
	 */
	public void setAttachmentList(ArrayList<AffairAttachment> attachmentList) {
		this.attachmentList = new ArrayList<AffairAttachment>();
		if(attachmentList != null){
			this.attachmentList.addAll(attachmentList);
			this.attachments = this.attachmentList.size();
		}
	}

	public void setAttachments(int attachments) {
		this.attachments = attachments;
	}

	/**
	 * Uses the last replier's name when a reply time exists, otherwise the publisher's.
	 */
	public String setChoseMemberContent() {
		StringBuffer sb =new StringBuffer();
		if(!StringUtils.isNullOrEmpty(this.getLastRepliedTime())){
			sb.append(this.getLastRepliedName());
		}else{
			sb.append(this.getUsername());
		}
		 sb.append(" ").append(":").append(" ")
		   .append(this.getContent());
		return sb.toString();
	}
	
	public void setCompleted(int completed) {
		this.completed = completed;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	public String setContentMsg(Context ctx) {
		
		StringBuffer sb =new StringBuffer();
		// Full-width spaces pad the text: two for a failed send, one while sending, three for a
		// draft. Failure is checked first, so send == -1 wins.
		if(isDraftOrSendFail()){
			if(isSendFailIconShow()){
				sb.append("\u3000\u3000");
			}else if(isSendingIconShow()){
				sb.append("\u3000");
			}else{
				sb.append("\u3000\u3000\u3000");
			}
		}
		// Two more full-width spaces when the affair or its replies carry attachments.
		if(hasAttchs()||hasReplyAttchs()){
			sb.append("\u3000\u3000");
		}
		if(getType()==2){
			sb.append(ctx.getString(R.string.schedule_schtime)+" ").append(":").append(" ").append(this.getSchStartTime(ctx));
		} else {
			if (!StringUtils.isNullOrEmpty(this.getLastRepliedTime())) {
				if(!StringUtils.isNullOrEmpty(this.getLastRepliedContent()))
					sb.append(this.getLastRepliedName()).append(" ").append(":").append(" ").append(this.getLastRepliedContent());
				else
					sb.append(this.getLastRepliedName()).append(" ").append(":").append(" ").append(ctx.getString(R.string.reply_attach));
			} else {
				if (StringUtils.isNullOrEmpty(this.getContent()) && this.getAttachments()>0)
					sb.append(this.getUsername()).append(" ").append(":").append(" ").append(ctx.getString(R.string.reply_attach));
				else
				sb.append(this.getUsername()).append(" ").append(":").append(" ").append(this.getContent());
			}
		}
		return sb.toString();
	}
	
	/**
	 * A null or empty string leaves the end time unchanged.
	 */
	public void setEndtime(String endtime) {
		if(!StringUtils.isNullOrEmpty(endtime))
			this.setEndtimeLong(DateUtils.strToDate(endtime, 1).getTime()/1000);
	}

	/**
	 * 设置事务结束时间
	 * @param endtime
	 */
	public void setEndtimeLong(long endtime) {
		// Call setAllDay first: the sign is fixed here, from the allDay value at the time of the
		// call.
		this.endtimeLong = allDay?-endtime:endtime;
	}
	
	public void setImageList(ArrayList<AffairAttachment> imageList) {
		this.imageList = imageList;
	}
	
	/**
	 * 设置提及关键字
	 * @param keywords
	 */
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void setLastRepliedContent(String lastRepliedContent) {
		this.lastRepliedContent = lastRepliedContent;
	}

	
	public void setLastRepliedId(int lastRepliedId) {
		this.lastRepliedId = lastRepliedId;
	}

	
	public void setLastRepliedName(String lastRepliedName) {
		this.lastRepliedName = lastRepliedName;
	}

	/**
	 * 设置最后一次回复时间
	 * @param lastRepliedTime
	 */
	public void setLastRepliedTime(long lastRepliedTime) {
		this.lastRepliedTime = lastRepliedTime;
	}

	/**
	 *设置地址
	 */
	public void setLocation(String location) {
		this.location = location;
	}
	
	/**
	 * @param memberNames the memberNames to set
	 */
	public void setMemberNames(String memberNames) {
		this.memberNames = memberNames;
	}
	
	public void setMembers(int members) {
		this.members = members;
	}

	/**
	 * 设置修改时间
	 * @param modified
	 */
	public void setModified(String modified){
		this.setModifiedLong(DateUtils.strToDate(modified, 1).getTime()/1000);
	}
	
	public void setModifiedLong(long modifiedLong){
		this.modifiedLong = modifiedLong;
	}
	
	public void setNotReadCount(int notReadCount) {
		this.notReadCount = notReadCount;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}
	
	/**
	 * 设置发布时间
	 * @param published
	 */
	public void setPublished(String published) {
		this.setPublishedLong(DateUtils.strToDate(published, 1).getTime()/1000);
	}

	public void setPublishedLong(long publishedLong) {
		this.publishedLong = 1000*publishedLong;
	}
	
	/**设置已读状态
	 * @param read the read to set
	 */
	public void setRead(int read) {
		this.read = read;
	}
	
	public void setRead_time(int readTime) {
		this.readTime = readTime;
	}
	
	public void setReminder(String reminder) {
		this.reminder = reminder;
	}

	public void setReminder_Repeat(String reminderRepeat) {
		this.reminderRepeat = reminderRepeat;
	}
	
	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}
	
	/**
	 * @param repliedAttachmentCount the repliedAttachmentCount to set
	 */
	public void setRepliedAttachmentCount(int repliedAttachmentCount) {
		this.repliedAttachmentCount = repliedAttachmentCount;
	}

	
	/**
	 * 设置事务回复数
	 * @param replies
	 */
	public void setReplies(int replies) {
		this.replies = replies;
	}
	
	/**
	 * 事务：0草稿  
	 * @param send
	 */
	public void setSend(int send) {
		this.send = send;
	}

	/**
	 * 设置事务开始时间
	 * @param starttime
	 */
	public void setStarttime(String starttime) {
		if(!StringUtils.isNullOrEmpty(starttime))
			this.setStarttimeLong(DateUtils.strToDate(starttime, 1).getTime()/1000);
	}

	/**
	 * 设置事务开始时间
	 * @param starttime
	 */
	public void setStarttimeLong(long starttime) {
		// Call setAllDay first: the sign is fixed here, from the allDay value at the time of the
		// call.
		this.starttimeLong = allDay?-starttime:starttime;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * 切换置顶状态
	 */
	public void setTop() {
		int topTime=(int)(System.currentTimeMillis()/1000);
		if(this.getTop()!=0){
			topTime=0;
		}
		this.setTop(topTime);
		AffairsManager.getInstance().setTop(this.getAid(), topTime);
	}

	/**
	 * 设置置顶
	 * @param top
	 */
	public void setTop(long top) {
		this.top = top;
	}

	/**
	 * 设置事务踩的数量
	 * @param trample
	 */
	public void setTrample(int trample) {
		this.trample = trample;
	}
	
	/**
	 * 事务类型 普通事务  待办事务 日程 
	 * @param type
	 */
	public void setType(int type) {
		this.type=type;
	}
	
	/**
	 * One is added when the affair itself is unread (read <= 0). A negative total gives "" and
	 * anything over 99 gives "99+", so 99 unread replies plus an unread affair show "99+".
	 */
	public String setUnreadNum(){
		int ck=0;
		if(this.read>0){
			ck=0;
		}else{
			ck=1;
		}
		if(this.notReadCount+ck<0){
			return "";
		}else if(this.notReadCount+ck>99){
			return "99+";
		}
		return String.valueOf(this.notReadCount+ck);
	}
	/**
	 * 设置未读数
	 * @param unreadNum
	 */
	public void setUnread_num(int unreadNum){
		this.unreadNum = unreadNum;
	}

	/**
	 * 创建事务人
	 * @param userId
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}
	
	public void setUsername(String username){
		this.username=username;
	}
	
	/**
	 * Returns milliseconds. An unparsable string falls back to the current time instead of
	 * failing.
	 */
	public long strToMills(String str){
		Date date = DateUtils.strToDate(str, 1);
		if(date == null){
			Logger.e("err occurs, add a default date to avoid NullPointException!>>>");
			date = new Date();
		}
		return date.getTime();
	}
	
	public boolean toDoAffair(){
		return this.getTop()!=0;
	}
}
