/*
 * Lets the user pick members from a loaded list and gathers the picks in a horizontal avatar
 * strip. The strip's list starts with a placeholder named "first", so the picked count is the
 * strip size minus one. onCreate reads the group and type extras, picks the title from them,
 * builds the views and then starts MemberLoadTask. The vertical list adapter is backed by
 * selectedMembers and the strip adapter by members, and each helper listener and task is built
 * with this activity. A result with request code 100 and RESULT_OK finishes the screen, and an org
 * network response of operation type 6 closes the loading dialog and finishes on success.
 */
package com.ixlerix.xinge.organization.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cynovel.android.util.DensityUtil;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.dialog.DialogItem;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.common.widget.ScrollListView;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.model.OperationType;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.OrgNetListener;
import com.ixlerix.xinge.organization.OrganizationManager2;
import com.ixlerix.xinge.organization.adapter.AvatarAdapter;
import com.ixlerix.xinge.organization.adapter.ContactListAdapter2;
import com.ixlerix.xinge.organization.db.dao.GroupDao;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class MemberOptionActivity.
 */
public class MemberOptionActivity extends IMServiceListenerBaseActivity implements OrgNetListener{

	
	/** The horizontal adapter. */
	private AvatarAdapter horizontalAdapter;
	
	/** The horizontal list. */
	HListView horizontalList;
	
	/** The confirm button. */
	private Button confirmButton;
	
	/** The member list. */
	ScrollListView memberList;
	
	/** The member adapter. */
	ContactListAdapter2 memberAdapter;
	/** The members. */
	List<OrgMember> members;
	
	/** The group. */
	OrgGroup group;
	
	/** The matched groups. */
	List<OrgGroup> matchedGroups;
	
	/** The is top level. */
	private boolean isTopLevel;
	
	/** The type. */
	int type;
	
	/** The popup list. */
	ArrayList<DialogItem> popupList;
	
	/** The loading dialog. */
	CustomToast loadingDialog;

	/** The selected members. */
	List<OrgMember> selectedMembers = new ArrayList<OrgMember>();
	
	/** The selected count. */
	private int selectedCount = 0;
	
	/** The xinge connect. */
	private IXingeConnect xingeConnect = null;

	/**
	 * Find selected index.
	 *
	 * @param current the current
	 * @return the int
	 */
	int findSelectedIndex(int current) {
		// Scans selectedMembers for the strip entry at index current using equals and returns the
		// first matching index, or -1 when none matches; current must be a valid index into
		// members, and index 0 would test the placeholder.
		int selectIndex = -1;
		for(int i = 0, size = selectedMembers.size(); i < size; i++){
			if(members.get(current).equals(selectedMembers.get(i))){
				selectIndex = i;
				break;
			}
		}
		return selectIndex;
	}

	/**
	 * Gets the title res id.
	 *
	 * @return the title res id
	 */
	private int getTitleResId(){
		// The generic title stays for any type other than 0, 1 or 2, including the -1 used when
		// the extra is missing, and for type 1 at the top level; for example type 2 with a group
		// whose parent id is 0 yields member_option_title_org_2.
		int result = R.string.member_option_title;
			if(type == 1){
				if(!isTopLevel){
					result = R.string.member_option_title_group_1;
				}
			}else if(type == 0){
				result = isTopLevel ? R.string.member_option_title_org_0 : R.string.member_option_title_group_0;
			}else if(type == 2){
				result = isTopLevel ? R.string.member_option_title_org_2 : R.string.member_option_title_group_2;
			}
		return result;
	}
	
	/**
	 * Inits the view.
	 */
	private void initView(){
		// The button starts grey and disabled with a count of 0, and updateConfirmButton later
		// switches color, enabled state and text together.
		confirmButton = (Button) findViewById(R.id.bt_confirm);
		confirmButton.setTextColor(getResources().getColor(R.color.xinge_subTitleColor_new));
		confirmButton.setText(String.format(getString(R.string.xinge_contact_person_count), selectedCount));
		confirmButton.setOnClickListener(new MemberMoveCopyClickListener(this));
		confirmButton.setEnabled(false);

		memberList = (ScrollListView) findViewById(R.id.listView);
		memberList.setOnItemClickListener(new MemberSelectListener(this));

		// The list adapter is handed selectedMembers as its data together with the list's header
		// count.
		memberAdapter = new ContactListAdapter2(this, selectedMembers, memberList.getHeaderViewsCount());
		memberAdapter.initAvtarAndStatusVisible(true, false,true);
		memberList.setAdapter(memberAdapter);

		// members is replaced with a new empty list here, so the check below always adds the
		// placeholder "first" as entry 0 of the strip.
		members = new ArrayList<OrgMember>();
		horizontalList = (HListView)findViewById(R.id.horizontalListView);
		horizontalList.setOnItemClickListener(new SelectedItemRemoveListener(this));
        if(members == null || members.size() == 0){
            members = new ArrayList<OrgMember>();
            OrgMember member = new OrgMember("first");
            members.add(member);
        }
        horizontalAdapter = new AvatarAdapter(this);
		horizontalAdapter.setDatas(members);
		horizontalList.setAdapter(horizontalAdapter);
	}
	/**
	 * Update logic of confirm button.
	 */
	final void updateConfirmButton(){
		// selectedCount leaves out the placeholder: the placeholder plus 2 members gives 2, which
		// enables the button in titleColor with 2 in its text, while the placeholder alone gives 0
		// and the disabled grey state.
		if(members != null){
			selectedCount = members.size() - 1;
			confirmButton.setEnabled(selectedCount > 0);
			if(selectedCount > 0){
				confirmButton.setTextColor(getResources().getColor(R.color.titleColor));
			}else{
				confirmButton.setTextColor(getResources().getColor(R.color.xinge_subTitleColor_new));
			}
			confirmButton.setText(String.format(getString(R.string.xinge_contact_person_count), selectedCount));
		}
	}
	/**
	 * Refreshes the strip and scrolls it by 46 dp, converted to pixels for the screen density,
	 * over 300 ms.
	 */
	final void notifyAndScroll(){
		horizontalAdapter.notifyDataSetChanged();
		int dip = DensityUtil.dip2px(MemberOptionActivity.this, 46);
		horizontalList.smoothScrollBy(dip, 300);
		
	}
	/**
	 * Show tip popup dialog.
	 */
	final void showTipPopup(){
		// The popup layout is inflated without a parent, and its text is replaced with the delete
		// tip.
		View content = LayoutInflater.from(this).inflate(R.layout.popup_authorization_tip_cancel, null);
		TextView textView = (TextView) content.findViewById(R.id.tv_publish);
		textView.setText(R.string.xinge_member_delete_tip);
		DialogItem item1=new DialogItem(content,  new MemberDeleteClickListener(this));
		// popupList is reused across calls by clearing it, so after each call it holds exactly one
		// item; this method only fills the list and shows nothing itself.
		if(popupList!=null){
			popupList.clear();
		}else{
			popupList=new ArrayList<DialogItem>();
		}
		popupList.add(item1);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// finish only marks the activity to close, so refreshUI still runs on this instance
		// afterwards, resetting the strip and reloading members.
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 100 && resultCode==RESULT_OK){
			this.finish();
			refreshUI();
		}
	}

	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The group extra must be present, since getParentId is called on it; a parent id of 0
		// marks the top level.
		group = (OrgGroup) getIntent().getSerializableExtra("group");
		isTopLevel = (group.getParentId() == 0);
		type = getIntent().getIntExtra("type", -1);
		// type and isTopLevel must be set before this call because getTitleResId reads both.
		setContentViewBase(R.layout.member_option_activity, 3, getTitleResId());
		loadingDialog = new CustomToast(this);
		xingeConnect = (XingeApplication.getInstance().getXingeConnect());
		initView();
		systemTitle.setDoubleClickListener(new MemberOptionDoubleClickListener(this));
		// Loading is started last, after initView has created the lists, adapters and button.
		loadMembers();
	}

	/**
	 * Load members.
	 */
	private void loadMembers() {	
		// A new task object is created on every call, including each one from refreshUI.
		MemberLoadTask mlt = new MemberLoadTask(this);
		mlt.execute();
	}

	/**
	 * Choose group.
	 *
	 * @param member the member
	 * @param adapter the adapter
	 * @param position the position
	 */
	public void chooseGroup(final OrgMember member, final ContactListAdapter2 adapter, final int position) {
		// An invite id of 0 selects the lookup by member id; any other value looks the groups up
		// by the invited mobile number, both within the member's organization.
		if(member.getInviteId() == 0){
			matchedGroups = GroupDao.getInstance().queryByMemberId(context, member.getMid(), member.getOrgid());
		}else{
			matchedGroups = GroupDao.getInstance().queryByInviteMobileOid(context, member.getMobile(), member.getOrgid());
		}

		// The names array keeps the order of matchedGroups, so an index chosen in the dialog maps
		// to the same position in that list.
		String[] items = new String[matchedGroups.size()];
		for(int i = 0, il = matchedGroups.size(); i < il; i++){
			items[i] = matchedGroups.get(i).getName();
		}
		
		// With one matching group, or for a copy, the first group is used without asking. When no
		// group matches, neither branch runs and the member stays
		// unchecked.
		if(matchedGroups.size() == 1 || (type == OperationType.ORG_COPY.value && matchedGroups.size() > 0)){
			member.setGroupid(matchedGroups.get(0).getId());
			// position is the key under which the adapter's checked state is set.
			adapter.checkedStates.put(position, true);
			adapter.notifyDataSetChanged();
		}else if(matchedGroups.size() > 1){
			DialogInterface.OnClickListener listener = new GroupChooseListener(this, member, adapter, position);
			Dialog dialog = new AlertDialog.Builder(context)
					.setTitle(getString(R.string.xinge_choose_group))
					.setItems(items, listener)
					.create();
			// The dialog cannot be dismissed with back or an outside tap, so the user has to pick
			// a group.
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	/* (non-Javadoc)
	 * @see com.ixlerix.xinge.organization.OrgNetListener#onOrgNetResponse(int, int)
	 */
	@Override
	public void onOrgNetResponse(int reason, int operationType) {
		// Only operation type 6 is acted on: reason 0 closes the loading dialog and finishes, any
		// other reason closes it and shows the failure toast.
		switch (operationType) {
		case 6:
			closeDialog();	
			if(reason==0){
				finish();
			}else{
				ToastHelper.showToast(getApplicationContext(), getString(R.string.xingeApp_operation_failed));
			}
			break;
		default:
			break;
		}
		
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Both listeners are removed here and added again in onResume, so this screen gets their
		// callbacks only while in the foreground.
		if(xingeConnect != null){
  			xingeConnect.removeServiceListener(this);
  		}
		OrganizationManager2.getInstance().unRegisterOrgNetListener(this);
	}

	/* (non-Javadoc)
	 * @see com.ixlerix.xinge.activity.IMServiceListenerBaseActivity#onResume()
	 */
	@Override
	protected void onResume() {
  		super.onResume();
  		if(xingeConnect != null){
  			xingeConnect.addServiceListener(this);
  		}
  		OrganizationManager2.getInstance().registerOrgNetListener(this);
	}

	/**
	 * Resets the strip to the placeholder alone, which brings the count to 0 and disables the
	 * button, then refreshes the strip and starts a fresh load.
	 */
	public void refreshUI(){
		members.clear();
		OrgMember member = new OrgMember("first");
		members.add(member);
		updateConfirmButton();
		notifyAndScroll();
		loadMembers();
	}
}
