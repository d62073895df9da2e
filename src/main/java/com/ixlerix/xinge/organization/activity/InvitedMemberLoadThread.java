/*
 * Refreshes an invited member on the detail screen from a background thread. It fetches the invite
 * record from the CMS, copies its fields onto the activity's shared member object and stores that
 * member through MemberDao. It then posts InvitedMemberRefreshRunnable to the activity's handler
 * so the fields are redrawn on that handler's thread. Whether or not the fetch worked, it then
 * resolves the department name and sends message 9 to the same handler. Before the thread starts,
 * the activity's member, group and mHandler must be set, because this thread reads and writes them
 * directly.
 */
package com.ixlerix.xinge.organization.activity;

import com.alibaba.fastjson.JSON;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.xinge.cms.OrganizationCmsService;
import com.ixlerix.xinge.model.ApiResult2;
import com.ixlerix.xinge.model.InviteInfo;
import com.ixlerix.xinge.model.UserProfile;
import com.ixlerix.xinge.organization.OrganizationManager;
import com.ixlerix.xinge.organization.db.dao.MemberDao;

import org.json.JSONException;
import org.json.JSONObject;

class InvitedMemberLoadThread extends Thread {
    final MemberInfoDetailActivity activity;

    InvitedMemberLoadThread(MemberInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // The request is keyed on the member's current group id and mobile. Both are
            // overwritten from the response below, so a later run looks up the values this run
            // stored.
            String invitedResult = OrganizationCmsService.getInstance().getInvitedMemberInfoFromCMS2(this.activity, this.activity.member.getGroupid(), this.activity.member.getMobile());
            ApiResult2 model = OrganizationCmsService.getInstance().getJsonModel(invitedResult);
            // Only a code of 0 with an inviteinfo object is applied. Otherwise the member is left
            // as it was, and the department step below still runs.
            if (model.getCode() == 0 && model.getRawData().getJSONObject("inviteinfo") != null) {
                JSONObject inviteinfo = model.getRawData().getJSONObject("inviteinfo");
                // The org.json object is written out as text, parsed by fastjson, written out
                // again and only then bound to InviteInfo.
                InviteInfo inviteInfo = JSON.parseObject(JSON.parseObject(inviteinfo.toString()).toString(), InviteInfo.class);
                if (inviteInfo.getName() != null) {
                    try {
                        // If cn2Spell throws, only py_name changes, to "#". If cn2FirstSpell
                        // throws, the full spelling already set is replaced by "#". When the name
                        // is null, py_name keeps whatever InviteInfo carried.
                        inviteInfo.setPy_name(PinyinUtil.cn2Spell(inviteInfo.getName()));
                        this.activity.member.setFirstPyName(PinyinUtil.cn2FirstSpell(inviteInfo.getName()));
                    } catch (Exception e) {
                        inviteInfo.setPy_name("#");
                    }
                }
                this.activity.member.setFromUid(inviteInfo.getFromuid());
                this.activity.member.setGroupid(inviteInfo.getGrpid());
                this.activity.member.setInviteId(inviteInfo.getInviteid());
                this.activity.member.setMobile(inviteInfo.getMobile());
                this.activity.member.setName(inviteInfo.getName());
                this.activity.member.setOrgid(inviteInfo.getOrgid());
                this.activity.member.setPyName(inviteInfo.getPy_name());
                // The invite's touid becomes the member's uid.
                this.activity.member.setUid(inviteInfo.getTouid());
                try {
                    // A context string that fastjson cannot parse is only printed. The member
                    // keeps its previous context and the update still goes on to the database.
                    UserProfile userProperty = JSON.parseObject(inviteInfo.getContext(), UserProfile.class);
                    this.activity.member.setContext(userProperty);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                MemberDao.getInstance().updateInvitedMember(this.activity, this.activity.member);
                // The redraw goes through the handler rather than a direct call, so the views are
                // touched on the thread that owns mHandler.
                this.activity.mHandler.post(new InvitedMemberRefreshRunnable(this));
            }
        } catch (NetworkException e3) {
            e3.printStackTrace();
        } catch (JSONException e4) {
            e4.printStackTrace();
        }
        // This uses the orgid the member holds at this point. That is the invite's orgid when the
        // update was applied, and the old value otherwise.
        this.activity.departmentName = OrganizationManager.getInstance().getSingleDepartment2Left(this.activity, this.activity.member.getOrgid(), this.activity.mobile, this.activity.group.getId());
        Logger.iForOrganization("mDepartment 2 = " + this.activity.departmentName);
        // Message 9 is sent after the department lookup even when the fetch failed or returned a
        // non-zero code.
        this.activity.mHandler.sendEmptyMessage(9);
    }
}
