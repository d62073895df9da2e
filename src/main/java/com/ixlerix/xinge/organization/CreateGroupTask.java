/*
 * Creates a group on the CMS and mirrors it locally while holding the organization database lock.
 * The CMS is asked to add the group under the parent id of the passed OrgGroup. On a zero result
 * code, the returned id and version are copied onto that same object, which is then inserted into
 * the local tables. The lock is released in finally, and only after that is the code posted to
 * OrganizationManager2.
 */
package com.ixlerix.xinge.organization;

import android.content.Context;

import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.xinge.cms.ActionConstants;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.organization.db.OrganizationDbHelper;
import com.ixlerix.xinge.organization.db.dao.OrganizationDao;

import java.util.List;

class CreateGroupTask extends JJRunnable {
    private final Context context;
    private final String groupName;
    private final OrgGroup group;
    private final OrganizationManager2 callback;

    CreateGroupTask(OrganizationManager2 callback, Context context, String groupName, OrgGroup group) {
        this.callback = callback;
        this.context = context;
        this.groupName = groupName;
        this.group = group;
    }

    @Override
    public void run() {
        int code = -1;
        try {
            OrganizationDbHelper.getInstance(context).lock();
            String result = "";
            try {
                // On NetworkException the empty result stays, and it is still passed to
                // getResultCode below.
                result = ActionConstants.getInstance().insertGroup2Cms(context, this.groupName, this.group.getParentId());
            } catch (NetworkException e1) {
                e1.printStackTrace();
            }
            code = ActionConstants.getInstance().getResultCode(result);

            if (code == 0) {
                OrgGroup onCMSGroup = ActionConstants.getInstance().parserSaveGroupOnCMSResult(result);
                // The caller's OrgGroup is changed in place, so it carries the CMS id and version
                // after this run.
                this.group.setId(onCMSGroup.getId());
                this.group.setVersion(onCMSGroup.getVersion());
                this.group.setLevel(this.group.getLevel());
                this.group.setName(this.groupName);
                this.group.setPyName(PinyinUtil.cn2Spell(this.groupName));
                OrganizationManager.getInstance().insertGroup(context, group);

                List<Organization> list = OrganizationDao.queryByOrgId(context, this.group.getOrgId());

                Logger.iForOrganization("Z_r" + list.size());
            } else {
                Logger.iForOrganization("wk : cms create group failed , message : " + ActionConstants.getInstance().getResultMessage(result));
            }
        } finally {
            OrganizationDbHelper.getInstance(context).unLock();
        }
        // Each task here posts its own fixed second argument; this one posts 1. An exception other
        // than NetworkException leaves run before this post.
        callback.postResponse(code, 1);
    }
}
