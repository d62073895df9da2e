/*
 * Dispatches results on the handler's thread and closes the dialog first for every message. what 0
 * toasts the text in obj. what 1 opens the add-member screen for the group. what 2 opens
 * CreateOrgStep1Activity with the group and member and then finishes this activity.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.cms.AppNavigator;

class OrgCreateHandler extends Handler {
    final OrgCreateOneActivity activity;

    OrgCreateHandler(OrgCreateOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.closeDialog();
        switch (msg.what) {
            case 0:
                String m = (String) msg.obj;
                ToastHelper.showToast(activity.context, m);
                break;
            case 1:
                // The trailing arguments 2 and 1 are passed through unchanged to the add-member
                // screen.
                AppNavigator.getInstance().gotoOrgAddMemberActivity(activity.context,
                        activity.group, 2, 1);
                break;
            case 2:
                Intent intent = new Intent(activity.context, CreateOrgStep1Activity.class);
                Bundle bundle = new Bundle();
                // The extras use the keys group and creater; the receiving screen must read them
                // with the same spelling.
                bundle.putSerializable("group", activity.group);
                bundle.putSerializable("creater", activity.member);
                intent.putExtras(bundle);
                PreviewLauncher.startPreviewActivity(activity.context, intent);
                activity.finish();
                break;
        }
    }
}
