/*
 * Shows one organization group as a list of members and subgroups, with a popup menu whose actions
 * depend on the mode ("manager" or "create") and on whether the group is a root (parent id 0). It
 * is started through LaunchSelf with the tag_group, tag_mode and tag_inparent_group extras that
 * onCreate reads. Every onResume runs LoadGroupsTask, registers for service and
 * organization-network callbacks, and onPause removes those callbacks again. Taps on the popup and
 * on the member list both arrive in onItemClick, which hands them to handleMenuItem or
 * handleListItemClick. Tapping a subgroup starts another instance of this activity for that child
 * group, and server replies come back through onOrgNetResponse.
 */
package com.ixlerix.xinge.organization.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynovel.android.util.DensityUtil;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.dialog.DialogFactory;
import com.ixlerix.xinge.common.dialog.DialogItem;
import com.ixlerix.xinge.common.dialog.MultiLineDialogs;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.common.widget.PopupMenuWindow;
import com.ixlerix.xinge.common.widget.ScrollListView;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.adapter.MenuAdapter;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.MenuItem2;
import com.ixlerix.xinge.model.MenuItemId;
import com.ixlerix.xinge.model.OperationType;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.OrgUserKey;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.OrgNetListener;
import com.ixlerix.xinge.organization.OrganizationManager;
import com.ixlerix.xinge.organization.OrganizationManager2;
import com.ixlerix.xinge.organization.adapter.OrganizationListSearchAdapter;
import com.ixlerix.xinge.organization.adapter.OrgListItem;
import com.ixlerix.xinge.organization.db.dao.GroupDao;
import com.ixlerix.xinge.organization.db.dao.UserDao;
import com.ixlerix.xinge.cms.ActionConstants;
import com.ixlerix.xinge.cms.AppNavigator;
import com.ixlerix.xinge.cms.OrgMemberCmsService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupManagerListActivity extends IMServiceListenerBaseActivity
        implements AdapterView.OnItemClickListener, OrgNetListener {
    private SystemTitle titleBar;
    private Button moreButton;
    private View popupView = null;
    private PopupWindow popupWindow = null;
    private ListView popupListView = null;
    private MenuAdapter menuAdapter = null;
    /**
     * This one list is cleared and refilled by buildMenuItems each time the popup opens, and
     * onItemClick indexes it by position, so it must match what the popup adapter shows.
     */
    private List<MenuItem2> menuItems = new ArrayList<MenuItem2>();
    /**
     * Only "manager" and "create" are checked; any other value builds an empty menu.
     */
    public String mode;
    OrgGroup group;
    /**
     * The list's header views shift click positions, and this count, captured once in initViews,
     * is subtracted to get an index into listItems.
     */
    int headerCount;
    private IXingeConnect xingeConnect;

    private UserInfo currentUser;
    ScrollListView memberListView = null;
    /**
     * This list is given to memberAdapter by reference, so onItemClick reads the same items the
     * list view shows.
     */
    List<OrgListItem> listItems = new ArrayList<OrgListItem>();

    OrganizationListSearchAdapter memberAdapter;
    private ImageView addIcon;
    private Button createButton = null;
    private boolean inParentGroup = false;

    /**
     * Extra width, in dp, added to the popup's measured list width in showPopupMenu.
     */
    private int popupOffset = 40;
    Dialog dialog = null;
    PopupMenuWindow decorHelper = null;
    private GroupUpdateReceiver refreshReceiver = null;


    /**
     * The bundle is copied into the intent as given, so the caller must supply the tag_group,
     * tag_mode and tag_inparent_group keys that onCreate reads.
     */
    public static void LaunchSelf(Context context, Bundle data) {
        Intent i = new Intent();
        i.setClass(context, GroupManagerListActivity.class);
        i.putExtras(data);
        PreviewLauncher.startPreviewActivity(context, i);
    }

    /**
     * Builds the same three extras that onCreate reads back.
     */
    public static void LaunchSelf(Context context, OrgGroup group,
            String mode, boolean inParentGroup) {
        Intent i = new Intent();
        i.setClass(context, GroupManagerListActivity.class);
        i.putExtra("tag_group", group);
        i.putExtra("tag_mode", mode);
        i.putExtra("tag_inparent_group", inParentGroup);
        PreviewLauncher.startPreviewActivity(context, i);
    }

    void setAddIconVisibility(int visibility) {
        if (addIcon != null) {
            // In "create" mode a request to show the icon is ignored, while a request to hide it
            // always applies. For example, mode "create" with VISIBLE leaves the icon as it is,
            // and mode "manager" with VISIBLE shows it.
            if (!(visibility == View.VISIBLE && "create".equals(mode))) {
                addIcon.setVisibility(visibility);
            }
        }
    }

    @Override
    protected void onExtraClick(View v) {
        super.onExtraClick(v);
        showPopupMenu();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result carrying a non-empty "orgname" updates both the title and the cached
        // group, so later menu actions and the delete dialog use the new name.
        if (resultCode == RESULT_OK) {
            String tempResult = data.getStringExtra("orgname");
            if (!StringUtils.isNullOrEmpty(tempResult)) {
                titleBar.setTitle(tempResult);
                group.setName(tempResult);
            }
        }
    }

    public void onBtnCreateCompleted(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setupActivity(savedInstanceState);

        // The current user is used later in handleListItemClick to check whether this user belongs
        // to the shown group.
        currentUser = UserDao.getInstance().queryUserByMobile(getApplicationContext(),
                UserPreferences.getMobile());

        // The group must be read before initViews runs, because initViews sets the title from
        // group.getName().
        group = (OrgGroup) getIntent().getSerializableExtra("tag_group");
        mode = getIntent().getStringExtra("tag_mode");
        inParentGroup = getIntent().getBooleanExtra("tag_inparent_group", false);

        setContentViewBase(R.layout.list_titlebar, 4, R.string.group_chat_profile);
        ColorStateList oldTextColors = getResources().getColorStateList(R.color.title_text_color_list);
        titleText.setTextColor(oldTextColors);

        // icon
        Drawable drawable = getResources().getDrawable(R.drawable.accounts_list_more);
        // setCompoundDrawables draws a drawable using its own bounds, so without setBounds the
        // icon would have zero size and would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleText.setCompoundDrawables(drawable, null, null, null);
        titleText.setCompoundDrawablePadding(10);

        initViews();
        xingeConnect = XingeApplication.getInstance().getXingeConnect();
        decorHelper = new PopupMenuWindow(context, getWindow().getDecorView());

        refreshReceiver = new GroupUpdateReceiver(GroupManagerListActivity.this);
        IntentFilter refreshFilter = new IntentFilter();
        refreshFilter.addAction("action_to_update");
        refreshFilter.addAction(ActionConstants.ACTION_GROUP_STRUCT_UPDATE);
        // The receiver stays registered for the whole life of the activity and is removed in
        // onDestroy.
        registerReceiver(refreshReceiver, refreshFilter);
        systemTitle.setDoubleClickListener(new GroupDoubleClickListener(GroupManagerListActivity.this));

        // Create mode hides the add icon and shows the create button instead.
        if ("create".equals(mode)) {
            setAddIconVisibility(View.GONE);
            if (createButton != null) {
                createButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        unregisterReceiver(refreshReceiver);
    }

    // handles clicks on the popup menu list and on the member list
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // This activity listens to both the popup list and the member list, so the source view
        // decides how the position is read.
        if (adapterView == popupListView) {
            MenuItem2 menuItem2 = menuItems.get(i);
            handleMenuItem(menuItem2);
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        } else if (adapterView == memberListView) {
            // The position counts header views. For example, with one header, a tap at position 3
            // reads listItems index 2.
            int adapterPosition = i - headerCount;
            OrgListItem item = listItems.get(adapterPosition);
            handleListItemClick(item);
        }

    }

    @Override
    public void onOrgNetResponse(int errorCode, int requestType) {
        int resultCode = OrganizationManager2.getAlterMsgId(requestType, errorCode);
        // Type 2 closes the loading dialog opened from the set-top and cancel-top menu items, and
        // shows the message whether the request succeeded or failed. Type 4 closes the screen on
        // success and shows the message otherwise. Other types are ignored.
        switch (requestType) {
            case 2:
                closeDialog();
                Logger.iForOrganization("z_r TYPE_GROUP_TOTOP_ONSERVER resultCode=" + errorCode);
                ToastHelper.showToast(getApplicationContext(), getString(resultCode));
                break;
            case 4:
                if (errorCode == 0) {
                    finish();
                } else {
                    ToastHelper.showToast(getApplicationContext(), getString(resultCode));
                }
                break;
        }

    }

    private void handleMenuItem(MenuItem2 menuItem2) {
        switch (menuItem2.getMenuId()) {
            // Managing the organization, group members or organization members all open the same
            // member-manager screen for this group.
            case Menu_Item_Manager_Org:
                AppNavigator.getInstance().gotoMemberManagerActivity(context, group);
                break;
            case Menu_Item_Manager_Group_Member:
            case Menu_Item_Manager_Org_Member:
                AppNavigator.getInstance().gotoMemberManagerActivity(context, group);
                break;

            case Menu_Item_Create_Sub_Group:
            case Menu_Item_Add_Group:
                AppNavigator.getInstance().gotoGroupCreateOneActivity(context, group);
                break;

            case Menu_Item_Modify_Detail:
                AppNavigator.getInstance().gotoOrgInfoModifyActivity(context, group.getOrgId());
                break;
            case Menu_Item_Add_Group_Member:
                AppNavigator.getInstance().gotoOrgAddMemberActivity(context, group, 1, 1);
                break;
            case Menu_Item_Group_Delete:
                onDeleteGroup();
                break;
            case Menu_Item_Modify_Group_Name:
            case Menu_Item_Modify_Org_Name:
                AppNavigator.getInstance().gotoOrgNameModifyActivity(context, group);
                break;
            // Setting and cancelling top placement both send the same server call for this group;
            // the loading dialog shown here stays open until onOrgNetResponse closes it for type
            // 2.
            case Menu_Item_Set_Location_Top:
            case Menu_Item_Cancel_Location_Top:
                showDialog();
                OrganizationManager2.getInstance().setGroupToTopOnServer(
                        context, group.getId());
                break;
            case Menu_Item_Memory_Leak_Test:
                MemoryLeakTest();
                break;
        }
    }

    private void handleListItemClick(OrgListItem item) {
        // Member and invited-member rows open a member card. If this screen has no group, the card
        // gets the root group looked up from the member's org id.
        if (item.getType() == OperationType.MEMBER.value
                || item.getType() == OperationType.INVITEDMEMBER.value) {
            OrgMember member = item.getMember();
            OrgGroup rootOrgGroup = group != null ? group : GroupDao.
                    getInstance().queryRootGroupIdByOrgId(context, member.getOrgid());
            AppNavigator.getInstance().
                    gotoMemberCardActivity(context, "group_known", rootOrgGroup, member, mode);
        } else if (item.getType() == OperationType.GROUP.value) {
            OrgGroup clickedItemGroup = item.getGroup();
            boolean inOrgGroup = false;
            if (group != null) {
                // If there is no group, inOrgGroup stays false and only the inherited flag is
                // passed on.
                inOrgGroup = OrgMemberCmsService.isInGroup(context, currentUser.getuID(), group.getId());
            }
            Bundle data = new Bundle();
            data.putSerializable("tag_group", clickedItemGroup);
            data.putString("tag_mode", mode);
            // The flag is passed down and stays true at every deeper level once it has been set.
            // For example, if inParentGroup is false but the user belongs to this group, the child
            // screen starts with true.
            data.putBoolean("tag_inparent_group", inParentGroup || inOrgGroup ? true : false);
            LaunchSelf(context, data);
        } else if (item.getType() == OperationType.ORG_NEW_GROUP.value) {
            Intent intent = new Intent(context, OrganizationMyNewActivity.class);
            PreviewLauncher.startPreviewActivity(context, intent);
        }
    }

    private List<MenuItem2> buildMenuItems() {
        menuItems.clear();
        if (mode.equals("manager")) {
            // A non-zero parent id builds the five-item department menu; parent id 0 builds the
            // four-item root menu.
            if (0 != group.getParentId()) { // 部门
                menuItems.add(new MenuItem2(getString(R.string.org_menu_group_member), R.drawable.accounts_add,
                        MenuItemId.Menu_Item_Manager_Group_Member));

                menuItems.add(new MenuItem2(getString(R.string.group_new), R.drawable.accounts_refresh,
                        MenuItemId.Menu_Item_Create_Sub_Group));

                menuItems.add(new MenuItem2(getString(R.string.org_menu_group_name), R.drawable.securitytab_icon,
                        MenuItemId.Menu_Item_Modify_Group_Name));

                // A location above zero means the group is already on top, so the menu offers to
                // cancel that instead of setting it.
                if (group.getLocation() > 0) {
                    menuItems.add(new MenuItem2(getString(R.string.group_cancel_top), R.drawable.search_icon_pressed,
                            MenuItemId.Menu_Item_Cancel_Location_Top));
                } else {
                    menuItems.add(new MenuItem2(getString(R.string.group_set_top), R.drawable.search_icon_pressed,
                            MenuItemId.Menu_Item_Set_Location_Top));
                }

                menuItems.add(new MenuItem2(getString(R.string.group_detele), R.drawable.accounts_delete,
                        MenuItemId.Menu_Item_Group_Delete));
            } else {
                menuItems.add(new MenuItem2(getString(R.string.org_menu_member), R.drawable.accounts_add,
                        MenuItemId.Menu_Item_Manager_Org_Member));
                menuItems.add(new MenuItem2(getString(R.string.group_new), R.drawable.accounts_refresh, 
                        MenuItemId.Menu_Item_Add_Group));

                menuItems.add(new MenuItem2(getString(R.string.org_menu_name),
                        R.drawable.securitytab_icon,
                        MenuItemId.Menu_Item_Modify_Org_Name));
                menuItems.add(new MenuItem2(getString(R.string.group_detial), R.drawable.org_group_edit_icon,
                        MenuItemId.Menu_Item_Modify_Detail));
            }
        } else if (mode.equals("create")) {

            menuItems.add(new MenuItem2(getString(R.string.group_selected_user), R.drawable.mm_title_btn_add_contact_normal,
                    MenuItemId.Menu_Item_Add_Group_Member));
            menuItems.add(new MenuItem2(getString(R.string.group_create), R.drawable.accounts_refresh,
                    MenuItemId.Menu_Item_Add_Group));

        }

        return  menuItems;
    }

    private void showPopupMenu() {
        // A new adapter with freshly built items is set on every open, so the menu reflects the
        // group's current state, such as its top placement.
        menuAdapter = new MenuAdapter(this);
        menuAdapter.setDatas(buildMenuItems());
        popupListView.setAdapter(menuAdapter);

        if (popupWindow != null) {
            popupWindow.showAsDropDown(moreButton, 0, 0);
            // After being shown, the popup is resized to the measured list height and to the list
            // width plus popupOffset converted to pixels. For example, on a screen that maps 1dp
            // to 2px, 80px is added.
            popupWindow.update(CommonUtils.getListViewWidth(context, popupListView) + DensityUtil.dip2px(context, popupOffset),
                    CommonUtils.getListViewHeight(context, popupListView));
        }
    }

    private void onDeleteGroup() {
        showDeleteConfirmDialog();
    }

    @Override
    protected void onPause() {
        // The popup is dismissed and the service and network listeners added in onResume are
        // removed before the base class pauses.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (xingeConnect != null) {
            xingeConnect.removeServiceListener(this);
        }
        OrganizationManager2.getInstance().unRegisterOrgNetListener(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        closeNoCancelDialog();
        if (xingeConnect != null) {
            xingeConnect.addServiceListener(this);
        }
        XingeApplication.clearSelectInfo();
        OrganizationManager2.getInstance().registerOrgNetListener(this);
        // Reloading on every resume means changes made in screens opened from here show up when
        // the user returns.
        new LoadGroupsTask(GroupManagerListActivity.this).execute();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        titleBar = (SystemTitle) findViewById(R.id.system_bar_title);
        titleBar.setRightButtonImage(R.drawable.title_refresh, getString(R.string.topic_more));
        moreButton = (Button) findViewById(R.id.btn_extra);
        moreButton.setBackgroundResource(R.drawable.attention_sure_01_defaault);
        addIcon = (ImageView) findViewById(R.id.iv_line);
        popupView = getLayoutInflater().inflate(R.layout.top_right_popup_menu, null);
        popupListView = (ListView) popupView.findViewById(R.id.pop_list);
        popupListView.setOnItemClickListener(this);
        // The popup is focusable, and a background drawable is set so that touches outside it can
        // dismiss it.
        popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        memberListView = (ScrollListView) findViewById(R.id.list);
        GroupItemLongClickListener longClickListener = new GroupItemLongClickListener(GroupManagerListActivity.this);
        memberListView.setOnItemLongClickListener(longClickListener);
        memberListView.hideIndexBar();

        memberAdapter = new OrganizationListSearchAdapter(context);

        memberAdapter.setDatas(listItems);
        memberAdapter.isShowMemberCount(true);

        memberListView.setVisibility(View.GONE);
        createButton = (Button) findViewById(R.id.create_contact_group);
        memberListView.setAdapter(memberAdapter);
        titleBar = (SystemTitle) findViewById(R.id.system_bar_title);
        // The title is taken from the group extra read in onCreate.
        titleBar.setTitle(group.getName());
        memberListView.setVisibility(View.VISIBLE);
        memberListView.setOnItemClickListener(this);
        // The header count is read once, after the adapter is attached; onItemClick relies on it
        // for every tap.
        headerCount = memberListView.getHeaderViewsCount();
    }

    private void removeDuplicateMembers(List<OrgMember> members) {
        // Members are keyed by jid and org id joined together, so entries with the same key
        // collapse into one and the last one seen is kept. The result follows HashMap order, not
        // the input order, and an empty list stays empty.
        Map<String, OrgMember> orgMember = new HashMap<String, OrgMember>();
        for (OrgMember member : members) {
            orgMember.put(member.getJid() + member.getOrgid(), member);
        }
        members.clear();
        members.addAll(orgMember.values());
    }

    void openGroupChat(OrgGroup orgGroup) {
        AppNavigator.getInstance().startOrgChat(context, orgGroup, false);
    }

    private boolean checkGroupChatLimit(OrgGroup orgGroup) {
        boolean ret = false;
        // The member list comes from the screen's own group field, while the admin lookup below
        // uses the orgGroup argument.
        List<OrgMember> gMemberNoInvited = OrganizationManager.getInstance().
                getGMemberNoInvited(context, group);
        List<OrgUserKey> key = com.ixlerix.xinge.organization.db.dao.AdminDao.
                queryAdminByOrgIdUId(context, orgGroup.getOrgId(),
                        ImUtils.jid2uidInt(ImUtils.getSelfJid()));
        // The user counts as an admin when at least one admin record exists for this org and the
        // user's own uid.
        boolean isAdmin = (key != null && key.size() > 0 ? true : false);

        // For a root group, a non-admin gets a tip dialog and the method returns false. An admin
        // with more than 40 members left after removing duplicates also gets a dialog and false.
        // Otherwise it returns true.
        if (0 == orgGroup.getParentId()) {
            if (!isAdmin) {
                dialog = DialogFactory.getDialogFactory()
                        .createContactGroupManagerToCreateGroupChatTipsDialog(context,
                                new AdminListClickListener2(GroupManagerListActivity.this),
                                new DismissDialogClickListener3(GroupManagerListActivity.this));
                dialog.show();
                return ret;
            }

            removeDuplicateMembers(gMemberNoInvited);
            // For example, 41 unique members shows the dialog, while 40 passes.
            if (gMemberNoInvited.size() > 40) {
                dialog = DialogFactory.getDialogFactory()
                        .createGroupManagerToCreateGroupChatTipsDialog(context,
                                new GroupActionClickListener(GroupManagerListActivity.this, orgGroup),
                                new CloseDialogClickListener(GroupManagerListActivity.this));
                dialog.show();
                return ret;
            }
        } else {
            // For a department, only a non-admin with more than 100 members, counted without
            // removing duplicates, sees the tip dialog; everyone else opens the group chat
            // directly. Both paths return true.
            if (!isAdmin && gMemberNoInvited.size() > 100) {
                dialog = DialogFactory.getDialogFactory()
                        .createContactGroupManagerToCreateGroupChatTips2Dialog(context,
                                new AdminListClickListener(GroupManagerListActivity.this),
                                new DismissClickListener(GroupManagerListActivity.this));
                dialog.show();
            } else {
                openGroupChat(orgGroup);
            }
        }

        return true;
    }

    private void showDeleteConfirmDialog() {
        // Subgroups are the groups in this organization whose parent id is this group's id.
        List<OrgGroup> groups = GroupDao.getInstance().queryGroupsByPid(context,
                group.getOrgId(), group.getId());

        // A null or empty result counts as having no subgroups.
        boolean hasSubGroups = (groups != null && groups.size() > 0 ? true : false);
        String content;
        if (hasSubGroups) {
            content = getString(R.string.group_has_sub_delete_dialog_content);
        } else {
            content = getString(R.string.group_single_delete_dialog_content);
        }
        // The group name is placed into the chosen message through String.format, so both message
        // strings must contain a matching placeholder.
        String formatText = String.format(content, group.getName());
        View view = LayoutInflater.from(this).inflate(R.layout.top_item_layout, null);
        TextView middleText = (TextView) view.findViewById(R.id.contentText);
        middleText.setText(formatText);
        DialogItem dialogItem2;
        // The message item has no click listener, so only the confirm item below it acts.
        dialogItem2 = new DialogItem(view, null);
        view = LayoutInflater.from(this).inflate(R.layout.middle_item_layout, null);
        TextView bottomText = (TextView) view.findViewById(R.id.contentText);
        bottomText.setText(R.string.confirm);
        DialogItem dialogItem1 = new DialogItem(view, new GroupDeleteClickListener(this));

        ArrayList<DialogItem> datas = new ArrayList<DialogItem>();
        datas.add(dialogItem2);
        datas.add(dialogItem1);
        // The items appear in list order, with the message first and the confirm item below it.
        MultiLineDialogs.createMutilLineDialog(this, datas);
    }

}
