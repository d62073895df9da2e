/*
 * Deletes each given group on the CMS one at a time and posts a single combined result code to
 * OrganizationManager2, with 4 as the second argument.
 */
package com.ixlerix.xinge.organization;

import android.content.Context;

import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.xinge.cms.ActionConstants;
import com.ixlerix.xinge.cms.JsonApiBase;
import com.ixlerix.xinge.model.OrgGroup;

import java.util.Iterator;
import java.util.List;

class DeleteGroupsTask extends JJRunnable {
    final List groups;
    final Context context;
    final OrganizationManager2 callback;

    DeleteGroupsTask(OrganizationManager2 callback, List groups, Context context) {
        this.callback = callback;
        this.groups = groups;
        this.context = context;
    }

    @Override
    public void run() {
        int code = -1;
        boolean first = true;
        try {
            for (Iterator iterator = groups.iterator(); iterator.hasNext(); ) {
                // Elements of the raw list must be OrgGroup, or the cast throws.
                OrgGroup group = (OrgGroup) iterator.next();
                String result = ActionConstants.getInstance().doDeleteGroupOnCMS(context, group.getId(), false, true);
                // The code is kept only while every group returns the same result; mixed
                // results report -1. An empty list reports -1.
                int resultCode = JsonApiBase.getResultCode(result);
                // For example, codes 0, 0, 0 post 0, while 0, 0, 3 turn into -1 at the third
                // group.
                code = first || resultCode == code ? resultCode : -1;
                first = false;
            }
        } catch (NetworkException e) {
            code = -1;
        }

        callback.postResponse(code, 4);
    }
}
