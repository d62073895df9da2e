/*
 * Organization picker for group chats: it lists organizations, and a tap opens
 * GroupMemMixedSelectActivity on that organization's root group with the fixed jids and room type.
 * When that returns with request code 0, the picks are rebuilt from the shared
 * XingeApplication.selectedMembers list into selectedMembers, which feeds the avatar strip, the
 * done button and the result intent. Each resume registers the "load_org_action" receiver, starts
 * a load task and adds the service listener; onPause unregisters the receiver and removes the
 * listener, so each pair must stay matched.
 */
package com.ixlerix.xinge.im.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.dialog.DialogFactory;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.organization.listview.ScrollListView;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.im.adapter.AvatarGridAdapter;
import com.ixlerix.xinge.im.adapter.MenuAdapter;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.model.SelectedMember;
import com.ixlerix.xinge.organization.activity.GroupMemMixedSelectActivity;
import com.ixlerix.xinge.organization.adapter.OrganizationAdapter2;
import com.ixlerix.xinge.organization.db.dao.GroupDao;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @description :	This class is no longer used.
 */
@Deprecated
public class CreateRoomSelectOrgActivity extends IMServiceListenerBaseActivity implements AdapterView.OnItemClickListener{
    private SystemTitle titleBar;
    ViewStub emptyViewStub;
    FrameLayout emptyContainer;
    Button bottomButton;
    LinearLayout bottomLayout;
    TextView bottomText;
    private CreateRoomOrgClickListener orgLoadListener;
    OrganizationAdapter2 orgAdapter;
    private Button confirmButton;
    private ArrayList<String> selectedJids;
    ArrayList<ChatMember> selectedMembers;
    private HListView selectedListView;//已选列表
    private AvatarGridAdapter selectedAdapter;//已选列表中adapter
    private OrgReloadReceiver loadOrgReceiver;
	private String singleChatRoomJid;
	//组织架构 搜索框
	private ExEditText searchEditText = null;
	private boolean  isAffair;

	private View headerView = null;
	private PopupWindow popupWindow = null;
	
	private ListView listView = null;
	//search组织
	private MenuAdapter searchAdapter = null;
	ScrollListView orgListView = null;
	List<Organization> organizations = new ArrayList<Organization>();
	boolean checkedFlag = false;
	private int selectedCount = 0;
    private int roomType = 0;
    private ArrayList<String> unmodifiableJids = new ArrayList<String>();
    private IXingeConnect xingeConnect = null;
	OrgLoadTask loadTask = null;

	/**
	 * Null input yields an empty list, so callers never hold null.
	 */
	private static ArrayList<ChatMember> toChatMembers(List<SelectedMember> list){
        ArrayList<ChatMember> arrayList = new ArrayList<ChatMember>();
        if(list != null){
            for(int i = 0; i < list.size(); i++){
                arrayList.add(list.get(i).toChatMember());
            }
        }
        return arrayList;
    }

	/**
	 * Carries the current picks under "chat_member", the same key onCreate reads, so the caller
	 * gets the selection back with either code.
	 */
	void setResultCode(int code){
        Intent activityIntent = new Intent();
        activityIntent.putParcelableArrayListExtra("chat_member", selectedMembers);
        setResult(code, activityIntent);
    }

    private void initViews(){
        selectedListView = (HListView) findViewById(R.id.selected_grid);
		selectedListView.setOnItemClickListener(new MemberItemClickListener2(this));
        // The intent may carry no list; an empty one keeps the adapter and the count logic free of
        // null.
        if(selectedMembers == null){
            selectedMembers = new ArrayList<ChatMember>();
        }
        selectedAdapter = new AvatarGridAdapter(this);
        selectedAdapter.setDatas(selectedMembers);
        selectedListView.setAdapter(selectedAdapter);

        orgLoadListener = new CreateRoomOrgClickListener(this);

        titleBar = ((SystemTitle)findViewById(R.id.title_bar_layout));
        titleBar.setRightButtonImage(R.drawable.selector);
        orgListView = (ScrollListView)findViewById(R.id.org_list);
        orgListView.setOnItemClickListener(this);

        emptyViewStub = (ViewStub)findViewById(R.id.organization_stub_select);
        emptyContainer = (FrameLayout)findViewById(R.id.header_container);

        orgAdapter = new OrganizationAdapter2(context);
        // The adapter gets the same organizations list that onItemClick indexes into.
        orgAdapter.setDatas(organizations);
        orgListView.setAdapter(orgAdapter);

        confirmButton = (Button)findViewById(R.id.done_create_room_btn);
        confirmButton.setOnClickListener(new OrgSelectDoneClickListener(this));
        
        updateConfirmButton();
    }

	/**
	 * Rebinds the strip because onActivityResult replaces selectedMembers. The count is size minus
	 * one, clamped at 0: 4 entries give 3 and enable the button, while 0 or 1 entries give 0 and
	 * disable it. The strip then moves to that index.
	 */
	final void updateConfirmButton(){
    	if(selectedMembers != null){
    		selectedAdapter.setDatas(selectedMembers);
    		selectedAdapter.notifyDataSetChanged();
    		selectedCount = (selectedMembers.size() - 1);
    		if(selectedCount > 0){
    			confirmButton.setEnabled(true);
    		} else {
    			selectedCount = 0;
    			confirmButton.setEnabled(false);
    		}
    		selectedListView.setSelection(selectedCount);
    		confirmButton.setText(String.format(getString(R.string.create_room_confirm_btn), selectedCount));
    	}
    }

    @Override
    protected void onBackClick(View view) {
        setResultCode(RESULT_OK);
        super.onBackClick(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 0 is handled. selectedMembers is rebuilt before the code is checked, so
        // both outcomes see the latest picks. A cancel is passed up and closes this screen; OK
        // refreshes the button and sets the result without closing.
        if(requestCode == 0){
            selectedMembers = toChatMembers(XingeApplication.selectedMembers);
            if(resultCode == RESULT_CANCELED){
                setResultCode(RESULT_CANCELED);
                finish();
            }else if(resultCode == RESULT_OK){
            	updateConfirmButton();
                setResultCode(RESULT_OK);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before the layout and stored in the inherited progress dialog field.
        progressDialog = (new DialogFactory()).createCustomeAlertDialog(context, R.layout.org_progress_dialog);
        setContentViewBase(R.layout.create_room_org, 3, R.string.select_from_organization);
        Intent it = getIntent();
        if(it != null){
            roomType = it.getIntExtra("key_create_room_select", 0);
            selectedMembers = it.getExtras().getParcelableArrayList("chat_member");
            if(selectedJids == null){
                selectedJids = new ArrayList<String>();
            }
            // Room type 1 also reads the single-chat jid and the fixed jids; a missing list extra
            // makes unmodifiableJids null.
            switch(roomType){
                case 1:
                      singleChatRoomJid = getIntent().getStringExtra("single_chat_room_jid");
                    unmodifiableJids = getIntent().getStringArrayListExtra("key_unmodify_jid_list");
                    break;
                default:

                    break;
            }
        }
        
        loadOrgReceiver = new OrgReloadReceiver(this);
        isAffair = getIntent().getBooleanExtra("affair", false);
        initViews();
        xingeConnect = XingeApplication.getInstance().getXingeConnect();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if (popupWindow != null) {
    		popupWindow.dismiss();
    	}
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(parent == orgListView){
            // Positions include list headers, so the header count is subtracted before indexing
            // organizations.
            int index = orgListView.getHeaderViewsCount();
            Organization org = organizations.get(position - index);
            
            // supply a root group id based on the clicked Org item.
            GroupMemMixedSelectActivity.LaunchSelf(this,
            				GroupDao.getInstance().queryRootGroupIdByOrgId(context, org.getOrgid()),
            				unmodifiableJids,
            				roomType,
            				0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResultCode(RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
    	// The popup is dismissed before pausing. The receiver registered in onResume is
    	// unregistered here, so each registration is paired with one unregistration.
    	if (popupWindow != null) {
    		popupWindow.dismiss();
    	}
    	super.onPause();
    	unregisterReceiver(loadOrgReceiver);
        if(xingeConnect != null){
        		xingeConnect.removeServiceListener(this);
        }  
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("load_org_action");
        registerReceiver(loadOrgReceiver, intentFilter);
        // Starts a fresh task on every resume; loadTask keeps only the latest one.
        loadTask = new OrgLoadTask(this);
        loadTask.execute(0);
        if(xingeConnect != null){
        		xingeConnect.addServiceListener(this);
        }
    }
}
