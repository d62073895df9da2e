/*
 * Makes the user whose mobile is stored in UserPreferences leave an organization on the CMS. On
 * success it deletes that member row, the organization row and the organization's group-member
 * rows locally. The outcome is posted with 5 as the second argument.
 */
package com.ixlerix.xinge.organization;

import android.content.Context;

import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.xinge.cms.JsonApiBase;
import com.ixlerix.xinge.cms.OrganizationCmsService;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.organization.db.dao.GroupMemberDao;
import com.ixlerix.xinge.organization.db.dao.OrganizationDao;
import com.ixlerix.xinge.organization.db.dao.UserDao;

class QuitOrganizationTask extends JJRunnable {
    final Context context;
    final int orgId;
    final OrganizationManager2 callback;

    QuitOrganizationTask(OrganizationManager2 callback, Context context, int orgId) {
        this.callback = callback;
        this.context = context;
        this.orgId = orgId;
    }

    @Override
    public void run() {
        // The uid lookup runs before the try, so its failures are not turned into -1.
        int uid = UserDao.getInstance().queryUserByMobile(context, UserPreferences.getMobile()).getuID();
        OrganizationCmsService service = OrganizationCmsService.getInstance();
        int code = -1;
        try {
            String result = service.doQuitOrganizationOnCMS(context, orgId, uid);
            code = JsonApiBase.getResultCode(result);
            if (code == 0) {
                int memberResult = OrganizationManager.getInstance().deleteMemberByUid(context, orgId, uid);
                // Only the member and org deletes are checked; the group-member delete result is
                // ignored.
                int orgResult = OrganizationDao.deleteOrgById(context, orgId);
                GroupMemberDao.getInstance().deleteGroupMemberByOrgId(context, orgId);
                if (memberResult == -1 || orgResult == -1) {
                    code = -1;
                }
            } else {
                // Every nonzero CMS code is posted as -1, so callers cannot tell CMS errors apart.
                code = -1;
            }
        } catch (NetworkException e) {
            code = -1;
        }
        callback.postResponse(code, 5);
    }
}
