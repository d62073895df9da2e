/*
 * Shows one week as a seven-column strip from Sunday to Saturday in a ViewFlipper, with the
 * affairs of the selected day listed below. weekDates maps column 0 to 6 to a Calendar for each
 * day. Swipes or the prev and next buttons rebuild that map and swap in a new grid. They keep the
 * same weekday column selected and reload that day's affairs. The year, month and day fields hold
 * the selected date, with month 1-based, and feed the title, the load task and the create screen.
 */
package com.ixlerix.xinge.schedule.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.PopupMenuWindow;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.schedule.baseactivity.SetBaseActivity;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.Affair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 周历表
 */
public class WeekCalendarActivity extends SetBaseActivity
    implements
        GestureDetector.OnGestureListener
{
    private SystemTitle titleBar2 = null;
    
    private ViewFlipper flipper;
    
    private TextView titleText4;
    
    /**
     * Zero-based weekday, with Sunday 0, taken from DAY_OF_WEEK - 1 so it matches the column index
     * in weekDates.
     */
    private int weekdayIndex;
    
    private GridView dayGrid;
    
    private Calendar currentDate;
    
    private int year;
    
    private int month;
    
    private int day;
    
    private Button nextButton;
    
    private Button prevButton;
    
    private int screenWidth;
    
    private int screenHeight;
    
    /**
     * Built in initView; the day grid's touch listener is handed this activity, and onFling here
     * turns swipes into week changes.
     */
    GestureDetector gestureDetector = null;
    
    String[] weekdayNames = new String[7];
    
    PopupMenuWindow popupMenu = null;
    
    ListView listView;
    
    ArrayList<Affair> affairs;
    
    WeekCalendarAffairAdapter listAdapter;
    
    /**
     * The selected column, kept across week changes so the same weekday stays selected.
     */
    int selectedIndex;
    
    Calendar selectedDate;
    
    /**
     * Column index 0 to 6 mapped to that day's date; fillWeekDates writes all seven keys each
     * time.
     */
    HashMap<Integer, Calendar> weekDates;
    
    WeekDayAdapter weekDayAdapter;
    
    /**
     * Static bridges let the listener classes in this package reach the private navigation
     * methods.
     */
    static void shiftToPreviousWeek(WeekCalendarActivity activity, int i)
    {
        activity.shiftToPreviousWeek(i);
    }
    
    static void shiftToNextWeek(WeekCalendarActivity activity, int i)
    {
        activity.shiftToNextWeek(i);
    }
    
    static void showDateAt(WeekCalendarActivity activity, int index)
    {
        activity.showDateAt(index);
    }
    
    @Override
    protected void beforeInitView()
    {
        setContentViewBase(R.layout.activity_work_with_week_calendar_new,
            4,
            R.string.atomspace_publish);
    }
    
    @Override
    protected void onExtraClick(View v)
    {
        super.onExtraClick(v);
        // Month is passed 1-based, as stored in the month field.
        ScheduleCreateActivity.LaunchSelf(this, new int[]
        {
            year, month, day
        });
    }
    
    @Override
    protected void onBackClick(View v)
    {
        // Publishes the selected column's date before leaving; it reads weekDates, so it depends
        // on the map still being filled.
        AffairsManager.getInstance().choseCal = weekDates.get(selectedIndex);
        super.onBackClick(v);
    }
    
    @Override
    protected void initView()
    {
        super.initView();
        gestureDetector = new GestureDetector(this);
        titleBar2 = (SystemTitle)findViewById(R.id.custom_title);
        titleBar2.setRightText(getString(R.string.create));
        titleBar2.setRightButtonImage(R.drawable.temp_05);
        flipper = (ViewFlipper)findViewById(R.id.schedule_flipper);
        titleText4 = (TextView)findViewById(R.id.tv1);
        listView = (ListView)findViewById(R.id.listView1);
        actionButton = (Button)findViewById(R.id.btn_add);
        prevButton = (Button)findViewById(R.id.prevBtn);
        nextButton = (Button)findViewById(R.id.nextBtn);
        weekDates = new HashMap<Integer, Calendar>();
        
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        
        // The date must be read before updateTitle and setupWeekView, which use year/month/day and
        // ScheduleState.startTime.
        readDateFromIntent();
        updateTitle();
        setupWeekView();
        prevButton.setOnClickListener(new WeekCalendarNavClickListener(this));
        nextButton.setOnClickListener(new WeekCalendarViewClickListener(this));
    }
    
    /**
     * GetStartDate moves ScheduleState.startTime itself back to Sunday while filling the map.
     */
    private void setupWeekView()
    {
        flipper.removeAllViews();
        weekDayAdapter = new WeekDayAdapter(this);
        fillWeekDates(ScheduleState.startTime);
        weekDayAdapter.setWeekday(weekDates);
        createGridView();
        dayGrid.setAdapter(weekDayAdapter);
        flipper.addView(dayGrid, 0);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        popupMenu = new PopupMenuWindow(context, getWindow().getDecorView());
        initWeekdayNames();
    }
    
    private void initWeekdayNames()
    {
        // Order is Sunday first so index i matches DAY_OF_WEEK - 1.
        int[] resId =
            new int[]
            {
                R.string.sunday, R.string.monday, R.string.tuesday, R.string.wednesday,
                R.string.thursday, R.string.friday, R.string.saturday
            };
        for (int i = 0; i < resId.length; i++)
        {
            weekdayNames[i] = getString(resId[i]);
        }
    }
    
    private void readDateFromIntent()
    {
        Intent intent = getIntent();
        ScheduleState.startTime = Calendar.getInstance();
        if (!StringUtils.isNullOrEmpty(intent.getStringExtra("date")))
        {
            // Splits the "date" extra on dots and reads piece 2 as year, piece 3 as month
            // (1-based) and piece 0 as day, so the extra needs at least four pieces.
            String[] dateTmps = intent.getStringExtra("date").split("\\.");
            year = Integer.valueOf(dateTmps[2]);
            month = Integer.valueOf(dateTmps[3]);
            day = Integer.valueOf(dateTmps[0]);
            ScheduleState.startTime.set(year, month - 1, day);
        }
        else
        {
            year = ScheduleState.startTime.get(Calendar.YEAR);
            // Calendar.MONTH is 0-based; adding 1 keeps the field 1-based, which is why month - 1
            // is used when setting dates.
            month = ScheduleState.startTime.get(Calendar.MONTH) + 1;
            day = ScheduleState.startTime.get(Calendar.DAY_OF_MONTH);
        }
        
        weekdayIndex = ScheduleState.startTime.get(Calendar.DAY_OF_WEEK) - 1;
        selectedIndex = weekdayIndex;
    }
    
    private void loadAffairs()
    {
        // Takes the date from year/month/day, so callers must update those fields first, as
        // showDateAt does.
        selectedDate = Calendar.getInstance();
        selectedDate.set(year, month - 1, day);
        WeekCalendarLoadTask task = new WeekCalendarLoadTask(this);
        task.execute(new Void[0]);
    }
    
    private void updateTitle()
    {
        StringBuffer sb = new StringBuffer();
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day);
        
        // The week number follows the default Calendar's rules for week of year and first day of
        // week.
        int weekInYear = c.get(Calendar.WEEK_OF_YEAR);
        String numChange = String.format(getString(R.string.week_date), weekInYear);
        sb.append(year)
            .append(getString(R.string.date_year))
            .append(month)
            .append(getString(R.string.date_month))
            .append(day)
            .append(getString(R.string.date_day))
            .append(" ")
            .append(numChange);
        
        titleText4.setText(sb.toString());
    }
    
    private void fillWeekDates(Calendar date)
    {
        fillWeekDates(date, false);
    }
    
    /**
     * Walks from the week's Sunday and stores a new Calendar per column. Before month rollover,
     * day i is Sunday + i. Once a day reads 1, the code counts up from 1 with nextDay. Example:
     * Sunday the 29th of a 30-day month: 29, 30, then setting 31 rolls over to the 1st, then 2, 3,
     * 4 and 5.
     */
    private void fillWeekDates(Calendar date, boolean previousWeek)
    {
        Calendar firstDay = GetStartDate(date);
        boolean alreadyInNextMonth = false;
        int dayOfMonth = firstDay.get(Calendar.DAY_OF_MONTH);
        int nextDay = 1;
        // When Sunday itself is the 1st, the counter starts at 0 so the first increment sets the
        // 1st again instead of the 2nd.
        if(dayOfMonth==1){
            nextDay=0;
        }
        for (int i = 0; i < 7; i++)
        {
            // The check reads the date set by the previous step, so a rollover to the 1st is seen
            // one step later.
            if (1 == firstDay.get(Calendar.DAY_OF_MONTH))
            {
                alreadyInNextMonth = true;
            }
            if (alreadyInNextMonth)
            {
                nextDay += 1;
                firstDay.set(Calendar.DAY_OF_MONTH, nextDay);
            }
            else
            {
                firstDay.set(Calendar.DAY_OF_MONTH, dayOfMonth + i);
            }
            int tmpYear = firstDay.get(Calendar.YEAR);
            int tmpMonth = firstDay.get(Calendar.MONTH);
            int tmpDay = firstDay.get(Calendar.DAY_OF_MONTH);
            // Each entry is a fresh Calendar, so later edits to firstDay do not change stored
            // days.
            Calendar d = Calendar.getInstance();
            d.set(tmpYear, tmpMonth, tmpDay);
            weekDates.put(i, d);
        }
    }
    
    @Override
    public boolean onDown(MotionEvent e)
    {
        return false;
    }
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        // A leftward swipe of more than 120 pixels moves to the next week and a rightward one to
        // the previous week; shorter moves are not consumed.
        if ((e1.getX() - e2.getX()) > 120)
        {
            shiftToNextWeek(0);
            return true;
        }
        else if ((e1.getX() - e2.getX()) < -120)
        {
            shiftToPreviousWeek(0);
            return true;
        }
        return false;
    }
    
    private void createGridView()
    {
        dayGrid = new GridView(WeekCalendarActivity.this);
        dayGrid.setNumColumns(7);
        dayGrid.setColumnWidth(46);
        // Column width is 46, or 69 on a 480x800 display.
        if (screenWidth == 480 && screenHeight == 800)
        {
            dayGrid.setColumnWidth(69);
        }
        dayGrid.setGravity(Gravity.CENTER_VERTICAL);
        dayGrid.setSelector(new ColorDrawable(0x00000000));
        dayGrid.setBackgroundColor(Color.WHITE);
        dayGrid.setOnTouchListener(new WeekCalendarTouchListener(this));
        dayGrid.setOnItemClickListener(new WeekCalendarDateClickListener(this));
    }
    
    @Override
    public void onLongPress(MotionEvent e)
    {
    }
    
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        return false;
    }
    
    @Override
    public void onShowPress(MotionEvent e)
    {
        
    }
    
    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        return false;
    }
    
    @Override
    public void setListener()
    {
        super.setListener();
        listView.setOnItemClickListener(new WeekCalendarReplyItemClickListener(this));
        listView.setOnItemLongClickListener(new WeekCalendarItemLongClickListener(this));
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (affairs != null)
        {
            affairs.clear();
            affairs = null;
        }
        
        if (weekDates != null)
        {
            weekDates.clear();
            weekDates = null;
        }
    }
    
    /**
     * A new grid is made, the same adapter is attached and it is added after the current one. Then
     * it is shown and the old grid at index 0 is removed, so the flipper ends with one grid.
     */
    private void shiftToNextWeek(int position)
    {
        createGridView();
        Calendar lastDate = weekDates.get(6);
        // Adding one day to Saturday's entry gives the next Sunday, which fillWeekDates uses to
        // start the new week.
        lastDate.add(Calendar.DAY_OF_MONTH, 1);
        fillWeekDates(lastDate);
        
        dayGrid.setAdapter(weekDayAdapter);
        flipper.addView(dayGrid, position + 1);
        // Runs before the flip, reading the new grid's adapter at the kept column to set the
        // selected date and reload affairs.
        showDateAt(selectedIndex);
        
        flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.in_animation));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.out_animation));
        flipper.showNext();
        flipper.removeViewAt(0);
    }
    
    private void shiftToPreviousWeek(int i)
    {
        createGridView();
        // This entry is changed in place, but fillWeekDates then replaces every key with new
        // Calendars.
        Calendar firstDate = weekDates.get(0);
        // Seven days before Sunday is the previous Sunday, which starts the previous week.
        firstDate.add(Calendar.DAY_OF_MONTH, -7);
        fillWeekDates(firstDate, true);
        
        dayGrid.setAdapter(weekDayAdapter);
        flipper.addView(dayGrid, i + 1);
        showDateAt(selectedIndex);
        
        flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.left_in_animation));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out_animation));
        flipper.showPrevious();
        flipper.removeViewAt(0);
    }
    
    /**
     * The item at index must be a Calendar; year, month and day are set from it before loadAffairs
     * and updateTitle read them.
     */
    private void showDateAt(int index)
    {
        currentDate = (Calendar)dayGrid.getItemAtPosition(index);
        year = currentDate.get(Calendar.YEAR);
        month = currentDate.get(Calendar.MONTH) + 1;
        day = currentDate.get(Calendar.DAY_OF_MONTH);
        loadAffairs();
        updateTitle();
        weekDayAdapter.setSeclection(index);
        weekDayAdapter.notifyDataSetChanged();
    }
    
    @Override
    protected void onResume()
    {
        // Reloads on every resume so affairs made on the create screen appear when the user
        // returns.
        loadAffairs();
        super.onResume();
    }
    
    public Calendar GetStartDate(Calendar calendar)
    {
        // Sets the argument to Sunday (DAY_OF_WEEK 1) and returns the same object. The Sunday
        // picked is the one on or before the given date.
        calendar.add(Calendar.DAY_OF_MONTH, 1 - calendar.get(Calendar.DAY_OF_WEEK));
        calendar.getFirstDayOfWeek();
        return calendar;
        
    }
    
    /**
     * Returns a copy six days after the given date, leaving the argument unchanged; for a Sunday
     * this is that week's Saturday.
     */
    public Calendar GetEndDate(Calendar date)
    {
        Calendar startDate = ScheduleState.startTime;
        Calendar endDate = (Calendar)date.clone();
        endDate.add(Calendar.DAY_OF_MONTH, 6);
        return endDate;
    }
}
