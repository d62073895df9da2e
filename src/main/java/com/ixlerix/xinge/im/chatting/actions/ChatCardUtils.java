/*
 * Static helpers for chat screens. They pick a BaseChatRoom controller, either from Intent extras
 * or from an existing XingeChatRoom, and they turn message senders or received card messages into
 * profile Bundles or member-card screens. createRoomContronl chooses between the two private
 * factories. A fixed set of chat types is built from the bundle in send mode, and every other type
 * is looked up through XingeSUC and built from the room in show mode. After that, the group and
 * room name from the extras are applied. Roster-style results end in gotoProfileDetail, which only
 * returns a Bundle, while organization cards start an activity directly and return null.
 */
package com.ixlerix.xinge.im.chatting.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.chat.MessageElementFactory;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.chat.XingeSUC;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.xinge.cms.AppNavigator;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.im.chatting.control.BaseChatRoom;
import com.ixlerix.xinge.im.chatting.control.BulletinChatRoom;
import com.ixlerix.xinge.im.chatting.control.ComputerChatRoom;
import com.ixlerix.xinge.im.chatting.control.GroupChatRoom;
import com.ixlerix.xinge.im.chatting.control.PlaceholderChatRoom;
import com.ixlerix.xinge.im.chatting.control.SendGroupChatRoom;
import com.ixlerix.xinge.im.chatting.control.SingleChatRoom;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.CardType;
import com.ixlerix.xinge.model.ContactCard;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.activity.MemberInfoDetailActivity;
import com.ixlerix.xinge.organization.db.dao.MemberDao;
import com.ixlerix.xinge.organization.db.dao.UserDao;

public class ChatCardUtils {

    /**
     * 根据聊天类型初始化 聊天数据的控制类
     */
    private static BaseChatRoom createChatControlByBundle(Bundle extra, Context context) {
        BaseChatRoom controler;
        // This path is reached only for the types accepted in createRoomContronl, so chat_type is
        // present here. Type 4 matches none of the explicit branches and falls to the final else,
        // giving a BulletinChatRoom.
        int chatType = extra.getInt("chat_type");
        String jid = extra.getString("jid");
        String name = extra.getString("name");

        if (chatType == 10) {

            controler = new SendGroupChatRoom(context);
        } else if (chatType == 0) {
            controler = new SingleChatRoom(context);
            controler.creatSingleRoomByJidAndName(jid, name);

        } else if (chatType == 14) {

            controler = new ComputerChatRoom(context);
            controler.creatSingleRoomByJidAndName(jid, name);

        } else if (chatType == 1) {
            controler = new GroupChatRoom(context);
            controler.getMutipleChatRoom(extra.getString("chatRoomId"));
        } else if (isSpecialChatType(chatType)) {
            // For the special types, a jid selects a single chat built from jid and name. Without
            // one, the group room is looked up by chatRoomId.
            if (jid != null) {

                controler = new SingleChatRoom(context);
                controler.creatSingleRoomByJidAndName(jid, name);
            } else {
                controler = new GroupChatRoom(context);
                controler.getMutipleChatRoom(extra.getString("chatRoomId"));
            }

        } else {

            controler = new BulletinChatRoom(context);
        }
        // Every bundle-built controller is put in send mode, unlike the room-built ones below.
        controler.setSendMode();
        return controler;
    }

    /**
     * Maps the room's stored type to a controller class. Any type not listed, including single
     * chats, gets a SingleChatRoom, and every result is set to show mode.
     */
    private static BaseChatRoom createChatControlByRoom(XingeChatRoom chatRoom, Context context) {
        BaseChatRoom controler;

        // chatRoom must be non-null here. If the lookup in createRoomContronl found no room, this
        // line throws and the caller's catch turns the result into null.
        XingeChatType chatType = chatRoom.getData().getType();

        if (chatType.equals(XingeChatType.GROUP)) {
            controler = new GroupChatRoom(chatRoom, context);
        } else if (chatType.equals(XingeChatType.SYSTEM_TEAM)) {
            controler = new PlaceholderChatRoom(chatRoom, context);
        } else if (chatType.equals(XingeChatType.MY_COMPUTER)) {
            controler = new ComputerChatRoom(chatRoom, context);
        } else if (chatType.equals(XingeChatType.BULLETIN)) {
            controler = new BulletinChatRoom(chatRoom, context);
        } else if (chatType.equals(XingeChatType.GROUP_SEND)) {
            controler = new SendGroupChatRoom(chatRoom, context);
        } else
            controler = new SingleChatRoom(chatRoom, context);
        controler.setModeShow();
        return controler;
    }

    /**
     * Seven chat type values share the jid-based single-or-group handling. createRoomContronl also
     * uses this set to send them to the bundle factory.
     */
    private static boolean isSpecialChatType(int chatType) {
        return chatType == 3 || chatType == 7 || chatType == 9 ||
                chatType == 12 || chatType == 8 || chatType == 5 ||
                chatType == 13;
    }

    /**
     * Returns null instead of throwing when any step fails, so callers must check for null.
     */
    public static BaseChatRoom createRoomContronl(Bundle extra, Context context) {

        BaseChatRoom controler;
        try {
            // The room id is read from the activity key first and falls back to chatRoomId when
            // that key is null or empty.
            String jid = extra.getString("CHATROOMACTIVITYchatroomidKey");
            XingeChatRoom chatRoom = null;
            // The default -1 matters: a bundle without chat_type is neither in the existence set
            // nor special, so it goes to the room lookup.
            int chatType = extra.getInt("chat_type", -1);

            if (StringUtils.isNullOrEmpty(jid)) {
                jid = extra.getString("chatRoomId");
            }
            // For example, chat_type 0 builds a SingleChatRoom from the bundle, while chat_type 1
            // fetches the room by jid and uses createChatControlByRoom.
            boolean isChatRoomExistence = chatType == 10 || chatType == 4 ||
                    chatType == 14 || chatType == 0;

            if (!isChatRoomExistence && !isSpecialChatType(chatType)) {
                chatRoom = XingeSUC.getInstance().getChatRoom(jid);
                controler = createChatControlByRoom(chatRoom, context);
            } else {
                controler = createChatControlByBundle(extra, context);
            }

            // The group is taken from "group" or else from "key_group_data". It can remain null
            // and is passed on unchanged.
            OrgGroup orgGroup = (OrgGroup) extra.getSerializable("group");
            if (orgGroup == null) {
                orgGroup = (OrgGroup) extra.getSerializable("key_group_data");
            }
            controler.setmGroup(orgGroup);
            controler.setmRoomName(extra.getString("name"));

        } catch (Exception e) {
            controler = null;
        }

        return controler;

    }


    /**
     * Only builds and returns the Bundle. The card is a ROSTER_CARD with an empty name and a jid
     * derived from the uid, stored under "key_card_info", and the caller opens the screen.
     */
    public static Bundle gotoProfileDetail(int uid, String name, String url, String sex, String status) {
        Bundle bundle = new Bundle();
        ContactCard card = new ContactCard();

        card.setCardType(CardType.ROSTER_CARD);
        card.setName("");
        card.setRealName(name);
        String jid = ImUtils.uid2jid(uid);
        card.setJid(jid);
        card.setUid(uid);
        card.setAvatar(url);
        card.setSex(sex);
        card.setSignature(status);

        bundle.putSerializable("key_card_info", card);

        return bundle;
    }

    /**
     * Returns null when the message has no sender. Otherwise the result always comes from
     * gotoProfileDetail.
     */
    public static Bundle gotoProfileFuc(XingeMessage message, Context context) {
        Bundle bundle = null;
        XingeChatMember sender = message.getSender();
        if (sender != null) {
            String jid = sender.getJid();
            int uid = ImUtils.jid2uidInt(jid);
            // An empty display name is replaced by the real name stored for that uid, provided the
            // jid is non-empty.
            String name = sender.getDisplayName(null);
            if (StringUtils.isNullOrEmpty(name) && !StringUtils.isNullOrEmpty(jid)) {
                name = MemberDao.getInstance().getMemberRealName(context, ImUtils.jid2uidString(jid));
                Logger.iForIm("name = " + name);
            }

            // The current user is found by the saved mobile. When the sender's uid equals that
            // user's uid, the user's own stored name wins over the sender's display name.
            UserInfo userinfo = UserDao.getInstance().queryUserByMobile(context, UserPreferences.getMobile());

            if (uid == userinfo.getuID()) {
                name = userinfo.getName();
            }

            String url = null;
            // Without a sender profile, the bundle gets a null avatar, sex "0" and an empty
            // signature.
            String sex = "0";
            String status = "";
            ProfileBean profile = sender.getUserProfile();
            if (profile != null) {
                url = profile.getAvatar();
                sex = profile.getSex();
                status = profile.getStatus();

            }

            bundle = gotoProfileDetail(uid, name, url, sex, status);


        }
        return bundle;
    }

    /**
     * Handles two card mime types. vcard/common returns a profile Bundle, and vcard/org starts a
     * screen itself and returns null, as do a null card and any other type.
     */
    public static Bundle showCardInfoFuc(Context context, MessageElementFactory.EmbeddedCard card, String messageId) {
        if (card != null) {
            if (card.mimeType != null && card.mimeType.equals("vcard/org")) {
                OrgGroup orgGroup = new OrgGroup();
                boolean isInvite = false;
                // Only the exact string "false" counts as not invited. A null or any other value
                // takes the invited branch.
                if (card.isInvite != null && card.isInvite.equals("false")) {
                    isInvite = false;
                } else
                    isInvite = true;
                if (!isInvite) {
                    OrgMember member = new OrgMember();
                    member.setJid(ImUtils.uid2jid(card.uid));
                    member.setUid(Integer.valueOf(card.uid));
                    member.setName(card.org_name);
                    member.setRealName(card.name);
                    if (!StringUtils.isNullOrEmpty(card.sex)) {
                        member.setSex(Integer.valueOf(card.sex));
                    }
                    member.setPicture(card.url);
                    if (!StringUtils.isNullOrEmpty(card.custom_data)) {
                        member.setCustom_data(card.custom_data);
                    }
                    member.setPosition(card.position);
                    member.setMobile(card.mobile);
                    if (!StringUtils.isNullOrEmpty(card.tel)) {

                        member.setTelphone(card.tel);
                    }
                    if (!StringUtils.isNullOrEmpty(card.mobile)) {

                        member.setMobile(card.mobile);
                    }

                    member.setEmail(card.email);

                    // orgInfo holds departments separated by commas. With a comma, the part before
                    // the first comma is kept, then cut before its first slash: "Sales/East,HQ"
                    // gives "Sales". Without a comma, the whole string is used, so "Sales/East"
                    // stays whole.
                    String departString = card.orgInfo;
                    if (!StringUtils.isNullOrEmpty(departString)) {
                        String oneDepart = departString;
                        if (departString.contains(",")) {
                            int position = departString.indexOf(",", 0);
                            oneDepart = departString.substring(0, position);
                            if (oneDepart.contains("/")) {
                                oneDepart = oneDepart.substring(0, oneDepart.indexOf("/"));
                            }
                        }
                        // The member card screen opens only when a non-empty department was found.
                        // A card without orgInfo opens nothing.
                        if (!StringUtils.isNullOrEmpty(oneDepart))
                            AppNavigator.getInstance().gotoMemberCardActivity(context, orgGroup, member, "look", departString, oneDepart, messageId);
                    }
                } else {
                    // Invited cards get a member without jid, sex or picture. A missing uid leaves
                    // the OrgMember default.
                    OrgMember orgMember = new OrgMember();
                    if (card.uid != null) {
                        orgMember.setUid(Integer.valueOf(card.uid));
                    }
                    orgMember.setRealName(card.name);
                    orgMember.setName(card.org_name);
                    if (!StringUtils.isNullOrEmpty(card.mobile)) {
                        orgMember.setMobile(card.mobile);
                    }
                    orgMember.setEmail(card.email);
                    if (!StringUtils.isNullOrEmpty(card.custom_data)) {
                        orgMember.setCustom_data(card.custom_data);
                    }
                    orgMember.setPosition(card.position);
                    if (!StringUtils.isNullOrEmpty(card.tel)) {
                        orgMember.setTelphone(card.tel);
                    }

                    // The detail screen is marked as opened from chat and as invited, with an
                    // empty signature, the message id and view-only "look" mode.
                    Intent intent = new Intent(context, MemberInfoDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("key_from_im", true);
                    bundle.putSerializable("group", orgGroup);
                    bundle.putSerializable("member", orgMember);
                    bundle.putBoolean("is_invited", true);
                    bundle.putString("signature", "");
                    bundle.putString("message_id",messageId);
                    // The raw department string is stored under both department keys, unparsed.
                    if (!StringUtils.isNullOrEmpty(card.orgInfo)) {
                        bundle.putString("department_list", card.orgInfo);
                        bundle.putString("card_department_ORGNAME", card.orgInfo);
                    }
                    bundle.putString("manager", "look");
                    intent.putExtras(bundle);

                    PreviewLauncher.startPreviewActivity(context, intent);
                }
            } else if (card.mimeType != null && card.mimeType.equals("vcard/common")) {
                // A common card without a uid yields null, so nothing is shown.
                if (card.uid != null) {
                    return gotoProfileDetail(Integer.valueOf(card.uid), card.name, card.url, card.sex, card.signature);
                }
            }
        }
        return null;
    }

}
