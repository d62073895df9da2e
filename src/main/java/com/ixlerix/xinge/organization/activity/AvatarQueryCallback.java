/*
 * Receives the answer to a profile query that LoadOrgMembersTask starts for one org member with no
 * picture. It copies the profile's avatar into that member.
 */
package com.ixlerix.xinge.organization.activity;

import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.xinge.model.OrgMember;

class AvatarQueryCallback implements IXingeConnect.ProfileQueryCallback {

	final LoadOrgMembersTask task;
	final OrgMember member;

	AvatarQueryCallback(LoadOrgMembersTask task, OrgMember member) {
		this.task = task;
		this.member = member;
	}

	@Override
	public void profileQuery(ProfileBean bean) {
		member.setPicture(bean.getAvatar());
	}

}
