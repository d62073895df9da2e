/*
 * Lays out one month as a 49-cell grid: a row of weekday names, then six weeks of days. The
 * constructors settle the year and month, getCalendar reads the month length and first weekday
 * offset from CalendarUtils, and fillCells stores each cell as a day number, a dot and the lunar
 * date. getView splits that text, puts a dot on days that have affairs in AffairsManager, and
 * highlights the selected cell, else AffairsManager.choseCal, else today. getDateByClickItem and
 * the start and end positions map cells back to dates.
 */
package com.ixlerix.xinge.schedule.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.schedule.calendar.CalendarUtils;
import com.ixlerix.xinge.schedule.calendar.LunarHelper;
import com.ixlerix.xinge.schedule.manager.AffairsManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarAdapter extends BaseAdapter {
    /**
     * Static, so all adapters share it; each context constructor refills it from resources, Sunday
     * first.
     */
    private static String[]  weekNames         = new String[7];
    private CalendarUtils    calendarHelper    = null;
    private LunarHelper      lunarHelper       = null;
    private boolean          leapYear          = false;
    private int              daysInMonth       = 0;
    /**
     * Number of leading previous-month cells; day one sits at cell 7 plus this value.
     */
    private int              firstWeekdayOffset = 0;
    private int              daysInPrevMonth   = 0;
    /**
     * 7 header cells plus 42 day cells in six rows, enough for any month's start and length.
     */
    private String[]         cellTexts         = new String[49];
    private Context          context;
    private int              year              = 0;
    private int              month             = 0;
    private int              displayMode       = 0;
    /**
     * 0 means no selection, which cannot clash because cell 0 is a header.
     */
    private int              selectedPos;
    /**
     * Month and day are unpadded, so the parts equal String.valueOf of the 1-based values compared
     * in fillCells.
     */
    private SimpleDateFormat dateFormat        = new SimpleDateFormat("yyyy-M-d");
    private String           todayDate;
    private String           todayYear;
    private String           todayMonth;
    private String           todayDay;
    private int              todayPos         = -1;

    /**
     * Set in getView when the month's last day is bound; drives the divider rule for trailing
     * cells.
     */
    private int              lastDayPos;

    public CalendarAdapter() {
        super();
        todayDate = dateFormat.format(new Date());
        todayYear = todayDate.split("-")[0];
        todayMonth = todayDate.split("-")[1];
        todayDay = todayDate.split("-")[2];
    }

    public CalendarAdapter(Context context, int year, int month, int displayMode) {
        this();
        this.context = context;
        loadWeekNames(context);
        calendarHelper = new CalendarUtils();
        lunarHelper = new LunarHelper();
        this.year = year;
        this.month = month;
        this.displayMode = displayMode;
        getCalendar(this.year, this.month);
    }

    public CalendarAdapter(Context context, int jumpMonth, int jumpYear, int year, int month, int displayMode) {
        this();
        this.context = context;
        loadWeekNames(context);
        calendarHelper = new CalendarUtils();
        lunarHelper = new LunarHelper();

        // The offsets may push the month outside 1 to 12, and the branches fold it back: for
        // example, 11 plus 3 gives 14, which becomes month 2 of the next year.
        int stepYear = year + jumpYear;
        int stepMonth = month + jumpMonth;
        year = stepYear;
        int tmpYear;
        int tmpMonth;
        if (stepMonth > 0) {
            // Exact multiples end in December: 10 plus 2 gives 12 in the same year, and 24 gives
            // December of the next year.
            if (stepMonth % 12 == 0) {
                tmpYear = stepMonth / 12 + year - 1;
                tmpMonth = 12;
            } else {
                tmpYear = stepMonth / 12 + year;
                tmpMonth = stepMonth % 12;
            }
        } else {
            // Java division truncates toward zero, so 0 gives December of the previous year, -1
            // gives November, and -12 gives December two years back.
            tmpYear = year - 1 + stepMonth / 12;
            tmpMonth = stepMonth % 12 + 12;
            if (tmpMonth % 12 == 0) {
            }
        }

        this.year = tmpYear;
        this.month = tmpMonth;
        this.displayMode = displayMode;
        this.getCalendar(this.year, this.month);
    }

    /**
     * Example: with offset 3, a previous month of 30 days and this month of 31, cells 7 to 9 get
     * 28 to 30, cells 10 to 40 get 1 to 31, and cells 41 to 48 get 1 to 8 of the next month.
     */
    private void fillCells(int year, int month) {

        for (int i = 0; i < cellTexts.length; i++) {
            String cellText = "";
            if (i < 7) {//头部
                cellText = weekNames[i] + ". ";
            } else if (i < 7 + firstWeekdayOffset) {//改变上个月头部日期样式
                int prevMonthFirstDay = daysInPrevMonth - firstWeekdayOffset + 1;
                cellText = prevMonthFirstDay + (i - 7) + "." + lunarHelper.getLunarDate(year, month - 1, prevMonthFirstDay + (i - 7), false);
            } else if (i < 7 + firstWeekdayOffset + daysInMonth) {//本月头部日期样式
                String dayTag = String.valueOf(i + 1 - firstWeekdayOffset - 7);
                String LunarDay = lunarHelper.getLunarDate(year, month, i + 1 - firstWeekdayOffset - 7, false);
                cellText = (i + 1 - firstWeekdayOffset - 7) + "." + LunarDay;

                // Compared as strings against the unpadded parts of today's date.
                if (this.todayYear.equals(String.valueOf(year)) && this.todayMonth.equals(String.valueOf(month)) && this.todayDay.equals(dayTag)) {
                    todayPos = i;
                }
                //头部日期的展示
                setShowYear(String.valueOf(year));
                // Repeated for every day, leaving the displayed year and month for getShowYear and
                // getShowMonth.
                setShowMonth(String.valueOf(month));
            } else {//改变下个月头部日期样式
                int nextMonthDay = i - firstWeekdayOffset - daysInMonth - 7 + 1;
                cellText = nextMonthDay + "." + lunarHelper.getLunarDate(year, month + 1, nextMonthDay, false);
            }
            cellTexts[i] = cellText;
        }

        String cellTextStr = "";
        for (int i = 0; i < cellTexts.length; i++) {
            cellTextStr += cellTexts[i] + ":";
        }
    }

    private void loadWeekNames(Context context) {
        int[] ids = new int[] { R.string.sunday, R.string.monday,
                R.string.tuesday, R.string.wednesday, R.string.thursday,
                R.string.friday, R.string.saturday };
        for (int i = 0; i < 7; i++) {
            weekNames[i] = context.getString(ids[i]);
        }
    }

    /**
     * Must run before the grid draws, since every count and cell text comes from the fields it
     * sets.
     */
    public void getCalendar(int year, int month) {
        leapYear = calendarHelper.isLeapYear(year);
        daysInMonth = calendarHelper.getDaysOfMonth(leapYear, month);
        firstWeekdayOffset = calendarHelper.getWeekdayOfMonth(year, month);
        daysInPrevMonth = calendarHelper.getDaysOfMonth(leapYear, month - 1);
        fillCells(year, month); // 填充日期
    }

    @Override
    public int getCount() {
        return cellTexts.length;
    }

    /**
     * Appends the cell's year and month to its text. A leading cell in January moves to month 12
     * of the prior year, and a trailing cell in December moves to month 1 of the next; header
     * positions also take the leading branch.
     */
    public String getDateByClickItem(int position){
        int yearTag = this.year, monthTag = this.month;
        if(position < 7+firstWeekdayOffset+daysInMonth && position >= firstWeekdayOffset+7){

        }else if(position < firstWeekdayOffset+7){
            monthTag -= 1;
            if(monthTag == 0){
                yearTag -= 1;
                monthTag = 12;
            }
        }else if(position >= 7+firstWeekdayOffset+daysInMonth){
            monthTag += 1;
            if(monthTag == 13){
                yearTag += 1;
                monthTag = 1;
            }
        }
        return cellTexts[position] + "." + yearTag + "." + monthTag;
    }

    /**
     * Cell of the last day, e.g. 3 + 31 + 7 - 1 = 40.
     */
    public int getEndPosition() {
        return firstWeekdayOffset + daysInMonth + 7 -1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private String showYear = "";
    private String showMonth = "";

    public String getShowMonth() {
        return showMonth;
    }

    public String getShowYear() {
        return showYear;
    }

    /**
     * Cell of day one, e.g. 3 + 7 = 10.
     */
    public int getStartPositon() {
        return firstWeekdayOffset + 7;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int color = 0xff212121;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.calendar_cell, null);
        }
        TextView dayView = (TextView)convertView.findViewById(R.id.cal_cell_text);
        TextView weekNumber = (TextView) convertView.findViewById(R.id.week_number);
        ImageView eventDot = (ImageView) convertView.findViewById(R.id.cur_date_dot);
        LinearLayout weekNumberLayout = (LinearLayout) convertView.findViewById(R.id.calendar_cell_footer);

        String text = cellTexts[position];
        // Text before the first dot: the day number, or the weekday name in header cells.
        String day = text.split("\\.")[0];
        dayView.setText(day);
        dayView.setTextColor(color);
        // Columns 0 and 6 hold Sunday and Saturday, drawn grey.
        if (position%7 == 0 || (position%7) == 6) {
            color = 0xffb2b2b2;
        }

        //星期top样式
        if (position < 7) {
            weekNumberLayout.setVisibility(View.GONE);
            dayView.setVisibility(View.GONE);
            weekNumber.setVisibility(View.VISIBLE);
            weekNumber.setText(weekNames[position]);
            weekNumber.setTextColor(color);
        } else {
            weekNumberLayout.setVisibility(View.VISIBLE);
            weekNumber.setVisibility(View.GONE);
            dayView.setVisibility(View.VISIBLE);
            //日期样式
            dayView.setTextColor(color);
        }
        //本月日期的背景色和日期
        if (position < 7 + firstWeekdayOffset + daysInMonth && position >= firstWeekdayOffset + 7) {
            if (position > 20&&Integer.valueOf(day)==daysInMonth) {
                lastDayPos = position;
            }

            Calendar tempCal = Calendar.getInstance();
            // Calendar months are zero-based; a positive getScheCount shows the dot.
            tempCal.set(year, month - 1, Integer.parseInt(day));
            int count = AffairsManager.getInstance().getScheCount(tempCal);
            //如果当天有日程则显示点
            eventDot.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            //今天
            if (todayPos == position) {
                dayView.setText(R.string.today);
            }

            //待办日程、选中日程
            if (selectedPos != 0) { //dayView是否被选择
                // An explicit position wins over AffairsManager.choseCal, which wins over today.
                if (selectedPos == position) {//分两种情况是因为今天如果没被选中,就选中今天
                    dayView.setBackgroundResource(R.drawable.calendar_selected_day);

                    dayView.setTextColor(Color.WHITE);
                } else {
                    dayView.setBackgroundResource(0);
                }
            } else {
                // choseCal is highlighted only inside the displayed year and month; its MONTH is
                // zero-based, hence + 1.
                if (AffairsManager.getInstance().choseCal != null) {
                    if (Integer.parseInt(day) == AffairsManager.getInstance().choseCal.get(Calendar.DAY_OF_MONTH) && month == AffairsManager.getInstance().choseCal.get(Calendar.MONTH) + 1
                            && year == AffairsManager.getInstance().choseCal.get(Calendar.YEAR)) {
                        dayView.setTextColor(Color.WHITE);
                        dayView.setBackgroundResource(R.drawable.calendar_selected_day);
                    } else {
                        dayView.setBackgroundResource(0);
                    }
                } else {
                    if (todayPos == position) {
                        dayView.setTextColor(Color.WHITE);
                        dayView.setBackgroundResource(R.drawable.calendar_selected_day);
                    } else {
                        dayView.setBackgroundResource(0);
                    }
                }
            }
        } else {
            dayView.setText("");
            // Rows run from 35 to 41 and from 42 to 48. With the last day at 40, only cells 42 to
            // 48 hide their divider; at 32, every trailing cell past 34 does. lastDayPos starts at
            // 0, so both tests pass until the last day is bound.
            if (position >= firstWeekdayOffset + daysInMonth + 7
                    && ((lastDayPos <= 34 && position > 34) || (lastDayPos < 42 && position >= 42))) {
                convertView.findViewById(R.id.child_divider).setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    public void matchScheduleDate(int year, int day, int month) {
    }

    /**
     * 0 clears the selection, falling back to choseCal or today.
     */
    public void setSeclection(int position) {
        selectedPos = position;
    }

    public void setShowMonth(String mShowMonth) {
        this.showMonth = mShowMonth;
    }

    public void setShowYear(String mShowYear) {
        this.showYear = mShowYear;
    }
}
