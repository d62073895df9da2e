/*
 * Shows a month grid of days inside a ViewFlipper, and lets the user move between months by a
 * horizontal fling or by the two arrow buttons. Each move builds a fresh GridView and
 * CalendarAdapter from the static month offset and the base year, month and day. The base date
 * starts as today, and onResume replaces it with AffairsManager's choseCal, which onPause sets
 * from the last tapped day. Tapping a day cell opens a week view when the cell's marker image is
 * visible, and otherwise opens the creation screen for that day, as the title's right button also
 * does.
 */
package com.ixlerix.xinge.affair.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.common.base.Strings;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.schedule.adapter.CalendarAdapter;
import com.ixlerix.xinge.affair.baseactivity.SetBaseActivity;
import com.ixlerix.xinge.affair.manager.AffairsManager;
import com.ixlerix.xinge.wiget.SystemTitle;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MonthCalendarActivity extends SetBaseActivity implements
		GestureDetector.OnGestureListener, View.OnClickListener {

	protected static final String TAG = "MonthCalendarActivity";

	/**
	 * Intent extra key under which the tapped day string is passed to WeekCalendarActivity.
	 */
	public static final String KEY_CHOSE_DATE = "date";
	private ViewFlipper flipper = null;
	private GestureDetector gestureDetector = null;
	private SystemTitle mSystemTitle = null;

	private CalendarAdapter calV = null;
	private GridView gridView = null;

	/**
	 * Static, so both offsets are shared by every instance; onResume sets them back to 0 before
	 * building the first grid, and only jumpMonth changes on a month move.
	 */
	private static int jumpMonth = 0; // 每次滑动，增加或减去一个月,默认为0（即显示当前月）
	private static int jumpYear = 0; // 滑动跨越一年，则增加或者减去一年,默认为0(即当前年)

	/**
	 * Base date handed to every CalendarAdapter; the month is 1-based, both when parsed from the
	 * formatter and when set from Calendar.MONTH + 1 in onResume.
	 */
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	private String currentDate = "";
	private int width;
	private int height;

	/**
	 * 日程,所选择的日期
	 */
	private String scheduleDay;

	private TextView topText = null;

	private Button mNextM;

	private Button mPreM;

	public MonthCalendarActivity() {
		Date date = new Date();
		// The pattern gives unpadded fields joined by '-', so splitting on '-' yields year,
		// 1-based month and day as parts 0, 1 and 2.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		currentDate = sdf.format(date); // 当期日期
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// Raw pixel size of the default display, compared with 480 by 800 in addGridView to pick
		// the column width.
		width = display.getWidth();
		height = display.getHeight();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the old grids are removed and the offsets reset;
		// the grid is rebuilt around the base date rather than the month last swiped to.
		flipper.removeAllViews();
		jumpMonth = 0;
		jumpYear = 0;
		if (AffairsManager.getInstance().choseCal != null) {
			year_c = AffairsManager.getInstance().choseCal.get(Calendar.YEAR);
			// Calendar.MONTH is 0-based while the adapter takes a 1-based month, hence the + 1.
			month_c = AffairsManager.getInstance().choseCal
					.get(Calendar.MONTH) + 1;
			day_c = AffairsManager.getInstance().choseCal
					.get(Calendar.DAY_OF_MONTH);

		}
		calV = new CalendarAdapter(mContext, jumpMonth, jumpYear, year_c, month_c,
				day_c);
		addGridView();
		gridView.setAdapter(calV);
		// Index 0 makes the new grid the only child of the emptied flipper.
		flipper.addView(gridView, 0);
		addTextToTopTextView(topText);
	}

	@Override
	protected void initView() {
		super.initView();
		gestureDetector = new GestureDetector(this);
		mSystemTitle = (SystemTitle) findViewById(R.id.system_title);
		mSystemTitle.setRightText(getString(R.string.a_create));
		mSystemTitle.setRightButtonImage(R.drawable.a_title_right_btn_blue);
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		topText = (TextView) findViewById(R.id.toptext);
		mNextM = (Button) findViewById(R.id.calendar_next_month);
		mPreM = (Button) findViewById(R.id.calendar_pre_month);

	}

	@Override
	public void setListener() {
		super.setListener();
		mNextM.setOnClickListener(this);
		mPreM.setOnClickListener(this);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int gvFlag = 0;
		// Horizontal travel beyond 120 pixels counts as a month change: a fling from x 400 to x
		// 200 gives 200 and calls toPreMonth, one from 200 to 400 gives -200 and calls
		// toNextMonth, and smaller moves return false.
		if (e1.getX() - e2.getX() > 120) {
			toPreMonth(gvFlag);
			return true;
		} else if (e1.getX() - e2.getX() < -120) {
			toNextMonth(gvFlag);
			return true;
		}
		return false;
	}

	/**
	 * Lowers the offset by one, puts the new grid after the shown one (both callers pass 0, so it
	 * goes to index 1), slides it in with the push-right animations and then removes the old grid
	 * at index 0, leaving one child again.
	 */
	private void toNextMonth(int gvFlag) {
		addGridView(); // 添加一个gridView
		jumpMonth--; // 上一个月

		calV = new CalendarAdapter(this, jumpMonth, jumpYear, year_c, month_c,
				day_c);
		gridView.setAdapter(calV);
		addTextToTopTextView(topText);
		gvFlag++;
		flipper.addView(gridView, gvFlag);

		this.flipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.a_push_right_in));
		this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.a_push_right_out));
		this.flipper.showPrevious();
		this.flipper.removeViewAt(0);
	}

	/**
	 * Mirror of toNextMonth: raises the offset by one and uses showNext with the push-left
	 * animations; a leftward fling and the next-month button both lead here.
	 */
	private void toPreMonth(int gvFlag) {
		addGridView(); // 添加一个gridView
		jumpMonth++; // 下一个月

		calV = new CalendarAdapter(this, jumpMonth, jumpYear, year_c, month_c,
				day_c);
		gridView.setAdapter(calV);
		addTextToTopTextView(topText);
		gvFlag++;
		flipper.addView(gridView, gvFlag);

		this.flipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.a_push_left_in));
		this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.a_push_left_out));
		this.flipper.showNext();
		this.flipper.removeViewAt(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Forwards touches on the activity to the detector so that flings outside the grid also
		// change the month.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Reads year and month from the current adapter, so it must run after calV is replaced; the
	 * localized year and month suffixes follow each number, then a tab.
	 */
	public void addTextToTopTextView(TextView view) {
		StringBuffer textDate = new StringBuffer();
		textDate.append(calV.getShowYear())
				.append(getString(R.string.a_monthday_year))
				.append(calV.getShowMonth())
				.append(getString(R.string.a_monthday_month)).append("\t");
		view.setText(textDate);
		view.setTypeface(Typeface.DEFAULT_BOLD);
	}

	private void addGridView() {
		gridView = new GridView(MonthCalendarActivity.this);
		gridView.setGravity(Gravity.CENTER_VERTICAL);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setBackgroundColor(Color.WHITE);
		gridView.setNumColumns(7);
		// Width 46 by default, widened to 69 only on a display of exactly 480 by 800 pixels.
		gridView.setColumnWidth(46);
		if (width == 480 && height == 800) {
			gridView.setColumnWidth(69);
		}

		gridView.setOnTouchListener(new View.OnTouchListener() {
			// 将gridview中的触摸事件回传给gestureDetector
			public boolean onTouch(View v, MotionEvent event) {
				// When the detector returns false, the GridView still handles the event itself, so
				// item clicks keep working alongside swipes.
				return MonthCalendarActivity.this.gestureDetector
						.onTouchEvent(event);
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0,// The AdapterView
															// where the click
															// happened
					View arg1,// The view within the AdapterView that was
								// clicked
					int position,// The position of the view in the adapter
					long arg3// The row id of the item that was clicked
			) {
				// 点击任何一个item，得到这个item的日期(排除无效日期)
				int startPosition = calV.getStartPositon();
				int endPosition = calV.getEndPosition();
				// The adapter's start and end positions bound the cells that hold days of the
				// shown month; taps outside the range do nothing.
				if (startPosition <= position && position <= endPosition) {
					scheduleDay = calV.getDateByClickItem(position);// 这一天的阳历
					View imageView = gridView.getChildAt(position)
							.findViewById(R.id.calendar_ivImage);
					calV.setSeclection(position);
					calV.notifyDataSetChanged();
					// The marker image decides the route: visible opens WeekCalendarActivity with
					// the day string under KEY_CHOSE_DATE, hidden opens the creation screen with
					// that day.
					if (imageView.getVisibility() == View.VISIBLE) {
						Intent intent = new Intent();
						intent.setClass(MonthCalendarActivity.this,
								WeekCalendarActivity.class);
						intent.putExtra(KEY_CHOSE_DATE, scheduleDay);
						startActivity(intent);
					} else {
						toCreatScheduleActivity();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int gvFlag = 0;
		switch (v.getId()) {
		case R.id.calendar_pre_month:
			toNextMonth(gvFlag);
			break;
		case R.id.calendar_next_month:
			toPreMonth(gvFlag);
			break;
		}
	}

	@Override
	protected void setView() {
		setContentViewBase(R.layout.a_calendar_main, 4,
				R.string.schedule_title);
	}

	@Override
	protected void OnRightButtonListener(View v) {
		super.OnRightButtonListener(v);
		toCreatScheduleActivity();
	}

	private void toCreatScheduleActivity() {
		/* 打开创建日程界面 */
		Intent intent = new Intent(this, NewTopicActivity.class);
		// After a tap, the dot-separated day string overwrites the base date with parts 2, 3 and 0
		// as year, month and day, which also changes the base for later month moves; without a tap
		// the base date is sent as is, with a 1-based month.
		if (scheduleDay != null) {
			String[] date = scheduleDay.split("\\.");
			year_c = Integer.valueOf(date[2]);
			month_c = Integer.valueOf(date[3]);
			day_c = Integer.valueOf(date[0]);
		}
		int[] date = new int[] { year_c, month_c, day_c };
		intent.putExtra("date", date);
		intent.putExtra("creatSchedule", true);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Stores the tapped day as a Calendar for the next onResume; the month part is reduced by
		// one for Calendar's 0-based months, and the time-of-day fields keep the current time.
		if (!Strings.isNullOrEmpty(scheduleDay)) {
			String[] date = scheduleDay.split("\\.");
			Calendar choseDay = Calendar.getInstance();
			choseDay.set(Integer.valueOf(date[2]), Integer.valueOf(date[3]) - 1,
					Integer.valueOf(date[0]));
			AffairsManager.getInstance().choseCal = choseDay;
		}
		super.onPause();
	}

}
