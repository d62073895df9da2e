/*
 * Migrates locally stored IM data to a new layout in one pass started by update. It empties the
 * cached user and notification tables and resets the stored roster version to "0". It renames the
 * room ids of bulletin rooms (type "10") and my-computer rooms (type "13") in both the room table
 * and their messages. Finally it rewrites the JSON attributes of every message by content type and
 * saves the whole message table again. The steps run in a fixed order, and the message rewrite
 * comes last, after the room id renames.
 */
package com.ixlerix.xinge.im.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovel.java.string.Common;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.protocal.message.roster.XingeRosterManager;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;
import com.ixlerix.connect.database.dbTable.DBChatMessage;
import com.ixlerix.connect.database.dbTable.DBChatRoom;
import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.xinge.common.utils.DateUtils;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.organization.db.dbmanager.GroupCursorManager;

import java.util.List;

public class UpdateDB {

    /**
     * Order matters: updateMessage reloads and rewrites the full message table, so it is placed
     * after both room migrations have issued their message room id updates.
     */
    public static void update(Context context) {
        updateFriend();
        updateBulletinRoom(context);
        updateMyComputerRoom(context);
        updateMessage();
    }

    /**
     * Room type "10". An id of the form "a+b" becomes b. Any other id without "bulletin.ixlerix.com"
     * is read as an org id and replaced by its root group id, or "-1" when none is found.
     */
    private static void updateBulletinRoom(Context context) {
        List<DBChatRoom> rooms = ManagedObjectFactory.ChatRoom.queryAllRooms("10");
        if (rooms != null) {
            Logger.iForIm("HW_DB rooms size = " + rooms.size());
        }
        for (DBChatRoom item : rooms) {
            String roomid = item.getRoomId();
            String roomIdNew = roomid;
            if (!Common.isNullOrEmpty(roomid)) {
                String selection = "roomId=?";
                String[] selectionArgs = new String[]{roomid};
                // Messages are fetched by the old room id before any rename, so they can be moved
                // to roomIdNew afterwards.
                List<DBChatMessage> messages = ManagedObjectFactory.ChatMessage.queryAllMessage(selection, selectionArgs, null);

                // An id already containing bulletin.ixlerix.com keeps roomIdNew equal to roomid,
                // so its messages are untouched and updateRoomId below receives the same old and
                // new id.
                if (!roomid.contains("bulletin.ixlerix.com")) {
                    if (roomid.contains("+")) {
                        //拆分
                        String[] split = roomid.split("\\+");
                        // For "12+34", split gives ["12","34"] and the room becomes "34"; text
                        // after a second plus is dropped.
                        roomIdNew = split[1];
                    } else {
                        //按组织查找根群组
                        roomIdNew = String.valueOf(getNewGroupId(context, roomid));
                    }

                    // A room id of "0" still gets its room row renamed below, but its messages
                    // keep the old id.
                    if (!roomid.equals("0")) {
                        for (DBChatMessage message : messages) {
                            if (message != null) {
                                ManagedObjectFactory.ChatMessage.directUpdateRoomId(
                                        message.getMessageId(), roomIdNew);
                            }
                        }
                    }
                }

                //下面不管三七二十一 对room表进行操作
                ManagedObjectFactory.ChatRoom.updateRoomId(roomid, roomIdNew);
            }
        }
    }

    private static void updateMyComputerRoom(Context context) {
        List<DBChatRoom> rooms = ManagedObjectFactory.ChatRoom.queryAllRooms("13");

        for (DBChatRoom item : rooms) {
            String roomid = item.getRoomId();
            String roomIdNew = roomid;
            if (!Common.isNullOrEmpty(roomid)) {
                String selection = "roomId=?";
                String[] selectionArgs = new String[]{roomid};
                List<DBChatMessage> messages = ManagedObjectFactory.ChatMessage.queryAllMessage(selection, selectionArgs, null);

                // Every type 13 room without the my-computer id is mapped to that one fixed id, so
                // several such rooms all end up sharing it.
                if (!roomid.contains("mine.xinge.com(MY_COMPUTER)")) {
                    roomIdNew = "mine.xinge.com(MY_COMPUTER)";

                    if (!roomid.equals("0")) {
                        for (DBChatMessage message : messages) {
                            ManagedObjectFactory.ChatMessage.directUpdateRoomId(
                                    message.getMessageId(), roomIdNew);
                        }
                    }
                }

                //下面不管三七二十一 对room表进行操作
                ManagedObjectFactory.ChatRoom.updateRoomId(roomid, roomIdNew);
            }
        }
    }

    /**
     * orgid must parse as a decimal int, or parseInt throws NumberFormatException. When no root
     * group is found, -1 is returned, and the caller stores it as the room id "-1".
     */
    private static int getNewGroupId(Context context, String orgid) {

        int orgidInt = Integer.parseInt(orgid);
        OrgGroup group = GroupCursorManager.getInstance().queryRootGroupIdByOrgId(context, orgidInt);
        return group != null ? group.getId() : -1;

    }

    /**
     * The roster version "0" is written both to the roster manager and to the stored setting, so
     * both hold the same reset value.
     */
    private static void updateFriend() {
        ManagedObjectFactory.XingeUser.clearAllSafe();
        ManagedObjectFactory.Notify.clearAllSafe();
        XingeRosterManager.getInstance().setRosterVersion("0");
        DBSetting.set("com.ixlerix.roster.version", "0");
    }

    private static void updateMessage() {
        Logger.iForIm("HW_DB_updateMessage");
        // Messages are edited in memory only. Nothing is written until the table is cleared and
        // the whole edited list is inserted back, so the clear must stay after the loop.
        List<DBChatMessage> messageList = ManagedObjectFactory.ChatMessage.queryAllMessage();
        for (DBChatMessage item : messageList) {
            XingeMessage.MessageContentType type = item.getType();
            // Content types other than these four keep their attributes unchanged.
            switch (type) {
                case image:
                    updateImageDB(item);
                    break;
                case card:
                    updateCardDB(item);
                    break;
                case file:
                    updateFileDB(item);
                    break;
                case audio:
                    updateAudioDB(item);
            }

            String roomid = item.getRoomId();
            // Messages in the group-send assistant room are marked masschat whatever their content
            // type, after any attribute rewrite above.
            if ("assistant.xinge.com(GROUP_SEND)".equals(roomid)) {
                updateGroupSendMsg(item);
            }
        }
        ManagedObjectFactory.ChatMessage.clearAllSafe();
        ManagedObjectFactory.ChatMessage.insertMessage(messageList);
    }

    private static void updateGroupSendMsg(DBChatMessage item) {
        item.setMessageType(XingeMessage.MessageType.masschat);
    }

    /**
     * Removes date, expiration, file_id and isOriginal from the attribute2 JSON and keeps every
     * other key; an empty attribute2 is left as is.
     */
    private static void updateAudioDB(DBChatMessage item) {
        String attribute2 = item.getAttribute2();
        if (!Common.isNullOrEmpty(attribute2)) {
            JSONObject jsonObject = JSON.parseObject(attribute2);
            jsonObject.remove("date");
            jsonObject.remove("expiration");
            jsonObject.remove("file_id");
            jsonObject.remove("isOriginal");
            item.setAttribute2(jsonObject.toString());
        }
    }

    /**
     * Example: {"name":"a","expiration":E,"date":D} becomes
     * {"name":"a","expires":getLongFormatDate(E)}, and without an expiration it becomes
     * {"name":"a","expires":0}.
     */
    private static void updateFileDB(DBChatMessage item) {
        String attribute2 = item.getAttribute2();
        Logger.iForIm("HW_DB_updateFileDB a2 = " + attribute2);
        if (Common.isNullOrEmpty(attribute2)) {
            return;
        }

        JSONObject jsonObject = JSON.parseObject(attribute2);
        // The value is read before the removals below because it is needed to build expires.
        String expires = jsonObject.getString("expiration");

        jsonObject.remove("expiration");
        jsonObject.remove("thumbnail_cid");
        jsonObject.remove("date");
        jsonObject.remove("isOriginal");

        if (!Common.isNullOrEmpty(expires)) {
            jsonObject.put("expires", DateUtils.getLongFormatDate(expires));
        } else {
            jsonObject.put("expires", 0);
        }
        item.setAttribute2(jsonObject.toString());
    }

    /**
     * Example: {"type":"org","jid":J,"icon":I,"is_invite":"1","department":X,"phone":P} becomes
     * uid from J, isInvite "true", orgInfo X, tel P, mimeType vcard/org and url I, with the old
     * keys removed.
     */
    private static void updateCardDB(DBChatMessage item) {
        String attribute4 = item.getAttribute4();
        if (!Common.isNullOrEmpty(attribute4)) {
            JSONObject jsonObject = JSON.parseObject(attribute4);
            String type = jsonObject.getString("type");

            // Without a type, the JSON is only parsed and written back with its keys unchanged.
            if (!Common.isNullOrEmpty(type)) {
                String jid = jsonObject.getString("jid");
                String uid = ImUtils.jid2uidString(jid);
                String avatar = jsonObject.getString("icon");

                jsonObject.put("uid", uid);
                jsonObject.remove("type");
                jsonObject.remove("jid");
                jsonObject.remove("icon");

                if (type.equals("friend")) { //朋友
                    jsonObject.put("mimeType", "vcard/common");
                    // todo 不处理vcard中的city "phone", "company", "gender",
                    // todo "organization", "notes"

                } else if (type.equals("org")) { //组织
                    String isInvited = jsonObject.getString("is_invite");
                    String orgInfo = jsonObject.getString("department");
                    String tel = jsonObject.getString("phone");
                    jsonObject.remove("is_invite");
                    jsonObject.remove("department");
                    jsonObject.remove("phone");

                    if (!Common.isNullOrEmpty(isInvited)) {
                        // An is_invite other than "0" or "1" is removed without adding an isInvite
                        // key.
                        if (isInvited.equals("0")) {
                            jsonObject.put("isInvite", "false");
                        } else if (isInvited.equals("1")) {
                            jsonObject.put("isInvite", "true");
                        }
                    }

                    jsonObject.put("orgInfo", orgInfo);
                    jsonObject.put("tel", tel);
                    jsonObject.put("mimeType", "vcard/org");

                }

                // A type other than friend or org still gets uid and url, but no mimeType.
                jsonObject.put("url", avatar);

            }

            Logger.iForIm("HW_DB_updateCardDB jsonObject.toString() = " + jsonObject.toString());
            item.setAttribute4(jsonObject.toString());
        }
    }

    /**
     * Same as updateAudioDB, except that thumbnail_cid is removed and isOriginal is kept.
     */
    private static void updateImageDB(DBChatMessage item) {

        String attribute2 = item.getAttribute2();

        if (!Common.isNullOrEmpty(attribute2)) {
            JSONObject jsonObject = JSON.parseObject(attribute2);
            jsonObject.remove("date");
            jsonObject.remove("expiration");
            jsonObject.remove("file_id");
            jsonObject.remove("thumbnail_cid");
            item.setAttribute2(jsonObject.toString());
        }

    }

}
