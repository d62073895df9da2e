/*
 * Vertical action-sheet container made of a title row, inflated from a layout, followed by
 * ContextualMenuButton children that are reused rather than removed. resetMenu hides every button
 * and tags it RECYCLED. appendButton takes a recycled button, or creates one, restyles it and
 * shows it, so callers reset before building a new set of buttons. One shared click listener is
 * applied to all buttons.
 */
package com.ixlerix.xinge.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlerix.xinge.R;

public class ContexualMenu extends LinearLayout {

	LinearLayout.LayoutParams buttonLayoutParams;
	private OnClickListener defaultClickListener;

	public ContexualMenu(Context context) {
		this(context, null);
	}

	public ContexualMenu(Context context, AttributeSet attrs) {
		super(context, attrs);

		// In the layout editor nothing is built, so buttonLayoutParams stays null there.
		if (!this.isInEditMode()) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.ContextualMenu, 0, 0);

			String title = a.getString(0);
			a.recycle();

			// Without a title attribute, the title row shows the fixed text Options.
			if (title == null) {
				title = "Options";
			}

			this.setOrientation(LinearLayout.VERTICAL);
			setBackgroundColor(getResources().getColor(
					R.color.color_contextual_menu_background));

			int layout = R.layout.contextual_menu_title_layout;

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(layout, this, true);

			((TextView) findViewById(R.id.contextual_menu_title_textview))
					.setText(title);

			// Each created button is 40dp high with 10dp margins at the sides and bottom; at 320
			// dpi that is 80px high with 20px margins.
			buttonLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, (int) dp(40f));
			buttonLayoutParams.setMargins((int) dp(10f), 0, (int) dp(10f),
					(int) dp(10f));

			// Hides any ContextualMenuButton already declared in XML, so it joins the pool of
			// reusable buttons.
			resetMenu();
		}
	}

	public float dp(float pixel_x) {
		return (this.getResources().getDisplayMetrics().densityDpi / 160f * pixel_x);
	}

	public ContextualMenuButton appendButton(ActionSheetStyle buttonType) {
		// findViewWithTag compares tags with equals, so the first hidden button in child order is
		// reused; a new button is created only when none is left.
		ContextualMenuButton contextualMenuButton = (ContextualMenuButton) findViewWithTag("RECYCLED");

		if (contextualMenuButton == null) {

			contextualMenuButton = new ContextualMenuButton(getContext(),
					buttonType);
			// The shared params are copied, so each button gets its own LayoutParams instance.
			this.addView(contextualMenuButton, new LinearLayout.LayoutParams(
					buttonLayoutParams));
		} else {
			contextualMenuButton.setButtonType(buttonType);
		}

		contextualMenuButton.setOnClickListener(defaultClickListener);
		// Clearing the tag takes the button out of the recycled pool until the next resetMenu.
		contextualMenuButton.setTag("");
		contextualMenuButton.setVisibility(View.VISIBLE);

		return contextualMenuButton;
	}

	public void resetMenu() {
		for (int i = 0; i < this.getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof ContextualMenuButton) {
				view.setVisibility(View.GONE);
				view.setTag("RECYCLED");
			}
		}
	}

	public void setTitle(String title) {
		((TextView) findViewById(R.id.contextual_menu_title_textview))
				.setText(title);
	}

	/**
	 * The listener is stored for later appendButton calls and is also set on every existing
	 * button, hidden ones included.
	 */
	public void setdefaultClickListener(OnClickListener listener) {
		defaultClickListener = listener;
		int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			if (child instanceof ContextualMenuButton) {
				((ContextualMenuButton) child).setOnClickListener(listener);
			}
		}
	}
}
