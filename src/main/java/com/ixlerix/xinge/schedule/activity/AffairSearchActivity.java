/*
 * Searches affairs by keyword and lists the hits. A tapped hit opens as a draft editor, as a reply
 * list, or, when started with isChoseMember, is recorded as the affair picked for member choosing.
 * Searches run through AffairSearchTask with the searchType field, and updateResults switches
 * between the list and the empty text. While resumed, the activity listens to the search box and
 * is registered with AffairsManager; onPause undoes both, so each resume adds one watcher and one
 * callback. A reply of request type 8 reruns the search with the current text so the list follows
 * the change.
 */
package com.ixlerix.xinge.schedule.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.api.affairs.AffairsRequest;
import com.ixlerix.api.affairs.AffairsResponse;
import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.BaseActivity;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.PopupMenuWindow;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.schedule.adapter.AffairListAdapter;
import com.ixlerix.xinge.schedule.listener.AffairCallback;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.manager.UserInfoManger;
import com.ixlerix.xinge.schedule.model.Affair;

import java.util.ArrayList;
import java.util.Locale;

public class AffairSearchActivity extends BaseActivity   implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AffairCallback{
	
	private SystemTitle title = null;
	
	ExEditText searchEditText;
	private TextView cancelView;
	ListView resultListView;
	TextView emptyView;
	
	/**
	 * Passed as the first task parameter on every search; onDestroy sets it back to 0.
	 */
	private int searchType = 0;
	/**
	 * Set in onResume when the box already holds text; the long-press menu opens only while it is
	 * false.
	 */
	private boolean hasSearchText;
	
	private PopupWindow popupWindow = null;
	private TextWatcher textWatcher = new AffairSearchTextWatcher(this);
	
	/**
	 * Holds the list last handed to the adapter; showResults replaces the reference with the
	 * result list, and onDestroy clears and nulls it.
	 */
	ArrayList<Affair> affairs;
	public int pageIndex = 0;
	
	Affair selectedAffair;
	AffairListAdapter adapter;
	
	private PopupMenuWindow contextMenu = null;
	
	private boolean isChoseMember;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setupActivity(savedInstanceState);
		// initViews looks views up by id, so the layout has to be set here first.
		setContentViewBase(R.layout.search_affair_layout, 2, R.string.start_search);
		overridePendingTransition(R.anim.zoom_in, R.anim.search_out);
		// Selects the branch in onItemClick: true means a tap records the affair for member
		// choosing instead of opening it.
		isChoseMember = getIntent().getBooleanExtra("isChoseMember", false);
		affairs = new ArrayList<Affair>();
		
		initViews();
		setListeners();
	}
	
	@Override  
    protected void onDestroy() {  
        super.onDestroy();
        if (affairs != null) {
            searchType = 0;
            affairs.clear();
            affairs = null;
        }
      	if(adapter != null){
            adapter = null;
      	}
    }  
	
	private void initViews() {
		title = (SystemTitle) findViewById(R.id.schedule_systemTitle);
		title.setRightButtonImage(R.drawable.top_bar_bt_cancel_icon);
		// Hides the inherited title bar; the layout's own schedule_systemTitle is the one
		// configured above.
		systemTitle.setVisibility(View.GONE);
		
		resultListView = (ListView) findViewById(R.id.search_result_listView);
		searchEditText = (ExEditText) findViewById(R.id.schedule_top_affair_search);
		searchEditText.setRightDrawableOnClickListener(new AffairSearchClearListener(this));
		cancelView = (TextView) findViewById(R.id.cancel_search);
		cancelView.setOnClickListener(new AffairSearchBackListener(this));
		emptyView = (TextView) findViewById(R.id.search_result_textView);
	}
	
	private void setListeners() {
		resultListView.setOnItemClickListener(this);
	}
	
	@Override
	protected void OnRightButtonListener(View view) {
		super.OnRightButtonListener(view);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		hasSearchText = false;
		// When text is still in the box, for example after coming back from an opened affair, the
		// clear icon is restored and hasSearchText is set; notifyDataSetChanged redraws rows whose
		// read state onItemClick changed.
		if (!StringUtils.isNullOrEmpty(searchEditText.getText().toString())) {
			searchEditText.setRightDrawable(null, getApplication().getResources().getDrawable(R.drawable.search_cancel_icon));
			hasSearchText = true;
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		// Paired with the removal in onPause so the watcher is attached once per resume.
		searchEditText.addTextChangedListener(textWatcher);
		AffairsManager.getInstance().registerCallback(this);
	}
	
	@Override
	public void onClick(View v) {
	}
	
	void searchAffairs(String keyword, int type) {
		String param = keyword;
		// Starts the search in the background, passing the searchType field and the keyword as
		// task parameters.
		new AffairSearchTask(this, keyword).execute(searchType, param);
	}
	
	void updateResults(ArrayList<Affair> results) {
		// Null and empty results are treated alike: the list is hidden and the empty text shown.
		if (results != null && results.size() != 0) {
			showResults(results);
		} else {
			resultListView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}
	
	
	
	
	private void showResults(ArrayList<Affair> results) {
		this.affairs = results;
		resultListView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		// Each result set gets a new adapter built on the same list now held in affairs, with its
		// search-view flag set.
		adapter = new AffairListAdapter(this.affairs, this);
		adapter.setHitSeachView(true);
		resultListView.setAdapter(adapter);
	}

	
	
	
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = null;
		Affair affair = (Affair) resultListView.getItemAtPosition(arg2);	
        if (!isChoseMember) {
        	
        	       			
        	// Opening any result first resets the stored unread count to 0 and cancels the
        	// notification with id -1000.
        	UserInfoManger.saveUnreadCount(context, 0);
			// 清除事务通知
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(-1000);
			Logger.iForSchedule("z---------------------------r info.getUnread_num()="+affair.getNotReadCount());
			// Only an unread affair, with read flag 0 or a positive not-read count, triggers a
			// refresh of the unread numbers.
			if(affair.getRead()==0 || affair.getNotReadCount()>0)
			   AffairsManager.getInstance().refrushUnreadN();  			
        	
			if (affair.getSend() == 0) {//sent为0 代表草稿
				// Only a type 2 draft gets a target here: the create screen with creatSchedule
				// set; the draft id is then added as draftaid.
				switch (affair.getType()) {
				case 2:
					intent = new Intent(AffairSearchActivity.this, ScheduleCreateActivity.class);
					intent.putExtra("creatSchedule", true);
					break;
				default:
					break;
				}
				intent.putExtra("draftaid", affair.getAid());
			} else {
				intent = new Intent(AffairSearchActivity.this,
						ReplyListActivity.class);
				intent.putExtra("typeCode", affair.getType());
				intent.putExtra("aid", affair.getAid());
				// For an unread sent affair, the local copy is marked read with count 0 and
				// written back at its index in affairs before setReplyRead informs the manager, so
				// the row shows as read when onResume refreshes the adapter.
				if (affair.read == 0 || affair.notReadCount != 0) {
					// 获取本地此affair更新进缓存
					int index = affairs.indexOf(affair);
					affair.setRead(1);
					affair.setNotReadCount(0);
					affairs.set(index, affair);
					Logger.iForSchedule("z-----r index="+index);
										
					AffairsManager.getInstance().setReplyRead(true, affair.aid,0,
							affair.affairId);
				}
			}

		} else {
			// In member-choice mode the affair id is stored in AffairsManager and the create
			// screen opens through PreviewLauncher; the early return skips the startActivity at
			// the end.
			intent = new Intent(AffairSearchActivity.this,ScheduleCreateActivity.class);
			AffairsManager.getInstance().setChoseMemberAffairId(affair.getAid());			
			PreviewLauncher.startPreviewActivity(context, intent);
			return;
		}
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		if (!hasSearchText) {
			// The list position is one higher than the index in affairs, so position 3 selects
			// affairs.get(2).
			selectedAffair = affairs.get(arg2 - 1); 
			contextMenu.setTitle(selectedAffair.getTitle());
			
			ArrayList<String> contextMenuData = new ArrayList<String>();
			contextMenuData.add(getString(R.string.mp_delete));
			
			if (selectedAffair.getTop() == 0) {
				contextMenuData.add(getString(R.string.mp_top_toptop));
			} else {
				contextMenuData.add(getString(R.string.mp_top_cancel));
			}
			
			contextMenu.setMenuData(contextMenuData);
			
			contextMenu.setObserver(new AffairSearchMenuListener(this));
			contextMenu.ShowWidgetAtLocation(Gravity.CENTER, 0, 0);
		}
		
		return true;
	}
		
	@Override
	protected void onPause() {
		super.onPause();
		// Removing the watcher and the callback here keeps a paused screen from reacting to typing
		// or server replies.
		searchEditText.removeTextChangedListener(textWatcher);
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		AffairsManager.getInstance().unRegisterCallback(this);
	}

	@Override
	public void onPostAffairBack(AffairsRequest request,
			AffairsResponse response) {
		int type = request.reqtype();
		if (type == 8) {
		    // 重获搜索列表
		    String keyword = searchEditText.getText().toString().toLowerCase(Locale.getDefault());
		    if (StringUtils.isNullOrEmpty(keyword)) {
		        resultListView.setVisibility(View.GONE);
		        emptyView.setVisibility(View.INVISIBLE);
		        if (affairs != null) {
		            affairs.clear();
		        }
		    } else {
		        searchAffairs(keyword, 3);
		    }
		}
	}

	@Override
	public void onTransferFile(AffairsRequest request,
			FileTransfer transfer) {
		
	}
}
