/*
 * Lets the user pick contacts for a new or modified group chat, keeping the picks in the shared
 * XingeApplication.selectedMembers list that both the horizontal selected strip and the done
 * button read. The intent's room type decides whether fixed members, a current single-chat jid and
 * room limits are read. Members load through LoadMembersTask on the first resume, and again
 * whenever the roster listener reports completion. The select-all toggle changes checked flags on
 * members and the shared list through GroupMemMixedSelectActivity, then updateConfirmButton and
 * refreshMemberList redraw the count and strip. handleMemberList turns a fetched profile batch
 * into a jid-to-avatar map posted back to the handler.
 */
package com.ixlerix.xinge.im.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovel.android.util.DensityUtil;
import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.base.IXingeRosterListener;
import com.ixlerix.connect.database.dbTable.DBXingeUser;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.dialog.DialogFactory;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.organization.listview.ScrollListView;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.im.adapter.ContactListAdapter;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.model.SelectedMember;
import com.ixlerix.xinge.organization.adapter.OrgListItem;
import com.ixlerix.xinge.organization.adapter.SelectedMemberAdapter;
import com.ixlerix.xinge.organization.activity.GroupMemMixedSelectActivity;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 创建/修改群聊时使用<br>
 * 添加或移除成员
 */
public class CreateRoomActivity extends IMServiceListenerBaseActivity implements IXingeRosterListener{
    private SystemTitle titleBar = null;
    private CustomToast helper;
    
    ContactListAdapter memberAdapter;
    ExEditText searchEditText = null;
    ScrollListView memberListView = null;
    //selected list container
    FrameLayout selectedContainer = null;
    FrameLayout headerContainer = null;
    //empty list container
    private FrameLayout emptyContainer = null;
    TextView headerTextView;
    private HListView selectedListView;//已选列表
    private SelectedMemberAdapter selectedAdapter;//已选列表中adapter
    private Button confirmButton;//完成按钮
    private TextView emptyText;//空界面
    ViewStub emptyViewStub;//空界面
    RelativeLayout listContainer = null;
    List<DBXingeUser> users = new ArrayList<DBXingeUser>();
    private TextView headerText;
    private int selectedCount = 0;
    /**
     * Rows of the contact list; their checked flags are what checkAll, uncheckMember and
     * syncSelectedMembers edit, while the shared selection list is kept separately.
     */
    List<ChatMember> members = new ArrayList<ChatMember>();
    private int roomType;
    private String singleChatRoomJid;
    /**
     * Jids that can't be toggled. It starts empty but is replaced from the intent for room type 1,
     * where a missing extra leaves it null; that is why checkAll and getSelectedCount test for
     * null.
     */
    private ArrayList<String> unmodifiableJids = new ArrayList<String>();
    private IXingeConnect serviceConnect = null;
	InputMethodManager inputMethodManager = null;
	private List<String> jidList = null;
	
	// fallback refresh after a batch profile query
	Timer timeoutTimer = null;
	
	private IXingeConnect xingeConnect;
	/**
	 * State of the select-all toggle read by onExtraClick; it starts true, so the first tap takes
	 * the clear-all branch.
	 */
	private boolean allChecked = true;
	int starFriendsNum;
	private final int defaultType = -1;
	/**
	 * Set in onCreate and cleared after the first onResume, so members load once per creation
	 * rather than on every resume.
	 */
	private boolean needLoad;
	private int chatRoomInfoType;
	private boolean isAdmin;
    Dialog maxMemberDialog = null;//超出最大数量时提示
	 private boolean topic;
	 
	 /**
	  * Target of the avatar-map messages sent by handleMemberList.
	  */
	 Handler handler = new CreateRoomHandler(this);

	/**
	 * Replies with an empty intent that carries no extras, so the caller learns only the code.
	 */
	void setResultCode(int code){
        Intent activityIntent = new Intent();
        setResult(code, activityIntent);
    }

    /**
     * Clears the flag on every member whose jid matches, so duplicate rows for one jid are all
     * cleared; the shared selection list is not touched here.
     */
    void uncheckMember(SelectedMember sm){
        for(ChatMember m : members){
            if(m.getmJid().equals(sm.getmJid())){
            	m.setChecked(false);
            }
        }
    }

    /**
     * Builds a fresh adapter for each list instead of updating the old one, so search data,
     * star-friend count, current jid and excluded jids must all be set again before it is
     * attached.
     */
    void setupAdapter(List<ChatMember> memberList){
        memberAdapter = new ContactListAdapter(this, memberList);//刷新数据
        memberAdapter.prepareSearchData();
        memberAdapter.setStarFriendsNum(starFriendsNum);
        memberAdapter.currentJid = singleChatRoomJid;

        memberAdapter.excludedJids = unmodifiableJids;
        memberListView.setAdapter(memberAdapter);
    }

    private void initViews(){
        selectedListView = (HListView) findViewById(R.id.selected_grid);
        selectedListView.setOnItemClickListener(new SelectedMemberRemoveListener(this));
        helper = new CustomToast(this);
        selectedContainer = (FrameLayout)findViewById(R.id.selected_container);
        headerContainer = (FrameLayout)findViewById(R.id.header_container);
        emptyContainer = (FrameLayout)findViewById(R.id.empty_container);
        titleBar = ((SystemTitle)findViewById(R.id.title_bar_layout));
        // Inflated with no parent and added as a list header, so list positions passed to item
        // listeners count this header.
        View headerView = LayoutInflater.from(this).inflate(R.layout.create_chatroom_list_header, null);
        headerTextView = (TextView)headerView.findViewById(R.id.tv_check);
        memberListView = (ScrollListView)findViewById(R.id.member_list);
        memberListView.addHeaderView(headerView);
        
        memberListView.setOnScrollListener(new CreateRoomScrollListener(this));

        searchEditText = (ExEditText)findViewById(R.id.mg_contact_search_edittext);

        emptyViewStub = (ViewStub)findViewById(R.id.empty_stub);
        // The stub is inflated at once, before the empty-state text is looked up and set.
        emptyViewStub.inflate();
        emptyText = (TextView)headerContainer.findViewById(R.id.index_section_header_txt);
        emptyText.setText(R.string.create_room_contact_none_suggest_contact);

        RelativeLayout.LayoutParams edittextParmas = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        edittextParmas.setMargins(DensityUtil.dip2px(this, 7), DensityUtil.dip2px(this, 7), DensityUtil.dip2px(this, 20), DensityUtil.dip2px(this, 7));
        searchEditText.setLayoutParams(edittextParmas);
        searchEditText.setRightDrawableOnClickListener(new ClearTextListener(this));
        TextView deleteTextView = (TextView)findViewById(R.id.delete_keyword_btn);
        searchEditText.setOnFocusChangeListener(new FocusHintListener(this, deleteTextView));
        searchEditText.addTextChangedListener(new SearchTextWatcher2(this));
        
        headerText = (TextView)findViewById(R.id.header_text);
        headerText.setText(R.string.create_room_contact_header_suggest);

        listContainer = (RelativeLayout)findViewById(R.id.contact_list_container);

        confirmButton = (Button)findViewById(R.id.done_create_room_btn);
        titleBar.setTitle(getString(R.string.title_create_room));
        selectedAdapter = new SelectedMemberAdapter(this);
        // The strip is bound to the shared static selection list, so changes made elsewhere show
        // up after notifyDataSetChanged.
        selectedAdapter.setDatas(XingeApplication.selectedMembers);
        selectedListView.setAdapter(selectedAdapter);
        memberListView.setOnItemClickListener(new MemberItemClickListener(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        // Run once here so the button reflects any selection already in the shared list when the
        // screen opens.
        updateConfirmButton();
    }

    /**
     * Requests profiles only with a connection and network. When the request is accepted, any
     * pending timer is cancelled and a new DelayedRefreshTask is scheduled 30 s later, so at most
     * one refresh is pending. A failed call code leaves the old timer as it is.
     */
    private void loadProfiles(List<String> jids){
        if (XingeApplication.getInstance().getXingeConnect() != null && NetworkUtils.isConnected(context)) {
            int ret = XingeApplication.getInstance().getXingeConnect().getBatchProfile(jids, new ProfileAvatarQueryCallback(this));
            if (ret == XingeError.NO_ERROR.code()){
            	if (null != timeoutTimer) {
                	timeoutTimer.cancel();
                	timeoutTimer = null;
            	}
	    		
            	timeoutTimer = new Timer();
            	timeoutTimer.schedule(new DelayedRefreshTask(this), 30000);
            }
        }
    }

    /**
     * @see #updateConfirmButton()
     * @see #refreshMemberList()
     * @param checked	boolean
     */
    private void checkAll(boolean checked){
        for(ChatMember m : members){
        	// Jids in unmodifiableJids are skipped, so fixed members keep their state; every other
        	// member is flagged and also added to or removed from the shared selection with index
        	// -1.
        	if(unmodifiableJids != null){
        		if(unmodifiableJids.contains(m.getmJid())){
        			continue;
        		}else{
        			m.setChecked(checked);
        			if(checked){
                		GroupMemMixedSelectActivity.addSelectdMember(new SelectedMember(m), -1);
                	}else{
                		GroupMemMixedSelectActivity.removeFromSelect(m.getmJid(), -1);
                	}
        		}
        	}else{
        		m.setChecked(checked);
        		if(checked){
            		GroupMemMixedSelectActivity.addSelectdMember(new SelectedMember(m), -1);
            	}else{
            		GroupMemMixedSelectActivity.removeFromSelect(m.getmJid(), -1);
            	}
        	}
        }
        // Redraw the list first, then recount the button, then scroll the strip.
        memberAdapter.notifyDataSetChanged();
        updateConfirmButton();
        refreshMemberList();
    }

	@Override
	protected void onResume() {
		super.onResume();
		if (needLoad) {
			new LoadMembersTask(this).execute();
			needLoad = false;
		}
		// The listener is added on each resume and removed in onPause, so service events reach
		// only a screen that is in the foreground.
		if(serviceConnect != null){
            // 添加IChatServiceListener
            serviceConnect.addServiceListener(this);
        }
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(serviceConnect != null){
            // 移除IChatServiceListener
            serviceConnect.removeServiceListener(this);
        }
	}

	/**
	 * The limit comes from OrgListItem for the room type, info type and admin flag; a topic room
	 * replaces it with 100000.
	 */
	final int getMaxMemberCount(){
		
    	int maxCount = OrgListItem.getMaxNumber(roomType, chatRoomInfoType, isAdmin);
    	if (topic) {
    		maxCount = 100000;
    	}
    	return maxCount;
    }
    
    /**
     * @description : criteria is (unmodifiableJids==null) ? selectedCount : (unmodifiableJids.size() + selectedCount)
     * @return int
     */
    final int getSelectedCount(){
    	// E.g. 2 picked plus 3 fixed jids gives 5; with a null fixed list only the picks count.
    	int mulCount = 0;
    	
    	if (unmodifiableJids != null) {
    		mulCount = unmodifiableJids.size();
    	}
    	return (selectedCount + mulCount);
    }

    final void showMaxMemberTips(){
    	// The dialog is kept in maxMemberDialog, and its dismissal is handled by
    	// DismissDialogClickListener4.
    	maxMemberDialog = DialogFactory.getDialogFactory()
    			.createMaxMemberTipsDialog(context, 
    					new DismissDialogClickListener4(this), 
    					roomType, 
    					chatRoomInfoType, 
    					isAdmin);
        maxMemberDialog.show();
    }

    /**
     * Handler code 0: a batch of fetched profiles. Those with an avatar go on as code 1 (the
     * jid-to-avatar map that AvatarMergeTask copies onto the members).
     */
    final void handleMemberList(List profiles) {
        java.util.HashMap<String, String> avatars = new java.util.HashMap<String, String>();
        if (profiles != null) {
            for (Object o : profiles) {
                if (o instanceof com.ixlerix.connect.channel.model.ProfileBatchBean) {
                    com.ixlerix.connect.channel.model.ProfileBatchBean bean =
                            (com.ixlerix.connect.channel.model.ProfileBatchBean) o;
                    // Entries that are not ProfileBatchBean, and beans with a null or empty
                    // avatar, are dropped.
                    if (bean.getAvatar() != null && bean.getAvatar().length() > 0) {
                        avatars.put(bean.getJid(), bean.getAvatar());
                    }
                }
            }
        }
        // An empty map sends no message, so the handler only sees batches with at least one
        // avatar.
        if (!avatars.isEmpty()) {
            handler.sendMessage(handler.obtainMessage(1, avatars));
        }
    }

    final void refreshMemberList(){
        selectedAdapter.notifyDataSetChanged();
        // Scroll the strip forward by 46 dp over 300 ms so that recent picks come into view.
        int scrollDis = DensityUtil.dip2px(this, 46);
        selectedListView.smoothScrollBy(scrollDis, 300);
    }

    /**
     * Only marks matches: members whose jid is in the shared selection get checked, but none are
     * unchecked. Nothing happens when the shared list is null or empty. The shared list is
     * converted to ChatMember form once per member row.
     */
    final void syncSelectedMembers(){
    	if(XingeApplication.selectedMembers != null && XingeApplication.selectedMembers.size() > 0){
    		for(int i = 0; i < members.size(); i++){
        		ChatMember cm = members.get(i);
        		List<ChatMember> temp = CreateRoomSelectActivity.covertDataType(XingeApplication.selectedMembers);
        		for(ChatMember selected : temp){
        			if(selected.getmJid().equals(cm.getmJid())){
        				cm.setChecked(true);
        			}
        		}
        	}
            memberAdapter.notifyDataSetChanged();
            selectedAdapter.notifyDataSetChanged();
            updateConfirmButton();
    	}
    }


    /**
     * Updates the done button's state and its count text, e.g. "Done(2)".
     */
    final void updateConfirmButton(){
    	// The count is one less than the shared list's size: 3 entries show 2 and enable the
    	// button, and 1 entry gives 0 and disables it. With a null list the button is left
    	// unchanged.
    	if(XingeApplication.selectedMembers != null){
            selectedCount = (XingeApplication.selectedMembers.size() -1);
            if(selectedCount > 0){
                confirmButton.setEnabled(true);
                confirmButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                confirmButton.setEnabled(false);
                confirmButton.setTextColor(getResources().getColor(R.color.bottom_button_text_color));
            }
            confirmButton.setText(String.format(getString(R.string.create_room_confirm_btn), selectedCount));
        }
    }

    final boolean isAllChecked(){
        // Stops at the first unchecked member, so an empty list counts as all checked; the right
        // button's label is then set from the result.
        allChecked = true;
        for(ChatMember m : members){
            if(!m.isChecked()){
            	allChecked = false;
                break;
            }
        }
        
        if(null != rightButton){
        	rightButton.setVisibility(View.VISIBLE);
        	if(allChecked==true){
        		rightButton.setText(this.getString(R.string.select_all));
        	}else{
        		rightButton.setText(this.getString(R.string.cancel));


        	}
        }
        return allChecked;
    }

    @Override
    protected void onExtraClick(View v) {
        super.onExtraClick(v);
        if(memberAdapter != null){
        	int count =  getMaxMemberCount();
            // When there are more members than the limit, checking all of them would exceed it, so
            // only the tip is shown. E.g. with a limit of 50 and 60 members, the dialog appears
            // and nothing changes.
            if(members.size() > (count)){
                showMaxMemberTips();
            }else{
            	if(allChecked==true){//为true是点击“全选”
            		rightButton.setText(this.getString(R.string.cancel));//修改为未选择状态
            		checkAll(false);//对复选框setChecked(false)  刷新右上部分＋刷新下方确定（\(2)\）
            		allChecked = false;//修改状态为未全选
            	}else{//为false时点击 “取消“
            		rightButton.setText(this.getString(R.string.select_all));
            		checkAll(true);
            		allChecked = true;
            	}
            }
        }
    }

    @Override
    protected void onBackClick(View view) {
        setResultCode(RESULT_OK);
        super.onBackClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // Set before setup so that the first onResume starts LoadMembersTask.
         needLoad = true;
        Intent it = getIntent();
        if(it != null){
            roomType = it.getIntExtra("key_create_room_select", 0);
            setContentViewBase(R.layout.select_contact_room, 3, R.string.title_create_room);
            // Only room type 1 reads the extra fields. Any other type leaves chatRoomInfoType at
            // 0, isAdmin false and unmodifiableJids as an empty list.
            switch(roomType){
                case 1:
                    chatRoomInfoType = getIntent().getIntExtra("chat_room_info_type", defaultType);
                    isAdmin = getIntent().getBooleanExtra("isAdmin", false);
                    singleChatRoomJid = getIntent().getStringExtra("single_chat_room_jid");
                    unmodifiableJids = it.getStringArrayListExtra("key_unmodify_jid_list");
                    break;
                default:

                    break;
            }
        }
		
		xingeConnect = XingeApplication.getInstance().getXingeConnect();
		if (null != xingeConnect) {
			// The roster listener lives from onCreate to onDestroy, unlike the service listener,
			// so a roster completion reloads members even while the screen is paused.
			xingeConnect.getAsXingeRoster().addRosterListener(this);
		}
		topic = getIntent().getBooleanExtra("topic", false);
		
		// Same connection as xingeConnect, kept separately for registering the service listener.
		serviceConnect = XingeApplication.getInstance().getXingeConnect();
        inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        initViews();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if (null != xingeConnect) {
    		xingeConnect.getAsXingeRoster().removeRosterListener(this);
		}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Set the result before the default back handling runs.
            setResultCode(RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public void onRosterStart() {
		// do nothing
	}

	@Override
	public void onRosterFailed(int stateCode) {
		// do nothing
	}

	@Override
	public void onRosterCompleted(String argu) {
	 // Every completed roster sync reloads the member list.
	 new LoadMembersTask(this).execute();
	}
}
