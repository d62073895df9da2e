/*
 * Shows the user's organizations and departments in a list with a search header, a create button
 * and a title-bar popup menu. Each onResume either loads the stored list with OrgListLoadTask or
 * starts a one-time OrgSyncTask, depending on a preference flag and the new-version flag from
 * UserInfoManger. Layout, scroll, search, clear, long-click and broadcast handling live in helper
 * classes built with this activity, and they share its fields such as orgs, orgAdapter and
 * removeIndex. A removal reply (respCode 5) drops the entry at removeIndex. Service and
 * OrganizationManager2 listeners are added in onResume and removed in onPause.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovel.android.util.DensityUtil;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.cms.AppNavigator;
import com.ixlerix.xinge.cms.LoginManager;
import com.ixlerix.xinge.common.dialog.CreateOrgDialog;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.PopupMenuWindow;
import com.ixlerix.xinge.organization.listview.ScrollListView;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.adapter.MenuAdapter;
import com.ixlerix.xinge.model.MenuItem2;
import com.ixlerix.xinge.model.MenuItemId;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.organization.OrganizationManager2;
import com.ixlerix.xinge.organization.OrgNetListener;
import com.ixlerix.xinge.organization.adapter.OrganizationAdapter2;
import com.ixlerix.xinge.schedule.manager.UserInfoManger;

import java.util.ArrayList;
import java.util.List;

public class OrganizationListActivity extends IMServiceListenerBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OrgNetListener{
	ViewStub loadingStub, 
	  contentStub,
	  errorStub;
	ScrollListView orgListView = null;//机构部门列表
	com.ixlerix.xinge.organization.adapter.OrganizationAdapter2 orgAdapter;//机构部门列表adapter
	/**
	 * The same list object is handed to orgAdapter through setDatas, so removing from it and
	 * calling notifyDataSetChanged updates the screen.
	 */
	List<Organization> orgs = new ArrayList<Organization>();
	
	private View popupView = null;
	private PopupWindow popupWindow = null;
	private ListView popupList = null;
	private MenuAdapter popupAdapter = null;
	private List<MenuItem2> menuItems = new ArrayList<MenuItem2>();
	
	ImageView loadingImage;
	AnimationDrawable loadingAnim;
	ExEditText searchEdit;
	TextView headerTitle;
	
	int pendingCount;//在发送中的个数。
	private IXingeConnect xingeConnect = null;
	private OrgListRefreshReceiver orgReceiver;//加载机构列表的广播
	private Button addButton;//添加机构,部门
	RelativeLayout rootLayout;
	private int popupOffsetDp = 40;//弹出框的偏移量，单位dp
	PopupMenuWindow decorHelper = null;
	
	int removeIndex;//删除部门时用到,记录被移除部门的下标。如果删除部门消息发送成功，验证下标是否越界。删除。
	/**
	 * Subtracted from list positions in onItemClick so that positions index into orgs.
	 */
	int headerCount;//list header。
	public String orgKeyword;
	/**
	 * Keeps the sync in onResume to at most one run per activity instance.
	 */
	boolean loadedOnce = false;
	private SystemTitle title;
	private Button menuButton;
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button_right:
			//添加按钮。
			startCreateOrg();
			break;
		}
	}

	private void startCreateOrg(){
		String name = LoginManager.getInstance().getUserFromSP(getApplicationContext()).getName();
		// A user whose stored name is null or empty gets the CreateOrgDialog instead of the create
		// flow.
		if("".equals(name)||name==null){
			new CreateOrgDialog(context).dialog.show();
		}else{
			AppNavigator.getInstance().gotoOrgCreateOneActivity(context);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setupActivity(savedInstanceState);
		setContentViewBase(R.layout.activity_organization_list, 2, R.string.general_member_orgstructure);
		SystemTitle title = (SystemTitle)findViewById(R.id.system_title);
		title.onlyShowIcon();
		getSwipeBackLayout().setEdgeTrackingEnabled(0);
		
		// Runs before setListViewToTop because orgListView is only assigned inside initViews.
		initViews();
		
		//第一次进入activity.滚动条应该置顶。
		systemTitle.setListViewToTop(orgListView);
		
		orgReceiver = new OrgListRefreshReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("load_org_action");
		// Paired with unregisterReceiver in onDestroy, so the receiver lives as long as the
		// activity.
		registerReceiver(orgReceiver, filter);
		xingeConnect = XingeApplication.getInstance().getXingeConnect();
		
		decorHelper = new PopupMenuWindow(context, getWindow().getDecorView());
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(orgReceiver);
		super.onDestroy();
		if(popupWindow != null){
			popupWindow.dismiss();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// This activity is the click listener for both the popup menu list and the org list, so
		// the parent view tells the two apart.
		if(parent == popupList){
			//菜单列表。
			MenuItem2 item = menuItems.get(position);
			handleMenuItem(item);
			if(popupWindow != null){
    			popupWindow.dismiss();
    		}
		}else if(parent == orgListView){
			//机构列表。
			int index = position - headerCount;
			Organization org = orgs.get(index);
			//新建部门。
			if(org.isNewOrg()){
				Intent i = new Intent(context, OrganizationMyNewActivity.class);
				PreviewLauncher.startPreviewActivity(context, i);
			}else{
				AppNavigator.getInstance().gotoGroupShowActivity(context, org.getOrgid());
			}
		}
	}

	@Override
	public void onOrgNetResponse(int logicId, int respCode) {
		switch(respCode){
		case 5://移除机构或则部门。
			// A logicId of 0 means the removal succeeded; any other value shows the failure toast
			// and leaves the list unchanged.
			if(logicId == 0){
				ToastHelper.showToast(getApplicationContext(), getString(R.string.delete_group_success));
				//移除部门。
				if(orgs.size()>removeIndex){
					orgs.remove(removeIndex);
					orgAdapter.notifyDataSetChanged();
				}
			}else{
				ToastHelper.showToast(getApplicationContext(), getString(R.string.delete_group_failed));
			}
			break;
		}
	}
	
	@Override
	protected void onPause() {
		if(popupWindow != null){
			popupWindow.dismiss();
		}
		
		if(xingeConnect != null){
			xingeConnect.removeServiceListener(this);
		}
		OrganizationManager2.getInstance().unRegisterOrgNetListener(this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(searchEdit != null){
			searchEdit.clearFocus();
		}
		closeNoCancelDialog();
		// The returned instance is discarded; the call runs before the static getSharedPreferences
		// read on the next line.
		UserPreferences.getInstance(getApplicationContext());
		boolean updateOrgOK = UserPreferences.getSharedPreferences().getBoolean("org_updated_cms_ok", false);
		boolean userOrOrgChanged = UserInfoManger.getOrgNewVersion(context);
		// Only a completed update with no new version flag loads the stored list. For example,
		// ok=true and changed=false loads it, while ok=true and changed=true goes to the sync
		// branch.
		if(updateOrgOK && !userOrOrgChanged){
			new OrgListLoadTask(this).execute();
		}else{
			contentStub.setVisibility(View.VISIBLE);
			//第一次进来,同步机构。
			if(!loadedOnce){
				loadedOnce = true;
				//清除标记，防止重复同步机构。
				UserInfoManger.saveOrgNewVersion(context, false);
				new OrgSyncTask(this).execute();
			}
		}
		if(xingeConnect != null){
			xingeConnect.addServiceListener(this);
		}
		OrganizationManager2.getInstance().registerOrgNetListener(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	//同步/加载机构 完成后点击完成。
	public void onBtnCreateCompleted(View v){
		finish();
	}
	
	//同步/加载机构 完成后, 出错后点击 重新更新
	public void onButtonUpdateAgain(View v){
		// Retry: starts a new sync, shows the content stub and hides the error stub.
		new OrgSyncTask(this).execute();
		contentStub.setVisibility(View.VISIBLE);
		errorStub.setVisibility(View.GONE);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			// The animation is started when the window gains focus rather than in onCreate,
			// because an AnimationDrawable may not run before the window is attached.
			loadingAnim = (AnimationDrawable)loadingImage.getBackground();
			loadingAnim.start();
		}
	}
	
	private void initViews(){
		title = (SystemTitle)findViewById(R.id.system_title);
		title.setRightButtonImage(R.drawable.title_btn_more_selector, getString(R.string.topic_more));
		menuButton = (Button)findViewById(R.id.title_other);
		menuButton.setBackgroundResource(R.drawable.title_btn_button_selector);
		loadingStub = (ViewStub)findViewById(R.id.viewStub_loading);
		contentStub = (ViewStub)findViewById(R.id.viewStub_getmembers);
		errorStub = (ViewStub)findViewById(R.id.old_org_error_viewstub);
		
		// Each stub is inflated at once, so the later setVisibility calls on these stub fields
		// show or hide the inflated layouts instead of inflating again.
		loadingStub.inflate();
		contentStub.inflate();
		errorStub.inflate();
		
		addButton = (Button)findViewById(R.id.button_right);
		addButton.setOnClickListener(this);

		loadingImage = (ImageView)findViewById(R.id.imageView_loading);
		loadingImage.setBackgroundResource(R.drawable.loading_animation);
		
		rootLayout = (RelativeLayout)findViewById(R.id.root_org_listview);
		
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OrganizationListLayoutListener(this));

		//popup菜单列表
		popupView = getLayoutInflater().inflate(R.layout.item_list_popup, null);
		popupList = (ListView)popupView.findViewById(R.id.list);
		popupList.setOnItemClickListener(this);
		
		// A focusable popup, together with the background drawable set next, lets an outside tap
		// or the back key dismiss it.
		popupWindow = new PopupWindow(popupView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		orgListView = (ScrollListView)findViewById(R.id.listView_org);
		orgListView.setOnItemLongClickListener(new OrgListItemLongClickListener(this));//长按删除部门接口
		orgListView.setOnItemClickListener(this);
		orgListView.hideIndexBar();
		orgAdapter = new OrganizationAdapter2(context);//机构列表adapter
		orgAdapter.isShowMemberCount(true);
		orgAdapter.setDatas(orgs);
		
		// The list, loading and error views all start hidden; onResume shows the content stub or
		// the load task fills it.
		orgListView.setVisibility(View.GONE);
		loadingStub.setVisibility(View.GONE);
		errorStub.setVisibility(View.GONE);
		
		//Header
		View headerView = LayoutInflater.from(this).inflate(R.layout.item_organization_list_header, null);
		searchEdit = (ExEditText)headerView.findViewById(R.id.organization_search_edit);
		// Not focusable, so a tap fires the search click listener instead of placing a cursor in
		// the box.
		searchEdit.setFocusable(false);
		// Added with isSelectable false, so the header never reaches onItemClick as an item.
		orgListView.addHeaderView(headerView, null, false);
		headerTitle = (TextView)headerView.findViewById(R.id.header_text);
		//取消搜索监听事件。
		searchEdit.setRightDrawableOnClickListener(new OrganizationListClearListener(this));
		//搜索
		searchEdit.setOnClickListener(new OrganizationListSearchClickListener(this));
		orgListView.setAdapter(orgAdapter);
		orgListView.setOnScrollListener(new OrganizationListScrollListener(this));
		// Read after addHeaderView so the search header is counted.
		headerCount = orgListView.getHeaderViewsCount();
	}
	
	//显示菜单。
	private void showMenuPopup(){
		// A new adapter is built on every open from freshly built items, so popup positions match
		// menuItems as indexed in onItemClick.
		popupAdapter = new MenuAdapter(this);
		popupAdapter.setDatas(buildMenuItems());
		popupList.setAdapter(popupAdapter);
		
		if(popupWindow != null){
			//以第一个参数应该是菜单按钮。
			//最后一个参数是 y坐标偏移量。想向下移动的量。
			popupWindow.showAsDropDown(menuButton, 0, 0);
			// Shown first, then resized to the measured list width plus popupOffsetDp (40dp, which
			// is 80px at density 2) and to the measured list height.
			popupWindow.update(CommonUtils.getListViewWidth(context, popupList)+DensityUtil.dip2px(context, popupOffsetDp), CommonUtils.getListViewHeight(context, popupList));
		}
	}
	
	//构建popupMenu选项.
	private List<MenuItem2> buildMenuItems(){
		// The shared list is cleared so repeated opens do not add the two entries again.
		menuItems.clear();//弹出菜单栏。
		menuItems.add(new MenuItem2(getString(R.string.organization_actionbar_more_create), R.drawable.conversation_facetoface, MenuItemId.Menu_Item_Create_Org));
		menuItems.add(new MenuItem2(getString(R.string.organization_actionbar_more_manage), R.drawable.menu_setting, MenuItemId.Menu_Item_Manager_Org));
		
		return menuItems;
	}
	
	//构建弹出菜单选项值。
	@Override
	protected void onExtraClick(View v) {
		super.onExtraClick(v);
		showMenuPopup();
	}
	
	//处理菜单项结果。
	private void handleMenuItem(MenuItem2 item){
		switch(item.getMenuId()){
		case Menu_Item_Manager_Org:
			//解散／管理机构。
			AppNavigator.getInstance().gotoOrgManagerChooseActivity(context);
			break;
		case Menu_Item_Create_Org:
			//创建机构。
			startCreateOrg();
			break;
		case Menu_Item_Memory_Leak_Test:
			//测试内存泄露。
			MemoryLeakTest();
			
			break;
		}
	}
}
