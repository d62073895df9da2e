/*
 * Handles the title bar's right button on the organization-creation screen. Offline, it shows a
 * network error. Online, it refuses once 50 organizations are stored locally and then checks the
 * trimmed name. A valid name with an existing organization and group updates their fields and
 * starts OrgNameUpdateThread; without them, submitName runs instead.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.organization.db.dao.OrganizationDao;

class OrgCreateClickListener implements View.OnClickListener {
    final OrgCreateOneActivity activity;

    OrgCreateClickListener(OrgCreateOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_title_right_btn:
                if (!NetworkUtils.isConnected(activity.context)) {
                    activity.loadingDialog.makeText(R.drawable.alert_icon_fail,
                            activity.getString(R.string.xiaoji_network_err));
                } else {
                    int count = OrganizationDao.queryOrganizationCount(activity.context);
                    // The count comes from the local organization table. At 50 or more, the toast
                    // shows and break leaves the switch before the name is read.
                    if (count >= 50) {
                        ToastHelper.showToast(activity.context,
                                activity.getString(R.string.more_add_organization_hint));
                        break;
                    }
                    String name = activity.nameEdit.getText().toString().trim();

                    // An empty trimmed name and a name that fails checkOrgNameRule both show the
                    // same empty-name toast.
                    if (!"".equals(name) && CommonUtils.checkOrgNameRule(name)) {
                        activity.showDialog();
                        if (activity.organization != null && activity.group != null) {
                            // editMode is true when the public switch is off. It then sets the
                            // invite flag: public off gives 1, public on gives 0.
                            activity.editMode = !activity.publicSwitch.isChecked();
                            activity.organization.setName(name);
                            activity.group.setName(name);
                            // A checked invite switch stores limit_view_member 1; unchecked stores
                            // 0.
                            int limitViewMember = activity.inviteSwitch.isChecked() ? 1 : 0;
                            activity.organization.setLimit_view_member(limitViewMember);

                            if (activity.editMode) {
                                activity.organization.setInvite_flag(1);//私有
                            } else {
                                activity.organization.setInvite_flag(0);//公开
                            }

                            // open_mobile is set to 1 on every update before the thread sends the
                            // organization.
                            activity.organization.setOpen_mobile(1);
                            new OrgNameUpdateThread(activity).start();
                        } else {
                            activity.submitName();
                        }
                    } else {
                        ToastHelper.makeText(activity.context,
                                activity.getString(R.string.xiaoji_organization_name_empty)).show();
                    }
                }
                break;
        }
    }
}
