/*
 * Shows an organization's members in a list, with optional search, from which the user picks
 * people for a group. onCreate reads the group, title type and org id, and works out whether the
 * current user is a member and an admin. It then builds the views and starts SearchOrgMembersTask
 * through loadMembers. Row clicks go to OrgMemberItemClickListener, and an OK activity result
 * updates the member at currentIndex.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.ScrollListView;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.OrganizationManager;
import com.ixlerix.xinge.organization.adapter.ContactListAdapter2;
import com.ixlerix.xinge.schedule.ScheduleState;
import com.cynovel.android.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class MemberAddFromOrgActivity extends IMServiceListenerBaseActivity {

	private SystemTitle titleBar = null;
	private TextView titleText2;
	private int titleType;

	ExEditText searchEdit = null;
	ScrollListView listView = null;
	ContactListAdapter2 adapter;
	OrgGroup group;
	int orgId;
	List<OrgMember> members;
	TextView hintText;
	/**
	 * Index into members that onActivityResult updates.
	 */
	int currentIndex = 0;
	ViewStub stubView;
	private IXingeConnect connect = null;
	/** 是否为群员 */
	boolean isInOrg = false;
	/** 是否为管理员 */
	boolean isAdmin = false;

	@Override
	protected void onExtraClick(View v) {
		super.onExtraClick(v);
		// Closes the screen after the base class handles the extra title button.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK) {
			if(data != null) {
				// This local variable shadows the isInOrg field, so only the listed member's entry
				// changes, not the current user's status.
				boolean isInOrg = data.getBooleanExtra("add_org_status", false);
				members.get(currentIndex).setIsInOrg(isInOrg);
			}
			// The list is redrawn on any OK result, even one without data.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		group = (OrgGroup) extras.getSerializable("group");
		titleType = extras.getInt("titletype", 1);
		// With a group, titleType 1 or 2 picks one of two member titles; without a group, the
		// create-contacts title is used.
		if (group != null) {
			if (titleType == 1) {
				setContentViewBase(R.layout.contact_list2, 3,
						R.string.chat_info_entrypak_team_member);
			} else if (titleType == 2) {
				setContentViewBase(R.layout.contact_list2, 3,
						R.string.modify_chat2_member);
			}
		} else {
			setContentViewBase(R.layout.contact_list2, 3,
					R.string.topbar_create_contacts);
		}

		orgId = extras.getInt("org_id");
		// Both checks run before initViews, because they decide whether the search header is
		// added.
		isInOrg = OrganizationManager.getInstance().isHitOrgMember(context,
				orgId);
		isAdmin = OrganizationManager.getInstance().isAdmin(context, orgId, ScheduleState.affairCount);

		initViews();
		members = new ArrayList<OrgMember>();

		titleBar.setListViewToTop(listView);
		connect = XingeApplication.getInstance().getXingeConnect();
		loadMembers();
	}

	private void initViews() {
		titleBar = (SystemTitle) findViewById(R.id.title_bar);
		stubView = (ViewStub) findViewById(R.id.data_view);
		stubView.inflate();
		titleText2 = (TextView) findViewById(R.id.my_friends_no_text);
		titleText2.setText(R.string.new_chat_create_no_member_tips);
		listView = (ScrollListView) findViewById(R.id.contact_list_view);
		LayoutInflater inflater = LayoutInflater.from(this);
		View headerView = inflater.inflate(
				R.layout.addmember_friend_header_layout, null);
		hintText = (TextView) headerView.findViewById(R.id.hint_text);

		// the search header is only shown to admins or non-members
		if(isAdmin || !isInOrg) {
			searchEdit = (ExEditText) headerView.findViewById(R.id.search_edit);
			RelativeLayout.LayoutParams clearParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			clearParams.setMargins(DensityUtil.dip2px(this, 7), DensityUtil.dip2px(this, 7),
					DensityUtil.dip2px(this, 20), DensityUtil.dip2px(this, 7));
			searchEdit.setLayoutParams(clearParams);
			searchEdit.setRightDrawableOnClickListener(new ClearOrgSearchListener(this));
			TextView searchHintText = (TextView) headerView.findViewById(R.id.search_hint_text);
			searchEdit.setOnFocusChangeListener(new HintFocusListener(this, searchHintText));
			// Non-admin members get no header, so the list's header count is 0 rather than 1.
			listView.addHeaderView(headerView);
			// The text is cleared before the watcher is attached, so the reset does not trigger a
			// search.
			searchEdit.setText("");
			searchEdit.addTextChangedListener(searchWatcher);
		}

		listView.setOnItemClickListener(new OrgMemberItemClickListener(this));
	}

	/**
	 * Field initializers run before onCreate, so this watcher already exists when initViews
	 * attaches it.
	 */
	private TextWatcher searchWatcher = new OrgSearchTextWatcher(this);

	void setupAdapter(List<OrgMember> members) {
		adapter = new ContactListAdapter2(context,
				members, listView.getHeaderViewsCount());
		adapter.initAvtarAndStatusVisible(false, true, false);
		listView.setAdapter(adapter);
	}

	final void loadMembers() {
		SearchOrgMembersTask task = new SearchOrgMembersTask(this);

		task.execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the addServiceListener call in onResume.
		if (connect != null) {
			connect.removeServiceListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (connect != null) {
			connect.addServiceListener(this);
		}
	}
}
