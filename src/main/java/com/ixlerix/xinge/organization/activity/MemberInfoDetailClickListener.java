/*
 * Handles clicks on the rows of the member detail screen. Each row id either navigates somewhere
 * or opens a dialog and clears show, or keeps show and picks a permission code. If show is still
 * set after the switch, the member's group id is corrected and the card editor opens with that
 * code. Which path a row takes depends on memberRoles ("manager" or "look"), isSelf, showFlag,
 * fromIm and isInvitedMember.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.dialog.MultiLineDialogs;
import com.ixlerix.xinge.cms.AppNavigator;
import com.ixlerix.xinge.organization.OrganizationManager;
import com.ixlerix.xinge.organization.db.dao.AdminDao;

import java.util.ArrayList;

class MemberInfoDetailClickListener implements View.OnClickListener {
    final MemberInfoDetailActivity activity;

    MemberInfoDetailClickListener(MemberInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // permission is handed to the card editor; show decides whether the editor is opened at all
        int permission = -1;
        boolean show = true;
        switch (v.getId()) {
            case R.id.ll_department /* 2131690191 */:
                String phone = this.activity.member.getMobile();
                // A regular member reached outside chat opens the organization's department list,
                // and nothing opens when there is no group. Invited members, and members reached
                // from chat, get a one-item list holding the department text currently shown.
                if (!this.activity.isInvitedMember() && !this.activity.fromIm) {
                    if (this.activity.group != null) {
                        AppNavigator.getInstance().gotoDepartmentNameList(this.activity.context, phone, this.activity.group.getOrgId());
                        show = false;
                        permission = -1;
                        break;
                    } else {
                        show = false;
                        permission = -1;
                        break;
                    }
                } else {
                    String departments = this.activity.departmentText.getText().toString();
                    ArrayList<String> departmentArrayList = new ArrayList<>();
                    departmentArrayList.add(departments);
                    AppNavigator.getInstance().gotoInviteMemberDepartmentNameActivity(this.activity.context, departmentArrayList);
                    show = false;
                    permission = -1;
                    break;
                }
            case R.id.ll_position /* 2131690194 */:
                // A manager edits the position in the card editor with code 101. Viewers of their
                // own card get nothing, and anyone else sees a read-only one-item position list.
                if ("manager".equals(this.activity.memberRoles)) {
                    permission = 101;
                    break;
                } else if (this.activity.isSelf) {
                    show = false;
                    permission = -1;
                    break;
                } else {
                    ArrayList<String> positions = new ArrayList<>();
                    positions.add(this.activity.position);
                    AppNavigator.getInstance().gotoPostionActivity(this.activity.context, positions);
                    show = false;
                    permission = -1;
                    break;
                }
            case R.id.ll_phone /* 2131690197 */:
                // The editor opens with code 102 only when the viewer is self or a manager and
                // showFlag is false. Otherwise, a "look" viewer of someone else's card with a
                // non-empty telephone gets the invite menu. Example: isSelf false, role "look",
                // showFlag false: the outer test is true, so the dialog shows if a telephone is
                // present.
                if ((!this.activity.isSelf && !"manager".equals(this.activity.memberRoles)) || this.activity.showFlag) {
                    if (this.activity.memberRoles.equals("look") && !this.activity.isSelf && !"".equals(this.activity.telephoneText.getText().toString())) {
                        this.activity.buildInviteMenuItems();
                        MultiLineDialogs.createMutilLineDialog(this.activity.context, this.activity.inviteMenuItems);
                        show = false;
                        permission = -1;
                        break;
                    } else {
                        show = false;
                        permission = -1;
                        break;
                    }
                } else {
                    permission = 102;
                    break;
                }
            case R.id.ll_email /* 2131690201 */:
                // Same gate as the phone row. A "look" viewer of another member gets a mail
                // chooser addressed to the trimmed email text. The body is two CRLF line breaks
                // followed by the send_mail_info string.
                if ((!this.activity.isSelf && !"manager".equals(this.activity.memberRoles)) || this.activity.showFlag) {
                    if ("look".equals(this.activity.memberRoles) && !this.activity.isSelf) {
                        Intent email = new Intent("android.intent.action.SENDTO");
                        email.setData(Uri.parse("mailto:" + this.activity.emailText.getText().toString().trim()));
                        StringBuilder buffer = new StringBuilder();
                        buffer.append("\r\n").append("\r\n");
                        buffer.append(this.activity.getString(R.string.send_mail_info));
                        email.putExtra("android.intent.extra.TEXT", buffer.toString());
                        this.activity.startActivity(Intent.createChooser(email, "\u53d1\u9001\u90ae\u4ef6..."));
                        show = false;
                        permission = -1;
                        break;
                    } else {
                        show = false;
                        permission = -1;
                        break;
                    }
                } else {
                    permission = 103;
                    break;
                }
            case R.id.ll_mobile /* 2131690276 */:
                // A mobile number containing "*" is treated as masked. No menu opens for a masked
                // number or for the viewer's own card.
                if (!this.activity.isSelf && !this.activity.mobileText.getText().toString().contains("*")) {
                    this.activity.buildMemberMenuItems();
                    MultiLineDialogs.createMutilLineDialog(this.activity.context, this.activity.memberMenuItems);
                    show = false;
                    permission = -1;
                    break;
                } else {
                    show = false;
                    permission = -1;
                    break;
                }
            case R.id.ll_user_name /* 2131690339 */:
                // The name row opens the editor with code 100 only if AdminDao returns at least
                // one admin record for the current user in this organization.
                if (AdminDao.queryAdminByOrgIdUId(this.activity.context, this.activity.group.getOrgId(), this.activity.currentUser.getuID()).size() > 0) {
                    permission = 100;
                    break;
                } else {
                    show = false;
                    permission = -1;
                    break;
                }
            default:
                show = false;
                permission = -1;
                break;
        }
        // Editing requires a member. Its group id is reset first: an invited member takes the
        // group found for its invite id, and any other member takes the activity's current group.
        if (show && this.activity.member != null) {
            if (this.activity.isInvitedMember()) {
                int groupId = OrganizationManager.getInstance().queryGroupIdByInvitedid(this.activity.context, this.activity.member.getInviteId());
                this.activity.member.setGroupid(groupId);
            } else {
                this.activity.member.setGroupid(this.activity.group.getId());
            }
            AppNavigator.getInstance().gotoCardModifyActivity(this.activity, 0, this.activity.group, this.activity.member, permission);
        }
    }
}
