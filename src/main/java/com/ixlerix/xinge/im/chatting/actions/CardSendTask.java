/*
 * Builds a contact-card message and sends it into a chat room in two phases. doInBackground copies
 * the ChatCardInfo fields into instance fields and loads the organization member the card
 * describes. That member is either an invited member found by invite id or an existing member
 * found by the uid taken from the jid. onPostExecute then runs on the main thread, fills an
 * EmbeddedCard from those fields and the member, and hands it to chatRoom.sendCardMessage. The
 * phases share state only through the fields, so nothing is sent when no member was loaded.
 */
package com.ixlerix.xinge.im.chatting.actions;

import android.content.Context;
import android.os.AsyncTask;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.chat.MessageElementFactory;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.im.activity.ContactType;
import com.ixlerix.xinge.im.chatting.model.ChatCardInfo;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.OrganizationManager;
import com.ixlerix.xinge.organization.db.dao.GroupDao;

public class CardSendTask extends AsyncTask<Void, Void, Void> {
    int orgId = 0;
    int inviteId = 0;
    int cardType = 0;
    int groupId = 0;
    String jid = "";
    String realName = "";
    String url = "";
    String cardName = "";
    XingeChatRoom chatRoom = null;
    Context context;
    private OrgGroup rootGroup;
    private OrgMember member;
    ChatCardInfo cardInfo = null;


    public CardSendTask(Context context, XingeChatRoom chatRoom, ChatCardInfo cardInfo) {
        this.context = context;
        this.chatRoom = chatRoom;
        this.cardInfo = cardInfo;
    }


    @Override
    protected Void doInBackground(Void... params) {
        // The card values are copied into fields here, off the main thread, because onPostExecute
        // reads jid, realName, url, cardType, cardName and inviteId from these fields rather than
        // from cardInfo.
        orgId = cardInfo.getmCardOrgId();
        inviteId = cardInfo.getmCardInviteId();
        cardType = cardInfo.getmCardType();
        jid = cardInfo.getmCardJid();
        groupId = cardInfo.getmCardGroupId();
        realName = cardInfo.getmCardRealName();
        cardName = cardInfo.getmCardName();
        url = cardInfo.getmCardUrl();

        if (orgId > 0) {
            rootGroup = GroupDao.getInstance().queryRootGroupIdByOrgId(context, orgId);
        }

        // A positive invite id takes the invited-member path. The jid from the card is not used
        // for the lookup in this case.
        if (inviteId > 0) {
            OrgMember memberDb = OrganizationManager.getInstance().queryInvitedMemberByInvitedId(context, inviteId);
            // Returning with member still null makes onPostExecute skip sending entirely.
            if (memberDb == null) {
                return null;
            }
            // A fresh OrgMember receives only the contact fields listed below, so sex and picture
            // stay at their OrgMember defaults for invited cards.
            member = new OrgMember();
            member.setPosition(memberDb.getPosition());
            member.setMobile(memberDb.getMobile());
            member.setTelphone(memberDb.getTelphone());
            member.setEmail(memberDb.getEmail());
            member.setOpen_mobile(memberDb.getOpen_mobile());
            member.setCustom_data(memberDb.getCustom_data());
            int uid = memberDb.getUid();
            Logger.iForIm("HW_INVITE_CARD uid = " + uid);
            // A positive uid and a uid of 0 both get a jid through ImUtils.uid2jid. A negative uid
            // leaves the jid unset.
            if (uid > 0) {
                member.setJid(ImUtils.uid2jid(uid));
            } else if (uid == 0) {
                member.setJid(ImUtils.uid2jid(0));
            }
            // The organization id comes from the card and not from the database row, because
            // onPostExecute passes member.getOrgid() to the department lookup.
            member.setOrgid(orgId);

        } else {
            // Without an invite id, a member is loaded only when the jid is non-empty and maps to
            // a non-zero uid. Here the database object itself becomes member, including its
            // picture, sex and orgid.
            if (jid != null && !StringUtils.isNullOrEmpty(jid)) {
                int uid = ImUtils.jid2uidInt(jid);
                if (uid != 0) {
                    OrgMember memberDb = OrganizationManager.getInstance().queryMemberByUid(context, orgId, uid);
                    if (memberDb != null) {
                        member = memberDb;
                    }

                }
            }

        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Both a target room and a resolved member are required. If either is missing, the task
        // ends silently.
        if (chatRoom != null && member != null) {
            String mobile;
            MessageElementFactory.EmbeddedCard card = new MessageElementFactory.EmbeddedCard(jid, realName, url,
                    ContactType.formId(cardType).toString());
            // An invited card may carry an empty jid. In that case the uid is derived from the
            // member's jid, which was set from the database uid.
            if (StringUtils.isNullOrEmpty(jid)) {
                card.uid = ImUtils.jid2uidString(member.getJid());
            } else {
                card.uid = ImUtils.jid2uidString(jid);
            }
            card.org_name = cardName;
            card.position = member.getPosition();
            card.email = member.getEmail();
            card.sex = String.valueOf(member.getSex());
            // The member's picture replaces the card's url only when it is non-empty. Otherwise
            // the url from ChatCardInfo stays.
            if (!StringUtils.isNullOrEmpty(member.getPicture())) {
                card.url = member.getPicture();
            }
            // Only open_mobile == 1 sends the stored mobile unchanged. Every other value, such as
            // 0, routes it through CommonUtils.reBuildMobile.
            boolean isOpen_mobile = (member.getOpen_mobile() == 1 ? true : false);
            if (!isOpen_mobile) {
                mobile = CommonUtils.reBuildMobile(member.getMobile());
            } else {
                mobile = member.getMobile();
            }
            card.mobile = mobile;
            card.tel = member.getTelphone();
            card.custom_data = member.getCustom_data();
            Logger.iForIm("HW_CUSTOMDATA = " + card.custom_data);
            // isInvite is sent as the string "true" or "false". ChatCardUtils.showCardInfoFuc
            // treats only the exact string "false" as not invited.
            if (inviteId > 0) {
                card.isInvite = "true";
            } else {
                card.isInvite = "false";
            }
            card.isRegister = cardInfo.getmRegister();

            // The department text is looked up by organization id and the unmodified stored
            // mobile, not by the possibly rebuilt one, and is attached only when non-empty.
            String department = OrganizationManager.getInstance().getCardDepartment(context, member.getOrgid(), member.getMobile());
            if (!StringUtils.isNullOrEmpty(department)) {
                card.orgInfo = department;
            }
            // The same ContactType string goes into the card's mime field and into the send call.
            chatRoom.sendCardMessage(ContactType.formId(cardType).toString(), card);
        }

    }


}
