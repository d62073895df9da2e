/*
 * Shows a zoomable image, starting from a thumbnail and replacing it with the full-size image once
 * a download finishes. onCreate reads the intent extras, decodes the thumbnail through getBitmap,
 * and either starts a FileDownload or reattaches to one still running, found by URL in the static
 * activeDownloads map. The nested ImageDownloadListener drives the progress bar and, on finish,
 * posts the decoded image to the activity's Handler. Because the listener holds its activity only
 * weakly and can be rebound with setOwnerActivity, a download can outlive a configuration change
 * and still update the current instance.
 */
package com.ixlerix.xinge.im.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.base.filetransfer.FileDownload;
import com.ixlerix.connect.base.filetransfer.ProgressListener;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.utils.FileUtil;
import com.ixlerix.xinge.utils.SystemFunction;
import com.ixlerix.xinge.common.widget.ImageViewTouch;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

/**
 * Displays an image, downloading the full-size version when previewing
 * a thumbnail.
 */
public class ImageAlbumActivity extends IMServiceListenerBaseActivity {
    private static final String DEBUG_TAG = "ImageAlbumActivity";

    /**
     * Intent extra keys read in onCreate; callers must fill the intent using these same constants.
     */
    public static final String ISPREVIEW = "001";
    public static final String BITMAPDATA = "006";
    public static final String DOWNLOADURL = "002";
    public static final String SAVETOPATH = "003";
    public static final String MESSAGEID = "004";
    public static final String SAVEIMAGE = "005";

    private ImageViewTouch mImageView;
    private Bitmap bm;
    byte[] bitmapArray;
    /**
     * Static so that an activity recreated after a configuration change can find the listener of a
     * download started by the previous instance. It is keyed by download URL, and its values are
     * weak references, so the map alone does not keep a listener reachable. transferFinished
     * removes the entry.
     */
    private static HashMap<String, WeakReference<ImageDownloadListener>> activeDownloads = new HashMap<String, WeakReference<ImageDownloadListener>>();
    private String downloadUrl;
    private String saveToPath;
    private String messageId;
    private ImageDownloadListener imageDownloadListener;
    private ProgressBar progressBar;
    /**
     * Set from the intent data; when present, the thumbnail is read from this Uri's path instead
     * of from the byte-array extra.
     */
    private Uri previewUri = null;
    private boolean downloadInProgress = false;
    private IXingeConnect xingeConnect = null;
    private Handler mHandler;
    private boolean isPreview = true;

    /**
     * Download mode when a download URL was supplied, display mode otherwise; it is consulted only
     * when restoring from saved state.
     */
    private enum Mode { downloadmode, displaymode };

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHandler = new Handler();

        Intent intent = getIntent();
        previewUri = intent.getData();
        isPreview = intent.getBooleanExtra(ISPREVIEW, false);
        downloadUrl = intent.getStringExtra(DOWNLOADURL);
        saveToPath = intent.getStringExtra(SAVETOPATH);
        messageId = intent.getStringExtra(MESSAGEID);
        bitmapArray = intent.getByteArrayExtra(BITMAPDATA);
        Mode mode = Mode.displaymode;
        boolean saveImage = false;

        // Saving needs both a URL and a target path. With a URL but no path, saveImage stays
        // false, so transferFinished deletes the downloaded file after decoding it.
        if (downloadUrl == null){
            mode = Mode.displaymode;
            saveImage = false;
        }
        else {
            mode = Mode.downloadmode;
            if (saveToPath != null) {
                saveImage = true;  // Saving image action
            }
        }

        // Here is some logic to save and restore downloading images.
        if(savedInstanceState == null) {
            try {
            	bm = getBitmap(false); // The thumbnail image
            	downloadInProgress = false;
            }
            catch (Exception ex) {
            	Logger.e(ex.getLocalizedMessage());
            }
			// On a first start a download happens only when the preview flag is set; without it
			// only the thumbnail is shown.
			if (isPreview) {
				if (downloadUrl == null) {
					Logger.e("WARNING: Malformed Intent");
				} else {
				try { // Get original image from server
					URI downloadUri = new URI(downloadUrl.trim());
					downloadInProgress = true;
					// A live listener for this URL means an earlier instance already started the
					// transfer, so it is rebound to this activity instead of starting a second
					// download.
					WeakReference<ImageDownloadListener> listRef = activeDownloads
							.get(downloadUrl);

					if (listRef != null) {
						Logger.d("Download history for " + downloadUrl);
						imageDownloadListener = listRef.get();
					}
					if (imageDownloadListener != null) {
						Logger.d("Download already in progress: Configuration Changed");
						imageDownloadListener.setOwnerActivity(this);
					} else {
						Logger.d(" Creating new async download instance");
						imageDownloadListener = new ImageDownloadListener(this,
								messageId, saveImage);
						activeDownloads.put(downloadUrl,
								new WeakReference<ImageDownloadListener>(
										imageDownloadListener));
						FileDownload.downloadAsync(downloadUri, saveToPath,
								imageDownloadListener);
					}
				} catch (URISyntaxException ex) {
					Logger.e(ex.getLocalizedMessage());
					return;
				}
				}
			}
        }
        else {
            Logger.i("savedInstanceState != null -> Recreating from activity configuration change");
            if(mode == Mode.displaymode) {
                bm = getBitmap(false);
                isPreview = false;
                downloadInProgress = false;
            }
            else { // mode == Mode.downloadmode
            	// When restoring in download mode, the file on disk is decoded directly only if it
            	// exists, is readable and no live listener remains for its URL; a live listener
            	// means the transfer is still running.
            	File downloadedFile = saveToPath != null ? new File(saveToPath) : null;
                WeakReference<ImageDownloadListener> listRef = activeDownloads.get(downloadUrl);
                // A map entry whose listener has been collected leaves downloadInProgress false,
                // so an existing file is then decoded.
                if (listRef != null) {
                  if (listRef.get() != null) {
                      downloadInProgress = true;
                  }
                }
                else {
                    downloadInProgress = false;
                }

                if(downloadedFile != null && downloadedFile.exists() && downloadedFile.canRead() && !downloadInProgress) {
                    bm = getBitmap(true);
                    isPreview = false;
                    // Do not need to download
                }
                else {
                    // Otherwise the thumbnail is shown, and this instance either reattaches to the
                    // running download or starts a new one for the same URL.
                    try {
                        bm = getBitmap(false);
                        WeakReference<ImageDownloadListener> listenerRef = activeDownloads.get(downloadUrl);

                        if (listenerRef != null) {
                            imageDownloadListener = listenerRef.get();
                        }
                        if(imageDownloadListener != null) {
                            imageDownloadListener.setOwnerActivity(this);
                        }
                        else {
                            imageDownloadListener = new ImageDownloadListener(this, messageId, saveImage);
                            activeDownloads.put(downloadUrl, new WeakReference<ImageDownloadListener>(imageDownloadListener));
                            URI downloadUri = new URI(downloadUrl);
                            FileDownload.downloadAsync(downloadUri, saveToPath, imageDownloadListener);
                        }
                    }
                    catch (URISyntaxException ex) {
                    	Logger.e(ex.getLocalizedMessage());
                    }
                }
           }
        }

        // The view is built only after bm and isPreview are settled, because initView uses them to
        // pick the image and the progress bar visibility.
        View v = initView();
        setContentView(v);

        // Registration here is paired with removal in onPause and re-adding in onResume.
        xingeConnect = XingeApplication.getInstance().getXingeConnect();
        if (xingeConnect != null) {
        	xingeConnect.addServiceListener(this);
        }
    }

    float scale;

    public View initView() {
        //set the bitmap to the ImageView so that we could scan what user's gesture to the ImageView
    	LayoutInflater inflater = getLayoutInflater();
    	// Display density is kept for dispatchTouchEvent, which converts the dp threshold CLICK to
    	// pixels.
    	scale = getApplication().getResources().getDisplayMetrics().density;
    	View view = inflater.inflate(R.layout.image_album_layout, null);
    	mImageView = (ImageViewTouch)view.findViewById(R.id.image_to_display);
    	progressBar = (ProgressBar) view.findViewById(R.id.senderProgressBar);

    	if (isPreview) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

    	if (bm != null) {
    		mImageView.setImageBitmap(bm);
    	}

		return view;
    }

	@Override
    public void onResume() {
        super.onResume();
        Logger.d("onResume");
        if (xingeConnect != null)
            xingeConnect.addServiceListener(this);
    }

    @Override
	protected void onPause() {
		super.onPause();
        if (xingeConnect != null)
			xingeConnect.removeServiceListener(this);
	}

    @Override
    public void onStop() {
		super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
		// Once these are null, a download that finishes later skips the UI update. The bitmap is
		// recycled, so it must not be drawn after onDestroy.
		mImageView = null;
		mHandler = null;
		imageDownloadListener = null;
		progressBar = null;
		if (bm != null) {
			bm.recycle();
			bm = null;
			System.gc();
		}
    }

    /**
     * When getDownloadedImage is false, returns the thumbnail, read from previewUri's path if set
     * and otherwise from the BITMAPDATA bytes. When it is true, returns the decoded file at
     * saveToPath.
     */
    private Bitmap getBitmap(boolean getDownloadedImage) {
        Bitmap bm = null; // Return null Bitmap if cannot find
        Intent intent = getIntent();

        if (getDownloadedImage == false) {
        	if (previewUri == null) {
                byte[] byteArray = intent.getByteArrayExtra(BITMAPDATA);
                bm = BitmapFactory.decodeByteArray(bitmapArray, 0, byteArray.length);
            }
        	else if (previewUri != null) {
                bm = FileUtil.getBitmapByPath(previewUri.getPath());
            }
        } else {
            bm = FileUtil.getBitmapByPath(saveToPath);
        }
        return bm;
    }

    private Intent getDefaultShareIntent() {
    	Intent shareIntent = new Intent();
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, previewUri);
		return shareIntent;
    }

	// Touch states; CLICK is the move threshold in dp
	static final int NONE = 0;
	static final int ACTIVE = 1;
	static final int CLICK = 7;

	// Touch positions
	PointF last = new PointF();
	PointF start = new PointF();
	int mode = NONE;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		PointF curr = new PointF(ev.getX(), ev.getY()); // touch position

		// CLICK dp times display density, e.g. 7 * 2.0 = 14 px on a density-2.0 screen.
		int MOVE_THRESHOLD = (int) (CLICK * scale); 	// move threshold

		// Every event is handed to the zoomable view here, because this override never calls super
		// and so the views receive no touches through normal dispatch.
		if (mImageView != null) {
			mImageView.doTouchEvent(mImageView, ev);
		}

		switch (ev.getAction()) {
		// ACTION_DOWN records the start point and marks a gesture active; ACTION_UP ends it and
		// measures how far the pointer moved from that start.
		case MotionEvent.ACTION_DOWN:
			last.set(ev.getX(), ev.getY());
			start.set(last);
			mode = ACTIVE;
			break;
		case MotionEvent.ACTION_UP:
			mode = NONE;
			int xDiff = (int) Math.abs(curr.x - start.x);
			int yDiff = (int) Math.abs(curr.y - start.y);
			break;
		}

		return true;
	}
	
	/**
	 * Reports one download to whichever activity instance currently owns it. transferStarted
	 * records the size, transferred updates the progress bar, and transferFinished shows the
	 * result. setOwnerActivity swaps the owner after a configuration change.
	 */
	private static class ImageDownloadListener implements ProgressListener {
        long fileSize = 0;
        String messageId;
        boolean saveImage;
        // 这里是一个弱引用,解决不affected到Activity的回收
        private WeakReference<ImageAlbumActivity> imageAlbumActivityWeakReference;

        public ImageDownloadListener(ImageAlbumActivity imageAlbumActivity, String messageId, boolean saveImage) {
        	if(messageId != null) {
        		this.messageId = new String(messageId);
        	}
        	this.saveImage = saveImage;
            imageAlbumActivityWeakReference = new WeakReference<ImageAlbumActivity>(imageAlbumActivity);
        }

        void setOwnerActivity(ImageAlbumActivity imageAlbumActivity) {
            imageAlbumActivityWeakReference = new WeakReference<ImageAlbumActivity>(imageAlbumActivity);
        }

        @Override
        public void transferred(long num) {
            ImageAlbumActivity imageAlbumActivity = imageAlbumActivityWeakReference.get();

            // Progress is shown only once transferStarted has supplied a non-zero size. For
            // example, 512 of 2048 bytes gives (512/2048)*100 = 25. A count of zero is raised to
            // 1.
            if (imageAlbumActivity != null && imageAlbumActivity.progressBar != null && fileSize != 0) {
              int progValue = (int)(((double)num/fileSize) * 100);
              if (num == 0)
            	  progValue = 1;
              Logger.d(" " + String.valueOf(progValue));
              imageAlbumActivity.progressBar.setProgress(progValue);
              imageAlbumActivity.progressBar.postInvalidate();
            }
        }

        @Override
        public void transferStarted(final String filename, final long size) {
            fileSize = size;
        }

        @Override
        public void transferFinished(final int status, final String url, final String localFilename, final String remoteFilename, final String uri) {
        	ImageAlbumActivity imageAlbumActivity = imageAlbumActivityWeakReference.get();
            if(imageAlbumActivity != null) {
                File fullImage = new File(localFilename);
                String state = Environment.getExternalStorageState();
                // The message's stored path and the gallery are updated only when saving was
                // requested and external storage is mounted. Exceptions there are logged and do
                // not stop the image from being shown.
                if (Environment.MEDIA_MOUNTED.equals(state) && saveImage) {
                    try {
                        if(messageId != null) {
                        	XingeMessage.updatePathForImageDirectly(messageId, localFilename);
                        }
                        SystemFunction.refreshGallery(imageAlbumActivity, localFilename);
                    }
                    catch (Exception ex) {
                        Logger.e(ex.getLocalizedMessage());
                    }
                }

                imageAlbumActivity.isPreview = false;

                // Decoding happens before the possible delete below, so an unsaved download can
                // still be displayed.
                final Bitmap bm = FileUtil.getBitmapByPath(fullImage.toString());

                if (!saveImage) {
                	fullImage.delete();
                }
                if (imageAlbumActivity.mHandler != null) {
                	imageAlbumActivity.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The activity is looked up again because it may be destroyed between
                            // posting and running.
                            ImageAlbumActivity imageAlbumActivity = imageAlbumActivityWeakReference.get();
                            if (imageAlbumActivity != null) {
                                if (imageAlbumActivity.mImageView != null) {
                                	imageAlbumActivity.mImageView.setImageBitmap(bm);
                                	imageAlbumActivity.mImageView.postInvalidate();
                                }
                                if (imageAlbumActivity.progressBar != null) {
                                    imageAlbumActivity.progressBar.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
                // Removing the entry means a later start for the same URL begins a new download
                // instead of reattaching.
                activeDownloads.remove(url);
            }
        }
        
        @Override
        public void transferFailed(final int status, final String msg) {
        	ImageAlbumActivity imageAlbumActivity = imageAlbumActivityWeakReference.get();
            // A failure shows a toast only; the map entry and the progress bar are left unchanged.
            if (imageAlbumActivity != null && imageAlbumActivity != null) {
                Toast.makeText(imageAlbumActivity,
                        "Failed to load images", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
