/*
 * Edits an organization's member-visibility and invite-permission settings through two switches.
 * onCreate loads the organization by the "orgid" extra, sets the layout and calls initViews, which
 * sets the switches from the stored flags and attaches their listeners only when the network is
 * connected. The change requests themselves live in the attached listener classes. Their result
 * comes back through onOrgNetResponse with network type 10, which closes the dialog and toasts
 * success or failure. The service and org network listeners are registered in onResume and removed
 * in onPause.
 */
package com.ixlerix.xinge.organization.activity;

import android.os.Bundle;
import android.view.View;

import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.common.widget.SwitchButton;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.organization.OrganizationManager2;
import com.ixlerix.xinge.organization.db.dao.OrganizationDao;

public class OrgInfoModifyActivity extends IMServiceListenerBaseActivity {

    Organization organization;
    SwitchButton inviteSwitch;
    private SwitchButton limitViewSwitch;
    private CustomToast toaster;

    private IXingeConnect connect = null;

    /**
     * Defaults to 0 when the intent has no "orgid" extra.
     */
    private int orgId;

    private void initViews() {
        inviteSwitch = (SwitchButton) findViewById(R.id.org_add_friend_toggle);
        limitViewSwitch = (SwitchButton) findViewById(R.id.org_visiable_toggle);
        // When offline, only a warning is shown. The switches keep their layout state and get no
        // listeners.
        if (!NetworkUtils.isConnected(context)) {
            toaster.makeText(R.drawable.warn, getString(R.string.error_network_disconnected));
        }
        else {
            Logger.iForOrganization("ORG_SETTING mOrg.getInvite_flag() = "
                + organization.getInvite_flag());

            // When members are visible, the invite switch is shown and checked unless the invite
            // flag is 1. For example, flag 1 leaves it unchecked, and flag 0 checks it.
            if (organization.getLimit_view_member() == 0)// 1 表示不可见 0 表示可见
            {
                limitViewSwitch.setChecked(false);
                inviteSwitch.setVisibility(View.VISIBLE);
                if (organization.getInvite_flag() == 1)// 1 表示不同意邀请
                {
                    inviteSwitch.setChecked(false);
                }
                else {
                    inviteSwitch.setChecked(true);
                }
            }
            else {
                // When members are hidden, the invite switch is removed from the layout entirely
                // and the visibility switch is turned on.
                inviteSwitch.setVisibility(View.GONE);
                limitViewSwitch.setChecked(true);
            }
            // Listeners are attached after the initial setChecked calls, so loading the stored
            // state does not trigger them. The visibility switch gets both a checked-change
            // listener and a click listener.
            limitViewSwitch.setOnCheckedChangeListener(new OrgModifyCheckListener(this));
            limitViewSwitch.setOnClickListener(new HitMemberClickListener(this));
            inviteSwitch.setOnClickListener(new InviteFlagClickListener(this));
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orgId = getIntent().getIntExtra("orgid", 0);
        organization = OrganizationDao.querySingleOrgById(context, orgId);

        this.setContentViewBase(R.layout.org_setting_info_activity, 3,
            R.string.org_info_setting);
        connect = XingeApplication.getInstance().getXingeConnect();
        toaster = new CustomToast(this);
        initViews();
    }

    public void onOrgNetResponse(int resultCode, int networkType) {
        super.onOrgNetResponse(resultCode, networkType);
        // Only network type 10 is handled here. A result code of 0 shows the success message, and
        // any other code shows the failure message.
        if (networkType == 10) {
            closeDialog();
            int showMsg = resultCode == 0 ? R.string.org_modify_success : R.string.org_modify_failed;
            ToastHelper.makeText(getApplicationContext(), getString(showMsg)).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != connect) {
            connect.removeServiceListener(this);
        }
        OrganizationManager2.getInstance().unRegisterOrgNetListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != connect) {
            connect.addServiceListener(this);
        }
        OrganizationManager2.getInstance().registerOrgNetListener(this);
    }

}
