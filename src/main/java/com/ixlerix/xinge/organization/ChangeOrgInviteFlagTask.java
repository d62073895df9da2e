/*
 * Sends an organization's invite flag to the CMS and, when the reply code is 0, stores the same
 * invite_flag locally through OrganizationDao. OrganizationManager2.changeOrgInviteFlag runs it in
 * the background. It reports with type 10, the same type as ChangeOrgHitMemberFlagTask;
 * getAlterMsgId has no case for 10, so both get the default update ok/failed texts.
 */
package com.ixlerix.xinge.organization;

import android.content.Context;

import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.cms.OrganizationCmsService;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.organization.db.dao.OrganizationDao;

class ChangeOrgInviteFlagTask extends JJRunnable {
    final OrganizationManager2 owner;
    final Context context;
    final Organization mOrg;
    
    ChangeOrgInviteFlagTask(OrganizationManager2 owner, Context context, Organization mOrg) {
        super();
        this.owner = owner;
        this.context = context;
        this.mOrg = mOrg;
    }
    
    @Override
    public void run() {
        int resultCode = -1;
        try {
            String json = OrganizationCmsService.getInstance().doUpdateOrganizationOnCMS(context, mOrg);
            Logger.iForOrganization("ORG_SETTING result = " + json);
            resultCode = OrganizationCmsService.getResultCode(json);
            if (resultCode == 0) {
                Logger.iForOrganization("ORG_SETTING update mOrg.getInvite_flag() = "
                        + mOrg.getInvite_flag());
                int updateResult = OrganizationDao.updateInviteFlagByOrgId(context, mOrg.getOrgid(), mOrg.getInvite_flag());
                Logger.iForOrganization("ORG_SETTING updateResult = " + updateResult);
                // A local write returning -1 turns a server success into -1, so local and server
                // state must both succeed for a 0 result.
                if (updateResult == -1) {
                    resultCode = -1;
                }
            }
        } catch (Exception ex) {
            resultCode = -1;
            Logger.iForOrganization(ex.toString());
        }
        owner.postResponse(resultCode, 10);
    }
}
