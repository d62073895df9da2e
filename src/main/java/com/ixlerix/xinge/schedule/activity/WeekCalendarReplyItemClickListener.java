/*
 * Opens ReplyListActivity for the tapped affair in the day list. The affair's aid and a typeCode
 * of 2 are passed as extras. The affair is looked up through listView.getItemAtPosition.
 */
package com.ixlerix.xinge.schedule.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.ixlerix.xinge.schedule.model.Affair;

class WeekCalendarReplyItemClickListener implements OnItemClickListener {
    final WeekCalendarActivity activity;

    WeekCalendarReplyItemClickListener(WeekCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        Affair affair = ((Affair) activity.listView.getItemAtPosition(arg2));
        Intent intent = new Intent(activity, ReplyListActivity.class);
        intent.putExtra("typeCode", 2);
        intent.putExtra("aid", affair.getAid());
        activity.startActivity(intent);
    }

}
