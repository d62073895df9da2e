/*
 * Shows one organization group as a list of its direct sub groups, then its members, then its
 * invited members, all read from the local database by an AsyncTask and handed to the adapter on
 * the UI thread. The launch intent carries the group, a mode string and an in-parent-group flag.
 * The mode picks the title style and the entries of the title-bar drop-down menu, and it is passed
 * on when the user opens a sub group, which relaunches this same activity. Menu and long-press
 * actions start chats, group sends, bulletins, topics, mail, and group or organization edits;
 * several of them query the database or the server on worker threads and post their results back
 * through uiHandler. Each onResume reloads the list, and so does a broadcast receiver that is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.ixlerix.xinge.organization.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jj.im.thread.JJExecutorFactory;
import cn.jj.im.thread.JJRunnable;

import com.google.common.base.Strings;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.database.DBSetting;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.activity.IntentUtils;
import com.ixlerix.xinge.activity.MainActivity;
import com.ixlerix.xinge.db.GroupCursorManager;
import com.ixlerix.xinge.db.InvitedMemberCursorManager;
import com.ixlerix.xinge.db.MemberCursorManager;
import com.ixlerix.xinge.db.OrgAdminCursorManager;
import com.ixlerix.xinge.db.OrganizationCursorManager;
import com.ixlerix.xinge.db.UserCursorManager;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.xinge.im.activity.ChatRoomActivityNew;
import com.ixlerix.xinge.im.activity.ChatRoomInfoNewActivity;
import com.ixlerix.xinge.im.adapter.TitleMenuAdapter;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.manager.ActivityForwardManager;
import com.ixlerix.xinge.manager.GroupManager;
import com.ixlerix.xinge.manager.InvitedMemberManager;
import com.ixlerix.xinge.manager.MemberManager;
import com.ixlerix.xinge.organization.OrganizationManager2;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.IndexValue;
import com.ixlerix.xinge.model.InvitedMember;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.MemberComplexTwo;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.model.OrganizationAdmin;
import com.ixlerix.xinge.model.SelectedMember;
import com.ixlerix.xinge.model.TitleMenuItem;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.adapter.OrgListItem;
import com.ixlerix.xinge.organization.adapter.OrganizationListSearchAdapter;
import com.ixlerix.xinge.organization.listview.ScrollListView;
import com.ixlerix.xinge.topic.activity.CreatTopicActivity;
import com.ixlerix.xinge.utils.DensityUtil;
import com.ixlerix.xinge.utils.ListViewUtil;
import com.ixlerix.xinge.utils.ToastFactory;
import com.ixlerix.xinge.utils.UserSharedPreferencesHelper;
import com.ixlerix.xinge.wiget.BottomMenuItem;
import com.ixlerix.xinge.wiget.BottomMenuTool;
import com.ixlerix.xinge.wiget.ExEditText;
import com.ixlerix.xinge.wiget.PopupMenuWhiteBg;
import com.ixlerix.xinge.wiget.SystemTitle;
import com.ixlerix.xinge.wiget.XingeDialogFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * Acts as the item click listener for two lists: the drop-down menu list lv_menu and the main
 * section_list_view. onItemClick tells them apart by comparing the parent view.
 */
public class GroupListActivity extends IMServiceListenerBaseActivity implements
        AdapterView.OnItemClickListener {
    private static final int OPTION_CREATE_SUCCESS = 1;
    /**
     * Request code used when the bulletin editor is opened. onActivityResult does not check it:
     * any RESULT_OK carrying a non-empty "orgname" extra renames the title.
     */
    private static final int OPTION_SEND_BULLETIN = 5;
    private static final int OPTION_GROUP_SEND = 6;

    /**
     * Extra keys shared by LaunchSelf, the receiver and onListItemClickAction. A sender of
     * Action_To_Update puts the updated OrgGroup under Tag_Group.
     */
    public static final String Tag_Group = "tag_group";
    public static final String Tag_Mode = "tag_mode";
    public static final String Tag_In_Parent_Group = "tag_inparent_group";
    /**
     * Broadcast action that UpdateGroupMemberReceiver listens for. It triggers a delayed reload
     * when the group in the intent is mGroup itself or a direct child of it.
     */
    public static final String Action_To_Update = "action_to_update";

    /**
     * Inflated popup layout that holds lv_menu. controler wraps it in a focusable PopupWindow that
     * drops down under the right title button.
     */
    private View controlView = null;
    private PopupWindow controler = null;
    private ListView lv_menu = null;
    /**
     * Rebuilt on every openPopupwin call, so the menu always reflects the current mode and the
     * group's stored location.
     */
    private TitleMenuAdapter menuAdapter = null;

    /**
     * Backing list of the drop-down menu. getmenuList clears and refills it, and onItemClick
     * indexes it by the clicked position, so both must read the same list.
     */
    private List<TitleMenuItem> items = new ArrayList<TitleMenuItem>();
    private ScrollListView section_list_view = null;

    /**
     * List the adapter reads. It is replaced in place only in GetGroupMemberTask.onPostExecute on
     * the UI thread. Click handlers index it after subtracting mHeaderCount.
     */
    private List<OrgListItem> mOrgGroupMembers = new ArrayList<OrgListItem>();
    private OrganizationListSearchAdapter mOrgListAdapter;
    /**
     * Filled by ReadDBThread on a worker thread and read by sendAffair after that thread posts
     * back. onDestroy clears it.
     */
    private List<MemberComplexTwo> mMemberLists;

    /* control variable */
    private boolean isAdmin;
    /**
     * One of "look", "manager" or "create". A missing extra becomes "look" in onCreate. It decides
     * the title style, the menu entries and the mode handed to child screens.
     */
    public String mMode;

    /**
     * Right title-bar button. The drop-down menu is anchored under it.
     */
    private Button mBTRight;

    /**
     * Group being shown, taken from the launch intent. fillDatas, getmenuList, the receiver and
     * most actions dereference it directly, so a launch is expected to carry one.
     */
    private OrgGroup mGroup = null;
    /**
     * Current user, found by the mobile number kept in shared preferences. Used for the admin
     * check in sendBulletin and for the membership check when opening a sub group.
     */
    private UserInfo mUser;

    private IXingeConnect xingeConnect;

    private SystemTitle mTitle;

    /**
     * Set by the topic menu entry. It makes ReadDBThread skip invited members and post sendAffair
     * when it finishes.
     */
    private boolean isCreatAffair = false;

    /** Whether the user belongs to a parent group of the current group */
    private boolean isInParentGroup = false;

    /**
     * Extra width in dp added to the measured menu list width when the drop-down is resized in
     * openPopupwin.
     */
    private int MOUNT = 40;

    /**
     * Request code for the member picker used for group mail. onActivityResult acts on it only
     * when the picker returns RESULT_CANCELED; the picks are then read from
     * XingeApplication.selectedMembers.
     */
    public static final int RequestCode_For_Select_Mem = 0xAA;
    private Button btnNext = null;

    /**
     * Most recent tip dialog. The button listeners dismiss it through this field, so it is
     * assigned before show and replaced by the next dialog.
     */
    private Dialog dialog = null;
    /**
     * Long-press menu, created in onCreate after init has installed the long-click listener. It is
     * only used when a long press happens, which comes after creation.
     */
    private PopupMenuWhiteBg popupMenu = null;
    private UpdateGroupMemberReceiver updateGroupMemberReceiver = null;
    private ExEditText exSearch;
    /**
     * Number of list header views, which is one when the search bar was added and zero otherwise.
     * It is read after the header is added and turns list positions into indexes of
     * mOrgGroupMembers.
     */
    private int mHeaderCount;
    /**
     * Text shown inside the search header when the loaded list is empty. It stays null when no
     * search header was added.
     */
    private TextView searchNoResult;
    private ImageView ivLine;
    /**
     * Builds an explicit intent carrying the group, the mode and the in-parent flag under the Tag_
     * keys, then starts it through IntentUtils.startPreviewActivity.
     */
    public static void LaunchSelf(Context context, OrgGroup group, String mode, boolean inParentGroup) {
        Intent localIntent = new Intent();
        localIntent.setClass(context, GroupListActivity.class);
        localIntent.putExtra(Tag_Group, group);
        localIntent.putExtra(Tag_Mode, mode);
        localIntent.putExtra(Tag_In_Parent_Group, inParentGroup);
        IntentUtils.startPreviewActivity(context, localIntent);
    }

    /**
     * Variant that takes a ready-made bundle. onListItemClickAction uses it to open a sub group
     * with the same three keys.
     */
    public static void LaunchSelf(Context context, Bundle extras) {
        Intent localIntent = new Intent();
        localIntent.setClass(context, GroupListActivity.class);
        localIntent.putExtras(extras);
        IntentUtils.startPreviewActivity(context, localIntent);
    }

    /**
     * Reloads the list when the current group, one of its sub groups or the group structure is updated.
     */
    private class UpdateGroupMemberReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Updates to mGroup or to one of its direct children start a new GetGroupMemberTask
            // after a one-second delay on uiHandler. A structure update reloads at once. A group
            // that matches neither case, or a missing group extra, is ignored.
            if (action.equals(Action_To_Update)) {
                OrgGroup group = (OrgGroup) intent.getSerializableExtra(Tag_Group);
                if (group != null) {
                    // A sub group of mGroup was updated: reload the list.
                    if (group.getParentId() == mGroup.getId()) {
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                new GetGroupMemberTask().execute();
                            }
                        }, 1000);
                        return;
                    }
                    // mGroup itself was updated: reload the list.
                    if (group.getId() == mGroup.getId()) {
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                new GetGroupMemberTask().execute();
                            }
                        }, 1000);
                        return;
                    }
                }
            } else if (action.equals(GroupManager.Action_Group_Struct_Update)) {
                new GetGroupMemberTask().execute();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateBase(savedInstanceState);

        // Current user is read before the layout is set. Later permission and membership checks
        // dereference mUser.
        mUser = UserCursorManager.getInstance().queryUserByMobile(getApplicationContext(),
                UserSharedPreferencesHelper.getMobile());

        mGroup = (OrgGroup) getIntent().getSerializableExtra(Tag_Group);
        mMode = getIntent().getStringExtra(Tag_Mode);
        isInParentGroup = getIntent().getBooleanExtra(Tag_In_Parent_Group, false);


        // Only null, "manager", "look" and "create" reach setContentViewBase. init looks up views
        // right afterwards, so the mode must be one of these. A null mode also hides everything on
        // the title except its icon.
        if (mMode == null) {
            mMode = "look";
            setContentViewBase(R.layout.group_list_activity, 2, R.string.main_organization);
            SystemTitle st = (SystemTitle) findViewById(R.id.system_title);
            st.onlyShowIcon();
        } else if ("manager".equals(mMode)) {
            setContentViewBase(R.layout.group_list_activity, 4, R.string.main_organization);
            ColorStateList csl = getResources().getColorStateList(R.color.manager_title_text);
            simpleTitleText.setTextColor(csl);
            Drawable drawable = getResources().getDrawable(R.drawable.title_admin);
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to
            // its intrinsic minimum size first; otherwise the admin icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            simpleTitleText.setCompoundDrawables(drawable, null, null, null);
            simpleTitleText.setCompoundDrawablePadding(10);
        } else if ("look".equals(mMode)) {
            setContentViewBase(R.layout.group_list_activity, 4, R.string.main_organization);
            simpleTitleText.setTextColor(Color.WHITE);
            simpleTitleText.setCompoundDrawables(null, null, null, null);
        } else if ("create".equals(mMode)) {
            setContentViewBase(R.layout.group_list_activity, 4, R.string.main_organization);
            simpleTitleText.setTextColor(Color.WHITE);
            simpleTitleText.setCompoundDrawables(null, null, null, null);
        }

        // Must follow setContentViewBase, because init finds all of its views in that layout.
        init();

        xingeConnect = XingeApplication.getInstance().getXingeConnect();

        // Long-press menu is anchored to the window's decor view and is shown centred by
        // ShowWidgetAtLocation.
        popupMenu = new PopupMenuWhiteBg(mContext, getWindow().getDecorView());


        // reload the list when groups are updated
        updateGroupMemberReceiver = new UpdateGroupMemberReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Action_To_Update);
        intentFilter.addAction(GroupManager.Action_Group_Struct_Update);
        // Registration here is paired with unregisterReceiver in onDestroy. Group and structure
        // updates reload the list while the activity exists, even while it is paused.
        registerReceiver(updateGroupMemberReceiver, intentFilter);

        // 设置双击监听
        systemTitle.setDoubleClickListener(new SystemTitle.DoubleClickListener() {
            @Override
            public void onDoubleClick() {
                // Jumps to the first list row, which is the search header when one was added.
                section_list_view.setSelection(0);
            }
        });
    }

    /**
     * Binds the title, the drop-down popup and the section list. It adds a search header when
     * there is no group or in look mode, and shows the Next button in create mode. The header
     * count is read last, after the adapter is attached.
     */
    private void init() {
        mTitle = (SystemTitle) findViewById(R.id.system_title);
        mTitle.setRightButtonImage(R.drawable.title_btn_right, getString(R.string.topic_more));
        // Right button opens the drop-down menu through OnRightButtonListener. Its background
        // replaces the image set just above.
        mBTRight = (Button) findViewById(R.id.system_title_right);  //弹出UI窗口动态加载，根据用户身份判断可以点击的按钮
		mBTRight.setBackgroundResource(R.drawable.extension);
        ivLine = (ImageView) findViewById(R.id.iv_line);
        controlView = getLayoutInflater().inflate(R.layout.roster_add_title_poupwindow, null);
        lv_menu = (ListView) controlView.findViewById(R.id.lv_menu);
        lv_menu.setOnItemClickListener(this);

        // Focusable PopupWindow sized to wrap content; openPopupwin later resizes it to the
        // measured menu.
        controler = new PopupWindow(controlView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        // Empty background drawable: on older Android versions a PopupWindow needs a background
        // before touches outside it or the back key dismiss it.
        controler.setBackgroundDrawable(new BitmapDrawable());

        section_list_view = (ScrollListView) findViewById(R.id.section_list_view);

        btnNext = (Button) findViewById(R.id.bt_next);
        ListViewLongClick slLongClick = new ListViewLongClick();
        section_list_view.setOnItemLongClickListener(slLongClick);
        section_list_view.hideIndexBar();
        mOrgListAdapter = new OrganizationListSearchAdapter(mContext);
        mOrgListAdapter.setDatas(mOrgGroupMembers);
        // List stays hidden while the adapter and the optional header are set up, and is made
        // visible at the end of init.
        section_list_view.setVisibility(View.GONE);

        // Search header exists only when mGroup is null or in look mode. In other modes exSearch
        // and searchNoResult stay null, which is why onResume and onPostExecute check them.
        if (mGroup == null || "look".equals(mMode)) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View searchLayout = inflater.inflate(R.layout.search_bar, null);
            exSearch = (ExEditText) searchLayout.findViewById(R.id.search_ex_edit_text);
            // Not focusable, so a tap never raises the keyboard here; the click listener opens the
            // separate search screen instead.
            exSearch.setFocusable(false);
            // Header goes in before setAdapter, which older Android list views require. The null
            // data with false makes the header unselectable.
            section_list_view.addHeaderView(searchLayout, null, false);
            searchNoResult = (TextView) searchLayout.findViewById(R.id.tv_no_result);
            exSearch.setRightDrawableOnClickListener(new RightDrawableClickListener() {

                @Override
                public void onRightDrawableClick() {
                    exSearch.setText("");
                }
            });
            // Search screen receives the current group under "group" and the mode under
            // "mode_org".
            exSearch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GroupListActivity.this, OrganizationSearchListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("group", mGroup);
                    bundle.putString("mode_org", mMode);
                    intent.putExtras(bundle);
                    IntentUtils.startPreviewActivity(mContext, intent);
                }
            });
        }
        // Create mode hides the divider line for good, because showLine ignores later requests to
        // show it, and reveals the Next button.
        if ("create".equals(mMode)) {
            showLine(View.GONE);
            if (btnNext != null)
                btnNext.setVisibility(View.VISIBLE);
        }

        section_list_view.setAdapter(mOrgListAdapter);

        // 标题：群组名称
        mTitle = (SystemTitle) findViewById(R.id.system_title);
        // Title shows the group name unless the mode is "mode_org". In every other mode mGroup
        // must be non-null here.
        if (!mMode.equals("mode_org"))
            mTitle.setTitle(mGroup.getName());

        section_list_view.setVisibility(View.VISIBLE);
        section_list_view.setOnItemClickListener(this);

        // Example: with the search header this is 1, so list position 1 maps to mOrgGroupMembers
        // index 0.
        mHeaderCount = section_list_view.getHeaderViewsCount();
    }

    /**
     *
     * @description 显示或隐藏分割线，create 模式下不显示
     */
    private void showLine(int state) {
        if (ivLine != null) {
            // Hiding always applies, while a request to show is dropped in create mode. Example:
            // onPostExecute asks for VISIBLE in create mode, and the line stays gone.
            if (state == View.VISIBLE && "create".equals(mMode)) {
                return;
            }
            ivLine.setVisibility(state);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (exSearch != null) {
            exSearch.clearFocus();
        }

        // Closes the blocking dialog opened by queryMembers or sendMail once the user returns from
        // the screen those started.
        closeNoCancelDialog();

        if (xingeConnect != null) {
            // Paired with removeServiceListener in onPause, so service callbacks reach this
            // activity only while it is in the foreground.
            xingeConnect.addServiceListener(this);
        }
        XingeApplication.clearSelectInfo();
        new GetGroupMemberTask().execute();

    }

    /**
     * Runs on the AsyncTask worker thread. It is synchronized on the activity, so overlapping
     * reloads from onResume, the receiver and long presses build their lists one after another. It
     * returns a new list that is never null, ordered as direct sub groups, then direct members,
     * then invited members. For a group with an organization id it also asks the server for the
     * avatars of organization members that lack one.
     */
    private synchronized List<OrgListItem> fillDatas() {
        if (mGroup.getOrgId() != 0) {
            // 查询组织下无头像成员
            List<OrgMember> noAvatarMember = MemberCursorManager.getInstance()
                    .queryMemberWithoutAvatarByOid(mContext, mGroup.getOrgId());
            // 无头像成员更新
            if (noAvatarMember.size() > 0) {
                ArrayList<String> uids = new ArrayList<String>();
                // Member uids are sent as decimal strings.
                for (OrgMember m : noAvatarMember) uids.add(String.valueOf(m.getUid()));
                OrganizationManager2.getInstance().queryMemberNoAvatars(uids);
            }
        }

        List<OrgListItem> listData = new ArrayList<OrgListItem>();
        int i;

        // 子组
        List<OrgGroup> subGroups = GroupCursorManager.getInstance()
                .queryGroupsByPid(mContext, mGroup.getOrgId(), mGroup.getId());
        for (i = 0; i < subGroups.size(); i++) {
            OrgListItem groupMemberAdapterModel = new OrgListItem();
            groupMemberAdapterModel.setGroup(subGroups.get(i));
            groupMemberAdapterModel.setType(IndexValue.GROUP.initIndex);
            listData.add(groupMemberAdapterModel);
        }

        List<OrgMember> members = MemberCursorManager.getInstance()
                .queryMemberFromGroup(mContext, mGroup.getOrgId(), mGroup.getId());
        for (i = 0; i < members.size(); i++) {
            OrgListItem groupMemberAdapterModel = new OrgListItem();
            groupMemberAdapterModel.setMember(members.get(i));
            groupMemberAdapterModel.setType(IndexValue.MEMBER.initIndex);
            listData.add(groupMemberAdapterModel);
        }
        List<InvitedMember> invitedMembers = null;
        // A JSON failure while reading invited members is logged and the invited rows are left
        // out. Sub groups and members still load.
        try {
            invitedMembers = GroupCursorManager.getInstance().queryInvitedByGroupId(mContext, mGroup.getId());
        } catch (JSONException e) {
            Logger.e(e.toString());
        }

        if (invitedMembers != null)
            for (i = 0; i < invitedMembers.size(); i++) {
                OrgListItem groupMemberAdapterModel = new OrgListItem();
                groupMemberAdapterModel.setInvitedMember(invitedMembers.get(i));
                groupMemberAdapterModel.setType(IndexValue.INVITEDMEMBER.initIndex);
                listData.add(groupMemberAdapterModel);
            }
        return listData;
    }

    @Override
    protected void onPause() {
        // Popup is dismissed before the window loses focus. Removing the service listener mirrors
        // the add in onResume.
        if (controler != null) {
            controler.dismiss();
        }

        if (xingeConnect != null) {
            xingeConnect.removeServiceListener(this);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (controler != null) {
            controler.dismiss();
        }

        // Releases the topic member list built by ReadDBThread.
        if (mMemberLists != null) {
            mMemberLists.clear();
            mMemberLists = null;
        }

        // Paired with registerReceiver in onCreate.
        unregisterReceiver(updateGroupMemberReceiver);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            String orgName = data.getStringExtra("orgname");
            if (!Strings.isNullOrEmpty(orgName)) {
                mTitle.setTitle(orgName);
                mGroup.setName(orgName);
            }
        }
        if (Activity.RESULT_CANCELED == resultCode) {
            if (RequestCode_For_Select_Mem == requestCode) {
                ArrayList<SelectedMember> mSelectedMember = new ArrayList<SelectedMember>();
                mSelectedMember.addAll(XingeApplication.selectedMembers);
                sendMail(mSelectedMember);
                XingeApplication.clearSelectInfo();
            }
        }
    }

    /**
     * Rebuilds the menu entries and then shows the popup under the right button. update then
     * resizes it to the measured list height and the measured list width plus MOUNT dp. Example: a
     * list measured at 150 px on a density 2 screen gets 150 plus about 80, roughly 230 px wide.
     */
    private void openPopupwin() {
        menuAdapter = new TitleMenuAdapter(this);
        menuAdapter.setDatas(getmenuList());
        lv_menu.setAdapter(menuAdapter);

        if (controler != null) {
            controler.showAsDropDown(mBTRight, 0, 0);
            controler.update(ListViewUtil.getListViewWidth(mContext, lv_menu) + DensityUtil.dip2px(mContext, MOUNT),

                    ListViewUtil.getListViewHeight(mContext, lv_menu));

        }
    }

    @Override
    protected void OnRightButtonListener(View v) {
        super.OnRightButtonListener(v);
        openPopupwin();
    }

    /**
     * Manager mode on a sub group, where parentId is not 0, offers member management, create sub
     * group, rename, set or cancel top depending on whether location is above 0, and delete.
     * Manager mode at organization level offers organization entries instead. Look mode offers the
     * communication entries plus organization or group info. Create mode offers add member and add
     * group. Any other mode gives an empty menu.
     */
    private List<TitleMenuItem> getmenuList() {

        items.clear();
        if (mMode.equals("manager")) {
            if (mGroup.getParentId() != 0) {
                items.add(new TitleMenuItem(this.getString(R.string.group_manager_member), R.drawable.edit,
                        TitleMenuItem.MenuItemID.Menu_Item_Manager_Group_Member));
                items.add(new TitleMenuItem(this.getString(R.string.org_create_group), R.drawable.create,
                        TitleMenuItem.MenuItemID.Menu_Item_Create_Sub_Group));
                items.add(new TitleMenuItem(this.getString(R.string.group_modify_name), R.drawable.modify,
                        TitleMenuItem.MenuItemID.Menu_Item_Modify_Group_Name));
                if (mGroup.getLocation() > 0)
                    items.add(new TitleMenuItem(this.getString(R.string.location_cancel), R.drawable.totop,
                            TitleMenuItem.MenuItemID.Menu_Item_Cancel_Location_Top));
                else
                    items.add(new TitleMenuItem(this.getString(R.string.group_setfirst), R.drawable.totop,
                            TitleMenuItem.MenuItemID.Menu_Item_Set_Location_Top));
                items.add(new TitleMenuItem(this.getString(R.string.group_delete), R.drawable.delete,
                        TitleMenuItem.MenuItemID.Menu_Item_Group_Delete));
            } else {
                items.add(new TitleMenuItem(this.getString(R.string.org_manager_member), R.drawable.edit,
                        TitleMenuItem.MenuItemID.Menu_Item_Manager_Org_Member));
                items.add(new TitleMenuItem(this.getString(R.string.org_create_group), R.drawable.create,
                        TitleMenuItem.MenuItemID.Menu_Item_Add_Group));
                items.add(new TitleMenuItem(this.getString(R.string.org_modify_name), R.drawable.modify,
                        TitleMenuItem.MenuItemID.Menu_Item_Modify_Org_Name));
                items.add(new TitleMenuItem(this.getString(R.string.org_modify_detail), R.drawable.detail,
                        TitleMenuItem.MenuItemID.Menu_Item_Modify_Detail));
            }
        } else if (mMode.equals("look")) {
            items.add(new TitleMenuItem(this.getString(R.string.menu_start_broadcast), R.drawable.broadcast,
                    TitleMenuItem.MenuItemID.Menu_Item_Send_Broadcast));
            items.add(new TitleMenuItem(this.getString(R.string.group_send), R.drawable.menu_group_send,
                    TitleMenuItem.MenuItemID.Menu_Item_Create_Group_Send));
            items.add(new TitleMenuItem(this.getString(R.string.send_email), R.drawable.sandemail,
                    TitleMenuItem.MenuItemID.Menu_Item_Send_Group_Email));
            items.add(new TitleMenuItem(this.getString(R.string.menu_start_org_chat), R.drawable.groupchat,
                    TitleMenuItem.MenuItemID.Menu_Item_Create_Group_Chat));
            items.add(new TitleMenuItem(this.getString(R.string.topic_title), R.drawable.sandaffair,
                    TitleMenuItem.MenuItemID.Menu_Item_Create_Topic_Title));
            if (mGroup.getParentId() == 0)
                items.add(new TitleMenuItem(this.getString(R.string.menu_org_info), R.drawable.groupinfo,
                        TitleMenuItem.MenuItemID.Menu_Item_Org_Info));
            else
                items.add(new TitleMenuItem(this.getString(R.string.group_info), R.drawable.groupinfo,
                        TitleMenuItem.MenuItemID.Menu_Item_Group_Info));
        } else if (mMode.equals("create")) {
            items.add(new TitleMenuItem(this.getString(R.string.add_member), R.drawable.mm_title_btn_add_contact_normal,
                    TitleMenuItem.MenuItemID.Menu_Item_Add_Group_Member));
            items.add(new TitleMenuItem(this.getString(R.string.add_group), R.drawable.create,
                    TitleMenuItem.MenuItemID.Menu_Item_Add_Group));
        }
        return items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (parent == lv_menu) {
            TitleMenuItem item = items.get(position);
            onMenuItemAction(item);
            if (controler != null) {
                controler.dismiss();
            }

        } else if (parent == section_list_view) {
            // Example: with the search header, a tap on list position 3 reads mOrgGroupMembers
            // index 2.
            position = position - mHeaderCount;
            OrgListItem groupMemberAdapterModel = mOrgGroupMembers.get(position);
            onListItemClickAction(groupMemberAdapterModel);
        }
    }

    /**
     * Dispatches on the menu id. Both top entries start the same UpdateThread, which reads the
     * stored location and toggles it on the server. The topic entry sets isCreatAffair and loads
     * members first; sendAffair then follows from ReadDBThread. Ids that are not handled fall
     * through to default and do nothing.
     */
    private void onMenuItemAction(TitleMenuItem item) {
        switch (item.getMenuId()) {
            case Menu_Item_Send_Group_Email :
                onSendEmailAction();
                break;
            case Menu_Item_Manager_Org : // 成员管理
                ActivityForwardManager.getInstance().gotoMemberManagerActivity(mContext, mGroup);
                break;
            case Menu_Item_Modify_Org_Name : // 更改企业名称
                ActivityForwardManager.getInstance().gotoOrgNameModifyActivity(mContext, mGroup);
                break;
            case Menu_Item_Set_Location_Top : // 设置/取消置顶
                // Dialog shown here is closed by setFirstMemberOrNot on each of its three exits:
                // success, server failure and NetworkException.
                showDialog();
                UpdateThread updateThread = new UpdateThread();
                updateThread.start();
                break;
            case Menu_Item_Cancel_Location_Top : // 设置/取消置顶
                showDialog();
                UpdateThread updateThread2 = new UpdateThread();
                updateThread2.start();
                break;
            case Menu_Item_Group_Delete : // 删除组
                deleteSubGroup();
                break;
            case Menu_Item_Manager_Org_Member : // 成员管理
                ActivityForwardManager.getInstance().gotoMemberManagerActivity(mContext, mGroup);
                break;
            case Menu_Item_Manager_Group_Member : // 群成员管理
                ActivityForwardManager.getInstance().gotoMemberManagerActivity(mContext, mGroup);
                break;

            case Menu_Item_Create_Sub_Group : // 创建子组
                // New child group: parent is the current group, with the same organization. The
                // level value is copied as is.
                OrgGroup subGroup = new OrgGroup();
                subGroup.setParentId(mGroup.getId());
                subGroup.setOrgId(mGroup.getOrgId());
                subGroup.setLevel(mGroup.getLevel());
                ActivityForwardManager.getInstance().gotoGroupCreateOneActivity(mContext, subGroup);
                break;
            case Menu_Item_Modify_Group_Name : // 更改群组名称
                ActivityForwardManager.getInstance().gotoOrgNameModifyActivity(mContext, mGroup);
                break;
            case Menu_Item_Modify_Detail : // 更改企业信息
                // Opens the organization info editor with the id of the first matching
                // organization row, and does nothing when none is found.
                List<Organization> organizations = OrganizationCursorManager.getCursorManagerInstance().queryByOrgId(
                        mContext, mGroup.getOrgId());
                if (organizations != null && organizations.size() > 0) {
                    ActivityForwardManager.getInstance().gotoOrgInfoModifyActivity(mContext, organizations.get(0).getOrgid());
                }
                break;
            case Menu_Item_Create_Group_Chat : // 发起组内聊天
                checkToStartOrgChat(mGroup);
                break;
            case Menu_Item_Create_Group_Send : // 创建组群发/子群群发
                startGroupSend(mGroup);
                break;
            case Menu_Item_Send_Broadcast :
                sendBulletin(mGroup.getOrgId());
                break;
            case Menu_Item_Create_Topic_Title : // 创建组内话题
                isCreatAffair = true;
                queryMembers();
                break;
            case Menu_Item_View_Memeber : // 查看群组成员
                ActivityForwardManager.getInstance().gotoOrgMemberEditActivity(mContext, mGroup);
                break;
            case Menu_Item_Org_Info : // 详情
                ActivityForwardManager.getInstance().gotoOrgInfoDetailActivity(mContext, mGroup);
                break;

            case Menu_Item_Group_Info : // 详情
                ActivityForwardManager.getInstance().gotoOrgInfoDetailActivity(mContext, mGroup);
                break;

            case Menu_Item_Add_Group_Member : // 创建组群 -- 添加成员
                // Opens the add-member screen for this group with the ORG index value and 1.
                ActivityForwardManager.getInstance().gotoOrgAddMemberActivity(mContext, mGroup, IndexValue.ORG.initIndex,
                        1);
                break;
            case Menu_Item_Add_Group : // 添加子群
                OrgGroup subGroups = new OrgGroup();
                subGroups.setParentId(mGroup.getId());
                subGroups.setOrgId(mGroup.getOrgId());
                subGroups.setLevel(mGroup.getLevel());
                ActivityForwardManager.getInstance().gotoGroupCreateOneActivity(this, subGroups);
                break;
            case Menu_Item_Memory_Leak_Test : // 内存泄露测试
                MemoryLeakTest();
                break;
            default :
                break;
        }

    }

    /**
     * Member and invited rows open a member card for mGroup, or for the organization's top-level
     * group when mGroup is null. Group rows relaunch this activity for the sub group with the same
     * mode. New-group rows open OrganizationMyNewActivity.
     */
    private void onListItemClickAction(OrgListItem groupMemberAdapterModel) {
        OrgGroup selectGrouptemp;
        if (groupMemberAdapterModel.getType() == IndexValue.MEMBER.initIndex) {
            OrgMember member = groupMemberAdapterModel.getMember();
            if (this.mGroup != null)
                selectGrouptemp = mGroup;
            else
                selectGrouptemp = GroupCursorManager.getInstance().queryParentGroup(mContext, member.getOrgid(), 0);
            ActivityForwardManager.getInstance().gotoMemberCardActivity(mContext, "group_known", selectGrouptemp, member,
                    mMode);
        } else if (groupMemberAdapterModel.getType() == IndexValue.GROUP.initIndex) {
            OrgGroup group = groupMemberAdapterModel.getGroup();
            boolean hasJoinParent = false;
            if (mGroup != null) {
                hasJoinParent = MemberManager.isInGroup(mContext, mUser.getuID(), mGroup.getId());
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable(Tag_Group, group);
            bundle.putString(Tag_Mode, mMode);
            // Flag passes downward. Example: a member of group A opens child B and the flag is
            // true; opening B's child C keeps it true even if the user is not in B.
            boolean bParentInGroup = false;
            if (this.isInParentGroup || hasJoinParent)
                bParentInGroup = true;
            bundle.putBoolean(Tag_In_Parent_Group, bParentInGroup);
            GroupListActivity.LaunchSelf(mContext, bundle);
        } else if (groupMemberAdapterModel.getType() == IndexValue.INVITEDMEMBER.initIndex) {
            OrgMember invitedMember = groupMemberAdapterModel.getInvitedMember();
            if (this.mGroup != null)
                selectGrouptemp = mGroup;
            else
                selectGrouptemp = GroupCursorManager.getInstance().queryParentGroup(mContext,
                        invitedMember.getOrgid(), 0);
            ActivityForwardManager.getInstance().gotoMemberCardActivity(mContext, "group_known", selectGrouptemp,
                    invitedMember, mMode);
        } else if (groupMemberAdapterModel.getType() == IndexValue.ORG_NEW_GROUP.initIndex) {
            Intent intent = new Intent(mContext, OrganizationMyNewActivity.class);
            IntentUtils.startPreviewActivity(mContext, intent);
        }
    }

    /**
     * @description 删除子群
     */
    private void deleteSubGroup() {
        // Confirmation and the actual delete happen in showDeleteSubGroupTips.
        showDeleteSubGroupTips();
    }

    /**
     * Builds a bottom menu with a title, OK and Cancel. The title uses a different tip when the
     * group still has direct sub groups, formatted with the group name. OK deletes the group on
     * the server off the UI thread; on success it closes this screen and calls
     * sendUpdateBraodcast, and on NetworkException it shows the error message.
     */
    private void showDeleteSubGroupTips() {
        ArrayList<BottomMenuItem> items = new ArrayList<BottomMenuItem>();
        List<OrgGroup> subGroups = GroupCursorManager.getInstance()
                .queryGroupsByPid(mContext, mGroup.getOrgId(), mGroup.getId());
        boolean hasSubGroup = (subGroups != null && subGroups.size() > 0);
        String strNotice = String.format(
                hasSubGroup ? getString(R.string.delete_group_tips2) : getString(R.string.delete_group_tips1),
                mGroup.getName());
        items.add(new BottomMenuItem(strNotice, R.layout.bottom_menu_title));
        items.add(new BottomMenuItem(getString(R.string.ok), R.layout.bottom_menu_normal) {
            @Override
            public void onClick() {
                JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new JJRunnable() {
                    @Override
                    public void run() {
                        try {
                            GroupManager.getInstance().doDeleteGroupOnCMS(mContext, mGroup.getId(), false, true);
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Screen is finished first, since the group it shows no longer
                                    // exists.
                                    finish();
                                    sendUpdateBraodcast(mContext, mGroup);
                                }
                            });
                        } catch (final NetworkException e) {
                            Logger.d(e.getMessage());
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // String.valueOf turns a null exception message into the text
                                    // "null".
                                    ToastFactory.showToast(mContext, String.valueOf(e.getMessage()));
                                }
                            });
                        }
                    }
                });
            }
        });
        items.add(new BottomMenuItem(getString(R.string.cancel), R.layout.bottom_menu_cancel));
        BottomMenuTool.createBottomMenu(GroupListActivity.this, items);
    }

    /**
     * Sets or cancels the top position of the current group on the server.
     */
    private void setFirstMemberOrNot() {
        int opetype = -1;
        List<OrgGroup> mTempgroups = GroupCursorManager.getInstance().queryGroupById(mContext, mGroup.getId());
        // Local variable with the field's name; from here on mGroup means this copy, and the field
        // is reached as GroupListActivity.this.mGroup.
        OrgGroup mGroup = new OrgGroup();
        if (mTempgroups.size() > 0) {
            mGroup = mTempgroups.get(0);
            if (mGroup.getLocation() > 0)
                opetype = 0;
            else
                opetype = 1;
        }
        try {
            String result = GroupManager.getInstance().doSetFirstOnCMS(mContext, mGroup);
            GroupManager manager = GroupManager.getInstance();
            if (manager.getResultCode(result) == 0) {
                // Final so the posted runnable can copy it into the field.
                final int location = manager.getLocation(result);

                mGroup.setLocation(location);
                if (GroupCursorManager.getInstance().updateLocation(mContext, mGroup) != -1) {
                    List<OrgGroup> mUpdateGroups = GroupCursorManager.getInstance().queryGroupById(mContext,
                            GroupListActivity.this.mGroup.getParentId());
                    if (mUpdateGroups.size() > 0)
                        sendUpdateBraodcast(mContext, mUpdateGroups.get(0));
                    this.uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Field update makes the next getmenuList offer the opposite entry,
                            // because it checks location above 0.
                            GroupListActivity.this.mGroup.setLocation(location);
                            closeDialog();
                            ToastFactory.showToast(getApplicationContext(),
                                    GroupListActivity.this.getString(R.string.location_success));
                        }
                    });
                    return;
                }
            }
            this.uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    closeDialog();
                    ToastFactory.showToast(getApplicationContext(),
                            GroupListActivity.this.getString(R.string.location_failed));
                }
            });
        } catch (final NetworkException e) {
            Logger.e(e.getMessage());
            this.uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    closeDialog();
                    ToastFactory.showToast(getApplicationContext(),
                            GroupListActivity.this.getString(R.string.location_failed));
                }
            });
        }
    }

    /**
     * Opens the bulletin editor, or asks a non-admin at organization level to contact an admin.
     *
     * @param orgId
     */
    private void sendBulletin(int orgId) {

        List<OrganizationAdmin> organizationAdmins = OrgAdminCursorManager.getInstance().queryAdminByOrgIdUId(mContext,
                mGroup.getOrgId(), mUser.getuID());
        // Allowed when the current user is an admin of the organization or the group is a sub
        // group. Organization-level non-admins get a tip dialog whose first button opens the admin
        // list.
        if (organizationAdmins.size() > 0 || mGroup.getParentId() != 0) {

            Bundle bundle = new Bundle();
            // Main screen opens its bulletin editor from these extras, with chat_type 4 and
            // bulletin_type 1, for the group.
            bundle.putInt("chat_type", 4);
            bundle.putSerializable("group", mGroup);
            bundle.putInt("bulletin_type", 1);
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.putExtra("which_activity", 0);
            intent.putExtra("is_swipe", true);
            intent.putExtras(bundle);
            startActivityForResult(intent, OPTION_SEND_BULLETIN);
        } else {
            dialog = XingeDialogFactory.getDialogFactory().createContactGroupManagerToSendBraodcastTipsDialog(mContext,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            ActivityForwardManager.getInstance().gotoAdminListActivity(mContext, mGroup.getOrgId());
                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();

        }

    }

    /**
     * Collects, depth first, the members of the group and of every descendant group into
     * memberList. A person in several groups is added once per group, so callers that need people
     * rather than entries filter duplicates, as checkToStartOrgChat does.
     */
    public static void countMemeber(Context context, OrgGroup group, List<OrgMember> memberList) {
        if (memberList == null) {
            memberList = new ArrayList<OrgMember>();
        }
        List<OrgMember> list = MemberCursorManager.getInstance().queryMemberFromGroup(context, group.getOrgId(),
                group.getId());
        if (list != null) {
            memberList.addAll(list);
        }

        List<OrgGroup> subGroups = GroupCursorManager.getInstance().queryGroupsByPid(context, group.getOrgId(),
                group.getId());
        for (int i = 0; i < subGroups.size(); i++) {
            countMemeber(context, subGroups.get(i), memberList);
        }
    }

    /**
     * Organization-level chats need the current user, found from the own jid, to be an
     * organization admin; otherwise a tip dialog points to the admin list. The tree's distinct
     * members are then counted, and more than 40 asks for confirmation first, with OK starting the
     * chat. Sub groups skip both checks. Returns true only when the chat was started directly.
     * Example: 41 distinct people shows the dialog and returns false, while 40 starts at once.
     */
    private boolean checkToStartOrgChat(final OrgGroup group) {
        // 组织层级需要管理员权限，人数过多时先提示
        if (group.getParentId() == 0) {
            List<OrganizationAdmin> organizationAdmins = OrgAdminCursorManager.getInstance().queryAdminByOrgIdUId(
                    mContext, group.getOrgId(), ImUtils.jid2uidInt(ImUtils.getSelfJid()));
            if (organizationAdmins == null || organizationAdmins.size() <= 0) {
                dialog = XingeDialogFactory.getDialogFactory().createContactGroupManagerToCreateGroupChatTipsDialog(
                        mContext, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                ActivityForwardManager.getInstance()
                                        .gotoAdminListActivity(mContext, mGroup.getOrgId());
                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
                return false;
            }

            List<OrgMember> memberList = new ArrayList<OrgMember>();
            // Counts from mGroup. This branch runs only for an organization-level group, which is
            // the group shown by this screen.
            countMemeber(mContext, mGroup, memberList);

            // 过滤掉重复人员
            OrganizationSearchListActivity.filterDumpMember(memberList);

            if (memberList.size() > 40) {
                dialog = XingeDialogFactory.getDialogFactory().createGroupManagerToCreateGroupChatTipsDialog(mContext,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                startOrgChat(group);
                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
                return false;
            }
        }
        startOrgChat(group);
        return true;
    }

    /**
     * Opens the chat room info screen first. Invited members of the given group's tree are counted
     * on a background thread, and the count is toasted on the UI thread only when it is above
     * zero.
     */
    private void startOrgChat(final OrgGroup group) {
        Intent intent = new Intent(this, ChatRoomInfoNewActivity.class);
        Bundle bundle = new Bundle();
        // Chat room info screen is opened with info type 202 and the group.
        bundle.putInt("chat_room_info_type", 202);
        bundle.putSerializable("group", group);
        intent.putExtras(bundle);
        IntentUtils.startPreviewActivity(mContext, intent);

        // Filled only by the worker thread; the UI runnable reads its size after the worker has
        // finished adding.
        final List<InvitedMember> invitedList = new ArrayList<InvitedMember>();
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new JJRunnable() {

            @Override
            public void run() {
                countInvitedMemeber(mContext, group, invitedList);
                if (invitedList.size() > 0) {
                    uiHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            ToastFactory.showToast(mContext,
                                    String.format(mContext.getString(R.string.create_group_with_invited_member_tips),
                                            invitedList.size()));
                        }
                    });
                }
            }
        });

    }

    /**
     * Counts member entries of mGroup's whole tree, with duplicates not filtered. More than 1000
     * shows a limit warning. None, or only the user's own entry, shows a zero warning worded for
     * organization or sub group. Otherwise it opens the group-send chat, chat_type 10, for a
     * result.
     */
    private void startGroupSend(OrgGroup group) {
        List<OrgMember> memberList = new ArrayList<OrgMember>();
        countMemeber(mContext, mGroup, memberList);
        Logger.d("memberList.size() = " + memberList.size());
        if (memberList.size() > 1000) {
            ToastFactory.showToast(mContext, getString(R.string.warning_group_send_max_number));
        } else if ((memberList.size() == 1 && ImUtils.isSelf(memberList.get(0).getJid()))
                || memberList.size() == 0) {
            if (group.getParentId() == 0)
                ToastFactory.showToast(mContext, getString(R.string.warning_group_send_zero_number));
            else
                ToastFactory.showToast(mContext, getString(R.string.warning_subgroup_send_zero_number));
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("chat_type", 10);
            bundle.putSerializable("key_group_data", group);
            Intent intent = new Intent(this, ChatRoomActivityNew.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, OPTION_GROUP_SEND);
        }
    }

    /**
     * Same depth-first walk as countMemeber, for invited members. A JSON failure for one group is
     * logged, and that group's invited members are skipped while its sub groups are still visited.
     */
    public static void countInvitedMemeber(Context context, OrgGroup group, List<InvitedMember> invitedList) {
        if (invitedList == null) {
            invitedList = new ArrayList<InvitedMember>();
        }

        List<InvitedMember> inviteds = null;
        try {
            inviteds = GroupCursorManager.getInstance().queryInvitedByGroupId(context, group.getId());
        } catch (JSONException e) {
            Logger.e(e.toString());
        }

        if (inviteds != null) {
            invitedList.addAll(inviteds);
        }

        List<OrgGroup> subGroups = GroupCursorManager.getInstance().queryGroupsByPid(context, group.getOrgId(),
                group.getId());
        for (int i = 0; i < subGroups.size(); i++) {
            countInvitedMemeber(context, subGroups.get(i), invitedList);
        }
    }

    /**
     * Public and takes a View, the signature Android needs for an onClick handler named in a
     * layout. It only closes the screen.
     */
    public void onBtnCreateCompleted(View view) {
        this.finish();
    }

    /**
     * <p>
     * 后台读取成员，发起话题时读取完成后进入话题创建
     */
    public void queryMembers() {
        // Non-cancelable dialog stays up through the database read and topic screen launch;
        // onResume closes it when the user comes back.
        showNoCancelDialog();
        ReadDBThread readDBThread = new ReadDBThread();
        readDBThread.start();
    }

    /**
     *
     * @description 组内发邮件
     */
    private void onSendEmailAction() {
        // Picker mode 2 with RequestCode_For_Select_Mem; the picks come back through
        // onActivityResult.
        GroupMemMixedSelectActivity.LaunchSelf(this, mGroup, null, 2, RequestCode_For_Select_Mem);
    }

    /**
     * Builds mMemberLists off the UI thread. At organization level it takes every organization
     * member, plus organization invitations unless a topic is being created. For a sub group it
     * takes only that group's direct members, plus its invitations unless a topic. The list is
     * sorted by MemberComplexTwo's natural order, and sendAffair is posted to the UI thread when
     * the topic flag is set.
     */
    private class ReadDBThread extends Thread {
        @Override
        public void run() {
            super.run();
            if (mGroup != null) {

                mMemberLists = new ArrayList<MemberComplexTwo>();
                if (mGroup.getParentId() == 0) {
                    List<OrgMember> members = MemberCursorManager.getInstance().queryMemberByOid(mContext,
                            mGroup.getOrgId(), "");
                    for (int i = 0; i < members.size(); i++) {
                        MemberComplexTwo complex = new MemberComplexTwo();
                        complex.setMember(members.get(i));
                        mMemberLists.add(complex);
                    }
                    if (!isCreatAffair) {
                        List<InvitedMember> memberInvited = InvitedMemberCursorManager.getInstance()
                                .queryInvitedByOrgIdSearchText(mContext, mGroup.getOrgId(), "");
                        for (int i = 0; i < memberInvited.size(); i++) {
                            MemberComplexTwo complex = new MemberComplexTwo();
                            complex.setInvitedMember(memberInvited.get(i));
                            mMemberLists.add(complex);
                        }
                    }
                } else {
                    List<OrgMember> members = MemberCursorManager.getInstance().queryMemberFromGroup(mContext,
                            mGroup.getOrgId(), mGroup.getId());
                    for (int i = 0; i < members.size(); i++) {
                        MemberComplexTwo complex = new MemberComplexTwo();
                        complex.setMember(members.get(i));
                        mMemberLists.add(complex);
                    }
                    if (!isCreatAffair) {
                        List<InvitedMember> memberInvited = InvitedMemberCursorManager.getInstance()
                                .queryInvitedByGroupId(mContext, mGroup.getId());
                        for (int i = 0; i < memberInvited.size(); i++) {
                            MemberComplexTwo complex = new MemberComplexTwo();
                            complex.setInvitedMember(memberInvited.get(i));
                            mMemberLists.add(complex);
                        }
                    }
                }
                // Sort order comes from MemberComplexTwo's compareTo, so it mixes members and
                // invited members in one sequence.
                Collections.sort(mMemberLists);
            }
            if (isCreatAffair) {
                uiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        sendAffair();
                    }
                });
            }

        }

    }

    /**
     * Turns each sorted entry into a ChatMember for the topic screen. Type 0 entries are members,
     * named by real name with the login name as fallback, with their picture and uid. Other
     * entries are invited members, with their name and touid. The jid comes from ImUtils.uid2jid.
     */
    public void sendAffair() {
        Intent joinIntent = new Intent(GroupListActivity.this, CreatTopicActivity.class);
        joinIntent.putExtra("creatOrgAffair", true);
        ArrayList<ChatMember> chatMs = new ArrayList<ChatMember>();
        String url = "";
        for (MemberComplexTwo member : mMemberLists) {
            ChatMember chatMember = new ChatMember();
            int muid;
            String name;
            if (member.getType() == 0) {
                name = member.getMember().getRealName();
                if (Strings.isNullOrEmpty(name)) {
                    name = member.getMember().getName();
                }
                url = member.getMember().getPicture();
                muid = member.getMember().getUid();
            } else {
                name = member.getInvitedMember().getName();
                muid = member.getInvitedMember().getTouid();
            }
            chatMember.setmJid(ImUtils.uid2jid(muid));
            chatMember.setmImageUrl(url);
            chatMember.setmName(name);
            chatMs.add(chatMember);

        }
        joinIntent.putParcelableArrayListExtra("chat_member", chatMs);
        startActivity(joinIntent);
    }

    /**
     * checkEmailReceiverOverLimit fills sendTos with distinct addresses and noemail with names
     * lacking one. When the limit is not exceeded, a mail app is opened with the addresses and a
     * body that lists the names without mail. Nothing happens when the limit is exceeded, since
     * that check already showed a toast.
     */
    public void sendMail(ArrayList<SelectedMember> mSelectedMember){
        ArrayList<String> sendTos = new ArrayList<String>();
        ArrayList<String> noemail = new ArrayList<String>();

        if (!checkEmailReceiverOverLimit(GroupListActivity.this, mSelectedMember, sendTos,
                noemail)) {
            showNoCancelDialog();
            String[] emails=new String[sendTos.size()];
            for (int i=0;i<sendTos.size();i++){
                emails[i] = sendTos.get(i);
            }
            StringBuilder stringHelp = new StringBuilder();
            // Body starts with two blank lines, then the optional missing-address sentence, then a
            // line break and the standard tip.
            stringHelp.append("\r\n").append("\r\n");
            int sizeMax = noemail.size();
            if (sizeMax > 0) {
                stringHelp.append(getString(R.string.A_ERROR_NO_EMAIL_FRONT));
                for (String membername : noemail) {
                    stringHelp.append(membername).append("、");
                }
                // Drops the separator after the last name; sizeMax above 0 guarantees one exists.
                // Example: noemail [A, B] gives "A、B" followed by the middle text, 2 and the
                // closing text.
                stringHelp.deleteCharAt(stringHelp.lastIndexOf("、"));
                stringHelp.append(getString(R.string.A_ERROR_NO_EMAIL_MIDDLE)).append(sizeMax)
                        .append(getString(R.string.A_ERROR_NO_EMAIL_AFTER));
            }
            stringHelp.append("\r\n");
            stringHelp.append(getString(R.string.send_email_tips));
            // ACTION_SENDTO with a bare "mailto:" URI limits the chooser to email apps, and the
            // recipients travel in EXTRA_EMAIL.
            Intent intent=new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL,emails);
            intent.putExtra(Intent.EXTRA_TEXT,stringHelp.toString());

            // Checks that some app can handle the intent before starting it. Otherwise the
            // blocking dialog is closed here, because onResume will not run to close it.
            if (intent.resolveActivity(getPackageManager()) != null) {
                Logger.d("startSendEmail" + System.currentTimeMillis());
                startActivity(intent);
                Logger.d("startSendEmail end" + System.currentTimeMillis());
            } else {
                closeNoCancelDialog();
                ToastFactory.makeText(mContext, getString(R.string.A_ERROR_NO_EMAIL_APP)).show();
            }
        }
    }

    /**
     * 验证人员列表中邮件收件人是否超过邮件发送限制。没有email的人员名称添加到noEmail。最大邮件接收人，不能大于1000人
     *
     * @param context
     * @param stResultSet
     * @param onlyEmail
     * @param noEmail
     * @return true,表示邮件接收人超过限制，不能继续进行邮件发送
     */
    public static boolean checkEmailReceiverOverLimit(Context context, List<SelectedMember> stResultSet,
                                                      ArrayList<String> onlyEmail, ArrayList<String> noEmail) {
        // Null or empty input returns false and leaves both lists untouched. An address seen twice
        // is added once. A member without an address is recorded by real name, or by mName when
        // the real name is empty. Example: 1001 distinct addresses shows the limit toast and
        // returns true.
        if (stResultSet == null || stResultSet.size() == 0)
            return false;
        if (onlyEmail == null)
            onlyEmail = new ArrayList<String>();
        if (noEmail == null)
            noEmail = new ArrayList<String>();
        for (int i = 0; i < stResultSet.size() - 1; i++) {
            SelectedMember member = stResultSet.get(i);
            String email = member.getEmail();
            String name = member.getRealName();
            if (TextUtils.isEmpty(name))
                name = member.getmName();
            if (!Strings.isNullOrEmpty(email)) {
                if (!onlyEmail.contains(email))
                    onlyEmail.add(email);
            } else {
                noEmail.add(name);
            }
        }
        if (onlyEmail.size() > 1000) {
            ToastFactory.makeText(context, context.getString(R.string.up_email_receiver_limit)).show();
            return true;
        }
        return false;
    }

    public static void sendUpdateBraodcast(Context context, OrgGroup group) {
    }

    /**
     * Long press on a group row offers start chat and a local pin toggle. Long press on a member
     * row offers start conversation. Invited rows and the header are ignored. Returning true
     * consumes the long press, so no item click follows it.
     */
    private class ListViewLongClick implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, final View view, int pos, long id) {
            // 通过pos判断长按的是哪行数据
            pos = pos - mHeaderCount;
            // Subtracting the header count makes a long press on the search header negative, and
            // the range check drops it.
            if (pos >= 0 && pos < mOrgGroupMembers.size()) {
                final OrgListItem model = mOrgGroupMembers.get(pos);
                if (model.getType() == IndexValue.GROUP.initIndex) {

                    final OrgGroup group = model.getGroup();
                    String title;
                    if (Strings.isNullOrEmpty(group.getName())) {
                        title = "未知";
                    } else {
                        title = group.getName();
                    }
                    popupMenu.setTitle(title);
                    final ArrayList<String> data = new ArrayList<String>();
                    // 子组菜单：发起组内聊天、置顶/取消置顶
                    if (group.getLocationLacal() > 0) {
                        data.add(getString(R.string.menu_start_org_chat));
                        data.add(getString(R.string.location_cancel));

                    } else {
                        data.add(getString(R.string.menu_start_org_chat));
                        data.add(getString(R.string.group_setfirst));
                    }
                    popupMenu.setMenuData(data);
                    popupMenu.setObserver(new PopupMenuWhiteBg.PopupMenuInterface() {

                        @Override
                        public void onPopupMenuItemClick(AdapterView<?> parent, View view, int position, long id) {
                            switch (position) {
                                case 0 :
                                    checkToStartOrgChat(group);
                                    break;
                                case 1 :
                                    // Unpinning sets the local location to 0. Pinning sets it to
                                    // one above the largest local location in the organization;
                                    // for example, a maximum of 3 becomes 4. The row is then saved
                                    // and the list reloaded.
                                    if (group.getLocationLacal() > 0) {
                                        model.getGroup().setLocationLacal(0);
                                    } else {
                                        int maxLocationLocal = GroupCursorManager.getInstance().queryMaxLocationLocal(
                                                mContext, group.getOrgId());
                                        group.setLocationLacal(maxLocationLocal + 1);
                                        model.getGroup().setLocationLacal(maxLocationLocal + 1);

                                    }
                                    GroupCursorManager.getInstance().updateLocationLocal(mContext, group);
                                    new GetGroupMemberTask().execute();
                                    break;
                                default :
                                    break;
                            }
                        }
                    });
                    popupMenu.ShowWidgetAtLocation(Gravity.CENTER, 0, 0);
                } else if (model.getType() == IndexValue.MEMBER.initIndex) {
                    final OrgMember member = model.getMember();

                    // Title prefers the member's name and falls back to the real name.
                    final String s = Strings.isNullOrEmpty(member.getName()) ? member.getRealName() : member
                            .getName();

                    popupMenu.setTitle(s);
                    final ArrayList<String> data = new ArrayList<String>();
                    // 人员菜单：发起聊天
                    data.add(getString(R.string.start_conversation));
                    popupMenu.setMenuData(data);
                    popupMenu.setObserver(new PopupMenuWhiteBg.PopupMenuInterface() {

                        @Override
                        public void onPopupMenuItemClick(AdapterView<?> parent, View view, int position, long id) {
                            switch (position) {
                                case 0 :
                                    Bundle bundle2 = new Bundle();
                                    bundle2.putInt("chat_type", 0);
                                    // The chat jid is the member uid, "@", then the carrier stored
                                    // under "com.ixlerix.user.current.carrier".
                                    bundle2.putString("jid",
                                            member.getUid() + "@"
                                                    + DBSetting.get("com.ixlerix.user.current.carrier"));
                                    Intent intent = new Intent(GroupListActivity.this, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                                    intent.putExtra("which_activity", 0);
                                    intent.putExtra("is_swipe", true);
                                    intent.putExtras(bundle2);
                                    startActivity(intent);
                                    break;
                                default :
                                    break;
                            }
                        }
                    });
                    popupMenu.ShowWidgetAtLocation(Gravity.CENTER, 0, 0);
                } else if (model.getType() == IndexValue.INVITEDMEMBER.initIndex) {
                }
            }
            return true;
        }
    }

    /**
     * Runs setFirstMemberOrNot off the UI thread because it calls the server; results return
     * through uiHandler.
     */
    public class UpdateThread extends Thread {

        @Override
        public void run() {
            super.run();
            setFirstMemberOrNot();
        }
    }

    /**
     * Each reload uses a new task. doInBackground calls the synchronized fillDatas, and
     * onPostExecute replaces the adapter's list in place, so notifyDataSetChanged is enough. Tasks
     * that overlap apply their results in the order they finish.
     */
    private class GetGroupMemberTask extends AsyncTask<Void, Void, List<OrgListItem>> {

        @Override
        protected List<OrgListItem> doInBackground(Void... params) {
            return fillDatas();
        }

        @Override
        protected void onPostExecute(List<OrgListItem> result) {
            super.onPostExecute(result);

            mOrgGroupMembers.clear();
            mOrgGroupMembers.addAll(result);
            mOrgListAdapter.notifyDataSetChanged();

            // Empty result shows the no-result text when the search header exists, removes the
            // list divider and hides the line. A non-empty result hides the text and asks showLine
            // for the line, which create mode refuses.
            if (result == null || result.size() == 0) {
                if (searchNoResult != null) {
                    searchNoResult.setVisibility(View.VISIBLE);
                }
                section_list_view.setDivider(null);
                showLine(View.GONE);
            } else {
                if (searchNoResult != null) {
                    searchNoResult.setVisibility(View.GONE);
                }
                showLine(View.VISIBLE);
            }
        }

    }
}
