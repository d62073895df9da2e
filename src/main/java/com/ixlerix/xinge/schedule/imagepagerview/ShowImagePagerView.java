/*
 * Shows the images of an ImageSource in a view pager and also acts as the load listener for
 * downloads the adapter starts. Callers configure it with init and initShowBarListener, then call
 * setData, which creates the adapter and the per-setup maps and moves to a position. clearBitmap
 * releases the bitmaps and detaches the source when done. Pages waiting on a download are kept in
 * viewMap and positionMap by file id, and onLoadingComplete uses them to replace the thumbnail
 * with the downloaded image.
 */
package com.ixlerix.xinge.schedule.imagepagerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.activity.HackyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;

public class ShowImagePagerView extends HackyViewPager implements ImageLoadListener {
	/**
	 * Default thumbnail, shown when a page has no usable thumb. clearBitmap recycles it.
	 */
	Bitmap rightBitmap;
	/**
	 * Created by setupPager. clearBitmap iterates this map, so setData must run before
	 * clearBitmap.
	 */
	HashMap<Integer, Bitmap> thumbBitmaps = null;
	/**
	 * Bitmaps of pages loaded directly, keyed by page position and read by getCurrentBitmap.
	 */
	HashMap<Integer, Bitmap> loadedBitmaps = new HashMap<Integer, Bitmap>();
	private ImagePagerAdapter adapter;
	ImageSource imageSource;
	Context context;
	ImageLoadListener listener;
	boolean showThumb = false;// whether the thumbnail image needs to be displayed
	HashMap<String, Integer> positionMap = new HashMap<String, Integer>();
	ShowBarListener showBarListener;
	HashMap<String, View> viewMap;
	int defaultCode = 0x43;

	public ShowImagePagerView(Context context) {
		super(context);
		this.context = context;
	}

	public ShowImagePagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}

	private String toFileUri(String path) {
		StringBuffer sb = new StringBuffer();
		sb.append("file://").append(path);
		return sb.toString();
	}

	/**
	 * The maps are created before setAdapter, because setAdapter can instantiate pages that write
	 * into thumbBitmaps and viewMap.
	 */
	private void setupPager(int position, Activity act) {
		thumbBitmaps = new HashMap<Integer, Bitmap>();
		viewMap = new HashMap<String, View>();
		this.setAdapter(adapter);
		this.setCurrentItem(position);
	}

	/**
	 * Recycles the default, thumbnail and loaded bitmaps, then drops viewMap and unregisters the
	 * source. It needs setData first, since thumbBitmaps and imageSource are used without a null
	 * check.
	 */
	public void clearBitmap() {
		if (rightBitmap != null && !rightBitmap.isRecycled()) {
			rightBitmap.recycle();
			rightBitmap = null;
		}
		for (Map.Entry<Integer, Bitmap> entry : thumbBitmaps.entrySet()) {
			if (entry.getValue() != null && !entry.getValue().isRecycled()) {
				entry.getValue().recycle();
			}
		}
		for (Map.Entry<Integer, Bitmap> entry : loadedBitmaps.entrySet()) {
			if (entry.getValue() != null && !entry.getValue().isRecycled()) {
				entry.getValue().recycle();
			}
		}
		if (viewMap != null) {
			viewMap.clear();
			viewMap = null;
		}
		imageSource.unRegisterCallback();
	}

	/**
	 * Returns the bitmap of the current page only if that page loaded directly and finished.
	 * Otherwise it returns null.
	 */
	public Bitmap getCurrentBitmap() {
		int current = this.getCurrentItem();
		if (loadedBitmaps != null) {
			return loadedBitmaps.get(current);
		}
		return null;
	}

	/**
	 * Call this before setData, because pages read showThumb, listener and rightBitmap when the
	 * adapter instantiates them.
	 */
	public void init(ImageLoadListener listener, boolean shouldShowThumb, Bitmap defaultImage) {
		setListener(listener);
		isShowThumImage(shouldShowThumb);
		setRightBitmap(defaultImage);
	}

	public void initShowBarListener(ShowBarListener showBarListener) {
		this.showBarListener = showBarListener;
	}

	public void isShowThumImage(boolean showThumb) {
		this.showThumb = showThumb;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage, String fileId, String storedPath) {
		// fileId is the transfer hash reported by the source, which matches the key the adapter
		// stored from getDownloadFileId. If no page is stored under it, no view changes.
		View rootView = viewMap.get(fileId);
		int index = positionMap.get(fileId);
		if (rootView != null) {
			PhotoView imageView = (PhotoView) rootView.findViewById(R.id.fpv_looker);
			ProgressBar bar = (ProgressBar) rootView.findViewById(R.id.thumb_bar);
			ImageView thumb = (ImageView) rootView.findViewById(R.id.thumb_pic);
			bar.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			thumb.setVisibility(View.GONE);
			imageView.setOnPhotoTapListener(new PhotoTapListener(this));
			// imageUri is the transfer's local file name, so it is turned into a file uri before
			// display.
			imageView.setImageURI(Uri.parse(toFileUri(imageUri)));
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, String failReason, int errorcode) {

	}

	@Override
	public void onLoadingStarted(String imageUri, View view, String fileId) {

	}

	@Override
	public void onProgressUpdate(String imageUri, View view, int percent, int currentSize, String fileId) {
		View rootView = viewMap.get(fileId);
		if (rootView != null) {
			ImageView thumb = (ImageView) rootView.findViewById(R.id.thumb_pic);
		}
	}

	/**
	 * The adapter answers POSITION_NONE, so this rebuilds every page and reloads its image.
	 */
	public void refreshOriginalPic() {
		if (adapter != null) {
			Logger.iForSchedule("HW_BITMAP2 .................");
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Each call builds a new adapter and new thumbBitmaps and viewMap, then jumps to position.
	 */
	public void setData(ImageSource imageSource, int position, Activity act) {
		this.imageSource = imageSource;
		adapter = new ImagePagerAdapter(this, context);
		setupPager(position, act);
	}

	/**
	 * Same as the other setData, except that the adapter also keeps a copy of the given url list.
	 */
	public void setData(ImageSource imageSource, ArrayList<String> arrayList, int position, Activity act) {
		this.imageSource = imageSource;
		adapter = new ImagePagerAdapter(this, arrayList, context);
		setupPager(position, act);
	}

	public void setListener(ImageLoadListener listener) {
		this.listener = listener;
	}

	public void setRightBitmap(Bitmap bitmap) {
		this.rightBitmap = bitmap;
	}
}
