/*
 * Sends the edited organization to the CMS service on a background thread and reports back through
 * activity.handler. On result code 0, it writes the new organization name, invite flag and group
 * name into the local tables and sends what 1. On any other code or a NetworkException, it sends
 * what 0 with the server or exception message in obj. It reads activity.organization and
 * activity.group, which the caller fills before start().
 */
package com.ixlerix.xinge.organization.activity;

import android.os.Message;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.cms.JsonApiBase;
import com.ixlerix.xinge.cms.OrganizationCmsService;
import com.ixlerix.xinge.organization.db.dao.GroupDao;
import com.ixlerix.xinge.organization.db.dao.OrganizationDao;

class OrgNameUpdateThread extends Thread {
    final OrgCreateOneActivity activity;

    OrgNameUpdateThread(OrgCreateOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();

        Message msg = new Message();
        try {
            String ret = OrganizationCmsService.getInstance().doUpdateOrganizationOnCMS(
                    activity.context, activity.organization);
            // Local rows change only after the server returns code 0, so a rejected update leaves
            // the database as it was.
            if (JsonApiBase.getResultCode(ret) == 0) {

                OrganizationDao.updateNameByOrgId(activity.context, activity.organization.getOrgid(),
                        activity.organization.getName());
                OrganizationDao.updateInviteFlagByOrgId(activity.context,
                        activity.organization.getOrgid(), activity.organization.getInvite_flag());
                GroupDao.getInstance().updateNameByGroupId(activity.context, activity.group.getId(),
                        activity.group.getName());

                msg = activity.handler.obtainMessage();
                msg.what = 1;
            } else {
                msg = activity.handler.obtainMessage();
                msg.what = 0;
                Logger.e("wk : update org name failed !!!" + JsonApiBase.getResultMessage(ret));
                msg.obj = JsonApiBase.getResultMessage(ret);
            }
        } catch (NetworkException e1) {
            Logger.e("wk : update org name failed, throws exception !!!" + e1.getMessage());
            e1.printStackTrace();
            msg = activity.handler.obtainMessage();
            msg.what = 0;
            msg.obj = e1.getMessage();
        }
        // This check only logs; the message is sent whatever obj holds.
        if (StringUtils.isNullOrEmpty((String) msg.obj)) {
            Logger.e("wk : update org failed : msg obj is NULL !!");
        }
        activity.handler.sendMessage(msg);
    }
}
