/*
 * Invites the shown member into the activity's group on a background thread, started after
 * MemberCardAddClickListener shows the dialog. It calls the CMS invite, sets the activity result
 * to RESULT_OK with add_org_status, and optionally asks the server to send an install SMS.
 * Outcomes reach the activity's handler as message codes, and status 1 or 2 also closes the dialog
 * through CloseDialogRunnable.
 */
package com.ixlerix.xinge.organization.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.cms.ActionConstants;
import com.ixlerix.xinge.cms.OrganizationCmsService;

class InviteJoinGroupThread extends Thread {
    final MemberCardAddClickListener owner;

    InviteJoinGroupThread(MemberCardAddClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // Falls back to the member record's name when realName is null or empty.
            String name = StringUtils.isNullOrEmpty(owner.activity.realName) ? owner.activity.member.getName()
                            : owner.activity.realName;
            String res = ActionConstants.getInstance().inviteJoinGroup2Cms(owner.activity.context,
                            owner.activity.mobile,
                            name,
                            owner.activity.group.getId());

            // Status 0, 1 or 2 each end in message 1 below; any other value sends no status
            // message from this thread.
            int code = ActionConstants.getInstance().getRawData(res).getIntValue("status");

            Intent intent = new Intent();
            intent.putExtra("add_org_status", true);
            // The result is set whatever the status is, as soon as the invite call returns without
            // a NetworkException.
            owner.activity.setResult(Activity.RESULT_OK, intent);
            // When the checkbox is ticked, the SMS step runs before the status check, so a
            // successful SMS queues message 0 ahead of message 1.
            if (owner.activity.selectCheckBox.isChecked()) {

                int orgId = owner.activity.group.getOrgId();

                // The SMS step is skipped when the mobile is empty or orgId is 0 or negative; in
                // that case both values are logged instead.
                if (!StringUtils.isNullOrEmpty(owner.activity.mobile) && orgId > 0) {
                    // The mobile is sent wrapped in double quotes, for example 123 becomes "123".
                    String str = OrganizationCmsService.getInstance().inviteInstallXinge(
                                    owner.activity.context,
                                    "\"" + owner.activity.mobile + "\"",
                                    owner.activity.group.getOrgId());
                    OrganizationCmsService serverPageService = OrganizationCmsService.getInstance();
                    if (serverPageService.getJsonModel(str).getCode() == 0) {
                        Logger.iForOrganization("HW_SMS OK");
                        Message msg = new Message();
                        msg.what = 0;
                        owner.activity.handler.sendMessage(msg);
                    }
                    else {
                        Logger.e("HW_SMS ERROR!");
                    }
                }
                else {
                    Logger.e("phoneNumber = " + owner.activity.mobile + " orgId = " + orgId);
                }
            }
            if (code == 0) {
                Message msg = new Message();
                msg.what = 1;
                owner.activity.handler.sendMessage(msg);
            }
            else if (code == 1 || code == 2) {
                // Status 1 or 2 closes the dialog on the UI thread before message 1 is sent.
                owner.activity.runOnUiThread(new CloseDialogRunnable(this));
                Message msg = new Message();
                msg.what = 1;
                owner.activity.handler.sendMessage(msg);
            }
        }
        catch (NetworkException e) {
            Logger.e(e.toString());
            // A NetworkException from the calls above is reported as message 100.
            Message msg = new Message();
            msg.what = 100;
            owner.activity.handler.sendMessage(msg);
        }
    }
}
