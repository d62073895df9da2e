/*
 * Produces and caches chat image thumbnails and avatar URLs. Thumbnails come from picHandler,
 * either on the caller's thread or through BitmapDecodeTask and ImageLoadHandler, and are held as
 * soft references in bitmapCache keyed by message id. Avatar URLs come from AvatarFetchTask or
 * ChatRoomAvatarTask and reach listeners through Handlers, and user URLs are kept in
 * avatarUrlCache. The asynchronous methods create their Handler on the calling thread, which
 * therefore needs a Looper.
 */
package com.ixlerix.xinge.im.utils.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynovel.android.util.DensityUtil;
import com.ixlerix.connect.base.thread.JJExecutorFactory;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageDirection;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.ImageCacheManager;
import com.ixlerix.xinge.common.util.CommonUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ImageLoader{

	Context context = null;
	/**
	 * Keyed by message id; written by loadImage and ImageLoadHandler, and its bitmaps are recycled
	 * by DestoryAdapter.
	 */
	Map<String, SoftReference<Bitmap>> bitmapCache = null;
	/**
	 * Avatar URL per user key; filled by AvatarFetchTask and AvatarProfileCallback and read by
	 * GetAvatarPath.
	 */
	Map<String,String> avatarUrlCache = null;
	/**
	 * Keyed by image URL and used only by getLoadPicHandlerImage.
	 */
	private Map<String, SoftReference<Bitmap>> pictureCache = null;
	
	private ImageCacheManager imageStore = null;


	public ImageLoader(Context context) {
		this.context = context;
		bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
		avatarUrlCache = new HashMap<String,String>();
		pictureCache = new HashMap<String, SoftReference<Bitmap>>();
		imageStore = new ImageCacheManager(this.context);

	}
	/**
	 * Always returns an empty string. The chat room avatar URL, or an empty string when there is
	 * none, is sent later to a SingleAvatarHandler built from listener and image.
	 */
	public static String LoadAvatars(String room_jid,SimpleDraweeView image,SingleAvatarListener listener) {
		
		Handler mHandler = new SingleAvatarHandler(listener,image);
		JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new ChatRoomAvatarTask(mHandler, room_jid));
		
		return "";
	}

	private static boolean isOutgoing(XingeMessage msg) {
		return msg.getData().getDirection() == MessageDirection.OUTGOING;
	}

	// Scales the shorter side to 90dp, then crops the result to at most 160dp.
	public synchronized static Bitmap picHandler(Context context, Bitmap bitmap) {

		// originalHeight holds the bitmap's width and originalWidth its height; the branch below
		// divides 90dp by the smaller of the two.
		int originalHeight = bitmap.getWidth();
		int originalWidth = bitmap.getHeight();

		float scaleWidth;
		float scaleHeight;
		Bitmap scaledBitmap = null;

		
		// Example with 90dp = 90px and 160dp = 160px: a 200x400 (width x height) bitmap scales by
		// 90/200 = 0.45 to 90x180; its height of 180 exceeds 160, so the top 90x160 is kept. A
		// 400x200 bitmap scales to 180x90 and is cropped to 160x90 starting at x = 90 - 80 = 10.
		if (originalWidth >= originalHeight) {

			scaleWidth = ((float) DensityUtil.dip2px(context,90))
					/ originalHeight;
			scaleHeight = ((float) DensityUtil.dip2px(context,90))
					/ originalHeight;
		} else {
			
			scaleWidth = ((float) DensityUtil.dip2px(context,90)) / originalWidth;
			scaleHeight = ((float) DensityUtil.dip2px(context,90)) / originalWidth;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, originalHeight,
				originalWidth, matrix, true);

		// The source is recycled once a new bitmap exists, so callers must not use the bitmap they
		// passed in after this call.
		if (scaledBitmap != bitmap && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		Bitmap BtmapReturn = null;
		if (scaledBitmap.getHeight() > DensityUtil.dip2px(context, 160)) {
			BtmapReturn = Bitmap.createBitmap(scaledBitmap, 0, 0,
					scaledBitmap.getWidth(), DensityUtil.dip2px(context, 160));

		} else if (scaledBitmap.getWidth() > DensityUtil.dip2px(context, 160)) {
			BtmapReturn = Bitmap.createBitmap(scaledBitmap, scaledBitmap
					.getWidth()
					/ 2
					- DensityUtil.dip2px(context, 160)
					/ 2, 0,
					DensityUtil.dip2px(context, 160), scaledBitmap.getHeight());

		} else {
			BtmapReturn = scaledBitmap;
		}

		// The crop is kept, and the scaled bitmap recycled, whenever a distinct crop was made.
		if (BtmapReturn != null
				&& BtmapReturn != scaledBitmap) {
			scaledBitmap.recycle();
		} else {
			BtmapReturn = scaledBitmap;
		}

		return BtmapReturn;
	}
	/**
	 * Recycles every still-reachable bitmap in bitmapCache and clears the entries, so bitmaps
	 * handed out earlier are unusable afterwards. pictureCache is not touched.
	 */
	public void DestoryAdapter(){
		
		if(bitmapCache != null){
			Iterator<String> iterator = bitmapCache.keySet().iterator();
			
			while (iterator.hasNext()) {
				String key = iterator.next();
				SoftReference<Bitmap> value = bitmapCache.get(key);
				Bitmap bitmap = value.get();
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
			bitmapCache.clear();
		}
		if(avatarUrlCache != null){
			avatarUrlCache.clear();
		}
		
	}
	/**
	 * Adds the common_uplink string to list only for an outgoing message whose state counts as
	 * delivered, server-received or read, in a native, bulletin or group chat; in every other case
	 * list is unchanged.
	 */
	public static void addDialogItem(ArrayList<String> list, XingeMessage msg) {
		
		boolean isOutgoing = isOutgoing(msg);
		if (!isOutgoing) {
			return;
		}
		boolean isStatusOk = isOutgoingDeliveredOrRead(msg);
		if (!isStatusOk) {
			return;
		}

		boolean isSupportedChat = XingeChatType.NATIVE.equals(msg
				.getChatType())
				|| XingeChatType.BULLETIN.equals(msg.getChatType())
				|| XingeChatType.GROUP.equals(msg.getChatType());
		if (!isSupportedChat) {
			return;

		}
		
		list.add(XingeConnectContext.getAppContext().getResources().getString(
				R.string.common_uplink));
	}

	private static boolean isOutgoingDeliveredOrRead(XingeMessage message) {
		String status = message.getState();
		boolean isDeliveredOrReadOrServerReceived = "OUTGOING_DELIVERED"
				.equalsIgnoreCase(status)
				|| "OUTGOING_SERVER_RECEIVED".equalsIgnoreCase(status)
				|| "OUTGOING_READ".equalsIgnoreCase(status);
		return isDeliveredOrReadOrServerReceived;
	}
	/**
	 * On a cache hit it returns the URL at once and calls no listener. On a miss it returns null
	 * and starts AvatarFetchTask, whose URL later reaches listener through AvatarUrlHandler. The
	 * task receives type as its userId, so results are cached under type.
	 */
	public String GetAvatarPath(String UserProfileId,ImageView image,
			XingeChatMember member,String type,AvatarUrlListener listener) {
		
		String imageUrl = null;
		if(avatarUrlCache.containsKey(type)) {
			imageUrl = avatarUrlCache.get(type);
		}else {
			
			Handler mHandler = new AvatarUrlHandler(this,listener,image);
			JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new AvatarFetchTask(this,member,type, UserProfileId, mHandler));
			
		}
		return imageUrl;
	}

	public String getExistCacheImage(String key) {
		
		return imageStore.getExistCacheImage(key);
		
	}
	/**
	 * Returns the pictureCache entry for imgUrl while its bitmap is still reachable; otherwise it
	 * builds a bitmap from bm with GroupAvatarUtils.picHandler and caches it if the key is absent.
	 */
	public Bitmap getLoadPicHandlerImage(String imgUrl, Bitmap bm) {
		Bitmap bitmap = null;
		
		
		if (pictureCache.containsKey(imgUrl)) {
			SoftReference<Bitmap> sbitmap = pictureCache.get(imgUrl);
			bitmap = sbitmap.get();
			Logger.iForIm("HW_SET_IMAGEVIEW 111 imgUrl  get= "+imgUrl+" bm = "+bitmap);
			
			if (null != bitmap) {
				
				return bitmap;
			}
		} 
			
		bitmap = GroupAvatarUtils.picHandler(context, bm);
		if (!pictureCache.containsKey(imgUrl)) {
			Logger.iForIm("HW_SET_IMAGEVIEW 111 imgUrl get= "+imgUrl+" bm = "+bitmap);
			SoftReference<Bitmap> sbitmap = new SoftReference<Bitmap>(bitmap);
			pictureCache.put(imgUrl, sbitmap);
		}
				
			
		return bitmap;
	}
	
	/**
	 * Returns a live cached thumbnail for msgId. Otherwise it returns null and decodes imgUrl in
	 * the background, and ImageLoadHandler sends the result to listener and stores it in
	 * bitmapCache.
	 */
	public Bitmap loadImage(ImageView image,String imgUrl,String msgId,ImageDownloadListener listener) {
		Bitmap bitmap = null;

		
			if (bitmapCache.containsKey(msgId)) {
				SoftReference<Bitmap> sbitmap = bitmapCache.get(msgId);
				bitmap = sbitmap.get();
				Logger.iForIm("HW_SET_IMAGEVIEW 111 msgid = "+msgId+" bm = "+bitmap);
				
				if (null != bitmap) {
					
					return bitmap;
				}
			} 
			
			ImageLoadHandler hander = new ImageLoadHandler(this,listener,msgId,image);
			JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new BitmapDecodeTask(this, imgUrl, hander));
		
		return bitmap;
		}

	/**
	 * Synchronous form: it decodes and scales on the calling thread, caches the thumbnail under
	 * msgId if that key is absent, and returns it.
	 */
	public Bitmap loadImage(String imgUrl,String msgId) {

		Bitmap sourceBitmap = null;
		Bitmap bitmap = null;
		
			if (bitmapCache.containsKey(msgId)) {
				SoftReference<Bitmap> sbitmap = bitmapCache.get(msgId);
				bitmap = sbitmap.get();
				Logger.iForIm("HW_SET_IMAGEVIEW 111 msgid = "+msgId+" bm = "+bitmap);
				
				if (null != bitmap) {
					return bitmap;
				}
			}
			
			sourceBitmap = CommonUtils.stringToBitmap(imgUrl);
			Logger.iForIm("THUMB_SIZE SEND height = "+sourceBitmap.getHeight());
			
			Logger.iForIm("THUMB_SIZE SEND width = "+sourceBitmap.getWidth());
			
			Bitmap loadPicHandlerImage = picHandler(context,sourceBitmap);
			if (!bitmapCache.containsKey(msgId)) {

				SoftReference<Bitmap> sbitmap = new SoftReference<Bitmap>(loadPicHandlerImage);
				bitmapCache.put(msgId, sbitmap);
			}
			return loadPicHandlerImage;
			
			
		}
	

	
	public void saveImage(String key,Bitmap bitmap) {

		imageStore.saveImage(key, bitmap);
	}

}
