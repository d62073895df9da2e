/*
 * Turns chat message taps and screen-launch bundles into navigation data or room controllers.
 * Avatar taps and common business cards end in gotoProfileDetail, which packs a ContactCard under
 * "key_card_info" for the caller to open a profile page with. Organization cards instead start a
 * member screen right here and return null. createRoomContronl reads the chat type and room id
 * from a launch bundle and uses the send codes and isFromForward to choose between createSendRoom
 * (a new or forwarded conversation) and createShowRoom (an existing room looked up by id), then
 * attaches the group and room name; every method is static and no state is kept.
 */
package com.ixlerix.xinge.im.chatting.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cynovel.java.string.Common;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.chat.MessageElementFactory;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.chat.XingeSUC;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.xinge.common.systemfuntion.UserSharedPreferencesHelper;
import com.ixlerix.xinge.common.utils.IntentUtils;
import com.ixlerix.xinge.im.chatting.roomtype.BaseRoomControl;
import com.ixlerix.xinge.im.chatting.roomtype.Bulletin;
import com.ixlerix.xinge.im.chatting.roomtype.GroupMessageSend;
import com.ixlerix.xinge.im.chatting.roomtype.MutipleChat;
import com.ixlerix.xinge.im.chatting.roomtype.MyComputer;
import com.ixlerix.xinge.im.chatting.roomtype.SingleChat;
import com.ixlerix.xinge.im.chatting.roomtype.SystemTeam;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.manager.ActivityForwardManager;
import com.ixlerix.xinge.model.ContactCard;
import com.ixlerix.xinge.model.CardType;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.activity.MemberInfoDetailActivity;
import com.ixlerix.xinge.organization.db.dbmanager.MemberCursorManager;
import com.ixlerix.xinge.organization.db.dbmanager.UserCursorManager;

/**
 * 处理消息点击事件工具类
 */
public class ChattingRoomUtils {
	/**
	 * 点击头像跳转到个人资料页
	 * 
	 * @param msg
	 * @param context
	 */
	public static Bundle gotoProfileFuc(XingeMessage msg, Context context) {
		String name, avatarUrl, sex, signature;
		// Stays null when the message has no sender, and that null is what the caller receives.
		Bundle mCardBundle = null;
		XingeChatMember sender = msg.getSender();
		if (null != sender) {
			String jid = sender.getJid();
			int uid = ImUtils.jid2uidInt(jid);
			name = sender.getDisplayName(null);
			// Falls back to the organization member's real name from the local database only when
			// the chat display name is empty and a jid exists.
			if (Common.isNullOrEmpty(name) && !Common.isNullOrEmpty(jid)) {
				name = MemberCursorManager.getInstance().getMemberRealName(
						context, ImUtils.jid2uidString(jid));
				Logger.iForIm("name = " + name);
			}
			// Loads the logged-in user by the stored mobile number; when the sender's uid equals
			// that user's uid, the local user's own name replaces whatever name was found above.
			UserInfo contact = UserCursorManager.getInstance().queryUserByMobile(
					context, UserSharedPreferencesHelper.getMobile());
			if (uid == contact.getuID()) {
				name = contact.getName();
			}
			avatarUrl = null;
			sex = "0";//默认性别
			signature = "";//默认状态
			// Once a profile exists, all three defaults are replaced by its values
			// unconditionally.
			ProfileBean profile = sender.getUserProfile();
			if (null != profile) {
				avatarUrl = profile.getAvatar();
				sex = profile.getSex();
				signature = profile.getStatus();
			}
			// Only builds the bundle; starting the profile screen is left to the caller.
			mCardBundle = gotoProfileDetail(uid, name, avatarUrl, sex, signature);
		}
		return mCardBundle;
	}

	/**
	 * 点击名片消息，打开查看名片，目前会组织同事和用户两个类型
	 * 
	 * @param mcontext
	 * @param card
	 * @param msgid
	 */
	public static Bundle showCardInfoFuc(Context mcontext,
			MessageElementFactory.EmbeddedCard card, String msgid) {
		// A null card, an unknown mimeType, or a common card without uid returns null;
		// organization cards also return null because they launch their screen themselves.
		if (null != card) {
			if (null != card.mimeType && card.mimeType.equals("vcard/org")) {
				OrgGroup pGroup = new OrgGroup();
				// Only the exact string "false" takes the colleague path; a null or any other
				// isInvite value is handled as an invited contact.
				if (null != card.isInvite && card.isInvite.equals("false")) {
					OrgMember mCardMember = new OrgMember();
					mCardMember.setJid(ImUtils.uid2jid(card.uid));
					// A null or non-numeric uid makes Integer.valueOf throw NumberFormatException,
					// and nothing in this method catches it.
					int mCardUid = Integer.valueOf(card.uid);
					mCardMember.setUid(mCardUid);
					mCardMember.setName(card.org_name);
					mCardMember.setRealName(card.name);
					if (!Common.isNullOrEmpty(card.sex)) {
						mCardMember.setSex(Integer.valueOf(card.sex));
					}
					mCardMember.setPicture(card.url);
					if (!Common.isNullOrEmpty(card.custom_data)) {
						mCardMember.setCustom_data(card.custom_data);
					}
					mCardMember.setPosition(card.position);
					mCardMember.setMobile(card.mobile);
					if (!Common.isNullOrEmpty(card.tel)) {
						mCardMember.setTelphone(card.tel);
					}
					if (!Common.isNullOrEmpty(card.mobile)) {
						mCardMember.setMobile(card.mobile);
					}
					mCardMember.setEmail(card.email);
					// Derives the organization name from the first department entry: for example
					// "Sales/East,HR" gives "Sales/East", then cutting at the slash gives "Sales";
					// with no comma the whole string is used as is, slashes included.
					String mOrgList = card.orgInfo;
					if (!Common.isNullOrEmpty(mOrgList)) {
						String mCardOrgName;
						if (mOrgList.contains(",")) {
							int commaIndex = mOrgList.indexOf(",",0);
							mCardOrgName = mOrgList.substring(0, commaIndex);
							if (mCardOrgName.contains("/")) {
								int slashIndex = mCardOrgName.indexOf("/");
								mCardOrgName = mCardOrgName.substring(0, slashIndex);
							}
						}else{
							mCardOrgName = mOrgList;
						}
						// The member card screen opens only when a name was derived, so an empty
						// orgInfo, or one starting with a comma or slash before the first comma,
						// opens nothing.
						if (!Common.isNullOrEmpty(mCardOrgName)) {
							ActivityForwardManager
									.getInstance().gotoMemberCardActivity(mcontext, pGroup, mCardMember,
											"look", mOrgList, mCardOrgName, msgid);
						}
					}
				} else {
					// Invited contacts open MemberInfoDetailActivity with is_invited set, and the
					// uid is parsed only when present, unlike the colleague path.
					OrgMember mCardMember = new OrgMember();
					if (null != card.uid) {
						mCardMember.setUid(Integer.valueOf(card.uid));
					}
					mCardMember.setRealName(card.name);
					mCardMember.setName(card.org_name);
					if (!Common.isNullOrEmpty(card.mobile)) {
						mCardMember.setMobile(card.mobile);
					}
					mCardMember.setEmail(card.email);
					if (!Common.isNullOrEmpty(card.custom_data)) {
						mCardMember.setCustom_data(card.custom_data);
					}
					mCardMember.setPosition(card.position);
					if (!Common.isNullOrEmpty(card.tel)) {
						mCardMember.setTelphone(card.tel);
					}
					Intent intent = new Intent(mcontext,
							MemberInfoDetailActivity.class);
					Bundle extra = new Bundle();
					extra.putBoolean("key_from_im", true);
					extra.putSerializable("group", pGroup);
					extra.putSerializable("member", mCardMember);
					extra.putBoolean("is_invited", true);
					extra.putString("signature", "");
					extra.putString("message_id", msgid);
					// orgInfo is passed raw under both department keys, without the comma and
					// slash trimming done for colleagues.
					if(!Common.isNullOrEmpty(card.orgInfo)){
						extra.putString("department_list", card.orgInfo);
						extra.putString("card_department_ORGNAME", card.orgInfo);
					}
					extra.putString("manager", "look");
					intent.putExtras(extra);
					IntentUtils.startPreviewActivity(mcontext, intent);
				}
			} else if (null != card.mimeType
					&& card.mimeType.equals("vcard/common")) {
				if (null != card.uid) {
					int uid = Integer.valueOf(card.uid);
					String name = card.name;
					String url = card.url;
					return gotoProfileDetail(uid, name, url, card.sex, card.signature);
				}
			}
		}
		return null;
	}

	/**
	 * 构建个人资料详情页所需的参数
	 * 
	 * @param uid
	 * @param name
	 * @param url
	 * @param sex
	 * @param signature
	 */
	public static Bundle gotoProfileDetail(int uid, String name, String url,String sex, String signature) {
		// Produces a roster-type ContactCard with an empty nickname, the given name as real name
		// and a jid derived from the uid; nothing is launched here.
		Bundle extras = new Bundle();
		ContactCard cardInfo = new ContactCard();
		cardInfo.setCardType(CardType.ROSTER_CARD);
		cardInfo.setName("");
		cardInfo.setRealName(name);
		cardInfo.setJid(ImUtils.uid2jid(uid));
		cardInfo.setUid(uid);
		cardInfo.setAvatar(url);
		cardInfo.setSex(sex);
		cardInfo.setSignature(signature);
		extras.putSerializable("key_card_info", cardInfo);
		return extras;
	}

	/**
	 * Picks the controller class from the stored room's type; any type not listed, one-to-one
	 * included, becomes SingleChat, and show mode is set whichever branch ran. A null room makes
	 * room.getData() throw, which createRoomContronl catches and turns into a null result.
	 */
	private static BaseRoomControl createShowRoom(XingeChatRoom room,
			Context context) {
		XingeChatType type = room.getData().getType();
		BaseRoomControl chatItem;
		if (type.equals(XingeChatType.GROUP)) {
			chatItem = new MutipleChat(room, context);
		} else if (type.equals(XingeChatType.SYSTEM_TEAM)) {
			chatItem = new SystemTeam(room, context);
		} else if (type.equals(XingeChatType.MY_COMPUTER)) {
			chatItem = new MyComputer(room, context);
		} else if (type.equals(XingeChatType.BULLETIN)) {
			chatItem = new Bulletin(room, context);
		} else if (type.equals(XingeChatType.GROUP_SEND)) {
			chatItem = new GroupMessageSend(room, context);
		} else {//ONE_TO_ONE单聊跳转
			chatItem = new SingleChat(room, context);
		}
		chatItem.setModeShow();
		return chatItem;
	}

	/**
	 * Builds a controller without an existing room object and switches it to send mode.
	 * Single-chat and my-computer rooms are created from the bundle's jid and name, while
	 * multi-person rooms are fetched by "chatRoomId".
	 */
	private static BaseRoomControl createSendRoom(Bundle bundle,
			Context context) {
		int type = bundle.getInt("chat_type");
		BaseRoomControl chatItem;
		String name, jid;
		jid = bundle.getString("jid");
		name = bundle.getString("name");
		// getInt returns 0 when "chat_type" is absent, so a bundle without a type lands in the
		// single-chat branch of this method.
		if (type == 10) {// 群发消息
			chatItem = new GroupMessageSend(context);
		} else if (type == 0) {// 单聊
			chatItem = new SingleChat(context);
			chatItem.creatSingleRoomByJidAndName(jid, name);
		} else if (type == 14) {// 我的电脑
			chatItem = new MyComputer(context);
			chatItem.creatSingleRoomByJidAndName(jid, name);
		} else if (type == 1) {// 多人
			chatItem = new MutipleChat(context);
			chatItem.getMutipleChatRoom(bundle.getString("chatRoomId"));
		} else if (isFromForward(type)) {// 转发消息
			if (null != jid) {
				chatItem = new SingleChat(context);
				chatItem.creatSingleRoomByJidAndName(jid, name);
			} else {
				chatItem = new MutipleChat(context);
				chatItem.getMutipleChatRoom(bundle.getString("chatRoomId"));
			}
		} else {//非聊天界面，非转发界面
			chatItem = new Bulletin(context);
		}
		chatItem.setSendMode();
		return chatItem;
	}

	/**
	 * 创建聊天界面，判断进入模式
	 * 
	 * @param mBundle
	 * @param context
	 * @return
	 */
	public static BaseRoomControl createRoomContronl(Bundle mBundle,
			Context context) {
		BaseRoomControl mRoomControl;
		try {
			// The dedicated room-id key wins, and "chatRoomId" is the fallback when it is null or
			// empty.
			String mRoomId = mBundle
					.getString("CHATROOMACTIVITYchatroomidKey");
			// The -1 default keeps a missing chat type out of both the send set and the forward
			// set, so such a bundle shows an existing room by id.
			int mChatType = mBundle.getInt("chat_type", -1);
			if (Common.isNullOrEmpty(mRoomId)) {
				mRoomId = mBundle.getString("chatRoomId");
			}
			boolean isSend = false;
			if (mChatType == 10
					|| mChatType == 4
					|| mChatType == 14
					|| mChatType == 0) {
				isSend = true;
			}
			// For example, chat_type 14 takes the send path and becomes MyComputer built from jid
			// and name, while a code in neither set fetches the room by id and shows it.
			if (isSend || isFromForward(mChatType)) {
				mRoomControl = createSendRoom(mBundle, context);
			} else {
				XingeChatRoom mRoom = XingeSUC.getInstance().getChatRoom(
						mRoomId);
				mRoomControl = createShowRoom(mRoom, context);
			}
			// The group comes from "group" or, failing that, "key_group_data"; it may still be
			// null and is set either way.
			OrgGroup mGroup = (OrgGroup) mBundle.getSerializable("group");
			if(null == mGroup){
				mGroup = (OrgGroup) mBundle.getSerializable("key_group_data");
			}
			mRoomControl.setmGroup(mGroup);
			mRoomControl.setmRoomName(mBundle.getString("name"));
		} catch (Exception e) {
			mRoomControl = null;
		}
		return mRoomControl;
	}

	/**
	 * 判断是否来自转发
	 * 
	 * @param mChatType
	 * @return
	 */
	private static boolean isFromForward(int mChatType) {
		// Seven codes mark a forward; createRoomContronl sends them down the send path, where
		// createSendRoom chooses single or multi-person by the presence of a jid.
		return mChatType == 3
				|| mChatType == 7
				|| mChatType == 9
				|| mChatType == 12
				|| mChatType == 8
				|| mChatType == 5
				|| mChatType == 13;
	}

}
