/*
 * Lists the groups the user has been invited to join. The list is read again from InvitedGroupDao
 * on every resume, and the activity finishes itself when there are none. Opening the screen resets
 * the unread organization count to 0. On API 11 and above, a tip mask is shown the first time
 * only, with the shown state saved in AppPreferences. Item clicks, long-clicks, the tip tap and
 * the clear-all dialog go to helper listener classes that hold this activity.
 */
package com.ixlerix.xinge.organization.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.cynovel.android.util.DensityUtil;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.dialog.ItemDialogs;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.common.widget.ScrollListView;
import com.ixlerix.xinge.model.InvitedGroup;
import com.ixlerix.xinge.organization.adapter.OrganizationNewAdapter;
import com.ixlerix.xinge.organization.db.dao.InvitedGroupDao;

import java.util.List;

/*
 * 邀请加入哪些组织。
 */
public class OrganizationMyNewActivity extends IMServiceListenerBaseActivity{
	ScrollListView listView = null;
	OrganizationNewAdapter invitedAdapter;
	/**
	 * Replaced on each resume by a fresh query, so it may be null before the first onResume.
	 */
	List<InvitedGroup> invitedGroups = null;
	private Button actionButton;
	private IXingeConnect xingeConnect = null;
	FrameLayout maskLayout;
	
	private void initViews(){
		maskLayout = (FrameLayout)findViewById(R.id.framelayout_mask);
		actionButton = (Button)findViewById(R.id.rightbutton);
		actionButton.setText(R.string.restream_list_clearall);
		
		listView = (ScrollListView)findViewById(R.id.listView_org);
		listView.setOnItemClickListener(new OrgMyNewItemClickListener(this));
		
		//Activity第一次显示maskBack。
		boolean maskShow = AppPreferences.getMaskBackShowStatus();
		
		//获取api版本SD。
		int version = Integer.valueOf(android.os.Build.VERSION.SDK);
		if(maskShow == false && version>=11){
			maskLayout.setVisibility(View.VISIBLE);
			maskLayout.setOnClickListener(new OrgMyNewHideTipClickListener(this));
			// Saved as shown as soon as it appears, so the tip never shows on later visits even if
			// it is not tapped.
			AppPreferences.setMaskBackShowStatus(true);
		}
		
		listView.setDivider(new ColorDrawable(0xffb5b5b5));
		// A 0.8dp grey divider, converted to pixels for this screen's density.
		listView.setDividerHeight(DensityUtil.dip2px(this, 0.8f));
		listView.setOnItemLongClickListener(new OrgMyNewItemLongClickListener(this));
	}
	
	@Override
	protected void onExtraClick(View v) {
		super.onExtraClick(v);
		ItemDialogs.createOneItemDialog(this, R.string.general_member_clear, new OrgMyNewClearInvitesClickListener(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setupActivity(savedInstanceState);
		setContentViewBase(R.layout.activity_organization_list, 4, R.string.mainactivity_org_update);
		// 未读部门清空。
		AppPreferences.getInstance(getApplicationContext()).setUnreadOrgCount(0);
		xingeConnect = XingeApplication.getInstance().getXingeConnect();
		initViews();
		
		//第一次进入activity.滚动条应该置顶。
		systemTitle.setListViewToTop(listView);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(xingeConnect != null){
			xingeConnect.removeServiceListener(this);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Queried on every resume so that groups accepted or cleared from this screen's dialogs or
		// child screens drop out of the list.
		invitedGroups = InvitedGroupDao.queryInvitedGroup(context);
		if(invitedGroups!=null && invitedGroups.size()>0){
			invitedAdapter = new OrganizationNewAdapter(context);
			invitedAdapter.setDatas(invitedGroups);
			listView.setAdapter(invitedAdapter);
			
			if(xingeConnect != null){
				// The service listener is added only when the list is not empty; onPause removes
				// it in every case.
				xingeConnect.addServiceListener(this);
			}
		}else{
			//没有邀请加入的部门。
			finish();
		}
		
	}
}
