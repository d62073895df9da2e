/*
 * Screen where the user picks organization groups, and members through them, for a chat or topic.
 * A background task fills groupItems, which groupAdapter shows. Checking a group either updates
 * its cached tree in XingeApplication.selectedOrgNodes or, when none is cached, starts a
 * tree-building task while the list is locked and a dialog shows. Chosen members live in
 * XingeApplication.selectedMembers; the horizontal path list shows them and the confirm button
 * counts them. Tapping a row opens GroupMemMixedSelectActivity, and onActivityResult passes
 * results with request code 0 back up as this screen's result.
 */
package com.ixlerix.xinge.organization.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.dialog.DialogFactory;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.common.widget.ScrollListView;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.im.activity.CreateRoomSelectActivity;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.SelectedMember;
import com.ixlerix.xinge.organization.adapter.MemberSelectAdapter;
import com.ixlerix.xinge.organization.adapter.OrgListItem;
import com.ixlerix.xinge.organization.adapter.SelectedMemberAdapter;
import com.ixlerix.xinge.organization.adapter.SelectionListener;
import com.ixlerix.xinge.organization.tree.TreeNode;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *  @description 选择群，选择群成员的Actvity
 * */
public class OrganizationSelectActivity extends IMServiceListenerBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, SelectionListener {

	/**
	 * Intent extra keys; the purpose and existing-info keys are also reused as keys in the
	 * saved-state bundle.
	 */
	public static String EXTRA_EXISTING_INFO = "existinfo";
	public static String EXTRA_PURPOSE = "purpose";
	public static String EXTRA_CREATE_TOPIC = "creatTopic";

	private SystemTitle title = null;
	/**
	 * Read from EXTRA_CREATE_TOPIC; when set, a selection that asks for a toast is applied instead
	 * of opening the tips dialog.
	 */
	boolean createTopic;

	ViewStub emptyStub = null;
	FrameLayout contentContainer = null;
	ScrollListView groupListView = null;
	List<OrgListItem> groupItems = new ArrayList<OrgListItem>();
	MemberSelectAdapter groupAdapter = null;

	SelectedMemberAdapter pathAdapter = null;
	private HListView pathListView = null;

	Button confirmButton = null;
	/**
	 * Kept so that finish can cancel it and onResume can tell whether a load has been started.
	 */
	private OrgSelectOrganizationsTask loadTask = null;
	/**
	 * Names passed in through EXTRA_EXISTING_INFO; their count is what confirmSelection checks
	 * against the member limit.
	 */
	private ArrayList<String> selectedNames = new ArrayList<String>();

	private int type;
	private int infoType;
	private boolean isAdmin;
	Dialog tipsDialog;

	/**
	 * Packs the existing names, purpose and topic flag into the extras that onCreate reads, then
	 * starts this screen for a result with request code 0 through PreviewLauncher.
	 */
	public static void LaunchSelf(Context context, ArrayList<String> selectedNames,
								  int purpose, int roomType,
								  boolean creatTopic) {
		Intent intent = new Intent(context, OrganizationSelectActivity.class);
		intent.putStringArrayListExtra(EXTRA_EXISTING_INFO, selectedNames);
		intent.putExtra(EXTRA_PURPOSE, purpose);
		intent.putExtra(EXTRA_CREATE_TOPIC, creatTopic);
		PreviewLauncher.startPreviewActivityForResult(context, intent, 0);
	}

	/**
	 * Each result carries a new intent with no extras, so the receiver never gets null data from
	 * here.
	 */
	private void setResultCode(int newCode) {
		setResult(newCode, new Intent());
	}

	@Override
	public void onSelectionChanged(int position, OrgListItem item, boolean selected,
								   boolean needToast) {
		// needToast with createTopic false shows the tips dialog and leaves the selection
		// unapplied; in every other case the change is applied.
		if (needToast && !createTopic) {
			showTipsDialog();
		} else {
			onGroupSelected(position, item, selected);
		}
	}

	final void onGroupSelected(int position, OrgListItem item, boolean selected) {
		// A cached tree for the group lets the change apply at once; without one, the tree has to
		// be built first.
		TreeNode<OrgListItem> node = findNodeForGroup(position, item, selected);
		if (node != null) {
			closeDialog();
			applyNodeChange(node, selected);
			groupAdapter.notifyDataSetChanged();
			pathAdapter.notifyDataSetChanged();
			refreshConfirmButton();
		} else {
			// The check is recorded on the item, then OrgSelectGroupTreeTask builds the tree while
			// the list and the confirm button are locked and a dialog shows.
			item.setChecked(selected);
			new OrgSelectGroupTreeTask(this).execute(new OrgListItem[]{item});
			groupListView.setEnabled(false);
			groupListView.setFocusable(false);
			confirmButton.setEnabled(false);
			showDialog();
		}
	}

	void applyNodeChange(TreeNode<OrgListItem> node, boolean checked) {
		// The node's check state is set before members are added or removed from the shared
		// selection.
		GroupMemMixedSelectActivity.checkNode(node, checked);
		OrgListItem item = node.getData();
		if(checked) {
			if (item.getGroup() != null) {
				GroupMemMixedSelectActivity.addMemFromNode(node);
			} else if (item.getMember() != null) {
				OrgMember member = item.getMember();
				SelectedMember selectedMember = new SelectedMember(member);
				GroupMemMixedSelectActivity.addSelectdMember(selectedMember, item.getParentId());
			}
		} else {

			if (item.getGroup() != null) {
				GroupMemMixedSelectActivity.removeMemFrom(node);
			} else if (item.getMember() != null) {
				String jid;
				OrgMember member = item.getMember();
				if (member.getJid() != null) {
					jid = member.getJid();
				} else {
					// Members without a jid fall back to one derived from their uid, which is then
					// used as the removal key.
					jid = ImUtils.uid2jid(member.getUid());
				}
				GroupMemMixedSelectActivity.removeFromSelect(jid, item.getParentId());
			}
			// 确认整个树被移除
			TreeNode<OrgListItem> tempNode = null;
			// After any uncheck, every cached tree is passed to recheckParentNode, not only the
			// tree that changed.
			for(int i = 0; i < XingeApplication.selectedOrgNodes.size(); i++) {
				tempNode = XingeApplication.selectedOrgNodes.getNode(i);
				GroupMemMixedSelectActivity.recheckParentNode(tempNode);
			}
		}
	}

	/**
	 * Replaces each list item whose group id matches a cached tree's root with that root's data
	 * object, at the same index, so the list and the cached trees share items; only the first
	 * match per tree is replaced.
	 */
	void syncSelectedNodes(List<OrgListItem> items) {
		for (int i = 0; i < XingeApplication.selectedOrgNodes.size(); i++) {
			OrgListItem item = XingeApplication.selectedOrgNodes.getNode(i).getData();
			for (int j = 0; j < items.size(); j++) {
				if (item.getGroup().getId() == items.get(j).getGroup().getId()) {
					items.remove(j);
					items.add(j, item);
					break;
				}
			}
		}
	}

	/**
	 * Linear search of the cached trees for one whose root group id equals the item's group id;
	 * null means no tree is cached yet for that group.
	 */
	private TreeNode<OrgListItem> findNodeForGroup(int index, OrgListItem item, boolean checked) {
		OrgGroup group = item.getGroup();
		TreeNode<OrgListItem> node = null;
		for (int i = 0; i < XingeApplication.selectedOrgNodes.size(); i++) {
			node = XingeApplication.selectedOrgNodes.getNode(i);
			if (node.getData().getGroup().getId() == group.getId()) {
				return node;
			}
		}
		return null;
	}

	private void showTipsDialog() {
		// The dialog is kept in the package-visible tipsDialog field, so other classes in the
		// package can close it.
		tipsDialog = DialogFactory.getDialogFactory().createContactConversationTipsDialog(context,
				new OrgSelectDismissClickListener(this));
		tipsDialog.show();
	}

	/**
	 * Must run after the intent extras are read in onCreate, because the adapter takes type,
	 * infoType, isAdmin and createTopic here.
	 */
	private void initViews() {
		title = (SystemTitle) findViewById(R.id.icon_title);
		title.setRightButtonImage(R.drawable.icon_confirm, getString(R.string.confirm));
		pathListView = (HListView) findViewById(R.id.listview_selected);
		pathListView.setOnItemClickListener(new OrgSelectedMemberItemClickListener(this));
		pathAdapter = new SelectedMemberAdapter(this);
		pathAdapter.setDatas(XingeApplication.selectedMembers);
		pathListView.setAdapter(pathAdapter);

		groupListView = (ScrollListView) findViewById(R.id.listview_organization);
		groupListView.setOnItemClickListener(this);
		emptyStub = (ViewStub) findViewById(R.id.layout_empty);
		// The empty layout is inflated at once, so its create button exists for the lookup below.
		emptyStub.inflate();
		Button createButton = (Button) findViewById(R.id.button_empty_create);
		createButton.setOnClickListener(this);
		contentContainer = (FrameLayout) findViewById(R.id.layout_container);
		groupAdapter = new MemberSelectAdapter(context);
		groupAdapter.setDatas(groupItems);
		groupAdapter.setSelectionListener(this);
		groupAdapter.setType(type);
		groupAdapter.setInfoType(infoType);
		groupAdapter.setIsAdmin(isAdmin);
		groupAdapter.setCreatTopic(createTopic);
		groupListView.setAdapter(groupAdapter);

		confirmButton = (Button) findViewById(R.id.button_confirm);
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setOnClickListener(this);
		// Called last because it uses confirmButton and the path views, which must already be
		// assigned.
		refreshConfirmButton();
	}

	/**
	 * The count shown is one less than the size of selectedMembers; e.g. 3 entries enable the
	 * button, scroll the path list to index 2 and show 2, while 1 or 0 entries disable it and show
	 * 0.
	 */
	final void refreshConfirmButton() {
		if (XingeApplication.selectedMembers != null) {
			int lastPos = XingeApplication.selectedMembers.size() - 1;
			if (lastPos > 0) {
				confirmButton.setEnabled(true);
				confirmButton.setTextColor(getResources().getColor(R.color.white));
			} else {
				lastPos = 0;
				confirmButton.setEnabled(false);
				confirmButton.setTextColor(getResources().getColor(R.color.text_hint));
			}
			pathListView.setSelection(lastPos);
			pathAdapter.notifyDataSetChanged();
			confirmButton.setText(String.format(getString(R.string.button_count_confirm_space),
					lastPos));
		}
	}

	private void confirmSelection() {
		int size = selectedNames.size();
		// The screen closes with RESULT_CANCELED only when checkMemCountOverMaxLimit returns false
		// for the name count; otherwise it stays open.
		if (!CreateRoomSelectActivity.checkMemCountOverMaxLimit(context, size)) {
			setResultCode(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onBackClick(View view) {
		// Leaving by back reports RESULT_OK, while a confirmed selection reports RESULT_CANCELED.
		setResultCode(RESULT_OK);
		super.onBackClick(view);
	}

	@Override
	public void finish() {
		super.finish();
		// A cancelled AsyncTask skips onPostExecute, so the load cannot touch the list after
		// finishing.
		if (loadTask != null) {
			loadTask.cancel(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The child's result code becomes this screen's result, and RESULT_CANCELED closes this
		// screen as well.
		if (requestCode == 0) {
			refreshConfirmButton();
			setResultCode(resultCode);
			// When the child reports that it loaded a group tree, list items are swapped for the
			// cached tree data.
			if (data != null && data.hasExtra(GroupMemMixedSelectActivity.EXTRA_SELF_LOAD_GROUP_NODE)) {
				syncSelectedNodes(groupItems);
			}
			if (resultCode == RESULT_CANCELED) {
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_confirm: {
				confirmSelection();
				break;
			}
			case R.id.button_empty_create: {
				ImUtils.createOrganization(context);
				break;
			}
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewBase(R.layout.activity_organization_list, 3,
				R.string.select_from_organization);
		xingeConnect = XingeApplication.getInstance().getXingeConnect();
		selectedNames = getIntent().getStringArrayListExtra(EXTRA_EXISTING_INFO);
		type = getIntent().getIntExtra(EXTRA_PURPOSE, 0);
		createTopic = getIntent().getBooleanExtra(EXTRA_CREATE_TOPIC, false);
		// infoType defaults to -1 and isAdmin to false when the caller set no such extras;
		// LaunchSelf sets neither of them.
		infoType = getIntent().getIntExtra("chat_room_info_type", -1);
		isAdmin = getIntent().getBooleanExtra("isAdmin", false);
		initViews();
		systemTitle.setDoubleClickListener(new OrgSelectDoubleClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		OrgGroup group;
		if (parent == groupListView) {
			// Row positions include header views; e.g. with one header, position 1 opens the group
			// of groupItems index 0.
			int header = groupListView.getHeaderViewsCount();
			group = groupItems.get(position - header).getGroup();
			// The purpose is read again from the intent, which onRestoreInstanceState may have
			// refilled.
			int type = getIntent().getIntExtra(EXTRA_PURPOSE, 0);
			GroupMemMixedSelectActivity.LaunchSelf(this, group, selectedNames, type,
					0, createTopic, infoType, isAdmin);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key, like the title back button, reports RESULT_OK before default handling.
			setResultCode(RESULT_OK);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any open dialog is closed when the screen leaves the foreground.
		closeDialog();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// Saved purpose and names are written back into the intent, so later reads of those
			// extras see the restored values.
			getIntent().putExtra(EXTRA_PURPOSE, savedInstanceState.getInt(EXTRA_PURPOSE));
			if (savedInstanceState.containsKey(EXTRA_EXISTING_INFO)) {
				getIntent().putExtra(EXTRA_EXISTING_INFO,
						savedInstanceState.getStringArrayList(EXTRA_EXISTING_INFO));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads on the first resume, and again on any resume while the list is still empty.
		if (loadTask == null || groupItems.size() == 0) {
			loadTask = new OrgSelectOrganizationsTask(this);
			loadTask.execute(new Void[0]);
		}
		// The adapter and the confirm count are refreshed on every resume so they follow the
		// shared selection state in XingeApplication.
		groupAdapter.notifyDataSetChanged();
		refreshConfirmButton();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The purpose defaults to 0 when absent, the same default onCreate uses.
		outState.putInt(EXTRA_PURPOSE, getIntent().getIntExtra(EXTRA_PURPOSE, 0));
		if (getIntent().hasExtra(EXTRA_EXISTING_INFO)) {
			outState.putStringArrayList(EXTRA_EXISTING_INFO,
					getIntent().getStringArrayListExtra(EXTRA_EXISTING_INFO));
		}
	}

}
