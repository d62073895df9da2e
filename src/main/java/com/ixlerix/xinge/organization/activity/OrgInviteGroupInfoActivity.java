/*
 * Shows an invitation to join an organization group, built from an InvitedGroup passed in the
 * intent. Its JSON fields are parsed into inviter, invitee and organization objects. Agreeing
 * opens ChooseRealNameActivity for result code 100, and the screen finishes when that activity
 * reports json_status true. The inviter, member card and view-member actions record a request type
 * and start OrgInviteRefreshThread, while rejecting starts OrgInviteJoinThread. These threads and
 * OrgInviteGroupInfoHandler each receive this activity. A broadcast receiver for
 * "update_invite_info_action" is registered in onCreate and unregistered in onDestroy.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.cms.InviteMemberCmsService;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.model.ContactInfo;
import com.ixlerix.xinge.model.InvitedGroup;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.db.dao.OrganizationDao;
import com.ixlerix.xinge.organization.db.dao.UserDao;
import com.ixlerix.xinge.model.Organization;

public class OrgInviteGroupInfoActivity extends IMServiceListenerBaseActivity {

    InvitedGroup inviteGroup = null;
    TextView groupNameView;
    TextView inviterNameView;
    TextView userNameView;
    private ImageView avatarView;
    private ImageView sexIcon;

    private CustomToast toaster;
    private TextView statusView;

    OrgGroup group = null;
    ContactInfo fromUser = null;
    ContactInfo toUser = null;
    Organization organization = null;
    UserInfo currentUser = null;
    OrgMember member;

    /**
     * Set to 100, 101 or 102 by onClickInviter, onClickMemberCard and onClickViewMember just
     * before OrgInviteRefreshThread starts. onClickReject leaves it unchanged.
     */
    int requestType;

    private OrgInviteInfoReceiver updateReceiver;
    private IXingeConnect connect = null;

    Handler handler = new OrgInviteGroupInfoHandler(this);

    /**
     * Only queues a message (what 105, with the exception text) on the handler. A background
     * thread can therefore report a failure without touching views.
     */
    void showNetworkError(NetworkException e) {
        Message msg = new Message();
        msg.what = 105;
        msg.obj = e.getMessage();
        handler.sendMessage(msg);
    }

    private void initViews() {
        toaster = new CustomToast(this);

        groupNameView = (TextView) findViewById(R.id.rowLbl);
        inviterNameView = (TextView) findViewById(R.id.orgItemName);
        userNameView = (TextView) findViewById(R.id.orgLbl);
        avatarView = (ImageView) findViewById(R.id.org_invite_avatar);
        sexIcon = (ImageView) findViewById(R.id.org_invite_sex);

        // Sex 0 hides the icon, 1 shows the male image and 2 the female image. Any other value
        // leaves the icon as the layout defines it.
        if (currentUser.getSex() == 0) {
            sexIcon.setVisibility(View.GONE);
        }
        else if (currentUser.getSex() == 1) {
            sexIcon.setImageResource(R.drawable.male);
        }
        else if (currentUser.getSex() == 2) {
            sexIcon.setImageResource(R.drawable.female);
        }

        statusView = (TextView) findViewById(R.id.org_friend_add_txt);
        // An invite flag of 1 shows "not available", and every other value shows "available".
        if (organization.getInvite_flag() == 1) {
            statusView.setText(getString(R.string.org_not_available));
        }
        else {
            statusView.setText(getString(R.string.org_available));
        }

        groupNameView.setText(inviteGroup.getName());
        inviterNameView.setText(fromUser.getRealname());
        userNameView.setText(currentUser.getName());

        // Builds an OrgGroup from the invitation's fields plus the parsed organization's id.
        // Nothing in this class reads it afterwards.
        group = new OrgGroup();
        group.setId(inviteGroup.getGroupid());
        group.setLocation(inviteGroup.getLocation());
        group.setName(inviteGroup.getName());
        group.setOrgId(organization.getOrgid());
        group.setParentId(inviteGroup.getPid());
        group.setPyName(inviteGroup.getPyName());
        group.setVersion(inviteGroup.getVersion());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 comes from onClickAgree. The screen closes only when data is returned with
        // json_status true, and a cancel or a false status keeps it open.
        switch (requestCode) {
            case 100:
                if (null != data) {
                    boolean status = data.getBooleanExtra("json_status", false);
                    if (status) {
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    public void onClickAgree(View v) {

        if (!NetworkUtils.isConnected(context)) {
            toaster.makeText(R.drawable.warn, getString(R.string.error_network_disconnected));
        }
        else {
            // At most 50 organizations may be joined. With 50 or more already stored, a toast is
            // shown and nothing is launched.
            if (OrganizationDao.queryOrganizationCount(context) >= 50) {
                ToastHelper.showToast(context, getString(R.string.org_joined_count_limit));
                return;
            }
            Intent editeIntent = new Intent(context, ChooseRealNameActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("invite_group", inviteGroup);
            editeIntent.putExtras(bundle);
            PreviewLauncher.startPreviewActivityForResult(context,
                editeIntent,
                100);
        }
    }

    public void onClickInviter(View v) {
        if (!NetworkUtils.isConnected(context)) {
            toaster.makeText(R.drawable.warn, getString(R.string.error_network_disconnected));
        }
        else {
            requestType = 100;
            showDialog();
            OrgInviteRefreshThread thread = new OrgInviteRefreshThread(this);
            thread.start();
        }
    }

    public void onClickMemberCard(View v) {
        if (!NetworkUtils.isConnected(context)) {
            toaster.makeText(R.drawable.warn, getString(R.string.error_network_disconnected));
        }
        else {
            requestType = 101;
            showDialog();
            OrgInviteRefreshThread thread = new OrgInviteRefreshThread(this);
            thread.start();
        }
    }

    public void onClickReject(View v) {
        if (!NetworkUtils.isConnected(context)) {
            toaster.makeText(R.drawable.warn, getString(R.string.error_network_disconnected));
        }
        else {
            showDialog();
            OrgInviteJoinThread thread = new OrgInviteJoinThread(this);
            thread.start();
        }
    }

    public void onClickViewMember(View v) {
        if (!NetworkUtils.isConnected(context)) {
            toaster.makeText(R.drawable.warn, getString(R.string.error_network_disconnected));
        }
        else {
            requestType = 102;
            showDialog();
            OrgInviteRefreshThread thread = new OrgInviteRefreshThread(this);
            thread.start();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentViewBase(R.layout.org_invite_entity_activity, 3,
            R.string.json_title_invite_group);
        // The three JSON strings are parsed only when the extra is present. initViews reads
        // fromUser, organization and currentUser afterwards.
        inviteGroup = (InvitedGroup) getIntent().getSerializableExtra("invite_group");
        if (null != inviteGroup) {
            InviteMemberCmsService service = InviteMemberCmsService.getInstance();
            fromUser = JSON.toJavaObject(JSON.parseObject(inviteGroup.getFromJson()), ContactInfo.class);
            toUser = JSON.toJavaObject(JSON.parseObject(inviteGroup.getToJson()), ContactInfo.class);
            organization = service.parserOrg(inviteGroup.getOrgJson());
        }
        connect = XingeApplication.getInstance().getXingeConnect();

        UserDao dao = UserDao.getInstance();
        currentUser = dao.queryUserByMobile(getApplicationContext(), UserPreferences.getMobile());

        updateReceiver = new OrgInviteInfoReceiver(this);
        IntentFilter inviteInfoFilter = new IntentFilter(
            "update_invite_info_action");
        // The receiver must be unregistered exactly once, which onDestroy does.
        context.registerReceiver(updateReceiver, inviteInfoFilter);
        initViews();
    }

    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updateReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != connect) {
            connect.removeServiceListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != connect) {
            connect.addServiceListener(this);
        }
    }

}
