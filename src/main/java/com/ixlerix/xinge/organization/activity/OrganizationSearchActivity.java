/*
 * Shows the signed-in user's organizations as a list and lets them open one, pin or unpin it,
 * remove a demo organization, or start creating a new organization. On resume, the list is read
 * from the local database by GetOrgsTask once a user preference records a finished CMS sync; until
 * then GetOrgsFromCmsTask fetches and parses the structure from the CMS, sets that preference and
 * then chains into GetOrgsTask. Both tasks build their result off the UI thread and in
 * onPostExecute pick which of the list, the create, updating and error stubs is visible.
 * mOrgGroupMembers is the one list shared by the adapter, the click handlers and the tasks, and
 * the LOAD_ORG_ARCTION broadcast, pinning and unpinning all reload it through GetOrgsTask.
 */
package com.ixlerix.xinge.organization.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.activity.IntentUtils;
import com.ixlerix.xinge.db.GroupCursorManager;
import com.ixlerix.xinge.db.GroupMemberCursorManager;
import com.ixlerix.xinge.db.InvitedGroupCursorManager;
import com.ixlerix.xinge.db.MemberCursorManager;
import com.ixlerix.xinge.db.OrganizationCursorManager;
import com.ixlerix.xinge.db.UserCursorManager;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.xinge.im.adapter.TitleMenuAdapter;
import com.ixlerix.xinge.manager.ActivityForwardManager;
import com.ixlerix.xinge.manager.GroupManager;
import com.ixlerix.xinge.manager.OrganizationManger;
import com.ixlerix.xinge.manager.UserManager;
import com.ixlerix.xinge.model.ApiResult2;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.IndexValue;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.model.TitleMenuItem;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.adapter.OrgListItem;
import com.ixlerix.xinge.organization.adapter.OrganizationListSearchAdapter;
import com.ixlerix.xinge.organization.dialog.InputNameDialog;
import com.ixlerix.xinge.organization.listview.ScrollListView;
import com.ixlerix.xinge.utils.AppSharedPreferencesHelper;
import com.ixlerix.xinge.utils.DensityUtil;
import com.ixlerix.xinge.utils.ListViewUtil;
import com.ixlerix.xinge.utils.ToastFactory;
import com.ixlerix.xinge.utils.UserSharedPreferencesHelper;
import com.ixlerix.xinge.wiget.ExEditText;
import com.ixlerix.xinge.wiget.PopupMenuWhiteBg;
import com.ixlerix.xinge.wiget.SystemTitle;

import java.util.ArrayList;
import java.util.List;

public class OrganizationSearchActivity extends IMServiceListenerBaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Broadcast action that LoadOrgReceiver listens for; sending it makes this screen reload its
     * organizations from the local database.
     */
    public static final String LOAD_ORG_ARCTION = "load_org_action";
    private TextView searchNoResult;
    private IXingeConnect xingeConnect;
    /**
     * Set by a long-click on a demo organization and reset to 0 at the start of every long-click,
     * so a nonzero value tells the popup handler that item 0 means deleting the demo organization.
     */
    private int demoOrgId;
    private UserInfo mUser;
    private Button mBTOriganizationCreate;
    private FrameLayout mFLMaskBack;
    private ViewStub mVSOrganizationCreate;
    private ViewStub mVSOrganizationUpdate;
    private ViewStub mVSOrganizationUpdateError;
    private Button mBTRight;
    private ImageView ivOrgProgress;
    private RelativeLayout mainLayout;
    private AnimationDrawable animation;
    private View controlView = null;
    private PopupWindow controler = null;
    private ListView lv_menu = null;
    private TitleMenuAdapter menuAdapter = null;
    private List<TitleMenuItem> items = new ArrayList<TitleMenuItem>();
    private ScrollListView section_list_view = null;
    public String mMode;
    private ExEditText exSearch;
    /**
     * Number of list header rows, one for the search bar in look mode and none otherwise;
     * subtracted from adapter positions to get indexes into mOrgGroupMembers.
     */
    private int mHeaderCount;
    /**
     * Backing list for the adapter, refilled in place by the tasks so the adapter keeps seeing the
     * same list object.
     */
    private List<OrgListItem> mOrgGroupMembers = new ArrayList<OrgListItem>();
    private OrganizationListSearchAdapter mOrgListAdapter;
    /**
     * Data index of the demo organization last long-clicked, removed from the list after a
     * successful quit.
     */
    private int deletePosition;
    private SystemTitle mTitle;

    /**
     * Set before a CMS fetch starts from onResume and cleared when it finishes, so repeated
     * resumes during one fetch do not start a second one.
     */
    private boolean isUpdatingOrg = false;
    /**
     * Extra popup width in dp added to the measured menu width.
     */
    private int MOUNT = 40;
    private PopupMenuWhiteBg popupMenu = null;
    private LoadOrgReceiver loadOrgReceiver;
    public static final String SP_ORG_UPDATED_CMS = "org_updated_cms";
    public static final String SP_ORG_UPDATED_CMS_OK = "org_updated_cms_ok";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the current user's record from the local database by the mobile number saved in
        // preferences.
        super.onCreateBase(savedInstanceState);
        mUser = UserCursorManager.getInstance().queryUserByMobile(getApplicationContext(),
                UserSharedPreferencesHelper.getMobile());
        // A missing mode is treated as look mode with an icon-only title; manager mode styles the
        // title with the admin icon, and look or create mode resets it to plain white text.
        mMode = getIntent().getStringExtra("mode_org");
        if (mMode == null) {
            mMode = "look";
            setContentViewBase(R.layout.org_main, 2, R.string.main_organization);
            ((SystemTitle) findViewById(R.id.system_title)).onlyShowIcon();
        } else if ("manager".equals(mMode)) {
            setContentViewBase(R.layout.org_main, 4, R.string.main_organization);
            ColorStateList csl = getResources().getColorStateList(R.color.manager_title_text);
            simpleTitleText.setTextColor(csl);
            Drawable drawable = getResources().getDrawable(R.drawable.title_admin);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            simpleTitleText.setCompoundDrawables(drawable, null, null, null);
            simpleTitleText.setCompoundDrawablePadding(10);
        } else if ("look".equals(mMode) || "create".equals(mMode)) {
            setContentViewBase(R.layout.org_main, 4, R.string.main_organization);
            simpleTitleText.setTextColor(Color.WHITE);
            simpleTitleText.setCompoundDrawables(null, null, null, null);
        }
        // init runs only after a layout is set, because it looks up views inside org_main.
        init();
        // Double-tapping the title scrolls the list back to the top.
        systemTitle.setDoubleClickListener(new SystemTitle.DoubleClickListener() {
            @Override
            public void onDoubleClick() {
                section_list_view.setSelection(0);
            }
        });

        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        loadOrgReceiver = new LoadOrgReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(LOAD_ORG_ARCTION);
        registerReceiver(loadOrgReceiver, filter);

        xingeConnect = XingeApplication.getInstance().getXingeConnect();
        // The long-click popup is anchored on the window's decor view.
        popupMenu = new PopupMenuWhiteBg(mContext, getWindow().getDecorView());
    }

    private void init() {
        mTitle = (SystemTitle) findViewById(R.id.system_title);
        mTitle.setRightButtonImage(R.drawable.title_btn_right, getString(R.string.topic_more));
        mBTRight = (Button) findViewById(R.id.system_title_right);
        mBTRight.setBackgroundResource(R.drawable.extension);
        mVSOrganizationCreate = (ViewStub) findViewById(R.id.organization_stub);
        mVSOrganizationUpdate = (ViewStub) findViewById(R.id.vs_update_org);
        mVSOrganizationUpdateError = (ViewStub) findViewById(R.id.vs_update_org_error);
        // The three stubs are inflated at once so views inside them can be found by id; after
        // inflation, calling setVisibility on a ViewStub applies to the view it inflated, which is
        // how the later show and hide calls work.
        mVSOrganizationCreate.inflate();
        mVSOrganizationUpdate.inflate();
        mVSOrganizationUpdateError.inflate();
        mBTOriganizationCreate = (Button) findViewById(R.id.bt_organization_create);
        mBTOriganizationCreate.setOnClickListener(this);
        mFLMaskBack = (FrameLayout) findViewById(R.id.fl_mask_back);
        // The overlay is shown only once and only on API level 11 or higher; the preference is set
        // right away, so it does not come back on later launches even if it is never tapped.
        boolean status = AppSharedPreferencesHelper.getMaskBackShowStatus();
        int systemLevel = Integer.valueOf(android.os.Build.VERSION.SDK);
        if (!status && systemLevel >= 11) {
            mFLMaskBack.setVisibility(View.VISIBLE);
            mFLMaskBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFLMaskBack.setVisibility(View.GONE);
                }
            });
            AppSharedPreferencesHelper.setMaskBackShowStatus(true);
        }
        ivOrgProgress = (ImageView) findViewById(R.id.iv_org_progress);
        ivOrgProgress.setBackgroundResource(R.drawable.org_progress);
        mainLayout = (RelativeLayout) findViewById(R.id.org_main);
        ViewTreeObserver vto = mainLayout.getViewTreeObserver();
        // The layout listener removes itself on its first call, so the progress animation is
        // started once after the view is laid out; the removal method was renamed at API 16, hence
        // the version split.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < 16) {
                    mainLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                animation = (AnimationDrawable) ivOrgProgress.getBackground();
                animation.start();
            }
        });

        controlView = getLayoutInflater().inflate(R.layout.roster_add_title_poupwindow, null);
        lv_menu = (ListView) controlView.findViewById(R.id.lv_menu);
        lv_menu.setOnItemClickListener(this);
        // Focusable popup with a background drawable, so touches outside it and the back key
        // dismiss it.
        controler = new PopupWindow(controlView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        controler.setBackgroundDrawable(new BitmapDrawable());
        section_list_view = (ScrollListView) findViewById(R.id.section_list_view);
        section_list_view.setOnItemLongClickListener(new ListViewLongClick());
        section_list_view.setOnItemClickListener(this);
        section_list_view.hideIndexBar();
        mOrgListAdapter = new OrganizationListSearchAdapter(mContext);
        mOrgListAdapter.setDatas(mOrgGroupMembers);
        section_list_view.setVisibility(View.GONE);
        mVSOrganizationCreate.setVisibility(View.GONE);
        mVSOrganizationUpdateError.setVisibility(View.GONE);

        // Only look mode gets the search header; its edit text is not focusable and acts as a
        // button that opens the separate search list screen with the same mode.
        if ("look".equals(mMode)) {
            View headerSearch = LayoutInflater.from(this).inflate(R.layout.search_bar, null);
            exSearch = (ExEditText) headerSearch.findViewById(R.id.search_ex_edit_text);
            exSearch.setFocusable(false);
            // Added as a non-selectable header, which shifts every data row by one adapter
            // position.
            section_list_view.addHeaderView(headerSearch, null, false);
            searchNoResult = (TextView) headerSearch.findViewById(R.id.tv_no_result);

            exSearch.setRightDrawableOnClickListener(new RightDrawableClickListener() {
                @Override
                public void onRightDrawableClick() {
                    exSearch.setText("");
                }
            });
            exSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(OrganizationSearchActivity.this, OrganizationSearchListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("mode_org", mMode);
                    intent.putExtras(bundle);
                    IntentUtils.startPreviewActivity(mContext, intent);
                }
            });
        }
        section_list_view.setAdapter(mOrgListAdapter);
        // Scroll events are passed back to ScrollListView itself, as it relies on them for its own
        // scroll handling.
        section_list_view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                section_list_view.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                section_list_view.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        systemTitle.setDoubleClickListener(new SystemTitle.DoubleClickListener() {
            @Override
            public void onDoubleClick() {
                section_list_view.setSelection(0);
            }
        });
        // Read after the optional header is added, so it is 1 in look mode and 0 otherwise.
        mHeaderCount = section_list_view.getHeaderViewsCount();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Restarts the progress animation whenever the window gains focus, since an
        // AnimationDrawable only runs once its view is attached to a visible window.
        if (hasFocus) {
            animation = (AnimationDrawable) ivOrgProgress.getBackground();
            animation.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (exSearch != null) {
            exSearch.clearFocus();
        }
        closeNoCancelDialog();
        // Once a CMS sync has succeeded for this user, resumes read only the local database;
        // otherwise the updating stub is shown and a CMS fetch starts unless one is already
        // running.
        boolean isUpdateOrgCms = UserSharedPreferencesHelper.getSharedPreferences().getBoolean(SP_ORG_UPDATED_CMS_OK, false);
        if (isUpdateOrgCms) {
            new GetOrgsTask().execute();
        } else {
            mVSOrganizationUpdate.setVisibility(View.VISIBLE);
            if (!isUpdatingOrg) {
                isUpdatingOrg = true;
                new GetOrgsFromCmsTask().execute();
            }
        }
        // The service listener is added here and removed in onPause, so callbacks only arrive
        // while the screen is in front.
        if (xingeConnect != null) {
            xingeConnect.addServiceListener(this);
        }
    }

    /**
     * Retry handler for the update error stub: starts another CMS fetch and swaps the error view
     * for the updating view.
     */
    public void onButtonUpdateAgain(View view) {
        new GetOrgsFromCmsTask().execute();
        mVSOrganizationUpdate.setVisibility(View.VISIBLE);
        mVSOrganizationUpdateError.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_organization_create:// 创建组织
                createOrganization();
                break;
        }
    }

    /**
     * A user with a non-empty name goes straight to the create flow; otherwise InputNameDialog is
     * shown first to ask for a name.
     */
    private void createOrganization() {
        String userName = UserManager.getInstance().getUserFromSP().getName();
        if (!"".equals(userName) && userName != null) {
            ActivityForwardManager.getInstance().gotoOrgCreateOneActivity(mContext);
        } else {
            new InputNameDialog(mContext).mDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate and dismisses the title popup so it is
        // not left attached to a destroyed window.
        unregisterReceiver(loadOrgReceiver);
        super.onDestroy();
        if (controler != null) {
            controler.dismiss();
        }
    }

    @Override
    protected void onPause() {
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

    /**
     * A fresh adapter is built on each open; after the dropdown is shown under the right title
     * button, it is resized to the measured list size plus MOUNT dp of width, e.g. 80 extra pixels
     * on a density-2 screen.
     */
    private void openPopupwin() {
        menuAdapter = new TitleMenuAdapter(this);
        menuAdapter.setDatas(getmenuList());
        lv_menu.setAdapter(menuAdapter);
        if (controler != null) {
            controler.showAsDropDown(mBTRight, 0, 0);
            controler.update(
                    (ListViewUtil.getListViewWidth(mContext, lv_menu) + DensityUtil.dip2px(mContext, MOUNT)),
                    ListViewUtil.getListViewHeight(mContext, lv_menu));
        }
    }

    /**
     * Rebuilds the shared items list, which onItemClick indexes by position, so menu row 0 is
     * create and row 1 is manage.
     */
    private List<TitleMenuItem> getmenuList() {
        items.clear();
        items.add(new TitleMenuItem(getString(R.string.orgination_create), R.drawable.create,
                TitleMenuItem.MenuItemID.Menu_Item_Create_Org));
        items.add(new TitleMenuItem(getString(R.string.organization_management), R.drawable.admini,
                TitleMenuItem.MenuItemID.Menu_Item_Manager_Org));
        return items;
    }

    @Override
    protected void OnRightButtonListener(View v) {
        super.OnRightButtonListener(v);
        openPopupwin();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
        // Menu rows map straight onto items; list rows are shifted by the header count, e.g. in
        // look mode tapping adapter position 3 reads mOrgGroupMembers.get(2).
        if (parent == lv_menu) {
            TitleMenuItem item = items.get(position);
            onMenuItemAction(item);
            if (controler != null) {
                controler.dismiss();
            }
        } else if (parent == section_list_view) {
            int i = position - mHeaderCount;
            OrgListItem model = mOrgGroupMembers.get(i);
            if (model.getType() == IndexValue.ORG.initIndex) {
                Organization org = model.getOrganization();
                // Saves the tapped organization's id as last_org, then opens GroupListActivity
                // with that organization's parent group and the current mode.
                SharedPreferences.Editor editor = AppSharedPreferencesHelper.getEditor();
                editor.putInt("last_org", org.getOrgid());
                editor.commit();
                OrgGroup group = GroupCursorManager.getInstance().queryParentGroup(mContext, org.getOrgid(), 0);
                Bundle bundle = new Bundle();
                bundle.putSerializable("tag_group", group);
                bundle.putString("tag_mode", mMode);
                GroupListActivity.LaunchSelf(mContext, bundle);
            } else if (model.getType() == IndexValue.ORG_NEW_GROUP.initIndex) {
                Intent intent = new Intent(mContext, OrganizationMyNewActivity.class);
                IntentUtils.startPreviewActivity(mContext, intent);
            }
        }
    }

    /**
     * 响应menu事件
     *
     * */
    private void onMenuItemAction(TitleMenuItem item) {
        // Only the create and manage entries are built by getmenuList.
        switch (item.getMenuId()) {
            case Menu_Item_Manager_Org:
                ActivityForwardManager.getInstance().gotoOrgManagerChooseActivity(mContext);
                break;
            case Menu_Item_Create_Org:// 创建组织
                createOrganization();
                break;
            case Menu_Item_Memory_Leak_Test:
                MemoryLeakTest();
                break;
        }
    }

    public void onBtnCreateCompleted(View v) {
        finish();
    }

    /**
     * Quits the demo organization on the CMS in a background thread; on success it deletes the
     * user's membership, the organization and its group members from the local database and posts
     * the toast and list change back to the UI thread through uiHandler.
     */
    private class UIThread extends Thread {
        /**
         * Copied when the thread object is created, so a later long-click that changes demoOrgId
         * does not affect a quit already under way.
         */
        private final int orgId = demoOrgId;

        @Override
        public void run() {
            super.run();
            final UserInfo user = UserCursorManager.getInstance().queryUserByMobile(getApplicationContext(),
                    UserSharedPreferencesHelper.getMobile());
            final int uid = user.getuID();
            final OrganizationManger manager = OrganizationManger.getInstance();
            try {
                String result = manager.doQuitOrganizationOnCMS(mContext, orgId, uid);
                // A result code of 0 means the CMS accepted the quit; any other code, or a
                // NetworkException, only shows the failure toast and leaves local data unchanged.
                int resultCode = manager.getResultCode(result);
                if (resultCode == 0) {
                    int delMemResult = MemberCursorManager.getInstance().deleteMemberByUid(mContext, orgId, uid);
                    int delOrgResult = OrganizationCursorManager.getCursorManagerInstance().deleteOrgById(mContext,
                            orgId);
                    GroupMemberCursorManager.getInstance().deleteGroupMemberByOrgId(mContext, orgId);
                    if ((delMemResult != -1) && (delOrgResult != -1)) {// 退出组织
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastFactory.showToast(getApplicationContext(),
                                        getString(R.string.quit_org_success));
                                // Checks the size first because the list may have been reloaded
                                // with fewer rows while the thread was running.
                                if (mOrgGroupMembers.size() > deletePosition) {
                                    mOrgGroupMembers.remove(deletePosition);
                                    mOrgListAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                } else {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastFactory.showToast(getApplicationContext(), getString(R.string.quit_org_failed));
                        }
                    });
                }
            } catch (NetworkException e) {
                Logger.e(e.getMessage());
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastFactory.showToast(getApplicationContext(), getString(R.string.quit_org_failed));
                    }
                });
            }
        }
    }

    /**
     * Builds a context menu for the long-pressed organization row; header rows and positions
     * outside the data list are consumed without action, and non-organization rows such as the
     * new-group placeholder get no menu.
     */
    private class ListViewLongClick implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long arg3) {
            demoOrgId = 0;
            int position = pos - mHeaderCount;
            if (position < 0 || position >= mOrgGroupMembers.size()) {
                return true;
            }
            OrgListItem model = mOrgGroupMembers.get(position);
            if (model.getType() == IndexValue.ORG.initIndex) {
                final Organization org = model.getOrganization();
                popupMenu.setTitle(org.getName());
                ArrayList<String> data = new ArrayList<String>();
                // 101 marks a demo organization
                if (org.getTemp() == 101) {
                    demoOrgId = org.getOrgid();
                    deletePosition = position;
                    data.add(getString(R.string.delete_demo_org));
                } else {
                    data.add(getString(R.string.view_list_v2));
                    // A positive location_local marks a pinned organization, so the second entry
                    // offers unpinning; otherwise it offers pinning.
                    if (org.getLocation_local() > 0) {
                        data.add(getString(R.string.location_cancel));
                    } else {
                        data.add(getString(R.string.org_setfirst_v2));
                    }
                }

                popupMenu.setMenuData(data);
                popupMenu.setObserver(new PopupMenuWhiteBg.PopupMenuInterface() {
                    @Override
                    public void onPopupMenuItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // For a demo organization the only entry is delete, handled by UIThread;
                        // for other organizations entry 0 opens the member view of the
                        // organization's root group.
                        switch (position) {
                            case 0:
                                if (demoOrgId != 0) {
                                    new UIThread().start();
                                } else {
                                    OrgGroup group = GroupCursorManager.getInstance().queryRootGroupByOrgId(mContext,
                                            org.getOrgid());
                                    ActivityForwardManager.getInstance().gotoOrgMemberEditActivity(mContext, group);
                                }
                                break;

                            case 1:
                                OrganizationCursorManager orgManager = OrganizationCursorManager.getCursorManagerInstance();
                                // Unpinning writes 0; pinning writes one more than the current
                                // maximum, e.g. 3 becomes 4, so the latest pinned organization
                                // ranks highest; the list is then reloaded from the database.
                                if (org.getLocation_local() > 0) {
                                    org.setLocation_local(0);
                                    orgManager.updateLocationLocal(mContext, org);
                                } else {
                                    int maxLocationLocal = orgManager.queryMaxLocationLocal(mContext);
                                    org.setLocation_local(maxLocationLocal + 1);
                                    orgManager.updateLocationLocal(mContext, org);
                                }
                                new GetOrgsTask().execute();
                                break;
                        }
                    }
                });

                popupMenu.ShowWidgetAtLocation(Gravity.CENTER, 0, 0);

            }
            return true;
        }
    }

    /**
     * load org receiver
     *
     * */
    private class LoadOrgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads on every broadcast; the task's result is applied on the UI thread.
            new GetOrgsTask().execute();
        }
    }

    /**
     * get orgnizations task
     *
     * */
    class GetOrgsTask extends AsyncTask<Void, Void, List<OrgListItem>> {
        @Override
        protected List<OrgListItem> doInBackground(Void... params) {
            // Reads all stored organizations and, if any group invitations are pending, puts a
            // placeholder organization named with the new-organization string at the front when
            // the list is empty or its first entry has a nonzero id.
            List<Organization> mOrgs = OrganizationCursorManager.getCursorManagerInstance().queryOrganizations(mContext);
            int mNewGroupSize = InvitedGroupCursorManager.getInstance().queryInvitedGroup(mContext).size();
            if (mNewGroupSize > 0) {
                Organization newOrg = new Organization();
                if (mOrgs != null && mOrgs.size() == 0 || mOrgs.get(0).getOrgid() != 0) {
                    newOrg.setName(getString(R.string.organization_new));
                    mOrgs.add(0, newOrg);
                }
            }
            List<OrgListItem> result = new ArrayList<OrgListItem>();
            // Row types are chosen by name: an entry whose name equals the new-organization string
            // becomes a new-group row and everything else an organization row, e.g. a list of the
            // placeholder plus two organizations gives one new-group row followed by two
            // organization rows.
            for (Organization org : mOrgs) {
                OrgListItem model = new OrgListItem();
                model.setOrganization(org);
                if (org.getName().equals(getString(R.string.organization_new))) {
                    model.setType(IndexValue.ORG_NEW_GROUP.initIndex);
                } else {
                    model.setType(IndexValue.ORG.initIndex);
                }
                result.add(model);
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<OrgListItem> result) {
            super.onPostExecute(result);
            // Replaces the contents of the shared list rather than the list itself, since the
            // adapter holds this same list.
            mOrgGroupMembers.clear();
            mOrgGroupMembers.addAll(result);
            if (searchNoResult != null) {
                searchNoResult.setVisibility(View.GONE);
            }
            // With rows, the list is shown and both stubs are hidden; with no rows, the create
            // stub is shown instead.
            if (mOrgGroupMembers != null && mOrgGroupMembers.size() > 0) {
                mVSOrganizationCreate.setVisibility(View.GONE);
                mVSOrganizationUpdate.setVisibility(View.GONE);
                section_list_view.setVisibility(View.VISIBLE);
                mOrgListAdapter.setDatas(mOrgGroupMembers);
                mOrgListAdapter.notifyDataSetChanged();
            } else {
                section_list_view.setVisibility(View.GONE);
                mVSOrganizationUpdate.setVisibility(View.GONE);
                mVSOrganizationCreate.setVisibility(View.VISIBLE);
            }
        }
    }

    class GetOrgsFromCmsTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Fetches the organization structure from the CMS and stores it through
                // parserOrgStruct; only a NetworkException counts as failure here.
                ApiResult2 model = GroupManager.getInstance().getGroupStructFromCms(getApplicationContext());
                GroupManager.getInstance().parserOrgStruct(getApplicationContext(), model, true, false);
            } catch (NetworkException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                // On success the per-user flag is saved so later resumes skip the CMS, and the
                // updating stub stays visible until GetOrgsTask chains in to load and show the
                // stored data.
                SharedPreferences.Editor editor = UserSharedPreferencesHelper.getEditor();
                editor.putBoolean(SP_ORG_UPDATED_CMS_OK, true);
                editor.commit();
                mVSOrganizationUpdate.setVisibility(View.VISIBLE);
                mVSOrganizationUpdateError.setVisibility(View.GONE);
                section_list_view.setVisibility(View.GONE);
                mVSOrganizationCreate.setVisibility(View.GONE);
                new GetOrgsTask().execute();
            } else {
                // On failure only the error stub is shown and the list is emptied; its retry
                // button calls onButtonUpdateAgain.
                section_list_view.setVisibility(View.GONE);
                mVSOrganizationCreate.setVisibility(View.GONE);
                mVSOrganizationUpdate.setVisibility(View.GONE);
                mVSOrganizationUpdateError.setVisibility(View.VISIBLE);
                mOrgGroupMembers.clear();
                mOrgListAdapter.notifyDataSetChanged();
            }
            // Cleared in both branches so a later onResume can start another fetch.
            isUpdatingOrg = false;
        }
    }

}
