/*
 * Builds a settings row in code. A left group holds an icon sized by DensityUtil.dip2px(context,
 * 20) and a title, and a right group holds a hidden badge text, a hidden new marker and an arrow.
 * The two groups sit at the ends of the row, centred vertically. Both constructors call initViews;
 * callers show the badge or marker through the getters and fill the left group with setText.
 */
package com.ixlerix.xinge.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovel.android.util.DensityUtil;
import com.ixlerix.xinge.R;

public class SettingMeProfileView extends RelativeLayout {

	private Context context;
	private ImageView arrowView;
	private TextView msgTextView;
	private TextView titleView;
	private ImageView iconView;
	private ImageView isNewView;

	public SettingMeProfileView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public SettingMeProfileView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {
		setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout leftLayout = new LinearLayout(getContext());
		leftLayout.setOrientation(LinearLayout.HORIZONTAL);
		leftLayout.setGravity(Gravity.CENTER_VERTICAL);

		iconView = new ImageView(getContext());
		LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 20), DensityUtil.dip2px(context, 20));
		iconView.setLayoutParams(LP);

		titleView = new TextView(getContext());
		titleView.setTextColor(getResources().getColor(R.color.setting_me_title_text_color));
		// setTextSize(float) takes scaled pixel units.
		titleView.setTextSize(17.5f);
		titleView.setPadding(DensityUtil.dip2px(getContext(), 8), 0, 0, 0);

		leftLayout.addView(iconView);
		leftLayout.addView(titleView);

		LinearLayout rightLayout = new LinearLayout(getContext());
		rightLayout.setOrientation(LinearLayout.HORIZONTAL);
		rightLayout.setGravity(Gravity.CENTER_VERTICAL);

		arrowView = new ImageView(getContext());
		arrowView.setBackgroundResource(R.drawable.right_arrow);

		msgTextView = new TextView(getContext());
		msgTextView.setTextColor(getResources().getColor(R.color.white));
		msgTextView.setGravity(Gravity.CENTER);
		msgTextView.setBackgroundResource(R.drawable.add_friend_corner_shape);
		// The badge and the new marker start GONE, so by default only the arrow shows on the right
		// and neither hidden view takes space.
		msgTextView.setVisibility(GONE);
		msgTextView.setGravity(Gravity.CENTER);

		isNewView = new ImageView(getContext());
		isNewView.setBackgroundResource(R.drawable.setting_me_new);
		isNewView.setVisibility(GONE);

		// Children are added left to right: badge, new marker, then the arrow nearest the row's
		// right edge.
		rightLayout.addView(msgTextView);
		rightLayout.addView(isNewView);
		rightLayout.addView(arrowView);

		LayoutParams LP1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, which switches the rule on.
		LP1.addRule(ALIGN_PARENT_LEFT, -1);
		LP1.addRule(CENTER_VERTICAL, -1);

		LayoutParams LP2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LP2.addRule(ALIGN_PARENT_RIGHT, -1);
		LP2.addRule(CENTER_VERTICAL, -1);

		addView(leftLayout, LP1);
		addView(rightLayout, LP2);
	}

	public ImageView getIsNewView() {
		return isNewView;
	}

	public TextView getMsgTextView() {
		return msgTextView;
	}

	/**
	 * isVisible must be a View visibility constant such as VISIBLE, INVISIBLE or GONE.
	 */
	public void setArrow(int isVisible) {
		arrowView.setVisibility(isVisible);
	}

	/**
	 * iconSrc is a drawable resource id applied as the icon's background.
	 */
	public void setText(int iconSrc, String titleString) {
		iconView.setBackgroundResource(iconSrc);
		titleView.setText(titleString);
	}

}
