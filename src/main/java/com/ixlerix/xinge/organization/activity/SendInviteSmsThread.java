/*
 * Background thread that sends the SMS install invite for the number in the activity's mobileEdit,
 * within the activity's org. It reports success to the activity's handler.
 */
package com.ixlerix.xinge.organization.activity;

import android.os.Message;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.cms.OrganizationCmsService;

class SendInviteSmsThread extends Thread {

	final InviteClickListener listener;

	SendInviteSmsThread(InviteClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		super.run();

		try {

			String phoneNumber = listener.activity.mobileEdit.getText().toString();

			int orgId = listener.activity.group.getOrgId();

			// Nothing is sent when the number is empty or the org id is zero or negative. Those
			// values are only logged.
			if (!StringUtils.isNullOrEmpty(phoneNumber) && orgId > 0) {

				// The number goes out wrapped in double quotes, e.g. 12345 is sent with the quote
				// characters included.
				String response = OrganizationCmsService.getInstance()
						.inviteInstallXinge(listener.activity.context,
								"\"" + phoneNumber + "\"",
								listener.activity.group.getOrgId());

				int code = OrganizationCmsService.getInstance()
						.getJsonModel(response).getCode();

				// Only code 0 sends a message, with what 0, to the handler. Other codes and a
				// NetworkException are only logged.
				if (code == 0) {
					Logger.iForOrganization("HW_SMS OK");
					final Message msg = new Message();
					msg.what = 0;
					listener.activity.handler.sendMessage(msg);

				} else {

					Logger.e("HW_SMS ERROR!");
				}

			} else {

				Logger.e("phoneNumber = " + phoneNumber + " orgId = " + orgId);
			}

		} catch (NetworkException e) {
			e.printStackTrace();
		}
	}

}
