/*
 * Common title bar built from the title_common layout: a centre title, a left text button and
 * image, a right button and two right images, an unread-count badge, an online-status line and a
 * connecting spinner. Both constructors call initView, which inflates the layout, caches its views
 * and attaches click handlers. The left and right buttons get LeftButtonClickListener and
 * RightButtonClickListener, both built with this view, and the whole bar gets TitleClickListener.
 * Callers plug in behaviour through setLeftClick, setRightClick and setDoubleClickListener, and
 * onDoubleClick forwards to the double-click callback when one is set.
 */
package com.ixlerix.xinge.common.widget;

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

import com.cynovel.android.util.DensityUtil;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;

public class SystemTitle extends LinearLayout {

    private ProgressBar connectingProgress;
    private TextView onlineStatusText;

    private Button rightButton = null;
    private TextView titleText = null;// 标题内容
    private TextView leftButton = null;
    private Context context = null;

    /**
     * Package-visible, so handlers in this package built with this view can read the callbacks
     * stored by setLeftClick and setRightClick.
     */
    OnClickListener leftClickListener = null;
    OnClickListener rightClickListener = null;

    private ImageView leftImage = null;
    private ImageView rightImage = null;
    private ImageView rightImage2 = null;
    private LinearLayout buttonContainer;
    private TextView tipCountText = null;

    private ImageView titleIcon;

    private OnDoubleClickListener doubleClickListener;
    boolean clickable = true;

    /**
     * Field initializers run before the constructor body, so these handlers already exist when
     * initView attaches them.
     */
    private OnClickListener leftButtonClickListener = new LeftButtonClickListener(this);

    private OnClickListener rightButtonClickListener = new RightButtonClickListener(this);

    /**
     * A resource id of 0 hides the right button; any other id becomes its background.
     */
    public void checkRightBtnNeedHide(int rightButtonResource) {
        if (rightButtonResource == 0) {
            this.removeRightButton();
        } else {
            this.setRightButtonImage(rightButtonResource);
        }
    }

    public SystemTitle(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    /**
     * Though declared below the first constructor, it is set with the other fields before any
     * constructor body runs, so initView can attach it.
     */
    OnClickListener titleClickListener = new TitleClickListener(this);

    /**
     * Package-visible hook that only logs; it has no caller-supplied callback.
     */
    final void onSingleClick() {
        Logger.iForCommon("singleClick");
    }

    final void onDoubleClick() {
        // Without a listener a double click is ignored and not even logged.
        if (doubleClickListener != null) {
            Logger.iForCommon("doubleClick");
            doubleClickListener.onDoubleClick();
        }
    }

    public SystemTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    /**
     * Sets the badge text only; its visibility is set separately by showTipCount.
     */
    public void ShowTipCount(String tipCount) {
        if (tipCountText != null) {
            tipCountText.setText(tipCount);
        }
    }

    /**
     * Applies the caller's visibility constant to both left views, so passing View.VISIBLE shows
     * them again.
     */
    public void disableLeftIcon(int visibility) {
        if (leftButton != null) {
            leftButton.setVisibility(visibility);
        }
        if (leftImage != null) {
            leftImage.setVisibility(visibility);
        }
    }

    /**
     * Same rule for the right button and both right images.
     */
    public void disableRightIcon(int visibility) {
        if (rightButton != null) {
            rightButton.setVisibility(visibility);
        }

        if (rightImage != null) {
            rightImage.setVisibility(visibility);
        }
        if (rightImage2 != null) {
            rightImage2.setVisibility(visibility);
        }
    }

    /**
     * Returns an empty string when the layout has no title view.
     */
    public String getTitleMessage() {
        if (titleText != null) {
            return titleText.getText().toString();
        }
        return "";
    }

    /**
     * Hiding uses INVISIBLE, so the button keeps its layout space.
     */
    public void isShowRightBtn(boolean isShow) {
        if (isShow) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.INVISIBLE);
        }
    }

    private void initView(Context context) {
        // The bar fills the parent's width and wraps its content height.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Inflated without a parent and added below with addView, so the layout root's own layout
        // params are not applied.
        View successView = LayoutInflater.from(context).inflate(R.layout.title_common, null);



        titleIcon = (ImageView) successView.findViewById(R.id.error_icon);
        tipCountText = (TextView) successView.findViewById(R.id.tip_num);
        leftButton = (TextView) successView.findViewById(R.id.left_button);
        // Views are null-checked before wiring, as in most setters below, so a missing id leaves
        // that feature off instead of throwing.
        if (leftButton != null) {
            leftButton.setOnClickListener(leftButtonClickListener);
        }
        rightButton = (Button) successView.findViewById(R.id.rightbutton);
        buttonContainer = (LinearLayout) findViewById(R.id.title_button_container);
        if (rightButton != null) {
            rightButton.setOnClickListener(rightButtonClickListener);
        }

        titleText = (TextView) successView.findViewById(R.id.titlebanner);
        onlineStatusText = (TextView) successView.findViewById(R.id.title_online_status_text);
        // A tap anywhere on the bar that no clickable child takes reaches TitleClickListener.
        successView.setOnClickListener(titleClickListener);// 双击
        leftImage = (ImageView) successView.findViewById(R.id.left_image);
        rightImage = (ImageView) successView.findViewById(R.id.right_Image);
        rightImage2 = (ImageView) successView.findViewById(R.id.right_Image2);
        connectingProgress = (ProgressBar) successView.findViewById(R.id.PB_connecting);

        addView(successView);
    }

    /**
     * Swaps the left text button for the left image with the image_title_left_btn2 background;
     * INVISIBLE keeps the button's space.
     */
    public void onlyShowIcon() {
        if (leftImage != null) {
            leftImage.setVisibility(View.VISIBLE);
            leftImage.setBackgroundResource(R.drawable.image_title_left_btn2);
        }
        if (leftButton != null) {
            leftButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Requires the left button view to exist; INVISIBLE keeps its space.
     */
    public void removeLeftButton() {
        leftButton.setVisibility(View.INVISIBLE);
    }

    public void removeRightButton() {
        rightButton.setVisibility(View.INVISIBLE);
    }

    /**
     * GONE, unlike the button removals, frees the image's space.
     */
    public void removeRightImage() {
        if (rightImage != null) {
            rightImage.setVisibility(View.GONE);
        }
    }

    public void removeRightImage2() {
        if (rightImage2 != null) {
            rightImage2.setVisibility(View.GONE);
        }
    }

    public void setDoubleClickListener(OnDoubleClickListener listener) {
        doubleClickListener = listener;
    }

    /**
     * A disabled left button stops taking clicks and turns common_red; enabling restores
     * title_left_text.
     */
    public void setEnableLeftButton(boolean enable) {
        leftButton.setClickable(enable);
        if (enable) {
            leftButton.setTextColor(getResources().getColor(R.color.title_left_text));
        } else {
            leftButton.setTextColor(getResources().getColor(R.color.common_red));
        }
    }

    /**
     * Same colour rule for the right button.
     */
    public void setEnableRightButton(boolean enable) {
        rightButton.setClickable(enable);
        if (enable) {
            rightButton.setTextColor(getResources().getColor(R.color.title_left_text));
        } else {
            rightButton.setTextColor(getResources().getColor(R.color.common_red));
        }
    }

    public void setLeftButtonImage(int Resource) {
        if (leftButton != null) {
            leftButton.setBackgroundResource(Resource);
        }
    }

    public void setLeftButtonImage(int Resource, String btn_title) {
        if (leftButton != null) {
            leftButton.setBackgroundResource(Resource);
            leftButton.setText(btn_title);
        }
    }

    /**
     * Only stores the callback in leftClickListener; the button keeps the handler attached in
     * initView.
     */
    public void setLeftClick(OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public void setLeftImage(int resourceImage) {
        if (leftImage != null) {
            leftImage.setBackgroundResource(resourceImage);
        }
    }

    public void setLeftText(String btn_title) {
        if (leftButton != null) {
            leftButton.setText(btn_title);
        }
    }

    /**
     * Registers a ListScrollToTopListener for this bar and list as the double-click callback,
     * replacing any earlier one.
     */
    public void setListViewToTop(ListView listView) {
        setDoubleClickListener(new ListScrollToTopListener(this, listView));
    }

    /**
     * Shows the status line before setting its text, so the layout must include that view.
     */
    public void setOnlineStatus(String status){
        onlineStatusText.setVisibility(View.VISIBLE);
        if(onlineStatusText != null){
            onlineStatusText.setText(status);
        }
    }


    /**
     * Replaces the right button's params with WidthDp wide and 50 dp tall, converted by
     * DensityUtil and pinned to the parent's right edge; this assumes the button sits in a
     * RelativeLayout.
     */
    public void setRightButWidth(Context context,int WidthDp){
        if(rightButton != null){
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(context, WidthDp), DensityUtil.dip2px(context,50));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightButton.setLayoutParams(layoutParams);
        }
    }

    public void setRightButtonImage(int Resource) {
        if (rightButton != null) {
            rightButton.setBackgroundResource(Resource);
        }
    }

    public void setRightButtonImage(int Resource, String btn_title) {
        if (rightButton != null) {
            rightButton.setBackgroundResource(Resource);
            rightButton.setText(btn_title);
        }
    }

    public void setRightClick(OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    /**
     * Also makes the image visible, unlike setLeftImage, which only sets the background.
     */
    public void setRightImage(int resourceImage) {
        if (rightImage != null) {
            rightImage.setVisibility(View.VISIBLE);
            rightImage.setBackgroundResource(resourceImage);
        }
    }

    public void setRightImage2(int resourceImage) {
        if (rightImage2 != null) {
            rightImage2.setVisibility(View.VISIBLE);
            rightImage2.setBackgroundResource(resourceImage);
        }
    }

    public void setRightText(String text) {
        if (rightButton != null) {
            rightButton.setText(text);
        }

    }

    /**
     * Takes a colour value, not a colour resource id.
     */
    public void setRightTextColor(int color){
        if(rightButton != null){
            rightButton.setTextColor(color);
        }
    }

    public void setTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    public void showLeftButton() {
        leftButton.setVisibility(View.VISIBLE);
    }

    public void showPBConnecting(boolean isShow) {
        if (isShow) {
            if (connectingProgress != null) {
                connectingProgress.setVisibility(View.VISIBLE);
            }
        } else {
            if (connectingProgress != null) {
                connectingProgress.setVisibility(View.GONE);
            }
        }
    }

    public void showRightButton() {
        rightButton.setVisibility(View.VISIBLE);
    }

    public void showTipCount(boolean isShow) {
        if (tipCountText != null) {
            if (isShow) {
                tipCountText.setVisibility(View.VISIBLE);
            } else {
                tipCountText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 在title左边显示全局未读消息数目
     */
    public void showUnreadCount(int count) {
        // Counts above 99 show "99+", e.g. 150 shows 99+ and 42 shows 42; zero or a negative count
        // hides the badge.
        if (count > 0) {
            this.showTipCount(true);
            if (count > 99) {
                this.ShowTipCount("99+");
            } else {
                this.ShowTipCount(count + "");
            }
        } else {
            this.showTipCount(false);
        }
    }

    /**
     * The double-click listener under the name the screens of the older title bar use.
     */
    public interface DoubleClickListener extends OnDoubleClickListener {
    }
}
