/*
 * On a long press of a day-list row, reads the affair at that position and shows the shared
 * popupMenu at the center, titled with the affair and holding one delete item. It binds a
 * WeekCalendarDeleteMenuListener for that affair. Returning true marks the long press as handled.
 */
package com.ixlerix.xinge.schedule.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.schedule.model.Affair;

import java.util.ArrayList;

/**
 * 长按日程列表项，弹出删除菜单及事件监听
 */
class WeekCalendarItemLongClickListener implements OnItemLongClickListener {
    final WeekCalendarActivity activity;

    WeekCalendarItemLongClickListener(WeekCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
            long arg3) {
        Affair affair = (Affair) activity.listView
                .getItemAtPosition(arg2);
        activity.popupMenu.setTitle(affair.getTitle());
        ArrayList<String> menuItems = new ArrayList<String>();
        // With a single entry, the delete item is at index 0, which is the case
        // WeekCalendarDeleteMenuListener acts on.
        menuItems.add(activity.getString(R.string.schedule_interface_button_delete));
        activity.popupMenu.setMenuData(menuItems);
        activity.popupMenu
                .setObserver(new WeekCalendarDeleteMenuListener(this, affair));
        activity.popupMenu.ShowWidgetAtLocation(
                Gravity.CENTER, 0, 0);
        return true;
    }
}
