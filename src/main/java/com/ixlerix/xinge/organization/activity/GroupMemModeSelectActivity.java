/*
 * Lets the user pick members of one organization group, keeping the picks in the shared
 * XingeApplication.selectedMembers list and the selectedOrgNodes tree through
 * GroupMemMixedSelectActivity's static helpers rather than in this screen. The screen is opened
 * either with an OrgGroup or with an index path into selectedOrgNodes. onCreate reads the extras
 * and builds the views. onResume calls loadData, which starts one background task per screen to
 * fill memberItems. Row taps, the select-all button and the confirm button all update the shared
 * selection and then refreshConfirmButton. The back key and the back button first recompute the
 * checked flags of the current tree node via buildResultIntent.
 */
package com.ixlerix.xinge.organization.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.dialog.DialogFactory;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.ScrollListView;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.im.activity.CreateRoomSelectActivity;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.SelectedMember;
import com.ixlerix.xinge.organization.OrganizationManager;
import com.ixlerix.xinge.organization.adapter.MemberSelectionListener;
import com.ixlerix.xinge.organization.adapter.MemberSortAdapter;
import com.ixlerix.xinge.organization.adapter.OrgListItem;
import com.ixlerix.xinge.organization.adapter.SelectedMemberAdapter;
import com.ixlerix.xinge.organization.tree.TreeNode;
import com.ixlerix.xinge.cms.PassportCmsService;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupMemModeSelectActivity extends IMServiceListenerBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        MemberSelectionListener {
	/**
	 * Intent extra key for the flag that skips the member-count limit when select-all is pressed.
	 */
	public static String CREATE_TOPIC = "createtopic";
	SystemTitle systemTitle5 = null;
	ExEditText searchEditText = null;
	ScrollListView memberListView = null;
	ArrayList<OrgListItem> memberItems = new ArrayList<OrgListItem>();
	MemberSortAdapter memberAdapter = null;
	private HListView selectedListView;
	private SelectedMemberAdapter selectedAdapter = null;
	private Button confirmButton;
	private boolean allChecked = true;
	TreeNode<OrgListItem> currentNode = null;
	/**
	 * Index path into selectedOrgNodes. Unused slots hold -1: the first real index picks a
	 * top-level node, and each later index picks a child of the node before it.
	 */
	private int[] nodePath = new int[51];
	/**
	 * purpose, roomInfoType and isAdminMode are read from the intent in onCreate and passed to
	 * OrgListItem.getMaxNumber to get the select-all limit.
	 */
	private int purpose;
	private int roomInfoType;
	private boolean isAdminMode;
	private boolean createTopicMode;
	/**
	 * Each task is created at most once, because the fields are checked for null before creating
	 * one. finish cancels any that exist.
	 */
	private ModeSelectQueryTreeTask orgLoadTask = null;
	private ModeSelectLoadTask nodeLoadTask = null;
	private ArrayList<String> selectedJids = new ArrayList<String>();

	/**
	 * Opens the screen for a known group, passing the already-chosen jids. The context must be an
	 * Activity, because it is cast to one to start the screen for a result.
	 */
	public static void LaunchSelf(Context oContext, OrgGroup orgGroup,
			ArrayList<String> selectedJids2, int purpose, int requestCode, boolean createTopicMode) {
		Intent i = new Intent();
		i.setClass(oContext, GroupMemModeSelectActivity.class);
		i.putExtra(GroupMemMixedSelectActivity.EXTRA_GROUP_INFO, orgGroup);
		i.putExtra(GroupMemMixedSelectActivity.EXTRA_PURPOSE, purpose);
		i.putExtra(CREATE_TOPIC, createTopicMode);
		i.putStringArrayListExtra(GroupMemMixedSelectActivity.EXTRA_EXIST_INFO, selectedJids2);
		((Activity) oContext).startActivityForResult(i, requestCode);
	}

	/**
	 * Opens the screen for a tree node given by its index path through PreviewLauncher. No group
	 * info and no existing jids are passed, so selectedJids starts empty.
	 */
	public static void LaunchSelf(Context oContext, int[] path, int purpose,
			int requestCode, boolean createTopicMode) {
		Intent i = new Intent();
		i.putExtra(CREATE_TOPIC, createTopicMode);
		i.setClass(oContext, GroupMemModeSelectActivity.class);
		i.putExtra(GroupMemMixedSelectActivity.EXTRA_NODE_INDEX, path);
		i.putExtra(GroupMemMixedSelectActivity.EXTRA_PURPOSE, purpose);
		PreviewLauncher.startPreviewActivityForResult(oContext, i, requestCode);
	}

	/**
	 * Routes the tap through onSelectionChanged so the shared selection and the confirm button
	 * update together, then redraws the list.
	 */
	private void toggleItem(int position, OrgListItem item) {
		onSelectionChanged(position, item, !item.isChecked());
		memberAdapter.notifyDataSetChanged();
	}

	private void initViews() {
		systemTitle5 = (SystemTitle) findViewById(R.id.ex_title);
		systemTitle5.setTitle(this.getString(R.string.group_select_title));
		// members
		View v = LayoutInflater.from(this).inflate(R.layout.component_group_member_add_header_item, null);
		memberListView = (ScrollListView) findViewById(R.id.group_morecontact_food_list);
        
        int uid = PassportCmsService.getInstance().getPassportObjFromSp(getApplicationContext()).getUid();
        
        int targetOrgId;
        // Walks the same index path as loadData to find the org id. For example, a path of 2, 0,
        // then -1 in every other slot resolves to child 0 of top-level node 2.
        if (getIntent().hasExtra(GroupMemMixedSelectActivity.EXTRA_NODE_INDEX) && (currentNode == null)) {
            nodePath = getIntent().getIntArrayExtra(GroupMemMixedSelectActivity.EXTRA_NODE_INDEX);
            // walk the saved index path down the org tree, skipping unused slots
            TreeNode<OrgListItem> node = null;
            for (int i = 0; i < nodePath.length; i++) {
                if (nodePath[i] == -1) {
                    continue;
                } else {
                    if (node == null) {
                        node = XingeApplication.selectedOrgNodes.getNode(nodePath[i]);
                    } else {
                        node = node.getChildNode(nodePath[i]);
                    }
                }
            }
            targetOrgId = node.getData().getGroup().getOrgId();
        } else {
            OrgGroup orgGroup = (OrgGroup) getIntent().getSerializableExtra(GroupMemMixedSelectActivity.EXTRA_GROUP_INFO);
            if(null != orgGroup){
                targetOrgId = orgGroup.getOrgId();
            }else{
                Logger.e("there is something err when launch the activity");
                // Without group info the admin and membership checks run against org id 0.
                targetOrgId = 0;
            }
        }
        boolean isHitOrgMember = OrganizationManager.getInstance().isHitOrgMember(context, targetOrgId);
        // only admins, or users outside the org, get the search header
        if(OrganizationManager.getInstance().isAdmin(context, targetOrgId, uid) || !isHitOrgMember){
    		memberListView.addHeaderView(v);
    		
    		searchEditText = (ExEditText) findViewById(R.id.search_name);
    		searchEditText.setRightDrawableOnClickListener(new ModeSelectClearClickListener(this));
    		searchEditText.setFocusableInTouchMode(true);
    		searchEditText.setFocusable(false);
    		searchEditText.setOnClickListener(this);
        }

		memberAdapter = new MemberSortAdapter(this, memberItems);
		memberAdapter.setSelectionListener(this);
		memberListView.setAdapter(memberAdapter);
		memberListView.setOnItemClickListener(this);

		CreateRoomSelectActivity.initSelectedMember();

		selectedListView = (HListView) findViewById(R.id.selected_member);
		selectedListView.setOnItemClickListener(new ModeSelectSelectedItemClickListener(this));
		selectedAdapter = new SelectedMemberAdapter(this);
		selectedAdapter.setDatas(XingeApplication.selectedMembers);
		selectedListView.setAdapter(selectedAdapter);

		confirmButton = (Button) findViewById(R.id.conform_btn);
		confirmButton.setOnClickListener(this);
		refreshConfirmButton();
	}
	
	/**
	 * Rows marked as already existing are left alone. Checking adds only rows that carry a member.
	 * Unchecking calls removeFromSelect for every other row, and rows without a member pass an
	 * empty jid along with their parent id.
	 */
	private void setAllChecked(boolean value) {
		for (OrgListItem item: memberItems) {
			if (item.isAlreadyExist())
				continue;
			item.setChecked(value);
			if (value) {
				if (item.getMember() != null) {
					OrgMember member = item.getMember();
                    GroupMemMixedSelectActivity
							.addSelectdMember(new SelectedMember(member),
									item.getParentId());
				}
			} else {
				String jid = "";
				if (item.getMember() != null) {
					jid = item.getMember().getJid();
				}
                GroupMemMixedSelectActivity.removeFromSelect(jid, item.getParentId());
			}
		}
	}

	/**
	 * Returns true when every row is checked, which includes an empty list. It also sets the right
	 * button to offer the opposite action.
	 */
	final boolean refreshAllCheckedState() {
		boolean allCheckedFlag = true;
		for (OrgListItem item : memberItems) {
			if (!item.isChecked()) {
				allCheckedFlag = false;
				break;
			}
		}

		allChecked = allCheckedFlag;
		if (allChecked) {
			rightButton.setText(getString(R.string.unselect_all));
		} else {
			rightButton.setText(getString(R.string.select_all));
		}

		return allCheckedFlag;
	}

	/**
	 * The count shown is the size of the shared list minus one. For example, 4 entries show 3 and
	 * enable the button, while 1 entry shows 0 and disables it. The horizontal list scrolls to
	 * that index.
	 */
	final void refreshConfirmButton() {
		if (XingeApplication.selectedMembers != null) {
			int selected = XingeApplication.selectedMembers.size() - 1;
			if (selected > 0) {
				confirmButton.setEnabled(true);
				confirmButton.setTextColor(this.getResources().getColor(R.color.text_color_normal));
			} else {
				selected = 0;
				confirmButton.setEnabled(false);
				confirmButton.setTextColor(this.getResources().getColor(R.color.disable_gray));
			}
			selectedListView.setSelection(selected);
			confirmButton.setText(String.format(this.getString(R.string.ok_format), selected));
			
			selectedAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Purposes 0 and 1 check the chat member limit against selectedJids, and purpose 2 checks the
	 * email receiver limit. Any other purpose leaves the flag false. The screen closes only when
	 * no limit is exceeded.
	 */
	private void confirmSelection() {
	    int purpose = getIntent().getIntExtra(GroupMemMixedSelectActivity.EXTRA_PURPOSE, 0);
        boolean flag = false;
        if (purpose == 1 || purpose == 0) {
            flag = CreateRoomSelectActivity.checkMemCountOverMaxLimit(context, selectedJids.size());
        } else if(purpose == 2){
            flag = GroupShowListActivity.checkEmailReceiverOverLimit(context, XingeApplication.selectedMembers, null, null);
        }
    
        if(!flag){
            setResult(RESULT_CANCELED, buildResultIntent());
            finish();
        }
	}

	/**
	 * The returned intent carries no extras, because callers read the selection from the shared
	 * static state. The only real work here is refreshing the tree's checked flags.
	 */
	private Intent buildResultIntent() {
		Intent intent = null;
		if(currentNode != null){
		    updateCheckState(currentNode);
		}
		intent = new Intent();
        return intent;
	}

	/**
	 * Recomputes checked flags bottom-up: child groups are updated first, then the node counts as
	 * checked only if all its group and member children are. For example, a node with a group
	 * child holding one checked and one unchecked member, plus one checked member child, ends up
	 * unchecked. Children with neither a group nor a member are ignored. A childless node keeps
	 * its own flag.
	 */
	private static void updateCheckState(TreeNode<OrgListItem> node) {
		boolean checked = true;
		for (TreeNode<OrgListItem> n: node.getChildNodes()) {
			if (n.getData().getGroup() != null) {
				updateCheckState(n);
				if (n.getData().isChecked() == false) {
					checked = false;
				}
			} else if (n.getData().getMember() != null) {
				if (n.getData().isChecked() == false) {
					checked = false;
				}
			}
		}
		if (node.getChildNodes().size() != 0) {
			node.getData().setChecked(checked);
		}
	}

	/**
	 * Removes duplicates by member jid, keeping the last item for each jid. Items without a member
	 * are dropped. The list's new order follows HashMap iteration, so the original order is not
	 * kept.
	 */
	public static void filterDumpData(List<OrgListItem> list){
        Map<String,OrgListItem> tempMap = new HashMap<String,OrgListItem>();
        for(OrgListItem item:list){
       if(item.getMember() != null){
                tempMap.put(item.getMember().getJid(), item);
            }
        }
        list.clear();

        list.addAll(tempMap.values());
    }

    /**
     * Clears the path, then searches only the top-level nodes by group id and records the match in
     * slot 0. The load task starts only if none was created earlier. Returns whether a node
     * matched.
     */
    boolean selectOrgNode(int id) {
		for (int i = 0; i < nodePath.length; i++) {
			nodePath[i] = -1;
		}
		TreeNode<OrgListItem> node = null;
		boolean nodeFound = false;
		for (int i = 0; i < XingeApplication.selectedOrgNodes.size(); i++) {
			node = XingeApplication.selectedOrgNodes.getNode(i);
			if (id == node.getData().getGroup().getId()) {
				nodeFound = true;
				nodePath[0] = i;
				break;
			}
		}
		if (nodeFound) {
			currentNode = node;
			if (nodeLoadTask == null) {
				nodeLoadTask = new ModeSelectLoadTask(this);
				nodeLoadTask.execute(currentNode);
			}
		}
		return nodeFound;
	}

	private void loadData() {
		// The path branch is skipped once currentNode is set, so a later onResume does not walk
		// the path again.
		if ( (getIntent().hasExtra(GroupMemMixedSelectActivity.EXTRA_NODE_INDEX)) && (currentNode == null) ) {
			nodePath = getIntent().getIntArrayExtra(GroupMemMixedSelectActivity.EXTRA_NODE_INDEX);
			TreeNode<OrgListItem> node = null;
			for (int i = 0; i < nodePath.length; i++) {
				if (nodePath[i] == -1) {
					continue;
				} else {
					if (node == null) {
						node = XingeApplication.selectedOrgNodes.getNode(nodePath[i]);
					} else {
						node = node.getChildNode(nodePath[i]);
					}
				}
			}
			currentNode = node;
			if (nodeLoadTask == null) {
				nodeLoadTask = new ModeSelectLoadTask(this);
				nodeLoadTask.execute(currentNode);
			}
		} else {
			OrgGroup orgGroup = (OrgGroup) getIntent().getSerializableExtra(GroupMemMixedSelectActivity.EXTRA_GROUP_INFO);
			if (null != orgGroup) {
				if (orgLoadTask == null) {
					orgLoadTask = new ModeSelectQueryTreeTask(this);
					orgLoadTask.execute(orgGroup);
				}
			} else {
				Logger.e("there is something err when launch the activity");
			}
		}
		// This redraws with whatever memberItems holds now. The tasks started above fill the list
		// later.
		memberAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onExtraClick(View v) {
		super.onExtraClick(v);
		int maxMemberCount = OrgListItem.getMaxNumber(this.purpose, this.roomInfoType, this.isAdminMode);
		// The limit counts the rows on screen plus the jids passed in, whether or not those rows
		// are already checked. In create-topic mode the limit is skipped.
		if ((this.selectedJids.size() + memberItems.size() > maxMemberCount) && !createTopicMode) {
			maxMemberDialog = DialogFactory.getDialogFactory().createMaxMemberTipsDialog(this, new ModeSelectDismissClickListener(this), purpose, roomInfoType, isAdminMode);
			maxMemberDialog.show();
		} else {
			// The button text always names the action the next press will take. After selecting
			// all, for example, it reads unselect_all.
			if (allChecked) {
				rightButton.setText(getString(R.string.select_all));
				setAllChecked(false);
				allChecked = false;
			} else {
				rightButton.setText(getString(R.string.unselect_all));
				setAllChecked(true);
				allChecked = true;
			}
			rightButton.setWidth(200);

			memberAdapter.notifyDataSetChanged();
			refreshConfirmButton();
		}
	}

	Dialog maxMemberDialog;

	@Override
	protected void onBackClick(View v) {
		setResult(Activity.RESULT_OK, buildResultIntent());
		super.onBackClick(v);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event sets RESULT_OK before the normal back handling. Any other key,
		// or a repeated back, returns false without reaching super, so it is not consumed here.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			setResult(Activity.RESULT_OK, buildResultIntent());
		} else {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		// Both loaders are cancelled with interruption so that they stop when the screen closes.
		if (orgLoadTask != null) {
			orgLoadTask.cancel(true);
		}
		if (nodeLoadTask != null) {
			nodeLoadTask.cancel(true);
		}
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.conform_btn:
			confirmSelection();
			break;
		case R.id.search_name:
		    GroupSearchSelectActivity.LaunchSelf(this, nodePath, 0, getIntent().getIntExtra(GroupMemMixedSelectActivity.EXTRA_PURPOSE, 0));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		xingeConnect = XingeApplication.getInstance().getXingeConnect();
		setContentViewBase(R.layout.component_group_more_contact_special, 4, R.string.group_select_title);
		this.rightButton.setText(getText(R.string.select_all));
		ArrayList<String> arr = getIntent().getStringArrayListExtra(GroupMemMixedSelectActivity.EXTRA_EXIST_INFO);
		if (arr != null && arr.size() > 0) {
			selectedJids.addAll(arr);
		}
		this.purpose = getIntent().getIntExtra(GroupMemMixedSelectActivity.EXTRA_PURPOSE, 0);
		this.roomInfoType = getIntent().getIntExtra("chat_room_info_type",-1);
		this.isAdminMode = getIntent().getBooleanExtra("isAdmin", false);
		this.createTopicMode = getIntent().getBooleanExtra(CREATE_TOPIC, false);
		initViews();
		titleView.setDoubleClickListener(new ModeSelectDoubleClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == memberListView) {
			// The header row shifts positions by one. With the search header present, position 1
			// maps to memberItems[0], and a tap on the header gives a negative index, which is
			// ignored.
			position -= memberListView.getHeaderViewsCount();
			if (position >= 0) {
				OrgListItem item = memberItems.get(position);
				if (!item.isAlreadyExist()) {
				    toggleItem(position, item);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Saved values are written back into the intent because onResume, which runs after this,
		// has loadData read the path, purpose and existing jids from the intent.
		if (savedInstanceState != null) {
			int[] savedPath = savedInstanceState.getIntArray(GroupMemMixedSelectActivity.EXTRA_NODE_INDEX);
			if (savedPath != null)
				getIntent().putExtra(GroupMemMixedSelectActivity.EXTRA_NODE_INDEX, savedPath);
			getIntent().putExtra(GroupMemMixedSelectActivity.EXTRA_PURPOSE,
                    savedInstanceState.getInt(GroupMemMixedSelectActivity.EXTRA_PURPOSE));
			if (savedInstanceState.containsKey(GroupMemMixedSelectActivity.EXTRA_EXIST_INFO))
				getIntent().putExtra(GroupMemMixedSelectActivity.EXTRA_EXIST_INFO,
                        savedInstanceState.getStringArrayList(GroupMemMixedSelectActivity.EXTRA_EXIST_INFO));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
		refreshConfirmButton();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Mirrors onRestoreInstanceState: the saved values come from the intent, not from fields,
		// so a nodePath changed by selectOrgNode is not saved.
		outState.putIntArray(GroupMemMixedSelectActivity.EXTRA_NODE_INDEX,
                getIntent().getIntArrayExtra(GroupMemMixedSelectActivity.EXTRA_NODE_INDEX));
		outState.putInt(GroupMemMixedSelectActivity.EXTRA_PURPOSE,
                getIntent().getIntExtra(GroupMemMixedSelectActivity.EXTRA_PURPOSE, 0));
		if (getIntent().hasExtra(GroupMemMixedSelectActivity.EXTRA_EXIST_INFO))
			outState.putStringArrayList(GroupMemMixedSelectActivity.EXTRA_EXIST_INFO,
                    getIntent().getStringArrayListExtra(GroupMemMixedSelectActivity.EXTRA_EXIST_INFO));
	}

	@Override
	public void onSelectionChanged(int position, OrgListItem item, boolean isChecked) {
		// Rows without a member only flip their own checked flag. They never change the shared
		// selection here.
		if (isChecked) {
			if (item.getMember() != null) {
				OrgMember member = item.getMember();
                GroupMemMixedSelectActivity
						.addSelectdMember(new SelectedMember(member), item.getParentId());
			}
		} else {
			if (item.getMember() != null) {
				String selectedJid = null;
				// If a member has no jid, one is derived from its uid so the removal and the tree
				// uncheck still find the entry.
				if (item.getMember().getJid() != null) {
					selectedJid = item.getMember().getJid();
				} else {
					selectedJid = ImUtils.uid2jid(item.getMember().getUid());
				}
                GroupMemMixedSelectActivity.removeFromSelect(selectedJid, item.getParentId());
                // Also clears the matching entry in the shared selectedOrgNodes tree, so other
                // views of that tree see the member as unchecked.
                GroupMemMixedSelectActivity.unCheckBySelectedMem(new SelectedMember(selectedJid), XingeApplication.selectedOrgNodes);
                memberAdapter.notifyDataSetChanged();
			}
		}
		item.setChecked(isChecked);
		refreshConfirmButton();
	}
	
}
