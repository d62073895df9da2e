/*
 * Sends a colleague business card into a chat room in two phases. doInBackground copies the
 * ChatCardInfo fields and runs the database lookups off the main thread, resolving the parent
 * group when an org id exists and the member either from the invite record or by uid.
 * onPostExecute then builds an EmbeddedCard from the found member and sends it through the room.
 * The instance fields carry the state from one phase to the other, and nothing is sent unless a
 * room was given and a member was found.
 */
package com.ixlerix.xinge.im.chatting.manager;

import com.ixlerix.xinge.im.activity.ContactType;
import android.content.Context;
import android.os.AsyncTask;

import com.cynovel.java.string.Common;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.chat.MessageElementFactory;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.xinge.common.utils.Utils;
import com.ixlerix.xinge.im.chatting.model.ChatCardInfo;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.OrgDaoManager;
import com.ixlerix.xinge.organization.db.dbmanager.GroupCursorManager;

/**
 * 获取当前名片中的组织同事信息
 * 
 */
public class GetOrgMemberInfoTask extends AsyncTask<Void, Void, Void> {
	Context mContext; // 上下文

	/**
	 * Overwritten from cardInfo at the start of doInBackground; these initial values only hold
	 * before the task runs.
	 */
	int mCardOrgId = 0;
	int mCardInviteId = 0;
	int mCardType = 0;
	int mCardGroupId = 0;
	String mCardJid = "";
	String mCardName = "";
	String mCardUrl = "";
	String mCardOrgName = "";
	private OrgGroup mCardGroup;
	/**
	 * Stays null until a lookup succeeds, and onPostExecute sends nothing while it is null.
	 */
	private OrgMember mCardMember;
	XingeChatRoom chatroom = null;
	ChatCardInfo cardInfo = null;

	/**
	 * 发送同事名片的任务 chatroom 发送消息的房间 cardInfo 发送的同事名片组成员
	 **/
	public GetOrgMemberInfoTask(Context context, XingeChatRoom room,
			ChatCardInfo info) {
		// Only stores references; cardInfo is first read on the background thread, so it must not
		// be null by then.
		super();
		mContext = context;
		chatroom = room;
		cardInfo = info;
	}

	@Override
	protected Void doInBackground(Void... params) {
		mCardOrgId = cardInfo.getmCardOrgId();
		mCardInviteId = cardInfo.getmCardInviteId();
		mCardType = cardInfo.getmCardType();
		mCardJid = cardInfo.getmCardJid();
		mCardGroupId = cardInfo.getmCardGroupId();
		// The card's real name goes to mCardName and its name to mCardOrgName, which is later sent
		// as org_name.
		mCardName = cardInfo.getmCardRealName();
		mCardOrgName = cardInfo.getmCardName();
		mCardUrl = cardInfo.getmCardUrl();
		//查询当前组
		if (mCardOrgId > 0) {
			mCardGroup = GroupCursorManager.getInstance().queryParentGroup(
					mContext, mCardOrgId,0);
		}
		//是否是邀请的，根据相应字段查询
		if (mCardInviteId > 0) {
			// The invite id takes precedence over the jid; the invited member is rebuilt field by
			// field and given the card's org id, which the department lookup in onPostExecute
			// later uses.
			OrgMember tMember = OrgDaoManager.getInstance()
					.queryInvitedMemberByInvitedId(mContext, mCardInviteId);
			if (null != tMember) {
			mCardMember = new OrgMember();
			mCardMember.setPosition(tMember.getPosition());
			mCardMember.setMobile(tMember.getMobile());
			mCardMember.setTelphone(tMember.getTelphone());
			mCardMember.setEmail(tMember.getEmail());
			mCardMember.setOpen_mobile(tMember.getOpen_mobile());
			mCardMember.setCustom_data(tMember.getCustom_data());
			int mCardInviteUid = tMember.getUid();
			Logger.iForIm("HW_INVITE_CARD uid = " + mCardInviteUid);
			// A uid of 0 still gets a jid built from 0, while a negative uid leaves the jid unset.
			if (mCardInviteUid > 0) {
				mCardMember.setJid(ImUtils.uid2jid(mCardInviteUid));
			} else if (mCardInviteUid == 0) {
				mCardMember.setJid(ImUtils.uid2jid(0));
			}
			mCardMember.setOrgid(mCardOrgId);
			}
		} else if (null != mCardJid && !Common.isNullOrEmpty(mCardJid)) {
			int mCardUid = ImUtils.jid2uidInt(mCardJid);
			if (mCardUid != 0) {
				OrgMember tMember = OrgDaoManager.getInstance().queryMemberByUid(
						mContext, mCardOrgId, mCardUid);
				if (null != tMember) {
					mCardMember = tMember;
				}
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		//当聊天室不为空，且成员信息不为空
		if (null != chatroom) {
			if (null != mCardMember) {
				// jid, real name and url come from the card info, and the type string is derived
				// from mCardType through ContactType.formId.
				MessageElementFactory.EmbeddedCard message = new MessageElementFactory.EmbeddedCard(
						mCardJid,// jid
						mCardName,// realname
						mCardUrl,// url
						ContactType.formId(mCardType).toString());
				// When the card info has no jid, the uid is taken from the member's jid set in
				// doInBackground instead.
				if(Common.isNullOrEmpty(mCardJid)){
					message.uid = ImUtils.jid2uidString(mCardMember.getJid());
				}else{
					message.uid = ImUtils.jid2uidString(mCardJid);
				}
				message.org_name = mCardOrgName;// 组织名
				message.position = mCardMember.getPosition();// 职位
				message.email = mCardMember.getEmail();// email地址
				message.sex = String.valueOf(mCardMember.getSex());// 性别
				if (!Common.isNullOrEmpty(mCardMember.getPicture())) {
					message.url = mCardMember.getPicture();// 头像
				}
				// The mobile is passed through Utils.reBuildMobile unless open_mobile is exactly
				// 1.
				boolean isOpenMobile = (mCardMember.getOpen_mobile() == 1) ? true
						: false;
				if(!isOpenMobile){
					message.mobile = Utils.reBuildMobile(mCardMember.getMobile());
				}else{
					message.mobile = mCardMember.getMobile();// 手机号码
				}
				message.tel = mCardMember.getTelphone();// 固定电话
				message.custom_data = mCardMember.getCustom_data();// 自定义字段
				Logger.iForIm("HW_CUSTOMDATA = " + message.custom_data);
				// showCardInfoFuc reads this flag back: only "false" opens the colleague card
				// screen.
				if (mCardInviteId > 0) {
					message.isInvite = "true";// 是否是外部联系人
				} else {
					message.isInvite = "false";// 是否是外部联系人
				}
				message.isRegister = cardInfo.getmRegister();// 是否是注册用户
				// The department text is looked up by the member's org id and unaltered mobile,
				// and is added only when non-empty.
				String orgInfo = OrgDaoManager.getInstance().getCardDepartment(
						mContext, mCardMember.getOrgid(),
						mCardMember.getMobile());
				if (!Common.isNullOrEmpty(orgInfo)) {
					message.orgInfo = orgInfo;// 发送同事名片时多传一个orgInfo字段
				}
				chatroom.sendCardMessage(
						ContactType.formId(mCardType).toString(), message);
			}
		}
	}
}
