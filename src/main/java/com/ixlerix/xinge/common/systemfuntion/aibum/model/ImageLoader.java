/*
 * Loads 180x180 thumbnails for image views through three tiers, all keyed by imgUrl: a map of soft
 * references, the ImageCache files, and a background decode of the local file at relUrl. A hit in
 * the map or on disk returns the bitmap at once. On a miss, loadImage returns null and later
 * delivers the bitmap through ImageDownLoadCallBack on the thread that called it. DestoryAdapter
 * recycles the bitmaps still held and empties the map, so bitmaps it returned must not be drawn
 * after that.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.cynovel.java.string.Common;
import com.ixlerix.connect.base.thread.JJExecutorFactory;
import com.ixlerix.connect.base.thread.JJRunnable;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class ImageLoader {
	private ImageCache imgCa = null;
	private Context context;
	 
	/**
	 * Soft references let the collector reclaim bitmaps under memory pressure; a cleared entry
	 * falls through to the disk lookup.
	 */
	private Map<String, SoftReference<Bitmap>> imageCaches = null;

	public ImageLoader(Context context) {
		this.context = context;
		imgCa = new ImageCache(context);
		imageCaches = new HashMap<String, SoftReference<Bitmap>>();
	}

	
	   public Bitmap loadImage(final ImageView imageview, final String imgUrl,final String relUrl,
				final ImageDownLoadCallBack imageDownLoad) {
			Bitmap bitmap = null;
			if (imageCaches.containsKey(imgUrl)) {
				SoftReference<Bitmap> softR = imageCaches.get(imgUrl);
				bitmap = softR.get();
				if (bitmap != null) {
					return bitmap;
				}
			}
			bitmap = imgCa.getCacheImage(imgUrl);
			if (bitmap != null) {
				// A disk hit is promoted into memory, so the next call returns without file
				// access.
				imageCaches.put(imgUrl, new SoftReference<Bitmap>(bitmap));

			} else {

				// A null or empty key skips the background load: the method returns null and no
				// callback fires.
				if (!Common.isNullOrEmpty(imgUrl)) {
					// A Handler made without a Looper binds to the calling thread's looper, so
					// loadImage needs a thread with a looper, and the callback then runs there,
					// where views may be updated.
					final Handler myHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							// Message code 1 carries a finished thumbnail. The map is updated
							// before the callback so a repeat request hits memory.
							if (msg.what == 1) {
								imageCaches.put(imgUrl,
										new SoftReference<Bitmap>((Bitmap) msg.obj));
								if (imageDownLoad != null) {
									imageDownLoad.ImageDownLoad(imageview,
											(Bitmap) msg.obj);
								}

							}
						}
					};

					JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(
							new JJRunnable() {

								@Override
								public void run() {
									Bitmap btpt = null;
									Bitmap myBitmap = ImageCache
											.getImageThumbnail(relUrl, 180, 180);
									// When decoding yields no bitmap nothing is posted, so the
									// callback never runs for that request.
									if (myBitmap != null) {

										// Saved under imgUrl, so later calls find it on disk even
										// after the memory entry is cleared.
										imgCa.saveImage(imgUrl, myBitmap);
										btpt = myBitmap;

										myHandler.sendMessage(myHandler
												.obtainMessage(1, btpt));

									}

								}
							});

				}
			}
			return bitmap;
		}
	/**
	 * Recycles every bitmap that is still reachable, then clears the map.
	 */
	public void DestoryAdapter() {

		if (imageCaches != null) {
			for (String key : imageCaches.keySet()) {
				SoftReference<Bitmap> softR = imageCaches.get(key);
				if (softR.get() != null) {
					softR.get().recycle();
				}

			}

		}
		imageCaches.clear();
	}

	public interface ImageDownLoadCallBack {
		public void ImageDownLoad(ImageView imageView, Bitmap bitmap);
	}
}
