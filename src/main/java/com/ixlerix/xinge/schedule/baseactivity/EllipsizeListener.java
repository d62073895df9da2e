/*
 * Rewrites an ellipsized text view so that the shortened text ends with the affair's member count
 * in brackets, such as "…(5" followed by the members label and ")".
 */
package com.ixlerix.xinge.schedule.baseactivity;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.EllipsizeTextListener;
import com.ixlerix.xinge.common.widget.EllipsizingTextView;
import com.ixlerix.xinge.schedule.callback.ScheduleTextUtils;

class EllipsizeListener implements EllipsizeTextListener  {
	/**
	 * The view whose text is replaced once it reports that it has been ellipsized.
	 */
	private  EllipsizingTextView  view;
	/**
	 * Read only for its affair's member count and its context, which supplies the label string.
	 */
	NewBaseActivity activity;
	
	
	EllipsizeListener(NewBaseActivity affairContentActivity,EllipsizingTextView vw){
	activity=affairContentActivity;
		view=vw;
	}
	@Override
	public void ellipsizeStateChanged(boolean ellipsized,CharSequence content) {
		// Nothing happens when the text fits, so the original content stays untouched.
		if (ellipsized) {
		    String text = ScheduleTextUtils.getEllilsisText(view, 6, 9);
		    StringBuilder sb = new StringBuilder();
		    sb.append(text).append("(").append(activity.affair.getMembers()).append(activity.context.getString(R.string.affairs_members)).append(")");
		    view.setText(sb.toString());
		}
		
	}
	
}
