/*
 * Edits an affair's start and end times and its all-day flag. initDate parses the incoming strings
 * into Calendars and publishes them through the static GlobalParamers.startCal and endCal; after a
 * time row is tapped, onClick reads those fields back. Times travel as display text: the text of
 * the two TextViews, the all-day flag and, when it flipped, a change flag are returned with result
 * code 8 when send_btn is tapped. Format style 2 is used for all-day text and style 7 for timed
 * text throughout.
 */
package com.ixlerix.xinge.affair.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.affair.GlobalParamers;
import com.ixlerix.xinge.affair.baseactivity.SetBaseActivity;
import com.ixlerix.xinge.affair.engine.DateStyleEngine;
import com.ixlerix.xinge.common.widget.DateTimePicker;
import com.ixlerix.xinge.affair.utils.DateUtils;

import java.util.Calendar;

/**
 * 设置时间页面
 */
public class SetTimeActivity extends SetBaseActivity {
	private LinearLayout mStartll;
	private LinearLayout mEndll;
	private LinearLayout mAllDayll;
	private CheckBox mAllDayCb;
	private TextView mStartTimetv;
	private TextView mEndTimetv;
	// 是否全天标志
	private boolean isAllDay = true;
	/** 标示 全天事件 */
	public static final String KEY_IS_ALLDAY = "isAllday";
	/** 标示 开始时间 */
	public static final String KEY_STARTTIME = "starttime";
	/** 标示 结束时间 */
	public static final String KEY_ENDTIME = "endtime";
	/** 全天状态 是否改变 */
	public static final String KEY_STAUTS_CHANGE = "isStatusChange";

	private boolean isStatusChange;
	private Calendar startCal = Calendar.getInstance();
	private Calendar endCal = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setView() {
		setContentViewBase(R.layout.a_set_time, 3, R.string.a_settime_title);
	}

	@Override
	public void initView() {
		super.initView();
		mStartll = (LinearLayout) findViewById(R.id.settime_start_ll);
		mEndll = (LinearLayout) findViewById(R.id.settime_end_ll);
		mAllDayll = (LinearLayout) findViewById(R.id.settime_allday_ll);
		mStartTimetv = (TextView) findViewById(R.id.settime_start_tv);
		mEndTimetv = (TextView) findViewById(R.id.settime_end_tv);
		mAllDayCb = (CheckBox) findViewById(R.id.settime_allday_cb);
		initDate();
	}

	private void initDate() {
		Intent intent = getIntent();
		String starttime = intent.getStringExtra(KEY_STARTTIME);
		String endtime = intent.getStringExtra(KEY_ENDTIME);
		isAllDay = intent.getBooleanExtra(KEY_IS_ALLDAY, true);
		// Reads the same extra as isAllDay, so it keeps the starting all-day value for setTime to
		// compare against.
		isStatusChange = intent.getBooleanExtra(KEY_IS_ALLDAY, true);
		if (isAllDay) {
			startCal = DateUtils.strToCalender(DateStyleEngine.getAllDate(starttime, true),
					1);
			endCal = DateUtils.strToCalender(DateStyleEngine.getAllDate(endtime, false),
					1);
			// In all-day mode the parsed times of day are replaced: start becomes the next whole
			// hour and end the hour after. Opened at 14:20, that gives 15:00 and 16:00 on the
			// parsed dates.
			startCal.set(Calendar.HOUR_OF_DAY, Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1);
			startCal.set(Calendar.MINUTE, 0);
			endCal.set(Calendar.HOUR_OF_DAY, Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2);
			endCal.set(Calendar.MINUTE, 0);
			mStartTimetv.setText(DateUtils.dateToStr(startCal, 2));
			mEndTimetv.setText(DateUtils.dateToStr(endCal, 2));
		} else {
			startCal = DateUtils.strToCalender(DateStyleEngine.getDate(starttime), 1);
			endCal = DateUtils.strToCalender(DateStyleEngine.getDate(endtime), 1);
			// Timed strings are shown exactly as received; only the Calendars are parsed from
			// them.
			mStartTimetv.setText(starttime);
			mEndTimetv.setText(endtime);
		}
		// The all-day toggle renders from these shared fields, so they must be set before any
		// click is handled.
		GlobalParamers.startCal = startCal;
		GlobalParamers.endCal = endCal;
		mAllDayCb.setChecked(isAllDay);
	}

	@Override
	public void setListener() {
		super.setListener();
		mStartll.setOnClickListener(this);
		mEndll.setOnClickListener(this);
		mAllDayll.setOnClickListener(this);
	}

	@Override
	protected void OnRightButtonListener(View v) {
		super.OnRightButtonListener(v);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void OnleftButtonListener(View v) {
		super.OnleftButtonListener(v);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		boolean timeChange = false;
		switch (v.getId()) {
		case R.id.send_btn:
			setTime();
			finish();
			break;
		case R.id.settime_start_ll:
			timeChange = true;
			String date;
			int begStyle;
			if (isAllDay) {
				date = DateStyleEngine.getAllDate(mStartTimetv.getText().toString(), true);
				begStyle = 2;
			} else {
				date = DateStyleEngine.getDate(mStartTimetv.getText().toString());
				begStyle = 7;
			}
			// The start picker also receives the end TextView and true, while the end picker gets
			// null and false.
			DateTimePicker.setEndDate(this, mStartTimetv, mEndTimetv, getString(R.string.a_choose_starttime),
					DateUtils.strToCalender(date, 1), begStyle, true);
			break;
		case R.id.settime_end_ll:
			timeChange = true;
			String endDate;
			int style;
			if (isAllDay) {
				style = 2;
				endDate = DateStyleEngine.getAllDate(mEndTimetv.getText().toString(), false);
			} else {
				style = 7;
				endDate = DateStyleEngine.getDate(mEndTimetv.getText().toString());
			}
			DateTimePicker.setEndDate(this, mEndTimetv, null, getString(R.string.a_choose_endtime),
					DateUtils.strToCalender(endDate, 1), style, false);
			break;
		case R.id.settime_allday_ll:
			// Flips the flag and re-renders both times from GlobalParamers in the new style;
			// timeChange stays false, so startCal and endCal are left as they were.
			mAllDayCb.setChecked(!isAllDay);
			isAllDay = !isAllDay;
			int showstyle;
			if (isAllDay) {
				showstyle = 2;
			} else {
				showstyle = 7;
			}
			mStartTimetv.setText(DateUtils.dateToStr(GlobalParamers.startCal, showstyle));
			mEndTimetv.setText(DateUtils.dateToStr(GlobalParamers.endCal, showstyle));
			break;

		}
		// After a picker row tap the local calendars take whatever GlobalParamers now holds, and a
		// null field keeps the old value.
		if (timeChange && GlobalParamers.startCal != null) {
			startCal = GlobalParamers.startCal;
		}
		if (timeChange && GlobalParamers.endCal != null) {
			endCal = GlobalParamers.endCal;
		}
	}

	private void setTime() {
		Intent data = new Intent();
		data.putExtra(KEY_STARTTIME, mStartTimetv.getText().toString());
		data.putExtra(KEY_ENDTIME, mEndTimetv.getText().toString());
		data.putExtra(KEY_IS_ALLDAY, isAllDay);
		// The extra is added only when the flag differs from its starting value, so if nothing
		// changed the key is absent rather than false.
		if (!(isStatusChange == isAllDay)) {
			data.putExtra(KEY_STAUTS_CHANGE, true);
		}
		setResult(8, data);
	}
}
