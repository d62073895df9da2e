/*
 * Shows the replies of one schedule affair, whose id comes from the saved state or the launching
 * intent. onCreate looks up the affair and the member status and installs an empty adapter. Each
 * onResume registers the activity as an AffairsManager callback and calls refreshReplyState, which
 * picks a server pull, a local load or both. Pull results come back through onPostAffairBack,
 * which drops any whose direction no longer matches pullDirection and otherwise starts a local
 * reload. The shared replies list is changed by the add, merge, append and set helpers, and each
 * of them pushes it through updateAdapter; the back key and back button can be held up by an
 * accept, reject or finish dialog.
 */
package com.ixlerix.xinge.schedule.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixlerix.api.affairs.AffairPull;
import com.ixlerix.api.affairs.AffairPullResponse;
import com.ixlerix.api.affairs.AffairsRequest;
import com.ixlerix.api.affairs.AffairsResponse;
import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.dialog.DialogUtils;
import com.ixlerix.xinge.common.dialog.ItemDialogs;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.schedule.adapter.AffairAdapter;
import com.ixlerix.xinge.schedule.callback.CallbackMessages;
import com.ixlerix.xinge.schedule.listener.AffairCallback;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.manager.UserInfoManger;
import com.ixlerix.xinge.schedule.model.Affair;
import com.ixlerix.xinge.schedule.model.AffairMember;
import com.ixlerix.xinge.schedule.model.AffairReply2;
import com.ixlerix.xinge.schedule.view.RefreshListView;
import com.cynovel.common.util.StringUtils;
import com.cynovel.android.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 回复列表界面
 */
public class ReplyListActivity extends IMServiceListenerBaseActivity implements View.OnClickListener, AffairCallback {

	int retryCount = 0;
	boolean reloadPending = false;
	/**
	 * Set true only in onCreate and false in onPause, so the first onResume after creation takes
	 * the active branch of refreshReplyState and every later resume reloads the affair first.
	 */
	boolean isActive;
	private SystemTitle titleBar = null;
	Affair affair;
	RefreshListView replyListView;
	AffairAdapter replyAdapter;
	AffairMember memberStatus;

	/**
	 * Replies in display order; the head entry gives the anchor time or id for incremental loads,
	 * and the list is handed to the adapter on every refresh.
	 */
	ArrayList<AffairReply2> replies;

	private LinearLayout bottomLayout;
	private int affairId;

	/**
	 * When true, a successful type 3 request in onPostAffairBack closes the activity.
	 */
	boolean finishAfterSend;

	boolean hasFetched;

	private int replyCount;
	private boolean noUsername = false;
	private Button sendButton;

	private int userId;

	/** 当前等待结果的拉取方向，0：初始数据 */
	public int pullDirection = 0;

	private int typeCode;

	private boolean completed;

	Dialog resendDialog;

	/**
	 * The second argument is declared as a time, but refreshReplyState passes the affair's
	 * affairId here.
	 */
	void fetchAffairFromServer(int direction, long time) {
		AffairsManager.getInstance().getAffairFromSer(direction,time);
	}

	/**
	 * Runs LoadRepliesTask asynchronously with this activity and the given direction, anchor and
	 * error code, passing affairId as the task argument.
	 */
	final void loadReplies(int direction, final long beforeOrAfter, final int loadError) {
		new LoadRepliesTask(this,beforeOrAfter,loadError,direction).execute(affairId);
	}

	private void addReply(AffairReply2 reply) {
		if (reply == null) {
			return;
		}
		// Removing an equal entry first means a re-added reply moves to the head and is never
		// listed twice.
		if (replies.contains(reply)) {
			replies.remove(reply);
		}
		replies.add(0, reply);
		refreshAdapter(replies);
	}

	void setReplies(ArrayList<AffairReply2> replies) {
		this.replies = replies;
		refreshAdapter(this.replies);
	}

	/**
	 * The first call creates the adapter and attaches it to the list view. Later calls reuse it,
	 * update its member status and affair, and replace its list only when flags is true, so
	 * resetAdapter on an existing adapter just redraws the current rows.
	 */
	private void updateAdapter(ArrayList<AffairReply2> replies,boolean flags) {
		if (replyAdapter == null) {
			replyAdapter = new AffairAdapter(replies,this,affair, typeCode);
			replyAdapter.setMemberStatus(memberStatus);
			replyListView.setAdapter(replyAdapter);
			replyAdapter.listView = this.replyListView;
		} else {
			replyAdapter.setMemberStatus(memberStatus);
			replyAdapter.setAffair(affair);
			if (flags) {
				replyAdapter.setReplys(replies);
			}
			replyAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Must run before refreshReplyState or reloadMemberStatus, because both read
	 * memberStatus.getUsername(); attachments are fetched only when the count is positive.
	 */
	private void loadAffairDetails() {
		if (affair.attachments > 0) {
			affair.attachmentList = AffairsManager.getInstance().getAttachments(
					0, affairId);
			affair.getFileAttachment();
		}
		memberStatus = AffairsManager.getInstance().getMemberStatus(affairId, userId);
		Logger.iForSchedule("statue===="+memberStatus.getStatus());
	}

	/**
	 * Prepends only replies not already present, keeping their order. For example, merging [c, b,
	 * a] into [b, a] gives [c, b, a]. The affair is then marked read.
	 */
	void mergeReplies(ArrayList<AffairReply2> list) {
		ArrayList<AffairReply2> tempList = new ArrayList<AffairReply2>();
		if (replies == null) {
			replies = new ArrayList<AffairReply2>();
		}
		for (AffairReply2 affairReply : list) {
			if (!replies.contains(affairReply)) {
				tempList.add(affairReply);
			}
		}
		replies.addAll(0, tempList);
		refreshAdapter(replies);
		AffairsManager.getInstance().setReplyRead(true,affair.aid,0,affair.affairId);
	}

	void markReplyRead(boolean status){
		Affair currentAffair = AffairsManager.getInstance().currentAffair;
		// true maps to read type 2 and false to type 3; the progress dialog stays up until
		// onPostAffairBack or onPause closes it.
		int type = status?2:3;
		AffairsManager.getInstance().setReplyRead(true,currentAffair.getAid(),0,currentAffair.getAffairId(),type);
		DialogUtils.showProgressDialog(ReplyListActivity.this);
	}

	private void refreshReplyState() {
		// 设置回复按钮状态
		if (affair.getSend() == -1) {
			bottomLayout.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.INVISIBLE);
		} else {
			bottomLayout.setVisibility(View.GONE);
			sendButton.setVisibility(View.VISIBLE);
		}
		if (!isActive) {
			affair = AffairsManager.getInstance().getAffairByAid(affairId);
			loadAffairDetails();
			// 重置adapter
			resetAdapter();
		}
		// A member without a username cannot reply, so the send button stays hidden and noUsername
		// later stops the back key from showing the accept dialog.
		if (StringUtils.isNullOrEmpty(memberStatus.getUsername())) {
			noUsername = true;
			sendButton.setVisibility(View.INVISIBLE);
		}
		replyCount = AffairsManager.getInstance().getReplyCount(affair.aid);

		// With no stored replies, only a server pull in direction 0 is made; onPostAffairBack then
		// loads nothing locally for that direction.
		if (replyCount == 0) {
			pullDirection = 0;
			fetchAffairFromServer(0,affair.affairId);
		} else if (isActive) {
			pullDirection = 1;
			// 加载本地回复，联网时再向服务器拉取
			loadReplies(1, 0, 1);
			if (NetworkUtils.isConnected(context)) {
				fetchAffairFromServer(1,affair.affairId);
			}
		} else {
			// This branch leaves pullDirection unchanged. An unsent head reply (sent == -1) is
			// anchored by its rId with code 2, and a sent one by its replyTime with code 3.
			if (replies.size() > 0) {
				if(replies.get(0).getSent()==-1){
					loadReplies(2,replies.get(0).getrId(),2);
				}else{
					loadReplies(2,replies.get(0).getReplyTime(),3);
				}
			} else {
				loadReplies(1,0,1);
			}

		}
	}

	/**
	 * Adds to the tail, as used when more entries are paged in; a null list is replaced by the
	 * given one.
	 */
	void appendReplies(ArrayList<AffairReply2> newReplies) {
		if (replies == null) {
			replies = newReplies;
		} else {
			replies.addAll(newReplies);
		}
		refreshAdapter(replies);
	}

	private void resetAdapter() {
		updateAdapter(new ArrayList<AffairReply2>(),false);
	}

	private void refreshAdapter(ArrayList<AffairReply2> newReplies) {
		updateAdapter(newReplies,true);
	}

	private void initContent() {
		Intent intent = getIntent();
		if(intent!=null){
			// typeCode defaults to 0 when the extra is absent and is passed on to the adapter and
			// to ReplyBaseActivity.
			typeCode = intent.getIntExtra("typeCode", 0);
		}
		setContentViewBase(R.layout.act_reply_list_layout, 4, R.string.title_reply_list);
	}

	private void bindListeners() {
		bottomLayout.setOnClickListener(this);
		replyListView.setOnRefreshListener(new ReplyListLoadListener(this));
		replyListView.setOnItemClickListener(new ReplyDetailClickListener(this));
	}

	private void findViews() {
		replyListView = (RefreshListView) findViewById(R.id.reply_list_view);
		// Enables the load-more footer whose events reach ReplyListLoadListener.
		replyListView.loadMoreEnabled = true;
		titleBar = (SystemTitle) findViewById(R.id.system_title_bar);
		titleBar.setRightText(getString(R.string.str_reply));
		titleBar.setRightButtonImage(R.drawable.selector_schedule_reply);

		sendButton = (Button) findViewById(R.id.btSend);
		bottomLayout = (LinearLayout) findViewById(R.id.reply_bottom_layout);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back under the same key in onCreate, so a recreated activity reopens the same
		// affair.
		outState.putInt("saveAid", affairId);
		Logger.iForSchedule("save-------aid"+affairId);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void showAcceptDialog(){
		// The three string ids pair by index with the three listeners: accept, reject and finish.
		ItemDialogs.createItemDialogBase(this, new int[]{R.string.str_accpet,R.string.str_reject, R.string.str_finish}, R.layout.schedule_cancle_arrange_dialog, new View.OnClickListener[]{
				new RemindOnClickListener(this),
				new RemindOffClickListener(this),
				new FinishClickListener(this)
		} );
	}

	/**
	 * Re-reads the member status and refreshes the noUsername flag, then reloads from the head
	 * reply's time, or from 0 when the list is empty.
	 */
	private void reloadMemberStatus(){
		memberStatus = AffairsManager.getInstance().getMemberStatus(affairId, userId);
		if(StringUtils.isNullOrEmpty(memberStatus.getUsername())){
			noUsername=true;
			sendButton.setVisibility(View.INVISIBLE);
		}else{
			noUsername=false;
		}
		if(replies.size()>0){
			loadReplies(2,replies.get(0).getReplyTime(),3);
		}else{
			loadReplies(2,0,3);
		}
	}

	/**
	 * 显示重发对话框
	 */
	private void showResendDialog() {
		// With no connection, a toast is shown and no dialog is created.
		if (!NetworkUtils.isConnected(context)) {
			ToastHelper.makeText(getApplicationContext(), getString(R.string.tip_network_no_connect)).show();
			return;
		}
		resendDialog = DialogUtils.createXingeResendDialog(this, R.string.str_reply_retry, new CreateDraftClickListener(this));
		resendDialog.show();
	}

	@Override
	protected void onExtraClick(View v) {
		super.onExtraClick(v);
		// Opens the reply composer for this affair, carrying its id as draftaid and the same
		// typeCode.
		final Intent intent = new Intent(this, ReplyBaseActivity.class);
		intent.putExtra("draftaid", affairId);
		intent.putExtra("typeCode", typeCode);
		startActivity(intent);
	}

	@Override
	protected void onBackClick(View view) {
		Logger.iForSchedule("Z_R getEndtimeLong="+ affair.getEndtimeLong() 
				+ "currentItme="
				+ Calendar.getInstance().getTimeInMillis());
		

		// Marks the affair read before the dialog check, so it happens whether or not the activity
		// closes.
		AffairsManager.getInstance().setReplyRead(true,affair.getAid(),0,affair.getAffairId());

		// A status below 2 with the accept alert enabled re-reads the member status, passing
		// ScheduleState.affairCount as the second argument; a username keeps the activity open
		// behind the accept dialog.
		if (affair.isShowAcceptAlter() && memberStatus.getStatus() < 2) {
			memberStatus = AffairsManager.getInstance().getMemberStatus(affairId, ScheduleState.affairCount);
			if(!StringUtils.isNullOrEmpty(memberStatus.getUsername())){
				showAcceptDialog();
				return;
			}
		}
		super.onBackClick(view);

	}
		
		

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reply_bottom_layout:
			showResendDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setupActivity(savedInstanceState);
		Intent intent = getIntent();
		isActive = true;
		if (savedInstanceState != null) {
			affairId = savedInstanceState.getInt("saveAid");
		} else {
			affairId = intent.getIntExtra("aid", 0);
		}
		UserInfoManger.saveUnreadCount(context, 0);
		// Notifications for this affair are posted under its id, so opening the list dismisses
		// that notification.
		NotificationManager mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mManager.cancel(affairId);
		replies = new ArrayList<AffairReply2>();
		initContent();
		findViews();
		bindListeners();
		affair = AffairsManager.getInstance().getAffairByAid(affairId);
		// An unknown id closes the activity immediately, before any adapter exists.
		if (affair == null) {
			finish();
		} else {
			//进入回复界面后，该事务更新为已读
			if(!affair.isRead()){
				AffairsManager.getInstance().setReplyRead(true,affair.aid,0,affair.affairId);
			}
			
			userId = AffairsManager.getInstance().getUserIdByMobile();
			loadAffairDetails();
			// 重置adapter
			resetAdapter();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared list on teardown; mergeReplies and appendReplies recreate it when it
		// is null.
		if (replies != null) {
			replies.clear();
			replies = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the first back press (repeat count 0) is intercepted. It returns false without
		// calling super, so the default back handling does not run for that press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& affair.isShowAcceptAlter() && memberStatus.getStatus() < 2 && !noUsername) {
			showAcceptDialog();
		}else{
			return super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isActive = false;
		DialogUtils.closeProgressDialog();
		// Unregistering here pairs with the registration in onResume, so results arriving while
		// paused are not delivered to this activity.
		AffairsManager.getInstance().unRegisterCallback(this);
	}

	@Override
	public void onPostAffairBack(AffairsRequest request, AffairsResponse response) {
		Logger.iForSchedule("type="+request.reqtype());
		DialogUtils.closeProgressDialog();
		if (request.is("pull")) {
			if (request instanceof AffairPull) {
				AffairPull pull = (AffairPull) request;
				replyListView.onRefreshFinish();
				// A response whose direction differs from the last one requested is stale and is
				// ignored, apart from ending the refresh animation.
				if (pullDirection != pull.direction()) {
					reloadPending = false;
					return;
				}
				if (response instanceof AffairPullResponse) {
					//如果获取最后一页，重置completed 为true
					if(((AffairPullResponse)response).is_completed()){
						completed = true;
						resetAdapter();
						return;
					}else if(pullDirection==2){
						reloadPending = false;
						affair = AffairsManager.getInstance().getAffairByAid(affairId);
						loadReplies(3,0,1);
						return;
					}
					if(pullDirection == 1){
						Logger.iForSchedule("UPDATE_FORWARD=1");
						loadReplies(1,0,1);
					}
					return;
				}
			}
			// Reached for pull requests that are not AffairPull, or whose response is not an
			// AffairPullResponse; the reqtype switch below still runs afterwards.
			reloadMemberStatus();
		}
		switch (request.reqtype()) {
		case 1:
		case 2:
		case 3:
			final int errVal = response.error();
			final String errMsg = response.errmsg();
			if (errVal == 0) {
				// Type 3 success shows no toast and only closes the activity when finishAfterSend
				// is set; types 1 and 2 show a success toast.
				if(request.reqtype()==3){
					if(finishAfterSend){
						finish();
					}
				}else {
					ToastHelper.makeText(getApplicationContext(), getString(R.string.msg_operate_success)).show();
				}
				if(request.reqtype()==2)
					addReply(AffairsManager.getInstance().getResendReply(ScheduleState.repeatType, affairId));
				sendButton.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
			} else {
				// Type 3 failures are silent; other failures show the message from
				// CallbackMessages.
				if(request.reqtype()!=3)
					ToastHelper.makeText(getApplicationContext(), CallbackMessages.getSchCallBackMsg(context, errVal, errMsg)).show();
			}
			break;
		case 4:
		case 8:
			// Types 4 and 8 refresh the affair and member status, then fall through to the empty
			// default.
			affair = AffairsManager.getInstance().getAffairByAid(affairId);
			reloadMemberStatus();
		default:
			break;
		}

	}

	@Override
	public void onTransferFile(AffairsRequest request, FileTransfer ft) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration must come before refreshReplyState, since that method can start requests
		// whose results arrive through onPostAffairBack.
		AffairsManager.getInstance().registerCallback(this);
		refreshReplyState();
	}

}
