/*
 * Looks up album thumbnails in three places in turn: a map of soft references in memory, then the
 * disk cache in ImageCacheManager, and finally a ThumbnailLoadTask run on a background executor
 * when both miss. The task fills both caches itself, through the package-visible memoryCache and
 * imageCache fields. It then posts the bitmap through an ImageLoadHandler, which hands it to the
 * caller's ImageLoadListener. DestoryAdapter recycles every bitmap still reachable and empties the
 * map.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.thread.JJExecutorFactory;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AlbumImageLoader {

    ImageCacheManager imageCache = null;

    /**
     * Keys map to soft references, so the VM may reclaim a bitmap under memory pressure; a key
     * that is present can therefore still yield a null bitmap.
     */
    Map<String, SoftReference<Bitmap>> memoryCache = null;

    private Context context;

    public AlbumImageLoader(Context context) {
        this.context = context;
        imageCache = new ImageCacheManager(context);
        memoryCache = new HashMap<String, SoftReference<Bitmap>>();
    }

    /**
     * 销毁加载器
     */
    public void DestoryAdapter() {

        if (memoryCache != null) {
            // Recycling makes each bitmap unusable for any view still drawing it, so call this
            // only after nothing shows images from this loader.
            Set<String> keys = memoryCache.keySet();
            for (String key : keys) {
                SoftReference<Bitmap> softBmp = memoryCache.get(key);
                if (softBmp.get() != null) {
                    softBmp.get().recycle();
                }
            }
        }
        memoryCache.clear();
    }

    /**
     * 图片加载
     * 
     * @param imageView
     * @param key
     *            唯一标示
     * @param path
     *            图片路径
     * @param loadListener
     *            加载完成以后回调接口
     * @return
     */
    public Bitmap loadImage(ImageView imageView, String key, String path,
                            ImageLoadListener loadListener) {
        // 从内存中查询
        Bitmap bm = null;

        // A key whose bitmap was reclaimed is not returned; it falls through to the disk cache
        // lookup below.
        if (memoryCache.containsKey(key)) {
            SoftReference<Bitmap> softBmp = memoryCache.get(key);
            bm = softBmp.get();
            // 对象不为空即正常返回
            if (bm != null) {
                return bm;
            }
            // 如果对象为空 则需要重新加载
        }

        // 从缓存中查询
        bm = imageCache.getCacheImage(key);

        // A disk hit is put back into the memory map, so the next call for the same key returns
        // without touching the disk.
        if (bm != null) {
            memoryCache.put(key, new SoftReference<Bitmap>(bm));
        }
        else {
            // 如果文件不存在则加入到下拉队列中
            if (!StringUtils.isNullOrEmpty(key)) {
                ImageLoadHandler imageLoadHandler = new ImageLoadHandler(this,
                        loadListener,
                        imageView);
                JJExecutorFactory.getCacheExecutor()
                        .executeOnBackgroundThread(new ThumbnailLoadTask(this,
                                                                 path,
                                                                 key,
                                                                 imageLoadHandler));
            }
        }

        // Returns null whenever a background load was queued; the image then arrives later through
        // the listener.
        return bm;
    }
}
