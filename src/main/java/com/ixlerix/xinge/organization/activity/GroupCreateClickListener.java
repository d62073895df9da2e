/*
 * Shared click handler for the group create screen that branches on the clicked view's id. The
 * create button validates the entered name and then either creates a new group or renames the
 * existing one, and the cancel button closes the screen. The activity's isCreatingGroup flag
 * chooses between create and rename.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.organization.OrganizationManager2;

class GroupCreateClickListener implements View.OnClickListener {
    final GroupCreateOneActivity activity;

    GroupCreateClickListener(GroupCreateOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_contact_group:
                String groupName = activity.nameEdit.getText().toString().trim();
                if ("".equals(groupName) || !CommonUtils.checkOrgNameRule(groupName)) {
                    ToastHelper.makeText(activity.getApplicationContext(),
                            activity.getString(R.string.name_input_invalid)).show();
                } else {
                    activity.showDialog();
                    // The same activity.group object serves both branches: it is passed to
                    // creatGroup when creating and is renamed in place otherwise.
                    if (activity.isCreatingGroup) {
                        OrganizationManager2.getInstance().creatGroup(activity.context, activity.group, groupName);
                    } else {
                        // The local group object takes the new name before the network check, so
                        // it keeps that name even when offline and no server request is sent.
                        activity.group.setName(groupName);
                        if (NetworkUtils.isConnected(activity.context)) {
                            OrganizationManager2.getInstance().modifyGroupName(
                                    activity.context, groupName, activity.group.getId());
                        } else {
                            activity.loadingDialog.makeText(R.drawable.toast_error,
                                    activity.getString(R.string.network_unavailable));
                        }
                    }
                }
                break;
            case R.id.create_org_btn_cancel:
                activity.finish();
                break;
            default:
                break;
        }
    }
}
