/*
 * Shows one week as a strip of seven day cells, Sunday first, above the list of schedules for the
 * selected day. initDay fixes the starting day from an optional "date" extra or from today, stores
 * it in GlobalParamers.Calendar, and marks that weekday as selected. setWeekDay fills weekDays
 * with the week's seven Calendars, which WeekDayAdapter draws. Tapping a cell, or flinging to the
 * neighbouring week, updates iYear/iMonth/iDay, the date label and the highlight, then reloads the
 * day's schedules on a background task. The left button stores the selected day in
 * AffairsManager.choseCal before the base class handles it.
 */
package com.ixlerix.xinge.affair.activity;

import com.ixlerix.xinge.schedule.activity.DetailListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.common.base.Strings;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.affair.GlobalParamers;
import com.ixlerix.xinge.affair.baseactivity.SetBaseActivity;
import com.ixlerix.xinge.affair.manager.AffairsManager;
import com.ixlerix.xinge.affair.model.Affair;
import com.ixlerix.xinge.affair.utils.DateUtils;
import com.ixlerix.xinge.wiget.SystemTitle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 一周的日历展示界面
 */
public class WeekCalendarActivity extends SetBaseActivity implements
		GestureDetector.OnGestureListener {

	private SystemTitle mSystemTitle = null;

	private GestureDetector gestureDetector = null;
	private ViewFlipper flipper;
	private GridView gridView;
	private WeekDayAdapter mAdapter;
	/** 一周中每一天的键值对 */
	private HashMap<Integer, Calendar> weekDays;
	private TextView mData;			//日期标签
	private ListView mScheduleList;	//日程列表
	private ScheduleAdapter mSadapter;
	private int iYear;				//年
	private int iMonth;				//月
	private int iDay;				//日
	private int iDayOfWeek;			//星期几，星期日为0
	/**
	 * Holds the index (0–6) into weekDays of the selected cell. It survives week changes, so the
	 * same weekday stays selected after a fling; WeekDayAdapter compares against it to draw the
	 * highlight.
	 */
	private int clickTemp;			//点击的那天，用于更新  
	/**
	 * The display size is read once and used only to widen grid columns on a 480x800 screen.
	 */
	private int width = 0;			//手机实际的宽
	private int height = 0;			//手机实际的高
	private ArrayList<Affair> schedules;
	private String[] dayNames =new String[7];	
	/**
	 * This is replaced on every query. onPostExecute compares it by reference, so only the newest
	 * query's result reaches the list.
	 */
	private Calendar currentCal;	//指定日期的，用于展示指定的日程
	private Calendar day;			//点击选中的日期
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWeekday();
	}



	/**
	 * 初始化  数组
	 */
	private void initWeekday(){
		// The names are listed Sunday first, so dayNames[i] labels weekDays entry i.
		int[] ids = { R.string.a_sunday, R.string.a_monday,
				R.string.a_tuesday, R.string.a_wednesday,
				R.string.a_thursday, R.string.a_friday, R.string.a_saturday };
		for (int i = 0; i < ids.length; i++) {
			dayNames[i] = getString(ids[i]);
		}
	}
	
	/**
	 * 设置顶部的标题
	 */
	@Override
	protected void setView() {
		setContentViewBase(R.layout.a_week_main, 4, R.string.a_schedule_title);
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initView() {
		super.initView();
		// This activity is the gesture listener; onFling is the only callback that acts.
		gestureDetector = new GestureDetector(this);
		mSystemTitle = (SystemTitle)findViewById(R.id.system_title);
		mSystemTitle.setRightText(getString(R.string.a_create));
		mSystemTitle.setRightButtonImage(R.drawable.a_title_right_btn_blue);
		flipper =  (ViewFlipper) findViewById(R.id.week_flipper);
		mData =	 (TextView) findViewById(R.id.week_data_tv);
		mScheduleList =	 (ListView)findViewById(R.id.week_schedule_lv);
		mBTRight = (Button) findViewById(R.id.system_title_right);
		weekDays = new HashMap<Integer, Calendar>();
		WindowManager wm = this.getWindowManager();	
		Display display = wm.getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		// The order matters: initDay sets the date fields and GlobalParamers.Calendar, which
		// preDate and preWeekDay then read.
		initDay();
		preDate();
		preWeekDay();
	}
	@Override
	protected void onResume() {
		// Reloads the selected day's schedules each time the screen returns, so the list reflects
		// changes made while it was away.
		getSchedulesData();
		super.onResume();
	}
	
	private void preWeekDay() {
		// Builds the first week's grid. setWeekDay moves GlobalParamers.Calendar itself to that
		// week's Sunday and then to its Saturday.
		flipper.removeAllViews();
		mAdapter = new WeekDayAdapter();
		setWeekDay(GlobalParamers.Calendar);
		mAdapter.setWeekday(weekDays);
		addGridView();
		gridView.setAdapter(mAdapter);
        flipper.addView(gridView, 0);
	}
	/**
	 * 设置监听器
	 */
	@Override
	public void setListener() {
		super.setListener();
		mScheduleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the detail list with type code 2 and the tapped affair's id.
				Affair info =(Affair) mScheduleList.getItemAtPosition(position);
				Intent intent = new Intent(WeekCalendarActivity.this,DetailListActivity.class);
				intent.putExtra("typeCode", 2);
				intent.putExtra("aid", info.getAid());
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 确定当前日期
	 */
	private void initDay() {
		 //方别2个界面传递的日期，默认是当前日期
		Intent intent = getIntent();
		// The "date" extra is split on dots: part 2 is the year, part 3 the 1-based month and part
		// 0 the day, and part 1 is not used. An extra with fewer than four parts makes the split
		// array too short.
		GlobalParamers.Calendar = Calendar.getInstance();
		if(!Strings.isNullOrEmpty(intent.getStringExtra("date"))){
			 String split [] =  intent.getStringExtra("date").split("\\.");
			 iYear = Integer.valueOf(split[2]);  
			 iMonth = Integer.valueOf(split[3]);  
			 iDay = Integer.valueOf(split[0]);  
			 GlobalParamers.Calendar.set(iYear, iMonth-1, iDay);
		}else{
			 iYear = GlobalParamers.Calendar.get(Calendar.YEAR);  
			 iMonth = GlobalParamers.Calendar.get(Calendar.MONTH) + 1; // 0-11  
			 iDay = GlobalParamers.Calendar.get(Calendar.DAY_OF_MONTH);
		}
		// DAY_OF_WEEK is 1 for Sunday, so subtracting 1 gives the weekDays index, and the starting
		// day's cell begins selected.
		iDayOfWeek = GlobalParamers.Calendar.get(Calendar.DAY_OF_WEEK)-1;
		clickTemp = iDayOfWeek;
	}
	
	/**
	 *根据指定的时间，查找日程。
	 */
	private void getSchedulesData(){
		// Each call creates a new currentCal and captures it in queryCal. If an older task
		// finishes after a newer call, the reference check in onPostExecute discards its result.
		currentCal = Calendar.getInstance();
		currentCal.set(iYear,iMonth-1, iDay);
		final Calendar queryCal = currentCal;
		 new AsyncTask<Void, Void, ArrayList<Affair>>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}
				@Override
				protected ArrayList<Affair> doInBackground(Void... params) {
					 try {
					        AffairsManager.getInstance().dbLock();
					        // Queries under the manager's db lock; the finally block releases the
					        // lock even when the query throws.
					        return AffairsManager.getInstance().getAffairByDate(queryCal);
					    } finally {
					    	AffairsManager.getInstance().dbUnLock();
					    }
				}
				@Override
	            protected void onPostExecute(ArrayList<Affair> result) {
	                super.onPostExecute(result);
	                if (result != null && queryCal == currentCal) {
	                	schedules = new ArrayList<Affair>();
	                	ArrayList<Affair> allDaySch = new ArrayList<Affair>();
	                	for(Affair affair :result){
	                		// An item goes to the end of the list if it is flagged all-day, or if
	                		// formatDate for this day yields the all-day label. Timed items keep
	                		// their query order ahead of those.
	                		if(!affair.isAllDay() && !mContext.getString(R.string.a_weekday_allday).equals(affair.formatDate(currentCal, mContext))){
	                    			schedules.add(affair);
	                		}else{
	                    			allDaySch.add(affair);
	                    	}
	                	}
	                	schedules.addAll(allDaySch);
	                	mSadapter = new ScheduleAdapter();
	    				mScheduleList.setAdapter(mSadapter);
	                }
				}
			}.execute();
	}
	/**
	 *设置时间
	 */
	private void preDate() {
		// Builds the label as year, month and day, each followed by its localized unit string.
		StringBuffer textDate = new StringBuffer();
		textDate.append(iYear).append(getString(R.string.a_monthday_year)).append(iMonth)
				.append(getString(R.string.a_monthday_month)).append(iDay).append(getString(R.string.a_monthday_day));
		mData.setText(textDate.toString());
	}

	/**
	 * 设置一周中每一天的值
	 * @param c
	 */
	private void setWeekDay(Calendar c){
		setWeekDay(c,false);
	}
	/**
	 * Writes seven separate Calendars, Sunday to Saturday, into weekDays. Days after the Sunday
	 * are set with DATE = start + j, and the lenient Calendar rolls past the month end. Once a day
	 * reads 1, the code counts upward from i in the new month instead. Trace with a Sunday on the
	 * 29th of a 30-day month: j=1 gives the 30th, j=2 sets 31 and rolls to the 1st, j=3 sees day 1
	 * and sets i to 2, and so on. The passed Calendar ends up on that Saturday.
	 */
	private void setWeekDay(Calendar c,boolean isToPreWeek) {
		Calendar startDate = GetStartDate(c);
		int start = startDate.get(Calendar.DATE);
		int i = start == 1 ? 0 : 1;
		boolean tag = false;
		for (int j = 0; j < 7; j++) {

				if (1 == startDate.get(Calendar.DATE))
					tag = true;

				if (tag) {
					i++;
					startDate.set(Calendar.DATE, i);

				} else {
					startDate.set(Calendar.DATE, start + j);
				}
				int year = startDate.get(Calendar.YEAR);
				int month = startDate.get(Calendar.MONTH);
				int weekd = startDate.get(Calendar.DATE);
				Calendar newDate = Calendar.getInstance();
				newDate.set(year, month, weekd);
				// Each entry is a fresh Calendar, so moving startDate later does not change the
				// days already stored.
				weekDays.put(j, newDate);
			}
	}
	@Override
	protected void OnRightButtonListener(View v) {
		super.OnRightButtonListener(v);
		Intent intent = new Intent(this,NewTopicActivity.class);
		// Passes the date as an int array of year, 1-based month and day.
		int date []={iYear,iMonth,iDay};
		intent.putExtra("date", date);
		intent.putExtra("creatSchedule", true);
		startActivity(intent);
	}

	/**
	 * 得到周日
	 * @param cal_Now
	 * @return
	 */
	public Calendar GetStartDate(Calendar cal_Now) {
		// Moves the given Calendar itself to Sunday and returns the same object. Which Sunday
		// depends on the Calendar's first-day-of-week setting.
		cal_Now.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		int i = cal_Now.getFirstDayOfWeek();
		return cal_Now;
	}

	/**
	 * 得到周六
	 * @param startDate
	 * @return
	 */
	public Calendar GetEndDate(Calendar startDate) {
		Calendar ca = GlobalParamers.Calendar;
		// Returns a copy six days later and leaves startDate unchanged.
		Calendar endDate = (Calendar) startDate.clone();
		endDate.add(Calendar.DATE, 6);
		return endDate;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (schedules != null) {
			schedules.clear();
			schedules = null;
		}
		if (weekDays != null) {
			weekDays.clear();
			weekDays = null;
		}
	}

	private void addGridView() {
		// Creates a new grid on every call and replaces the gridView field. Touches go to the
		// gesture detector, so a fling over the grid changes the week, and a tap selects a day.
		gridView = new GridView(this);
		gridView.setNumColumns(7);
		// Columns are 46 px wide, or 69 px on a 480x800 display.
		gridView.setColumnWidth(46);
		if (width == 480 && height == 800) {
			gridView.setColumnWidth(69);
		}
		gridView.setGravity(Gravity.CENTER_VERTICAL);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setBackgroundColor(Color.WHITE);
		gridView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return WeekCalendarActivity.this.gestureDetector
						.onTouchEvent(event);
			}
		});

		// 点击选择某一天
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				clickTemp = position;
				setTitleTime(clickTemp);
			}

		});
	}

	/**
	 * 点击设置时间
	 * @param position
	 */
	private void setTitleTime(int position) {
		// The grid's item is the weekDays Calendar at that position. Its date becomes the new
		// selection, and then the list, the label and the highlight are refreshed.
		day = (Calendar) gridView.getItemAtPosition(position);
		iYear = day.get(Calendar.YEAR);
		iMonth = day.get(Calendar.MONTH) + 1;
		iDay = day.get(Calendar.DAY_OF_MONTH);
		getSchedulesData();
		preDate();
		mAdapter.setSeclection(position);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 切换到上一周
	 * @param gvFlag
	 */
	private void toNextWeek(int gvFlag){
		addGridView();
		// Entry 0 is Sunday; seven days earlier is the previous Sunday, so setWeekDay rebuilds the
		// previous week. The entry is shifted in place.
		Calendar calendar = weekDays.get(0);
		calendar.add(Calendar.DATE, -7);
		setWeekDay(calendar,true);
		gridView.setAdapter(mAdapter);
		// gvFlag is 0, so the new grid goes in at index 1. showPrevious wraps to it, and
		// removeViewAt(0) drops the old grid, leaving one child. The shared mAdapter now draws the
		// rewritten weekDays.
		flipper.addView(gridView, gvFlag+1);
		setTitleTime(clickTemp);
		flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.a_push_right_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.a_push_right_out));
		flipper.showPrevious();
		flipper.removeViewAt(0);
	}
	/**
	 * 切换到下一周
	 * @param gvFlag
	 */
	private void toPreWeek(int gvFlag){
		addGridView();
		// Entry 6 is Saturday, so the day after it is next Sunday. That entry is shifted in place
		// before setWeekDay overwrites the map.
		Calendar calendar = weekDays.get(6);
		calendar.add(Calendar.DATE, 1);
		setWeekDay(calendar);
		gridView.setAdapter(mAdapter);
		flipper.addView(gridView, gvFlag+1);
		setTitleTime(clickTemp);
		flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.a_push_left_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.a_push_left_out));
		flipper.showNext();
		flipper.removeViewAt(0);
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int gvFlag = 0;
		// A horizontal move of more than 120 px right to left shows the next week, and left to
		// right shows the previous one. Smaller moves are not consumed.
		if (e1.getX() - e2.getX() > 120) { 
			toPreWeek(gvFlag);//下一周
			return true;
		} else if (e1.getX() - e2.getX() < -120) {
			toNextWeek(gvFlag);//上一周
			return true;
		}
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

	@Override
	protected void OnleftButtonListener(View v) {
		// weekDays holds the week currently shown, so this is the selected day within it.
		AffairsManager.getInstance().choseCal = weekDays.get(clickTemp);
		super.OnleftButtonListener(v);

	}
	
	/**
	 * 顶部显示一周每一天的
	 */
	private class WeekDayAdapter extends BaseAdapter {
		/**
		 * This is the same map as the activity's weekDays, set once in preWeekDay. getItem reads
		 * through it.
		 */
		private HashMap<Integer, Calendar> weekDay;
		public void setSeclection(int position) {
			clickTemp = position;
		}
		public void setWeekday(HashMap<Integer, Calendar> weekDays) {
			weekDay = weekDays;
		}
		@Override
		public int getCount() {
			return 7;
		}
		@Override
		public Object getItem(int position) {
			return weekDay.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View cv, ViewGroup parent) {
			// A new cell is inflated on every call and cv is ignored; no view holder is kept for
			// the seven cells.
			cv=View.inflate(getApplicationContext(), R.layout.a_weekday_list_item, null);
						TextView mDaytv =  (TextView) cv.findViewById(R.id.week_day_item_tv);
						TextView mDayName =  (TextView) cv.findViewById(R.id.week_dayname_item_tv);
						ImageView mCircl = (ImageView) cv.findViewById(R.id.week_Image_item_iv);
						mDayName.setText(dayNames[position]);
						Calendar calendar = weekDays.get(position);
						mDaytv.setText(String.valueOf(calendar.get(Calendar.DATE)));
						// The dot is shown when AffairsManager counts at least one schedule on
						// that day.
						if (AffairsManager.getInstance().getScheCount(calendar) > 0)
						mCircl.setVisibility(View.VISIBLE);
						else
						mCircl.setVisibility(View.INVISIBLE);
						// Today gets blue text. The selection check below runs after it, so a
						// selected today is drawn as white text on the blue circle.
						if (DateUtils
								.isSameDate(calendar.getTimeInMillis(), new Date().getTime())) {
						mDaytv.setBackgroundColor(Color.TRANSPARENT);
						mDaytv.setTextColor(0xFF007DDA);
						}
						if (clickTemp == position) {
						mDaytv.setBackgroundResource(R.drawable.a_circle_blue);
						mDaytv.setTextColor(Color.WHITE);
						} 
						else {
						mDaytv.setBackgroundColor(Color.TRANSPARENT);
						}
						return cv;
		}
	}
	
	/**
	 * 日程的展示列表
	 */
	private class ScheduleAdapter extends BaseAdapter {	
		@Override
		public int getCount() {
			// Returns 0 until a query has filled schedules.
			return (schedules == null || schedules.size() <=0)?0:schedules.size();
		}
		@Override
		public Object getItem(int position) {
			return schedules.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View cv, ViewGroup parent) {
			ViewHolder holder;
			if(cv == null){
				holder = new ViewHolder();
				cv=View.inflate(getApplicationContext(), R.layout.a_single_schedule_list_item, null);
				holder.mTitletv = (TextView) cv.findViewById(R.id.single_schedule_item_title_tv);
				holder.mTimetv = (TextView) cv.findViewById(R.id.single_schedule_item_time_tv);
				cv.setTag(holder);
			}
			holder = (ViewHolder) cv.getTag();
			holder.mTitletv.setText(schedules.get(position).getTitle());
			// The time is set only once a query has run. All-day items show the all-day label, and
			// others are formatted against the queried day.
			if(currentCal !=null){
				String date ="";
 					if(!schedules.get(position).isAllDay() ){
 							date = schedules.get(position).formatDate(currentCal, mContext);
                	}else{
                			date = mContext.getString(R.string.a_weekday_allday);
                	}
					holder.mTimetv.setText(date);
			}
			return cv;
		}
		
		
		private class ViewHolder{
			TextView mTitletv;
			TextView mTimetv;
		}
	}
}
