/*
 * Builds affair server requests from app models. Each method takes a request object from an
 * Affairs factory method and copies in fields from an Affair, an AffairReply2 or plain arguments.
 * It then attaches the signed-in user's passport through applyPassport and sends the request with
 * request(), returning that call's int result where the method has one. applyPassport also writes
 * the token and expiry into ScheduleState.currentTopicId and ScheduleState.selectedDay, which
 * other code may read.
 */
package com.ixlerix.xinge.schedule.listener;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixlerix.api.affairs.AffairDownload;
import com.ixlerix.api.affairs.AffairPost;
import com.ixlerix.api.affairs.AffairPull;
import com.ixlerix.api.affairs.AffairReadIt;
import com.ixlerix.api.affairs.AffairReply;
import com.ixlerix.api.affairs.AffairUpdate;
import com.ixlerix.api.affairs.Affairs;
import com.ixlerix.api.affairs.AffairsRequest;
import com.ixlerix.api.affairs.Attachment;
import com.ixlerix.api.affairs.PushNotify;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.cms.PassportCmsService;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.db.dao.UserDao;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.schedule.model.Affair;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.schedule.model.AffairMember;
import com.ixlerix.xinge.schedule.model.AffairReply2;

import java.util.ArrayList;

public class AffairRequests {

	/*******
	 * apply the token for Affairs.
	 * 
	 * @param ctx
	 * @param req
	 */
	private static void applyPassport(Context ctx, AffairsRequest req) {
		// When no passport JSON is stored, the request goes out without usertoken and
		// ScheduleState is left as it was.
		String token = PassportCmsService.getInstance().getPassportJsonFromSp(ctx);
		if (!com.cynovel.common.util.StringUtils.isNullOrEmpty(token)) {
			JSONObject json = JSON.parseObject(token);
			ScheduleState.currentTopicId = json.getString("token");
			ScheduleState.selectedDay = json.getIntValue("expires");
			// The user is looked up by the mobile number in UserPreferences, and their name and
			// uID go into the token together with the parsed values.
			UserInfo userInfo = UserDao.getInstance().queryUserByMobile(ctx.getApplicationContext(), UserPreferences.getMobile());
			Logger.iForSchedule("affair passport " + "GlobalParamers.expired"
					+ ScheduleState.selectedDay + "" + "user uid=" + userInfo.getuID());
			req.usertoken(userInfo.getName(), userInfo.getuID(), ScheduleState.currentTopicId, ScheduleState.selectedDay);
			Logger.iForSchedule("affair passport=" + " end");
		}
	}

	public static void deleteAffair(int aid) {
		Affairs.delete_affair(aid);
	}

	public static void deleteAllAffair() {
		Affairs.clear_data();
	}

	public static void downloadFile(String fileid, int aid, int rid, Context ctx) {
		// Identifies the file by fileid and its owner by aid and rid; the result of request() is
		// not passed back to the caller.
		AffairDownload req = Affairs.download();
		req.fileid(fileid);
		req.aid(aid);
		req.rid(rid);
		applyPassport(ctx, req);
		req.request();
	}

	/***
	 * 发送一个推送通知
	 */
	public static void jionAffair(String name, String content, Context context) {
		Logger.iForSchedule("java z----r... jionAffair  ");
		// The name argument goes into the notification's type and content into its action.
		PushNotify pn = Affairs.pushnotify();
		pn.action(content);
		pn.type(name);
		Logger.iForSchedule(content);
		Logger.iForSchedule(name);
		applyPassport(context, pn);
		pn.request();
	}

	/**
	 * post an affair
	 */
	public static int postAffair(Affair notice, AffairCallback callback, Context ctx) {
		Logger.iForSchedule("z------------------r affair title" + notice.getTitle().getBytes());
		AffairPost req = Affairs.post();

		// Type 1 sends only the end time, with completed as status; type 2 sends start, end,
		// reminder and location; any other type sends neither set.
		if (notice.type == 1) {
			req.endtime(notice.endtimeLong);
			req.status(notice.completed);
		} else if (notice.type == 2) {
			req.starttime(notice.starttimeLong);
			req.endtime(notice.endtimeLong);
			req.reminder(notice.getReminder_Repeat());
			req.location(notice.location);
		}
		req.aid(notice.aid);
		req.type(notice.type);
		req.title(notice.title);
		req.content(notice.content);
		req.sent(notice.getSend());
		req.sender(ScheduleState.affairCount, notice.getUsername());
		ArrayList<AffairAttachment> attachments = notice.attachmentList;
		if (null != attachments) {
			for (AffairAttachment affairAttachment : attachments) {
				try {
					// Writes the affair's aid back into each attachment model before it is added.
					affairAttachment.setaId(notice.aid);
					Attachment attachement = null;
					// An empty source path falls back to the download path. Any exception while
					// adding one attachment skips to the next, so the rest are still sent.
					if (com.cynovel.common.util.StringUtils.isNullOrEmpty(affairAttachment.getSourcePath())) {
						attachement = req.add_attachment(affairAttachment.getDlPath(), affairAttachment.getThumbnail());
					} else {
						attachement = req.add_attachment(affairAttachment.getSourcePath(), affairAttachment.getThumbnail());
					}
					attachement.fileurl(affairAttachment.getFileurl());
					Logger.iForSchedule("Z__R  affairAttachment.getFileurl()=" + affairAttachment.getFileurl());
					attachement.fileid(affairAttachment.getFileId());
				} catch (Exception e) {
					continue;
				}
			}
		}

		ArrayList<AffairMember> receivers = notice.affairMembers;
		StringBuilder sbNames = new StringBuilder();
		if (null != receivers) {
			// Every receiver is added, but only those whose id differs from
			// ScheduleState.affairCount go into mnames, joined by "、". For example, receivers 5
			// "A" and 9 "B" with affairCount 5 give "B、", and the trailing separator is then
			// removed to leave "B".
			for (AffairMember affair : receivers) {
				if (affair.getUserId() != ScheduleState.affairCount) {
					sbNames.append(affair.getUsername()).append("、");
				}
				req.add_receiver(affair.userId, affair.username);
			}
		}
		// Guarded because on an empty builder lastIndexOf returns -1, and deleteCharAt(-1) would
		// throw.
		if (sbNames.length() != 0) {
			sbNames.deleteCharAt(sbNames.lastIndexOf("、"));
		}
		req.mnames(sbNames.toString());

		applyPassport(ctx, req);
		return req.request();
	}

	public static int postReply(AffairReply2 reply, Context ctx) {
		AffairReply req = Affairs.reply();
		req.aid(reply.getaId());
		req.affair_id(reply.affairId);
		req.rid(reply.getrId());
		req.sent(reply.sent);

		// ScheduleState.affairCount is passed as the sender's id, as in postAffair.
		req.sender(ScheduleState.affairCount, reply.getUsername());

		req.content(reply.content);
		int att_id = reply.attachments;
		ArrayList<AffairAttachment> attachments = reply.attachmentList;
		// Uses the same source-or-download path choice as postAffair, but the attachment models'
		// aid is not rewritten here.
		if (null != attachments) {
			for (AffairAttachment affairAttachment : attachments) {
				try {
					Attachment att = null;
					if (com.cynovel.common.util.StringUtils.isNullOrEmpty(affairAttachment.getSourcePath())) {
						Logger.iForSchedule("z-------------r--sorbImage.getAbsolutePath()=" + affairAttachment.getDlPath());
						att = req.add_attachment(affairAttachment.getDlPath(), affairAttachment.getThumbnail());
					} else {
						Logger.iForSchedule("z-------------r--sorbImage.getAbsolutePath()=" + affairAttachment.getSourcePath());
						att = req.add_attachment(affairAttachment.getSourcePath(), affairAttachment.getThumbnail());
					}
					Logger.iForSchedule("Z__R  affairAttachment.getFileurl()=" + affairAttachment.getFileurl());
					att.fileurl(affairAttachment.getFileurl());
					att.fileid(affairAttachment.getFileId());
				} catch (Exception e) {
					continue;
				}
			}
		}

		applyPassport(ctx, req);
		return req.request();
	}

	public static int pullAffairs(int direction, long lastAffairId, Context context) {
		AffairPull req = Affairs.pull();
		req.direction(direction);
		// A lastAffairId of 0 leaves affair_id unset, so the pull carries only the direction.
		if (0 != lastAffairId)
			req.affair_id(lastAffairId);
		applyPassport(context, req);
		return req.request();
	}

	/**
	 * update an affair and its receivers
	 */
	public static int updateAffairInfo(Affair affairId, AffairCallback callback, Context ctx) {
		Logger.iForSchedule(affairId.toString());

		AffairUpdate req = Affairs.update();
		req.aid(affairId.aid);
		req.title(affairId.title);
		req.affair_id(affairId.affairId);
		// For type 1, completed is sent only when isStatusChange is set, while the end time is
		// always sent; type 2 sends just the reminder.
		if (affairId.type == 1) {
			if (affairId.isStatusChange)
				req.completed(affairId.completed);
			req.endtime(affairId.endtimeLong);
		} else if (affairId.type == 2) {
			req.reminder(affairId.getReminder_Repeat());
		}

		ArrayList<AffairMember> receivers = affairId.affairMembers;
		if (null != receivers) {
			for (AffairMember affair : receivers) {
				// Member type 2 is added as a receiver and type 1 is kicked; any other type is
				// left out of the request.
				if (affair.type == 2) {
					req.add_receiver(affair.userId, affair.username);
				} else if (affair.type == 1) {
					req.kick_receiver(affair.userId);
				}
			}
		}
		applyPassport(ctx, req);
		return req.request();
	}

	public static int updateReadStatus(boolean isread, int aid, int rid, long lastAffairId, int top, Context ctx) {

		AffairReadIt req = Affairs.readit();

		req.affair_id(lastAffairId);
		req.aid(aid);
		req.rid(rid);
		// A top of 0 leaves status unset, which the shorter overload relies on by passing 0.
		if (top != 0) {
			req.status(top);
		}
		applyPassport(ctx, req);
		return req.request();
	}

	public static int updateReadStatus(boolean isread, int aid, int rid, long lastAffairId, Context ctx) {

		// Same as the full overload with top 0, so no status is sent.
		return updateReadStatus(isread, aid, rid, lastAffairId, 0, ctx);
	}
}
