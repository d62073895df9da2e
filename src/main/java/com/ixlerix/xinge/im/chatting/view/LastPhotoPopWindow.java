/*
 * Shows a small popup preview of the most recent camera photo beside a button, hides it after ten
 * seconds, and hands the photo's uri to a registered listener when tapped. ShowPopupWindow asks
 * LastPhotoUtils for the last camera uri and shows nothing if it is empty. The popup view is
 * inflated once and reused, but each show loads a fresh thumbnail, corrects its rotation and
 * restarts the timer. Timer expiry, ReleasePopWindow and a tap all dismiss the window and recycle
 * the thumbnail bitmap.
 */
package com.ixlerix.xinge.im.chatting.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cynovel.android.utils.BitmapUtil;
import com.cynovel.java.string.Common;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.utils.ImageUtils;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.im.utils.LastPhotoUtils;

public class LastPhotoPopWindow {
	
	private Context context = null;
	private View controlView = null;
	private PopupWindow controler = null;
	private ImageView popImgView = null;
	private LinearLayout popLayout = null;
	private String popUriAndUrl = "";
	private Bitmap popBitmap = null;
	private LastPhotoUtils chtUtil = null;
	private CountDownTimer mLastPicCountTimer = null;
	
	private OnLastPhotoPopWindowLinstener mLastPhotoPopWindowLinstener = null;
	
	public LastPhotoPopWindow(Context context){
		this.context = context;
	}
	
	/**
	 * The view and window are built only on the first call. Every call then places the window
	 * 270dp across and 220dp down, converted to pixels. NO_GRAVITY makes these offsets from the
	 * top-left corner.
	 */
	private void initPopupWindow(ImageButton add_func_btn){
		if(controlView == null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
			controlView = inflater.inflate(R.layout.popselectimg, null);
			popImgView = (ImageView)controlView.findViewById(R.id.popimg);
			popLayout = (LinearLayout)controlView.findViewById(R.id.poplayout);
			popLayout.setOnClickListener(popLayoutClickListener);
			// The true argument makes the window focusable. The transparent background drawable is
			// what lets a touch outside the window close it.
			controler = new PopupWindow(controlView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			controler.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		if(controler != null)
			controler.showAtLocation(add_func_btn, Gravity.NO_GRAVITY, BitmapUtil.dip2px(context, 270), BitmapUtil.dip2px(context, 220));
	}
	
	public void ShowPopupWindow(ImageButton add_func_btn){
		if(chtUtil == null){
			chtUtil = new LastPhotoUtils();
		}
		popUriAndUrl = chtUtil.GetLastCameraUri(context);
		// An empty uri returns before anything is inflated or shown, so no preview appears when
		// there is no camera photo.
		if(Common.isNullOrEmpty(popUriAndUrl)){
			return ;
		}
		this.initPopupWindow(add_func_btn);
		if(popImgView != null){
			popBitmap = chtUtil.GetLastCameraThumb(context);
			Bitmap convertBitmap = ImageUtils.adjustPhotoRotation(popBitmap, popUriAndUrl);
			popImgView.setImageBitmap(convertBitmap);
			// Cancels the previous timer. Without this, an earlier timer could fire and dismiss
			// this newer preview before its ten seconds are up.
			if(mLastPicCountTimer != null){
				mLastPicCountTimer.cancel();
				mLastPicCountTimer = null;
			}
			// Hide the preview automatically after 10 seconds
			mLastPicCountTimer = new CountDownTimer(10000,1000) {
				
				@Override
				public void onTick(long millisUntilFinished) {
					
				}
				
				@Override
				public void onFinish() {
					// Runs once the full ten seconds pass with no tap and no ReleasePopWindow
					// call.
					if(mLastPicCountTimer != null)
						mLastPicCountTimer.cancel();
					releaseWindow();
				}
			};
			mLastPicCountTimer.start();
		}
	}
	
	/**
	 * Stops the auto-hide timer before dismissing, so it cannot fire later against a window that
	 * is already closed.
	 */
	public void ReleasePopWindow(){
		if(mLastPicCountTimer != null){
			mLastPicCountTimer.cancel();
			mLastPicCountTimer = null;
		}
		this.releaseWindow();
	}
	
	/**
	 * Recycling happens only when the window exists, and only for the raw thumbnail, not for the
	 * rotated copy handed to the ImageView.
	 */
	private void releaseWindow(){
		if(controler != null){
			controler.dismiss();
			if(popBitmap != null && !popBitmap.isRecycled())
				popBitmap.recycle();
		}
	}
	
	private View.OnClickListener popLayoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
			if(!Common.isNullOrEmpty(popUriAndUrl)){
				// The stored local path is converted to a uri string by ImUtils. The listener gets
				// false for isFromMedia.
				Uri uri = Uri.parse(ImUtils.getUriFromLocal(popUriAndUrl));
				if(mLastPhotoPopWindowLinstener != null)
					mLastPhotoPopWindowLinstener.OnStartShowImageActivity(uri,false);
				if (mLastPicCountTimer != null) {
					// The timer is cancelled but the field is kept; the next ShowPopupWindow
					// cancels and replaces it anyway.
					mLastPicCountTimer.cancel();
				}
				if (controler != null) {
					controler.dismiss();
					if (popBitmap != null && !popBitmap.isRecycled())
						popBitmap.recycle();
				}
			}
        }
    };
    
    public final void setLastPhotoPopWindowLinstener(OnLastPhotoPopWindowLinstener linstener){
    	mLastPhotoPopWindowLinstener = linstener;
    }
    
    /**
     * The listener receives the photo uri when the preview is tapped.
     */
    public interface OnLastPhotoPopWindowLinstener{
    	public abstract void OnStartShowImageActivity(Uri uri, boolean isFromMedia);
    }
}
