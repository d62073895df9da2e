/*
 * Lists one row per entry in `AlarmTimeCalculator.repeatModeLabelIds`, with text from
 * `toDisplayString`. Only the row equal to `selectedRepeat` is checked.
 */
package com.ixlerix.xinge.schedule.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.schedule.listener.AlarmTimeCalculator;

class RepeatListAdapter extends BaseAdapter {

    final SetRepeatActivity activity;

    RepeatListAdapter(SetRepeatActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return AlarmTimeCalculator.repeatModeLabelIds.length;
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
        // A new row is inflated on every call; `convertView` is not reused. The layout is the same
        // one RemindListAdapter uses.
        View itemView = View.inflate(activity.getApplicationContext(), R.layout.remind_item, null);
        CheckBox modifyCheckBox = (CheckBox) itemView.findViewById(R.id.mCheck);
        TextView maintext = (TextView) itemView.findViewById(R.id.tiptext);

        maintext.setText(AlarmTimeCalculator.toDisplayString(position, activity));

        // This gives single selection: exactly one row is checked when `selectedRepeat` is in
        // range, and none otherwise.
        if (activity.selectedRepeat == position)
            modifyCheckBox.setChecked(true);
        else
            modifyCheckBox.setChecked(false);

        return itemView;
    }
}
