/*
 * Lets the user pick when an affair reminds them, from a list of labels that depends on whether
 * the affair is all-day. The selection is kept in check as indexes into remindtime, and each tap
 * updates it, redraws the list and calls setContent. When the screen is opened with the "modifyRe"
 * extra, setContent converts the selection and sends an update through AffairsManager, and
 * onPostAffairBack closes the screen once that update succeeds. Otherwise the sorted indexes go
 * back to the caller with result code 5 under KEY_REMIND. This activity receives AffairsManager
 * callbacks only between onResume and onPause.
 */
package com.ixlerix.xinge.affair.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlerix.api.affairs.AffairsRequest;
import com.ixlerix.api.affairs.AffairsResponse;
import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.affair.baseactivity.SetBaseActivity;
import com.ixlerix.xinge.affair.engine.OnPostCallback;
import com.ixlerix.xinge.affair.engine.ReminderSwitchEngine;
import com.ixlerix.xinge.affair.manager.AffairsManager;
import com.ixlerix.xinge.affair.manager.RemindManager;
import com.ixlerix.xinge.affair.model.Affair;
import com.ixlerix.xinge.affair.utils.ErrorCodeUtil;
import com.ixlerix.xinge.schedule.utils.PromptManager;
import com.ixlerix.xinge.utils.ToastFactory;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 提醒页面
 */
public class SetRemindActivity extends SetBaseActivity implements OnPostCallback {
	/** 标示 时间 */
	public static final String KEY_REMIND = "remind";
	/** 选中的index */
	public static final String KEY_REMIND_INDEX = "indexs";
	private ListView mRemind;
	/** 选中的index 集合 */
	private ArrayList<Integer> check;
	private CheckBox cb;
	/** 是否全天日程 */
	private boolean isAllDay;
	/**
	 * A position in this table is the value stored in check, and the selection is later converted
	 * together with isAllDay, so the meaning of an index depends on which table was chosen.
	 */
	private int[] remindtime;
	// 是否是编辑提醒
	private boolean isFromModify = false;
	private Myadapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// preData must run before fillData because the adapter reads remindtime for its count and
		// check for its tick marks.
		preData();
		fillData();
	}

	private void fillData() {
		mAdapter = new Myadapter();
		mRemind.setAdapter(mAdapter);
	}

	private void preData() {
		ArrayList<Integer> indexs = getIntent().getIntegerArrayListExtra(KEY_REMIND_INDEX);
		isFromModify = getIntent().getBooleanExtra("modifyRe",false);
		isAllDay = getIntent().getBooleanExtra("isAllday", false);
		if(indexs!=null){
			check = indexs;
			// An empty or missing list becomes [0], the first entry, so one row is ticked when the
			// screen opens.
			if (check.size() == 0) {
				check.add(0);
			}
		}else{
			check = new ArrayList<Integer>();
			check.add(0);
		}
		// All-day affairs get 5 choices and timed ones 10, so an index such as 4 names a different
		// label in each mode.
		if (isAllDay) {
			remindtime = new int[] { R.string.a_remind_all_no, R.string.a_remind_all_ontime,
					R.string.a_remind_all_1day, R.string.a_remind_all_2day, R.string.a_remind_all_1week };
		} else {
			remindtime = new int[] { R.string.remind_no, R.string.remind_ontime, R.string.remind_5min,
					R.string.remind_15min, R.string.remind_30min, R.string.remind_1hour, R.string.remind_2hour,
					R.string.remind_1day, R.string.remind_2day, R.string.remind_1week };
		}

	}

	@Override
	public void setListener() {
		super.setListener();
		mRemind.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Boxing to Integer makes check.remove below remove by value, not by position;
				// with an int, tapping row 3 would remove the fourth element instead.
				Integer index = position;
				if (check.contains(index)) {
					// Tapping the already ticked first row does nothing, and tapping any other
					// ticked row unticks it, which can leave check empty.
					if (index == 0) {
						return;
					} else {
						check.remove(index);
					}
				} else {
					// Choosing an unticked row replaces the whole selection with that one row; in
					// edit mode choosing the first row also cancels the alarm for the current
					// affair's aid at once.
					check.clear();
					if (index == 0 && isFromModify) {
						RemindManager.getInstance()
								.cancalAm(mContext, AffairsManager.getInstance().currentAffair.aid);
					}
					check.add(index);
				}
				// The result or update is refreshed on every tap, not only when leaving, so in
				// edit mode each tap reaches modifyInfo.
				setContent();
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void initView() {
		super.initView();
		mRemind = (ListView) findViewById(R.id.set_remind_lv);
	}

	@Override
	protected void OnRightButtonListener(View v) {
		super.OnRightButtonListener(v);
		setContent();
	}

	private void setContent() {
		if (isFromModify) {
			modifyInfo();
		} else {
			// Sorting happens in place, so the list the adapter and later taps read is reordered
			// too.
			Collections.sort(check);
			Intent data = new Intent();
			data.putIntegerArrayListExtra(KEY_REMIND, check);
			setResult(5, data);
		}
	}

	@Override
	protected void OnleftButtonListener(View v) {
		super.OnleftButtonListener(v);
	}

	@Override
	protected void setView() {

		setContentViewBase(R.layout.a_set_remind, 3, R.string.schedule_remind);
	}

	@Override
	protected void onResume() {
		super.onResume();

		AffairsManager.getInstance().registerCallback(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Closes any progress dialog left open by modifyInfo and unregisters, so responses stop
		// arriving while the screen is in the background.
		PromptManager.closeProgressDialog();
		AffairsManager.getInstance().unRegisterCallback(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (null != check) {
			check.clear();
			check = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event, not auto-repeats, stores the result; edit mode skips it
		// because taps have already sent their updates.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (!isFromModify) {
				setContent();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPostAffairBack(AffairsRequest request, AffairsResponse response) {
		// Responses with any other reqtype are ignored here.
		if (request.reqtype() == 4) {
			SystemClock.sleep(300);
			int error = response.error();
			String errmsg = response.errmsg();
			PromptManager.closeProgressDialog();
			// Error code 0 refreshes reminders through RemindManager and closes the screen; any
			// other code shows the message from ErrorCodeUtil and leaves the screen open.
			if (error == 0) {
				RemindManager.getInstance().getRemindAffair(mContext);
				ToastFactory.makeText(getApplicationContext(), getString(R.string.a_affair_modify_remind_sucess)).show();
				finish();
			} else {
				ToastFactory.makeText(getApplicationContext(), ErrorCodeUtil.getCallBackMsg(mContext, error, errmsg))
						.show();
			}
		}
	}

	@Override
	public void onTransferFile(AffairsRequest request, FileTransfer fileTransfer) {

	}

	private class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return remindtime.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, ignoring convertView, and its checkbox is
			// stored in the shared cb field, which ends up holding the row built last.
			View view = View.inflate(getApplicationContext(), R.layout.a_remind_item, null);
			cb = (CheckBox) view.findViewById(R.id.remind_item_cb);
			TextView tv = (TextView) view.findViewById(R.id.remind_item_tv);
			tv.setText(remindtime[position]);
			if (check.contains(position)) {
				cb.setChecked(true);
			} else {
				cb.setChecked(false);
			}
			return view;
		}

	}

	// 编辑日程
	private void modifyInfo() {
		Affair newAffair = new Affair();
		PromptManager.showProgressDialog(SetRemindActivity.this);
		// ReminderSwitchEngine turns the selected indexes into a reminder string; the update is
		// sent only when that string differs from the current affair's reminder, and the new
		// Affair has only its reminder set here.
		String reminder = ReminderSwitchEngine.toMillsRemind(check, 1, isAllDay, mContext);
		if (AffairsManager.getInstance().currentAffair.isReminderChange(reminder)) {
			newAffair.setReminder(reminder);
			AffairsManager.getInstance().updateAffair(newAffair, null, null);
		}
	}
}
