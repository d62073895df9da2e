/*
 * Shows reminder options for an affair as a list, then either returns the chosen option indexes or
 * saves them to the current affair. onCreate reads the "indexs", "modifyRe" and "isAllday" extras
 * and then attaches RemindListAdapter; RemindItemClickListener handles row taps. Leaving by the
 * back button or back key calls finishWithRemind. With "modifyRe" set it sends an update through
 * AffairsManager; otherwise it sets result code 5 with the sorted indexes. The activity registers
 * for replies in onResume and unregisters in onPause.
 */
package com.ixlerix.xinge.schedule.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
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

import java.util.ArrayList;
import java.util.Collections;

/**
 * 事务 - 设置提醒界面
 */
public class SetRemindActivity extends SetBaseActivity implements AffairCallback {

	private boolean allDay;
	/**
	 * Sets no "modifyRe" extra, so a page started here returns its selection instead of saving it;
	 * the request code is 5.
	 */
	public static void LaunchSelf(Context ctx, ArrayList<Integer> indexes, boolean isAllday) {
		Intent i = new Intent(ctx, SetRemindActivity.class);
		i.putIntegerArrayListExtra("indexs", indexes);
		i.putExtra("isAllday", isAllday);
		PreviewLauncher.startPreviewActivityForResult(ctx, i, 5);
	}

	 private ListView remindList;
	 /**
	  * Selected option indexes. The list is never empty after readIntentExtras, and it is sorted
	  * in place when returned.
	  */
	 ArrayList<Integer> remindIndexes;
	 RemindListAdapter remindAdapter;
	 int[] remindValues;
	 CheckBox modifyCheckBox;

	 // true：直接修改当前事务的提醒；false：把选择结果返回给上一页
	 private boolean modifyRemind = false;
	@Override
	protected void onExtraClick(View v) {
		super.onExtraClick(v);
	}

	@Override
	protected void beforeInitView() {
		setContentViewBase(R.layout.a_set_list, 3,
				R.string.sch_reminder);
		
	}

	@Override
	protected void onBackClick(View v) {
		finishWithRemind();
		super.onBackClick(v);
	}

	/** 保存提醒选项 */
	private void saveRemindChanges() {
		// Only the reminder fields are filled on this new Affair before it goes to updateAffair.
		// The local string is built from the indexes and allDay, and the stored one also folds in
		// the current affair's repeat value. Nothing is sent when isReminderChange reports no
		// change.
		Affair currentAffair = new Affair();
		String remindStore = ReminderConverter.toStoreRemind(remindIndexes, AffairsManager.getInstance().currentAffair.getRepeat(), allDay);
		String remindLocal = ReminderConverter.toRemindStr(remindIndexes, allDay);
		if (AffairsManager.getInstance().currentAffair.isReminderChange(remindLocal)) {
			RemindManager.getInstance().cancalAm(context, AffairsManager.getInstance().currentAffair);  // 提醒有变化时先取消原闹钟

			currentAffair.setReminder(remindLocal);
			currentAffair.setReminder_Repeat(remindStore);

			AffairsManager.getInstance().updateAffair(currentAffair, null, null);
		} 
	}

	@Override
	public void initView() {
		super.initView();
		remindList = (ListView) findViewById(R.id.remindList);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both steps depend on the intent, and initAdapter needs remindList to have been found by
		// initView already.
		readIntentExtras();
		initAdapter();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (remindIndexes != null) {
			// This list may be the one taken straight from the intent, so clearing it also empties
			// that list.
			remindIndexes.clear();
			remindIndexes = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Acting only on the first key event keeps a held back key from saving or setting the
			// result again and again.
			if (event.getRepeatCount() == 0) {
				finishWithRemind();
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
			// Waits 300 ms on the calling thread before reporting. On success the reminders are
			// reloaded from RemindManager after the old alarm was cancelled in saveRemindChanges.
			SystemClock.sleep(300);
			final int error = response.error();
			String errMsg = response.errmsg();
			if (error == 0) {
				RemindManager.getInstance().getRemindAffair(context);
				ToastHelper.makeText(getApplicationContext(), getString(R.string.schedule_set_success)).show();
			} else {  // 失败 提示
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
		remindList.setOnItemClickListener(new RemindItemClickListener(this));
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		ArrayList<Integer> indexes = intent.getIntegerArrayListExtra("indexs");
		modifyRemind = intent.getBooleanExtra("modifyRe", false);
		allDay = intent.getBooleanExtra("isAllday", false);
		// Null or empty input becomes [0], so the list always holds at least one index.
		if (indexes == null) {
			remindIndexes = new ArrayList<Integer>();
			remindIndexes.add(0);	
		} else {
			remindIndexes = indexes;
			if (remindIndexes.size() == 0) {
				remindIndexes.add(0);		
			}
		}
		
		remindValues = ReminderConverter.getDisplayText(allDay);
	}

	private void initAdapter() {
		remindAdapter = new RemindListAdapter(this);
		remindList.setAdapter(remindAdapter);
	}
	
	private void finishWithRemind() {
		if (modifyRemind) {
			saveRemindChanges();
		} else {
			Collections.sort(remindIndexes);
			Intent intent = new Intent();
			intent.putIntegerArrayListExtra("remind", remindIndexes);
			setResult(5, intent);
		}
	}
	
}
