/*
 * Toggles a member's admin role and reports with type 17. If the local admin table already lists
 * the member, the CMS is asked to remove the uid; otherwise it is asked to add it. On a 0 reply
 * the matching row is deleted from or inserted into the local admin table. getAlterMsgId maps type
 * 17 to the location success and failure texts.
 */
package com.ixlerix.xinge.organization;

import android.content.Context;

import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.xinge.cms.JsonApiBase;
import com.ixlerix.xinge.cms.OrganizationCmsService;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.OrgUserKey;
import com.ixlerix.xinge.organization.db.dao.AdminDao;

class SetAdminTask extends JJRunnable {
    final OrganizationManager2 owner;
    final Context context;
    final OrgMember info;
    
    SetAdminTask(OrganizationManager2 owner, Context context, OrgMember info) {
        super();
        this.owner = owner;
        this.context = context;
        this.info = info;
    }
    
    @Override
    public void run() {
        int resultCode = -1;
        
        try {
            OrganizationCmsService instance = OrganizationCmsService.getInstance();
            String result;
            String flag;
            // The current role is decided from local data, so a local table that is out of date
            // sends the opposite request to the server.
            if (OrganizationManager.getInstance().isAdmin(context, info.getOrgid(), info.getUid())) {// 删除
                // The first array lists uids to add and the second lists uids to remove, so
                // exactly one of them is non-empty on each branch.
                result = instance.updateAdmin2Cms(context, info.getOrgid(),
                        new int[]{}, new int[]{info.getUid()});
                // Records which branch ran so the local change below mirrors the server change.
                flag = "del";
                
            } else {// 添加
                result = instance.updateAdmin2Cms(context, info.getOrgid(),
                        new int[]{info.getUid()}, new int[]{});
                
                flag = "add";
            }
            resultCode = JsonApiBase.getResultCode(result);
            if (resultCode == 0) {
                // The admin row is identified by the uid and organization id pair.
                OrgUserKey key = new OrgUserKey();
                key.setUid(info.getUid());
                key.setOrgid(info.getOrgid());
                
                long i = -1;
                
                if ("del".equals(flag)) {
                    i = AdminDao.deleteOrgAdmin(context, key);
                } else if ("add".equals(flag)) {
                    i = AdminDao.insertOrganizationAdmin(context, key);
                }
                
                // Either DAO call returning -1 turns a server success into a failure.
                if (i == -1) {
                    resultCode = -1;
                }
            }
        } catch (NetworkException e) {
            resultCode = -1;
        }
        owner.postResponse(resultCode, 17);
    }
}
