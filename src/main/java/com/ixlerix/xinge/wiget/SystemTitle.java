/*
 * A title bar that inflates the system_title layout into itself and exposes setters for its title
 * text, online status, unread count, connecting spinner and the buttons and images on each side.
 * Left and right button taps pass through fixed internal listeners to whatever callbacks
 * setLeftClick and setRightClick last stored, so the callbacks can change at any time without
 * touching the buttons. Taps on the bar itself go through a 350 ms single/double tap detector. A
 * double tap calls the registered DoubleClickListener, which setListViewToTop uses to jump a list
 * back to its first row. Most setters skip a view the layout did not provide.
 */
package com.ixlerix.xinge.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.utils.DensityUtil;

public class SystemTitle extends LinearLayout {

	private Button right = null;
	private TextView title = null;
	private Button left = null;
	private Context context = null;
	private OnClickListener lclick = null;
	private OnClickListener rclick = null;
	private ImageView leftImage = null;
	private ImageView rightImage = null;
	private ImageView rightImage2 = null;
	private TextView online_status;

	/**
	 * Window in milliseconds in which a second tap on the bar counts as a double tap.
	 */
	private static final int DOUBLE_CLICK_TIME = 350;
	private ImageView ivTitle;
	private TextView txtCount = null;
	private ProgressBar pbConnecting;
	private LinearLayout llrightImage;

	public SystemTitle(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	public SystemTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}

	private DoubleClickListener doubleClickListener;

	public void setDoubleClickListener(DoubleClickListener listener) {
		this.doubleClickListener = listener;
	}

	private void init(Context context) {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		this.setLayoutParams(lp);

		// Inflated with no parent, so the root's layout attributes are not applied; the view is
		// added to this bar only at the end of init.
		View v = LayoutInflater.from(context).inflate(R.layout.system_title,
				null);
		ivTitle = (ImageView) v.findViewById(R.id.iv_title);
		txtCount = (TextView) v.findViewById(R.id.system_title_count);

		left = (Button) v.findViewById(R.id.system_title_left);
		// leftClick, rightClick and listener are field initializers, which run before the
		// constructor body, so they are already set when init attaches them.
		if (left != null)
			left.setOnClickListener(leftClick);

		right = (Button) v.findViewById(R.id.system_title_right);
		llrightImage = (LinearLayout) findViewById(R.id.ll_right_image);

		if (right != null)
			right.setOnClickListener(rightClick);
		title = (TextView) v.findViewById(R.id.tv_title);
		online_status = (TextView) v.findViewById(R.id.tv_online_status);
		// 增加双击事件
		v.setOnClickListener(listener);
		leftImage = (ImageView) v.findViewById(R.id.leftImage);
		rightImage = (ImageView) v.findViewById(R.id.rightImage);
		rightImage2 = (ImageView) v.findViewById(R.id.rightImage2);
		pbConnecting = (ProgressBar) v.findViewById(R.id.pb_connecting);
		this.addView(v);
	}

	public void onlyShowIcon() {
		if (leftImage != null) {
			leftImage.setVisibility(View.VISIBLE);
			leftImage.setBackgroundResource(R.drawable.xinge_topbar);
		}
		if (left != null)
			left.setVisibility(View.GONE);
	}

	public void showTipCount(boolean flag) {
		if (txtCount != null) {
			if (flag)
				txtCount.setVisibility(View.VISIBLE);
			else
				txtCount.setVisibility(View.GONE);
		}
	}

	/**
	 * Only sets the count text; showTipCount controls whether it is visible.
	 */
	public void ShowTipCount(String txt) {
		if (txtCount != null)
			txtCount.setText(txt);
	}

	public void showPBConnecting(boolean isShow) {
		if (isShow) {
			if (pbConnecting != null)
				pbConnecting.setVisibility(View.VISIBLE);
		} else {
			if (pbConnecting != null)
				pbConnecting.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns an empty string when the layout has no title view.
	 */
	public String getTitleMessage() {
		if (title != null) {
			return title.getText().toString();
		}
		return "";
	}

	public void setOnlineStatus(String status) {
		online_status.setVisibility(VISIBLE);
		if (online_status != null) {
			online_status.setText(status);
		}
	}

	public void setTitle(String title_name) {
		if (title != null)
			title.setText(title_name);
	}

	public void setLeftButtonImage(int resoureId, String text) {
		if (left != null) {
			left.setBackgroundResource(resoureId);
			left.setText(text);
		}
	}

	public void setLeftText(String text) {
		if (left != null) {
			left.setText(text);
		}
	}

	public void setRightText(String text) {
		if (right != null) {
			right.setText(text);
		}
	}

	public void setRightTextColor(int color) {
		if (right != null) {
			right.setTextColor(color);
		}
	}

	public void setRightButtonImage(int resoureId, String text) {
		if (right != null) {
			right.setBackgroundResource(resoureId);
			right.setText(text);
		}
	}

	/**
	 * Takes a View visibility constant, e.g. View.GONE, and applies it to the right button and
	 * both right images alike.
	 */
	public void disableRightIcon(int visible) {
		if (right != null)
			right.setVisibility(visible);
		if (rightImage != null)
			rightImage.setVisibility(visible);
		if (rightImage2 != null)
			rightImage2.setVisibility(visible);
	}

	/**
	 * Same as disableRightIcon, for the left button and left image.
	 */
	public void disableLeftIcon(int visible) {
		if (left != null)
			left.setVisibility(visible);
		if (leftImage != null)
			leftImage.setVisibility(visible);
	}

	public void setLeftButtonImage(int resoureId) {
		if (left != null)
			left.setBackgroundResource(resoureId);
	}

	public void setRightButtonImage(int resoureId) {
		if (right != null)
			right.setBackgroundResource(resoureId);
	}

	public void setLeftImage(int resoureId) {

		if (leftImage != null)
			leftImage.setBackgroundResource(resoureId);
	}

	/**
	 * Also makes the image visible, undoing an earlier removeRightImage.
	 */
	public void setRightImage(int resoureId) {
		if (rightImage != null) {
			rightImage.setVisibility(View.VISIBLE);
			rightImage.setBackgroundResource(resoureId);
		}
	}

	public void removeRightImage() {
		if (rightImage != null) {
			rightImage.setVisibility(View.GONE);
		}
	}

	public void setRightImage2(int resoureId) {
		if (rightImage2 != null) {
			rightImage2.setVisibility(View.VISIBLE);
			rightImage2.setBackgroundResource(resoureId);
		}
	}

	public void removeRightImage2() {
		if (rightImage2 != null)
			rightImage2.setVisibility(View.GONE);
	}

	public void setLeftClick(OnClickListener click) {
		this.lclick = click;

	}

	public void setRightClick(OnClickListener click) {
		this.rclick = click;
	}

	private OnClickListener leftClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (lclick != null) {
				lclick.onClick(v);
			}
		}
	};

	private OnClickListener rightClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (rclick != null) {
				rclick.onClick(v);
			}
		}
	};

	/**
	 * INVISIBLE keeps the button's space in the layout, unlike GONE.
	 */
	public void removeLeftButton() {
		left.setVisibility(INVISIBLE);
	}

	public void removeRightButton() {
		right.setVisibility(INVISIBLE);
	}

	public void showLeftButton() {
		left.setVisibility(VISIBLE);
	}

	public void showRightButton() {
		right.setVisibility(VISIBLE);
	}

	/**
	 * Clickability and text colour change together: white while enabled, gray while disabled.
	 */
	public void setEnableLeftButton(boolean enable) {
		left.setClickable(enable);
		if (enable) {
			left.setTextColor(getResources().getColor(R.color.white));
		} else {
			left.setTextColor(getResources().getColor(R.color.gray));
		}
	}

	public void setEnableRightButton(boolean enable) {
		right.setClickable(enable);
		if (enable) {
			right.setTextColor(getResources().getColor(R.color.white));
		} else {
			right.setTextColor(getResources().getColor(R.color.gray));
		}
	}

	// 设置title右侧按钮的宽度（dp），高度固定为50dp，靠右对齐
	public void setRightButWidth(Context context, int widthdp) {
		// The new RelativeLayout parameters replace the button's existing ones, so margins or
		// rules set in the layout are lost and only right alignment remains.
		if (right != null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					DensityUtil.dip2px(context, widthdp),
					DensityUtil.dip2px(context, 50.0F));
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			right.setLayoutParams(params);
		}
	}

	/**
	 * 单击事件处理
	 */
	private void singleClick() {
		// Runs on the detector's background thread, not the UI thread.
		Logger.d("singleClick");
	}

	/**
	 * 双击事件处理
	 */
	private void doubleClick() {
		if (doubleClickListener != null) {
			Logger.d("doubleClick");
			doubleClickListener.onDoubleClick();
		}
	}

	/**
	 * true while no tap is pending; a first tap clears it and a second tap within
	 * DOUBLE_CLICK_TIME sets it back. Guarded by the SystemTitle lock shared by the click handler
	 * and the timer thread.
	 */
	private boolean waitDouble = true;
	/**
	 * 双击监听
	 */
	OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			synchronized (SystemTitle.this) {
			// Trace: a tap at 0 ms clears the flag and starts a timer thread; a second tap at 200
			// ms finds it cleared, resets it and calls doubleClick on the UI thread, so the timer
			// waking at 350 ms sees it set and does nothing. Without a second tap the timer finds
			// it still cleared, resets it and calls singleClick.
			if (waitDouble) {
				waitDouble = false;
				Thread thread = new Thread() {

					@Override
					public void run() {
						try {
							sleep(DOUBLE_CLICK_TIME);
							synchronized (SystemTitle.this) {
								if (!waitDouble) {
									waitDouble = true;
									singleClick();
								}
							}

						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
				};
				thread.start();
			} else {
				waitDouble = true;
				doubleClick();
			}
			}

		}
	};

	/**
	 * 双击事件回调接口
	 */
	public interface DoubleClickListener extends com.ixlerix.xinge.common.widget.OnDoubleClickListener {
		public void onDoubleClick();
	}
	/**
	 * Replaces any DoubleClickListener set earlier, since the bar holds only one.
	 */
	public void setListViewToTop(final ListView view){
		this.setDoubleClickListener(new DoubleClickListener() {

			@Override
			public void onDoubleClick() {
				view.setSelection(0);
			}
		});
	}

}
