/*
 * Lists the reminder options from `remindValues`. Each row has a checkbox that is checked when its
 * row position is in `remindIndexes`.
 */
package com.ixlerix.xinge.schedule.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixlerix.xinge.R;

class RemindListAdapter extends BaseAdapter {

    final SetRemindActivity activity;

    RemindListAdapter(SetRemindActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.remindValues.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; `convertView` is not reused.
        View itemView = View.inflate(activity.getApplicationContext(), R.layout.remind_item, null);
        // Each call overwrites `activity.modifyCheckBox` with this row's checkbox, so afterwards
        // it refers to the last row drawn.
        activity.modifyCheckBox = (CheckBox) itemView.findViewById(R.id.mCheck);
        TextView maintext = (TextView) itemView.findViewById(R.id.tiptext);

        maintext.setText(activity.remindValues[position]);

        // Matching is by raw row position against `remindIndexes`.
        if (activity.remindIndexes.contains(position)) {
            activity.modifyCheckBox.setChecked(true);
        } else
            activity.modifyCheckBox.setChecked(false);

        return itemView;
    }
}
