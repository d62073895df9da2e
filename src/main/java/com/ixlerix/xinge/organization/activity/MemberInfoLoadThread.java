/*
 * Refreshes a regular member's detail screen from a background thread in three stages. First it
 * fetches member info from the CMS by org id and uid, then the real name by mobile, then the
 * department name. Each of the first two stages copies its results onto the activity's shared
 * member, saves it with MemberDao.updateMember and sends message 9, so the handler gets zero, one
 * or two such messages. A failure in the first stage is printed and does not stop the second. The
 * second stage may also ask the connection layer for a profile card by jid.
 */
package com.ixlerix.xinge.organization.activity;

import com.alibaba.fastjson.JSON;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.cms.JsonApiBase;
import com.ixlerix.xinge.cms.LoginManager;
import com.ixlerix.xinge.cms.OrganizationCmsService;
import com.ixlerix.xinge.model.ApiResult2;
import com.ixlerix.xinge.model.MemberInfo;
import com.ixlerix.xinge.organization.OrganizationManager;
import com.ixlerix.xinge.organization.db.dao.MemberDao;

import org.json.JSONException;
import org.json.JSONObject;

class MemberInfoLoadThread extends Thread {
    final MemberInfoDetailActivity activity;

    MemberInfoLoadThread(MemberInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Keyed by the group's org id and the activity's uid field, which must be set before
            // the thread starts.
            String result = OrganizationCmsService.getInstance().getMemberInfoFromCMS2(this.activity, this.activity.group.getOrgId(), this.activity.uid);
            ApiResult2 model = OrganizationCmsService.getInstance().getJsonModel(result);
            // Only the fields copied below are taken from the response. Fields such as orgid and
            // groupid keep their earlier values.
            if (model.getCode() == 0 && model.getRawData().getJSONObject("memberinfo") != null) {
                JSONObject data = model.getRawData().getJSONObject("memberinfo");
                MemberInfo memberInfo = JSON.toJavaObject(JSON.parseObject(data.toString()), MemberInfo.class);
                this.activity.member.setEmail(memberInfo.getEmail());
                this.activity.member.setPosition(memberInfo.getPosition());
                this.activity.member.setName(memberInfo.getName());
                this.activity.member.setTelphone(memberInfo.getTelphone());
                this.activity.member.setSex(memberInfo.getSex());
                this.activity.member.setMobile(memberInfo.getMobile());
                this.activity.member.setOpen_mobile(memberInfo.getOpen_mobile());
                this.activity.member.setCustom_data(memberInfo.getCustom_data());
                MemberDao.getInstance().updateMember(this.activity.getBaseContext(), this.activity.member);
                this.activity.mHandler.sendEmptyMessage(9);
                Logger.iForOrganization("HW_MEMBER HANDLER_UPDATE_UI 111 ");
            }
        } catch (NetworkException e) {
            e.printStackTrace();
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        try {
            LoginManager m = LoginManager.getInstance();
            // If the first stage succeeded, this uses the mobile just copied from its response;
            // otherwise it uses the mobile the member already held.
            ApiResult2 model2 = JsonApiBase.getJsonModel(m.getRealNameByMobileFromCMS(this.activity.context, this.activity.member.getMobile()));
            if (model2.getCode() == 0) {
                JSONObject info = model2.getRawData();
                // getString throws JSONException when realname is absent. That skips the save, the
                // message and the profile request below.
                this.activity.realName = info.getString("realname");
                this.activity.member.setRealName(this.activity.realName);
                MemberDao.getInstance().updateMember(this.activity.getBaseContext(), this.activity.member);
                this.activity.mHandler.sendEmptyMessage(9);
                Logger.iForOrganization("HW_MEMBER HANDLER_UPDATE_UI 222 ");
            }
            // The profile request is skipped when jid equals this literal, and also when no
            // connection object is available.
            if (!this.activity.jid.equals("0@chat.example")) {
                Logger.iForOrganization("dev--mJid--" + this.activity.jid);
                IXingeConnect xingeConnect = XingeApplication.getInstance().getXingeConnect();
                if (xingeConnect != null) {
                    xingeConnect.getProfilePropertyByCard(this.activity.jid, this.activity);
                }
            }
        } catch (NetworkException e3) {
            e3.printStackTrace();
        } catch (JSONException e4) {
            e4.printStackTrace();
        }
        // Runs after both stages whatever their outcome. No handler message follows this
        // assignment.
        this.activity.departmentName = OrganizationManager.getInstance().getSingleDepartment2Left(this.activity, this.activity.member.getOrgid(), this.activity.mobile, this.activity.group.getId());
        Logger.iForOrganization("mDepartment = " + this.activity.departmentName);
    }
}
