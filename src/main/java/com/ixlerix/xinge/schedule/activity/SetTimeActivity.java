/*
 * Edits an affair's start time, end time and all-day flag and returns them to the caller.
 * loadTimes reads the "starttime", "endtime" and "isAllday" extras, parses them into calendars,
 * fills the two text views and copies the calendars into the static ScheduleState fields. Toggling
 * all-day reformats both texts from ScheduleState, and tapping the start or end row opens
 * DateTimePicker on the matching text view. saveTimes, reached from the extra button or
 * rightButton, checks the order of the two times and sets result code 8 before finishing.
 */
package com.ixlerix.xinge.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.util.DateUtils;
import com.ixlerix.xinge.common.widget.DateTimePicker;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.schedule.baseactivity.SetBaseActivity;
import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.schedule.listener.ScheduleDateUtils;

import java.util.Calendar;

/**
 * 添加设置事务时间 界面
 */
public class SetTimeActivity extends SetBaseActivity {

	private boolean allDay = true;// 是否全天
	/**
	 * The all-day flag as loaded; saveTimes compares it with the current flag to report whether it
	 * changed.
	 */
	private boolean initialAllDay;
	private LinearLayout startTimeLayout, endTimeLayout, allDayLayout;
	private TextView startTimeText, endTimeText;
	private CheckBox allDayCheckBox;
	private Calendar startCalendar = Calendar.getInstance();
	private Calendar endCalendar = Calendar.getInstance();

	@Override
	protected void onExtraClick(View v) {

		super.onExtraClick(v);
		saveTimes();

	}

	@Override
	protected void beforeInitView() {
		setContentViewBase(R.layout.sch_set_time, 4,
				R.string.sch_set_time);
		rightButton.setText(getString(R.string.sch_ok));
	}

	@Override
	protected void onBackClick(View v) {
		super.onBackClick(v);
	}

	@Override
	public void initView() {
		super.initView();
		startTimeLayout = (LinearLayout) findViewById(R.id.starttime_layout);
		endTimeLayout = (LinearLayout) findViewById(R.id.endtime_layout);
		allDayLayout = (LinearLayout) findViewById(R.id.all_day);

		startTimeText = (TextView) findViewById(R.id.starttime_text);
		endTimeText = (TextView) findViewById(R.id.endtime_text);

		allDayCheckBox = (CheckBox) findViewById(R.id.all_day_checkBox);
		// The reminder line of the layout is hidden on this page.
		findViewById(
				R.id.reminder_tv).setVisibility(View.GONE);
		loadTimes();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void loadTimes() {
		Intent intent = getIntent();
		String startTime = intent.getStringExtra("starttime");
		String endTime = intent.getStringExtra("endtime");
		// allDay是否全天
		allDay = intent.getBooleanExtra("isAllday", true);
		initialAllDay = intent.getBooleanExtra("isAllday", true);
		if (allDay) {
			startCalendar = DateUtils.strToCalender(
					ScheduleDateUtils.getAllDate(startTime, true), 1);
			endCalendar = DateUtils.strToCalender(
					ScheduleDateUtils.getAllDate(endTime, false), 1);
			// For all-day, the hours are replaced with now+1 and now+2 at minute 0. At 14:25 this
			// gives 15:00 and 16:00. At 23:10, both hours are capped at 23 so the date stays the
			// same.
			startCalendar.set(Calendar.HOUR_OF_DAY, Math.min(Calendar.getInstance()
					.get(Calendar.HOUR_OF_DAY) + 1, 23));
			startCalendar.set(Calendar.MINUTE, 0);
			endCalendar.set(Calendar.HOUR_OF_DAY, Math.min(Calendar.getInstance()
					.get(Calendar.HOUR_OF_DAY) + 2, 23));
			endCalendar.set(Calendar.MINUTE, 0);
			startTimeText.setText(DateUtils.dateToStr(startCalendar,
					2));
			endTimeText.setText(DateUtils.dateToStr(endCalendar,
					2));
		} else {
			startCalendar = DateUtils.strToCalender(
					ScheduleDateUtils.getDate(startTime),
					1);
			endCalendar = DateUtils.strToCalender(
					ScheduleDateUtils.getDate(endTime), 1);
			// Timed mode shows the extras exactly as passed; only the calendars go through
			// parsing.
			startTimeText.setText(startTime);
			endTimeText.setText(endTime);
		}
		// The start is stored in ScheduleState.endTime and the end in ScheduleState.remindTime,
		// and the all-day toggle reads them back from there.
		ScheduleState.endTime = startCalendar;
		ScheduleState.remindTime = endCalendar;
		allDayCheckBox.setChecked(allDay);
	}

	private void saveTimes() {
		Intent i = new Intent();
		String endTime;
		String startTime;
		// The displayed texts are converted before comparing. Timed mode uses getDate; all-day
		// mode uses getAllDate with true for the start and false for the end.
		if (allDay == false) {
			endTime = ScheduleDateUtils.getDate(endTimeText
					.getText().toString());
			startTime = ScheduleDateUtils
					.getDate(startTimeText.getText().toString());

		} else {
			endTime = ScheduleDateUtils.getAllDate(endTimeText
					.getText().toString(), false);
			startTime = ScheduleDateUtils.getAllDate(startTimeText
					.getText().toString(), true);
		}
		// Rejects the pair when compareDate fails, with one exception: an all-day range whose
		// start and end fall on the same date is accepted.
		if (!DateUtils.compareDate(startTime, endTime)
				&& !(allDay && DateUtils.isSameDate(
						DateUtils.strToCalender(startTime,
								1).getTimeInMillis(),
						DateUtils.strToCalender(endTime, 1)
								.getTimeInMillis()))) {
			ToastHelper.makeText(getApplicationContext(), getString(R.string.sch_end_time_must_after_starttime)).show();
		} else {
			// Returns the displayed texts, not the converted strings.
			i.putExtra("starttime", startTimeText.getText().toString());
			i.putExtra("endtime", endTimeText.getText().toString());
			i.putExtra("isAllday", allDay);
			// isStatusChange is only present when the flag differs from the loaded one.
			if (initialAllDay != allDay)
				i.putExtra("isStatusChange", true);
			setResult(8, i);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		int dateType = 2;
		boolean showDate = false;
		super.onClick(v);
		switch (v.getId()) {
		case R.id.all_day:
			// The checkbox and the field flip together. The texts are then rebuilt from the
			// ScheduleState calendars, in format 2 for all-day or 7 otherwise, rather than from
			// the current texts.
			allDayCheckBox.setChecked(!allDay);
			this.allDay = !allDay;
			
			// 是否全天
			dateType = this.allDay ? 2
					: 7;
			startTimeText.setText(DateUtils.dateToStr(
					ScheduleState.endTime,
					dateType));
			endTimeText.setText(DateUtils.dateToStr(
					ScheduleState.remindTime,
					dateType));
			break;
		case R.id.starttime_layout:

			String displayDate;
			if (this.allDay == true) {
				displayDate = ScheduleDateUtils.getAllDate(startTimeText.getText().toString(), true);
			} else {
				displayDate = ScheduleDateUtils.getDate(startTimeText
						.getText().toString());

				// In timed mode the current span from start to end, in milliseconds, is handed to
				// the picker; for example, 10:00 to 11:30 gives 5,400,000.
				DateTimePicker.tempTime = DateUtils.strToCalender(
						ScheduleDateUtils.getDate(endTimeText.getText()
								.toString()), 1)
						.getTimeInMillis()
						- DateUtils.strToCalender(displayDate,
								1).getTimeInMillis();
				dateType = 7;
			}
			
			// The start picker also gets the end text view and true as its last argument; the end
			// picker below gets null and false.
			DateTimePicker.setEndDate(
					SetTimeActivity.this,
					startTimeText,
					endTimeText,
					this.getString(R.string.schedule_start_time),
					DateUtils.strToCalender(displayDate,
							1), dateType, true);
			showDate = true;
			break;
		case R.id.endtime_layout:
			if (this.allDay == true) {
				displayDate = ScheduleDateUtils.getAllDate(endTimeText.getText().toString(), false);
				dateType = 2;
			} else {
				displayDate = ScheduleDateUtils.getDate(endTimeText.getText()
						.toString());
				dateType = 7;
			}
			DateTimePicker.setEndDate(
					SetTimeActivity.this,
					endTimeText,
					null,
					this.getString(R.string.schedule_end_time),
					DateUtils.strToCalender(displayDate,
							1), dateType, false);
			showDate = true;
			break;
		case R.id.rightButton:
			// rightButton clicks routed here save the same way as the extra button.
			saveTimes();
			break;

		default:
			break;
		}
		// Runs right after a picker is opened. It copies whatever ScheduleState holds into the
		// local calendars when that value is not null.
		if (showDate && ScheduleState.endTime != null)
			startCalendar = ScheduleState.endTime;
		if (showDate && ScheduleState.remindTime != null)
			endCalendar = ScheduleState.remindTime;
	}

	@Override
	public void setListener() {
		super.setListener();

		startTimeLayout.setOnClickListener(this);
		endTimeLayout.setOnClickListener(this);
		allDayLayout.setOnClickListener(this);
	}

}
