/*
 * Asks the CMS to set a group first through doSetFirstOnCMS, then stores the location returned in
 * the response on the group row. The code is posted with 2 as the second argument.
 */
package com.ixlerix.xinge.organization;

import android.content.Context;

import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.cms.ActionConstants;
import com.ixlerix.xinge.cms.JsonApiBase;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.organization.db.dao.GroupDao;

import java.util.List;

class SetGroupLocationTask extends JJRunnable {
    final OrganizationManager2 callback;
    final Context context;
    final int groupId;

    SetGroupLocationTask(OrganizationManager2 callback, Context context, int groupId) {
        this.callback = callback;
        this.context = context;
        this.groupId = groupId;
    }

    @Override
    public void run() {
        int code = -1;
        List<OrgGroup> groupList = GroupDao.getInstance().queryGroupById(context, groupId);
        OrgGroup orgGroup = new OrgGroup();
        // If no row has this id, an empty OrgGroup is sent instead.
        if (groupList.size() > 0) {
            orgGroup = groupList.get(0);
        }

        try {
            String cmsResult = ActionConstants.doSetFirstOnCMS(context, orgGroup);
            code = ActionConstants.getInstance().getResultCode(cmsResult);
            if (code == 0) {
                // The location is read from the same response text as the code.
                int location = JsonApiBase.getLocation(cmsResult);
                orgGroup.setLocation(location);
                // A -1 from the local update turns a CMS success into -1.
                if (GroupDao.getInstance().updateLocation(context, orgGroup.getId(), location) == -1) {
                    code = -1;
                }
            }
        } catch (NetworkException e) {
            // Network failures are logged and reported as -1.
            Logger.e(e.getMessage());
            code = -1;
        }

        callback.postResponse(code, 2);
    }
}
