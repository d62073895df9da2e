/*
 * Shows a small popup with a thumbnail of the most recent camera photo, and closes it on tap or
 * after ten seconds. ShowPopupWindow reads the last camera URI and thumbnail through
 * LastCameraPhoto, builds the popup once and starts a PhotoPopupTimer. LastPhotoClickListener and
 * the timer reach back into the helper's package-private fields to close it. ReleasePopWindow
 * stops the timer and dismisses the popup.
 */
package com.ixlerix.xinge.im.chatting.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cynovel.android.util.DensityUtil;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.util.ImageUtils;
import com.ixlerix.xinge.im.utils.LastCameraPhoto;

public class LastPhotoPopupHelper {

	private Context context = null;
	private View popupContentView = null;
	PopupWindow popupWindow = null;

	private ImageView photoImageView = null;
	private LinearLayout optionsLayout = null;

	/**
	 * Stays empty until ShowPopupWindow reads a URI; the click listener does nothing while it is
	 * null or empty.
	 */
	String lastCameraUri = "";
	/**
	 * Read fresh on each show and recycled on each dismiss.
	 */
	Bitmap lastCameraThumb = null;
	private LastCameraPhoto cameraHelper = null;

	LastPhotoListener lastPhotoListener = null;
	CountDownTimer countDownTimer;
	private View.OnClickListener clickListener = new LastPhotoClickListener(this);

	public LastPhotoPopupHelper(Context context) {
		this.context = context;
	}

	/**
	 * Package-private so PhotoPopupTimer can call it; the isRecycled check stops a second dismiss
	 * from recycling the bitmap again.
	 */
	final void dismissPopWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();

			if (lastCameraThumb != null && !lastCameraThumb.isRecycled()) {
				lastCameraThumb.recycle();
			}
		}
	}

	private void showPopWindow(ImageButton parentView) {
		// The content view and window are built on the first show and reused afterwards, so the
		// click listener is attached only once.
		if (popupContentView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			popupContentView = layoutInflater.inflate(
					R.layout.chatting_camera_preview, null);

			photoImageView = (ImageView) popupContentView
					.findViewById(R.id.photoImageView);
			optionsLayout = (LinearLayout) popupContentView
					.findViewById(R.id.optionsLayout);
			optionsLayout.setOnClickListener(clickListener);

			popupWindow = new PopupWindow(popupContentView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

			popupWindow.setBackgroundDrawable(new ColorDrawable(context
					.getResources().getColor(android.R.color.transparent)));
		}

		if (popupWindow != null) {
			// The position is a fixed 270dp by 220dp offset, converted to pixels for the screen
			// density; with NO_GRAVITY it is measured from the window's top-left corner.
			popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY,
					DensityUtil.dip2px(context, 270),
					DensityUtil.dip2px(context, 220));
		}
	}

	public void ReleasePopWindow() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		dismissPopWindow();
	}

	public void ShowPopupWindow(ImageButton parentView) {
		if (cameraHelper == null) {
			cameraHelper = new LastCameraPhoto();
		}

		lastCameraUri = cameraHelper.GetLastCameraUri(context);
		// Without a photo URI, neither the popup nor the timer is started.
		if (StringUtils.isNullOrEmpty(lastCameraUri)) {
			return;
		}

		showPopWindow(parentView);
		// The thumbnail is rotated using the photo URI before it is displayed.
		if (photoImageView != null) {
			lastCameraThumb = cameraHelper.GetLastCameraThumb(context);
			Bitmap adjustBitmap = ImageUtils.adjustPhotoRotation(
					lastCameraThumb, lastCameraUri);

			photoImageView.setImageBitmap(adjustBitmap);

			// Any running timer is cancelled first, so a repeated show restarts the ten-second
			// count instead of letting an earlier timer close the new preview.
			if (countDownTimer != null) {
				countDownTimer.cancel();
				countDownTimer = null;
			}

			// the preview closes itself after ten seconds
			countDownTimer = new PhotoPopupTimer(this, 10000, 1000);
			// Ticks arrive every 1000 ms, but only onFinish does any work.
			countDownTimer.start();
		}
	}

	public final void setLastPhotoPopWindowLinstener(LastPhotoListener listener) {
		lastPhotoListener = listener;
	}

}
