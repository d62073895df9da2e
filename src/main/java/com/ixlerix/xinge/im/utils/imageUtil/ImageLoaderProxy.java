/*
 * Shows images in ImageView widgets through one process-wide instance that keeps decoded bitmaps
 * in an LRU cache bounded by bytes, keyed either by an image URL or by a prefixed room id. Bundled
 * icons for assistant, bulletin, schedule, computer and group-send rows are decoded from resources
 * once per room id and then reused, and each view's tag records which key it shows so a repeated
 * bind returns early. Chat avatars take a longer path. The jid is mapped to an avatar URL through
 * mAvatarMap; a URL that is not known is read from the database on a background thread and, if
 * still absent, requested from the server. The URL is then fetched by Universal Image Loader,
 * whose completion callback fills the cache and posts the bitmap to the main thread. The jid map
 * is shared between the calling thread and those callbacks, and resetAvatarMap clears it so that
 * later loads look URLs up again.
 */
package com.ixlerix.xinge.im.utils.imageUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.ixlerix.connect.base.thread.JJExecutorFactory;
import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.connect.base.thread.XingeMainThread;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.schedule.GlobalParamers;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步加载图片代理，只负责在界面切换范围内进行利用缓存，过多占用内存
 * 
 *
 */
public class ImageLoaderProxy {

    /**
     * Holds both network images, keyed by URL, and resource icons, keyed by "assistant_",
     * "bulletin_" and similar prefixes plus a room id, so the two kinds of entry compete for the
     * same byte budget.
     */
    private LruCache<String, Bitmap> mCache;
    private static ImageLoaderProxy mInstance;
    /**
     * Maps a jid, with "(NATIVE)" already stripped, to its avatar URL. It is wrapped as a
     * synchronized map because it is written from a background database task and from a profile
     * callback, and read on the caller's thread.
     */
    private Map<String,String> mAvatarMap = null;

    /**
     * Capacity in bytes, because sizeOf below measures entries in bytes: 4 * 1024 * 1024 =
     * 4194304, so about 104 bitmaps of 100x100 pixels at 4 bytes per pixel (40000 bytes each) fit
     * before the least recently used entry is evicted.
     */
    private static final int Max_Size = 4 * 1024 * 1024;// 4M

    private ImageLoaderProxy() {
        mCache = new LruCache<String, Bitmap>(Max_Size) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // The byte count of the pixel data, which is row stride times height, so that
                // eviction follows memory use rather than entry count.
                return value.getRowBytes() * value.getHeight();
            }
        };
        mAvatarMap = Collections.synchronizedMap(new HashMap<String, String>());
    }

    /**
     * Lazily creates the single instance on first call; the cache and the avatar map therefore
     * live as long as the process and are shared by every screen.
     */
    public static ImageLoaderProxy getInstance() {
        if (mInstance == null) {
            mInstance = new ImageLoaderProxy();
        }

        return mInstance;
    }

    /**
     * 加载图片
     * 
     * @param uri
     * @param imageView
     * @param options
     */
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
                             Bitmap defltBitmp) {

        // On a hit the cached bitmap is shown at once and nothing is loaded. On a miss the default
        // bitmap fills the view while the network load runs, and loadImageFromNet caches the
        // result under the same uri, so the next call with that uri is a hit.
        Bitmap bitmap = mCache.get(uri);// 先从缓存中读取
        if (bitmap != null) {// 缓存中存在
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageBitmap(defltBitmp);
            loadImageFromNet(uri, imageView, options);
        }
    }

    /**
     * 从网络上获取图片
     * 
     * @param imageUrl
     * @param imageView
     * @param option
     */
    private void loadImageFromNet(final String imageUrl, final ImageView imageView,
                                  DisplayImageOptions option) {
        // Universal Image Loader fetches the URL and drives the listener. Only completion does any
        // work here: started, failed and cancelled events leave the view showing whatever it
        // already had.
        ImageLoader.getInstance().displayImage(imageUrl, imageView, option,
                                               new ImageLoadingListener() {

                                                   @Override
                                                   public void onLoadingStarted(String imageUrl, View view) {
                                                   }

                                                   @Override
                                                   public void onLoadingFailed(String imageUrl,
                                                                               View view, FailReason failReason) {

                                                   }

                                                   @Override
                                                   public void onLoadingComplete(final String imageUrl,
                                                                                 View view, final Bitmap loadedImage) {
                                                       // Caches the bitmap under the URL, which is what
                                                       // lets displayImage and the avatar path skip the
                                                       // network on later calls. The view update is then
                                                       // posted to the main thread, because this callback
                                                       // may not run there.
                                                       mCache.put(imageUrl, loadedImage);
                                                       // 显示图片
                                                       XingeMainThread.postTask(new Runnable() {
                                                       
                                                           @Override
                                                           public void run() {
                                                               
                                                            // The tag is set to the URL together with the
                                                            // bitmap, so the view records which image it now
                                                            // shows.
                                                            imageView.setTag(imageUrl);
                                                            imageView.setImageBitmap(loadedImage);
                                                           }
                                                       });
                                                   }

                                                   @Override
                                                   public void onLoadingCancelled(String imageUrl,
                                                                                  View view) {
                                                   }
                                               });
    }
    
    
    /**
     * 加载小助手图片
     * 
     * @param roomId
     * @param imageView
     */
    public void loadAssistanceImage(String roomId, ImageView imageView) {

        String urlId = "assistant_" + roomId;

        // The tag must be null or a String, because it is cast directly. A tag equal to this key,
        // ignoring case, means the view already shows this icon, so no decode or cache lookup is
        // done.
        String tag = (String)imageView.getTag();
        if (tag != null && urlId.equalsIgnoreCase(tag)) {
            return;
        }

        Bitmap bitmap = mCache.get(urlId);// 先从缓存中读取
        if (bitmap != null) {// 缓存中存在
            imageView.setImageBitmap(bitmap);
            imageView.setTag(urlId);
        } else {

            // Chooses the icon from the global Sex value: 0 or 2 gives the woman icon and 1 gives
            // the man icon. The decoded bitmap is then cached under the room's key so that later
            // calls for the same room hit the cache.
            if(GlobalParamers.Sex == 0 || GlobalParamers.Sex == 2) {
                bitmap = BitmapFactory.decodeResource(XingeConnectContext.getAppContext().getResources(), R.drawable.callcenter_woman);
            } else if(GlobalParamers.Sex == 1) {
                bitmap = BitmapFactory.decodeResource(XingeConnectContext.getAppContext().getResources(), R.drawable.callcenter_man);
            }
            imageView.setImageBitmap(bitmap);
            mCache.put(urlId, bitmap);
            imageView.setTag(urlId);
        }
    }

    /**
     * 加载公告图片
     * 
     * @param roomId
     * @param imageView
     */
    public void loadBulletinImage(String roomId, ImageView imageView) {

        // Follows the same tag check, cache lookup, decode and cache steps as loadAssistanceImage,
        // with the "bulletin_" prefix and a single fixed icon.
        String urlId = "bulletin_" + roomId;

        String tag = (String)imageView.getTag();
        if (tag != null && urlId.equalsIgnoreCase(tag)) {
            return;
        }

        Bitmap bitmap = mCache.get(urlId);// 先从缓存中读取
        if (bitmap != null) {// 缓存中存在
            imageView.setImageBitmap(bitmap);
            imageView.setTag(urlId);
        } else {

            bitmap = BitmapFactory.decodeResource(XingeConnectContext.getAppContext().getResources(), R.drawable.avatar_bulletin);
            
            imageView.setImageBitmap(bitmap);
            mCache.put(urlId, bitmap);
            imageView.setTag(urlId);
        }
    }
    
    /**
     * 加载日程安排图片
     * 
     * @param roomId
     * @param imageView
     */
    public void loadScheduleImage(String roomId, ImageView imageView) {

        // Same flow under the "schedule_" key prefix.
        String urlId = "schedule_" + roomId;

        String tag = (String)imageView.getTag();
        if (tag != null && urlId.equalsIgnoreCase(tag)) {
            return;
        }

        Bitmap bitmap = mCache.get(urlId);// 先从缓存中读取
        if (bitmap != null) {// 缓存中存在
            imageView.setImageBitmap(bitmap);
            imageView.setTag(urlId);
        } else {

            bitmap = BitmapFactory.decodeResource(XingeConnectContext.getAppContext().getResources(), R.drawable.schedule_icon);
            
            imageView.setImageBitmap(bitmap);
            mCache.put(urlId, bitmap);
            imageView.setTag(urlId);
        }
    }
    
    /**
     * 加载我的电脑图片
     * 
     * @param roomId
     * @param imageView
     */
    public void loadMyComputerImage(String roomId, ImageView imageView) {

        // Same flow under the "computer_" key prefix.
        String urlId = "computer_" + roomId;

		String tag = (String)imageView.getTag();
        if (tag != null && urlId.equalsIgnoreCase(tag)) {
            return;
        }

        Bitmap bitmap = mCache.get(urlId);// 先从缓存中读取
        if (bitmap != null) {// 缓存中存在
            imageView.setImageBitmap(bitmap);
            imageView.setTag(urlId);
        } else {
			bitmap = BitmapFactory.decodeResource(XingeConnectContext.getAppContext().getResources(), R.drawable.computer);
			imageView.setImageBitmap(bitmap);
			imageView.setTag(urlId);
			mCache.put(urlId, bitmap);
        }
    }
    
    /**
     * 加载群发图片
     * 
     * @param roomId
     * @param imageView
     */
    public void loadSendGroupImage(String roomId, ImageView imageView) {

        // Same flow under the "group_send_" key prefix.
        String urlId = "group_send_" + roomId;

        String tag = (String)imageView.getTag();
        if (tag != null && urlId.equalsIgnoreCase(tag)) {
            return;
        }

        Bitmap bitmap = mCache.get(urlId);// 先从缓存中读取
        if (bitmap != null) {// 缓存中存在
            imageView.setImageBitmap(bitmap);
            imageView.setTag(urlId);
        } else {
            bitmap = BitmapFactory.decodeResource(XingeConnectContext.getAppContext().getResources(), R.drawable.group_send);
            imageView.setImageBitmap(bitmap);
            imageView.setTag(urlId);
            mCache.put(urlId, bitmap);
        }
    }

    /**
     * 加载聊天列表图片
     * 
     * @param jid
     * @param imageView
     * @param options
     * @param defaultImageDrawable
     */
    public void loadSingelChatRoomImage(String jid, ImageView imageView,
                                        DisplayImageOptions options, int defaultImageDrawable) {

        // Strips the "(NATIVE)" marker so that "123(NATIVE)" and "123" share one map entry and one
        // database lookup.
        jid = jid.replace("(NATIVE)", "");
        // A non-null value is a URL found earlier by the database or server path. Null means this
        // jid has not been resolved since the last resetAvatarMap.
        String urlId = mAvatarMap.get(jid);
        
        if(urlId != null) {
            Bitmap bitmap = mCache.get(urlId);// 先从缓存中读取
            if (bitmap != null) {// 缓存中存在
                imageView.setImageBitmap(bitmap);
                imageView.setTag(urlId);
            } else {
                // The URL is known but its bitmap has been evicted. The default drawable is shown
                // and the tag cleared, then the database is queried again, which also refetches
                // the image.
                Bitmap bm = BitmapFactory.decodeResource(XingeConnectContext.getAppContext().getResources(), defaultImageDrawable);

                imageView.setImageBitmap(bm);
                imageView.setTag(null);

                // The view is passed as a WeakReference so that the background work does not keep
                // a view alive after its screen is gone; the callbacks drop their result when it
                // has been collected.
                loadAvatarUrlFromDBAsync(jid, new WeakReference<ImageView>(imageView), options);
            }
            return;
        }        

        // Unresolved jid: show the default drawable with a cleared tag, then resolve the URL in
        // the background.
        Bitmap bm = BitmapFactory.decodeResource(XingeConnectContext.getAppContext().getResources(), defaultImageDrawable);

        imageView.setImageBitmap(bm);
        imageView.setTag(null);

        loadAvatarUrlFromDBAsync(jid, new WeakReference<ImageView>(imageView), options);
    }

    private void loadAvatarUrlFromDBAsync(final String jid, final WeakReference<ImageView> imageView,
                                          final DisplayImageOptions options) {
        // Runs the database read off the caller's thread. Any view update is posted back to the
        // main thread, and the direct call to loadImageFromNet is made from there too.
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new JJRunnable() {

            @Override
            public void run() {

                final String avatarUrl = ManagedObjectFactory.XingeUser
                                                             .getAvatarFromDBXingeUserAndUserProfile(jid);

                // A null or empty URL in the database falls through to asking the server, which
                // also writes the URL back to the database for next time.
                if (avatarUrl == null || avatarUrl.isEmpty()) {
                    loadAvatarUrlFromNet(jid, imageView, options);
                } else {

                    final String urlId = avatarUrl;
                    Bitmap bitmap = mCache.get(urlId);// 先从缓存中读取

                    if (bitmap != null) {// 缓存中存在
                        // The map entry is written here only when the bitmap is already cached; in
                        // the other branch it is not written.
                        mAvatarMap.put(jid, avatarUrl);
                        final Bitmap bm = bitmap;
                        XingeMainThread.postTask(new Runnable() {

                            @Override
                            public void run() {
                                ImageView targetImageView = imageView.get();
                                if (targetImageView == null) {
                                    return;
                                }
                                targetImageView.setImageBitmap(bm);
                                targetImageView.setTag(avatarUrl);
                            }
                        });
                    } else {// 缓存中不存在，异步加载头像并显示
                    	// Cache miss: the network load is started from the main thread, and its
                    	// completion callback will cache the bitmap under avatarUrl.
                    	XingeMainThread.postTask(new Runnable() {

                            @Override
                            public void run() {
                                ImageView targetIamgeVie = imageView.get();
                                if (targetIamgeVie == null) {
                                    return;
                                }
                                loadImageFromNet(avatarUrl, targetIamgeVie, options);
                            }
                        });
                    }
                }
            }

        });
    }

    /**
     * Does nothing when no connection object exists, so the view keeps the default drawable. Query
     * errors are likewise ignored.
     */
    private void loadAvatarUrlFromNet(final String jid, final WeakReference<ImageView> imageView,
                                      final DisplayImageOptions options) {
        IXingeConnect xingeConnect = XingeApplication.getInstance().getXingeConnect();

        if (xingeConnect != null) {
            xingeConnect.getOneProfileProperty(jid,
                                               new IXingeConnect.ProfileQueryCallbackExt() {

                                                   @Override
                                                   public void profileQueryError(String error) {

                                                   }

                                                   @Override
                                                   public void profileQuery(final ProfileBean bean) {

                                                       // A null avatar leaves the database and the map
                                                       // untouched. Otherwise the name and avatar are
                                                       // saved, so the next database read finds the URL,
                                                       // and the jid is mapped to it.
                                                       String avatar = bean.getAvatar();
                                                       if (avatar != null) {
                                                           ManagedObjectFactory.UserProfile
                                                                               .saveAvatarToDB(jid,
                                                                                               bean.getName(),
                                                                                               bean.getAvatar());
                                                           mAvatarMap.put(jid, avatar);
                                                           // The view may have been collected while the server
                                                           // query was in flight; in that case the URL is still
                                                           // saved but no image is fetched.
                                                           ImageView targetIage = imageView.get();

                                                           if (targetIage == null) {
                                                               return;
                                                           }

                                                           loadImageFromNet(avatar, targetIage,
                                                                            options);
                                                       }
                                                   }
                                               });
        }

    }
    
    /**
     * Forgets only the jid-to-URL mapping; the cached bitmaps stay, so a re-resolved URL can still
     * hit the cache.
     */
    public void resetAvatarMap() {
        if(mAvatarMap != null) {
            mAvatarMap.clear();
        }
    }
}
