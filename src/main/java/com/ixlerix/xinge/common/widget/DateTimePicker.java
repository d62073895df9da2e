/*
 * Shows a dialog with five wheels preset from a given Calendar and writes the confirmed choice
 * back: year 1990 to 2100, month, day, hour, and minute in quarter hours. setEndDate is the public
 * entry point. showDatePicker builds the wheels and attaches MonthChangeListener to the year wheel
 * and YearChangeListener to the month wheel, so the day range follows month length and leap years.
 * PickerConfirmListener sets the caller's Calendar from the wheels and calls applyPickedDate,
 * which fills the text views and stores the result in the static currentCalendar and in
 * ScheduleState.
 */
package com.ixlerix.xinge.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.util.DateUtils;
import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.schedule.wheelview.NumericWheelAdapter;
import com.ixlerix.xinge.schedule.wheelview.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DateTimePicker {
	/**
	 * Package-visible because both change listeners and PickerConfirmListener add it to a wheel
	 * index to get the year.
	 */
	static int startYear = 1990;
	private static int endYear = 2100;
	/**
	 * applyPickedDate replaces this with the confirmed Calendar object itself, not a copy.
	 */
	public static Calendar currentCalendar = Calendar.getInstance();
	/**
	 * Millisecond offset added to the picked time to form the remind time when a time text view is
	 * given; it starts at 0.
	 */
	public static long tempTime;

	private static void showDatePicker(Context context,
			final TextView dateText, final TextView timeText, String title,
			Calendar currentCalendar, final int format, final boolean isEnd) {
		// 1.得到初始日期、时间
		final int year = currentCalendar.get(Calendar.YEAR);
		final int month = currentCalendar.get(Calendar.MONTH);// 0-11
		final int day = currentCalendar.get(Calendar.DAY_OF_MONTH);
		final int hour = currentCalendar.get(Calendar.HOUR_OF_DAY);
		final int minute = currentCalendar.get(Calendar.MINUTE);

		final String daysWith31[] = new String[] { "1", "3", "5", "7", "8",
				"10", "12" };
		final String daysWith30[] = new String[] { "4", "6", "9", "11" };
		final List<String> longMonthDays = Arrays.asList(daysWith31);
		final List<String> shortMonthDays = Arrays.asList(daysWith30);

		final Dialog dialog = new Dialog(context);
		dialog.setTitle(title);

		// 2.定义布局文件
		View timepickerview = View.inflate(context, R.layout.timepicker, null);
		// --1.定义年的转轮
		final WheelView yearWv = (WheelView) timepickerview
				.findViewById(R.id.year);
		yearWv.setAdapter(new NumericWheelAdapter(startYear, endYear));
		yearWv.setCyclic(true);
		yearWv.setLabel(context.getString(R.string.str_lable_year));
		// The wheel index is the year minus startYear, e.g. 2024 selects index 34.
		yearWv.setCurrentItem(year - startYear);

		// --2.定义月的转轮
		final WheelView monthWv = (WheelView) timepickerview
				.findViewById(R.id.month);
		monthWv.setAdapter(new NumericWheelAdapter(1, 12));
		monthWv.setCyclic(true);
		monthWv.setLabel(context.getString(R.string.str_lable_month));
		// The wheel starts at 1, so its index equals Calendar's 0-based month, e.g. MONTH 2 shows
		// 3.
		monthWv.setCurrentItem(month);

		// --3.定义日期的转轮
		final WheelView dayWv = (WheelView) timepickerview
				.findViewById(R.id.day);
		dayWv.setCyclic(true);

		// 如果是大月（即有31号）
		if (longMonthDays.contains(String.valueOf((month + 1)))) {
			dayWv.setAdapter(new NumericWheelAdapter(1, 31));
		} else {
			// 如果是小月(有30号)
			if (shortMonthDays.contains(String.valueOf((month + 1)))) {
				dayWv.setAdapter(new NumericWheelAdapter(1, 30));
			} else// 是2月
			{
				// 是闰年
				if (((year) % 4 == 0 && (year) % 100 != 0)
						|| ((year) % 400 == 0)) {
					// Gregorian leap rule: 2000 and 2024 give 29 days, 2100 gives 28.
					dayWv.setAdapter(new NumericWheelAdapter(1, 29));
				} else {
					dayWv.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		}

		dayWv.setLabel(context.getString(R.string.str_lable_day));
		// The index is the day minus one, e.g. the 5th is index 4.
		dayWv.setCurrentItem(day - 1);

		// --4.定义小时的转轮
		final WheelView hourWv = (WheelView) timepickerview
				.findViewById(R.id.hour);
		hourWv.setAdapter(new NumericWheelAdapter(0, 23));
		hourWv.setCyclic(true);
		hourWv.setCurrentItem(hour);

		// --5.定义分钟的转轮
		final WheelView minuteWv = (WheelView) timepickerview
				.findViewById(R.id.minute);
		final int minutes[] = { 0, 15, 30, 45 };
		minuteWv.setAdapter(new NumericWheelAdapter(minutes, true));
		minuteWv.setCyclic(true);

		// Only an exact quarter-hour match moves the index; a minute such as 20 leaves index 0, so
		// 00 is preselected.
		int minuteIndex = 0;
		for (int i = 0; i < 4; i++) {
			if (minutes[i] == minute) {
				minuteIndex = i;
			}
		}
		minuteWv.setCurrentItem(minuteIndex);

		// --6.添加日期更改的改变事件
		// 当年改变时改变日期转轮的范围
		MonthChangeListener monthChangeListener = new MonthChangeListener(
				longMonthDays, monthWv, dayWv, shortMonthDays);
		// 当月改变时改变日期转轮的范围
		YearChangeListener yearChangeListener = new YearChangeListener(
				longMonthDays, dayWv, shortMonthDays, yearWv);

		// Each listener rebuilds the day wheel from the other wheel's current value, keeping the
		// day count right after either wheel moves.
		yearWv.addChangingListener(monthChangeListener);
		monthWv.addChangingListener(yearChangeListener);

		// --7.定义确定和取消按钮对应的事件
		Button okbtn = (Button) timepickerview
				.findViewById(R.id.button_confirm);
		Button cancelbtn = (Button) timepickerview
				.findViewById(R.id.button_cancel);

		// The listener gets the caller's Calendar, so confirming mutates that object.
		okbtn.setOnClickListener(new PickerConfirmListener(yearWv, monthWv, dayWv, hourWv, minutes, minuteWv, currentCalendar, dialog, dateText, timeText, format, isEnd));
		cancelbtn.setOnClickListener(new PickerCancelListener(dialog));
		// 3.显示时间选择对话框
		dialog.setContentView(timepickerview);
		dialog.show();
	}

	static void applyPickedDate(Calendar calendar, DialogInterface dialog,
			final TextView dateText, final TextView timeText, final int format,
			boolean isEnd) {
		currentCalendar = calendar;
		dateText.setText(DateUtils.dateToStr(currentCalendar, format));
		if (timeText != null) {
			Calendar remindTime = Calendar.getInstance();
			// E.g. a tempTime of 900000 puts the remind time 15 minutes after the picked time.
			remindTime.setTimeInMillis(currentCalendar.getTimeInMillis()
					+ tempTime);
			Logger.iForCommon("Z___R temptime="+tempTime);
			timeText.setText(DateUtils.dateToStr(remindTime, format));
			ScheduleState.remindTime = remindTime;
		} else {
			// Without a time view, the remind time is the picked calendar object itself.
			ScheduleState.remindTime = currentCalendar;
		}
		if (isEnd) {
			ScheduleState.endTime = currentCalendar;
		}
		dialog.dismiss();
	}

	/**
	 * Only forwards to showDatePicker; the currentCalendar parameter hides the static field, which
	 * applyPickedDate updates.
	 */
	public static void setEndDate(Context context, final TextView dateText,
			final TextView timeText, String title, Calendar currentCalendar,
			final int format, final boolean isEnd) {
		showDatePicker(context, dateText, timeText, title, currentCalendar,
				format, isEnd);
	}

}
