/*
 * Renames either an organization or a group, first on the CMS and then in the local table. The id
 * is an org id when isOrganization is set and a group id otherwise. The code is posted with 3 as
 * the second argument.
 */
package com.ixlerix.xinge.organization;

import android.content.Context;

import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.cms.ActionConstants;
import com.ixlerix.xinge.cms.OrganizationCmsService;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.organization.db.dao.GroupDao;
import com.ixlerix.xinge.organization.db.dao.OrganizationDao;

import java.util.List;

class UpdateNameTask extends JJRunnable {
    final boolean isOrganization;
    final Context context;
    final int id;
    final String name;
    final OrganizationManager2 callback;

    UpdateNameTask(OrganizationManager2 callback, boolean isOrganization, Context context, int groupId, String groupNewName) {
        this.callback = callback;
        this.isOrganization = isOrganization;
        this.context = context;
        this.id = groupId;
        this.name = groupNewName;
    }

    @Override
    public void run() {
        int code = -1;

        try {
            String result = "";
            if (isOrganization) {
                List<Organization> list = OrganizationDao.queryByOrgId(context, id);
                // If the organization is not stored locally, no CMS call is made, and the empty
                // result goes to getResultCode.
                if (list != null && list.size() > 0) {
                    Organization org = list.get(0);
                    // The name is set on the loaded object, which is sent whole to the CMS.
                    org.setName(name);
                    try {
                        // Any exception here is logged and leaves the result empty. The group path
                        // below instead lets NetworkException reach the outer catch.
                        result = OrganizationCmsService.getInstance().doUpdateOrganizationOnCMS(context, org);
                    } catch (Exception e) {
                        Logger.iForOrganization(e.toString());
                        e.toString();
                    }
                }
            } else {
                result = ActionConstants.getInstance().updateGroup2Cms(context, this.name, this.id);
            }
            code = ActionConstants.getInstance().getResultCode(result);

            if (code == 0) {
                int dbResult;
                if (isOrganization) {
                    dbResult = OrganizationDao.updateNameByOrgId(context, id, name);
                } else {
                    dbResult = GroupDao.getInstance().updateNameByGroupId(context, id, name);
                }
                // A -1 from the local rename overrides a zero CMS code.
                if (dbResult == -1) {
                    code = -1;
                }
            }
        } catch (NetworkException e) {
            code = -1;
        }

        callback.postResponse(code, 3);
    }
}
