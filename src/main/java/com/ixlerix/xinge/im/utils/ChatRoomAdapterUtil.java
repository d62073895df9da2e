/*
 * Turns chat image payloads into small thumbnails and resolves avatar URLs for message senders,
 * caching both per instance. The loadImage overloads decode a string payload with FileUtil, shrink
 * it with the static picHandler and cache it by msgid; getLoadPicHandlerImage does the same for an
 * already decoded bitmap keyed by URL. On a miss, the async loadImage and GetAvatarPath return
 * null and later deliver the result through a Handler bound to the calling thread. DestoryAdapter
 * releases the cached bitmaps at the end.
 */
package com.ixlerix.xinge.im.utils;

import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import cn.jj.im.thread.JJExecutorFactory;
import cn.jj.im.thread.JJRunnable;

import com.google.common.base.Strings;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.utils.DensityUtil;
import com.ixlerix.xinge.utils.FileUtil;
import com.ixlerix.xinge.utils.NetworkChecker;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Per-screen helper. imageCaches is keyed by msgid, imageCa by image URL and mapUrls by jid. The
 * first two are plain HashMaps; mapUrls is synchronized because it is also written from background work.
 */
public class ChatRoomAdapterUtil  {
	Context mContext = null;
	
	private Map<String, SoftReference<Bitmap>> imageCaches = null;
	// 存储用户的uid的和头像地址的Map
	private Map<String, String> mapUrls = null;
	
	public ChatRoomAdapterUtil(Context context)
	{
		this.mContext = context;
		imageCaches = new HashMap<String, SoftReference<Bitmap>>();
		mapUrls = Collections.synchronizedMap(new HashMap<String, String>());
		imageCa = new HashMap<String, SoftReference<Bitmap>>();
	}
	
	
	/*
	 * 
	 * @comment 
	 * 图片异步加载
	 * @param msgid:唯一识别图片的Id，作为缓存中的键
	 * @param imgContent:原始的图片内容
	 * @return 如果缓存中有，直接返回Bitmap;否则，返回Null，然后启动异步加载进行后续处理
	 * @throws
	 */
	@SuppressWarnings("static-access")
	public Bitmap loadImage(final ImageView imageview, final String imgContent, final String msgid , 
			final ImageDownLoadCallBack imageDownLoad) 
	{
		// On a cache hit a live soft reference is returned at once; a cleared one falls through to
		// a fresh decode.
		if(imageCaches.containsKey(msgid))
		{
			SoftReference<Bitmap> softR = imageCaches.get(msgid);
			Bitmap bitmap = softR.get();
			Logger.d("HW_SET_IMAGEVIEW 111 msgid = " + msgid + " bm = " + bitmap);
			if(null!= bitmap)
			{
				return bitmap;
			}
		}
		// Created on the caller's thread, so the cache write and callback below run there, not on
		// the worker; the no-argument Handler constructor needs a Looper on that thread.
		final Handler myHandler = new Handler()
        {
			@Override
			public void handleMessage(Message msg)
			{
				if(msg.what == 1)
				{
					// Without a callback the scaled bitmap is dropped and not cached.
					if (imageDownLoad!=null)
					{
						Bitmap handleBmp = (Bitmap)msg.obj;
						// If two requests for one msgid overlap, the first result is cached and
						// later ones are still delivered but not stored.
						if(!imageCaches.containsKey(msgid))
						{
							imageCaches.put(msgid, new SoftReference<Bitmap>(handleBmp));
						}
						imageDownLoad.ImageDownLoad(imageview, handleBmp);
					}
				}
			}
        };
        // 启动线程加载
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new JJRunnable()
        {
			@Override
			public void run()
			{
				// Decoding and scaling run off the calling thread; picHandler recycles the decoded
				// bitmap once it has made its scaled copy.
				Bitmap bitmap = FileUtil.stringToBitmap(imgContent);
				Message m;
	        	m = myHandler.obtainMessage(1,picHandler(mContext, bitmap));
				myHandler.sendMessage(m);
			}
        });
        // On a cache miss the caller gets null now and the bitmap later through ImageDownLoad.
        return null;
	}
	
	/**
	 * Synchronous variant: decodes, scales and caches on the calling thread. stringToBitmap must
	 * yield a bitmap here, since its size is read right away.
	 */
	public Bitmap loadImage(final String imgContent, final String msgid) 
	{
		Bitmap picBitMap;
		if(imageCaches.containsKey(msgid)) {
			SoftReference<Bitmap> softR = imageCaches.get(msgid);
			picBitMap = softR.get();
			Logger.d("HW_SET_IMAGEVIEW 111 msgid = " + msgid + " bm = " + picBitMap);
			if(null != picBitMap) {
				return picBitMap;
			}
		}
		Bitmap bitmap = FileUtil.stringToBitmap(imgContent);
		Logger.d("THUMB_SIZE SEND height = " + bitmap.getHeight());
		Logger.d("THUMB_SIZE SEND width = " + bitmap.getWidth());
		picBitMap = picHandler(mContext, bitmap);
		if(!imageCaches.containsKey(msgid)) {
			imageCaches.put(msgid, new SoftReference<Bitmap>(picBitMap));
		}
        return picBitMap;
	}
	
	/**
	 * Keyed by image URL and kept apart from imageCaches, so URL keys and msgid keys cannot
	 * overwrite each other.
	 */
	private Map<String, SoftReference<Bitmap>> imageCa = null;
	/**
	 * Scales through ImageUtil.picHandler, which does not recycle the passed bitmap, so the caller
	 * still owns it.
	 */
	public Bitmap getLoadPicHandlerImage(final String imgUrl, final Bitmap bitmap) {
		Bitmap picBitMap;
		if(imageCa.containsKey(imgUrl)){
			SoftReference<Bitmap> softR = imageCa.get(imgUrl);
			picBitMap = softR.get();
			Logger.d("HW_SET_IMAGEVIEW 111 imgUrl  get= " + imgUrl + " bm = " + picBitMap);
			if(null != picBitMap) {
				return picBitMap;
			}
		}
		picBitMap = ImageUtil.picHandler(mContext, bitmap);
		if(!imageCa.containsKey(imgUrl)) {
			Logger.d("HW_SET_IMAGEVIEW 111 imgUrl get= " + imgUrl + " bm = " + picBitMap);
			imageCa.put(imgUrl, new SoftReference<Bitmap>(picBitMap));
		}
		return picBitMap;
	}
	
	/**
	 * Sizes in dp: the shorter side of a thumbnail is scaled to the smaller value, then the longer
	 * side is cropped to at most the bigger value.
	 */
	public static final int THUMBNAIL_BIGGER_DIMENSION = 160;
    public static final int THUMBNAIL_SMALLER_DIMENSION = 90;
	/**
	 * Static and synchronized, so scaling from several loadImage workers runs one at a time across
	 * all instances. Assuming dip2px turns 90 into 180 and 160 into 320: 400x1600 scales by 0.45
	 * to 180x720 and keeps its top 180x320; 1600x400 scales to 720x180 and is cut from x = 360 -
	 * 160 = 200 to a centred 320x180.
	 */
	public static synchronized Bitmap picHandler(Context context, Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight(); 
		float scaleWidth = 0.0f;
        float scaleHeight = 0.0f;
        if (height >= width)
        {
        	int newWidth = DensityUtil.dip2px(context,
        			THUMBNAIL_SMALLER_DIMENSION);
        	scaleWidth = ((float) newWidth) / width;
            scaleHeight = ((float) newWidth) / width;
        } else
        {
        	int newHeight = DensityUtil.dip2px(context,
        			THUMBNAIL_SMALLER_DIMENSION);
        	scaleWidth = ((float) newHeight) / height;
            scaleHeight = ((float) newHeight) / height;
        }
        
        
		
        Matrix matrix = new Matrix();      
        matrix.postScale(scaleWidth, scaleHeight);    
        Bitmap tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        // createBitmap can return the source itself when nothing changes, so recycling is skipped
        // then to avoid freeing the result.
        if (tempBitmap != bitmap)
        {
            if (!bitmap.isRecycled())
            {
                bitmap.recycle();
            }
        }
        Bitmap bitmapTemp = null;
        // Height is checked first, so a tall result keeps its top part; only a wide one is centred
        // horizontally.
        if (tempBitmap.getHeight() > DensityUtil.dip2px(context, THUMBNAIL_BIGGER_DIMENSION))
        {
        	bitmapTemp = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), DensityUtil.dip2px(context, THUMBNAIL_BIGGER_DIMENSION));
        } else if (tempBitmap.getWidth() > DensityUtil.dip2px(context, THUMBNAIL_BIGGER_DIMENSION))
        {
        	int x = tempBitmap.getWidth()/2 - (DensityUtil.dip2px(context, THUMBNAIL_BIGGER_DIMENSION)/2);
        	bitmapTemp = Bitmap.createBitmap(tempBitmap, x, 0, DensityUtil.dip2px(context, THUMBNAIL_BIGGER_DIMENSION), tempBitmap.getHeight());
        }
        
        // The crop replaces the scaled bitmap whenever a distinct cropped bitmap was made.
        if (bitmapTemp != null && bitmapTemp != tempBitmap)
        {
        	tempBitmap.recycle();
        	tempBitmap = bitmapTemp;
        }

        return tempBitmap;
	}
	// 加载回调接口，图片下载完成后，回调接口给调用者
	public interface ImageDownLoadCallBack
	{
		void ImageDownLoad(ImageView imageView, Bitmap bitmap);
	}
	
	/*
	 * 
	 * @comment
	 * 获取用户头像
	 * @param senderJid:用户jid
	 * @return 用户头像实际地址
	 * @throws
	 */
	public String GetAvatarPath(final String type,final ImageView avaImg,
			final XingeChatMember sender,final String jidSender, final AvatarUrlCallBack avaCallBack)
	{
		String strUrl;
		if(mapUrls.containsKey(jidSender))
		{
			strUrl = mapUrls.get(jidSender);
		}
		else
		{
			final Handler avaHandler = new Handler()
	        {
				@Override
				public void handleMessage(Message msg)
				{
					if(msg.what == 1)
					{
						if (avaCallBack!=null)
						{
							avaCallBack.AvatarUrlLoad(avaImg, (String)msg.obj);
						}
					}
				}
	        };
	        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new Runnable() {
				
				@Override
				public void run() {
					// Lookup order is the sender's profile avatar, then the local database, then a
					// remote profile query for a sender whose type is not "self", with the bundled
					// default asset filling most gaps.
					String avatar = "";
					if (sender != null)
					{
						ProfileBean profile = sender.getUserProfile();
						if (profile != null)
						{
							avatar = profile.getAvatar();
						}
						if (Strings.isNullOrEmpty(avatar))
						{
							avatar = ImDbFacade.getAvatarFromDBXingeUserAndUserProfile(jidSender);
							// type is read only here, so it must be non-null whenever the sender's
							// profile has no avatar.
							if(type.equals("self"))
							{
								if (Strings.isNullOrEmpty(avatar))
		                         {
									 avatar = "assets://default_avatar.png";
		                         }
								 // Only the first result for a jid is stored; overlapping lookups
								 // for one jid each still post their own value.
								 if(!mapUrls.containsKey(jidSender))
	                             {
	                                 mapUrls.put(jidSender, avatar);
	                             }
	                        	// 使用handler，在主线程接收消息并处理头像地址
	                             Message m;
	                             m = avaHandler.obtainMessage(1,avatar);
	                             avaHandler.sendMessage(m);
								
							}else{
							 if (Strings.isNullOrEmpty(avatar) && !Strings.isNullOrEmpty(jidSender))
	                         {
	                            // Offline, the default is posted but not stored in mapUrls, so a
	                            // later call tries the lookup again.
	                            if (!NetworkChecker.isNetworkConnected(mContext))
	                            {
	                                if (Strings.isNullOrEmpty(avatar))
	                                {
	                                	avatar = "assets://default_avatar.png";
	                                }
	                                Message m;
	                                m = avaHandler.obtainMessage(1,avatar);
	                                avaHandler.sendMessage(m);
	                            }
	                            else if (XingeApplication.getInstance().getXingeConnect() != null)
	                            {
	                            	XingeApplication.getInstance().getXingeConnect()
	                        		.getProfileProperty(jidSender, new IXingeConnect.ProfileQueryCallback() {
										
										@Override
										public void profileQuery(ProfileBean user) {
											// Runs on whatever thread the connection calls back
											// on; mapUrls is synchronized and the Handler moves
											// delivery to the calling thread.
											String url = user.getAvatar();
											if (Strings.isNullOrEmpty(url))
				                            {
				                            	url = "assets://default_avatar.png";
				                            } 
				                            if(!mapUrls.containsKey(jidSender))
				                            {
				                                mapUrls.put(jidSender, url);
				                            }
				                            
											// 使用handler，在主线程接收消息并处理头像地址
				                             Message m;
				                             m = avaHandler.obtainMessage(1,url);
				                             avaHandler.sendMessage(m);
										}
									});
	                                
	                            } 
	                         }
	                         else
	                         {
	                        	 // Reached when the database had an avatar, or when jidSender is
	                        	 // empty, in which case an empty string is stored and posted.
	                        	 if(!mapUrls.containsKey(jidSender))
	                             {
	                                 mapUrls.put(jidSender, avatar);
	                             }
	                        	// 使用handler，在主线程接收消息并处理头像地址
	                             Message m;
	                             m = avaHandler.obtainMessage(1,avatar);
	                             avaHandler.sendMessage(m);
	                         }
							}
					}
					else
					{
						if(!mapUrls.containsKey(jidSender))
						{
							mapUrls.put(jidSender, avatar);
						}
						Message m;
						m = avaHandler.obtainMessage(1,avatar);
						avaHandler.sendMessage(m);
					}
					} else 
					{
						// Without a sender object only the database is consulted, falling back to
						// the default asset.
						avatar= ImDbFacade.getAvatarFromDBXingeUserAndUserProfile(jidSender);
						if (Strings.isNullOrEmpty(avatar))
                        {
                        	 avatar = "assets://default_avatar.png";
                            
                        } 
                        if(!mapUrls.containsKey(jidSender))
                        {
                            mapUrls.put(jidSender, avatar);
                        }
                        // 使用handler，在主线程接收消息并处理头像地址
                        Message m;
                        m = avaHandler.obtainMessage(1,avatar);
                        avaHandler.sendMessage(m);
					}
				}
			});
			strUrl = null;
		}
		
		return strUrl;
	}
	public interface AvatarUrlCallBack
	{
		void AvatarUrlLoad(ImageView imageView, String avatarUrl);
	}
	
	/*
	 * 
	 * @comment 
	 * Activity销毁时，清空Adapter占有的资源文件
	 * @param 
	 * @return 
	 * @throws
	 */
	public void DestoryAdapter()
	{
		// Bitmaps are recycled but their entries stay in imageCaches, so loadImage should not be
		// called on this instance afterwards.
		if (imageCaches != null)
		{
			for (String key : imageCaches.keySet())
			{
				SoftReference<Bitmap> softR = imageCaches.get(key);
				Bitmap bitmap = softR.get();
				if (bitmap != null)
				{
					bitmap.recycle();
				}
			}
		}
		if (mapUrls != null)
		{
			mapUrls.clear();
		}
	}
	
}
