/*
 * Shows a swipeable pager of zoomable images whose data comes from an ImageDataAdapter. Callers
 * first call init to build the loader options and to set the listener, the thumbnail mode and the
 * fallback bitmap. They then call setData, which attaches a new ImagePagerAdapter and jumps to a
 * page. Each page either loads its image directly through Universal Image Loader, with its
 * progress and result views driven by the loader callbacks, or asks the data adapter to download
 * it. In the second case the result comes back through this class's OnImageDownloadListener
 * methods, matched to the page by file id. Full and thumbnail bitmaps are kept per position in
 * maps that destroyItem and clearBitmap recycle.
 */
package com.ixlerix.xinge.schedule.ShowImagePagerView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.activity.HackyViewPager;
import com.ixlerix.xinge.im.utils.ImageUtil;
import com.ixlerix.xinge.utils.FileUtil;
import com.ixlerix.xinge.utils.ToastFactory;
import com.ixlerix.xinge.utils.downloadThread.entity.DWImageCache;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShowImagePagerView extends HackyViewPager implements OnImageDownloadListener {

	private ImageDataAdapter dataAdapter;
	private DWImageCache dwCache=null;
	private static final Integer DOWNLOAD_COMPETE = 100;
	/**
	 * These are checked with startsWith, so a thumbnail string starting with "https" also counts
	 * as "http"; the exact string "empty" makes the page fall back to rightBitmap.
	 */
	public static final String THUMB_IMAGE_FROM_LOCAL = "file";
	public static final String THUMB_IMAGE_FROM_URL = "http";
	public static final String THUMB_IMAGE_EMPTY = "empty";
	/**
	 * Page layouts of adapter-driven downloads, keyed by file id; created in initAdapter, read by
	 * the download callbacks to find the page to update, and set to null by clearBitmap.
	 */
	private HashMap<String, View> downloadViews;
	/**
	 * Page position of each adapter-driven download, keyed by file id, so onLoadingComplete can
	 * store the finished bitmap under the right position.
	 */
	private HashMap<String, Integer> downLoadPostion = new HashMap<String, Integer>();
	private ImagePagerAdapter adapter;
	private DisplayImageOptions options , thumOptions;
	private Context context;
	private int currentPosition = 0;

	public ShowImagePagerView(Context context) {
		super(context);
		this.context = context;
	}

	public ShowImagePagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	/**
	 * Must run before setData: it builds the loader options that every page uses and sets the
	 * listener, thumbnail mode and fallback bitmap that instantiateItem reads.
	 */
	public void init(OnImageDownloadListener listener,boolean sendPictureState,
			Bitmap rightBitmap,DWImageCache dwCache)
	{
		this.dwCache=dwCache;
		// Full images are downsampled by an integer factor, cached on disc and decoded as RGB_565,
		// which uses two bytes per pixel instead of four. They fade in over 500 ms and are
		// replaced by the error drawable on an empty URI or a failed load.
		this.options = new DisplayImageOptions.Builder().imageScaleType(
				ImageScaleType.IN_SAMPLE_INT)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(500))
				.showImageForEmptyUri(R.drawable.image_download_error)
				.showImageOnFail(R.drawable.image_download_error)
				.build();
		// Thumbnails are decoded as ARGB_4444, two bytes per pixel with alpha kept, and set no
		// fade-in or error drawable.
		thumOptions = new DisplayImageOptions.Builder() 		
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.ARGB_4444) 
		.build();

		setListener(listener);
		isShowThumImage(sendPictureState);
		setRightBitmap(rightBitmap);

	}

	/**
	 * Shared Universal Image Loader singleton; it has to be configured before displayImage is
	 * first called.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Copies msgIdList into the new adapter; the page count still comes from
	 * dataAdapter.getImageCount, not from the list size.
	 */
	public void setData(ImageDataAdapter dataAdapter,ArrayList<String> msgIdList,int position,Activity activity)
	{
		this.dataAdapter=dataAdapter;
		adapter = new ImagePagerAdapter(msgIdList,this.context);
		initAdapter(position,activity);
	}

	/**
	 * Reruns instantiateItem for each live page, so each one looks up its URL and thumbnail from
	 * dataAdapter again.
	 */
	public void refreshOriginalPic(){
		if(adapter != null){
			Logger.d("HW_BITMAP2 .................");
			adapter.notifyDataSetChanged();
		}
	}

	public void setListener(OnImageDownloadListener listener)
	{
		this.listener = listener;
	}

	/**
	 * When true, pages skip the thumbnail and show the round progress bar while loading, and
	 * single taps do not reach showcallback. It also sends every page down the direct-load path,
	 * whatever imageIsFromLocal returns.
	 */
	public void isShowThumImage(boolean isShowThumImage)
	{
		this.isShowThumImage = isShowThumImage;
	}

	private class ImagePagerAdapter extends PagerAdapter {

		private ArrayList<String> msgIds;
		private Context mContext;

		ImagePagerAdapter( Context context) {

			this.mContext = context;
		}

		ImagePagerAdapter(ArrayList<String> msgIdList,Context context) {

			this.msgIds = (ArrayList<String>) msgIdList.clone();
			this.mContext = context;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);

			// Recycling the full bitmap stored for this position frees its memory when the page
			// leaves the pager, and getCurrentBitmap then returns null for it. Thumbnails in
			// smallBitmapMap stay until clearBitmap.
			Bitmap bitMap = mapBitmap.remove(position);
			if (bitMap != null && !bitMap.isRecycled()) {

				bitMap.recycle();
			}
			Logger.i("z---r=====mapBitmap.size==="+mapBitmap.size());

		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE tells ViewPager that every item has changed, so notifyDataSetChanged
			// recreates pages instead of keeping their old views.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			// Zero until setData supplies a data adapter, so the pager has no pages before then.
			return dataAdapter!= null ? dataAdapter.getImageCount()
					: 0;
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {

			// Each page is a fresh inflation of item_pager_image, holding the zoom view, a
			// thumbnail view, a spinner with percentage text and a round progress bar; the load
			// callbacks later toggle their visibility.
			View imageLayout = inflate(context, R.layout.item_pager_image, null);
			Logger.d("HW_THUMB position = "+position);

			final ImageViewTouch imageViewTouchItem =  (ImageViewTouch)imageLayout.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
			final LinearLayout ll_process  =(LinearLayout) imageLayout.findViewById(R.id.ll_process);
			final TextView tv_process = (TextView)imageLayout.findViewById(R.id.tv_process);
			final ProgressBar roundProgressBar = (ProgressBar) imageLayout.findViewById(R.id.pb_round);
			final ImageView ivThumbPic = (ImageView)imageLayout.findViewById(R.id.iv_thumb_pic);
			// A long press reports 2 to showcallback and returns false, so the event is not
			// consumed.
			imageViewTouchItem.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					if(showcallback!=null)
					{
						showcallback.isShowBar(2);
					}

					return false;
				}
			});
			// A single tap reports 1 only in normal mode. In thumbnail mode taps do nothing until
			// the outer onLoadingComplete installs a listener without that check.
			imageViewTouchItem.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {

				@Override
				public void onSingleTapConfirmed() {

					if(!isShowThumImage)
					{
						if(showcallback!=null)
						{
							showcallback.isShowBar(1);

						}
					}

				}
			});

			final String thumbString = dataAdapter.getThmubUri(position);

			Logger.d("hdfputbitmapthumbString:"+thumbString);

			String imageUrl = dataAdapter.getImageUrlByPos(position);
			// In normal mode the thumbnail is made visible first, so something shows while the
			// full image loads; onLoadingComplete hides it again.
			if(!isShowThumImage)
			{
				ivThumbPic.setVisibility(View.VISIBLE);
				if (!Strings.isNullOrEmpty(thumbString) && !THUMB_IMAGE_EMPTY.equals(thumbString)) {
					// A thumbnail starting with "file" or "http" is loaded as a URI. Any other
					// text but the empty marker is decoded by FileUtil.stringToBitmap, and the decoded bitmap is
					// recycled once picHandler has made its copy.
					if(thumbString.startsWith(THUMB_IMAGE_FROM_LOCAL)||thumbString.startsWith(THUMB_IMAGE_FROM_URL))
					{
						imageLoader.displayImage(thumbString, ivThumbPic, thumOptions);
					}else {
						Bitmap originalBitmap = FileUtil.stringToBitmap(thumbString);
						if(originalBitmap != null) {
							Bitmap newBitmap =  ImageUtil.picHandler(mContext,originalBitmap);
							originalBitmap.recycle();
							ivThumbPic.setImageBitmap(newBitmap);
							smallBitmapMap.put(position, newBitmap);
						}
					}
					Logger.d("hdfputbitmapL:"+imageUrl);
				}else if(THUMB_IMAGE_EMPTY.equals(thumbString)||rightBitmap!=null){
					ivThumbPic.setImageBitmap(rightBitmap);
					Logger.d("hdfputbitmapR:"+imageUrl);
					smallBitmapMap.put(position, rightBitmap);
				}
			}

			//下载文件
			if(dataAdapter.imageIsFromLocal(position)||isShowThumImage)
			{
				// Direct-load path, taken when the data adapter reports the image as local or when
				// thumbnail mode is on. The Handler is built on the thread running
				// instantiateItem, so message 0 from the loader's start callback switches the
				// progress views on that thread.
				final Handler handler = new Handler() {

					@Override
					public void handleMessage(android.os.Message msg) {
						switch (msg.what) {
						case 0://消息开始

							Logger.d("------22------- isShowThumImage = "+isShowThumImage);
							// Thumbnail mode uses the round bar alone; normal mode uses the
							// spinner and the percentage row.
							if (isShowThumImage) {
								roundProgressBar.setVisibility(View.VISIBLE);
								spinner.setVisibility(View.GONE);
								ll_process.setVisibility(View.GONE);
							} else {
								roundProgressBar.setVisibility(View.GONE);
								spinner.setVisibility(View.VISIBLE);
								Logger.d("------22------- spinner.setVisibility(View.VISIBLE);");
								ll_process.setVisibility(View.VISIBLE);
							}

							break;
						}
					};
				};
				Logger.d("HW_BITMAP2 imageUrl = "+imageUrl);
				// A remote URL containing "_big." is loaded from dwCache's folder if the file was
				// already saved there, and otherwise without "_big.". Example: .../pic_big.jpg
				// gives saveFileName "/pic_big.jpg", leading slash kept, and if no cached copy
				// exists .../pic.jpg is loaded.
				if(!imageUrl.contains("file://")&&imageUrl.contains("_big."))
				{
					int ls=imageUrl.lastIndexOf("/");
					String saveFileName=imageUrl.substring(ls, imageUrl.length());
					String localPath = dwCache.getCacheFilePath()+"/"+saveFileName;
					File file= new File(localPath);
					if(!file.exists())
					{
						imageUrl = imageUrl.replace("_big.", ".");
					}else {
						imageUrl="file://"+localPath;
					}
					Logger.d("ShowPagerView imageLoader.displayImage: "+imageUrl);
				}
				// Loads the full image into the zoom view and forwards start, failure, completion
				// and progress to listener with a null ViewId.
				imageLoader.displayImage(imageUrl, imageViewTouchItem, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						if(!Strings.isNullOrEmpty(imageUri))
						{
							if(listener!=null)
							{
								listener.onLoadingStarted(imageUri, view, null);
							}
							Logger.d("HW_BITMAP2 onLoadingStarted imageUri = "+imageUri);
							// Sent through handler so the progress views switch in handleMessage;
							// double-tap zoom stays off until onLoadingComplete turns it back on.
							Message msg=new Message();
							msg.what=0;
							handler.sendMessage(msg);
							final ImageViewTouch image = (ImageViewTouch)view;
							image.setDoubleTapEnabled(false);
						}
					}
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						Logger.d("HW_BITMAP2 onLoadingFailed failReason = "+failReason);
						if(listener!=null)
						{
							listener.onLoadingFailed(imageUri, view, failReason, null, 0);
						}
						// Only IO_ERROR shows a toast; every failure type hides the progress views
						// and the zoom view and leaves the thumbnail visible.
						switch (failReason.getType()) {
						case IO_ERROR:
							ToastFactory.makeText(context,
									context.getString(R.string.A_ERROR_DOWNLOAD_IMAGE))
									.show();
							break;
						}
						ivThumbPic.setVisibility(View.VISIBLE);
						spinner.setVisibility(View.GONE);
						ll_process.setVisibility(View.GONE);
						roundProgressBar.setVisibility(View.GONE);
						imageViewTouchItem.setVisibility(View.GONE);
					}
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						spinner.setVisibility(View.GONE);
						ll_process.setVisibility(View.GONE);
						roundProgressBar.setVisibility(View.GONE);
						ivThumbPic.setVisibility(View.GONE);
						Logger.d("HW_BITMAP2 onLoadingComplete imageUri = "+imageUri);
						Logger.d("HW_BITMAP2 onLoadingComplete loadedImage = "+loadedImage);

						// Only a non-empty URI with a bitmap gets stored in mapBitmap, where
						// destroyItem, clearBitmap and getCurrentBitmap find it; the listener is
						// also given the disc cache file for that URI.
						if(!Strings.isNullOrEmpty(imageUri)&&loadedImage!=null)
						{
							if(listener!=null)
							{
								listener.onLoadingComplete(imageUri, view, loadedImage, null,imageLoader.getDiscCache().get(imageUri).getPath());
							}
							mapBitmap.put(position, loadedImage);
							final ImageViewTouch image = (ImageViewTouch)view;
							image.setDoubleTapEnabled(true);
							image.setImageBitmap(loadedImage);
						}else {
							ivThumbPic.setVisibility(View.GONE);
							tv_process.setText("");
							tv_process.setVisibility(View.GONE);
							spinner.setVisibility(View.GONE);
						}
					}
				}, new ImageLoadingProgressListener() {
					
					@Override
					public void onProgressUpdate(String imageUri, View view, int current, int total) {
						if(listener!=null)
						{
							listener.onProgressUpdate(imageUri, view, current, total,null);
						}
						Logger.d("HW_BITMAP2 onLoadingComplete total = "+total);
						// Percentage of the total, truncated: 512 of 2048 gives 25. A first update
						// with current 0 shows 1 instead of 0, and an unknown total of 0 hides the
						// spinner and text instead.
						if (total != 0) {
							int progress=(int) (((double) current / (double) total) * 100);
							if(current==0)
							{
								progress=1;
							}
							Logger.d("progress "+String.valueOf(progress));
							spinner.setProgress(progress);
							tv_process.setText(String.valueOf(progress));
						}else {
							if(spinner!=null&&tv_process!=null)
							{
								spinner.setVisibility(View.GONE);
								tv_process.setVisibility(View.GONE);
							}
						}
					}
				});
			}else {
				// Adapter-driven path: shows a URI thumbnail if one exists, hides the zoom view
				// and shows the spinner. It then records the page and position under the file id
				// before asking dataAdapter to download, so the outer callbacks can find the page.
				if (!Strings.isNullOrEmpty(thumbString) && (thumbString.startsWith(THUMB_IMAGE_FROM_LOCAL) || thumbString.startsWith(THUMB_IMAGE_FROM_URL))) {
					imageLoader.displayImage(thumbString, ivThumbPic, thumOptions);
				}
				final String fileid = dataAdapter.getDownloadFileId(position);
				imageViewTouchItem.setDoubleTapEnabled(false);
				imageViewTouchItem.setVisibility(View.GONE);
				ll_process.setVisibility(View.VISIBLE);
				spinner.setVisibility(View.VISIBLE);
				Logger.d("------------- spinner.setVisibility(View.VISIBLE);");
				downLoadPostion.put(fileid, position);

				downloadViews.put(fileid, imageLayout);
				dataAdapter.downloadImage(position, ShowImagePagerView.this);
			}
			((ViewPager) view).addView(imageLayout);

			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * No pager state is saved or restored; pages are rebuilt from dataAdapter.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}


	/**
	 * Fallback thumbnail for pages without their own thumbnail string; clearBitmap recycles it.
	 */
	private Bitmap rightBitmap;

	public void setRightBitmap(Bitmap rightBitmap){
		this.rightBitmap = rightBitmap;
	}

	/**
	 * Decoded or fallback thumbnails per position; created in initAdapter and recycled only in
	 * clearBitmap.
	 */
	private HashMap<Integer, Bitmap> smallBitmapMap = null;
	private OnImageDownloadListener listener;

	/**
	 * Full-size bitmaps per page position, filled by both load paths; destroyItem removes and
	 * recycles an entry when its page is dropped.
	 */
	private HashMap<Integer, Bitmap> mapBitmap = new HashMap<Integer, Bitmap>();
	private boolean isShowThumImage = false;
	public boolean singleClickable = true;

	/**
	 * Gives each setData call fresh thumbnail and download-view maps, then attaches the adapter
	 * and jumps to position.
	 */
	private void initAdapter(int position ,Activity activity){

		smallBitmapMap = new HashMap<Integer, Bitmap>();
		downloadViews = new HashMap<String, View>();
		setAdapter(adapter);
		setCurrentItem(position);

	}

	/**
	 * Variant without an id list: the adapter's id copy stays null, and pages still come from
	 * dataAdapter.
	 */
	public void setData(ImageDataAdapter dataAdapter, int position,
			Activity activity) {
		this.dataAdapter=dataAdapter;
		adapter = new ImagePagerAdapter(this.context);
		initAdapter(position,activity);

	}

	/**
	 * Must follow setData, since smallBitmapMap and dataAdapter are used without null checks.
	 * Recycles every stored bitmap, drops the download page map and unregisters the data adapter's
	 * callback; pages still in the pager then hold recycled bitmaps.
	 */
	public void clearBitmap()
	{
		if (rightBitmap != null && !rightBitmap.isRecycled()) {

			rightBitmap.recycle();
			rightBitmap = null;
		}

		for (Map.Entry<Integer, Bitmap> entry : smallBitmapMap.entrySet()) {
			Bitmap bitmap = entry.getValue();
			if (bitmap != null && !bitmap.isRecycled()) {

				bitmap.recycle();
			}
		}

		for (Map.Entry<Integer, Bitmap> entry : mapBitmap.entrySet()) {
			Bitmap bitmap = entry.getValue();
			if (bitmap != null && !bitmap.isRecycled()) {

				bitmap.recycle();
			}
		}

		if (downloadViews != null) {
			downloadViews.clear();
			downloadViews = null;
		}



		dataAdapter.unRegisterCallback();

	}

	/**
	 * Returns the full bitmap of the visible page, or null while it is still loading or after
	 * destroyItem removed it.
	 */
	public Bitmap getCurrentBitmap() {
		int count = getCurrentItem();
		return mapBitmap != null ? mapBitmap.get(count) : null;
	}
	private String getUriFromLocal(String path) {
		StringBuffer fileUri = new StringBuffer();
		fileUri.append("file://").append(path);
		return fileUri.toString();
	}

	/**
	 * Progress from an adapter-driven download, matched to its page by ViewId, the file id.
	 * current is shown directly as the percentage and total is not read, so callers pass a value
	 * from 0 to 100.
	 */
	public void onProgressUpdate(String imageUri, View view, int current,
			int total,String ViewId) {
		View downview = downloadViews.get(ViewId);
		if (downview != null) {

			ImageView ivThumbPic = (ImageView)downview.findViewById(R.id.iv_thumb_pic);
			TextView tv_process = (TextView)downview.findViewById(R.id.tv_process);
			ProgressBar spinner = (ProgressBar) downview.findViewById(R.id.loading);
			ivThumbPic.setVisibility(View.VISIBLE);
			spinner.setVisibility(View.VISIBLE);
			spinner.setProgress(current);
			tv_process.setText(String.valueOf(current));
		}

	}

	@Override
	public void onLoadingStarted(String imageUri, View view, String ViewId) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason, String ViewId, int errorCode) {

	}

	/**
	 * Called when an adapter-driven download finishes, with imageUri holding the local file path.
	 * The page found by ViewId swaps its progress views for the zoom view and gets a tap listener
	 * that reports 1 in either mode. The file is then loaded, and the bitmap goes into mapBitmap
	 * under the position recorded when the page was built.
	 */
	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage, String ViewId, String filepath) {

		View imageLayout = downloadViews.get(ViewId);

		int position = downLoadPostion.get(ViewId);
		if (imageLayout != null) {
			final ImageViewTouch imageViewTouchItem = (ImageViewTouch) imageLayout
					.findViewById(R.id.image);

			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

			final LinearLayout ll_process = (LinearLayout) imageLayout
					.findViewById(R.id.ll_process);
			final ProgressBar roundProgressBar = (ProgressBar) imageLayout.findViewById(R.id.pb_round);
			final ImageView ivThumbPic = (ImageView)imageLayout.findViewById(R.id.iv_thumb_pic);

			spinner.setVisibility(View.GONE);
			ll_process.setVisibility(View.GONE);
			roundProgressBar.setVisibility(View.GONE);
			imageViewTouchItem.setVisibility(View.VISIBLE);
			imageViewTouchItem.setDoubleTapEnabled(true);
			ivThumbPic.setVisibility(View.GONE);
			imageViewTouchItem.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {

				@Override
				public void onSingleTapConfirmed() {
					if(showcallback!=null)
					{
						showcallback.isShowBar(1);
					}
				}
			});

			imageLoader.displayImage(getUriFromLocal(imageUri),
					imageViewTouchItem,options,  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					final ImageViewTouch image = (ImageViewTouch) view;
					image.setDoubleTapEnabled(true);
					mapBitmap.put(position, loadedImage);
				}
			}, null);

		}
	}

	private ShoworHiddenBarCallBack showcallback;


	/**
	 * 初始化显示的bar的状态回调
	 * @param callback
	 */
	public void initShowBarListener(ShoworHiddenBarCallBack callback) {
		this.showcallback = callback;

	}

	/**
	 * Receives 1 on a single tap and 2 on a long press from the pages' zoom views.
	 */
	public interface ShoworHiddenBarCallBack
	{
		public void isShowBar(int item);
	}
}
