/*
 * Shows the detail page for an organization or one of its subgroups, and a group parent id of 0
 * marks the top-level case. onCreate reads the group from the intent, loads its Organization row
 * and the current user, then calls initViews, which picks labels, rows and checkboxes for that
 * level. onResume refreshes the admin text, names and permission labels each time the screen
 * returns, and registers for service and organization network callbacks; onPause removes them.
 * Quitting builds a one-item dialog, and deleteOrQuit sends either an org delete or a group quit.
 * The outcome arrives through onOrgNetResponse, which toasts the result and returns to
 * MainActivity.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.activity.MainActivity;
import com.ixlerix.xinge.cms.AppNavigator;
import com.ixlerix.xinge.common.dialog.DialogItem;
import com.ixlerix.xinge.common.dialog.MultiLineDialogs;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.OrganizationManager;
import com.ixlerix.xinge.organization.OrganizationManager2;
import com.ixlerix.xinge.organization.db.dao.AdminDao;
import com.ixlerix.xinge.organization.db.dao.GroupMemberDao;
import com.ixlerix.xinge.organization.db.dao.OrganizationDao;
import com.ixlerix.xinge.organization.db.dao.UserDao;
import com.ixlerix.xinge.model.Organization;

import java.util.ArrayList;
import java.util.List;

public class OrgInfoDetailActivity extends IMServiceListenerBaseActivity implements
    View.OnClickListener
{

    private TextView titleView;
    private TextView subtitleView;

    private LinearLayout memberRow;
    private LinearLayout inviteRow;
    private LinearLayout transferRow;
    private LinearLayout settingsRow;
    private LinearLayout quitRow;
    private LinearLayout adminsRow;
    private LinearLayout visibilityRow;

    private TextView groupNameView;
    private TextView adminView;
    private TextView userNameView;

    private CheckBox topCheckBox;
    private TextView inviteStatusView;
    private CheckBox subTopCheckBox;

    private TextView limitStatusView;

    private Button actionButton;

    private ArrayList<DialogItem> menuItems;
    /**
     * Stays null when no stored organization matches the group's org id, so every use below is
     * null-checked.
     */
    Organization organization;
    /**
     * Taken from the launching intent in onCreate. Its parent id decides the top-level versus
     * subgroup layout throughout the class.
     */
    OrgGroup group;

    CustomToast toaster;

    private LinearLayout adminContainer;
    private LinearLayout memberContainer;
    private View divider1;
    private View divider2;

    private UserInfo currentUser;

    /**
     * May be null. Each add or remove of the service listener checks it first.
     */
    private IXingeConnect connect = null;

    private void initViews() {
        adminContainer = (LinearLayout) findViewById(R.id.orgAdminContainer);
        memberContainer = (LinearLayout) findViewById(R.id.orgDetailMemberContainer);
        divider1 = findViewById(R.id.orgDevider1);
        divider2 = findViewById(R.id.orgDevider2);

        groupNameView = (TextView) findViewById(R.id.rowLbl);
        adminView = (TextView) findViewById(R.id.adminLbl);
        userNameView = (TextView) findViewById(R.id.orgLbl);

        toaster = new CustomToast(this);

        titleView = (TextView) findViewById(R.id.tv_name);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        memberRow = (LinearLayout) findViewById(R.id.org_row);
        inviteRow = (LinearLayout) findViewById(R.id.org_friend_add_row);
        transferRow = (LinearLayout) findViewById(R.id.org_manager_trouf_row);
        settingsRow = (LinearLayout) findViewById(R.id.org_settings);
        quitRow = (LinearLayout) findViewById(R.id.org_quit_row);
        adminsRow = (LinearLayout) findViewById(R.id.orgAdminRow);
        visibilityRow = (LinearLayout) findViewById(R.id.org_visiable_rel);
        actionButton = (Button) findViewById(R.id.id_org_quit);

        memberRow.setOnClickListener(this);
        // A parent id of 0 means the group is the organization itself. Any other value means a
        // subgroup, which hides the admin and member containers and both dividers.
        if (group.getParentId() == 0) {
            titleView.setText(R.string.org_info_header);
            actionButton.setText(R.string.org_quit_friend);
        }
        else {
            adminContainer.setVisibility(View.GONE);
            memberContainer.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);

            titleView.setText(R.string.group_info_header);
            // If the current user has at least one membership row for this subgroup, the action
            // button becomes a quit-group button. With no rows, the admin row and the button are
            // hidden.
            if (GroupMemberDao
                .getInstance()
                .queryGmemberByUidGroupId(context, currentUser.getuID(), group.getId())
                .size() >= 1) {
                actionButton.setText(R.string.org_quit_group_noquit);
            }
            else {
                adminsRow.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
            }
        }

        // The invite row is hidden only when an organization was loaded and its invite flag is 0.
        // If no organization was found, the row stays visible.
        if (organization != null && organization.getInvite_flag() == 0) {
            inviteRow.setVisibility(View.GONE);
        }
        else {
            inviteRow.setVisibility(View.VISIBLE);
        }

        topCheckBox = (CheckBox) findViewById(R.id.org_group_top);
        subTopCheckBox = (CheckBox) findViewById(R.id.org_subgroup_top);

        if (group.getParentId() == 0) {
            topCheckBox.setText(R.string.org_settings_group_top);
            if (organization != null) {
                // The checked state is the inverse of the top value. For example, top 1 leaves the
                // box unchecked, and top 0 checks it.
                topCheckBox.setChecked(organization.getTop() > 0 ? false : true);
            }
        }
        else {
            subTopCheckBox.setText(R.string.org_settings_subgroup_top);
            subTopCheckBox.setChecked(group.getTop() > 0 ? false : true);
        }

        inviteStatusView = (TextView) findViewById(R.id.org_friend_add_txt);
        limitStatusView = (TextView) findViewById(R.id.org_look_txt);

        // One listener is attached only to the checkbox used at this level. It is set after
        // setChecked, so applying the initial state above does not fire it.
        TopModeCheckListener listener = new TopModeCheckListener(this);
        if (group.getParentId() == 0) {
            topCheckBox.setOnCheckedChangeListener(listener);
        }
        else {
            subTopCheckBox.setOnCheckedChangeListener(listener);
        }
    }

    /**
     * Rebuilds the quit dialog's content on every call, choosing the org or subgroup message. The
     * list is cleared and reused, so it holds exactly one item.
     */
    private void showQuitMenu() {
        int msg = group.getParentId() == 0 ? R.string.org_dialog_quit_org
            : R.string.org_dialog_quit_sub_org;
        View quitContent = LayoutInflater.from(OrgInfoDetailActivity.this).inflate(
            R.layout.common_dialog_option,
            null);
        TextView quitTitle = (TextView) quitContent.findViewById(R.id.tvTitle);
        quitTitle.setText(msg);
        DialogItem quitItem = new DialogItem(quitContent, new OrgRefreshClickListener(this));
        if (menuItems != null) {
            menuItems.clear();
        }
        else {
            menuItems = new ArrayList<DialogItem>();
        }
        menuItems.add(quitItem);
    }

    /**
     * Re-queries the user id by the stored mobile number. A top-level group deletes the whole
     * organization by org id, while a subgroup quits only this group for that user.
     */
    final void deleteOrQuit() {
        int uid = UserDao
            .getInstance()
            .queryUserByMobile(getApplicationContext(), UserPreferences.getMobile())
            .getuID();

        if (group.getParentId() == 0) {
            OrganizationManager2.getInstance().deleteOrg(context, group.getOrgId());
        }
        else {
            OrganizationManager2.getInstance().quitGroup(context, group, uid);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only org_row is registered with this listener in initViews, so it is the only id handled
        // here.
        switch (id) {
            case R.id.org_row:
                AppNavigator.getInstance().gotoOrgMemberEditActivity(context, group);
                break;
        }
    }

    public void onClickAddMember(View v) {
        AppNavigator.getInstance().gotoOrgAddMemberActivity(context, group, 1, 1);
    }

    public void onClickMemberCard(View v) {
        // Looks up the current user's member record in this group's organization and hands it to
        // the member card screen along with the group.
        OrgMember member = OrganizationManager
            .getInstance()
            .queryCurrentUserByUid(context, group.getOrgId());
        AppNavigator.getInstance().gotoMemberCardActivity(
            context,
            "group_known",
            group,
            member,
            "look");
    }

    public void onClickOrgAdmin(View v) {
        AppNavigator.getInstance().gotoAdminListActivity(context, group.getOrgId());
    }

    /**
     * showQuitMenu must run first, because it creates or refills menuItems before the dialog reads
     * it.
     */
    public void onClickOrgQuit(View v) {
        showQuitMenu();
        MultiLineDialogs.createMutilLineDialog(context, menuItems);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry an OrgGroup under "group", because everything after this
        // dereferences it. The title string also depends on its parent id.
        group = (OrgGroup) getIntent().getExtras().get("group");
        if (group.getParentId() == 0) {
            this.setContentViewBase(R.layout.org_info_detail_activity, 3,
                R.string.org_info_title);
        }
        else {
            this.setContentViewBase(R.layout.org_info_detail_activity, 3,
                R.string.group_info_title);
        }

        // When several rows share the org id, the first one is used.
        List<Organization> orgs = OrganizationDao.queryByOrgId(context, group.getOrgId());
        if (null != orgs && orgs.size() > 0) {
            organization = orgs.get(0);
        }
        connect = XingeApplication.getInstance().getXingeConnect();
        UserDao dao = UserDao.getInstance();
        currentUser = dao.queryUserByMobile(getApplicationContext(), UserPreferences.getMobile());
        // Must come after group, organization and currentUser are set, because initViews reads all
        // three.
        initViews();
    }

    public void onOrgNetResponse(int resultCode, int networkType) {
        super.onOrgNetResponse(resultCode, networkType);
        // Only network types 9 and 5 are handled here, and other types go only to the superclass.
        if (networkType == 9
            || networkType == 5) {
            closeDialog();
            // The message depends on the level and the result. For example, parent id 0 with
            // result 0 gives quit_org_success, and a subgroup with a non-zero result gives
            // quit_group_fail.
            int msgresID = group.getParentId() == 0 ? (resultCode == 0 ? R.string.quit_org_success
                : R.string.quit_org_fail) : (resultCode == 0 ? R.string.quit_group_success
                : R.string.quit_group_fail);
            ToastHelper.showToast(getApplicationContext(), getString(msgresID));

            // setClass replaces the target, so MainActivity is launched with which_activity 2.
            // This navigation happens after both success and failure.
            Intent intent = new Intent(context, OrganizationListActivity.class);
            intent.setClass(context, MainActivity.class);
            intent.putExtra("which_activity", 2);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != connect) {
            connect.removeServiceListener(this);
        }
        // Pairs with the registration in onResume, so org network callbacks reach this screen only
        // while it is in the foreground.
        OrganizationManager2.getInstance().unRegisterOrgNetListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so admin or name changes made on other screens show on
        // return.
        String adminContent = AdminDao.getOrgAdminStr(context, group.getOrgId());
        adminView.setText(adminContent);
        UserDao dao = UserDao.getInstance();
        UserInfo user = dao.queryUserByMobile(getApplicationContext(), UserPreferences.getMobile());
        userNameView.setText(user.getName());

        groupNameView.setText(group.getName());

        int friendPermissionKey = 0;
        int viewPermissionKey = 0;

        if (null != organization) {
            friendPermissionKey = organization.getInvite_flag();
            viewPermissionKey = organization.getLimit_view_member();
        }
        if (group.getParentId() == 0) {
            // Top-level only. Invite flag 0 shows "available" and any other value "not available".
            // The view limit shows "available" only when it equals 1, and both default to 0 when
            // no organization was loaded.
            if (friendPermissionKey == 0) {
                inviteStatusView.setText(R.string.org_available);
            }
            else {
                inviteStatusView.setText(R.string.org_not_available);
            }

            if (viewPermissionKey == 1) {
                limitStatusView.setText(R.string.org_available);
            }
            else {
                limitStatusView.setText(R.string.org_not_available);
            }

            // A top-level organization shows the settings row and hides the quit row. A subgroup
            // does the reverse and also hides the visibility and transfer rows.
            settingsRow.setVisibility(View.VISIBLE);
            quitRow.setVisibility(View.GONE);
        }
        else {
            visibilityRow.setVisibility(View.GONE);
            transferRow.setVisibility(View.GONE);
            settingsRow.setVisibility(View.GONE);
            quitRow.setVisibility(View.VISIBLE);
        }
        if (null != connect) {
            connect.addServiceListener(this);
        }
        OrganizationManager2.getInstance().registerOrgNetListener(this);
    }
}
