/*
 * Button for an action sheet whose background drawable is chosen from an ActionSheetStyle and
 * whose text is white at size 20. The style comes either from an integer XML attribute or from the
 * constructor argument.
 */
package com.ixlerix.xinge.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;

public class ContextualMenuButton extends Button {

	public ContextualMenuButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ContextualMenuButton, 0, 0);
		// Get the xml defined button type
		int buttonTypeFromXML = a.getInt(0, 0);
		a.recycle();
		// The XML integer is used as an ordinal into ActionSheetStyle.values(). An out-of-range
		// value throws, and the button falls back to the GREEN background.
		try {
			ActionSheetStyle buttonType = ActionSheetStyle.values()[buttonTypeFromXML];
			setButtonType(buttonType);
		} catch (Exception e) {
			Logger.iForCommon("Invalid Button Type specified from XML. Using default ButtonType.NORMAL");
			setButtonType(ActionSheetStyle.GREEN);
		}

		this.setTextColor(this.getResources().getColor(R.color.white));
		// TextView.setTextSize(float) takes scaled pixels, so the text follows the user's font
		// scale.
		setTextSize(20);
	}

	public ContextualMenuButton(Context context, ActionSheetStyle buttonType) {
		super(context);

		this.setButtonType(buttonType);
		this.setTextColor(this.getResources().getColor(R.color.white));
		setTextSize(20);
	}

	/**
	 * Converts dp to pixels by multiplying by densityDpi/160; for example, at 480 dpi an input of
	 * 10 gives 30.
	 */
	public float dp(float pixel_x) {
		return (this.getResources().getDisplayMetrics().densityDpi / 160f * pixel_x);
	}

	/**
	 * Any style other than GREEN, CANCEL or BLUE leaves the current background unchanged.
	 */
	public void setButtonType(ActionSheetStyle buttonType) {
		if (buttonType == ActionSheetStyle.GREEN) {
			this.setBackgroundResource(R.drawable.green_button);
		} else if (buttonType == ActionSheetStyle.CANCEL) {
			this.setBackgroundResource(R.drawable.pop_btn_cancel);
		} else if (buttonType == ActionSheetStyle.BLUE) {
			this.setBackgroundResource(R.drawable.blue_button);
		}

		// Any other button type to be supported can be put into if else block

	}

}
