/*
 * Shows a swipeable pager of affair images, starting at the position extra, and lets the user
 * forward or save the image on screen. The image list is read from the shared
 * AffairsManager.images, so it must be filled before this activity starts. The isfromCreat extra
 * selects a TopicImageSource and makes this activity the pager's load listener; otherwise an
 * AffairImageSource is used. Forward and save act on the pager's current item and bitmap. Both
 * refuse with a toast while that attachment is not downloaded and no download error is flagged.
 */
package com.ixlerix.xinge.schedule.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.util.ImageUtils;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.common.systemfuntion.PhotoUtils;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.common.widget.PopupMenuWindow;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.activity.ForwardActivity;
import com.ixlerix.xinge.schedule.AffairDownloadPaths;
import com.ixlerix.xinge.schedule.imagepagerview.AffairImageSource;
import com.ixlerix.xinge.schedule.imagepagerview.ImageLoadListener;
import com.ixlerix.xinge.schedule.imagepagerview.ImageSource;
import com.ixlerix.xinge.schedule.imagepagerview.ShowImagePagerView;
import com.ixlerix.xinge.schedule.imagepagerview.TopicImageSource;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.AffairAttachment;

import java.io.File;
import java.util.ArrayList;

public class ImageDetailsActivity extends IMServiceListenerBaseActivity
		implements View.OnClickListener, ImageLoadListener {
	TextView indexView;
	TextView descriptionView;
	ShowImagePagerView imagePager;
	private int position;
	
	ArrayList<AffairAttachment> images;
	
	/**
	 * Controls whether the pager shows thumbnails and is passed to TopicImageSource.
	 */
	private boolean fromAffair = false;
	/**
	 * Chooses the image source and whether forwarding first writes the current bitmap to a file.
	 */
	private boolean fromCreate = false;
	
	private boolean isLoaded = false;
	private boolean hasDownloadError = false;

	/**
	 * Path of the last bitmap written by onBtnForwardClick when fromCreate is set.
	 */
	private String savedImagePath;
	
	private PopupMenuWindow menuDialog = null;;
	
	private void showImageAt(int i) {
		// The pager is reset before a source is attached, then given the start index i and this
		// activity.
		imagePager.init(null, false, null);
		ImageSource source = null;
		if (fromCreate) {
			source = new TopicImageSource(
					images, context, fromAffair);
			// Only the topic source path registers this activity for load events, and those
			// callbacks below do nothing.
			imagePager.setListener(this);
		} else {
			source = new AffairImageSource(images, context);
		}
		
		imagePager.isShowThumImage(fromAffair);
		imagePager.setData(source, i, this);
		imagePager.addOnPageChangeListener(new ImagePageListener(this));
	}


	private void initViews() {
		SystemTitle title = (SystemTitle) findViewById(R.id.schedule_systemTitle);
		
		imagePager = (ShowImagePagerView) findViewById(R.id.image_pager);
		indexView = (TextView) findViewById(R.id.image_index_view);
		descriptionView = (TextView) findViewById(R.id.image_desc);
		imagePager.setOnPageChangeListener(new ImagePageIndicatorListener(this));
		imagePager.initShowBarListener(new ImageBarCallback(this));
		
		// One menu, anchored to the window's decor view, is reused by every showMenu call.
		menuDialog = new PopupMenuWindow(context, getWindow().getDecorView());
	}
	
	final void showMenu() {
		ArrayList<String> menus = new ArrayList<String>();
		String saveLabel = context.getApplicationContext().getResources().getString(R.string.schedule_affair_image_save);
		// Forward is added before save, so forward is entry 0 and save is entry 1 in the menu
		// data.
		menus.add(context.getApplicationContext().getResources().getString(R.string.schedule_affair_image_forward));
		menus.add(saveLabel);
		menuDialog.setMenuData(menus);
		menuDialog.setObserver(new PopupMenuCallback(this));
		menuDialog.ShowWidgetAtLocation(Gravity.CENTER, 0, 0);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewBase(R.layout.image_details_layout, 3, R.string.image_details_title);
		
		position = getIntent().getIntExtra("position", 0);
		// Assigns the manager's list itself, so this screen and AffairsManager share the same list
		// object.
		images = AffairsManager.getInstance().images;
		fromAffair = getIntent().getBooleanExtra("fromAffair", false);
		fromCreate = getIntent().getBooleanExtra("isfromCreat", false);
		initViews();
		showImageAt(position);
		AffairsManager.creatAttachDirs();
		
		// Without mounted external storage the user is only warned; the screen still opens.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			ToastHelper.makeText(getApplicationContext(), 
					getString(R.string.no_sdcard)).show();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the bitmaps the pager holds when the screen is destroyed.
		imagePager.clearBitmap();
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	public void onBtnForwardClick() {
		// Uses the page currently on screen, not the start position.
		int position = imagePager.getCurrentItem();
		if (!images.get(position).is_downloaded() && !hasDownloadError) {
			new CustomToast(this).makeText(R.drawable.toast_exclamatory_icon,
					getString(R.string.center_fail));
		} else {
			
			if (fromCreate) {
				// For images from creation, the bitmap on screen is first written to the
				// attachment files directory, and that file's path is what gets forwarded.
				File localFile = ImageUtils.saveLocalImage(
						imagePager.getCurrentBitmap(), 0, new File(
								AffairDownloadPaths.filesDir));
				savedImagePath = localFile.getAbsolutePath(); 
				Logger.iForSchedule("imageLocalPath="+savedImagePath);
			}
			
			// Otherwise the attachment's download path is forwarded as is, with type 2, through
			// PreviewLauncher.
			String imagePath = fromCreate ? savedImagePath : images.get(position).getDlPath();
			Logger.iForSchedule("HW_FORWARD_AFFAIR imagePath = " + imagePath);
			Intent intent = new Intent(this, ForwardActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("image_path", imagePath);
			PreviewLauncher.startPreviewActivity(context, intent);
		}
	}

	public void onBtnSaveClick() {
		
		int position = imagePager.getCurrentItem();
		if (!images.get(position).is_downloaded() && !hasDownloadError) {
			new CustomToast(this).makeText(R.drawable.toast_exclamatory_icon,
					getString(R.string.schedule_affair_image_download_ok));
		} else {
			// Images are saved to the public Pictures directory under a name built from the
			// current millisecond time, such as 1234567890123.jpg.
			File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			Logger.iForSchedule("save path = "+path.getAbsolutePath());
			File image = new File(path, System.currentTimeMillis()+".jpg");
			Logger.iForSchedule("image path = "+image.getAbsolutePath());
			Logger.iForSchedule("mBitmap path = "+images.get(position).getDlPath());
			// On success the gallery is refreshed with the new file's path; on failure the same
			// message as the not-downloaded case is shown.
			if (PhotoUtils.savePicToGallery(image, imagePager.getCurrentBitmap(), context)) {
				new CustomToast(this).makeText(R.drawable.toast_ok_icon, getString(R.string.schedule_affair_image_save_gallery_ok));
				CommonUtils.refreshGallery(this, image.getAbsolutePath());
			} else { 
				new CustomToast(this).makeText(R.drawable.toast_exclamatory_icon, 
						getString(R.string.schedule_affair_image_download_ok));
			}
		}
	}
	
	


	@Override
	public void onLoadingStarted(String s, View v, String groupId) {
		
	}


	@Override
	public void onLoadingFailed(String s, View v, String failReason,
			int errorCode) {
		
	}


	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage, String groupId, String path) {
		
	}


	@Override
	public void onProgressUpdate(String imageUri, View view, int current,
			int total, String groupId) {
		
	}
}
