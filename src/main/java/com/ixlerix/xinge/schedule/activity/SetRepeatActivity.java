/*
 * Shows repeat options for an affair, then either returns the chosen repeat value or saves it to
 * the current affair. LaunchSelf passes the current value under "indexs" and the mode under
 * "modifyRepeat", with request code 9. finishWithRepeat is reached from the extra button, and also
 * from the back key outside modify mode. It either sets result 9 or calls saveRepeatChanges. A
 * saved change shows a progress dialog until the reqtype 4 reply reaches onPostAffairBack, which
 * finishes the page only on success.
 */
package com.ixlerix.xinge.schedule.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.ixlerix.api.affairs.AffairsRequest;
import com.ixlerix.api.affairs.AffairsResponse;
import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.dialog.DialogUtils;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.schedule.baseactivity.SetBaseActivity;
import com.ixlerix.xinge.schedule.listener.AffairCallback;
import com.ixlerix.xinge.schedule.listener.ReminderConverter;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.manager.RemindManager;
import com.ixlerix.xinge.schedule.callback.CallbackMessages;
import com.ixlerix.xinge.schedule.model.Affair;

public class SetRepeatActivity extends SetBaseActivity implements AffairCallback {

	public static void LaunchSelf(Context ctx, int selectedRepeat, boolean repeatStatus) {
		Intent intent = new Intent();
		intent.setClass(ctx, SetRepeatActivity.class);
		intent.putExtra("indexs", selectedRepeat);
		intent.putExtra("modifyRepeat", repeatStatus);
		PreviewLauncher.startPreviewActivityForResult(ctx, intent, 9);
	}

	/**
	 * Defaults to 0 when the intent has no "indexs" extra.
	 */
	int selectedRepeat;
	private ListView repeatList;
	RepeatListAdapter repeatAdapter;
	
	@Override
	protected void onExtraClick(View v) {
		super.onExtraClick(v);
		finishWithRepeat();
	}
	
	@Override
	protected void beforeInitView() {
		setContentViewBase(R.layout.a_set_list, 3, R.string.sch_repeat);
	}

	@Override
	protected void onBackClick(View v) {
		super.onBackClick(v);
	}

	/** 保存重复选项 */
	private void saveRepeatChanges() {

		Affair currentAffair = new Affair();

		// Rebuilds the stored reminder-and-repeat string. It turns the affair's reminder string
		// back into indexes and combines them with the new repeat value and the affair's all-day
		// flag.
		String remindLocal = ReminderConverter.toStoreRemind(ReminderConverter.toIntRemind(AffairsManager.getInstance().currentAffair.getReminder(), AffairsManager.getInstance().currentAffair.isAllDay()), selectedRepeat, AffairsManager.getInstance().currentAffair.isAllDay());

		// An unchanged repeat sends nothing and leaves both the alarm and the page as they are.
		if (AffairsManager.getInstance().currentAffair.getRepeat() != selectedRepeat) {
			RemindManager.getInstance().cancalAm(context, AffairsManager.getInstance().currentAffair);

			DialogUtils.showProgressDialog(SetRepeatActivity.this);
			currentAffair.setReminder_Repeat(remindLocal);
			AffairsManager.getInstance().updateAffair(currentAffair, null, null);
		}
	}

	@Override
	public void initView() {
		super.initView();
		repeatList = (ListView) findViewById(R.id.remindList);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntentExtras();
		initAdapter();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {

				// In modify mode the back key saves nothing; only the extra button reaches
				// saveRepeatChanges.
				if (!getIntent().getBooleanExtra("modifyRepeat", false)) {
					finishWithRepeat();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		DialogUtils.closeProgressDialog();
		AffairsManager.getInstance().unRegisterCallback(this);
	}

	@Override
	public void onPostAffairBack(AffairsRequest request, AffairsResponse response) {

		if (request.reqtype() == 4) { // 更新事务的请求
			// Waits 300 ms on the calling thread before handling the reply.
			SystemClock.sleep(300);
			final int error = response.error();
			String errMsg = response.errmsg();
			// Closes the dialog opened in saveRepeatChanges.
			DialogUtils.closeProgressDialog();
			if (error == 0) {
				RemindManager.getInstance().getRemindAffair(context);
				ToastHelper.makeText(getApplicationContext(), getString(R.string.schedule_set_success)).show();
				// A failure leaves the page open, so the user can try again.
				finish();
			} else {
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

	@Override
	public void setListener() {
		super.setListener();

		repeatList.setOnItemClickListener(new RepeatItemClickListener(this));
	}
	
	private void initAdapter() {
		repeatAdapter = new RepeatListAdapter(this);
		repeatList.setAdapter(repeatAdapter);
	}
	
	private void readIntentExtras() {
		Intent intent = getIntent();
		selectedRepeat = intent.getIntExtra("indexs", 0);
	}
	
	/**
	 * 保存重复选项，或把选择结果返回给上一页
	 */
	final void finishWithRepeat() {
		// Neither branch finishes the activity; in return mode the result stays set until the page
		// closes.
		if (getIntent().getBooleanExtra("modifyRepeat", false)) {
			saveRepeatChanges();
		} else {
			Intent intent = new Intent();
			intent.putExtra("indexs", selectedRepeat);
			setResult(9, intent);
		}
	}

}
