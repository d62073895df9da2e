/*
 * Lets the user pick a participation state for the current affair, accepted (2) or tentative (3),
 * and sends it as a reply. The starting state comes from the "accept" intent extra, and initView
 * checks the matching box. A tap on an unchecked row moves the check, records the new state and
 * calls sendReplyRead, which posts through AffairsManager and shows a progress dialog. The
 * activity registers with AffairsManager in onResume and unregisters in onPause. onPostAffairBack
 * closes the dialog and then either reverts the boxes after a failed reply or refreshes reminders.
 */
package com.ixlerix.xinge.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.ixlerix.api.affairs.AffairsRequest;
import com.ixlerix.api.affairs.AffairsResponse;
import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.dialog.DialogUtils;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.schedule.baseactivity.SetBaseActivity;
import com.ixlerix.xinge.schedule.listener.AffairCallback;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.manager.RemindManager;
import com.ixlerix.xinge.schedule.callback.CallbackMessages;
import com.ixlerix.xinge.schedule.model.Affair;

/**
 * 选择参与状态（接受状态）
 */
public class SetAcceptActivity extends SetBaseActivity implements AffairCallback {

	private LinearLayout acceptedLayout;
	private LinearLayout tentativeLayout;
	private CheckBox acceptedCheckBox;
	private CheckBox tentativeCheckBox;
	/**
	 * State currently shown and last sent; it stays 0 when the intent has no "accept" extra, which
	 * leaves both boxes unchecked.
	 */
	private int acceptState;
    /**
     * Set to 2 or 3 only when the user taps a row that is not already checked. Otherwise it keeps
     * its last value, starting from 0, and a failed reply restores it.
     */
    private int pendingState = 0;  // 等待用户选择 本地变量
    /**
     * The acceptState held before the last reply was sent.
     */
    private int previousState;
	
	@Override
	protected void onExtraClick(View v) {
		super.onExtraClick(v);
	}

	@Override
	protected void beforeInitView() {
		setContentViewBase(R.layout.a_set_accept, 3,
				R.string.sch_set_accept);
		Intent intent= this.getIntent();
		if(intent!=null)
		{
			acceptState=intent.getIntExtra("accept", 0);
 
		}
		
	}

	@Override
	protected void onBackClick(View v) {
		super.onBackClick(v);
	}

	@Override
	public void initView() {
		super.initView();
		tentativeCheckBox = (CheckBox) findViewById(R.id.tentative_cbx);
		acceptedCheckBox = (CheckBox) findViewById(R.id.accepted_cbx);
		
		tentativeLayout = (LinearLayout) findViewById(R.id.tentative_layout);
		acceptedLayout = (LinearLayout) findViewById(R.id.accepted_layout);
		
		if(acceptState==2)//已接受
		{
			acceptedCheckBox.setChecked(true);
		}
		else if(acceptState==3)//暂定
		{
			tentativeCheckBox.setChecked(true);
		}
		

		tentativeLayout.setOnClickListener(this);
		acceptedLayout.setOnClickListener(this);
 
		
	}


	/**
	 * Needs AffairsManager.currentAffair to be set. It sends acceptState, so callers assign the
	 * new state before calling. The progress dialog opened here is closed in onPostAffairBack or
	 * onPause.
	 */
	private void sendReplyRead(){

		Affair affair=AffairsManager.getInstance().currentAffair;

		AffairsManager.getInstance().setReplyRead(true, affair.getAid(), 0, affair.getAffairId(),acceptState);
		
		DialogUtils.showProgressDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.accepted_layout://已接受
         {
		   if(!acceptedCheckBox.isChecked())
		   {
			   pendingState = 2;
			   uncheckAll();
			   acceptedCheckBox.setChecked(true);
		   } 
         }
			break;

		case R.id.tentative_layout://暂定
        {	if(!tentativeCheckBox.isChecked())
			{
				pendingState = 3;
				uncheckAll();
				tentativeCheckBox.setChecked(true);
			} 
        }
			break;
 
		default:
			break;
		}
		 // Runs after every click. Example: with acceptState 2, a tap on the tentative row sets
		 // pendingState to 3, previousState to 2 and acceptState to 3, and one reply goes out.
		 // Tapping the row that is already checked leaves pendingState as it was, and after a
		 // success it equals acceptState, so nothing is resent.
		 if(pendingState != 0 && acceptState != pendingState){
			previousState = acceptState;
			acceptState = pendingState;
			 sendReplyRead();
		 }
	}

	/**
	 * Clears both boxes so the caller can then check exactly one.
	 */
	private void uncheckAll(){
		tentativeCheckBox.setChecked(false);
		acceptedCheckBox.setChecked(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		DialogUtils.closeProgressDialog();
		// Pairs with registerCallback in onResume.
		AffairsManager.getInstance().unRegisterCallback(this);
	}
	
	
	private void refreshRemindAffair(){
		// Tests pendingState, which equals acceptState after a success. Switching to tentative
		// cancels the affair's alarm before the reminder list is reloaded.
		if(pendingState == 3){
			RemindManager.getInstance().cancalAm(context, AffairsManager.getInstance().currentAffair); // 切换为暂定时取消已设的闹钟
		}
		RemindManager.getInstance().getRemindAffair(context);
	}

	@Override
	public void onPostAffairBack(AffairsRequest request, AffairsResponse response) {
		Logger.iForSchedule("type="+request.reqtype());
		// Runs for every response except a failed reply, which restores the earlier state.
		if(request.reqtype()==3 && response.error()!=0){
			acceptState = previousState;
			pendingState = previousState;
			// Both boxes are set from the restored state, so a previousState of 0 leaves neither
			// checked.
			acceptedCheckBox.setChecked(acceptState==2);
			tentativeCheckBox.setChecked(acceptState==3);
		}else{
			refreshRemindAffair();
		}
		DialogUtils.closeProgressDialog();
		if(request.reqtype()==3){ // 回复参与状态的请求
			final int error = response.error();
			String errMsg = response.errmsg();
			if(error!=0){
				// CallbackMessages builds the toast text from the error code and the server
				// message.
				ToastHelper.makeText(getApplicationContext(), CallbackMessages.getSchCallBackMsg(context, error, errMsg)).show();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AffairsManager.getInstance().registerCallback(this);
	}

	@Override
	public void onTransferFile(AffairsRequest request, FileTransfer file) {
		
	}
}
