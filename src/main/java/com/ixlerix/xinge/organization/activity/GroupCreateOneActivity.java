/*
 * Shows a form with a group-name field and a confirm button, and hands the button's clicks to a
 * GroupCreateClickListener built around this activity. It reads the target group and a create flag
 * from the launching intent. While resumed, it listens to both the connection service and the
 * organization manager. Replies to request types 1 and 3 close the loading dialog; the screen then
 * either shows the error text or closes itself.
 */
package com.ixlerix.xinge.organization.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.organization.OrganizationManager2;

public class GroupCreateOneActivity extends IMServiceListenerBaseActivity {
    OrgGroup group;
    EditText nameEdit;
    private Button confirmButton;
    private IXingeConnect xingeConnect = null;
    CustomToast loadingDialog;
    boolean isCreatingGroup;

    private void initViews() {
        nameEdit = (EditText) findViewById(R.id.group_name);
        nameEdit.requestFocus();
        confirmButton = (Button) findViewById(R.id.create_contact_group);

        // The loading dialog is created up front so it already exists when a request is started
        // and when onOrgNetResponse closes it.
        loadingDialog = new CustomToast(GroupCreateOneActivity.this);

        GroupCreateClickListener clickListener = new GroupCreateClickListener(GroupCreateOneActivity.this);

        confirmButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewBase(R.layout.create_group_details, 3, R.string.group_new);
        group = (OrgGroup) getIntent().getSerializableExtra("group");
        // When the launching intent has no "createGroup" extra, this defaults to false.
        isCreatingGroup = getIntent().getBooleanExtra("createGroup", false);

        // The connection can be null, which is why onResume and onPause check it before adding or
        // removing the listener.
        xingeConnect = XingeApplication.getInstance().getXingeConnect();

        initViews();
    }

    @Override
    public void onOrgNetResponse(int errorCode, int requestType) {
        // The message resource id is computed for every reply, but it is only shown when errorCode
        // is non-zero.
        int resultCode = OrganizationManager2.getAlterMsgId(requestType, errorCode);
        // Only request types 1 and 3 are handled here; replies of any other type leave the screen
        // untouched.
        if (requestType == 1 || 
                requestType == 3) {
            closeDialog();
            if (errorCode != 0) {
                ToastHelper.makeText(getApplicationContext(), getString(resultCode)).show();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are added in onResume and removed in onPause, so replies only reach this
        // screen while it is in the foreground.
        if (xingeConnect != null) {
            xingeConnect.addServiceListener(this);
        }

        OrganizationManager2.getInstance().registerOrgNetListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (xingeConnect != null) {
            xingeConnect.removeServiceListener(this);
        }
        OrganizationManager2.getInstance().unRegisterOrgNetListener(this);
    }
}
