/*
 * Builds each kind of affair request from the app's models, fills in the fields that the affair
 * type needs, attaches the stored passport token and sends it. Most methods return the int from
 * request(). postAffair and postReply turn attachments into Attachment entries and use the local
 * source path when it is set, or else the download path. updateAffairInfo turns each member's type
 * into an add or a kick. setToken runs before each built request and also writes the token and
 * expiry into GlobalParamers; when no passport is stored, the request goes out without a token.
 */
package com.ixlerix.xinge.schedule.engine;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovel.java.string.Common;
import com.ixlerix.api.affairs.AffairDownload;
import com.ixlerix.api.affairs.AffairPost;
import com.ixlerix.api.affairs.AffairPull;
import com.ixlerix.api.affairs.AffairReadIt;
import com.ixlerix.api.affairs.AffairUpdate;
import com.ixlerix.api.affairs.Affairs;
import com.ixlerix.api.affairs.AffairsRequest;
import com.ixlerix.api.affairs.Attachment;
import com.ixlerix.api.affairs.PushNotify;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.common.systemfuntion.UserSharedPreferencesHelper;
import com.ixlerix.xinge.manager.PassportManager;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.db.dbmanager.UserCursorManager;
import com.ixlerix.xinge.schedule.GlobalParamers;
import com.ixlerix.xinge.schedule.model.Affair;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.schedule.model.AffairMember;
import com.ixlerix.xinge.schedule.model.AffairReply2;

import java.util.ArrayList;

public class PostAffairEngine {

    /**
     * Type 1 sends an end time and completion status. Type 2 sends start and end times, the
     * reminder and the location. Other types send neither set. The int from request() goes
     * straight back to the caller.
     */
    public static int postAffair(Affair receivedAffair, OnPostCallback onPostCallback, Context context) {
        Logger.iForSchedule("z------------------r affair title" + receivedAffair.getTitle().getBytes().toString());
        AffairPost affairPost = Affairs.post();
        if (receivedAffair.type == 1) {
            affairPost.endtime(receivedAffair.endtimeLong);
            affairPost.status(receivedAffair.completed);
        } else if (receivedAffair.type == 2) {
            affairPost.starttime(receivedAffair.starttimeLong);
            affairPost.endtime(receivedAffair.endtimeLong);
            affairPost.reminder(receivedAffair.getReminder_Repeat());
            affairPost.location(receivedAffair.location);
        }
        affairPost.aid(receivedAffair.aid);
        affairPost.type(receivedAffair.type);
        affairPost.title(receivedAffair.title);
        affairPost.content(receivedAffair.content);
        affairPost.sent(receivedAffair.getSend());
        affairPost.sender(GlobalParamers.userId, receivedAffair.getUsername());
        // An exception while adding or filling in one attachment is swallowed, and the loop moves
        // on to the next attachment.
        ArrayList<AffairAttachment> attchments = receivedAffair.attachmentList;
        if (attchments != null) {
            for (AffairAttachment affairAttachment : attchments) {
                try {
                    Attachment attachment;
                    // Writes the affair's aid into each attachment model before it is sent.
                    affairAttachment.setaId(receivedAffair.aid);
                    if (!Common.isNullOrEmpty(affairAttachment.getSourcePath())) {
                        attachment =  affairPost.add_attachment(affairAttachment.getSourcePath(), affairAttachment.getThumbnail());
                    } else {
                        attachment =  affairPost.add_attachment(affairAttachment.getDlPath(), affairAttachment.getThumbnail());
                    }
                    attachment.fileurl(affairAttachment.getFileurl());
                    Logger.iForSchedule("Z__R  affairAttachment.getFileurl()=" + affairAttachment.getFileurl());
                    attachment.fileid(affairAttachment.getFileId());
                } catch (Exception e) {
                }
            }
        }
        ArrayList<AffairMember> acceptors = receivedAffair.acceptorList;
        // Every acceptor, the current user included, is added as a receiver, but only the others
        // are named. Names are joined with "、", so acceptors A and B plus the current user give
        // "A、B、" before the trim below.
        StringBuilder m_names = new StringBuilder();
        if (acceptors != null) {
            for (AffairMember affairMember : acceptors) {
                if (affairMember.getUserId() != GlobalParamers.userId) {
                    m_names.append(affairMember.getUsername()).append("、");
                }
                affairPost.add_receiver(affairMember.userId,affairMember.username);
            }
        }
        // Removes only the last separator. When no other acceptor exists this is skipped and
        // mnames is sent empty.
        if (m_names.length() != 0) {
            m_names.deleteCharAt(m_names.lastIndexOf("、"));
        }
        affairPost.mnames(m_names.toString());
        setToken(context, affairPost);
        return affairPost.request();
    }

    /**
     * Copies the aid, affair_id, rid, sent state and content onto a reply request. Attachments use
     * the source path when it is set and the download path otherwise, the same result as in
     * postAffair.
     */
    public static int postReply(AffairReply2 affairReply, Context context) {
        com.ixlerix.api.affairs.AffairReply reply = Affairs.reply();
        reply.aid(affairReply.getaId());
        reply.affair_id(affairReply.affairId);
        reply.rid(affairReply.getrId());
        reply.sent(affairReply.sent);
        reply.sender(GlobalParamers.userId, affairReply.getUsername());
        reply.content(affairReply.content);
        int flag = affairReply.flag;
        ArrayList<AffairAttachment> attchments = affairReply.attachmentList;
        if (attchments != null) {
            for (AffairAttachment image : attchments) {
                try {
                    Attachment attachment;
                    if (Common.isNullOrEmpty(image.getSourcePath())) {
                        Logger.iForSchedule("z-------------r--sorbImage.getAbsolutePath()=" + image.getDlPath());
                        attachment = reply.add_attachment(image.getDlPath(), image.getThumbnail());
                    } else {
                        Logger.iForSchedule("z-------------r--sorbImage.getAbsolutePath()=" + image.getSourcePath());
                        attachment = reply.add_attachment(image.getSourcePath(), image.getThumbnail());
                    }
                    Logger.iForSchedule("Z__R  affairAttachment.getFileurl()=" + image.getFileurl());
                    attachment.fileurl(image.getFileurl());
                    attachment.fileid(image.getFileId());
                } catch (Exception e) {
                }
            }
        }
        setToken(context, reply);
        return reply.request();
    }

    /**
     * acceptorList here holds changes, not the full list: type 2 members are added, type 1 members
     * are kicked, and other types are ignored. For type 1, endtime is always sent and completed
     * only when isStatusChange is set; type 2 sends only the reminder.
     */
    public static int updateAffairInfo(Affair affair, OnPostCallback onPostCallback, Context context) {
        Logger.iForSchedule(affair.toString());
        AffairUpdate affairUpdate = Affairs.update();
        affairUpdate.aid(affair.aid);
        affairUpdate.title(affair.title);
        affairUpdate.affair_id(affair.affairId);
        if (affair.type == 1) {
            if (affair.isStatusChange) {
                affairUpdate.completed(affair.completed);
            }
            affairUpdate.endtime(affair.endtimeLong);
        } else if (affair.type == 2) {
            affairUpdate.reminder(affair.getReminder_Repeat());
        }
        ArrayList<AffairMember> addList = affair.acceptorList;
        if (addList != null) {
            for (AffairMember affairMember : addList) {
                if (2 == affairMember.type) {//如果是加入多人中
                    affairUpdate.add_receiver(affairMember.userId, affairMember.username);
                } else if (1 == affairMember.type) {//如果是从多人中移出
                    affairUpdate.kick_receiver(affairMember.userId);
                }
            }
        }
        setToken(context, affairUpdate);
        return affairUpdate.request();
    }

    /**
     * 上报已读状态, status为0时不设置状态
     *
     * @param isAffair
     * @param aId
     * @param rId
     * @param affairId
     * @param status
     * @param context
     * @return 请求结果
     */
    public static int updateReadStatus(boolean isAffair, int aId, int rId, long affairId, int status, Context context) {
        AffairReadIt it = Affairs.readit();
        it.affair_id(affairId);
        it.aid(aId);
        it.rid(rId);
        if (status != 0) {
            it.status(status);
        }
        setToken(context, it);
        return it.request();
    }

    /**
     * Passes status 0, so the request carries no status field.
     */
    public static int updateReadStatus(boolean isAffair, int aId, int rId, long affairId, Context context) {
        return updateReadStatus(isAffair, aId, rId, affairId, 0, context);
    }

    /**
     * An affair_id of 0 leaves the field unset, so only the direction is sent.
     */
    public static int pullAffairs(int direction, long affair_id, Context context) {
        AffairPull affairPull = Affairs.pull();
        affairPull.direction(direction);
        if (affair_id != 0) {
            affairPull.affair_id(affair_id);
        }
        setToken(context, affairPull);
        return affairPull.request();
    }

    /**
     * The result of request() is dropped, so callers get no status back.
     */
    public static void downloadFile(String fileId, int aid, int rid, Context context) {
        AffairDownload download = Affairs.download();
        download.fileid(fileId);
        download.aid(aid);
        download.rid(rid);
        setToken(context, download);
        download.request();
    }

    /**
     * Sends the given action and type strings as a push-notify request and returns nothing.
     */
    public static void jionAffair(String type, String action, Context context) {
        Logger.iForSchedule("java z----r... jionAffair  ");
        PushNotify pushNotify = Affairs.pushnotify();
        pushNotify.action(action);
        pushNotify.type(type);
        Logger.iForSchedule(action);
        Logger.iForSchedule(type);
        setToken(context, pushNotify);
        pushNotify.request();
    }

    /**
     * Passes only the local aid to Affairs; no request is built and no token is attached.
     */
    public static void deleteAffair(int aid) {
        Affairs.delete_affair(aid);
    }

    /**
     * The stored passport JSON gives token and expires, and getIntValue returns 0 when expires is
     * missing. Both values are written into GlobalParamers each time a passport is found. The user
     * record is looked up by the saved mobile number, and its name and uID go with the token.
     */
    private static void setToken(Context context, AffairsRequest affairsRequest) {
        String token = PassportManager.getInstance().getPassportJsonFromSp();

        if (!Common.isNullOrEmpty(token)) {
            JSONObject passport = JSON.parseObject(token);
            GlobalParamers.Token = passport.getString("token");
            GlobalParamers.expired = passport.getIntValue("expires");
            UserInfo user = UserCursorManager.getInstance().queryUserByMobile(context.getApplicationContext(), UserSharedPreferencesHelper.getMobile());
            Logger.iForSchedule("affair passport GlobalParamers.expired" + GlobalParamers.expired
                                    + "user uid=" + user.getuID());
            affairsRequest.usertoken(user.getName(), user.getuID(), GlobalParamers.Token, GlobalParamers.expired);
            Logger.iForSchedule("affair passport= end");
        }
    }

    /**
     * Passes the wipe to Affairs.clear_data, with no token and no local table work here.
     */
    public static void deleteAllAffair() {
        Affairs.clear_data();
    }

}
