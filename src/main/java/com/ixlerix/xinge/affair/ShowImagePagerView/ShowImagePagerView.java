/*
 * Shows a swipeable set of zoomable images, one per page, each with a placeholder thumbnail and
 * progress indicators. Callers run init first for loader options and listener, then setData with
 * an ImageDataAdapter that supplies the page count, URIs and downloads. Each page either loads its
 * image directly through Universal Image Loader or asks the data adapter to download it. In the
 * download case, progress and completion come back through this class's OnImageDownloadListener
 * methods, matched to the page by file id. Loaded bitmaps are kept per page position for
 * getCurrentBitmap and recycled when a page is destroyed, and clearBitmap recycles the rest and
 * unregisters from the data adapter.
 */
package com.ixlerix.xinge.affair.ShowImagePagerView;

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

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as both the pager and the download listener it hands to the data adapter, so download
 * events for every page come back to this one object.
 */
public class ShowImagePagerView extends HackyViewPager implements OnImageDownloadListener{
    /**
     * Marker from the data adapter for a page with no thumbnail of its own; outside thumbnail mode
     * such a page shows rightBitmap instead.
     */
    public final static String THUMB_IMAGE_EMPTY = "empty";
    /**
     * Thumbnail strings starting with this prefix or the next are passed to the image loader as
     * URIs; the test is startsWith, so "https" strings match too.
     */
    public final static String THUMB_IMAGE_FROM_LOCAL = "file";
    public final static String THUMB_IMAGE_FROM_URL = "http";
    
	/**
	 * Thumbnail bitmaps by page position, created fresh in initAdapter and recycled in
	 * clearBitmap.
	 */
	private HashMap<Integer, Bitmap> smallBitmapMap = null;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Full loaded bitmap per page position; destroyItem removes and recycles an entry, so only
     * pages the pager still holds keep one.
     */
    private HashMap<Integer, Bitmap> mapBitmap = new HashMap<Integer, Bitmap>();
    /**
     * Page layouts waiting on a download, keyed by the data adapter's file id so the download
     * callbacks can find their page; created in initAdapter and set to null in clearBitmap.
     */
    private HashMap<String, View> downloadViews;
    
    private ImageDataAdapter dataAdapter;
    
    public boolean singleClickable = true;
    
    private ShoworHiddenBarCallBack showcallback;
    
    private OnImageDownloadListener listener;

    /**
     * Fallback thumbnail, set through init or setRightBitmap and recycled in clearBitmap.
     */
    private Bitmap rightBitmap;
    
	private static final Integer DOWNLOAD_COMPETE = 100;
	
	/**
	 * When true, pages skip the thumbnail placeholder, every page loads directly through the image
	 * loader instead of the download path, and taps in instantiateItem do not call the bar
	 * callback.
	 */
	private boolean isShowThumImage = false;
	
	private int currentPosition = 0;
	
	private ImagePagerAdapter adapter;
    private Context context;
    public ShowImagePagerView(Context context, AttributeSet attr) {
        super(context,attr);
        this.context = context;
    }
    
    public ShowImagePagerView(Context context) {
        super(context);
        this.context = context;
    }
    
    /**
     * The options built here are read by each page the adapter creates, so this runs before
     * setData. Full images decode as RGB_565 with a 500 ms fade-in, thumbnails as ARGB_4444 with
     * no displayer; both are disk cached and subsampled by an integer factor.
     */
    public void init(OnImageDownloadListener l,boolean isShowThumImage,Bitmap bit) {
        options = new DisplayImageOptions.Builder()
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .cacheOnDisc(true)  
        .bitmapConfig(Bitmap.Config.RGB_565)
        .displayer(new FadeInBitmapDisplayer(500)).build();
        thumOptions = new DisplayImageOptions.Builder()
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .cacheOnDisc(true)  
        .bitmapConfig(Bitmap.Config.ARGB_4444)
        .build();
        setListener(l);
        isShowThumImage(isShowThumImage);
        setRightBitmap(bit);
    }

    /**
     * Also hands a copy of msgIdList to the pager adapter; pos is the page shown first.
     */
    public void setData(ImageDataAdapter dataAdapter, ArrayList<String> msgIdList, int pos, Activity activity) {
    	this.dataAdapter = dataAdapter;
    	adapter = new ImagePagerAdapter(msgIdList, context);
    	initAdapter(pos,activity);
    }
    
    /**
     * Because getItemPosition returns POSITION_NONE, this destroys and rebuilds every live page,
     * recycling their bitmaps in destroyItem and starting their loads again.
     */
    public void refreshOriginalPic() {
    	if(adapter != null) {
    		Logger.d("HW_BITMAP2 .................");
    		adapter.notifyDataSetChanged();
    	}
    }

    public void setListener(OnImageDownloadListener l){
        this.listener = l;
    }
    
    public void isShowThumImage(boolean isShowThumImage) {
    	this.isShowThumImage=isShowThumImage;
    }

    /**
     * Fresh maps are made before the adapter is attached, so pages created by setAdapter find them
     * ready; setCurrentItem then moves to the requested page.
     */
    private void initAdapter(int pos,Activity activity) {
    	smallBitmapMap = new HashMap<Integer, Bitmap>();
        downloadViews = new HashMap<String, View>();
        setAdapter(adapter);
        setCurrentItem(pos);
    }

	public void setData(ImageDataAdapter dataAdapter, int pos, Activity activity) {
		this.dataAdapter = dataAdapter;
        adapter = new ImagePagerAdapter(context);
        initAdapter(pos,activity);
	}
	
	public void setRightBitmap(Bitmap rightBitmap) {
        this.rightBitmap = rightBitmap;
    }
	
	/**
	 * Needs a prior setData, since smallBitmapMap and dataAdapter are only set there. rightBitmap
	 * is recycled first, and smallBitmapMap can hold that same bitmap under several positions, so
	 * each entry is checked with isRecycled before recycling.
	 */
	public void clearBitmap(){
        if(rightBitmap != null && !rightBitmap.isRecycled()){
            rightBitmap.recycle();
            rightBitmap=null;
        }

        for(Map.Entry<Integer, Bitmap> entry : smallBitmapMap.entrySet()){
            if(entry.getValue() != null && !entry.getValue().isRecycled())
                entry.getValue().recycle();
        }
        
        for(Map.Entry<Integer, Bitmap> entry : mapBitmap.entrySet()){
            if(entry.getValue() != null && !entry.getValue().isRecycled())
                entry.getValue().recycle();
        }
        if(downloadViews!=null){
            downloadViews.clear();
            downloadViews=null;
        }
        
        dataAdapter.unRegisterCallback();
    }
	
	/**
	 * Returns the bitmap of the page on screen, or null when that page has not finished loading or
	 * its entry was removed in destroyItem.
	 */
	public Bitmap getCurrentBitmap() {
        int count = this.getCurrentItem();
        return mapBitmap != null ? mapBitmap.get(count) : null;
	}
	
	private String getUriFromLocal(String imageUri) {
        StringBuffer fileUri = new StringBuffer();
        fileUri.append("file://").append(imageUri);
        return fileUri.toString();
    }

    /**
     * Builds one page layout per position on demand; page count and all image data come from
     * dataAdapter, and per-page bitmaps and views are written into the outer maps.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private ArrayList<String> msgIds;
        private Context mContext;

        ImagePagerAdapter(Context ctx) {
        	mContext = ctx;
        }

        ImagePagerAdapter(ArrayList<String> msgIds, Context ctx) {
            // Works on a copy, so later changes to the caller's list do not reach the adapter.
            this.msgIds = (ArrayList<String>) msgIds.clone();
            mContext = ctx;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
            // Removing the entry before recycling keeps getCurrentBitmap from handing out a
            // recycled bitmap for this position.
            Bitmap bitMap = mapBitmap.remove(position);
            if (null != bitMap && !bitMap.isRecycled()) {
            	bitMap.recycle();
            }
            Logger.i("z---r=====mapBitmap.size==="+mapBitmap.size());
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getItemPosition(Object object) {
            // Forces every page to be recreated on notifyDataSetChanged
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Zero pages until a data adapter is set.
            return dataAdapter != null ? dataAdapter.getImageCount() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            View imageLayout =
                    View.inflate(context, R.layout.item_pager_image, null);

            Logger.d("HW_THUMB position = "+position);
            final ImageViewTouch imageViewTouchItem = (ImageViewTouch) imageLayout.findViewById(R.id.image);
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
            final LinearLayout ll_process = (LinearLayout)imageLayout.findViewById(R.id.ll_process);
            final TextView tv_process = (TextView) imageLayout.findViewById(R.id.tv_process);
            final ProgressBar roundProgressBar = (ProgressBar) imageLayout.findViewById(R.id.pb_round);
            final ImageView ivThumbPic = (ImageView)imageLayout.findViewById(R.id.iv_thumb_pic);
            
            // Outside thumbnail mode a single tap calls isShowBar on the callback set by
            // initShowBarListener; in thumbnail mode taps do nothing here.
            imageViewTouchItem.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
                @Override
                public void onSingleTapConfirmed() {

                    if(!isShowThumImage && showcallback!=null){
                    	showcallback.isShowBar();
                    }           
                }
            });
            
            String thumbString = dataAdapter.getThmubUri(position);
            Logger.d("hdfputbitmapthumbString:"+thumbString);
            String imageUrl = dataAdapter.getImageUrlByPos(position);   
            // Outside thumbnail mode the placeholder stays visible under the full image until its
            // load completes.
            if(!isShowThumImage) {
            	ivThumbPic.setVisibility(View.VISIBLE);
	            // A thumbnail string starting with "file" or "http" is a URI for the loader; any
	            // other non-empty string except the empty marker is decoded as bitmap text.
	            if(!Strings.isNullOrEmpty(thumbString) && !THUMB_IMAGE_EMPTY.equals(thumbString)) {
	            	if(thumbString.startsWith(THUMB_IMAGE_FROM_LOCAL) || thumbString.startsWith(THUMB_IMAGE_FROM_URL)) {
	            		imageLoader.displayImage(thumbString, ivThumbPic, thumOptions);
	            	} else {
	            		// The decoded bitmap is run through ImageUtil.picHandler, and the decoded
	            		// source is recycled once the processed copy exists.
	            		Bitmap bitmap = FileUtil.stringToBitmap(thumbString);
	                	if(null != bitmap) {
	                		Bitmap newBitmap = ImageUtil.picHandler(mContext, bitmap);
	                		bitmap.recycle();
	                		ivThumbPic.setImageBitmap(newBitmap);
	                		smallBitmapMap.put(position, rightBitmap);
	                	}
	            	}
	            	Logger.d("hdfputbitmapL:"+imageUrl);
	            } else if(THUMB_IMAGE_EMPTY.equals(thumbString) || rightBitmap != null) {
	            	ivThumbPic.setImageBitmap(rightBitmap);
	            	Logger.d("hdfputbitmapR:"+imageUrl);
	            	smallBitmapMap.put(position, rightBitmap);
	            }
            }
            
            // Local images and thumbnail mode load straight through the image loader; every other
            // page goes through the data adapter's download in the else branch.
            if(dataAdapter.imageIsFromLocal(position) || isShowThumImage){
            	Logger.d("HW_BITMAP2 imageUrl = "+imageUrl);
                // Created on the thread running instantiateItem, so the progress-view switch runs
                // on that thread's looper after onLoadingStarted posts message 0.
                Handler handler=new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch(msg.what) {
                        case 0:
                        	// Thumbnail mode shows only the round bar; otherwise the spinner and
                        	// the percentage panel.
                        	if(isShowThumImage) {
                        		roundProgressBar.setVisibility(View.VISIBLE);
                            	spinner.setVisibility(View.GONE);
                            	ll_process.setVisibility(View.GONE);
                        	} else {
                        		roundProgressBar.setVisibility(View.GONE);
                            	spinner.setVisibility(View.VISIBLE);
                            	ll_process.setVisibility(View.VISIBLE);
                        	}
                        	break;
                        }
                    }
                };
                imageLoader.displayImage(imageUrl, imageViewTouchItem, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        if(listener != null){
                            listener.onLoadingStarted(imageUri, view, null);
                        }
                        Logger.d("HW_BITMAP2 onLoadingStarted imageUri = "+imageUri);
                        Message msg=new Message();
                        msg.what=0;
                        handler.sendMessage(msg);
                        ImageViewTouch image = (ImageViewTouch) view;
                        // Double tap stays off until onLoadingComplete turns it back on with the
                        // loaded bitmap.
                        image.setDoubleTapEnabled(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        Logger.d("HW_BITMAP2 onLoadingFailed failReason = "+failReason);
                    	if(listener != null){
                            listener.onLoadingFailed(imageUri, view, failReason, null, 0);
                        }
                        // On failure the placeholder stays visible and every progress view is
                        // hidden.
                        ivThumbPic.setVisibility(View.VISIBLE);
                        spinner.setVisibility(View.GONE);
                        ll_process.setVisibility(View.GONE);
                        roundProgressBar.setVisibility(View.GONE);

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    	spinner.setVisibility(View.GONE);
                    	ll_process.setVisibility(View.GONE);
                    	roundProgressBar.setVisibility(View.GONE);
                        ivThumbPic.setVisibility(View.GONE);
                        Logger.d("HW_BITMAP2 onLoadingComplete imageUri = "+imageUri);
                        Logger.d("HW_BITMAP2 onLoadingComplete loadedImage = "+loadedImage);
                        if(listener != null){
                            listener.onLoadingComplete(imageUri, view, loadedImage, null, null);
                        }
                        // Stored for getCurrentBitmap and recycled later by destroyItem or
                        // clearBitmap.
                        mapBitmap.put(position, loadedImage);
                        ImageViewTouch image = (ImageViewTouch) view;
                        image.setDoubleTapEnabled(true);
                        image.setImageBitmap(loadedImage);
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    	if(listener != null){
                            listener.onProgressUpdate(imageUri, view, current, total, null);
                        }
                    	Logger.d("HW_BITMAP2 onLoadingComplete total = "+total);
						// Percent is current/total scaled to 0–100 and truncated, e.g. 512 of 2048
						// gives 25; a first update with current 0 shows 1 instead of 0. With total
						// 0 the size is unknown, so the spinner and label are hidden.
						if (total != 0) {
							int progress = (int) (((double) current / total) * 100);
							if (current == 0) {
								progress = 1;
							}
							Logger.d("progress " + String.valueOf(progress));
							spinner.setProgress(progress);
							tv_process.setText(String.valueOf(progress));
						} else {
							if (spinner != null && tv_process != null) {
								spinner.setVisibility(View.GONE);
								tv_process.setVisibility(View.GONE);	
							}	
						}

                    }
                });
            }else{            
                // Only URI-form thumbnails are loaded here; other thumbnail strings were handled
                // by the placeholder code above.
                if(!Strings.isNullOrEmpty(thumbString) && (thumbString.startsWith(THUMB_IMAGE_FROM_LOCAL) || thumbString.startsWith(THUMB_IMAGE_FROM_URL))) {
                	imageLoader.displayImage(thumbString, ivThumbPic, thumOptions);
                }
                
                // The file id keys downloadViews, tying later download callbacks to this page
                // layout.
                String fileid = dataAdapter.getDownloadFileId(position);
                imageViewTouchItem.setDoubleTapEnabled(false);
                // The zoom view stays hidden until the download completes and onLoadingComplete
                // reveals it.
                imageViewTouchItem.setVisibility(View.GONE);
                ll_process.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.VISIBLE);
                
                // Only the most recently instantiated download page is recorded here.
                currentPosition=position;
                // The page's position is tagged on its layout so the download completion
                // callback stores its bitmap under that position.
                imageLayout.setTag(R.id.image, position);
                // A later page with the same file id replaces the earlier entry, so only the
                // newest layout receives callbacks.
                downloadViews.put(fileid, imageLayout);
                // Passes this view as the listener, so progress and completion arrive in the
                // OnImageDownloadListener methods of the outer class.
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

        @Override
        public Parcelable saveState() {
            // No state is saved and restoreState ignores what it receives, so pages are rebuilt
            // from dataAdapter after a restore.
            return null;
        }
    
        @Override
        public void startUpdate(View container) {
        }
    }
    
    /**
     * Set in init: options for full images, thumOptions for thumbnails.
     */
    private DisplayImageOptions options;
    private DisplayImageOptions thumOptions;

	@Override
	public void onProgressUpdate(String imageUri, View view, int current,
			int total, String fileid) {
		// Events for a file id with no recorded layout are dropped. current is shown as both
		// progress and label exactly as given, without scaling against total.
		View downview = downloadViews.get(fileid);
		if(downview != null) {
			final ImageView ivThumbPic = (ImageView)downview.findViewById(R.id.iv_thumb_pic);
			final TextView tv_process = (TextView) downview.findViewById(R.id.tv_process);
			final ProgressBar spinner = (ProgressBar) downview.findViewById(R.id.loading);
			ivThumbPic.setVisibility(View.VISIBLE);
			 spinner.setVisibility(View.VISIBLE);
			 spinner.setProgress(current);
			 tv_process.setText(current+"");
		}
	}

	@Override
	public void onLoadingStarted(String imageUri, View view, String fileid) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason, String fileid, int status) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage, String fileid, String path) {
		// imageUri is treated as a local file path and loaded again through the image loader as a
		// file URI; events for unknown file ids are ignored.
		final View imageLayout = downloadViews.get(fileid);
		if(imageLayout != null) {
			 final int pagePosition = (Integer) imageLayout.getTag(R.id.image);
			 final ImageViewTouch imageViewTouchItem = (ImageViewTouch) imageLayout.findViewById(R.id.image);
	         final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
	         final LinearLayout ll_process = (LinearLayout)imageLayout.findViewById(R.id.ll_process);
	         final ProgressBar roundProgressBar = (ProgressBar) imageLayout.findViewById(R.id.pb_round);
	         final ImageView ivThumbPic = (ImageView)imageLayout.findViewById(R.id.iv_thumb_pic);
	         spinner.setVisibility(View.GONE);
        	 ll_process.setVisibility(View.GONE);
        	 roundProgressBar.setVisibility(View.GONE);
        	 imageViewTouchItem.setVisibility(View.VISIBLE);
        	 imageViewTouchItem.setDoubleTapEnabled(true);
             ivThumbPic.setVisibility(View.GONE);
             // Replaces the tap listener set in instantiateItem; this one calls the bar callback
             // whatever isShowThumImage is.
             imageViewTouchItem.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
                 @Override
                 public void onSingleTapConfirmed() {
                     if(showcallback!=null){
                         showcallback.isShowBar();
                     }           
                 }
             });
             imageLoader.displayImage(getUriFromLocal(imageUri),imageViewTouchItem,options, new SimpleImageLoadingListener(){
                 
                 @Override
                 public void onLoadingStarted(String imageUri, View view) {
                 }
              
                 @Override
                 public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
                 }

                 @Override
                 public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
                     ImageViewTouch image = (ImageViewTouch) view;
                     image.setDoubleTapEnabled(true);
                     // The bitmap is stored under the position of the page that started this
                     // download.
                     mapBitmap.put(pagePosition, loadedImage);
                 }
             },null);
		}
	}

	/**
	 * Callback run on single taps; it may stay unset, since each call site checks it for null.
	 */
	public void initShowBarListener(ShoworHiddenBarCallBack callback){
        showcallback=callback;
    }

    /**
     * Implemented by the host to react to a single tap on an image.
     */
    public interface ShoworHiddenBarCallBack{
        void isShowBar();
    }
}
