/*
 * Builds and sends topic requests. Each public sender gets a request object from a Topic factory
 * method and fills it from its arguments or from a local model such as Topic2 or TopicSummary. It
 * then attaches the passport through setToken just before calling request(), and returns the int
 * that request() gives back. setToken is the one shared step: it reads the stored passport JSON
 * and writes its token and expiry into static ScheduleState fields, so every send overwrites them.
 * Images on new topics and replies may first be downscaled and saved as local files before they
 * are attached, while the three clean-up and sync helpers call Topic's static methods directly
 * with no passport.
 */
package com.ixlerix.xinge.topic.engine;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.api.topic.Attachment;
import com.ixlerix.api.topic.GetDetailList;
import com.ixlerix.api.topic.GetMember;
import com.ixlerix.api.topic.GetTopicList;
import com.ixlerix.api.topic.QueryChanged;
import com.ixlerix.api.topic.ReplyUpdate;
import com.ixlerix.api.topic.Topic;
import com.ixlerix.api.topic.TopicCreate;
import com.ixlerix.api.topic.TopicDownload;
import com.ixlerix.api.topic.TopicQuit;
import com.ixlerix.api.topic.TopicRead;
import com.ixlerix.api.topic.TopicReply;
import com.ixlerix.api.topic.TopicRequest;
import com.ixlerix.api.topic.TopicUpdate;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.cms.PassportCmsService;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.common.util.ImageUtils;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.db.dao.UserDao;
import com.ixlerix.xinge.schedule.AffairDownloadPaths;
import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.topic.model.Topic2;
import com.ixlerix.xinge.topic.model.TopicSummary;
import com.ixlerix.xinge.topic.model.TopicUser;

import java.io.File;
import java.util.ArrayList;

public class PostTopicEngine {
    /**
     * Marks the topic as read using the current wall-clock time in milliseconds; no passport is
     * attached and nothing is returned.
     */
    public static void asynReadStatus(int topicId) {
        Topic.read_sync(topicId, System.currentTimeMillis());
    }

    public static void deleteAllAffair() {
        Topic.clear_data();
    }

    /**
     * The long local id is narrowed with an int cast, so an id above Integer.MAX_VALUE would wrap
     * to a different, possibly negative, value.
     */
    public static void deleteTopic(long topicLocalId) {
        Topic.delete_topic((int) topicLocalId);
    }

    public static int deleteTopicMember(ArrayList<TopicUser> friendInfos, int topicId, Context context) {
        TopicUpdate topicUpdate = Topic.update();
        topicUpdate.topicid(topicId);
        // A null list is allowed: the update is still sent, carrying only the topic id, the sent
        // code and the passport.
        if (friendInfos != null)
            for (TopicUser friendInfo : friendInfos) {

                // Each member is removed by both its id and its username.
                topicUpdate.kick_receiver(friendInfo.getuId(), friendInfo.getUsername());

            }
        // Same sent code as modifyTopicTitle and updateTopicMember use for their updates.
        topicUpdate.sent(1002);

        setToken(context, topicUpdate);
        return topicUpdate.request();
    }

    /**
     * Unlike the other senders this returns nothing, so the int from request() is dropped.
     */
    public static void downloadFile(String fileid, int topicId, int replyId, Context context) {
        TopicDownload topicDownload = Topic.download();
        topicDownload.fileid(fileid);
        topicDownload.replyid(replyId);
        setToken(context, topicDownload);
        topicDownload.request();
    }

    /**
     * Identical to pullAffairs(1, context), apart from the log text.
     */
    public static int getChangeOrUpdate(Context context) {
        Logger.iForTopic("z---------r getChangeOrUpdate");
        GetTopicList getTopicList = Topic.get_topic_list();
        getTopicList.direction(1);
        setToken(context, getTopicList);
        return getTopicList.request();
    }

    /**
     * Both long ids are narrowed to int before being set, so values beyond the int range wrap.
     */
    public static int getDetail(Context context, long topicId, long replyId) {
        GetDetailList getDetailList = Topic.get_detail_list();
        getDetailList.topicid((int) topicId);
        getDetailList.replyid((int) replyId);
        setToken(context, getDetailList);
        return getDetailList.request();
    }

    public static int getNewReply(Context context, long topicId) {
        QueryChanged queryChanged = Topic.query_changed();
        queryChanged.topicid((int) topicId);
        setToken(context, queryChanged);
        return queryChanged.request();
    }

    public static int getTopicMembers(Context context, int topicId) {
        GetMember getMember = Topic.get_member();
        getMember.topicid(topicId);
        setToken(context, getMember);
        return getMember.request();
    }

    public static int modifyTopicTitle(String title, int topicId, Context context) {
        TopicUpdate topicUpdate = Topic.update();
        topicUpdate.topicid(topicId);
        topicUpdate.title(title);
        topicUpdate.sent(1002);
        setToken(context, topicUpdate);
        return topicUpdate.request();
    }

    /**
     * Targets the topic's server id and its local reply row; refAttachments get image handling and
     * may be re-encoded, while the attachments list is added by download path as it is.
     */
    public static int postReply(Topic2 affair, Context context) {
        TopicReply reply = Topic.reply();
        reply.topicid((int) affair.gettServerId());
        reply.sent(affair.getSent());
        reply.content(affair.getContent());
        reply.reply_row_id((int) affair.getrLocalId());
        reply.ref_replyid((int) affair.getRefRServerId());
        for (AffairAttachment affairAttachment : affair.refAttachments) {
            Logger.iForTopic("reply---imagee " + affairAttachment.getDlPath() + "---thumb=" + affairAttachment.getThumbnail());
            // Any exception for one ref attachment is logged and the loop goes on, so one bad
            // image does not stop the rest of the reply.
            try {
                Attachment attachment = null;
                // When sent is -2 the download path is attached unchanged; otherwise an image with
                // no source path is first scaled to fit 480 by 480, saved under
                // AffairDownloadPaths.filesDir, and the saved file's absolute path is attached.
                if (affair.getSent() == -2) {
                    attachment = reply.add_attachment(affairAttachment.getDlPath());
                } else {
                    if (StringUtils.isNullOrEmpty(affairAttachment.getImageSourcePath())) {
                        Bitmap bitmap = ImageUtils.getThumBitmap(affairAttachment.getDlPath(), 480, 480);
                        attachment = reply.add_attachment(
                                ImageUtils.saveLocalImage(bitmap, 0, new File(AffairDownloadPaths.filesDir))
                                        .getAbsolutePath());
                        // Once the scaled copy is on disk only its path is needed, so the bitmap
                        // memory is released here.
                        if (bitmap != null && !bitmap.isRecycled())
                            bitmap.recycle();
                    } else {
                        attachment = reply.add_attachment(affairAttachment.getImageSourcePath());
                    }
                }

                // These fields are copied from the local attachment whichever path was added
                // above.
                attachment.fileurl(affairAttachment.getFileurl());
                attachment.thumbnail(affairAttachment.getThumbnail());
                attachment.type(affairAttachment.getType());
                attachment.fileid(affairAttachment.getFileId());
            } catch (Exception e) {
                Logger.iForTopic("reply---image attach failed " + affairAttachment.getDlPath() + " " + e);
            }

        }
        // These run outside any try block, so an exception here aborts the whole call before the
        // request is sent.
        for (AffairAttachment affairFile : affair.attachments) {
            Attachment attachment = reply.add_attachment(affairFile.getDlPath());
            attachment.type(affairFile.getType());
            attachment.fileurl(affairFile.getFileurl());
            attachment.fileid(affairFile.getFileId());
        }
        setToken(context, reply);
        return reply.request();
    }

    /**
     * Follows the same steps as postReply: attachments get the -2, downscale or source-path
     * handling, draftAttachments are added by download path, and then the receivers are added.
     */
    public static int postTopic(TopicSummary topic, Context context) {
        TopicCreate topicCreate = Topic.create();
        Logger.iForTopic("z------------------r topic title" + topic.getTitle());
        topicCreate.content(topic.getContent());
        topicCreate.title(topic.getTitle());
        topicCreate.sent(topic.getSent());
        topicCreate.topic_row_id((int) topic.gettLocalId());
        Logger.iForTopic("getContent=" + topic.getContent());
        Logger.iForTopic("z------r----image size=" + topic.attachments.size() + "file size=" + topic.draftAttachments.size());
        for (AffairAttachment affairImage : topic.attachments) {
            Attachment attachment = null;
            try {
                if (topic.getSent() == -2) {
                    attachment = topicCreate.add_attachment(affairImage.getDlPath());
                } else {
                    if (StringUtils.isNullOrEmpty(affairImage.getImageSourcePath())) {
                        Bitmap bitmap = ImageUtils.getThumBitmap(affairImage.getDlPath(), 480, 480);
                        attachment = topicCreate.add_attachment(
                                ImageUtils.saveLocalImage(bitmap, 0, new File(AffairDownloadPaths.filesDir))
                                        .getAbsolutePath());
                        if (bitmap != null && !bitmap.isRecycled())
                            bitmap.recycle();
                    } else {
                        attachment = topicCreate.add_attachment(affairImage.getImageSourcePath());
                    }
                }
                attachment.fileurl(affairImage.getFileurl());
                attachment.thumbnail(affairImage.getThumbnail());
                attachment.type(affairImage.getType());
                attachment.fileid(affairImage.getFileId());
            } catch (Exception e) {
                Logger.iForTopic("topic---image attach failed " + affairImage.getDlPath() + " " + e);
            }

        }
        // As with postReply's plain files, no try block guards this loop, so one failure stops the
        // send.
        for (AffairAttachment file : topic.draftAttachments) {
            Attachment attachment = topicCreate.add_attachment(file.getDlPath());
            attachment.type(file.getType());
            attachment.fileurl(file.getFileurl());
            attachment.fileid(file.getFileId());
        }
        // A null member list only means that no receivers are added; the topic is still created.
        ArrayList<TopicUser> receivers = topic.members;
        if (receivers != null) {
            for (TopicUser friendInfo : receivers) {
                // Any member whose uId equals ScheduleState.affairCount is left out of the
                // receivers.
                if (friendInfo.getuId() != ScheduleState.affairCount) {
                    Logger.iForTopic("z------r---receiver=" + friendInfo.getUsername());
                    topicCreate.add_receiver(friendInfo.getuId(), friendInfo.getFrom(),
                            friendInfo.getUsername());
                }
            }
        }
        setToken(context, topicCreate);
        return topicCreate.request();
    }

    /**
     * direction is passed through unchanged; getChangeOrUpdate is this same call with 1.
     */
    public static int pullAffairs(int direction, Context context) {
        Logger.iForTopic("z---------r pullAffairs");
        GetTopicList getTopicList = Topic.get_topic_list();
        getTopicList.direction(direction);
        setToken(context, getTopicList);
        return getTopicList.request();
    }

    /**
     * The kicker is set from kickjid and kickname, and localQuickId is passed to mtime as a
     * double.
     */
    public static int quitTopic(Context context, int topic_id, String kickname, int kickjid,
                                double localQuickId) {
        TopicQuit quit = Topic.quit();
        Logger.iForTopic("z-----------r" + topic_id + kickname + kickjid);
        quit.topicid(topic_id);
        quit.setkicker(kickjid, kickname);
        quit.mtime(localQuickId);
        setToken(context, quit);
        return quit.request();
    }

    /**
     * Does nothing when no passport JSON is stored, so the request then goes out without any
     * passport.
     */
    private static void setToken(Context context, TopicRequest request) {
        String passport = PassportCmsService.getInstance().getPassportJsonFromSp(context);
        if (!StringUtils.isNullOrEmpty(passport)) {
            // Parsed with fastjson; getIntValue gives 0 when expires is absent, so a missing
            // expiry becomes 0 rather than an error.
            JSONObject jsonObject = JSON.parseObject(passport);
            // The token and the expiry live in static ScheduleState fields that every setToken
            // call overwrites, and they are read back from there to build the passport.
            ScheduleState.currentTopicId = jsonObject.getString("token");
            ScheduleState.selectedDay = jsonObject.getIntValue("expires");
            // The user is found by the mobile number saved in UserPreferences, and that user's uID
            // and name go into the passport.
            UserInfo userInfo = UserDao.getInstance().queryUserByMobile(context.getApplicationContext(), UserPreferences.getMobile());
            request.passport(userInfo.getuID(), ScheduleState.currentTopicId, userInfo.getName(), ScheduleState.selectedDay);
        }
    }

    /**
     * Narrowed to int with the same wrap-around as deleteTopic.
     */
    public static int updateReadStatus(long topicLocalId, Context context) {
        TopicRead topicRead = Topic.read();
        topicRead.topicid((int) topicLocalId);
        setToken(context, topicRead);
        return topicRead.request();
    }

    /**
     * isDrop is set as the topic id and topicLocalId as the reply id, with sent code 2001;
     * attachments must not be null, since size() is called on it.
     */
    public static int updateTopicInfo(int isDrop, int topicLocalId, String title,
                                      ArrayList<AffairAttachment> attachments, Context context) {
        ReplyUpdate update = Topic.reply_update();
        update.topicid(isDrop);
        update.replyid(topicLocalId);
        update.sent(2001);
        // A null or empty title adds no content field to the update.
        if (!StringUtils.isNullOrEmpty(title)) {
            update.content(title);
        }
        if (attachments.size() > 0) {
            for (AffairAttachment dropattch : attachments) {
                Logger.iForTopic("dropattch.getAttid()=" + dropattch.getAttid() + "  attachments=" + dropattch.getType());
                // modifyType 1 adds the file by its download path, with a thumbnail only for type
                // 0; any other modifyType deletes by the server attachment id narrowed to int.
                if (dropattch.getModifyType() == 1) {
                    Attachment attatch = update.add_attachment(dropattch.getDlPath());
                    if (dropattch.getType() == 0) {
                        attatch.thumbnail(dropattch.getThumbnail());
                    }
                    attatch.type(dropattch.getType());
                } else {
                    Logger.iForTopic("dropattch.getAttid()=" + dropattch.getAttid() + "  attachments=" + attachments.size());
                    update.del_attachment((int) dropattch.getaServerId());
                }
            }
        }
        setToken(context, update);
        return update.request();
    }

    /**
     * Each member becomes a receiver with from fixed at 0, named by realName when present and by
     * mName otherwise; the entry whose mJid is "first" is skipped, and a null list sends the
     * update with no receivers.
     */
    public static int updateTopicMember(ArrayList<ChatMember> friendInfos, int topicId, Context context) {
        TopicUpdate topicUpdate = Topic.update();
        topicUpdate.topicid(topicId);
        if (friendInfos != null)
            for (ChatMember friendInfo : friendInfos) {
                if (!friendInfo.getmJid().equals("first")) {
                    String userName = StringUtils.isNullOrEmpty(friendInfo.getRealName()) ? friendInfo.getmName() : friendInfo.getRealName();
                    topicUpdate.add_receiver(friendInfo.getUserId(), 0, userName);
                }
            }
        topicUpdate.sent(1002);
        setToken(context, topicUpdate);
        return topicUpdate.request();
    }
}
