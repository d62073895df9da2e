/*
 * Group-chat helpers that keep local room data in step with server events. They fetch audio
 * attachments into the file inbox and record the local path, and build the system text shown when
 * members are invited or a room is created. They create a room locally the first time a group
 * message arrives, write leave and rename control messages, recompute automatic names after kicks
 * and mark departed members. Storage goes through ImDbFacade, while in-memory rooms and change
 * listeners come from the XingeMUC and XingeSUC singletons. Room-info lookups finish in callbacks,
 * so their effects land after the calling method returns.
 */
package com.ixlerix.connect.channel.chat;

import com.google.common.base.Strings;
import com.ixlerix.connect.R;
import com.ixlerix.connect.base.filetransfer.FileDownload;
import com.ixlerix.connect.base.filetransfer.FileManager;
import com.ixlerix.connect.base.filetransfer.ProgressListener;
import com.ixlerix.connect.base.notification.XingePushNotificationType;
import com.ixlerix.connect.base.util.XingeDateUtil;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.connect.channel.protocal.iq.room.RoomDetailResultIQ;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBChatParticipant;
import com.ixlerix.connect.database.dbTable.DBSetting;

import android.content.Intent;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class XingeMUCUtils {

    //语音消息下载后更新本地路径
    public static void downloadAudioFile(final XingeMessage message) {
        // Only audio messages whose attribute3 is still null are fetched; the file is saved in the
        // inbox under the attachment's own name.
        if (XingeMessage.MessageContentType.audio.equals(message.contentType) && message.getData().getAttribute3() == null) {
            MessageElementFactory.EmbeddedFile file = message.getEmbeddedFile();
            if (file != null) {
                File root = FileManager.getInstance().getFileInbox();
                // A name such as "../x" resolves outside the inbox, so the download is skipped.
                if (!isInsideFolder(String.valueOf(root), root + "/" + file.name)) {
                    return;
                }
                try {
                    // Only transferFinished acts; a malformed URL is caught and dropped, and the
                    // start, progress and failure callbacks do nothing.
                    FileDownload.downloadAsync(new URI(file.url.trim()), root + "/" + file.name, new ProgressListener() {
                        @Override
                        public void transferStarted(String name, long size) {

                        }

                        @Override
                        public void transferred(long size) {

                        }

                        @Override
                        public void transferFinished(int id, String file, String fileOnDir, String extsn, String fileName) {
                            if (message.getMessageId() != null)
                                XingeMessage.updatePathForImageDirectly(message.getMessageId(), fileOnDir);
                        }

                        @Override
                        public void transferFailed(int id, String response) {

                        }
                    });
                } catch (URISyntaxException e) {

                }
            }
        }
    }

    /**
     * Canonical paths fold "..", "." and symbolic links before the comparison. The separator is
     * appended so that a sibling such as /data/inbox2 is not taken as inside /data/inbox. Any
     * IOException counts as outside.
     */
    private static boolean isInsideFolder(String basePath, String targetPath) {
        try {
            String base = new File(basePath).getCanonicalPath();
            String target = new File(targetPath).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Builds two name lists and picks a localized format. The first list holds up to two added
     * members, skipping the current user, anyone whose jid occurs inside inviterJid and anyone
     * named currentUserName; a third match appends "、... " and stops, so A, B, C gives "A、B、... ".
     * The second list draws from the first six rows of queryExitTopN with the same filters and
     * keeps up to three names, a fourth giving "A、B、C、... ". A null inviterJid leaves both lists
     * empty.
     */
    public static String getCreateOrInviteMessage(boolean isInvite, String mRoomId, List<XingeChatMember> addMemberList, String currentUserName, String inviterJid) {
        StringBuffer stringBuffer = new StringBuffer();
        StringBuilder builder = new StringBuilder();
        XingeChatMember inviter = new XingeChatMember(inviterJid);
        int count = 0;
        boolean isExitsMe = false;
        for (XingeChatMember user : addMemberList) {
            String name = user.getDisplayName(mRoomId);
            if (user.isCurrentXingeUser()) {
                isExitsMe = true;
            }
            if (inviterJid != null && !inviterJid.contains(user.getJid()) && !user.isCurrentXingeUser()
                    && name != null && !name.equals(currentUserName)) {
                if (count < 2) {
                    if (count == 1) {
                        stringBuffer.append("、");
                    }
                    stringBuffer.append(name);
                } else if (count == 2) {
                    stringBuffer.append("、... ");
                    break;
                }
                count++;
            }
        }
        int i = 0;

        List<DBChatParticipant> participants = ImDbFacade.queryExitTopN(mRoomId, 6);
        if (participants != null && !participants.isEmpty()) {

            for (DBChatParticipant user : participants) {
                XingeChatMember member = XingeChatMember.fromDB(user);
                String name = member.getDisplayName(mRoomId);
                if (!member.isCurrentXingeUser() && (name != null) && inviterJid != null && !inviterJid.contains(member.getJid()) && !name.equals(currentUserName)) {
                    if (i == 0) {
                        builder.append(name);
                    } else if (i < 3) {
                        builder.append("、").append(name);
                    } else {
                        builder.append("、...").append(" ");
                        break;
                    }
                    i++;
                }
            }
        }

        // When the current user is the inviter, both branches use you_invite_others with the
        // added-member list. Otherwise an invite uses the inviter's name, falls back to the
        // no-names format when the list is empty, and returns "" when the inviter has no display
        // name.
        if (isInvite) {
            if (inviter.isCurrentXingeUser()) {
                return String.format(XingeConnectContext.getAppContext().getString(R.string.you_invite_others), stringBuffer.toString());
            } else {
                String name = inviter.getDisplayName(mRoomId);
                return !Strings.isNullOrEmpty(name) ? (stringBuffer != null && !stringBuffer.toString().isEmpty() ? String.format(XingeConnectContext.getAppContext().getString(R.string.other_invite_you), name, stringBuffer.toString()) : String.format(XingeConnectContext.getAppContext().getString(R.string.oterh_invite_you_include_no), name)) : "";
            }
        } else {

            if (inviter.isCurrentXingeUser()) {
                return String.format(XingeConnectContext.getAppContext().getString(R.string.you_invite_others), stringBuffer.toString());
            } else {
                String name = inviter.getDisplayName(mRoomId);
                // When the current user is among the added members, the second list is shown
                // instead of the first, with the no-names format if it is empty.
                if (isExitsMe) {
                    return !builder.toString().isEmpty() ? String.format(XingeConnectContext.getAppContext().getString(R.string.other_invite_you_other), name, builder.toString()) : String.format(XingeConnectContext.getAppContext().getString(R.string.oterh_invite_you_include_no), name);
                } else {
                    return String.format(XingeConnectContext.getAppContext().getString(R.string.other_invite_you_), name, stringBuffer.toString());
                }

            }

        }
    }

    /**
     * message.from must contain "@", since the room id is the part before it. The method returns
     * true at once. The room is created, named and given the message only when the room-info query
     * answers with a RoomDetailResultIQ; an error answer is ignored.
     */
    public static boolean insertMessageByGroupChat(final XingeMessage message) {

        final String measage_from = message.from;
        final String roomId = message.from.substring(0, message.from.indexOf("@"));
        XingeMUC.getInstance().queryChatRoomInfoSync(message.from, new XingeIQCallback()
        {
            @Override
            public void complete(String id, XingeIQ xiq){
                if (xiq instanceof RoomDetailResultIQ) {
                  RoomDetailResultIQ muc_result = (RoomDetailResultIQ) xiq;

                  XingeChatRoom roomInfo = XingeMUC.getInstance().createChatRoomNow(roomId, muc_result.getName());
                  roomInfo.setOwner(XingeChatMember.getCurrentUserAsMember());
                  XingeMUC mangager = XingeMUC.getInstance();
                  mangager.updateChatRoomMember(measage_from);
                  XingeMUCUtils.updateChatRoomName(roomId, muc_result.getName());

                  // An echo of "true" stores the message as OUTGOING_SERVER_RECEIVED; any other
                  // value, or none, stores it as INCOMING_UNREAD.
                  boolean sendMessage = ((message.echo != null) && message.echo.equals("true"));
                  XingeMUC.getInstance().deliverMessageToRoomExt(message, sendMessage ? XingeMessage.MessageStatus.OUTGOING_SERVER_RECEIVED : XingeMessage.MessageStatus.INCOMING_UNREAD);

                  // Broadcast after the message is delivered, carrying the bare room id under the
                  // extra "roomid".
                  Intent intent = new Intent(XingePushNotificationType.CreateRoomComplete.getAlias());
                  intent.putExtra("roomid", roomId);
                  XingeConnectContext.getAppContext().sendBroadcast(intent);
                }
            }

            @Override
            public void error(XingeIQ xiq) {
            }

        }

      );
        return true;
    }

    /**
     * 检查是否需要更新群头像
     * @param roomId
     */
    public static void isNeedChangeGroupAvatar(String roomId){
        // The first value from queryRoomPicUrlAndNum must parse as an int and is compared with the
        // avatar count less one. Example: a count of 5 with a stored 4 keeps the picture, while a
        // stored 3 clears the picture url and drops the room from ChangeAvatarList. When there are
        // no rows nothing changes.
        int avatarCount = ImDbFacade.getTopNewAvatarCount(roomId);
        List<String> result = ImDbFacade.queryRoomPicUrlAndNum(roomId);
        if(result != null && result.size() > 0){
            int num = Integer.parseInt(result.get(0));
            if(num != --avatarCount){
                ImDbFacade.updateRoomPicUrl(roomId,"", 0);
                ChatConstant.ChangeAvatarList.remove(roomId);
            }
        }

    }
    /**
     * Records a kick. For each listed member that has a stored participant row it inserts a
     * groupchat_left control message and collects the name, then it may rename the room from its
     * remaining participants.
     */
    public static void kickUser(XingeMessage message, String person) {

        XingeChatMember sender = message.getSender();
        XingeChatMember receiver = message.getRecipient();
        String roomId = message.getData().getRoomId();
        XingeChatRoom room = XingeSUC.getInstance().getChatRoom(roomId);
        if (room == null) {
            return;
        }
        String ownerName = sender.getDisplayName(null);
        long id = -1;
        long id2 = -1;
        // The lookup uses the sender's jid; person only decides whether it runs.
        if (person != null)
            id = ImDbFacade.queryColumIDExt(sender.getJid(), roomId);
        if (receiver != null)
            id2 = ImDbFacade.queryColumIDExt(receiver.getJid(), roomId);

         Long creationTime = XingeDateUtil.getIncommingMessageTime(message);

        List<String> member_name = new ArrayList<String>();
        if (message.getMembers() != null) {
            for (XingeChatMember member : message.getMembers()) {
                // Both column ids must be found; otherwise no control messages are written, no
                // names are collected and the rename below is skipped.
                if (id != -1 && id2 != -1) {
                    DBChatParticipant dbChatParticipant = ImDbFacade.queryChatParticipant(member.getJid(), member.getType(), roomId);
                    if (dbChatParticipant != null) {
                        message.insertAsControlMessage(message.getMessageId(), member.getJid(), dbChatParticipant.getName(), ownerName, creationTime, XingeMessage.MessageContentType.groupchat_left, id, id2);
                        // Collects the names that the query below leaves out; a missing name is
                        // matched as the text "null".
                        member_name.add(String.valueOf(dbChatParticipant.getName()));

                        // When the removed member is the current user and the sender has a display
                        // name, a notice flag of 1 is saved for the room.
                        if (member.getJid().equals(DBSetting.get("com.ixlerix.user.current.user")) && ownerName != null) {
                            ImDbFacade.saveNotify(roomId, 1);
                        }
                    }
                }
            }

            // Only rooms whose hasName value is "0" get a recomputed name.
            if (!member_name.isEmpty() && room.getData().getHasName().equals("0")) {
                String newName = "";
                //查询topN
                List<DBChatParticipant> results = ImDbFacade.queryTopParticipantsByRoomIdAndStr(roomId, member_name);
                // One remaining participant gives the fixed name "群聊". Otherwise the first two
                // participants other than the current user are joined with a comma, so [me, A, B,
                // C] gives "A,B". If no such participant exists, the name stays empty and is not
                // written.
                if(results.size() == 1){
                    newName = "群聊";
                }else {
                String currenUser = DBSetting.get("com.ixlerix.user.current.user");
                    int isNum = 0;
                    for (DBChatParticipant dbChatParticipant : results) {
                        if (!dbChatParticipant.getJid().equals(currenUser)) {
                            if (isNum == 1) {
                                newName = newName + "," + dbChatParticipant.getName();
                                break;
                            }
                            newName = newName + dbChatParticipant.getName();
                            isNum++;
                        }
                    }
                }
                if(!newName.equals("")){
                    ImDbFacade.updateRoomName(roomId, newName);
                }

            }
        }
    }

    /**
  * 群名为空时查询群信息并更新群名
  * @param message
  * @param room
  */
    public static void updateChatRoomName(XingeMessage message, final XingeChatRoom room) {
        // Asks the server only when the stored room name is null or empty; the name is written
        // later, from the callback, through the two-argument overload.
        String roomName = room.getData().getRoomName();
        if (roomName == null || roomName.isEmpty()) {
            XingeMUC.getInstance().queryChatRoomInfoSync(message.from, new XingeIQCallback()
            {
                @Override
                public void complete(String id, XingeIQ xiq){
                    if (xiq instanceof RoomDetailResultIQ) {
                      RoomDetailResultIQ muc_result = (RoomDetailResultIQ) xiq;
                      XingeMUCUtils.updateChatRoomName(room.getData().getRoomId(), muc_result.getName());
                    }
                }

                @Override
                public void error(XingeIQ iq) {
                }

            }

          );
        }
    }

    /**
     * A null or empty name stores "" with show flag 0; any other name sets the flag to 1. Memory
     * and database are updated only when XingeMUC holds the room.
     */
    public static void updateChatRoomName(String roomId, String name) {

        XingeChatRoom room = XingeMUC.getInstance().getChatRoom(roomId);

        if (room != null) {
            StringBuilder nameBuild = new StringBuilder();
            if (name != null && !"".equalsIgnoreCase(name)) {
                room.setRoomNameShow(1);
                nameBuild.append(name);

            } else {
                room.setRoomNameShow(0);
                nameBuild.append("");
            }
            name = nameBuild.toString();
            room.setRoomName(name);
            ImDbFacade.updateChatRoomName(roomId, name);
        }
    }


    /**
     *  更新群名并插入群名变更消息
     * @param message
     * @param person
     * @param room
     * @param newRoomName
     */
    public static void updateRoomName(XingeMessage message, String person, XingeChatRoom room, String newRoomName) {
        // Order: rename in memory and storage, recheck the group avatar, insert a
        // groupchat_subject control message when the sender's column id is found, then notify
        // listeners.
        XingeChatMember sender = message.getSender();
         if (room == null)
          return;
        updateChatRoomName(room.getData().getRoomId(), newRoomName);
        isNeedChangeGroupAvatar(room.getData().getRoomId());
        Long creationTime = XingeDateUtil.getIncommingMessageTime(message);

        long id = -1;
        if (person != null)
            id = ImDbFacade.queryColumIDExt(sender.getJid(), room.getData().getRoomId());

        String ownerName = sender.getDisplayName(null);

        if (-1 != id) {
            message.insertAsControlMessage(message.getMessageId(), newRoomName, creationTime, XingeMessage.MessageContentType.groupchat_subject, id, ownerName, room.getData().getRoomId());
        }

        XingeMUC.getInstance().fireChatRoomNameChanged(room.getData().getRoomId(), newRoomName);

    }

    /**
     * Each current member whose bare jid is absent from newMembers gets participant status 0 in
     * storage; members present in both sets are left unchanged.
     */
    public static void updateStatus(XingeChatRoom room, Set<XingeChatMember> newMembers, String roomId) {

        for (XingeChatMember user : room.getMembers()) {
            boolean flag = true;
            Iterator<XingeChatMember> iterator = newMembers.iterator();
            XingeChatMember u;
            while (iterator.hasNext()) {
                u = iterator.next();
                if (u.mBareJid.equals(user.mBareJid)) {
                    flag = false;
                }
            }
            if (flag) {
                ImDbFacade.updateStatusForChatParticipant(user.mBareJid, 0, roomId);
            }
        }
    }

}
