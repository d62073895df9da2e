/*
 * Shows a month calendar one grid at a time in a ViewFlipper, paging to neighbouring months on a
 * horizontal fling or on the previous and next buttons. Each page change builds a fresh GridView
 * whose CalendarAdapter gets the month offset and the base year, month and day. It slides the new
 * grid in, drops the old one and refreshes the header from the adapter. A chosen date string feeds
 * schedule creation and, on pause, AffairsManager.choseCal, from which onResume rebuilds the first
 * grid with the offsets reset.
 */
package com.ixlerix.xinge.schedule.activity;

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
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.schedule.adapter.CalendarAdapter;
import com.ixlerix.xinge.schedule.baseactivity.SetBaseActivity;
import com.ixlerix.xinge.schedule.manager.AffairsManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MonthCalendarActivity extends SetBaseActivity implements
        GestureDetector.OnGestureListener, View.OnClickListener{
    private ViewFlipper flipper = null;
    GestureDetector gestureDetector = null;
    /**
     * Months away from the base month for the grid now shown; static, so one value is shared by
     * every instance until onResume sets it back to zero.
     */
    private static int monthOffset = 0;
    private static int yearOffset = 0;
    private SystemTitle title = null;
    private int screenWidth;
    private int screenHeight;
    CalendarAdapter adapter = null;
    GridView gridView = null;
    private TextView topTextView = null;
    private Button nextButton;
    private Button prevButton;
    /**
     * Base date handed to every adapter, month counted from 1; starts at today and is replaced by
     * a chosen date in openScheduleCreate or onResume.
     */
    private int year = 0;
    private int month = 0;
    private int day = 0;
    // Selected date in the form "day.?.year.month"
    String choseDateText;
    private String dateText = "";

    public MonthCalendarActivity() {
        // Formats today as year, unpadded month and day separated by dashes, then splits that text
        // to read each part as an int.
        Date date = new Date();
        dateText = new SimpleDateFormat("yyyy-M-d").format(date);
        year = Integer.parseInt(dateText.split("-")[0]);
        month = Integer.parseInt(dateText.split("-")[1]);
        day = Integer.parseInt(dateText.split("-")[2]);
    }

    /**
     * startIndex is the position of the grid now shown, so the new grid goes right after it.
     * showPrevious from index 0 wraps to the last child, which is the new grid. Removing index 0
     * then leaves the flipper with one child again.
     */
    private void showPrevMonth(int startIndex) {

        createGridView();
        monthOffset--;
        adapter = new CalendarAdapter(this, monthOffset, yearOffset, year, month, day);
        gridView.setAdapter(adapter);
        addTextToTopTextView(topTextView);
        flipper.addView(gridView, startIndex + 1);
        flipper.setInAnimation(AnimationUtils.loadAnimation(this,
                R.anim.push_right_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
        flipper.showPrevious();
        flipper.removeViewAt(0);
    }

    /**
     * Mirror of showPrevMonth one month forward with left push animations; showNext from index 0
     * lands on the new grid at index 1 before the old one is removed.
     */
    private void showNextMonth(int startIndex) {
        createGridView();
        monthOffset++;
        adapter = new CalendarAdapter(this, monthOffset, yearOffset, year, month, day);
        gridView.setAdapter(adapter);
        addTextToTopTextView(topTextView);
        flipper.addView(gridView, startIndex + 1);
        flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
        flipper.showNext();
        flipper.removeViewAt(0);
    }

    private void createGridView() {
        gridView = new GridView(this);
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setBackgroundColor(Color.WHITE);
        // One column per weekday; the width rises from 46 to 69 only when onCreate measured a
        // screen of exactly 480 by 800.
        gridView.setNumColumns(7);
        gridView.setColumnWidth(46);
        if (screenWidth == 480&&screenHeight==800) {
            gridView.setColumnWidth(69);
        }
        gridView.setOnTouchListener(new CalendarTouchListener(this));
        gridView.setOnItemClickListener(new CalendarItemClickListener(this));
    }

    /**
     * When a date has been chosen, its parts at indexes 2, 3 and 0 give year, month and day. They
     * also overwrite the base date fields, so later grids centre on that date; otherwise the
     * current base date is sent.
     */
    final void openScheduleCreate() {
        int[] reData;
        if(choseDateText!=null){
            String[] prmas=choseDateText.split("\\.");
            year=Integer.valueOf(prmas[2]);
            month=Integer.valueOf(prmas[3]);
            day=Integer.valueOf(prmas[0]);
        }
        reData = new int[] { year, month, day};
        ScheduleCreateActivity.LaunchSelf(this, reData);
    }

    @Override
    protected void onExtraClick(View v) {
        super.onExtraClick(v);

        openScheduleCreate();
    }

    /**
     * Reads the shown year and month from the current adapter, so call it only after adapter has
     * been replaced; the text ends in a tab.
     */
    public void addTextToTopTextView(TextView view) {
        StringBuffer textDate = new StringBuffer();
        textDate.append(adapter.getShowYear()).append(getString(R.string.L_year))
                .append(adapter.getShowMonth()).append(getString(R.string.L_month)).append("\t");
        view.setText(textDate);
    }

    @Override
    protected void beforeInitView() {
        this.setContentViewBase(R.layout.activity_calendar_layout, 4, R.string.schedule_day_view);

    }

    @Override
    protected void initView() {
        super.initView();
        gestureDetector = new GestureDetector(this);
        title = (SystemTitle) findViewById(R.id.calendar_systemtitle);
        title.setRightText(getString(R.string.string_add));
        title.setRightButtonImage(R.drawable.icon_add);
        flipper = (ViewFlipper) findViewById(R.id.flipper);
        topTextView = (TextView) findViewById(R.id.text_calendar_month);
        nextButton = (Button) findViewById(R.id.button_calendar_next);
        prevButton = (Button) findViewById(R.id.button_calendar_pre);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_calendar_pre: {
                showPrevMonth(0);
            }

            break;
            case R.id.button_calendar_next: {
                showNextMonth(0);
            }
                break;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Screen size is taken before onResume creates the first grid, because createGridView
        // picks the column width from it.
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();


    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    };

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean performed = true;
        // Horizontal travel from press to release decides the direction: a start x of 400 and an
        // end x of 250 gives 150, over 120, so the next month is shown. A move of 120 pixels or
        // less either way is reported as not handled.
        if (e1.getX() - e2.getX() > 120) {
            showNextMonth(0);
        } else if (e1.getX() - e2.getX() < -120) {
            showPrevMonth(0);
        } else {
            performed = false;
        }
        return performed;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    protected void onPause() {
        // Calendar months start at 0, so a month part of 3 is set as 2; the time-of-day fields
        // keep the current time.
        if(!StringUtils.isNullOrEmpty(choseDateText)){
            String[] prmas=choseDateText.split("\\.");
            Calendar chose=Calendar.getInstance();
            chose.set(Integer.valueOf(prmas[2]),Integer.valueOf(prmas[3])-1,Integer.valueOf(prmas[0]));
            AffairsManager.getInstance().choseCal=chose;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen rebuilds from scratch: old grids go, both offsets return to
        // zero, and a stored choseCal, converted back to a 1-based month, becomes the base date.
        flipper.removeAllViews();
        monthOffset=0;
        yearOffset=0;
        if(AffairsManager.getInstance().choseCal!=null){
            year=AffairsManager.getInstance().choseCal.get(Calendar.YEAR);
            month=AffairsManager.getInstance().choseCal.get(Calendar.MONTH)+1;
            day=AffairsManager.getInstance().choseCal.get(Calendar.DAY_OF_MONTH);
        }

        adapter = new CalendarAdapter(context, monthOffset,yearOffset, year, month, day);
        createGridView();
        gridView.setAdapter(adapter);
        flipper.addView(gridView, 0);
        addTextToTopTextView(topTextView);
    };

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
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
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
    @Override
    public void setListener() {
        super.setListener();
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
    }
}
