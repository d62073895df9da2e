/*
 * Lets the user pick members from an organization's group tree, one group level per screen,
 * showing the chosen people in a horizontal strip above a confirm button. All instances share two
 * structures: the tree of list items in XingeApplication.selectedOrgNodes and the chosen list
 * XingeApplication.selectedMembers. The static helpers keep the checked flags in the tree and the
 * entries in that list in step. Opening a subgroup starts another instance of this activity with
 * an index path into the shared tree. Confirming returns RESULT_CANCELED, which makes every parent
 * instance finish too, while back returns RESULT_OK so the parent just refreshes.
 */
package com.ixlerix.xinge.organization.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.RightDrawableClickListener;
import com.ixlerix.xinge.common.widget.ScrollListView;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.im.activity.CreateRoomSelectActivity;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.OperationType;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.model.SelectedMember;
import com.ixlerix.xinge.organization.OrganizationManager;
import com.ixlerix.xinge.organization.adapter.MemberSelectAdapter;
import com.ixlerix.xinge.organization.adapter.OrgListItem;
import com.ixlerix.xinge.organization.adapter.SelectedMemberAdapter;
import com.ixlerix.xinge.organization.adapter.SelectionListener;
import com.ixlerix.xinge.organization.db.dao.GroupDao;
import com.ixlerix.xinge.organization.db.dao.MemberDao;
import com.ixlerix.xinge.organization.tree.TreeModel;
import com.ixlerix.xinge.organization.tree.TreeNode;
import com.ixlerix.xinge.cms.PassportCmsService;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

public class GroupMemMixedSelectActivity extends IMServiceListenerBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SelectionListener {
	private final String TAG = GroupMemMixedSelectActivity.class.getSimpleName();
	public static String EXTRA_GROUP_INFO = "ginfo";
	public static String EXTRA_NODE_INDEX = "nodeindex";
	public static String EXTRA_EXIST_INFO = "existinfo";
	public static String EXTRA_PURPOSE = "purpose";
	public static String EXTRA_SELF_LOAD_GROUP_NODE = "selfloadgroupnode";
	public static String EXTRA_CREATE_TOPIC = "createtopic";

    SystemTitle title = null;
    ScrollListView listView = null;
 	ViewStub loadingStub = null;
 	private HListView horizontalListView = null;
    Button confirmButton = null;
    /**
     * Rows shown for the current level; onItemClick maps a clicked row to this list, and
     * applySelection uses the same index as a child index of currentNode.
     */
    ArrayList<OrgListItem> groupItems = new ArrayList<OrgListItem>();
    MemberSelectAdapter itemAdapter = null;
    ExEditText searchEditText = null;
    SelectedMemberAdapter selectedMemberAdapter = null;

    // launched for result
    private final int REQUEST_ITEM = 100;
    private final int REQUEST_MODE = 101;
    private final int REQUEST_SEARCH = 102;
    
    private ImageView loadingIcon;
    AnimationDrawable loadingAnimation;
    
    /**
     * this field is often stored in the intent.extra
     * when user click ok or back, this field will pass
     * back to the caller activity
     */
    boolean selfLoad = true;
    /**
     * this field is maybe not be stored in the intent.extra field, because
     * this field sometime not exist
     */
    TreeNode<OrgListItem> currentNode = null;
    
    /**
     * Slot 0 holds the index of a top-level node in XingeApplication.selectedOrgNodes, and each
     * later slot holds a child index one level deeper. A value of -1 marks an unused slot. For
     * example, [2, 4, -1, ...] means child 4 of top-level node 2.
     */
    private int[] nodeIndexPath = new int[51]; // 视为取了一个最大的适应值, 实际不可能超过的数值
    
    /**
     * Started at most once per instance; the null checks before starting them matter because
     * restoreFromIntent runs on every onResume.
     */
    private GroupMemMixedQueryTask groupLoadTask = null;
    private LoadMembersTask nodeLoadTask = null;
    boolean createTopic;
    private int purpose;
    private int chatRoomInfoType;
    private boolean isAdmin;
    
    /**
     * Jids passed in by the caller; used for the member-count check and passed on to the mode
     * selection screen.
     */
    private ArrayList<String> existingJids = new ArrayList<String>();

	/**
	 * launch this activity starting at the root group of the organization
	 * @param context
	 * @param org
	 */
    public static void LaunchSelf(Context context, Organization org, ArrayList<String> existJids, int purpose, int requestCode){
    	// Resolves the organization to its root group through GroupDao and opens the picker at
    	// that group.
    	LaunchSelf(
    			context,
        		GroupDao.getInstance().queryRootGroupIdByOrgId(context, org.getOrgid()),
        		existJids, 
        		purpose,
        		requestCode);
    }
    
    /**
     * Opens the picker at the given group. The screen finds the group among the top-level shared
     * nodes, or else loads it.
     */
    public static void LaunchSelf(Context context, OrgGroup ginfo, ArrayList<String> existJids, int purpose, int requestCode){
        Intent intent = new Intent();
        intent.setClass(context, GroupMemMixedSelectActivity.class);
        intent.putExtra(EXTRA_GROUP_INFO, ginfo);
        intent.putExtra(EXTRA_PURPOSE, purpose);
        intent.putStringArrayListExtra(EXTRA_EXIST_INFO, existJids);
        PreviewLauncher.startPreviewActivityForResult(context, intent, requestCode);
    }

    /**
     * Same as the group overload, but also passes the topic flag, the room info type and the admin
     * flag. These reach the list adapter and decide when a member row counts as over the limit.
     */
    public static void LaunchSelf(Context context, OrgGroup ginfo, ArrayList<String> existJids, int purpose, int requestCode, boolean createTopic, int type, boolean isAdmin){
        Intent intent = new Intent();
        intent.setClass(context, GroupMemMixedSelectActivity.class);
        intent.putExtra(EXTRA_GROUP_INFO, ginfo);
        intent.putExtra(EXTRA_PURPOSE, purpose);
        intent.putExtra("chat_room_info_type", type);
        intent.putExtra("isAdmin", isAdmin);
        intent.putStringArrayListExtra(EXTRA_EXIST_INFO, existJids);
        intent.putExtra(EXTRA_CREATE_TOPIC, createTopic);
        PreviewLauncher.startPreviewActivityForResult(context, intent, requestCode);
    }

    /**
     * Flips the row's checked state and sends it through the SelectionListener path, which is
     * onSelectionChanged, then applySelection.
     */
    private void toggleItem (int position, OrgListItem item) {
    	onSelectionChanged(position, item, !item.isChecked(), false);
		itemAdapter.notifyDataSetChanged();
    }
    
    /**
     * checks or unchecks the child node at the position and updates the selected members
     * @param position
     * @param item
     */
    final void applySelection (int position, OrgListItem item, boolean isChecked) {
		// The node and all its descendants take the new state first, so the list rows reflect it
		// before the selection list changes.
		checkNode(currentNode.getChildNode(position), isChecked);
		
		// A group row adds or removes every member under it, while a member row adds or removes
		// just that person. The parent group id is recorded with the member.
		if (isChecked) {
			if (item.getGroup() != null) {
				addMemFromNode(currentNode.getChildNode(position));
			} else if (item.getMember() != null) {
				OrgMember mem = item.getMember();
				addSelectdMember(new SelectedMember(mem), item.getParentId());
			}
		} else {
			if (item.getGroup() != null) {
				removeMemFrom(currentNode.getChildNode(position));
			} else if (item.getMember() != null) {
				// A member without a jid gets one derived from its uid, the same way
				// queryGroupTree and removeMemFrom derive it, so removal by jid matches what was
				// added.
				String jid;
				if(item.getMember().getJid() != null){
					jid = item.getMember().getJid();
				} else {
					jid = ImUtils.uid2jid(item.getMember().getUid()); 
				}
				removeFromSelect(jid, item.getParentId());
				// Unchecking searches the whole shared tree, so the same person listed under other
				// groups is also unchecked, along with the groups that contain them.
				unCheckBySelectedMem(new SelectedMember(jid), XingeApplication.selectedOrgNodes);
			}
			
			// Only unchecking can change rows other than the clicked one here, through
			// unCheckBySelectedMem, so only that branch refreshes the list.
			itemAdapter.notifyDataSetChanged();
		}
		
		// The strip and the confirm button are refreshed for both checking and unchecking.
		selectedMemberAdapter.notifyDataSetChanged();
		refreshConfirmButton();
    }
    
    /**
     * when in this class, you can launch other instance of this class
     * @param context
     * @param path 要去取的层级路径
     */
    private static void launchNodeSelect (Context context, int[] path, int purpose, int requestCode, boolean createTopic) {
        // Child instances get only the index path, not the group; restoreFromIntent walks that
        // path through XingeApplication.selectedOrgNodes.
        Intent intent = new Intent();
        intent.setClass(context, GroupMemMixedSelectActivity.class);
        intent.putExtra(EXTRA_NODE_INDEX, path);
        intent.putExtra(EXTRA_PURPOSE, purpose);
        intent.putExtra(EXTRA_CREATE_TOPIC, createTopic);
        PreviewLauncher.startPreviewActivityForResult(context, intent, requestCode);
    }
    
    /**
     * in this method, we
     * <li>reset the [nodeIndexPath array]
     * <li>ensure the existence of the node
     * <li>create a asynctask for loading the sub organization items
     * @param gid
     * @return whether the node is found
     */
    boolean selectNodeByGroupId(int gid) {
    	// Clears every slot so no path left from an earlier resume survives; only slot 0 is set
    	// again when a match is found.
    	for (int i = 0; i < nodeIndexPath.length; ++i) {
    		nodeIndexPath[i] = -1;
    	}
    	
    	boolean found = false;
    	TreeNode<OrgListItem> node = null;
    	// Only top-level nodes are searched, by group id; a group nested deeper is not found here.
    	for (int i = 0; i < XingeApplication.selectedOrgNodes.size(); ++i) {
    		node = XingeApplication.selectedOrgNodes.getNode(i);
    		if (gid == node.getData().getGroup().getId()) {
    			found = true;
    			nodeIndexPath[0] = i;
    			
    			break;
    		}
    	}
    	
    	// When nothing matches, currentNode keeps its old value and the caller starts a group load
    	// instead.
    	if (found) {
    		currentNode = node;
        	if (nodeLoadTask == null) {
        		nodeLoadTask = new LoadMembersTask(this);
        		nodeLoadTask.execute(new TreeNode[] {currentNode});
        	}
    	}
    	
    	return found;
    }
    
    /**
     * unchecks the member in the child nodes, recursively
     * @param m
     * @param node
     * @return whether is found
     */
    private static boolean uncheckMemberInNode (SelectedMember m, TreeNode<OrgListItem> node) {
    	// Matching is by jid only, so members without a jid in the tree are never matched here.
    	boolean found = false;
    	OrgListItem d = null;
    	// No break after a match: every copy of the person under this node is unchecked, and every
    	// group subtree is searched.
    	for (TreeNode<OrgListItem> n : node.getChildNodes()) {
    		d = n.getData();
    		if (d.getMember() != null) {
    			String itf = d.getMember().getJid();
    			if (itf != null && itf.equals(m.getmJid())) {
    				d.setChecked(false);
    				found = true;
    			}
    		} else if (d.getGroup() != null && uncheckMemberInNode(m, n)) {
    			found = true;
    		}
    	}
    	
    	// A group is unchecked when it contained the person, and a node with no children is always
    	// unchecked, whether or not anything matched.
    	if (found || node.childNodeSize() == 0) {
    		node.getData().setChecked(false);
    	}
    	return found;
    }
    
    /**
     * adds all the members under the node to the selection
     * @param node
     */
    public static void addMemFromNode (TreeNode<OrgListItem> node) {
    	// get the child members of this node
    	ArrayList<OrgListItem> children = new ArrayList<OrgListItem>();
		// The third list passed here is only handed along the recursion; only member leaves end up
		// in children.
		getAllMemFromNode(node, children, new ArrayList<OrgListItem>());
		OrgListItem d = null;
		
		int groupid = node.getData().getGroup().getId();//原来的groupid是node的id
		int bgroupid = -1; // 表明父节点的groupid
		if (node.getParentNode() != null) {
			bgroupid = node.getParentNode().getData().getGroup().getId();	
		}
		 
		OrgMember mem = null;
		// Each member's groupid is set to the id of the group row directly above its leaf, not the
		// group that was checked. That is the id recorded in the selection.
		for (int i = 0; i < children.size(); i++) {
			d = children.get(i);
			mem = d.getMember();
			groupid = d.getParentId(); //这个的groupid是member的groupid
			mem.setGroupid(groupid);
			// Members that were already in the room are not added again.
			if (!d.isAlreadyExist()) {
				addSelectdMember(new SelectedMember(mem), groupid);
			}
		}
    }
    
    /**
     * adds the member to XingeApplication.selectedMembers unless it is already
     * there (by jid or invited id); an existing entry gets the orgId instead
     * @param member
     * @param orgId
     */
    public static void addSelectdMember (SelectedMember member, int orgId) {
    	// Entries are treated as the same person by equal jid or by equal non-zero invited id. No
    	// break: every matching entry gets orgId added to its org list.
    	boolean add = true;
		for (SelectedMember m : XingeApplication.selectedMembers) {
			if (member.getmJid() != null && (m.getmJid().equals(member.getmJid()) || "0@chat.example".equals(member.getmJid()))) {
				if(!m.getOrg().contains(orgId)){
					m.addOrgItem(orgId);
				}
				
				add = false;
			} else {
				// An invited id of 0 means "no invited id" and never matches.
				if (member.getmInvitedId() != 0 && m.getmInvitedId() == member.getmInvitedId()) {
					if (!m.getOrg().contains(orgId)) {
						m.addOrgItem(orgId);
					}
					
					add = false;
				}
			}
		}
    	
    	Logger.iForOrganization("TESTLOG_add = " + add);
    	if (add) {
    		// Inserts at size - 1, that is, just before the current last entry, so the last entry
    		// stays last. In an empty list it inserts at index 0. For example, with 3 entries the
    		// new one goes to index 2.
    		int pos = XingeApplication.selectedMembers.size() - 1;
    		if (pos < 0) {
    			pos = 0;
    		}
    		
    		// The new entry starts out with the org it was added from.
    		if(!member.getOrg().contains(orgId)){
    			member.addOrgItem(orgId);
			}
    		
    		XingeApplication.selectedMembers.add(pos, member);
    	}
    }
    
    private void initViews () {
    	title = (SystemTitle) findViewById(R.id.system_title);
    	
        horizontalListView = (HListView) findViewById(R.id.candidate_member_horizontal_list_view);
        // Tapping a chosen person in the strip removes them. The tree is unchecked first, using
        // the entry while it still exists, and then the entry at that index is dropped.
        horizontalListView.setOnItemClickListener(new it.sephiroth.android.library.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(it.sephiroth.android.library.widget.AdapterView<?> parent, View v, int index, long id) {
				SelectedMember member = (SelectedMember) selectedMemberAdapter.getItem(index);
				unCheckBySelectedMem(member, XingeApplication.selectedOrgNodes);
				
				XingeApplication.selectedMembers.remove(index);
				
				selectedMemberAdapter.notifyDataSetChanged();
				itemAdapter.notifyDataSetChanged();
				
				refreshConfirmButton();
			}
        	
        });
        // Called before the adapter is bound to the shared list XingeApplication.selectedMembers.
        CreateRoomSelectActivity.initSelectedMember();
    	selectedMemberAdapter = new SelectedMemberAdapter(this);
    	selectedMemberAdapter.setDatas(XingeApplication.selectedMembers);
    	
    	horizontalListView.setAdapter(selectedMemberAdapter);
    	
        listView = (ScrollListView) findViewById(R.id.group_list_view);
        View searchView = LayoutInflater.from(this).inflate(R.layout.list_group_show_search_item, null);
        searchEditText = (ExEditText) searchView.findViewById(R.id.search_edit_text);
        searchEditText.setFocusable(false);

        // These flags use the same rule as queryGroupTree. Admins and users for whom
        // isHitOrgMember is false see subgroups and the search header; other members do not.
        boolean bIsAdmin = false;
        boolean bIsOrgMember = false;
        int uid = PassportCmsService.getInstance()
				.getPassportObjFromSp(getApplicationContext()).getUid();
        OrgGroup orggroup = ((OrgGroup) getIntent().getSerializableExtra(EXTRA_GROUP_INFO));
        if(orggroup != null){
        	bIsOrgMember = OrganizationManager.getInstance().isHitOrgMember(context, orggroup.getOrgId());
            bIsAdmin = OrganizationManager.getInstance().isAdmin(context, orggroup.getOrgId(), uid);
        }
        // The header is added before setAdapter, and once it is there onItemClick must subtract
        // the header count from positions.
        if(bIsAdmin || !bIsOrgMember){
        	listView.addHeaderView(searchView, null, false);
        }

        itemAdapter = new MemberSelectAdapter(this);
        itemAdapter.setSelectionListener(this);
        itemAdapter.setDatas(groupItems);
        itemAdapter.setCreatTopic(createTopic);
        itemAdapter.setType(purpose);
        itemAdapter.setInfoType(chatRoomInfoType);
        // createTopic, purpose and chatRoomInfoType are read in onCreate before initViews runs, so
        // the adapter gets the values from the intent.
        itemAdapter.setIsAdmin(bIsAdmin);
        
        listView.setAdapter(itemAdapter);
        listView.setOnItemClickListener(this);
        
        searchEditText.setRightDrawableOnClickListener(new RightDrawableClickListener() {
			
			@Override
			public void onRightDrawableClick() {
				launchSearch();
			}
		});
        searchEditText.setOnClickListener(this);
        
        confirmButton = (Button) findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(this);
        
        // The stub is inflated at once so the loading icon exists for findViewById, then hidden
        // until a group load starts.
        loadingStub = (ViewStub) findViewById(R.id.bottom_hint_stub);
        loadingStub.inflate();
 		loadingStub.setVisibility(View.GONE);
 			
        loadingIcon = (ImageView) findViewById(R.id.bottom_hint_loading_icon);
        loadingIcon.setBackgroundResource(R.drawable.loading_animation);
        loadingAnimation = (AnimationDrawable) (loadingIcon.getBackground());
        // Both buttons start out disabled; refreshConfirmButton in onResume enables confirm once
        // enough members are chosen.
        rightButton.setEnabled(false);
        confirmButton.setEnabled(false);
    }
    
    /**
     * show the tips dialog
     */
    private void showTipsDialog() {
    	// Shown when a member row is over the allowed limit; its button only closes the dialog.
    	tipsDialog = com.ixlerix.xinge.common.dialog.DialogFactory.getDialogFactory().createContactConversationTipsDialog(context, new View.OnClickListener() {
			@Override
			public void onClick(View view) { 
				tipsDialog.cancel();
			}
		}); 
    	tipsDialog.show();
     }
    Dialog tipsDialog;
    
    /**
     * check all the subnodes of the node and itself
     * @param node
     */
    public static void checkNode (TreeNode<OrgListItem> node, Boolean isChecked) {
		// Sets the node and then every descendant to the same state; group children recurse,
		// member leaves are set directly.
		node.getData().setChecked(isChecked);
		for (TreeNode<OrgListItem> n : node.getChildNodes()) {
			n.getData().setChecked(isChecked);
			
			if (n.getData().getGroup() != null) {
				checkNode(n, isChecked);
			}
		}
    }

    private Intent buildResultIntent () {
    	// Before returning, the current node's checked flag is recomputed from its children, so
    	// the parent screen sees the group as checked only if all of its rows are.
    	recheckParentNode(currentNode);
    	Intent intent = new Intent();
    	// The extra is added only when a node is loaded and selfLoad is false.
    	if (currentNode != null && !selfLoad) {
			intent.putExtra(EXTRA_SELF_LOAD_GROUP_NODE, selfLoad);
		}
    	
    	return intent;
    }

    final void refreshConfirmButton() {
    	if (XingeApplication.selectedMembers != null) {
    		// The count shown is size - 1 and the button is enabled only above 0. For example, 3
    		// entries show 2 and enable the button, while 1 entry shows 0 and disables it.
    		int pos = XingeApplication.selectedMembers.size() - 1;//size -1的作用是因为有个添加的加号
            if(pos>0){
            	confirmButton.setEnabled(true);
            	confirmButton.setTextColor(getResources().getColor(R.color.action_bar_select_bt));
            }
            else {
            	pos = 0;
            	confirmButton.setEnabled(false);
            	confirmButton.setTextColor(getResources().getColor(R.color.white_dark));
			}
        	// Scrolls the strip to the entry just before the last one, or to the start.
        	horizontalListView.setSelection(pos);
        	confirmButton.setText(String.format(this.getString(R.string.contact_select_dialog_ok), pos));
    	}
    }
    
    /**
     * <br> according to the getIntent()
     */
    private void restoreFromIntent () {
    	// An index path means a parent instance launched this one. It is walked only while
    	// currentNode is still null, so a later resume keeps the resolved node.
    	if (getIntent().hasExtra(EXTRA_NODE_INDEX) && currentNode == null) {
    		nodeIndexPath = getIntent().getIntArrayExtra(EXTRA_NODE_INDEX);
    		TreeNode<OrgListItem> node = null;
    		// Slots holding -1 are skipped rather than ending the walk. The first real index picks
    		// a top-level node and each later one picks a child.
    		for (int i = 0; i < nodeIndexPath.length; i++) {
				if (nodeIndexPath[i] != -1) {
					if (node == null) {
						node = XingeApplication.selectedOrgNodes.getNode(nodeIndexPath[i]);
					} else {
						node = node.getChildNode(nodeIndexPath[i]);
					}
				}
			}
    		currentNode = node;
    		
    		// With a null node from an empty path, the load task still starts, with a null
    		// element.
    		selfLoad = true;
        	if (nodeLoadTask == null) {
        		nodeLoadTask = new LoadMembersTask(this);
        		nodeLoadTask.execute(new TreeNode[] {currentNode});
        	}
    	} else {
    		// Opened from outside with a group. If the group is already a top-level shared node,
    		// its members are loaded; otherwise the loading hint shows and the group query task
    		// runs.
    		OrgGroup ginfo = (OrgGroup) getIntent().getSerializableExtra(EXTRA_GROUP_INFO);
    		if (ginfo != null) {
    			if(!selectNodeByGroupId(ginfo.getId())) {
    				// the node not exist, load the group
    		    	loadingStub.setVisibility(View.VISIBLE);
    		    	loadingAnimation.start();
    				// The null check stops a second query on later resumes while the first is
    				// still pending.
    				if (groupLoadTask == null) {
    	        		groupLoadTask = new GroupMemMixedQueryTask(this);
    	        		groupLoadTask.execute(new OrgGroup[] {ginfo});
    	        	}
    			}
    		} else {
    			Logger.e("there is something err when launch the activity");
    		}
    	}
    }
    
    private void confirmSelection() {
    	// Purposes 0 and 1 check the chat-room member limit against existingJids, and purpose 2
    	// checks the mail receiver limit against the chosen list. When a check returns true, the
    	// screen stays open.
    	int iPurpose = getIntent().getIntExtra(EXTRA_PURPOSE, 0);
    	if(((iPurpose==1)||(iPurpose==0))){
			if(CreateRoomSelectActivity.checkMemCountOverMaxLimit(context, existingJids.size())){
				return;
			}
    	}
    	if(iPurpose==2){
    		//检查邮件选择越限值
			boolean check = GroupShowListActivity.checkEmailReceiverOverLimit(context, XingeApplication.selectedMembers, null, null);
		    if(check){
		    	return;
		    }
    	}

		// RESULT_CANCELED is deliberate here. Each parent instance finishes on RESULT_CANCELED in
		// onActivityResult, so confirming closes the whole chain of group screens.
		setResult(RESULT_CANCELED, buildResultIntent());
        finish();
    }
    
    /**
     * collects the member items under the node, recursively
     * @param node
     * @param item
     * @param gitem
     */
    public static void getAllMemFromNode (TreeNode<OrgListItem> node, List<OrgListItem> item, List<OrgListItem> gitem) {
		// Depth first: member leaves are collected in tree order, group children are descended
		// into, and rows with neither are ignored.
		for (TreeNode<OrgListItem> n : node.getChildNodes()) {
			if (n.getData().getGroup() != null) {
				getAllMemFromNode(n, item, gitem);
			} else if (n.getData().getMember() != null) {
				// if is the member
				item.add(n.getData());
			}
		}
    }
    
    /**
     * search in the current view
     */
    private void launchSearch () {
    	// Search is scoped to the current node through its index path, and returns through
    	// REQUEST_SEARCH.
    	GroupSearchSelectActivity.LaunchSelf(this, nodeIndexPath, REQUEST_SEARCH, getIntent().getIntExtra(EXTRA_PURPOSE, 0));
    }
    
    /**
     * now we try to query the tree from it root group with groupid in the current organization selected by user
     * @param group
     * @return the tree of the group
     */
    public static TreeNode<OrgListItem> queryGroupTree (Context context, OrgGroup group, TreeNode<OrgListItem> result, List<String> exists, int type) {
    	// A null group yields an empty node without data. Otherwise the given node is filled in,
    	// or a new one is created for the group when result is null.
    	if (group == null) {
    		result = new TreeNode<OrgListItem>();
    	} else {
    		// Recursive calls pass the child node they just created, so subgroups and members are
    		// appended to it rather than to a new node.
    		if (result == null) {
    			OrgListItem dg = new OrgListItem();
    			dg.setGroup(group);
    			result = new TreeNode<OrgListItem>(dg);
    		}
    		
    		// The current user's admin and isHitOrgMember status are looked up once per group
    		// level.
    		int uid = PassportCmsService.getInstance().getPassportObjFromSp(context).getUid();
    		boolean isOrgMember = OrganizationManager.getInstance().isHitOrgMember(context, group.getOrgId());
            boolean isAdmin = OrganizationManager.getInstance().isAdmin(context, group.getOrgId(), uid);
            
            // Subgroups are added first, each typed GROUP with this group as parent, and each
            // filled recursively before the next.
            if(isAdmin || !isOrgMember){
            	List<OrgGroup> igroup = GroupDao.getInstance().queryGroupsByPid(context, group.getOrgId(), group.getId());
        		for (int i = 0; i < igroup.size(); i++) {
        			OrgListItem di = new OrgListItem();
        			di.setGroup(igroup.get(i));
        			di.setType(OperationType.GROUP.value);
        			di.setParentId(group.getId());
        			TreeNode<OrgListItem> tree = new TreeNode<OrgListItem>(di);
        			result.addChildNode(tree);
        			// The whole subtree below the group is queried at once, so the cost grows with
        			// the size of the organization.
        			queryGroupTree(context, igroup.get(i), tree, exists, type);
        		}
            }
                
			List<OrgMember> memb;
			// For a non-admin when isHitOrgMember is true, the list from getHintOrgMember for the
			// organization is used instead of this group's own member rows.
			if(isOrgMember && !isAdmin){
				memb = OrganizationManager.getInstance().getHintOrgMember(context, group.getOrgId());
			} else {
				memb = MemberDao.getInstance().queryMemberFromGroup(
						context, 
						group.getOrgId(), 
						group.getId());
			}
			OrgMember mi;
			String jid;
			for (int i = 0; i < memb.size(); i++) {
				mi = memb.get(i);
				// skip members without uid; invited members are only kept when type == 2
				if(mi.getUid() == 0){
					continue;
				} else {
					// Kept members always leave with a jid set, taken from the member or derived
					// from the uid, so later matching by jid can find them.
					if(mi.getInviteId() == 0 || type == 2){
						if(mi.getJid() != null){
							jid = mi.getJid();
						} else {
							jid = ImUtils.uid2jid(mi.getUid()); 
						}
						mi.setJid(jid);
					} else {
						continue;
					}
				}
				
				OrgListItem dm = new OrgListItem();
				// Invited members get the INVITEDMEMBER type, and all others get MEMBER.
				int Operatype = mi.getInviteId() == 0 ? OperationType.MEMBER.value : OperationType.INVITEDMEMBER.value;
				dm.setMember(mi);
				dm.setType(Operatype);
				
				dm.setParentId(group.getId());
				// A member whose jid is in exists is marked as already in, so it cannot be toggled
				// or added, and removeMemFrom skips it.
				if (exists != null) {
					dm.setAlreadyExist(exists.contains(jid));
				}
				
				TreeNode<OrgListItem> leaf = new TreeNode<OrgListItem>(dm);
				result.addChildNode(leaf);
			}
    	}
		
		return result;
	}
    
    public static void recheckParentNode (TreeNode<OrgListItem> n) {
    	// the node is checked when all of its children are checked
    	if (n != null) {
    		// Only one level is checked: the node is checked if every direct child is.
    		Boolean isChecked = true;
    		for (TreeNode<OrgListItem> node : n.getChildNodes()) {
    			if (!node.getData().isChecked()) {
    				isChecked = false;
    				break;
    			}
    		}
    		
    		// A node with no children keeps its flag unchanged.
    		if (n.getChildNodes().size() != 0) {
    			n.getData().setChecked(isChecked);
    		}
    	}
	}
    
    /**
     * removes the first selected member with the invited id
     * @return whether a member is removed
     */
    public static boolean removeFromSelect (int iid, int orgId) {
    	// Only the first entry with that non-zero invited id is removed.
    	boolean find = false;
    	SelectedMember m = null;
    	for (int i = 0; i < XingeApplication.selectedMembers.size(); ++i) {
    		m = XingeApplication.selectedMembers.get(i);
    		if (m.getmInvitedId() != 0 && m.getmInvitedId() == iid) {
    			XingeApplication.selectedMembers.remove(i);
    			
    			find = true;
    			break;
    		}
    	}
    	
    	return find;
    }
    
    /**
     * removes the first selected member with the jid
     * @return whether a member is removed
     */
    public static boolean removeFromSelect (String jid, int orgId) {
    	// Only the first entry with an equal jid is removed; entries without a jid are skipped.
    	boolean find = false;
    	SelectedMember m = null;
    	for (int i = 0; i < XingeApplication.selectedMembers.size(); ++i) {
    		m = XingeApplication.selectedMembers.get(i);
			if (m.getmJid() != null && m.getmJid().equals(jid)) {
    			XingeApplication.selectedMembers.remove(i);
    			
    			find = true;
    			break;
    		}
    	}
    	
    	return find;
    }
    
    /**
     * remove the members under the node from the selection
     * @param node
     */
    public static void removeMemFrom (TreeNode<OrgListItem> node) {
    	ArrayList<OrgListItem> l = new ArrayList<OrgListItem>();
    	getAllMemFromNode(node, l, new ArrayList<OrgListItem>());
    	OrgListItem d = null;
    	OrgMember m = null;
    	String jid;
    	// Each member's jid is derived the same way as when it was added, so the removal matches
    	// the added entry.
    	for (int i = 0; i < l.size(); ++i) {
    		d = l.get(i);
    		m = d.getMember();
    		if (m.getJid() != null){
    			jid = m.getJid();
    		}  else {
    			jid = ImUtils.uid2jid(m.getUid());
    		}
    		
    		// Members that were already in the room were never added, so they are neither removed
    		// nor unchecked.
    		if (!d.isAlreadyExist()) {
    			removeFromSelect(jid, l.get(i).getParentId());
    			unCheckBySelectedMem(new SelectedMember(m), XingeApplication.selectedOrgNodes);
			}
    	}
    }
    
    /**
     * search the whole tree if any one can be found in the wrapper
     * @param member
     * @param root
     * @return
     */
    public static boolean unCheckBySelectedMem (SelectedMember member, TreeModel<OrgListItem> root) {
    	// Every top-level node is searched, so all copies of the person across the shared tree are
    	// unchecked.
    	boolean find = false;
    	for (int i = 0; i < root.size(); ++i) {
    		if (uncheckMemberInNode(member, root.getNode(i))) {
    			find = true;
    		}
    	}
    	
    	return find;
    }
    
    @Override
    protected void onExtraClick(View view) {
    	super.onExtraClick(view);
    	// A set slot 0 means the current node sits in the shared tree, so the mode screen gets the
    	// path; otherwise it gets the loaded node's group. With neither, it waits for loading.
    	if (nodeIndexPath[0] != -1) {
    		Intent intent = new Intent();
            intent.setClass(this, GroupMemModeSelectActivity.class);
            intent.putExtra(EXTRA_NODE_INDEX, nodeIndexPath);
            intent.putExtra(EXTRA_PURPOSE, purpose);
            intent.putExtra(EXTRA_CREATE_TOPIC, createTopic);
            intent.putStringArrayListExtra(EXTRA_EXIST_INFO, existingJids);
			intent.putExtra("chat_room_info_type", chatRoomInfoType);
			intent.putExtra("isAdmin", isAdmin);
            PreviewLauncher.startPreviewActivityForResult(this, intent, REQUEST_MODE);
    	} else {
    		// currentNode stays null until restoreFromIntent or selectNodeByGroupId has resolved
    		// it.
    		OrgGroup ginfo = null;
    		if (currentNode != null) {
    			ginfo = currentNode.getData().getGroup();
    		}
    		
    		if (ginfo != null) {
    			Intent intent = new Intent();
                intent.setClass(this, GroupMemModeSelectActivity.class);
                intent.putExtra(EXTRA_GROUP_INFO, ginfo);
                intent.putExtra(EXTRA_PURPOSE, purpose);
                intent.putExtra(EXTRA_CREATE_TOPIC, createTopic);
                intent.putStringArrayListExtra(EXTRA_EXIST_INFO, existingJids);
    			intent.putExtra("chat_room_info_type", chatRoomInfoType);
    			intent.putExtra("isAdmin", isAdmin);
                startActivityForResult(intent, REQUEST_MODE);
    		} else {
    			Logger.iForOrganization("wait for loading...");
    		}
    	}
    }
    
    @Override
    protected void onBackClick(View v) {
    	// Back returns RESULT_OK, so the parent refreshes its rows from the shared tree instead of
    	// closing.
    	setResult(RESULT_OK, buildResultIntent());
   	 	super.onBackClick(v);
    }

    @Override
    public void finish() {
    	// Pending loads are cancelled so they don't deliver results to a finished screen.
    	if (groupLoadTask != null) {
    		groupLoadTask.cancel(true);
    	}
    	
    	if (nodeLoadTask != null) {
    		nodeLoadTask.cancel(true);
    	}
    	
    	super.finish();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// The child's result is passed on to this screen's own caller. A cancel closes this level
    	// too, unwinding the chain; any other result means the shared selection changed, so the
    	// views are refreshed.
    	if (requestCode == REQUEST_ITEM || requestCode == REQUEST_MODE || requestCode == REQUEST_SEARCH) {
    		setResult(resultCode);
            if(resultCode == RESULT_CANCELED){
            	finish();
            } else {
            	itemAdapter.notifyDataSetChanged();
            	selectedMemberAdapter.notifyDataSetChanged();
            	refreshConfirmButton();
            }
    	}
    }
    
    @Override
    public void onClick(View v) {
    	// Tapping the search header opens the same search as its right drawable.
    	switch (v.getId()) {
		case R.id.search_edit_text:
			launchSearch();
			break;
		case R.id.confirm_btn:
			confirmSelection();
			break;
		}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.setupActivity(savedInstanceState);
        setContentViewBase(R.layout.group_member_mixed_select_layout, 3, R.string.contacts);
        rightButton.setBackgroundResource(R.drawable.search_btn);
        xingeConnect = XingeApplication.getInstance().getXingeConnect();
        
        // The extras are read before initViews, which hands them to the list adapter. Loading
        // waits until onResume.
        ArrayList<String> temp = getIntent().getStringArrayListExtra(EXTRA_EXIST_INFO);
        createTopic = getIntent().getBooleanExtra(EXTRA_CREATE_TOPIC, false);
        if (temp != null && temp.size() > 0) {
        	existingJids.addAll(temp);
        }
        purpose = getIntent().getIntExtra(EXTRA_PURPOSE, 0);
        chatRoomInfoType = getIntent().getIntExtra("chat_room_info_type",-1);
        isAdmin = getIntent().getBooleanExtra("isAdmin",false);
        initViews();
        
        // Double-tapping the title scrolls the list back to the top.
        systemTitle.setDoubleClickListener(new SystemTitle.DoubleClickListener() {
			@Override
			public void onDoubleClick() {
				listView.setSelection(0);
			}
		});
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Positions inside the header are rejected; after that, the header count is subtracted to
		// index groupItems.
		if (parent == listView) {
			int headViewLen = listView.getHeaderViewsCount();
			if (position < headViewLen || position > headViewLen + groupItems.size()) {
				Logger.e("item position out of range, is: " + position);
				return;
			}
			
			int pos = position - headViewLen;
			OrgListItem dm = groupItems.get(pos);
			if (dm.getGroup() != null) {
				// Slot 0 is already taken by the top-level node, so the search for the first free
				// slot starts at 1.
				int index = 1;
				for (; index < nodeIndexPath.length; ++index) {
					if (nodeIndexPath[index] == -1) {
						break;
					}
				}
				
				// The row position is appended to the path and a copy is sent to the child, so the
				// child's changes can't reach this array. For example, [2, -1, ...] becomes [2, 4,
				// -1, ...] when row 4 is clicked.
				nodeIndexPath[index] = pos;
				launchNodeSelect(
						this, 
						nodeIndexPath.clone(),
						getIntent().getIntExtra(EXTRA_PURPOSE, 0),
						REQUEST_ITEM,
						createTopic);
				// The slot is cleared again straight away, so this screen's path still points at
				// its own node.
				nodeIndexPath[index] = -1;
			} else if (dm.getMember() != null) {
				// Checking a member over the limit only gets the tips dialog. Members already in
				// the room cannot be toggled.
				if (dm.isChecked() || !dm.getIsOverMax(context, purpose, chatRoomInfoType, isAdmin)) {
					// Unchecking is always allowed; checking is allowed only when getIsOverMax
					// returns false. Members already in the room are never toggled.
					if (!dm.isAlreadyExist()) {
						toggleItem(pos, dm);
					}
				} else {
					showTipsDialog();
				}
			}
		}
 	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The result is set only on the first key-down, ignoring repeats, and the superclass still
    	// handles the key.
    	if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
    		setResult(RESULT_OK, buildResultIntent());
    	}
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Saved values are copied back into the intent, because restoreFromIntent reads only the
		// intent when onResume runs next.
		if (savedInstanceState != null) {
			// The group info is written back even when the saved value is null.
			getIntent().putExtra(EXTRA_GROUP_INFO, savedInstanceState.getSerializable(EXTRA_GROUP_INFO));
	        if (savedInstanceState.getIntArray(EXTRA_NODE_INDEX) != null) {
	        	getIntent().putExtra(EXTRA_NODE_INDEX, savedInstanceState.getIntArray(EXTRA_NODE_INDEX));
	        }
	        getIntent().putExtra(EXTRA_PURPOSE, savedInstanceState.getInt(EXTRA_PURPOSE));
	        
	        if (savedInstanceState.containsKey(EXTRA_EXIST_INFO)) {
	        	getIntent().putExtra(EXTRA_EXIST_INFO, savedInstanceState.getStringArrayList(EXTRA_EXIST_INFO));
	        }
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume: the node is found or loaded if needed, and the button reflects any
        // changes made in child screens.
        restoreFromIntent();
        refreshConfirmButton();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// Only the launch extras are saved; the node path is the one the instance was launched
    	// with, not a path changed since.
    	outState.putSerializable(EXTRA_GROUP_INFO, getIntent().getSerializableExtra(EXTRA_GROUP_INFO));
		outState.putIntArray(EXTRA_NODE_INDEX, getIntent().getIntArrayExtra(EXTRA_NODE_INDEX));
		outState.putInt(EXTRA_PURPOSE, getIntent().getIntExtra(EXTRA_PURPOSE, 0));
		
		if (getIntent().hasExtra(EXTRA_EXIST_INFO)) {
			outState.putStringArrayList(EXTRA_EXIST_INFO, getIntent().getStringArrayListExtra(EXTRA_EXIST_INFO));
		}
    }

	@Override
	public void onSelectionChanged(int position, OrgListItem item, boolean checked, boolean recheckAll) {
		// All row checkbox changes from the adapter go through the same path as row taps.
		applySelection(position, item, checked);
	}
	
    @Override
    protected void onStop() {
        super.onStop();
    }
}
