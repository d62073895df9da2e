/*
 * When the watched EllipsizingTextView reports that its text was ellipsized, replaces that text
 * with a shorter string from ScheduleTextUtils.getEllilsisText, followed by the owning activity's
 * topic member count and the mill_readcount string in parentheses. The count is read from
 * NewBaseActivity.topic at the moment of the callback. When the state is not ellipsised, nothing
 * changes.
 */
package com.ixlerix.xinge.topic.baseactivity;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.EllipsizeTextListener;
import com.ixlerix.xinge.common.widget.EllipsizingTextView;
import com.ixlerix.xinge.schedule.callback.ScheduleTextUtils;

class MemberCountEllipsizeListener implements EllipsizeTextListener {

    final EllipsizingTextView view;
    final NewBaseActivity activity;

    MemberCountEllipsizeListener(NewBaseActivity activity, EllipsizingTextView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void ellipsizeStateChanged(boolean ellipsised, CharSequence name) {
        if (ellipsised) {

            // The view, 6 and 9 are passed to getEllilsisText, and the string it returns is the
            // base of the new text. The original name argument is not used.
            String text = ScheduleTextUtils.getEllilsisText(view, 6, 9);
            StringBuilder members = new StringBuilder();
            members.append(text)
                    .append("(")
                    .append(activity.topic.getMemberCount())
                    .append(activity.context.getString(R.string.mill_readcount)).append(")");
            view.setText(members.toString());
        }
    }
}
