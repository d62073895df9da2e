package com.ixlerix.xinge.affair.engine;

import android.content.Context;

import com.ixlerix.api.affairs.AffairDownload;
import com.ixlerix.api.affairs.AffairPost;
import com.ixlerix.api.affairs.AffairPull;
import com.ixlerix.api.affairs.AffairReadIt;
import com.ixlerix.api.affairs.AffairUpdate;
import com.ixlerix.api.affairs.Affairs;
import com.ixlerix.api.affairs.AffairsRequest;
import com.ixlerix.api.affairs.PushNotify;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.affair.GlobalParamers;
import com.ixlerix.xinge.affair.model.Affair;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.affair.model.AffairMember;
import com.ixlerix.xinge.schedule.model.AffairReply2;
import com.ixlerix.xinge.db.UserCursorManager;
import com.ixlerix.xinge.manager.PassportManager;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.utils.StringUtil;
import com.ixlerix.xinge.utils.UserSharedPreferencesHelper;

import java.util.ArrayList;

public class PostAffairEngine {
	
	
	 /**
	  * call post new affair
	  * if affair is task,add attribute completed,endtimeLong
	  * if affair is shedule, add attribute starttimeLong, endtimeLong，reminder，location
	  * add some base affair attributes
	  * add receiver
	  * add attachmentList
	  * @param affair
	  * @param callback
	  * @param context
	  * @return seqno
	  */
	public static int postAffair(Affair affair,OnPostCallback callback,Context context){
		
		AffairPost post = Affairs.post();
		
		// Type 1 sends end time and completion status, and type 2 sends start, end, reminder and
		// location. Any other type sends neither group.
		if(affair.type == 1){
			post.endtime(affair.endtimeLong);
			post.status(affair.completed);
		}

		else if(affair.type == 2){
			
			post.starttime(affair.starttimeLong);
			post.endtime(affair.endtimeLong);
			post.reminder(affair.reminder);
			post.location(affair.location);
		}
		
		post.aid(affair.aid);
		post.type(affair.type);
		post.title(affair.title);
		post.content(affair.content);
		post.sent(affair.getSend());
		post.sender(GlobalParamers.userId, affair.getUsername());
		
		ArrayList<AffairAttachment> attachmentList = affair.attachmentList;
		if(attachmentList != null)
		for (AffairAttachment affairAttachment : attachmentList) {
			// Stamps each attachment in the caller's list with this affair's aid.
			affairAttachment.setaId(affair.aid);
			// The source path wins, and the download path is used only when the source path is
			// empty.
			if(StringUtil.isEmpty(affairAttachment.getSourcePath())){
				post.add_attachment(affairAttachment.getDlPath(), affairAttachment.getThumbnail());
			}else{
				post.add_attachment(affairAttachment.getSourcePath(), affairAttachment.getThumbnail());
			}
		}
		
		ArrayList<AffairMember> receivers = affair.acceptorList;
		
		final StringBuilder builder = new StringBuilder();
		
		if(receivers != null)
		for (AffairMember affairMember : receivers) {
			
			// The current user is left out of the display names but is still added as a receiver
			// below.
			if(affairMember.getUserId() != GlobalParamers.userId){
				
				builder.append(affairMember.getUsername()).append("、");
			}
			post.add_receiver(affairMember.userId, affairMember.username);
		}
		
		if(builder.length()!=0){
			
			// Drops the trailing separator, so members A and B give "A、B". With no other members,
			// mnames is sent as "".
			builder.deleteCharAt(builder.lastIndexOf("、"));
		}
		
		post.mnames(builder.toString());
		
		
		// The token is attached before request(). With no stored passport the request goes out
		// without usertoken.
		setToken(context, post);
		
		// Returns the sequence number from request().
		return post.request();
	}

	/**
	  * post affair reply
	  * it is need aid,rid,affairid,content,sent to handle
	  * add attachmentlist
	  * @param reply
	  * @param context
	  * @return
	  */
	public static int postReply(AffairReply2 reply,Context context){
		
		// Unlike postAffair, attachments here are not stamped with an aid.
		com.ixlerix.api.affairs.AffairReply post = Affairs.reply();
		
		post.aid(reply.affairRecordId);
		post.affair_id(reply.affairId);
		post.rid(reply.replyRecordId);
		post.sent(reply.sent);
		post.sender(GlobalParamers.userId, reply.getUsername());
		post.content(reply.content);
		int flag = reply.flag;
		
		ArrayList<AffairAttachment> attachmentList = reply.attachmentList;
		if(attachmentList != null)
		for (AffairAttachment sorbImage : attachmentList) {
			
			if(StringUtil.isEmpty(sorbImage.getSourcePath())){
				
				Logger.i("z-------------r--sorbImage.getAbsolutePath()="+sorbImage.getDlPath());
				post.add_attachment(sorbImage.getDlPath(),sorbImage.getThumbnail());
			}else{
				Logger.i("z-------------r--sorbImage.getAbsolutePath()="+sorbImage.getSourcePath());
				post.add_attachment(sorbImage.getSourcePath(),sorbImage.getThumbnail());
			}
		}
		
		setToken(context, post);
		
		return post.request();
	}
	
	/**
	 * update affair info
	 * add receiver or kick receiver
	 * aid, title, affair_id are always sent
	 * task and schedule add their own time attributes
	 * @param affair
	 * @param callback
	 * @param context
	 * @return
	 */
	public static int updateAffairInfo(Affair affair,OnPostCallback callback,Context context){
		
		AffairUpdate update = Affairs.update();
		
		update.aid(affair.aid);
		update.title(affair.title);
		update.affair_id(affair.affairId);
		
		if(affair.type == 1){
			
			// Completion status is sent only when isStatusChange is set. The end time is always
			// sent for tasks.
			if(affair.isStatusChange){
				
				update.completed(affair.completed);
			}
			
			update.endtime(affair.endtimeLong);
		}

		else if(affair.type == 2){

			update.location(affair.location);
			update.reminder(affair.reminder);
			update.starttime(affair.starttimeLong);
			update.endtime(affair.endtimeLong);
		}

		ArrayList<AffairMember> acceptorList = affair.acceptorList;

		if(acceptorList != null)
		for (AffairMember acceptInfo : acceptorList) {

			// Member type 2 is added, type 1 is kicked, and any other type is left unchanged.
			if(acceptInfo.type==2){
				
				update.add_receiver(acceptInfo.userId, acceptInfo.username);
			}else if(acceptInfo.type==1){
				
				update.kick_receiver(acceptInfo.userId);
			}
		}
		
		setToken(context, update);
		
		return update.request();
	}
	
	/**
	 * mark to read
	 * @param isRead
	 * @param aid
	 * @param rid
	 * @param affairid
	 * @param context
	 */
	public static int updateReadStatus(boolean isRead,int aid,int rid,long affairid,Context context){

		// Passes status 0, so no status field is sent.
		return updateReadStatus(isRead, aid, rid, affairid, 0, context);
	}
	
	/**
	 * modify read status or complete status
	 * if status == 0 ,no status is sent
	 * @param isRead
	 * @param aid
	 * @param rid
	 * @param affairid
	 * @param status
	 * @param context
	 */
	public static int updateReadStatus(boolean isRead,int aid,int rid,long affairid,int status,Context context){
		
		AffairReadIt readIt = Affairs.readit();
		
		readIt.affair_id(affairid);
		readIt.aid(aid);
		readIt.rid(rid);
		
		if(status != 0){
			
			readIt.status(status);
		}
		
		setToken(context, readIt);

		return readIt.request();
	}
	
	
	
	/**
	 * pull affairs one by one
	 * if affairId is 0, start pull from new
	 * @param direction down or up
	 * @param affairId the affair id
	 * @param context 
	 */
	public static int pullAffairs(int direction,long affairId,Context context){
		
		AffairPull pull = Affairs.pull();
		
		pull.direction(direction);
		
		// An id of 0 omits affair_id from the pull.
		if(affairId != 0l){
			pull.affair_id(affairId);
		}
		
		setToken(context, pull);

		return pull.request();
	}
	
	/**
	 * download file
	 * @param fileUrl
	 * @param aid
	 * @param rid
	 * @param context
	 */
	public static void downloadFile(String fileUrl,int aid,int rid,Context context){
		
		AffairDownload download = Affairs.download();
		download.fileid(fileUrl);
		download.aid(aid);
		download.rid(rid);
		setToken(context, download);

		// The request's return value is discarded.
		download.request();
	}
	
	public static void jionAffair(String msgId,String targetId,Context context){
		
		PushNotify notify = Affairs.pushnotify();
		
		// targetId is sent as the action and msgId as the type.
		notify.action(targetId);
		notify.type(msgId);
		Logger.i(targetId);
		Logger.i(msgId);
		setToken(context, notify);
		
		notify.request();
	}
	
	public static void deleteAffair(int aid){
		
		Affairs.delete_affair(aid);
	}
	
	public static void deleteAllAffair(){
		
		Affairs.clear_data();
	}
	
    /**
     * As a side effect, this overwrites the shared GlobalParamers.Token and expired.
     */
    private static void setToken(Context context,AffairsRequest req){
	    	
	    	/**********************************
	    	 * 设置相关参数
	    	 **********************************/
	    	String passport = PassportManager.getInstance().getPassportJsonFromSp();
	    	
	    	if(!StringUtil.isEmpty(passport)){
				
	    		Logger.i("affair passport loaded");
	    		
				// The token is the text from 5 characters past `en":` up to the first `",`.
				// Example: `{"token":"abc","expired":3600}` gives abc, and the number after the
				// last colon, minus the final character, gives 3600.
				GlobalParamers.Token = passport.substring(passport.indexOf("en\":")+5, passport.indexOf("\","));
				int index = passport.lastIndexOf(":");
				GlobalParamers.expired = Integer.parseInt(passport.substring(index+1,passport.length()-1));
				
				UserInfo user = UserCursorManager.getInstance().queryUserByMobile(context.getApplicationContext(), UserSharedPreferencesHelper.getMobile());
				req.usertoken(user.getName(), user.getuID(), GlobalParamers.Token, GlobalParamers.expired);
			}
	    	
    }

}
