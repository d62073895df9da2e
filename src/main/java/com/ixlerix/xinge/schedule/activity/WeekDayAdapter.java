/*
 * Supplies the seven cells of the week grid. Each cell shows the weekday name and the day of month
 * at its position, a reminder marker when AffairsManager counts scheduled items for that date, and
 * weekend coloring. Today's cell shows a text label instead of its number, and the selectedIndex
 * cell gets a highlight. getView inflates a new view on every call. getItem reads the weekdays map
 * set by setWeekday, while getView reads activity.weekDates.
 */
package com.ixlerix.xinge.schedule.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.util.DateUtils;
import com.ixlerix.xinge.schedule.manager.AffairsManager;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 周日历Gridview View adapter
 */
class WeekDayAdapter extends BaseAdapter {
    private HashMap<Integer, Calendar> weekdays;
    final WeekCalendarActivity activity;

    WeekDayAdapter(WeekCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Fixed at seven, so weekdayNames and weekDates must hold at least seven entries.
        return 7;
    }

    @Override
    public Object getItem(int arg0) {
        // Reads the map given to setWeekday, which must be called first.
        return weekdays.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View arg1, ViewGroup arg2) {
        View view = View.inflate(activity.getApplicationContext(), R.layout.layout_week_calendar_grid_item, null);
        TextView week_date_view = (TextView) view.findViewById(R.id.date_view);
        TextView week_weekday_view = (TextView) view.findViewById(R.id.week_view);
        ImageView reminder_view = (ImageView) view.findViewById(R.id.include_reminder);
        week_weekday_view.setText(activity.weekdayNames[position]);
        Calendar date = activity.weekDates.get(position);
        week_date_view.setText(String.valueOf(date.get(Calendar.DAY_OF_MONTH)));

        // 当天有日程时显示提醒标记
        final int tagDrawable = AffairsManager.getInstance().getScheCount(date) > 0 ? View.VISIBLE : View.INVISIBLE;
        reminder_view.setVisibility(tagDrawable);
        // With seven cells, position % 7 equals the position, so only the first and last cells (0
        // and 6) get the weekend color.
        int type = position % 7;
        int colorNormal = 0xff212121;
        int colorWeekend = 0xffb2b2b2;
        // 周末日期使用浅灰色
        int color = (type == 0 || type == 6) ? colorWeekend : colorNormal;

        week_date_view.setTextColor(color);
        week_weekday_view.setTextColor(color);

        // 今天显示为文字标记
        if (DateUtils.isSameDate(date.getTimeInMillis(), new Date().getTime())) {
            week_date_view.setBackgroundColor(0x00000000);
            week_date_view.setText(R.string.schedule_dialog_todob);
        }

        // Selection is applied last, so a selected cell gets the highlight background and text
        // color even when it is today or a weekend day; the else branch clears the background of
        // any other cell.
        if (activity.selectedIndex == position) {
            week_date_view.setBackgroundResource(R.drawable.week_calendar_select_item_bg);
            week_date_view.setTextColor(0xffffffff);
        } else {
            week_date_view.setBackgroundColor(0x00000000);
        }
        return view;
    }

    /**
     * Only stores the index; the grid must be redrawn before the highlight moves.
     */
    public void setSeclection(int position) {
        activity.selectedIndex = position;
    }

    public void setWeekday(HashMap<Integer, Calendar> weekdays) {
        this.weekdays = weekdays;
    }
}
