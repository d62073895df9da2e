/*
 * Shows one node of an organization tree, either the organization root (parent id 0) or a
 * sub-group, as a single list of its child groups, members and invited members, in a "manager" or
 * "look" mode taken from the intent. onCreate builds the title, list and popup, and onResume
 * reloads the group from the local database and refills mGroupMembers, the list object the
 * GroupListAdapter displays. mTempGroupMembers keeps the last unfiltered fill so that clearing the
 * look-mode search restores it. The title's right button opens a menu whose entries depend on
 * mode, root status and admin rights, and onItemClick maps positions back to those same entries.
 * Server pin changes run on a worker thread and report back through uiHandler, and a
 * "load_org_action" broadcast triggers a reload.
 */
package com.ixlerix.xinge.organization.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.base.MultipleUserChat;
import com.ixlerix.connect.database.DBSetting;
import com.ixlerix.connect.base.util.XingeError;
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
import com.ixlerix.xinge.im.activity.ChatRoomInfoNewActivity;
import com.ixlerix.xinge.im.adapter.TitleMenuAdapter;
import com.ixlerix.xinge.manager.ActivityForwardManager;
import com.ixlerix.xinge.manager.GroupManager;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.IndexValue;
import com.ixlerix.xinge.model.InvitedMember;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.model.OrganizationAdmin;
import com.ixlerix.xinge.model.TitleMenuItem;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.adapter.GroupListAdapter;
import com.ixlerix.xinge.organization.adapter.OrgListItem;
import com.ixlerix.xinge.organization.listview.ScrollListView;
import com.ixlerix.xinge.utils.AppSharedPreferencesHelper;
import com.ixlerix.xinge.utils.DensityUtil;
import com.ixlerix.xinge.utils.ListViewUtil;
import com.ixlerix.xinge.utils.StringUtil;
import com.ixlerix.xinge.utils.ToastFactory;
import com.ixlerix.xinge.utils.UserSharedPreferencesHelper;
import com.ixlerix.xinge.wiget.ExEditText;
import com.ixlerix.xinge.wiget.PopupMenuWhiteBg;
import com.ixlerix.xinge.wiget.SystemTitle;
import com.ixlerix.xinge.wiget.XingeDialogFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * @description 机构界面
 * */
public class OrgManagerActivity extends IMServiceListenerBaseActivity implements MultipleUserChat.Callback, AdapterView.OnItemClickListener{

	/**
	 * Message codes for uiHandler: 1 and 2 come from the chat-creation callbacks, 3 and 4 from
	 * setFirstMemberOrNot, and 5 is the request code for the bulletin screen, checked in
	 * onActivityResult.
	 */
	private static final int OPTION_CREATE_SUCCESS = 1;
	private static final int OPTION_CREATE_FAILED = 2;
	private static final int HANDLER_LOCATION_SUCCESS = 3;// 位置设置成功
	private static final int HANDLER_LOCATION_FAILED = 4;// 位置设置失败
	private static final int OPTION_SEND_BULLETIN = 5;

	private SystemTitle mTitle;
	private OrgGroup mGroup;
	private UserInfo mUser;
	private Organization mOrganization;
	/**
	 * Set only by getmenuList, for the root group in look mode; onItemClick reads it to know
	 * whether the broadcast entry shifted later menu positions by one, so it must reflect the menu
	 * currently shown.
	 */
	private boolean isAdmin;

	private IXingeConnect xingeConnect = null;

	private int displayWidth;
	private Button mBTRight;
	private FrameLayout mFLMaskBack;
	private ImageView mIVMaskBack;
	private View controlView = null;
	private PopupWindow controler = null;
	private ListView lv_menu = null;
	private TitleMenuAdapter menuAdapter = null;
	private ScrollListView section_list_view = null;
	/**
	 * Rows currently shown, in the order child groups, members, invited members; a list position
	 * minus mHeaderCount indexes straight into it, so it must stay in step with the adapter.
	 */
	private List<OrgListItem> mGroupMembers = null;
	private List<OrgListItem> mTempGroupMembers = null;
	private List<OrgMember> members = null;
	private GroupListAdapter mGroupListAdapter;

	private ExEditText exSearch;
	private TextView searchNoResult;
	private ImageView ivLine;

	/**
	 * Replaced in onCreate by the "mode_org" extra, normally "manager" or "look"; onCreate calls
	 * equals on it, so the extra must be present.
	 */
	private String model = "error";

	/**
	 * Extra width in dip added to the measured menu width when the title popup is sized.
	 */
	private final int MOUNT = 40;
	private int displayHeight;
	private PopupMenuWhiteBg popupMenu = null;
	/**
	 * Number of list header views, 1 when the look-mode search bar is added and 0 otherwise; every
	 * click handler subtracts it before indexing mGroupMembers.
	 */
	private int mHeaderCount;

	/** 刷新广播 **/
	private LoadDataReceiver mLoadDataReceiver;

	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateBase(savedInstanceState);

		mUser = UserCursorManager.getInstance().queryUserByMobile(getApplicationContext(), UserSharedPreferencesHelper.getMobile());
		// getExtras() returns null when the intent has no extras, so this screen can only be
		// started with a "group" extra.
		mGroup = (OrgGroup) getIntent().getExtras().get("group");
		model = getIntent().getStringExtra("mode_org");
		// Both modes inflate the same layout; manager mode tints the title and prefixes an admin
		// icon. setBounds is required because setCompoundDrawables draws nothing for a drawable
		// without bounds.
		if (model.equals("manager")) {
			setContentViewBase(R.layout.org_main, 4, R.string.main_organization);
			ColorStateList csl = getResources().getColorStateList(
					R.color.manager_title_text);
			simpleTitleText.setTextColor(csl);
			Drawable drawable = getResources().getDrawable(R.drawable.title_admin); // 获取正确图,资源的路径
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight() ); 
			simpleTitleText.setCompoundDrawables(drawable, null, null, null);  
			simpleTitleText.setCompoundDrawablePadding(10);
		} else if("look".equals(model)) {
			setContentViewBase(R.layout.org_main, 4, R.string.main_organization);
			simpleTitleText.setTextColor(0xffffffff);
			simpleTitleText.setCompoundDrawables(null, null, null, null);
		}
		// Runs after model is read, because initView decides from model whether to add the search
		// header.
		initView();
		
		// A double tap on the title jumps to list position 0, which is the search header when one
		// exists.
		systemTitle.setDoubleClickListener(new SystemTitle.DoubleClickListener() {
			@Override
			public void onDoubleClick() {
				section_list_view.setSelection(0);
			}
		});
		
		DisplayMetrics metric = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(metric);  
		displayWidth = metric.widthPixels;  // 屏幕宽度（像素）  
		displayHeight = metric.heightPixels;  // 屏幕高度（像素）  
		
		// The adapter receives the list object itself, so later fills that clear and refill
		// mGroupMembers in place only need notifyDataSetChanged. The list is still empty here and
		// is first filled in onResume.
		mGroupListAdapter.setDatas(mGroupMembers);
		section_list_view.setAdapter(mGroupListAdapter);
		//注册刷新广播
		mLoadDataReceiver = new LoadDataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("load_org_action");
		// Registered for the whole activity lifetime and unregistered in onDestroy, so a broadcast
		// reloads the list even while the screen is paused.
		registerReceiver(mLoadDataReceiver, filter);

		// onResume adds this activity as a service listener only when this is non-null.
		xingeConnect = XingeApplication.getInstance().getXingeConnect();
		popupMenu = new PopupMenuWhiteBg(mContext, getWindow().getDecorView());
		
	}
	/**
	 * 实例化
	 */
	private void initView() {
		mFLMaskBack = (FrameLayout) findViewById(R.id.fl_mask_back);
		mIVMaskBack = (ImageView) findViewById(R.id.iv_mask_bank);
		ivLine = (ImageView) findViewById(R.id.iv_line);

		// Created here, before onResume first fills them, and never replaced afterwards, which
		// keeps the adapter and the snapshot pointing at stable objects.
		mGroupMembers = new ArrayList<OrgListItem>();
		mTempGroupMembers = new ArrayList<OrgListItem>();
		mGroupListAdapter = new GroupListAdapter(this);

		section_list_view = (ScrollListView) findViewById(R.id.section_list_view);
		section_list_view.setOnItemClickListener(new GroupClickListListener());
		if (!model.equals("mode_org")) {
			section_list_view.setOnItemLongClickListener(new GroupItemLongClickListListener());
		}
		mTitle = (SystemTitle) findViewById(R.id.system_title);
		mBTRight = (Button) findViewById(R.id.system_title_right);
		if (!model.equals("mode_org")) {
			// Provisional title from the intent's group; onResume replaces it with the database
			// copy.
			mTitle.setTitle(mGroup.getName());
		}

		mBTRight.setBackgroundResource(R.drawable.extension);
		mBTRight.setText(R.string.topic_more);
		// The title menu window is inflated once and reused; each opening only swaps its adapter.
		// The empty BitmapDrawable background lets the focusable popup close on outside touches.
		controlView = getLayoutInflater().inflate(R.layout.roster_add_title_poupwindow, null);
		lv_menu = (ListView) controlView.findViewById(R.id.lv_menu);
		lv_menu.setOnItemClickListener(this);
		controler = new PopupWindow(controlView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		controler.setBackgroundDrawable(new BitmapDrawable());

		// Only look mode gets the search header, so exSearch and searchNoResult stay null in
		// manager mode and every path that touches them (the search branch of onResume,
		// fillDatasLikeKey) must run only in look mode.
		if("look".equals(model)) {//添加搜索
			View headerSearch = LayoutInflater.from(OrgManagerActivity.this).inflate(R.layout.search_bar,null);
			searchNoResult = (TextView) headerSearch.findViewById(R.id.tv_no_result);
			exSearch = (ExEditText) headerSearch.findViewById(R.id.search_ex_edit_text);
			// Added as a non-selectable header, so a tap or long press on it reaches neither list
			// listener.
			section_list_view.addHeaderView(headerSearch, null, false);

			// Clearing the text fires afterTextChanged with an empty string, which restores the
			// unfiltered list.
			exSearch.setRightDrawableOnClickListener(new RightDrawableClickListener() {

				@Override
				public void onRightDrawableClick() {
					exSearch.setText("");
				}
			});
			
			exSearch.addTextChangedListener(new TextWatcher(){
				
				// Shows the delete icon while text is present and only the search icon once the
				// field is empty.
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
					exSearch.setRightDrawable(getApplication().getResources().getDrawable(R.drawable.search_icon), getApplication().getResources().getDrawable(R.drawable.btn_delete_style));
					if (exSearch.getText().toString() == null || "".equals(exSearch.getText().toString())) {
						exSearch.setRightDrawable(getApplication().getResources().getDrawable(R.drawable.search_icon), null);
					}
				}
				
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				// Empty text copies the snapshot in mTempGroupMembers back into the shown list;
				// any other text runs an organization-wide search. For example, typing "li" lists
				// matching members and invited members from every group of mGroup's organization,
				// with no group rows.
				public void afterTextChanged(Editable s) {
					String text = exSearch.getText().toString();
					if (StringUtil.isEmpty(text)) {
						mGroupMembers.clear();
						(mGroupMembers).addAll(mTempGroupMembers);
						mGroupListAdapter.setDatas(mGroupMembers);
						mGroupListAdapter.notifyDataSetChanged();
						
						// 重置背景
						if (mGroupMembers != null) {
							if (mGroupMembers.size() > 0) {
								searchNoResult.setVisibility(View.GONE);
								section_list_view.setDivider(getResources().getDrawable(R.drawable.list_line));
								ivLine.setVisibility(View.VISIBLE);
							} else {
								searchNoResult.setVisibility(View.VISIBLE);
								section_list_view.setDivider(null);
								ivLine.setVisibility(View.GONE);
							}
						}
					} else {
						fillDatasLikeKey(text);
						mGroupListAdapter.setDatas(mGroupMembers);
						mGroupListAdapter.notifyDataSetChanged();
					}
				}
			});
		}
		
		// Read after the optional header was added, so it is 1 in look mode and 0 otherwise.
		mHeaderCount = section_list_view.getHeaderViewsCount();
		
		// The mask overlay appears at most once per install: the flag is stored as shown
		// immediately, whether or not the user taps it. Build.VERSION.SDK is parsed as an integer
		// and the overlay needs level 11 or higher.
		boolean status = AppSharedPreferencesHelper.getMaskBackShowStatus();
		int systemLevel = Integer.valueOf(Build.VERSION.SDK);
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
		
	}



	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the group by id so that a rename or location change made on another screen shows
		// up; if no row is found, the previous mGroup is kept.
		List<OrgGroup> tempGroups = GroupCursorManager.getInstance().queryGroupById(mContext, mGroup.getId());
		OrgGroup group = null;
		if (tempGroups.size() > 0) {
			group = tempGroups.get(0);
		}
		
		if (group != null) {
			mTitle.setTitle(group.getName());
			mGroup = group;
		}
		
		// Only the root group in look mode restores an active search: a non-empty key reruns the
		// organization-wide search, so coming back from a member card keeps the filtered rows.
		boolean searchModel = false;
		if("look".equals(model) && mGroup.getParentId() == 0) {
			searchModel = true;
		}
		if (searchModel)
		{
			String searchKey = exSearch.getText().toString();
			if(StringUtil.isEmpty(searchKey))
			{
				fillDatas();

			}
			else
			{
				fillDatasLikeKey(searchKey);
			}
		}
		else
		{
			fillDatas();
		}
		mGroupListAdapter.notifyDataSetChanged();
		// Added here and removed in onPause, so service callbacks reach this screen only while it
		// is in the foreground.
		if(xingeConnect != null) {
			xingeConnect.addServiceListener(this);
		}
	}

	/** 填充数据 **/
	private synchronized void fillDatas() {
		mGroupMembers.clear();
		List<OrgGroup> groups = GroupCursorManager.getInstance().queryGroupsByPid(mContext,
				mGroup.getOrgId(), mGroup.getId());
		for (int i = 0; i < groups.size(); i++) {
			OrgListItem model = new OrgListItem();
			model.setGroup(groups.get(i));
			model.setType(IndexValue.GROUP.initIndex);
			mGroupMembers.add(model);
		}

		members = MemberCursorManager.getInstance().queryMemberFromGroup(mContext, mGroup.getOrgId(),
				mGroup.getId());
		for (int i = 0; i < members.size(); i++) {
			OrgListItem model = new OrgListItem();
			model.setMember(members.get(i));
			model.setType(IndexValue.MEMBER.initIndex);
			mGroupMembers.add(model);
		}
		
		// 填充未加入的待邀请好友
		List<InvitedMember> invitedMembers = null;
		try {
			invitedMembers = GroupCursorManager.getInstance().queryInvitedByGroupId(mContext, mGroup.getId());
		} catch (JSONException e) {
			Logger.e(e.toString());
		}
		if (invitedMembers != null) {
			
			for (int i = 0; i < invitedMembers.size(); i++) {
				OrgListItem model = new OrgListItem();
				model.setInvitedMember(invitedMembers.get(i));
				model.setType(IndexValue.INVITEDMEMBER.initIndex);
				mGroupMembers.add(model);
			}
		}
		
		mTempGroupMembers.clear();
		mTempGroupMembers.addAll(mGroupMembers);
	}

	/** 模糊查询填充数据 **/
	private synchronized void fillDatasLikeKey(String key) {
		mGroupMembers.clear();

		members = MemberCursorManager.getInstance().queryMemberByOid(mContext, mGroup.getOrgId(),
				key);
		for (int i = 0; i < members.size(); i++) {
			OrgListItem model = new OrgListItem();
			model.setMember(members.get(i));
			model.setType(IndexValue.MEMBER.initIndex);
			mGroupMembers.add(model);
		}

		// 填充未加入的待邀请好友
		List<InvitedMember> invitedMembers = InvitedMemberCursorManager.getInstance()
				.queryInvitedByOrgIdSearchText(mContext, mGroup.getOrgId(), key);
		if (invitedMembers != null) {
			for (int i = 0; i < invitedMembers.size(); i++) {
				OrgListItem model = new OrgListItem();
				model.setInvitedMember(invitedMembers.get(i));
				model.setType(IndexValue.INVITEDMEMBER.initIndex);
				mGroupMembers.add(model);
			}
		}

		if (mGroupMembers != null) {
			if (mGroupMembers.size() > 0) {
				searchNoResult.setVisibility(View.GONE);
				section_list_view.setDivider(getResources().getDrawable(R.drawable.list_line));
				ivLine.setVisibility(View.VISIBLE);
			} else {
				searchNoResult.setVisibility(View.VISIBLE);
				section_list_view.setDivider(null);
				ivLine.setVisibility(View.GONE);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (controler != null) {
			controler.dismiss();
		}
		unregisterReceiver(mLoadDataReceiver);
	}

	@Override
	protected void onPause() {
		if (xingeConnect != null) {
			xingeConnect.removeServiceListener(this);
		}
		if (controler != null) {
			controler.dismiss();
		}
		closeDialog();
		super.onPause();
	}

	/**
	 * @description 打开弹出窗口
	 */
	private void openPopupwin() {
		// A new adapter is built on every opening, so the menu reflects the current mode, the
		// group's location and the admin check. After showAsDropDown the window is resized to the
		// measured list width plus MOUNT dip and to the measured list height.
		menuAdapter = new TitleMenuAdapter(this);
		menuAdapter.setDatas(getmenuList());
		lv_menu.setAdapter(menuAdapter);
		if (controler != null) {
			controler.showAsDropDown(mBTRight, 0, 0);
			controler.update(ListViewUtil.getListViewWidth(mContext, lv_menu) + DensityUtil.dip2px(mContext, MOUNT),
					ListViewUtil.getListViewHeight(mContext, lv_menu) );
		}
	}

	/**
	 * @description 弹出窗口列表数据
	 * @return 菜单数组
	 */
	private List<TitleMenuItem> getmenuList() {
		// Manager mode gives four entries; for a sub-group the fourth is cancel-pin when location
		// is above 0, else pin. Look mode puts chat first; the root adds broadcast for admins,
		// then list and info. For example, a root admin sees chat 0, broadcast 1, list 2, info 3,
		// and a non-admin sees chat 0, list 1, info 2.
		List<TitleMenuItem> items = new ArrayList<TitleMenuItem>();
		if (model.equals("manager")) {
			if (mGroup.getParentId() != 0) {
				items.add(new TitleMenuItem(getString(R.string.group_manager_member), R.drawable.edit));
				items.add(new TitleMenuItem(getString(R.string.org_create_group), R.drawable.create));
				items.add(new TitleMenuItem(getString(R.string.group_modify_name), R.drawable.modify));
				if(mGroup.getLocation() > 0) {
					items.add(new TitleMenuItem(getString(R.string.location_cancel), R.drawable.totop));
				} else {
					items.add(new TitleMenuItem(getString(R.string.group_setfirst), R.drawable.totop));
				}
			} else {
				items.add(new TitleMenuItem(getString(R.string.org_manager_member), R.drawable.edit));
				items.add(new TitleMenuItem(getString(R.string.org_create_group), R.drawable.create));
				items.add(new TitleMenuItem(getString(R.string.org_modify_name), R.drawable.modify));
				items.add(new TitleMenuItem(getString(R.string.org_modify_detail), R.drawable.detail));
			}
		} else {
			items.add(new TitleMenuItem(getString(R.string.menu_start_org_chat), R.drawable.groupchat));
			if (mGroup.getParentId() == 0) {
				List<OrganizationAdmin> admins = OrgAdminCursorManager.getInstance()
						.queryAdminByOrgIdUId(mContext, mGroup.getOrgId(), mUser.getuID());
				if (admins.size()>0) {
					isAdmin = true;
					items.add(new TitleMenuItem(getString(R.string.menu_start_broadcast), R.drawable.broadcast));
				} else {
					isAdmin = false;
				}
				items.add(new TitleMenuItem(getString(R.string.view_list), R.drawable.memberinfo));
				items.add(new TitleMenuItem(getString(R.string.menu_org_info), R.drawable.groupinfo));
			} else {
				items.add(new TitleMenuItem(getString(R.string.view_list), R.drawable.memberinfo));
				items.add(new TitleMenuItem(getString(R.string.group_info), R.drawable.groupinfo));
			}
		}
		return items;
	}

	@Override
	protected void OnRightButtonListener(View v) {
		super.OnRightButtonListener(v);
		openPopupwin();
	}

	/**
	 * @description 菜单各项点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions here must stay aligned with the order built in getmenuList.
		if (model.equals("manager")) {//机构
			if (mGroup.getParentId() == 0) {
				if (position == 0) {
					ActivityForwardManager.getInstance().gotoMemberManagerActivity(mContext,
							mGroup);
				} else if (position == 1) {
					// A template for the new child group: the current group becomes its parent,
					// with the same organization id and the parent's level copied as is.
					OrgGroup group = new OrgGroup();
					group.setParentId(mGroup.getId());
					group.setOrgId(mGroup.getOrgId());
					group.setLevel(mGroup.getLevel());
					ActivityForwardManager.getInstance().gotoGroupCreateOneActivity(mContext,
							group);
				} else if (position == 2) {
					ActivityForwardManager.getInstance().gotoOrgNameModifyActivity(mContext,
							mGroup);
				} 	else if (position == 3) {
					List<Organization> orgs = OrganizationCursorManager.getCursorManagerInstance()
							.queryByOrgId(mContext, mGroup.getOrgId());
					if (orgs != null && orgs.size() > 0) {
						ActivityForwardManager.getInstance().gotoOrgInfoModifyActivity(mContext, orgs.get(0).getOrgid());
					} 
				}
			} else {
				if (position == 0) {
					ActivityForwardManager.getInstance().gotoMemberManagerActivity(mContext,
							mGroup);
				} else if (position == 1) {
					// Sub-group creation is refused at level 10 or deeper, and the toast is
					// formatted with the limit 10.
					if (mGroup.getLevel() < 10) {
						OrgGroup group = new OrgGroup();
						group.setParentId(mGroup.getId());
						group.setOrgId(mGroup.getOrgId());
						group.setLevel(mGroup.getLevel());
						ActivityForwardManager.getInstance().gotoGroupCreateOneActivity(mContext,
								group);
					} else {
						ToastFactory.showToast(getApplicationContext(), getString(R.string.group_level_error, 10));
					}
				} else if (position == 2) {
					ActivityForwardManager.getInstance().gotoOrgNameModifyActivity(mContext,
							mGroup);
				} 	else if (position == 3) {
					// The dialog shown here is closed by uiHandler when the worker reports
					// HANDLER_LOCATION_SUCCESS or HANDLER_LOCATION_FAILED.
					showDialog(); // 设置、取消置顶
					UpdateThread thread = new UpdateThread();
					thread.start();
				}
			}
		} else {// 消息
			if (mGroup.getParentId() == 0) {
				// isAdmin was set when this same menu was built, which tells whether position 1 is
				// the broadcast entry.
				if (isAdmin) {
					if (position == 0) {
						startOrgChat(mGroup);
						return;
					}
					if (position == 1) {
						Logger.d("mGroup.getOrgId() = " + mGroup.getOrgId());
						sendBulletin(mGroup.getOrgId());
					} else if (position == 2) {
						ActivityForwardManager.getInstance().gotoOrgMemberEditActivity(mContext, mGroup);
					}	else if (position == 3) {
						ActivityForwardManager.getInstance().gotoOrgInfoDetailActivity(mContext,mGroup);
					}
				} else {
					if (position == 0) {
						startOrgChat(mGroup);
						return;
					}
					if (position == 1) {
						ActivityForwardManager.getInstance().gotoOrgMemberEditActivity(mContext, mGroup);
					} else if (position == 2) {
						ActivityForwardManager.getInstance().gotoOrgInfoDetailActivity(mContext,mGroup);
					}
				}
			} else {
				if (position == 0) {
					startOrgChat(mGroup);
				} else if (position == 1) {
					ActivityForwardManager.getInstance().gotoOrgMemberEditActivity(mContext, mGroup);
				} else if (position == 2) {
					ActivityForwardManager.getInstance().gotoOrgInfoDetailActivity(mContext,mGroup);
				} 
			}
		}
		if (controler != null) {
			controler.dismiss();
		}
	}

	/**
	 * @description 发送广播
	 */
	private void sendBulletin(int orgid) {

		// Opens MainActivity with chat_type 4 and bulletin_type 1 carrying the current group,
		// expecting a result under OPTION_SEND_BULLETIN.
		Bundle bundle = new Bundle();
		bundle.putInt("chat_type", 4);
		bundle.putSerializable("group", mGroup);
		bundle.putInt("bulletin_type", 1);
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.putExtra("which_activity", 0);
		intent.putExtra("is_swipe", true);
		intent.putExtras(bundle);
		startActivityForResult(intent, OPTION_SEND_BULLETIN);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a bulletin is sent with RESULT_OK, this screen closes only when it shows no rows.
		if (requestCode == OPTION_SEND_BULLETIN) {
			if (resultCode == RESULT_OK && mGroupMembers.size() == 0) {
				finish();
			}
		}
	}

	/**
	 * @param group 群组
	 * @description 进入群聊天活动
	 */
	private void startOrgChat(OrgGroup group) {
		callImMethod(group);
	}

	/**
	 * @description 调用IM方法
	 * @param group
	 */
	private void callImMethod(OrgGroup group) {
		// Opens the chat-room info screen with type 202 and the given group.
		Intent intent = new Intent(this, ChatRoomInfoNewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("chat_room_info_type", 202);
		bundle.putSerializable("group", group);
		intent.putExtras(bundle);
		IntentUtils.startPreviewActivity(mContext, intent);
	}

	@Override
	public void complete(final String roomId) {
		// MultipleUserChat callback. Success is posted to uiHandler after a 2000 ms delay;
		// uiHandler then opens the chat room with chat_type 1 and the room id.
		uiHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Message msg = uiHandler.obtainMessage(OPTION_CREATE_SUCCESS, roomId);
				uiHandler.sendMessage(msg);
			}
		}, 2000);
	}

	@Override
	public void error(XingeError error, String message) {
		// The XingeError travels as the message object and is cast back in handleMessage.
		Message msg = uiHandler.obtainMessage(OPTION_CREATE_FAILED, error);
		uiHandler.sendMessage(msg);
	}

	/**
	     * 处理消息
	     */
	private Handler uiHandler = new Handler() {

		// uiHandler is created with the no-argument constructor during construction, so it binds
		// to the main thread and these branches can touch views whatever thread posted the
		// message.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OPTION_CREATE_SUCCESS://成功
				closeDialog();

				Bundle bundle = new Bundle();
				bundle.putInt("chat_type", 1);
				bundle.putString("chatRoomId", (String) msg.obj);
				Intent intent = new Intent(OrgManagerActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				intent.putExtra("which_activity", 0);
				intent.putExtra("is_swipe", true);
				intent.putExtras(bundle);
				OrgManagerActivity.this.startActivity(intent);
				break;
			case OPTION_CREATE_FAILED://失败
				// The error dialog is skipped once the activity is finishing, since it could no
				// longer be attached to a window.
				if(!mContext.isFinishing())
				{
					XingeDialogFactory.getDialogFactory()
					.createGenericErrorDialog(mContext, ((XingeError)msg.obj).code())
					.show();
				}
				break;
			case HANDLER_LOCATION_SUCCESS:
				closeDialog();
				ToastFactory.showToast(getApplicationContext(), String.valueOf(msg.obj));
				break;
			case HANDLER_LOCATION_FAILED:
				closeDialog();
				ToastFactory.showToast(mContext, String.valueOf(msg.obj));
				break;
			}
			super.handleMessage(msg);

		}
	};

	/** 广播接收器 **/
	private class LoadDataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on the main thread, refilling the rows first and then refreshing mGroup and the
			// title; when the group query finds nothing, the old mGroup and its name remain.
			fillDatas();
			mGroupListAdapter.notifyDataSetChanged();
			//刷新当前的group信息
			List<OrgGroup> groups = GroupCursorManager.getInstance().queryGroupById(mContext, mGroup.getId());
			if (groups != null && groups.size() > 0) {
				mGroup= groups.get(0);
			}
			mTitle.setTitle(mGroup.getName());
		}

	}

	/** 刷新UI异步任务 **/
	private class RefreshUIAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The adapter shows mGroupMembers itself, so the list is refilled here, on the UI thread.
			fillDatas();
			mGroupListAdapter.notifyDataSetChanged();
		}

	}

	private class FillDataAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			fillDatas();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mGroupListAdapter.setDatas(mGroupMembers);
			section_list_view.setAdapter(mGroupListAdapter);
			mGroupListAdapter.notifyDataSetChanged();
		}

	}

	//设置置顶
	public class UpdateThread extends Thread {

		@Override
		public void run() {
			super.run();
			setFirstMemberOrNot();
		}

	}

	/**
	 * 设置、取消置顶
	 */
	private void setFirstMemberOrNot() {
		// The message starts as a failure, so any path that does not reach the success branch,
		// such as a non-zero result code or a database update returning -1, reports failure. On
		// success the server location is stored locally and in mGroup. For example, a returned
		// location 3 makes the next menu show cancel-pin, because getLocation() is above 0.
		Message msg = uiHandler.obtainMessage(HANDLER_LOCATION_FAILED, getString(R.string.location_failed));
		int opetype = -1;
		List<OrgGroup> groups = GroupCursorManager.getInstance().queryGroupById(mContext, mGroup.getId());
		OrgGroup group = new OrgGroup();
		if(groups.size()>0) {
			group = groups.get(0);
			if(group.getLocation()>0) {
				opetype = 0;
			} else {
				opetype = 1;
			}
		}
		try {
			String result = GroupManager.getInstance().doSetFirstOnCMS(mContext,group);
			GroupManager manager = GroupManager.getInstance();
			int canSetFirst = manager.getResultCode(result);
			if(canSetFirst==0) {
				int location = manager.getLocation(result);
				group.setLocation(location);
				if(GroupCursorManager.getInstance().updateLocation(mContext,group) != -1) {
					mGroup.setLocation(location);
					msg.what = HANDLER_LOCATION_SUCCESS;
					msg.obj = getString(R.string.location_success);
				}
			}
		} catch (NetworkException e) {
			Logger.e(e.getMessage());
			msg.what = HANDLER_LOCATION_FAILED;
			msg.obj = getString(R.string.location_failed);
		}
		uiHandler.sendMessage(msg);
	}

	/** 长按事件 **/
	private class GroupItemLongClickListListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
			// The search header is added as non-selectable, so positions reaching here are list
			// rows and positionLocal is at least 0.
			final int positionLocal = position - mHeaderCount;
			final OrgListItem groupMemberAdapterModel = mGroupMembers.get(positionLocal);
			if (groupMemberAdapterModel.getType() == IndexValue.MEMBER.initIndex) {
				final OrgMember member = groupMemberAdapterModel.getMember();
				UserInfo mCurentUser = UserCursorManager.getInstance().queryUserByMobile(getApplicationContext(),UserSharedPreferencesHelper.getMobile());
				// No menu is shown for the signed-in user's own row.
				if(mCurentUser.getuID() != member.getUid()){
					String name = "";
					// Falls back to the real name when the member has no display name.
					if(Strings.isNullOrEmpty(member.getName())){
						name = member.getRealName();
					}else {
						name = member.getName();
					}
					if(popupMenu != null)
					{
						popupMenu.setTitle(name);
						ArrayList<String> data = new ArrayList<String>();
						data.add(getString(R.string.start_conversation));
						popupMenu.setMenuData(data);
						popupMenu.setObserver(new PopupMenuWhiteBg.PopupMenuInterface() {
							@Override
							public void onPopupMenuItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								switch (position) {
								case 0:{
									Bundle bundle2 = new Bundle();
									bundle2.putInt("chat_type", 0);
									// The chat JID is the member's uid, "@", and the carrier value
									// read from DBSetting.
									bundle2.putString("jid",member.getUid()+"@"+DBSetting.get("com.ixlerix.user.current.carrier"));
									Intent intent = new Intent(OrgManagerActivity.this, MainActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
									intent.putExtra("which_activity", 0);
									intent.putExtra("is_swipe", true);
									intent.putExtras(bundle2);
									OrgManagerActivity.this.startActivity(intent);
									break;
								}
								default:
									break;
								}
							}
						});
						popupMenu.ShowWidgetAtLocation(Gravity.CENTER, 0, 0);
					}
				}
			} else if (groupMemberAdapterModel.getType() == IndexValue.GROUP.initIndex){
				final OrgGroup group = groupMemberAdapterModel.getGroup();
				final String[] ss;
				// Long-press pinning works on the local location (getLocationLacal), separate from
				// the server location used by the title menu.
				if(group.getLocationLacal() > 0) {
					ss = new String[] {getString(R.string.menu_start_org_chat), getString(R.string.location_cancel)};
				} else {
					ss = new String[] {getString(R.string.menu_start_org_chat), getString(R.string.group_setfirst)};
				}
				String name="未知";
				if(Strings.isNullOrEmpty(group.getName())){
					name = "未知";
				}else {
					name = group.getName();
				}
				if(popupMenu != null)
				{
					popupMenu.setTitle(name);
					ArrayList<String> data = new ArrayList<String>();
					data.add(getString(R.string.menu_start_org_chat));
					if (group.getLocationLacal() > 0) {
						data.add(getString(R.string.location_cancel));
					}
					else {
						data.add(getString(R.string.group_setfirst));
					}
					popupMenu.setMenuData(data);
					popupMenu.setObserver(new PopupMenuWhiteBg.PopupMenuInterface() {
						@Override
						public void onPopupMenuItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							switch (position) {
							case 0:
								startOrgChat(group);
								break;
							case 1:{
								if(group.getLocationLacal() > 0) {
									mGroupMembers.get(positionLocal).getGroup().setLocationLacal(0);
								} else {
									// Pinning takes the largest local location in the organization
									// plus one, so the most recently pinned group gets the highest
									// value; for example, a maximum of 2 gives 3. Unpinning sets
									// it to 0. Either value is saved with updateLocationLocal
									// before the list is reloaded.
									int maxLocationLocal = GroupCursorManager.getInstance().queryMaxLocationLocal(mContext, mGroup.getOrgId());
									group.setLocationLacal(maxLocationLocal + 1);
									mGroupMembers.get(positionLocal).getGroup().setLocationLacal(maxLocationLocal + 1);
								}
								GroupCursorManager.getInstance().updateLocationLocal(mContext, group);
								// The list is reloaded and the adapter notified in onPostExecute,
								// which runs on the UI thread.
								new RefreshUIAsyncTask().execute();
								break;
							}
							default:
								break;
							}
						}
					});
					popupMenu.ShowWidgetAtLocation(Gravity.CENTER, 0, 0);
				}
			}
			return true;
		}

	}

	/** 列表点击事件 **/
	private class GroupClickListListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Subtracts the header count to index mGroupMembers. A group row opens another
			// instance of this activity for that sub-group in the same mode, so drilling down
			// stacks screens. Member and invited-member rows both open the member card with
			// "group_known" and the current group.
			int i = position - mHeaderCount;
			OrgListItem groupMemberAdapterModel = mGroupMembers.get(i);

			if (groupMemberAdapterModel.getType() == IndexValue.GROUP.initIndex) {

				final OrgGroup group = groupMemberAdapterModel.getGroup();
				Intent intent = new Intent(mContext, OrgManagerActivity.class);
				intent.putExtra("group", group);
				intent.putExtra("mode_org", model);
				mContext.startActivity(intent);
			} else if (groupMemberAdapterModel.getType() == IndexValue.MEMBER.initIndex) {

				final OrgMember member = groupMemberAdapterModel.getMember();
				ActivityForwardManager.getInstance().gotoMemberCardActivity(mContext,
						"group_known", mGroup, member, model);
			}else if (groupMemberAdapterModel.getType() == IndexValue.INVITEDMEMBER.initIndex) {
				//待邀请好友个人名片
				final OrgMember member = groupMemberAdapterModel.getInvitedMember();
				ActivityForwardManager.getInstance().gotoMemberCardActivity(mContext,
						"group_known", mGroup, member, model);
			}
		}

	}



}
