/*
 * Dispatches clicks on MemberCardAddFromOrgActivity by view id. The action button does one of four
 * things: it invites the member into the activity's group on InviteJoinGroupThread, opens a chat
 * with an existing friend, sends a roster presence, or opens the add-friend popup with
 * DismissDialogListener2 and AddRosterClickListener as its buttons. The other ids place a call,
 * show a multi-line popup, compose an email, open the department list, or finish the activity.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.MainActivity;
import com.ixlerix.xinge.cms.AppNavigator;
import com.ixlerix.xinge.common.dialog.DialogFactory;
import com.ixlerix.xinge.common.dialog.MultiLineDialogs;
import com.ixlerix.xinge.common.widget.ToastHelper;

class MemberCardAddClickListener implements View.OnClickListener {
    final MemberCardAddFromOrgActivity activity;

    MemberCardAddClickListener(MemberCardAddFromOrgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.action_button:
            // A non-null group means invite mode. The dialog is shown first, and
            // InviteJoinGroupThread later reports back through the activity's handler.
            if (activity.group != null) {
                activity.showDialog();
                new InviteJoinGroupThread(this).start();
            }
            else {
                // An existing friend goes straight to chat. The jid is the uid, "@" and the stored
                // carrier setting, for example uid 42 with carrier c gives "42@c".
                if (ImDbFacade.isMyFriendByUid(String.valueOf(activity.uid))) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("chat_type", 0);
                    bundle.putString("jid", activity.uid
                                    + "@"
                                    + DBSetting.get("com.ixlerix.user.current.carrier"));
                    Intent intentChart = new Intent(activity, MainActivity.class);
                    intentChart.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    intentChart.putExtra("which_activity", 0);
                    intentChart.putExtra("is_swipe", true);
                    intentChart.putExtras(bundle);
                    activity.startActivity(intentChart);
                }
                else {
                    // When isInOthersRosterList holds, only a presence with empty extra arguments
                    // is sent. The success toast appears even when the connection is null.
                    if (ImDbFacade.isInOthersRosterList(activity.uid)) {
                        if (NetworkUtils.isConnected(activity.context)) {
                            IXingeConnect mConnect = XingeApplication.getInstance().getXingeConnect();
                            if (mConnect != null) {
                                mConnect.sendAddRosterPresenceByUid(String.valueOf(activity.uid), "", "", "");
                            }
                            ToastHelper.showToast(activity.getApplicationContext(),
                                            activity.getString(R.string.friend_modify));
                        }
                        else {
                            // When offline, nothing is sent and only a no-network toast appears.
                            ToastHelper.showToast(
                                            activity.getApplicationContext(),
                                            activity.context
                                                            .getString(R.string.no_network_or_interruption));
                        }
                    }
                    else {
                        // The popup text is built from realName, and the same text becomes
                        // AddRosterClickListener's invite message. popupDialog must be assigned
                        // before show because both buttons dismiss it through the activity field.
                        String msg = String.format(activity.getString(R.string.inclusive_add_friend_info), activity.realName);
                        activity.popupDialog = DialogFactory.getDialogFactory().createXingeAddFriendDialog(
                                        activity,
                                        msg,
                                        new DismissDialogListener2(this),
                                        new AddRosterClickListener(this, msg));
                        activity.popupDialog.show();
                    }
                }
            }
            break;
        case R.id.xinge_home:
            // Finishes only; any result InviteJoinGroupThread already set is kept.
            activity.finish();
            break;
        case R.id.btnCall:
            // Dials the current text of telephoneText directly with ACTION_CALL, which needs the
            // CALL_PHONE permission.
            if (activity.telephoneText != null && !"".equals(activity.telephoneText.getText().toString())) {
                // 用intent启动拨打电话
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + activity.telephoneText.getText().toString()));
                activity.startActivity(intent);
            }
            break;
        case R.id.select_org:
            // Runs only when mobileText is non-empty; initPopupItems rebuilds popupItems before
            // each display.
            if (activity.mobileText != null && !"".equals(activity.mobileText.getText().toString())) {
                activity.initPopupItems();
                MultiLineDialogs.createMutilLineDialog(activity.context, activity.popupItems);
            }
            break;
        case R.id.c_paperno:
            // The mail body is "message", two CRLF breaks, then the generateAvatar string.
            // ACTION_SENDTO with a mailto URI limits the chooser to mail apps.
            if (activity.emailText != null && !"".equals(activity.emailText.getText().toString())) {
                Intent in = new Intent(Intent.ACTION_SENDTO);
                in.setData(Uri.parse("mailto:" + activity.emailText.getText().toString()));
                StringBuilder sb = new StringBuilder();
                sb.append("message").append("\r\n").append("\r\n");
                sb.append(activity.getString(R.string.generateAvatar));
                in.putExtra(Intent.EXTRA_TEXT, sb.toString());
                activity.startActivity(Intent.createChooser(in, "发送邮件..."));
            }
            break;
        case R.id.selectPopForAccoutn:
            // Reads member's mobile and orgid, so member must be non-null when this button is
            // clicked.
            AppNavigator.getInstance().gotoDepartmentNameList(activity.context,
                            activity.member.getMobile(),
                            activity.member.getOrgid());
            break;
        }
    }
}
