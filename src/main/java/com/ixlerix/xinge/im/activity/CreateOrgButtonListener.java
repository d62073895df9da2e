/*
 * Starts organization creation from the bottom button of the empty screen that OrgLoadTask shows,
 * using the context of the task's activity.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

import com.ixlerix.xinge.im.utils.ImUtils;

class CreateOrgButtonListener implements View.OnClickListener {
    final OrgLoadTask orgTask;

    CreateOrgButtonListener(OrgLoadTask task) {
        this.orgTask = task;
    }

    @Override
    public void onClick(View v) {
        ImUtils.createOrganization(orgTask.activity.context);
    }
}
