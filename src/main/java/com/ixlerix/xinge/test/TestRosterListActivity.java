/*
 * Shows the roster users in a list and lets the user act on them. The users list is shared by the
 * adapter, the tap handler and the long-press handler, so a list position indexes the same user in
 * all three. A tap opens TestCharListActivity for that user's jid. A long press offers a single
 * delete item, which sends an unsubscribe presence for that jid. The title bar's right button
 * opens an add-friend dialog that is built once and then reused.
 */
package com.ixlerix.xinge.test;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.ixlerix.connect.channel.oldProtocal.XingePresence;
import com.ixlerix.connect.database.dbTable.DBXingeUser;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.BaseActivity;
import com.ixlerix.xinge.wiget.SystemTitle;

import java.util.List;

public class TestRosterListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private ListView mListView = null;
	private TestRosterListAdapter mAdapter = null;
	/**
	 * Queried once, when the field is initialised during construction, so it is already loaded
	 * before onCreate. Nothing in this class reloads it afterwards.
	 */
	private List<DBXingeUser> users = ManagedObjectFactory.XingeUser.queryXingeUsersInRosterSortByPinyin();
	private SystemTitle systemTitle = null;
	private View addRosterView = null;
	private EditText et_jid = null;
	private AlertDialog addDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 super.setContentViewBase(R.layout.testroster, 4, R.string.rosterList);
		 // Inflated once with no parent so that it can serve as the dialog's content view;
		 // openAddContact hands this same view to the dialog.
		 addRosterView = LayoutInflater.from(this).inflate(R.layout.add_contact_dialog, null);
		 et_jid = (EditText)addRosterView.findViewById(R.id.et_jid);
		mListView = (ListView)findViewById(R.id.list);
		mListView.setOnItemClickListener(this);
		mListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("长按菜单-ContextMenu");  
	            // The item id 0 given here is the value that case 0 in onContextItemSelected
	            // matches to trigger removal.
	            menu.add(0, 0, 0, "删除");
			}
		});
		systemTitle = (SystemTitle)findViewById(R.id.system_title);
		systemTitle.setRightButtonImage(R.drawable.mm_title_btn_add_contact_normal, getString(R.string.addFriend));
		mAdapter = new TestRosterListAdapter(this);
		mAdapter.setDatas(users);
		mListView.setAdapter(mAdapter);
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		this.setTitle("点击了长按菜单里面的第" + item.getItemId() + "个项目");  
		XingePresence response = null;
		// For a long press on a ListView row, the menu info is an AdapterContextMenuInfo. Its
		// position indexes into users, because the adapter was given that same list.
		int selectedPosition=((AdapterView.AdapterContextMenuInfo)item.getMenuInfo()).position;
		switch (item.getItemId()) {
		case 0:
			response = new XingePresence(XingePresence.Type.unsubscribe);
			XingeApplication.getInstance().getXingeConnect().sendRemoveRosterPresence(response,users.get(selectedPosition).getJid());
			break;
		}
		return super.onContextItemSelected(item);
	}
	private void openAddContact(){
		// The dialog is built lazily on the first call and kept in addDialog. Later calls only
		// show it again if it is not already showing, so repeated taps never stack a second copy.
		if(addDialog == null){
			addDialog = new AlertDialog.Builder(this).setTitle("添加好友")
            .setView(addRosterView)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                	 dialog.dismiss();
                	 XingePresence response = new XingePresence(XingePresence.Type.subscribe);
                 }
             })
			 .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                	dialog.dismiss();
                 }
             })
             .create();
			addDialog.show();
		}else if(!addDialog.isShowing()){
			addDialog.show();
		}
		
	}
	@Override
	protected void OnRightButtonListener(View v) {
		super.OnRightButtonListener(v);
		openAddContact();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// The chat screen receives the tapped user's jid under the key "jid".
		bundle.putString("jid", users.get(position).getJid());
		startActivityBase(TestCharListActivity.class, bundle);
	}
}
