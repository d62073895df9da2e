/*
 * Builds an embedded card from the member shown on MemberCardAddFromOrgActivity and hands it to
 * ChatDialogHelper so the user can share it into a chat.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

import com.ixlerix.connect.channel.chat.MessageElementFactory.EmbeddedCard;
import com.ixlerix.xinge.im.chatting.actions.ChatDialogHelper;

/**
 * "Share card" entry of the card popup: shares the member's card into a chat.
 */
class OnMemberCardItemClickListener1 implements View.OnClickListener {
	final MemberCardAddFromOrgActivity activity;

	OnMemberCardItemClickListener1(MemberCardAddFromOrgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		EmbeddedCard card = new EmbeddedCard();
		card.name = activity.realName;
		card.mobile = activity.mobile;
		// Without a member, the card carries only the real name and the mobile, and every other
		// card field stays unset.
		if (activity.member != null) {
			card.url = activity.member.getPicture();
			card.org_name = activity.member.getOrgname();
			card.position = activity.member.getPosition();
			card.tel = activity.member.getTelphone();
			card.email = activity.member.getEmail();
			card.custom_data = activity.member.getCustom_data();
		}
		new ChatDialogHelper().shareCard(card, activity);
	}
}
