/*
 * Sends an invitation to join a group for the contact shown on a contact card, on a worker thread,
 * then records the outcome in the local database. The server's status picks the path. Status 0
 * reuses or inserts an organization member and links it to the group. Status 1 or 2 stores an
 * invited-member record. When the checkbox is ticked, the server is also asked to send an install
 * invite by SMS, and results reach the activity's handler as messages: 0 for SMS sent, 1 for a
 * member stored, 100 for a network error.
 */
package com.ixlerix.xinge.organization.activity;

import android.os.Message;

import com.google.common.base.Strings;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.xinge.cms.ActionConstants;
import com.ixlerix.xinge.cms.OrganizationCmsService;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.model.GroupMember;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.OrganizationManager;
import com.ixlerix.xinge.organization.db.dao.GroupMemberDao;
import com.ixlerix.xinge.organization.db.dao.UserDao;

class InviteMemberThread extends Thread {

	/**
	 * Holds the contact-card click listener; its activity field supplies the context, contact,
	 * group, checkbox and handler used throughout.
	 */
	final ContactCardClickListener activity;

	InviteMemberThread(ContactCardClickListener activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			String result = ActionConstants.getInstance().inviteJoinGroup2Cms(
					activity.activity.context,
					activity.activity.nativeContact.getPhone(),
					activity.activity.nativeContact.getName(),
					activity.activity.group.getId());
			// Only the status field of the reply is read; any status other than 0, 1 or 2 stores
			// nothing and sends no status message.
			int status = ActionConstants.getInstance().getRawData(
					result).getIntValue("status");
			// 发送短信通知
			if(activity.activity.checkBox.isChecked()) {
				String mobile = activity.activity.nativeContact.getPhone();
				int orgId = activity.activity.group.getOrgId();
				// The SMS request is skipped, with an error log, when the phone number is null or
				// empty or the organization id is not positive; the number is sent wrapped in
				// double quotes.
				if(!Strings.isNullOrEmpty(mobile) && orgId > 0) {
					String inviteResult = OrganizationCmsService.getInstance().inviteInstallXinge(
							activity.activity.context, "" + "\"" + activity.activity.nativeContact.getPhone() + "\"", activity.activity.group.getOrgId());
					// A reply code of 0 counts as success and sends message 0; any other code is
					// only logged.
					if (OrganizationCmsService.getInstance().getJsonModel(
							inviteResult).getCode() == 0) {
						Logger.iForOrganization("HW_SMS OK");
						Message msg = new Message();
						msg.what = 0;
						activity.activity.handler.sendMessage(msg);
					} else {
						Logger.e("HW_SMS ERROR!");
					}
				} else {
					Logger.e("phoneNumber = " + mobile + " orgId = " + orgId);
				}
			}
			if (status == 0) {
				// 生成对应的OrgMember插入数据库
				OrgMember member = new OrgMember();
				// The contact's uid must be a numeric string, because Integer.valueOf throws
				// NumberFormatException otherwise and only NetworkException is caught below.
				member.setUid(Integer
						.valueOf(activity.activity.nativeContact.getUid()));
				member.setOrgid(activity.activity.group.getOrgId());
				member.setMobile(activity.activity.nativeContact.getPhone());
				member.setName(activity.activity.nativeContact.getName());
				member.setPyName(PinyinUtil.cn2Spell(activity.activity.nativeContact
						.getName()));
				int mid;
				// An existing member with the same organization and uid is reused, so no duplicate
				// member row is added; otherwise the id returned by insertMember becomes the
				// member id.
				OrgMember dbMember = OrganizationManager.getInstance()
						.queryMemberByUid(activity.activity.context,
								member.getOrgid(), member.getUid());
				if (null != dbMember) {
					mid = dbMember.getMid();
				} else {
					mid = (int) OrganizationManager.getInstance()
							.insertMember(activity.activity.context, member);
				}

				// 生成对应的GroupMember插入数据库
				GroupMember groupMember = new GroupMember();
				groupMember.setOrgid(activity.activity.group.getOrgId());
				groupMember.setGroupid(activity.activity.group.getId());
				groupMember.setMemberid(mid);
				long r = GroupMemberDao.getInstance().insertGroupMember(
						activity.activity.context,
						groupMember.getContentValues());
				// A result of -1 sends no message; any other value sends message 1.
				if (r != -1) {
					Message msg = new Message();
					msg.what = 1;
					activity.activity.handler.sendMessage(msg);
				}
			} else if (status == 1 || status == 2) {
				// For status 1 or 2 the inviter is the local user, looked up by the mobile number
				// stored in UserPreferences.
				OrgMember member = new OrgMember();
				member.setFromUid(UserDao.getInstance().queryUserByMobile(
						activity.activity.getApplicationContext(),
						UserPreferences.getMobile()).getuID());
				member.setGroupid(activity.activity.group.getId());

				// 最大id加一
				int inviteId = OrganizationManager.getInstance()
						.queryMaxInvitedId(activity.activity.context,
								activity.activity.group.getOrgId());
				// Invite ids are the organization's current maximum plus one; for example, a
				// maximum of 7 gives 8.
				member.setInviteId(inviteId + 1);
				member.setMobile(activity.activity.nativeContact.getPhone());
				member.setName(activity.activity.nativeContact.getName());
				// A null name leaves the pinyin name unset, and a conversion failure falls back to
				// "##".
				if (null != activity.activity.nativeContact.getName()) {
					try {
						member.setPyName(PinyinUtil
								.cn2Spell(activity.activity.nativeContact.getName()));
					} catch (Exception e) {
						member.setPyName("##");
					}
				}
				member.setOrgid(activity.activity.group.getOrgId());
				// Status 1 uses the maximum invite id queried again here, which matches the value
				// read above because nothing is inserted in between; status 2 uses uid 0.
				if (status == 1) {
					int uid = OrganizationManager.getInstance()
							.queryMaxInvitedId(activity.activity.context,
									activity.activity.group.getOrgId());
					member.setUid(uid);
				} else if (status == 2) {
					member.setUid(0);
				}
				member.setOpen_mobile(1);
				OrganizationManager.getInstance().insertMember(activity.activity.context, member);
				// The dialog is closed through runOnUiThread because this code runs on the worker
				// thread; message 1 then follows, as in the status 0 path.
				activity.activity.runOnUiThread(new InviteMemberDialogRunnable(
						this));
				Message msg = new Message();
				msg.what = 1;
				activity.activity.handler.sendMessage(msg);
			}

		} catch (NetworkException e) {
			// A network failure is logged and then reported to the handler as message 100.
			Logger.e(e.toString());
			Message msg = new Message();
			msg.what = 100;
			activity.activity.handler.sendMessage(msg);
		}
	}

}
