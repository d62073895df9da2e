/*
 * Opens a card when a row in the org member list is tapped. For a member flagged as in the org, it
 * opens a look-mode member card when the activity has a group, or a roster ContactCard in
 * CardActivity when it has none. Any other member opens the add-from-org member card screen with
 * request code 100. The tapped index is stored in activity.currentIndex before navigating.
 */
package com.ixlerix.xinge.organization.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.cms.ActionConstants;
import com.ixlerix.xinge.cms.AppNavigator;
import com.ixlerix.xinge.im.activity.CardActivity;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.CardType;
import com.ixlerix.xinge.model.ContactCard;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.OrganizationManager;

class OrgMemberItemClickListener implements AdapterView.OnItemClickListener {

	final MemberAddFromOrgActivity activity;

	OrgMemberItemClickListener(MemberAddFromOrgActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		activity.adapter.notifyDataSetChanged();
		// Header rows shift positions, e.g. position 3 with one header gives members index 2.
		final int index = position - activity.listView.getHeaderViewsCount();
		if (index <= activity.members.size()) {
			activity.currentIndex = index;
			final OrgMember member = activity.members.get(index);
			if (member.getIsInOrg()) {
				if (activity.group != null) {
					// The member is queried again from the organization by uid. That result, not
					// the list row, is passed to the card.
					OrgMember orgMember = OrganizationManager.getInstance().queryMemberByUid(activity.context,
							activity.group.getOrgId(),
							member.getUid());
					AppNavigator.getInstance().gotoMemberCardActivity(activity.context, activity.group,
							orgMember, "look",
							ActionConstants.getInstance().getDepartment(activity.context, activity.group.getId()), true);
				} else {

					final Bundle bundle = new Bundle();
					ContactCard card = new ContactCard();
					card.setCardType(CardType.ROSTER_CARD);
					card.setState(2);
					card.setName(member.getRealName());
					card.setRealName(member.getRealName());
					if (StringUtils.isNullOrEmpty(member.getJid())) {
						// A member without a jid gets one derived from its uid by ImUtils.uid2jid.
						card.setJid(ImUtils.uid2jid(member.getUid()));
					} else {
						card.setJid(member.getJid());
					}

					card.setUid(member.getUid());
					card.setAvatar("");
					card.setSex("");
					card.setSignature("");// 设置为空

					bundle.putSerializable("key_card_info", card);

					activity.startActivityForResultBase(CardActivity.class, bundle, 1);
				}
			} else {
				AppNavigator.getInstance().gotoMemberCardAddFromOrgActivity(activity, 
						activity.group, member,
						100);
			}
		}
	}

}
