/*
 * Moves or copies the activity's selected members into the group picked in the tree. The change
 * goes to the CMS first, then to the local database. The outcome goes to the activity's handler as
 * message 1 with the success text or message 0 with a parsed error text. The local writes happen
 * while OrganizationDbHelper is locked, and the lock is released in finally. Activity type 1 maps
 * to action 1, type 0 to action 0 and anything else to -1; only action 1 removes members from
 * their old group locally. When members is null, no message is sent.
 */
package com.ixlerix.xinge.organization.activity;

import android.os.Message;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.cms.ActionConstants;
import com.ixlerix.xinge.cms.InviteGroupInfo;
import com.ixlerix.xinge.cms.JsonApiBase;
import com.ixlerix.xinge.model.ApiResult2;
import com.ixlerix.xinge.model.GroupMember;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.OrganizationManager;
import com.ixlerix.xinge.organization.db.OrganizationDbHelper;
import com.ixlerix.xinge.organization.db.dao.GroupMemberDao;
import com.ixlerix.xinge.organization.tree.CheckableNode;

import java.util.List;

class MemberMoveThread extends Thread {
    final MemberMoveListActivity activity;
    final CheckableNode groupValue;

    MemberMoveThread(MemberMoveListActivity activity, CheckableNode value) {
        this.activity = activity;
        this.groupValue = value;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        super.run();
        Message msg = new Message();
        if (this.activity.members != null) {
            OrganizationDbHelper.getInstance(this.activity.context).lock();
            // The node's value is parsed as the target group id.
            int groupId = Integer.valueOf(this.groupValue.getValue()).intValue();
            try {
                try {
                    int action = this.activity.type == 1 ? 1 : this.activity.type == 0 ? 0 : -1;
                    List<InviteGroupInfo> groupInfoList = ActionConstants.getInstance().parserMemberComplex2List(this.activity.members, groupId);
                    String result = ActionConstants.getInstance().moveGroupMember2CMS_V3(this.activity.context, groupInfoList, groupId, action);
                    ApiResult2 moveResult = ActionConstants.getInstance().getJsonModel(result);
                    // Both STATUS_ZERO and STATUS_TWO count as success. Any other code is thrown
                    // as an Exception whose message is that code, and the catch turns it into text
                    // for the user.
                    if (moveResult.getCode() == JsonApiBase.STATUS_ZERO || moveResult.getCode() == JsonApiBase.STATUS_TWO) {
                        for (int i = 0; i < this.activity.members.size(); i++) {
                            OrgMember member = this.activity.members.get(i);
                            // Members already in the target group are skipped. Example: with
                            // target 7, a member in group 3 is processed and a member in group 7
                            // is left alone.
                            if (member == null || member.getGroupid() != groupId) {
                                GroupMember groupMember = new GroupMember();
                                groupMember.setGroupid(groupId);
                                groupMember.setMemberid(member.getMid());
                                groupMember.setOrgid(member.getOrgid());
                                groupMember.setInviteid(member.getInviteId());
                                // Each processed member first gets a membership row for the target
                                // group.
                                GroupMemberDao.getInstance().insertGroupMember(this.activity.context, groupMember.getContentValues());
                                // A regular member (invite id 0) loses its old group row under
                                // action 1, which makes this a move. Under action 0 the old row
                                // stays, so the member ends up in both groups.
                                if (member.getInviteId() == 0) {
                                    if (action == 1) {
                                        GroupMemberDao.getInstance().deleteMemberInGroup(this.activity.context, member.getMid(), member.getGroupid());
                                    }
                                } else {
                                    // Under action 1, an invited member's group becomes the
                                    // target, and its invite record and membership rows under the
                                    // old invite id are deleted.
                                    if (action == 1) {
                                        member.setGroupid(groupId);
                                        OrganizationManager.getInstance().deleteMemberByInvitiid(this.activity.context, member.getOrgid(), member.getInviteId());
                                        GroupMemberDao.getInstance().deleteGroupMemberByInvitedId(this.activity.context, member.getInviteId());
                                    }
                                    // Every processed invited member is inserted again with an
                                    // invite id one above the organization's current maximum; for
                                    // example, a maximum of 41 gives 42.
                                    member.setInviteId(OrganizationManager.getInstance().queryMaxInvitedId(this.activity.context, member.getOrgid()) + 1);
                                    OrganizationManager.getInstance().insertMember(this.activity.context, member);
                                }
                            }
                        }
                    } else {
                        throw new Exception(String.valueOf(moveResult.getCode()));
                    }
                    // Message 1 is sent only when the status code counted as success.
                    msg.what = 1;
                    msg.obj = this.activity.getString(R.string.move_member_succeed);
                    this.activity.handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // toString gives the exception class plus its message, for example
                    // "java.lang.Exception: " followed by the thrown code, and paraseErrorMsg
                    // turns that into text.
                    String errorCode = e.toString();
                    String errorMsg = CommonUtils.paraseErrorMsg(this.activity.context, errorCode);
                    msg.what = 0;
                    msg.obj = errorMsg;
                    this.activity.handler.sendMessage(msg);
                }
            } finally {
                // The lock is released after success and after a caught failure alike.
                OrganizationDbHelper.getInstance(this.activity.context).unLock();
            }
        }
    }
}
