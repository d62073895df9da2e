/*
 * Central singleton for the affair feature, created and configured by initInstance and then
 * reached through getInstance. Local reads go through four data-access objects, each created on
 * first use; writes and server calls go through PostAffairEngine. The Affairs library reports
 * results to on_response and on_transfer. Those results are re-posted through mHander and fanned
 * out to every registered OnPostCallback. Pushed server messages enter at dispatchMsg and may
 * raise a reminder broadcast. The instance also holds editing state shared between screens, such
 * as the affair being viewed, drafts, replies, chosen files and page sizes, so callers rely on
 * setters and loaders running before the readers that use that state.
 */
package com.ixlerix.xinge.affair.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Strings;
import com.ixlerix.api.Loader;
import com.ixlerix.api.affairs.Affairs;
import com.ixlerix.api.affairs.AffairsEventHandler;
import com.ixlerix.api.affairs.AffairsRequest;
import com.ixlerix.api.affairs.AffairsResponse;
import com.ixlerix.api.ft.FT;
import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.database.XingeDatabase;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IntentUtils;
import com.ixlerix.xinge.affair.ContantValue;
import com.ixlerix.xinge.affair.DoubleClickListener;
import com.ixlerix.xinge.affair.GlobalParamers;
import com.ixlerix.xinge.affair.IncomingAffairMessageListener;
import com.ixlerix.xinge.affair.daoImpl.AffairAttachmentDaoImpl;
import com.ixlerix.xinge.affair.daoImpl.AffairDaoImpl;
import com.ixlerix.xinge.affair.daoImpl.AffairMemberDaoImpl;
import com.ixlerix.xinge.affair.daoImpl.AffairReplayDaoImpl;
import com.ixlerix.xinge.affair.db.AffairDBOpenHelper;
import com.ixlerix.xinge.affair.engine.OnPostCallback;
import com.ixlerix.xinge.affair.engine.PostAffairEngine;
import com.ixlerix.xinge.affair.model.Affair;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.affair.model.AffairMember;
import com.ixlerix.xinge.schedule.model.AffairReply2;
import com.ixlerix.xinge.affair.utils.DateUtils;
import com.ixlerix.xinge.schedule.utils.ImageUtils;
import com.ixlerix.xinge.schedule.utils.Utils;
import com.ixlerix.xinge.db.UserCursorManager;
import com.ixlerix.xinge.im.activity.RosterProfileDetailActivity;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.model.SelectedMember;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.utils.AppSharedPreferencesHelper;
import com.ixlerix.xinge.utils.FileUtil;
import com.ixlerix.xinge.utils.UserSharedPreferencesHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class AffairsManager implements AffairsEventHandler{
	public static final String SDCARD_CACHE_FILE_PATH = "/affairdown/files";
	public static final int THUMBNAI_ICON_SIZE = 100;
	
	/**
	 * These four selectors are passed to Utils.getServerAndPort in initGlobalParamer. The port
	 * values come back as strings and go through Integer.valueOf, so a non-numeric port throws
	 * NumberFormatException there.
	 */
	public static final int TYPE_SERVER = 1;// 路由服务器IP
	public static final int TYPE_SERVER_PORT = 2;// 路由服务器端口
	public static final int TYPE_FILE_SERVER = 3;// 文件服务器IP
	public static final int TYPE_FILE_SERVER_PORT = 4;// 文件服务器端口

	public static final String KEY_MSG_TYPE = "type";
	public static final String KEY_MSG_TIME = "time";
	/**
	 * A pushed message carrying this key with the Integer value 0 is dropped by dispatchMsg. Any
	 * other value, or no such key, lets it reach the type check.
	 */
	public static final String KEY_DROP_MSG="rmi_mode";
	public static final int KEY_EMPTY_MSG=0;
	public static final String KEY_MSG_ACTION_KICK="action.";
	//延迟收到的消息
	public static final String KEY_DELAY_MSG="isDelay";
	

	/**
	 * Private so that initInstance is the only way to build the manager. userId starts at 0, which
	 * getUserIdByMobile treats as not yet loaded.
	 */
	private AffairsManager(Context context) {
		this.context = context;
		userId=0;
	}

	private static AffairsManager affairsManager;
	private Context context;
	public OnPostCallback callback;
	public Calendar choseCal;
	public ArrayList<AffairAttachment> choseFiles;
	/**
	 * contentInfoA and contentInfoR carry the same content text and attachment list in two shapes.
	 * setContentInfoA and setContentInfoR copy each one into the other.
	 */
	public Affair contentInfoA;
	public AffairReply2 contentInfoR;
	private AffairDaoImpl aDao;
	private AffairMemberDaoImpl mDao;
	private AffairReplayDaoImpl rDao;
	private AffairAttachmentDaoImpl achDao;
	private AffairAttachment currentA;
	/**
	 * Only the first call creates the instance, but every call re-runs the library init steps and
	 * initGlobalParamer. Any exception from those steps is caught and discarded, so a failure
	 * leaves the singleton created but its library setup incomplete.
	 */
	public static void initInstance(Context context) {
		if (affairsManager == null) {
			affairsManager = new AffairsManager(context);
		}
		try {
			Loader.init();
			Affairs.init();
			FT.init();
			affairsManager.initGlobalParamer(context);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null until initInstance has run at least once.
	 */
	public synchronized static AffairsManager getInstance() {
		return affairsManager;
	}

	/**
	 * Filled by getAffairByAid. updateAffair reads its type and ids, so an affair must be loaded
	 * through getAffairByAid before updateAffair is called.
	 */
	public Affair currentAffair;
	public ArrayList<AffairAttachment> files;
	public ArrayList<AffairAttachment> images;

	/**
	 * Returns the code from PostAffairEngine as is. The result itself is reported later through
	 * callback2 or the registered callbacks.
	 */
	public int createAffair(Affair affair, OnPostCallback callback2) {
		int code = PostAffairEngine.postAffair(affair, callback2 ,context);
		return code;
	}
    public void clearFiles(){
    	if(files!=null){
    		files.clear();
    		files=null;
    	}
    }
	/**
	 * 初始化日程数据库访问对象
	 */
	public void initAffairDB() {
		// Resolves the user id only while it is still 0, then always rebuilds all four DAOs. The
		// getters below, by contrast, build a DAO only when its field is null.
		if(GlobalParamers.userId==0){
			GlobalParamers.userId = UserInfoManger.getInstance()
					.getUserInfo(context);
		}
		aDao = new AffairDaoImpl(context);
		mDao = new AffairMemberDaoImpl(context);
		rDao = new AffairReplayDaoImpl(context);
		achDao = new AffairAttachmentDaoImpl(context);

	}

	public int getAffairCount() {
		if (aDao == null) {
			aDao = new AffairDaoImpl(context);
		}
		return aDao.getTotalNumber();
	}


	public synchronized int getReplyCount(int aid) {
		if (rDao == null) {
			rDao = new AffairReplayDaoImpl(context);
		}

		return rDao.getTotalNumber(aid);
	}

	public void deletReply(int aid, int rid) {
		Affairs.delete_reply(aid, rid);
	}

	/**
	 * Records the reply's affair id so getReplyAffairId can report which affair was last replied
	 * to. The int code is widened to long.
	 */
	public long creatReply(AffairReply2 reply) {
		int code = PostAffairEngine.postReply(reply,context);
		setReplyAffairId(reply.getAffairId());
		return code;

	}
	/*********************************** 服务端推送消息入口方法 ***************************************/
	public void dispatchMsg(String message,String delay)  {
		// Text that does not parse yields null here and is ignored. A parsed message is handled
		// only when it has a type key and is not marked with rmi_mode 0.
		JSONObject msg = JSON.parseObject(message);
		if (msg != null) {
			Logger.i("z---------------r msg="+msg.toString());
			if (msg.containsKey(KEY_DROP_MSG)&&(Integer)msg.get(KEY_DROP_MSG)==0) {
				Logger.i("z---------------r msg.get(KEY_DROP_MSG)="+msg.get(KEY_DROP_MSG));
				//nothing to do
			}else if(msg.containsKey(KEY_MSG_TYPE)){
				handerMsg(delay,msg);
			}

		}
	}

    private void handerMsg(String delay,JSONObject msg){
    	// The prefix is everything before the last dot. For "action.join" the prefix is "action"
    	// and the tail is "join", so the message is passed to jionAffair. For "action.x.reply" the
    	// prefix is "action.x", so nothing happens.
    	String type = msg.getString(KEY_MSG_TYPE).toString();
    	if(type!=null){
    		String subType=  type.substring(0, type.lastIndexOf("."));
    		if("action".equals(subType)){
    			String actiontype = msg.getString(KEY_MSG_TYPE);
    			PostAffairEngine.jionAffair(msg.getString(KEY_MSG_TYPE),msg.get("action").toString(),context);
    			// The engine call above runs for every action message. The unread count and the
    			// broadcast happen only when the "new_notify" preference is true, which is its
    			// default, and the tail is "join" or "reply".
    			boolean isNotify= AppSharedPreferencesHelper.getSharedPreferences().getBoolean("new_notify", true);
    			if(isNotify){
    				if("join".equals(actiontype.substring(actiontype.lastIndexOf(".")+1))||"reply".equals(actiontype.substring(actiontype.lastIndexOf(".")+1))){
    					// The stored unread count is raised by one before it is placed in the
    					// title. For example, a stored 2 becomes 3 and the title reads as the push
    					// title, then "(", 3 and the count suffix.
    					int count = UserInfoManger.getInstance()
    							.getUnreadCount(context);
    					count += 1;
    					UserInfoManger.getInstance()
    					.saveUnreadCount(context, count);
    					Intent intent = new Intent();
    					// deleyCount counts consecutive delayed pushes. For delayed, delayed,
    					// delayed, the first broadcast has no isDelay extra and the second and
    					// third carry it. A push with an empty delay value resets the run to 0.
    					// All of this happens only on the notify path.
    					if(!Strings.isNullOrEmpty(delay)){
    						deleyCount+=1;
    						if(deleyCount!=1){
    							intent.putExtra(KEY_DELAY_MSG, true);
    						}
    					}else{
    						deleyCount=0;
    					}
    					intent.putExtra("start", true);
    					intent.setAction("android.intent.action.REMIND");
    					intent.putExtra("title",
    							context.getString(R.string.a_affair_push_title)+"("+count+context.getString(R.string.a_affair_push_title_count) );
    					intent.putExtra("content", msg.getString("msg"));
    					context.sendBroadcast(intent);
    				}
    			}
    		}
    	}
	}
    public int deleyCount=0;

	public Affair getContentInfoA() {
		return contentInfoA;
	}

	/**
	 * A non-null affair replaces contentInfoR with a fresh reply holding the same content and the
	 * same attachment list reference. Passing null leaves the old contentInfoR in place.
	 */
	public void setContentInfoA(Affair contentInfoA) {
		this.contentInfoA = contentInfoA;
		if(contentInfoA!=null){
			contentInfoR=new AffairReply2();
			contentInfoR.setAttachmentList(contentInfoA.getAttachmentList());
			contentInfoR.setContent(contentInfoA.getContent());
		}
		
	}

	public AffairReply2 getContentInfoR() {
		return contentInfoR;
	}

	/**
	 * A non-null reply requires contentInfoA to be non-null already, since its content and
	 * attachments are written back into that affair.
	 */
	public void setContentInfoR(AffairReply2 contentInfoR) {
		this.contentInfoR = contentInfoR;
		if(contentInfoR!=null){
			contentInfoA.setContent(contentInfoR.getContent());
			contentInfoA.setAttachmentList(contentInfoR.getAttachmentList());
		}
	}

	/**
	 * As a side effect, this replaces the images field with the image subset of the loaded
	 * attachments.
	 */
	public ArrayList<AffairAttachment> getAttachments(int replyId, int aId) {
		if (achDao == null) {
			achDao = new AffairAttachmentDaoImpl(context);
		}
		ArrayList<AffairAttachment> attchs = achDao.
						     findAttachmentByReplyId(replyId, aId);
		setImages(attchs);
		return attchs;

	}
 
	public AffairAttachment getSingleAttch(int replyId, int aId) {
		if (achDao == null) {
			achDao = new AffairAttachmentDaoImpl(context);
		}
		AffairAttachment attch = achDao.getAttchByReplyId(replyId, aId);
		return attch;
	}

	/**
	 * Matching is an exact, case-sensitive lookup of getFiletype in the dotted lowercase list.
	 * ".png" is kept, but "png" or ".PNG" is not. Each call discards the previous images list.
	 */
	public ArrayList<AffairAttachment> setImages(ArrayList<AffairAttachment> attchs){
		ArrayList<String> imageType =new ArrayList<String>();
		images = new ArrayList<AffairAttachment>();
		imageType.add(".jpeg");
		imageType.add(".jpg");
		imageType.add(".bmp");
		imageType.add(".png");
		imageType.add(".gif");
		imageType.add(".wbmp");
		for (AffairAttachment attch : attchs) {
			if(imageType.contains(attch.getFiletype())){
				images.add(attch);
			}
		}
		return images;
	}

	/**
	 * 获取日程列表
	 */
	public ArrayList<Affair> getAffairs(int index,String keywords,long affairId,int direction) {
		if (aDao == null) {
			aDao = new AffairDaoImpl(context);
		}

		return aDao.getAffairs(index, affairCounts,keywords,affairId,direction);
	}

	/**
	 * The offset argument goes where getAffairs passes affairCounts, and the direction is fixed at
	 * 0.
	 */
	public ArrayList<Affair> getTopAffairs(int index,String keywords,long affairId,int offset) {
		if (aDao == null) {
			aDao = new AffairDaoImpl(context);
		}

		return aDao.getAffairs(index, offset,keywords,affairId,0);
	}
	
	/**获取有提醒的日程
	 */
	public ArrayList<Affair> getAffairsByRemind(long time) {
		if (aDao == null) {
			aDao = new AffairDaoImpl(context);
		}
		return aDao.getAffairsByRemind(time);
		
	}

	/**
	 * The loaded affair, possibly null, also becomes currentAffair.
	 */
	public Affair getAffairByAid(int aid) {
		if (aDao == null) {
			aDao = new AffairDaoImpl(context);
		}

		currentAffair = aDao.getAffairsByAid(aid);
		return currentAffair;
	}
	/**
	 * Set by getDraftAffair, initAffair and setAffair, and returned by getAffair.
	 */
	private Affair affair;
	public AffairReply2 reply;
	/**
	 * Attachments are read with reply id 0, which is how they are tied to the affair rather than
	 * to a reply. The acceptor list keeps every member whose user id differs from
	 * GlobalParamers.userId, so the current user is left out. The result is also cached in the
	 * affair field.
	 */
	public Affair getDraftAffair(int aid) {
		if (aDao == null) {
			aDao = new AffairDaoImpl(context);
		}
		if(achDao == null){
			achDao = new AffairAttachmentDaoImpl(context);
		}
		if (mDao == null) {
			mDao = new AffairMemberDaoImpl(context);
		}
		Affair drAffair = aDao.getAffairsByAid(aid);
		drAffair.attachmentList = achDao.findAttachmentByReplyId(0, aid);
		ArrayList<AffairMember> acceptor = new ArrayList<AffairMember>();
		ArrayList<AffairMember> members = mDao.getMembersByAid(aid);
		for(AffairMember affairMember : members){
			if(affairMember.getUserId()!=GlobalParamers.userId){
				acceptor.add(affairMember);
			}
		}
		drAffair.acceptorList = acceptor;
		affair = drAffair;
		return drAffair;
	}

	public AffairReply2 getDraftReply(int aid) {
		if (rDao == null) {
			rDao = new AffairReplayDaoImpl(context);
		}
		if(achDao == null){
			achDao = new AffairAttachmentDaoImpl(context);
		}
		// The reply field is overwritten even when no draft exists, so getReply returns null
		// afterwards in that case.
		AffairReply2 reply = rDao.getDraftReplyByaid(aid);
		if (reply != null) {
			reply.attachmentList = achDao.findAttachmentByReplyId(
					reply.getrId(), aid);

		}
		this.reply = reply;
		return reply;
	}

	public ArrayList<AffairAttachment> getSendFailReply(int aid, int rid) {
		if (achDao == null) {
			achDao = new AffairAttachmentDaoImpl(context);
		}
		return achDao.findAttachmentByReplyId(rid, aid);
	}

	/**
	 * Only the type and both ids are taken from currentAffair. Every other field comes from the
	 * caller's affair, and chaMembers replaces its acceptor list before it is posted.
	 */
	public int updateAffair(Affair affair,
			ArrayList<AffairMember> chaMembers,OnPostCallback callback2) {
		affair.setType(currentAffair.getType());
		affair.setAffairId(currentAffair.getAffairId());
		affair.setAid(currentAffair.getAid());
		affair.acceptorList = chaMembers;
		return PostAffairEngine.updateAffairInfo(affair,callback2,context);

	}

	public int getMcounts(int aid) {
		if (mDao == null) {
			mDao = new AffairMemberDaoImpl(context);
		}
		return mDao.getTotalNumber(aid);
	}
 
	public ArrayList<AffairMember> getMembers(int startIndex, int aid) {
		if (mDao == null) {
			mDao = new AffairMemberDaoImpl(context);
		}
		// Reads a page of memberCounts rows, 200 by default, starting at startIndex.
		return mDao.getPartMembersByAid(startIndex,memberCounts, aid);
	}

	/**
	 * Rows are deleted by user id alone; no affair id is passed to the DAO.
	 */
	public void deleteMembers(ArrayList<AffairMember> detMembers) {
		if (mDao == null) {
			mDao = new AffairMemberDaoImpl(context);
		}
		for (AffairMember affairMember : detMembers) {
			mDao.deleteMembers(affairMember.getUserId());
		}
	}

	public AffairMember getMemberStatus(int aid, int uid) {
		if (mDao == null) {
			mDao = new AffairMemberDaoImpl(context);
		}
		return mDao.getSingleMemberByUid(aid, uid);
	}
	
	public AffairMember getMemberByUid(int uid) {
		if (mDao == null) {
			mDao = new AffairMemberDaoImpl(context);
		}
		return mDao.getMemberByUid(uid);
	}
	
	public String getMemberName(int uid) {
		if (mDao == null) {
			mDao = new AffairMemberDaoImpl(context);
		}
		return mDao.getSingleMemberByUid(uid);
	}
	public int getAffairFromSer(int direction){
		// Pulls with affair id 0 for the given direction.
		return getAffairFromSer(direction, 0l);
	}
	public int getAffairFromSer(int direction, long affairId) {

		return PostAffairEngine.pullAffairs(direction, affairId,context);

	}
	public long updateAffairRstatus(long aid,int readStatus){
		if(aDao==null){
			aDao = new AffairDaoImpl(context);
		}
		return aDao.updateAffairStatu(aid, readStatus);
	}
	public AffairReply2 getReply() {
		return reply;
	}

	/**
	 * userId is read after initUserInfo refreshes GlobalParamers, so the reply carries the current
	 * user's id.
	 */
	public AffairReply2 initReply() {
		this.reply = new AffairReply2();
		reply.setUsername(initUserInfo(context));
		reply.setUserId(GlobalParamers.userId);
		reply.setReplayed(DateUtils.getCurrentDate());
		return reply;
	}
	public void clearChoseFiles(){
		if(choseFiles!=null){
			choseFiles.clear();
			choseFiles=null;
		}
	}
	public Affair getAffair() {
		return affair;
	}

	public void setAffair(Affair affair) {
		this.affair = affair;
	}

	/**
	 * Unlike initReply, setUserId uses the id that was current before initUserInfo updates it.
	 * The creator is also the first entry of memberNames.
	 */
	public Affair initAffair() {
		this.affair = new Affair();
		affair.setUserId(GlobalParamers.userId);
		affair.setUsername(initUserInfo(context));
		affair.setMemberNames(affair.getUsername());
		affair.setPublished(DateUtils.getCurrentDate());
		affair.setModified(DateUtils.getCurrentDate());
		return affair;
	}

	public ArrayList<AffairReply2> getReply(long aid, int start,
			long rid, int conditin) {
		if (rDao == null) {
			rDao = new AffairReplayDaoImpl(context);
		}
		return rDao.findReplyByAffairId(aid, start, rid, conditin);
	}

	public synchronized AffairReply2 getResendReply(int aid, int rid) {
		if (rDao == null) {
			rDao = new AffairReplayDaoImpl(context);
		}
		return rDao.getReplyByRid(aid, rid);
	}

	/**
	 * The same Calendar is moved to 00:00:00 and then 23:59:59 of its day, so the caller's
	 * Calendar ends up at the end of that day.
	 */
	public ArrayList<Affair> getAffairByDate(Calendar c) {
		if (aDao == null) {
			aDao = new AffairDaoImpl(context);
		}
		long startDate = getStatDate(c);
		long endDate = getEndDate(c);
		return aDao.getAffairsByDate(startDate, endDate);
	}
	public long getMaxStarttime(long time){
		if (aDao == null) {
			aDao = new AffairDaoImpl(context);
		}
		return aDao.getMaxStarttime(time);
	}
	
	public long getScheCount(Calendar c){
		if (aDao == null) {
			aDao = new AffairDaoImpl(context);
		}
		long startDate = getStatDate(c);
		long endDate = getEndDate(c);
		return aDao.getScheduleCounts(startDate, endDate);
	}

	/**
	 * Sets hour, minute and second but not milliseconds. The division by 1000 drops any leftover
	 * milliseconds and returns whole epoch seconds for 23:59:59 of the Calendar's day.
	 */
	private long getEndDate(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		long endDate = c.getTimeInMillis()/1000;
		return endDate;
	}

	/**
	 * Returns epoch seconds for 00:00:00 of the Calendar's day and mutates the Calendar to that
	 * time.
	 */
	private long getStatDate(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		long startDate = c.getTimeInMillis()/1000;
		return startDate;
	}

	public ArrayList<Affair> getAffairByMonth(Calendar c) {
		if (aDao == null) {
			aDao = new AffairDaoImpl(context);
		}
		// getMinimum(DATE) is 1, so the start is midnight on day 1. The end is 23:59:59 on the
		// month's actual last day, for example day 30 in a 30-day month. The Calendar is left on
		// that last day.
		c.set(Calendar.DATE, c.getMinimum(Calendar.DATE));
		long startDate = getStatDate(c);
		c.set(Calendar.DATE, 1);
		int value = c.getActualMaximum(Calendar.DATE);
		c.set(Calendar.DATE, value);
		long endDate = getEndDate(c);
		return aDao.getAffairsByDate(startDate, endDate);
	}

	/********************************** 判断修改字段 ***************************************/
	public Affair setReply(Affair affair, String[] info,int completed) { 
		// info must hold at least five entries in this order: title, start, end, location and
		// reminder. A shorter array throws ArrayIndexOutOfBoundsException.
		String title = info[0];
		String starttime = info[1];
		String endtime = info[2];
		String location = info[3];
		String reminder = info[4];
		// 判断修改的内容
		Affair newAff = new Affair();
		newAff.setType(affair.getType());
		newAff.setAffairId(affair.affairId);
		newAff.setAid(affair.aid);
		newAff.isModify = false;
		if (affair.isTitleChange(title)) {
			newAff.setTitle(title);
			newAff.isModify = true;
		}
		if (affair.isStartTimeChange(starttime)) {
			newAff.setStarttime(starttime);
			newAff.isModify = true;
		}
		if (affair.isEndTimeChange(endtime)) {
			newAff.setEndtime(endtime);
			newAff.isModify = true;
		}
		// The completed flag is compared directly as an int, and isCompletedCha is set either way
		// so the result always states whether it changed.
		if (affair.getCompleted()!=completed ) {
			newAff.setCompleted(completed);
			newAff.isCompletedCha(true);
			newAff.isModify = true;
		}else{
			newAff.isCompletedCha(false);
		}
		if (affair.isLocationChange(location)) {
			newAff.setLocation(location);
			newAff.isModify = true;
		}
		if (affair.isReminderChange(reminder)) {
			newAff.setReminder(reminder);
			newAff.isModify = true;
		}
		return newAff;
	}

	/**
	 * A null list gives an empty result. With removeSelf true, members whose isUserSelf is true
	 * are skipped. The pinyin name is set only for a non-empty username.
	 */
	public ArrayList<ChatMember> affairM2ChatM(ArrayList<AffairMember> oldMembers,boolean removeSelf) {
		ArrayList<ChatMember> chatMs = new ArrayList<ChatMember>();
		if(oldMembers!=null){
			for (AffairMember affairM : oldMembers) {
				if(removeSelf){
						if(affairM.isUserSelf()){
						continue;
					}
				}
				ChatMember chatMember = new ChatMember();
				chatMember.setmJid(ImUtils.uid2jid(affairM.getUserId()));
				// 头像处理
				chatMember.setmImageUrl(affairM.getmImageUrl());
				chatMember.setmName(affairM.username);
				if(!Strings.isNullOrEmpty(affairM.username)){
				String pinyin = PinyinUtil.cn2Spell(affairM.username);
				chatMember.setmPinyinName(pinyin);
				}
				
				chatMs.add(chatMember);
			}
		}
		return chatMs;
	}
	public ArrayList<ChatMember> affairM2ChatM(ArrayList<AffairMember> oldMembers) {
		return affairM2ChatM(oldMembers,false);
	}

	public void deleteAffair(int aid) {
		PostAffairEngine.deleteAffair(aid);

	}
	/**
	 * Returns additions and then removals. Added entries get type 2 and dropped ones get type 1,
	 * and chat entries whose jid is "first" are ignored. Membership is decided by
	 * AffairMember.equals. For example, affairMs {A, B} and chatMs {first, B, C} give [C type 2, A
	 * type 1]. When affairMs is null or empty, every other chat entry is an addition and nothing
	 * is removed.
	 */
	public ArrayList<AffairMember> findChangeMember(ArrayList<AffairMember> affairMs, 
			                                        ArrayList<ChatMember> chatMs){
          //1.创建添加到 affair的集合
           ArrayList<AffairMember> chageMember = new ArrayList<AffairMember>();
           ArrayList<AffairMember> toAffM = new ArrayList<AffairMember>();
           if(affairMs==null||affairMs.size()==0){
        	   //就不存在去除成员了
        	   if(chatMs!=null){
        		   for (ChatMember chatM : chatMs) {
        			   if(!chatM.getmJid().equals("first")){
        				   AffairMember member = chatM2AffairM(chatM); 
        				   toAffM.add(member);
        				   member.type = 2;
            			   chageMember.add(member);
        			   }
    					
    				}
        	   }
           }else{
        	   if(affairMs!=null&&chatMs!=null){
        		   // chat中新增的成员（添加成员）
        		   for (ChatMember chatM : chatMs) {
        			   if(!chatM.getmJid().equals("first")){
        				   AffairMember member = chatM2AffairM(chatM); 
        				   toAffM.add(member);
        				   if(!affairMs.contains(member)){
        					   member.type = 2;
                			   chageMember.add(member);
        				   }
        			   }
					}
        	   }
        	   
           }
           // Runs for both branches. With an empty affairMs the loop has nothing to visit.
           if(affairMs!=null&&toAffM!=null){
        	// affair中被去除的成员（删除成员）
               for (AffairMember affairMember : affairMs) {
            	   if(!toAffM.contains(affairMember)){
            		   affairMember.type = 1;
            		   chageMember.add(affairMember);
            	   }
   			   }
           }
            
          
          return chageMember;
	}

	/**
	 * Each chat entry except "first" becomes a new member of type 2. A null or empty input gives
	 * an empty list.
	 */
	public ArrayList<AffairMember> addMember(ArrayList<ChatMember> chatMembers) {
		ArrayList<AffairMember> changeMember = new ArrayList<AffairMember>();
		if (chatMembers != null && chatMembers.size() > 0) {
			for (ChatMember chatMember : chatMembers) {
				if(!chatMember.getmJid().equals("first")){
					AffairMember affairM = chatM2AffairM(chatMember);
					affairM.type = 2;
					changeMember.add(affairM);
				}
				
			}
		}
		return changeMember;
	}

	/**
	 * The user id is derived from the jid, and the time is set to now. The real name is preferred,
	 * with the display name used when the real name is null or empty.
	 */
	public AffairMember chatM2AffairM(ChatMember chatM) {
		AffairMember member = new AffairMember();
		member.setmTime(DateUtils.getCurrentDate());
		member.setUserId(ImUtils.jid2uidInt(chatM.getmJid()));
		member.jid = chatM.getmJid();
		String name = chatM.getRealName();
		//真实姓名为空时使用显示名
		if (Strings.isNullOrEmpty(name)) {
			name = chatM.getmName();
		}
		member.setUsername(name);

		member.setmImageUrl(chatM.getmImageUrl());
		
		return member;
	}
	
	/**
	 * Does nothing unless the stored token and its trailing value are non-empty. For a token like
	 * {"token":"abc","exp":3600}, the Token is the text from five characters after the first en":
	 * up to the first ", giving abc. The expiry is the text after the last colon without the final
	 * character, giving 3600.
	 */
	public void initGlobalParamer(Context context) {
		 String token =XingeDatabase.User.getCurrentUserToken();
		 if(!Strings.isNullOrEmpty(token)){
			GlobalParamers.Token = token.substring(token.indexOf("en\":") + 5, token.indexOf("\","));
			int index = token.lastIndexOf(":");	
			String expired = token.substring(index+1, token.length()-1);
            if(!Strings.isNullOrEmpty(expired)){
            	GlobalParamers.expired = Integer.parseInt(expired);
            	UserInfo user = UserCursorManager.getInstance().queryUserByMobile(
	          			context.getApplicationContext(),
	          			UserSharedPreferencesHelper.getMobile());
            	// The library database is a per-user file named by the user id followed by
            	// "affair.db". For example, user 42 gives "42affair.db" under the app's database
            	// directory.
            	String path = context.getDatabasePath(user.getuID()+"affair.db").getAbsolutePath();
            	creatAttachDirs();
            	// The steps run in this order: register this manager as the event handler, set the
            	// database path, set the affair server, set the file tracker, and finally pass the
            	// user id, name, parsed token and expiry.
            	Affairs.eventnotify(this);
				Affairs.db(path);
				Logger.i("z--------------------------R"+Utils.getServerAndPort(TYPE_SERVER) + ":"+ Utils.getServerAndPort(TYPE_SERVER_PORT));
				Affairs.server(Utils.getServerAndPort(TYPE_SERVER),Integer.valueOf(Utils.getServerAndPort(TYPE_SERVER_PORT)) );
				Logger.i("z--------------------------R"+Utils.getServerAndPort(TYPE_FILE_SERVER) + ":"
						+ Utils.getServerAndPort(TYPE_FILE_SERVER_PORT));
				FT.tracker(Utils.getServerAndPort(TYPE_FILE_SERVER), Integer.valueOf(Utils.getServerAndPort(TYPE_FILE_SERVER_PORT)), null, 0, null, null);
				Affairs.passport(GlobalParamers.userId, user.getName(),
						GlobalParamers.Token, GlobalParamers.expired);
            }
		}
		
	}

	/**
	 * The directory under external storage is created if missing, and its path is then given to
	 * the library as its cache directory.
	 */
	public void creatAttachDirs() {
		String filepath = Environment.getExternalStorageDirectory()
				+SDCARD_CACHE_FILE_PATH;
		File dir = new File(filepath);
		if (!dir.exists()){
			dir.mkdirs();
		}
		Affairs.cachedir(
				filepath);
	}

	/**
	 * Also refreshes GlobalParamers.userId and username from the user row found by the stored
	 * mobile number, which is why the order of calls in initReply and initAffair matters.
	 */
	public String initUserInfo(Context context) {
		UserInfo user = UserCursorManager.getInstance().queryUserByMobile(
				context.getApplicationContext(),
				UserSharedPreferencesHelper.getMobile());
		Logger.i("z-----------------r user.getName()="
				+ user.getName());
		GlobalParamers.userId = user.getuID();
		GlobalParamers.username = user.getName();
		return user.getName();
	}

	/**
	 * Downloads by the attachment's file id together with its affair and reply ids. downFile does
	 * the same from separate values.
	 */
	public void downAttach(AffairAttachment attachment) {
		String fileid = attachment.getFileId();
		int aid = attachment.getaId();
		int rid = attachment.getrId();
		PostAffairEngine.downloadFile(fileid, aid, rid,context);

	}

	public void downFile(String fileId, int aid, int rid) {
		PostAffairEngine.downloadFile(fileId, aid, rid,context);
	}
	public void setReplyRead(boolean isAffair,int aid, int rid,long affair_id) {
		// This overload uses status 0.
		setReplyRead(isAffair,aid,rid,affair_id,0);
	}
	public void setReplyRead(boolean isAffair,int aid, int rid,long affair_id,int status) {
		PostAffairEngine.updateReadStatus(isAffair,aid,rid,affair_id,status,context);
	}
	/**
	 * Clears storage through the engine and then tells every incoming-message listener to drop its
	 * affairs.
	 */
	public void clearAllAffair() {
		PostAffairEngine.deleteAllAffair();
		clearAffairInCache();
	}
	
	
	
	/**回调设计
	 * 
	 */
	
	public synchronized void registerCallback(OnPostCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public synchronized void unRegisterCallback(OnPostCallback callback) {
		callbacks.remove(callback);
	}
	/**
	 * The Handler is built without a Looper, so it runs on the Looper of the thread that
	 * constructs the manager. In each message, index 0 holds the request and index 1 holds the
	 * response (what 1) or the transfer (what 2).
	 */
	protected Handler mHander = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			ArrayList<Object> arr = (ArrayList<Object>) msg.obj;
			AffairsRequest req = (AffairsRequest) arr.get(0);
			if (msg.what == 1) {
				AffairsResponse res = (AffairsResponse) arr.get(1);
				do_response(req, res);
			}if (msg.what == 2) {
				FileTransfer res = (FileTransfer) arr.get(1);
				do_transfer(req, res);
			}
		};
	};
	protected ArrayList<OnPostCallback> callbacks = new ArrayList<OnPostCallback>();
	protected ArrayList<IncomingAffairMessageListener> AffairMessageCallBack = new ArrayList<IncomingAffairMessageListener>();
	public synchronized void do_response(AffairsRequest req,
			AffairsResponse res) {
		for (OnPostCallback cb : callbacks) {
			cb.onPostAffairBack(req, res);
		}
	}

	protected synchronized void do_transfer(AffairsRequest req, FileTransfer fte) {
		for (OnPostCallback cb : callbacks) {
			cb.onTransferFile(req, fte);
		}
	}
	public void refrushUnreadN(){
		// Notifies every registered incoming-message listener; the list is not changed here.
		for (IncomingAffairMessageListener listener : AffairMessageCallBack) {
			listener.IncomingMessageListener();
		}
	}
	public void clearAffairInCache(){
		for (IncomingAffairMessageListener listener : AffairMessageCallBack) {
			listener.clearAllAffairs();
		}
	}
	
	private DoubleClickListener doubleListener;
	
	public void setDoubleListener(DoubleClickListener doubleListener) {
		this.doubleListener = doubleListener;
	}
	/**
	 * Does nothing when no DoubleClickListener has been set; toUnreadChat behaves the same way.
	 */
	public void toUnreadAffair() {
		if (this.doubleListener != null) {
			this.doubleListener.toUnreadAffair();
		}
	}
	public void toUnreadChat() {
		if (this.doubleListener != null) {
			this.doubleListener.toUnreadChat();
		}
	}

	public void registerIncomingAffairMsgListener(
			IncomingAffairMessageListener callback) {
		// The same listener is never added twice.
		if (!AffairMessageCallBack.contains(callback)) {
			AffairMessageCallBack.add(callback);
		}
	}
	
	public void unIncomingAffairMessageListener(
			IncomingAffairMessageListener callback) {
		AffairMessageCallBack.remove(callback);
	}
   
	@Override
	public void on_response(AffairsRequest req, AffairsResponse res) {
		Logger.i("on_response" + res.errmsg());
		if (req.reqtype() == 5 || req.reqtype() == 9 || req.reqtype() == 8
				|| req.reqtype() == 1 || req.reqtype() == 4) {
			Logger.i("getRemindAffair");
			RemindManager.getInstance().getRemindAffair(context);
		}

		// 切换到主线程分发回调
		ArrayList<Object> arr = new ArrayList<Object>();
		arr.add(req);
		arr.add(res);
		Message m = new Message();
		m.what = 1;
		m.obj = arr;
		mHander.sendMessage(m);
	}

	/**
	 * Progress is only logged here. The transfer is then posted at the front of the Handler queue,
	 * so it is delivered ahead of responses already waiting in the queue.
	 */
	@Override
	public void on_transfer(AffairsRequest req, FileTransfer fte) {
		if (fte != null) {
			Logger.i("on_transfer::==>>" + fte.status_desc());
			if (fte.is_transfering()) {
				Logger.i("on_transfer::==>>speed=" + fte.speed()
						+ "byts/sec, transfer bytes = " + fte.bytes_transfered());
			}
		}
		Logger.i("on_transfer---fte.getErrmsg() = " + fte.errmsg()+fte.error());
		ArrayList<Object> arr = new ArrayList<Object>();
		arr.add(req);
		arr.add(fte);
		Message m = new Message();
		m.what = 2;
		m.obj = arr;
		mHander.sendMessageAtFrontOfQueue(m);
		if (fte != null) {
			Logger.i("on_transfer::==>> AFTER " + fte.status_desc());
			if (fte.is_transfering()) {
				Logger.i("on_transfer::==>> AFTER speed=" + fte.speed()
						+ "byts/sec, transfer bytes = " + fte.bytes_transfered());
			}
		}
   }
	public void setCurrentA(AffairAttachment currentA) {
		this.currentA = currentA;
	}
	public AffairAttachment getCurrentA() {
		return currentA;
	}
	public ArrayList<AffairAttachment> getChoseFiles() {
		return choseFiles;
	}
	public void setChoseFiles(ArrayList<AffairAttachment> choseFiles) {
		this.choseFiles = choseFiles;
	}
	
	public void setTop(int aid,long time){
		if(aDao==null){
			aDao = new AffairDaoImpl(context);
		}
		aDao.setTopAffair(aid,time);
	}
	/**
	 * Page sizes used by getAffairs and getMembers. They are public, so callers can change the
	 * page length.
	 */
	public int affairCounts=20;
	public int memberCounts=200;
	/**
	 * The database helper is looked up by GlobalParamers.userId, so these three methods act on the
	 * current user's data only once that id has been set.
	 */
	public void clearInfo(){
		AffairDBOpenHelper.getInstance(context, GlobalParamers.userId).deleteAllData();
	}
	public void dbLock(){
		AffairDBOpenHelper.getInstance(context, GlobalParamers.userId).lock();
	}
	public void dbUnLock(){
		AffairDBOpenHelper.getInstance(context, GlobalParamers.userId).unLock();
	}
	public ArrayList<AffairAttachment> getAllAttachment() {
		if(achDao == null){
			achDao = new AffairAttachmentDaoImpl(context);
		}
		
		return achDao.getAllAttachment();
	}
	public AffairAttachment getDownloadAttch(int attid){
		if(achDao == null){
			achDao = new AffairAttachmentDaoImpl(context);
		}
		return achDao.getAttchByAttid(attid);
	}
	public int getUnReadCount() {
		if (aDao == null) {
			aDao = new AffairDaoImpl(context);
		}
		return aDao.getUnreadCount();
	}
	
	/**
	 * THUMBNAIL_LARGE_DIM and THUMBNAIL_SMALL_DIM are passed to FileUtil.createScaledImage when
	 * thumbnails are made in saveThumb.
	 */
	public final int THUMBNAIL_SMALL_DIM = 100;
	public final int THUMBNAIL_LARGE_DIM = 150;
	public final int IMAGE_LARGE_DIM = 720;

	/**
	 * The file at the download path is decoded with a 480 by 480 bound. The thumbnail is saved
	 * under a name taken from the MD5 of the original file, and the decoded copy goes to the file
	 * cache directory. Both saved paths are written back into the attachment. If decoding fails,
	 * only the damaged flag is set.
	 */
	public AffairAttachment saveThumb(AffairAttachment atta) {
		Logger.i("z-------------r--filesize="+atta.getDlPath());
		Bitmap sorbitmap = ImageUtils.getThumBitmap(atta.getDlPath(), 480, 480);
		if(sorbitmap!=null){
			Bitmap thumbnail = FileUtil
					.createScaledImage(sorbitmap, THUMBNAIL_LARGE_DIM,
							THUMBNAIL_SMALL_DIM, 0);
			File file = new File(atta.getDlPath());
			File thumbDirs = new File(ContantValue.SDCARD_CACHE_THUMBNAILS_PATH);
			File sorbDirs = new File(ContantValue.SDCARD_CACHE_FILE_PATH);
			File thumbImage = ImageUtils.saveLocalImage(thumbnail,0,thumbDirs,Utils.getFileMD5(file));
			File sorbImage = ImageUtils.saveLocalImage(sorbitmap,0,sorbDirs);
			Logger.i("z-------------r--sorbImage path="+Utils.getFileMD5(file));
			atta.setSourcePath(sorbImage.getAbsolutePath());
			Logger.i("z-------------r--sorbImage.getAbsolutePath()="+ thumbImage.getAbsolutePath());
			atta.setThumbnail(thumbImage.getAbsolutePath());
			// Both bitmaps are recycled once they have been saved, since only the file paths are
			// kept.
			if(thumbnail!=null&&!thumbnail.isRecycled()){
				thumbnail.recycle();
			}
			if(sorbitmap!=null&&!sorbitmap.isRecycled()){
				sorbitmap.recycle();
			}
		}else{
			atta.setDamage(true);
		}
		
		return atta;
	}
	/**
	 * A missing username triggers a profile query by jid. The query's callback picks the real
	 * name, then the name, then the mobile number, and falls back to "未知". The profile screen is
	 * then opened with request code 1 and the uid, name, avatar and a flag of 0.
	 */
	public void toProfile(AffairMember member,final int uid,Context context) {
		Bundle bundle = new Bundle();
		String username=member.getUsername();
		
		if (Strings.isNullOrEmpty(username)) {
			String jid = member.getJid();
			if(!Strings.isNullOrEmpty(jid)){
				IXingeConnect xingeConnect = XingeApplication.getInstance().getXingeConnect();
				if(xingeConnect!=null){
					xingeConnect.getProfileProperty(jid, new IXingeConnect.ProfileQueryCallback() {
						@Override
						public void profileQuery(ProfileBean bean) {
							String realname = bean.getRealname();
							if (Strings.isNullOrEmpty(realname)) {
								String name = bean.getName();
								String mobile = bean.getMobile();
								if (!Strings.isNullOrEmpty(name)) {
									realname = name;
								} else if (!Strings.isNullOrEmpty(mobile)) {
									realname = mobile;
								}
							}
							if (!Strings.isNullOrEmpty(realname)) {
								member.setUsername(realname);
							} else {
								member.setUsername("未知");
							}
						}
					});
				}
			}
		}

		bundle.putInt("uid", uid);
		bundle.putString("name", member.getUsername());
		bundle.putString("avatar", member.getmImageUrl());
		bundle.putInt("flag", 0);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(context, RosterProfileDetailActivity.class);
		IntentUtils.startPreviewActivityForResult(
				context, intent, 1);
	}

	/**
	 * The id is looked up by the stored mobile number only while the cached userId is 0, and the
	 * result is kept for later calls.
	 */
	public int getUserIdByMobile() {
		if(userId==0){
			UserInfo user = UserCursorManager.getInstance().queryUserByMobile(
					context.getApplicationContext(),
					UserSharedPreferencesHelper.getMobile());
			userId=user.getuID();
			return user.getuID();
		}else{
			return userId;
		}
		
	}
	private int userId;
	/**
	 * 是否是列表滚动至第一条日程
	 */
	private boolean isSetTotop;
	
	public boolean isSetTotop() {
		return isSetTotop;
	}
	public void setTotop(boolean isSetTotop) {
		this.isSetTotop = isSetTotop;
	}
	
	/**
	 * 回复日程
	 */
	private long replyAffairId;
	public void setReplyAffairId(long affairid){
		this.replyAffairId=affairid;
	}
	public long getReplyAffairId(){
		return this.replyAffairId;
	}

	/**
	 * Same conversion as chatM2AffairM, but for a SelectedMember: the user id comes from the jid,
	 * and the real name falls back to the display name.
	 */
	public AffairMember SelectM2AffairM(SelectedMember chatM) {
		AffairMember member = new AffairMember();
		member.setmTime(DateUtils.getCurrentDate());
		member.setUserId(ImUtils.jid2uidInt(chatM.getmJid()));
		member.jid = chatM.getmJid();
		String name = chatM.getRealName();
		//真实姓名为空时使用显示名
		if (Strings.isNullOrEmpty(name)) {
			name = chatM.getmName();
		}
		member.setUsername(name);

		member.setmImageUrl(chatM.getmImageUrl());
		
		return member;
	}
	
	
}
