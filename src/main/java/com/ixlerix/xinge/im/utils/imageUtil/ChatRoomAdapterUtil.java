/*
 * Makes chat-list thumbnails and finds sender avatar URLs for a chat room adapter, and keeps
 * per-instance caches for both. Message images arrive as strings. They are decoded, scaled by
 * picHandler so the shorter side matches dip2px of 90, cropped so the longer side is at most
 * dip2px of 160, and held by soft reference under the message id. The asynchronous loadImage and
 * GetAvatarPath return a cached value at once or null on a miss; the real result arrives later
 * through a callback, on the thread that made the call. Avatar URLs come from the sender profile,
 * the local database or a server profile query, and the first URL found for each sender jid is
 * remembered. DestoryAdapter recycles the cached thumbnails and clears the URL map; the static
 * helpers fetch one avatar and add a revoke entry to a long-press menu.
 */
package com.ixlerix.xinge.im.utils.imageUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.cynovel.android.utils.BitmapUtil;
import com.cynovel.android.utils.NetWork;
import com.cynovel.java.string.Common;
import com.ixlerix.connect.base.thread.JJExecutorFactory;
import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.ImageCache;
import com.ixlerix.xinge.common.utils.Utils;
import com.ixlerix.xinge.im.utils.ImUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ChatRoomAdapterUtil {
    /**
     * Used for dip2px conversions, the network check in GetAvatarPath and the ImageCache built in
     * the constructor.
     */
    Context mContext = null;
    // map<msgid, image>
    private Map<String, SoftReference<Bitmap>> imageCaches = null;
    /**
     * Sender jid to avatar URL. It is a synchronized map because the background runnables in
     * GetAvatarPath write to it while callers on the main thread read it.
     */
    private Map<String, String> mapUrls = null;
    /**
     * Image URL to the bitmap made by AvatarUtils.picHandler; only getLoadPicHandlerImage reads or
     * fills it.
     */
    private Map<String, SoftReference<Bitmap>> imageCa = null;
    /**
     * Backs getExistCacheImage and saveImage, which only forward to it.
     */
    private ImageCache cstCache = null;

    public ChatRoomAdapterUtil(Context context) {
        this.mContext = context;
        imageCaches = new HashMap<String, SoftReference<Bitmap>>();
        mapUrls = Collections.synchronizedMap(new HashMap<String, String>());
        imageCa = new HashMap<String, SoftReference<Bitmap>>();
        cstCache = new ImageCache(mContext);
    }

    /**
     * 聊天列表-显示缩略图的大小
     */
    public static final int THUMBNAIL_BIGGER_DIMENSION = 160;

    /**
     * Target length, before dip2px, for the shorter side of a thumbnail;
     * THUMBNAIL_BIGGER_DIMENSION caps the longer side by cropping.
     */
    public static final int THUMBNAIL_SMALLER_DIMENSION = 90;

    /**
     * Returns the cached thumbnail if its soft reference still holds a bitmap. Otherwise it
     * returns null at once, and decoding and scaling run on a background executor. The handler
     * then caches the result under msgid and gives it to imageDownLoad. When imageDownLoad is
     * null, the result is neither cached nor delivered.
     */
    public Bitmap loadImage(final ImageView imageview, final String imgContent, final String msgid,final IImageDownLoadCallBack imageDownLoad) {
        Bitmap bm = null;

        if (imageCaches.containsKey(msgid)) {
            SoftReference<Bitmap> softR = imageCaches.get(msgid);
            final Bitmap bitmap = softR.get();
            Logger.iForIm("HW_SET_IMAGEVIEW 111 msgid = " + msgid+" bm = "+bitmap);
            if (bitmap != null) {
                bm = bitmap;
                return bitmap;
            }
        }

        // A Handler made with no Looper argument binds to the calling thread's Looper, so this
        // method must be called from a Looper thread such as the main thread; the callback then
        // runs on that same thread.
        final Handler myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 1:
                    if(imageDownLoad != null){
                        final Bitmap handleBmp = (Bitmap) msg.obj;
                        // The first bitmap stored for a msgid is kept; a later result for an id
                        // that is already a key is only passed to the callback.
                        if (!imageCaches.containsKey(msgid)) {
                            imageCaches.put(msgid, new SoftReference<Bitmap>(
                                    handleBmp));
                        }
                        imageDownLoad.ImageDownLoad(imageview, handleBmp);
                    }
                    break;
                default:
                    break;
                }
            }
        };

        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(
                new JJRunnable() {
                    @Override
                    public void run() {
                        // The decoded bitmap goes straight into picHandler, which recycles it once
                        // a scaled copy exists, so it must not be used after this point.
                        Bitmap bitmap = Utils.stringToBitmap(imgContent);
                        myHandler.sendMessage(myHandler.obtainMessage(1,
                                picHandler(mContext, bitmap)));
                    }
                });
        // On a cache miss this is still null; the caller has to wait for the callback.
        return bm;
    }

    /**
     * Synchronous form of loadImage: on a miss it decodes and scales on the caller's thread and
     * caches the result under msgid before returning it. Call it off the main thread for large
     * images.
     */
    public Bitmap loadImage(final String imgContent, final String msgid) {
        Bitmap bm = null;

        if (imageCaches.containsKey(msgid)) {
            SoftReference<Bitmap> softR = imageCaches.get(msgid);
            final Bitmap bitmap = softR.get();
            Logger.iForIm("HW_SET_IMAGEVIEW 111 msgid = " + msgid+" bm = "+bitmap);
            if (bitmap != null) {
                bm = bitmap;
                return bm;
            }
        }
        Bitmap bitmap = Utils.stringToBitmap(imgContent);
        Logger.iForIm("THUMB_SIZE SEND height = " + bitmap.getHeight());
        Logger.iForIm("THUMB_SIZE SEND width = " + bitmap.getWidth());
        bm = picHandler(mContext, bitmap);
        if (!imageCaches.containsKey(msgid)) {
            imageCaches.put(msgid, new SoftReference<Bitmap>(bm));
        }
        return bm;
    }

    /**
     * Same soft-reference scheme as loadImage, but keyed by image URL in imageCa and scaled with
     * AvatarUtils.picHandler. The bitmap argument is used only on a miss, so on a hit the caller
     * still owns it.
     */
    public Bitmap getLoadPicHandlerImage(final String imgUrl,
            final Bitmap bitmap) {
        Bitmap bm = null;

        if (imageCa.containsKey(imgUrl)) {
            SoftReference<Bitmap> softR = imageCa.get(imgUrl);
            final Bitmap ber = softR.get();
            Logger.iForIm("HW_SET_IMAGEVIEW 111 imgUrl  get= " + imgUrl+" bm = "+ber);
            if (ber != null) {
                bm = ber;
                return bm;
            }
        }
        bm = AvatarUtils.picHandler(mContext, bitmap);
        if (!imageCa.containsKey(imgUrl)) {
            Logger.iForIm("HW_SET_IMAGEVIEW 111 imgUrl get= " + imgUrl+" bm = "+ bm);
            imageCa.put(imgUrl, new SoftReference<Bitmap>(bm));
        }
        return bm;
    }

    /**
     * Worked example where dip2px gives 180 for 90 and 320 for 160. A 300x600 image scales by
     * 180/300 = 0.6 to 180x360, then the top 320 rows are kept, giving 180x320. An 800x400 image
     * scales by 180/400 = 0.45 to 360x180, then a centred 320-wide band from x = 20 is kept. The
     * method is static synchronized, so all calls share one class lock and run one at a time.
     */
    public static synchronized Bitmap picHandler(Context context, Bitmap bitmap) {
        float scaleWidth;
        float scaleHeight;
        Bitmap newBitmap;
        int toWidth;
        int toHeight;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Square images take this branch too; both axes use the same factor, so the aspect ratio
        // is kept.
        if (height >= width) {
            toWidth = BitmapUtil.dip2px(context,
                    THUMBNAIL_SMALLER_DIMENSION);
            scaleWidth = (float) toWidth / width;
            scaleHeight = (float) toWidth / width;
        } else {
            toHeight = BitmapUtil.dip2px(context,
                    THUMBNAIL_SMALLER_DIMENSION);
            scaleWidth = (float) toHeight / height;
            scaleHeight = (float) toHeight / height;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // Filtering is on for a smoother downscale. Bitmap.createBitmap may return the source
        // object itself when no change is needed, which is why the check below is there.
        newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
                true);

        // The input is recycled only when a separate scaled copy was made; the caller's bitmap is
        // therefore gone after this call.
        if (newBitmap != bitmap) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        Bitmap cutBitmap = null;
        // Height is tested first. A tall result loses its lower part, starting from row 0, and the
        // width is checked only when the height already fits.
        if (newBitmap.getHeight() > BitmapUtil.dip2px(context,
                THUMBNAIL_BIGGER_DIMENSION)) {
            cutBitmap = Bitmap.createBitmap(newBitmap, 0, 0,
                    newBitmap.getWidth(), BitmapUtil.dip2px(context,
                            THUMBNAIL_BIGGER_DIMENSION));
        } else if (newBitmap.getWidth() > BitmapUtil.dip2px(context,
                THUMBNAIL_BIGGER_DIMENSION)) {
            // Half the excess width is dropped on each side, so the crop stays centred
            // horizontally.
            int x = newBitmap.getWidth() / 2
                    - BitmapUtil.dip2px(context, THUMBNAIL_BIGGER_DIMENSION)
                    / 2;
            cutBitmap = Bitmap.createBitmap(newBitmap, x, 0, BitmapUtil
                    .dip2px(context, THUMBNAIL_BIGGER_DIMENSION), newBitmap
                    .getHeight());
        }

        // The crop replaces the scaled bitmap whenever one was made. The identity check keeps a
        // returned bitmap from being recycled.
        if (cutBitmap != null
                && cutBitmap != newBitmap) {
            newBitmap.recycle();
            newBitmap = cutBitmap;
        }

        return newBitmap;
    }

    /**
     * Returns the URL already cached for jidSender, and in that case never calls avaCallBack. On a
     * miss it returns null and finds the URL on a background executor, then passes it to
     * avaCallBack on the calling thread's Looper. It looks in the sender profile first, then the
     * database, then the server for senders other than "self", and uses the bundled default avatar
     * when all of these are empty.
     */
    public String GetAvatarPath(String type, final ImageView avaImg,
            final XingeChatMember sender, final String jidSender,
            final IAvatarUrlCallBack avaCallBack) {
        String imageUrl = null;

        // A cached entry stops any lookup, so a changed avatar is not picked up until
        // DestoryAdapter clears mapUrls.
        if (mapUrls.containsKey(jidSender)) {
            imageUrl = mapUrls.get(jidSender);
        } else {

            final Handler avaHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                    case 1:
                        if(avaCallBack != null){
                            String url = (String) msg.obj;
                            avaCallBack.AvatarUrlLoad(avaImg, url);
                        }
                        break;
                    default:
                        break;
                    }
                }
            };
            
            // Profile and database lookups run here, off the calling thread; every result goes
            // back through avaHandler rather than touching the view directly.
            JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new Runnable() {
                        public void run() {
                            String avatarUrl = "";
                            if (sender != null) {
                                ProfileBean profileBean = sender.getUserProfile();
                                if (profileBean != null)
                                    avatarUrl = profileBean.getAvatar();
                                Logger.iForIm("showAvatar-- getUserProfile avatarUrl = "
                                                + avatarUrl);
                                // The database is consulted only when the sender's profile has no
                                // avatar.
                                if (Common.isNullOrEmpty(avatarUrl)) {
                                    avatarUrl = ManagedObjectFactory.XingeUser
                                            .getAvatarFromDBXingeUserAndUserProfile(jidSender);
                                    Logger.iForIm("showAvatar-- getAvatarFromDBXingeUserAndUserProfile avatarUrl = "
                                                    + avatarUrl);
                                    // For "self" the database result, or the default asset when it
                                    // is empty, is cached and sent without a server query.
                                    if (type.equals("self")) {
                                        if (Common.isNullOrEmpty(avatarUrl))
                                            avatarUrl = "assets://default_avatar.png";
                                            if (!mapUrls
                                                    .containsKey(jidSender)) {
                                                mapUrls.put(jidSender,
                                                        avatarUrl);
                                            }
                                            avaHandler.sendMessage(avaHandler
                                                .obtainMessage(1, avatarUrl));
                                    } else {
                                        // The server is queried only when both profile and
                                        // database are empty and there is a jid to ask about.
                                        if (Common.isNullOrEmpty(avatarUrl)
                                                && !Common.isNullOrEmpty(jidSender)) {
                                            // Offline, the default asset is sent but not put in
                                            // mapUrls, so a later call tries the lookup again.
                                            if (!NetWork.isConnected(mContext)) {
                                                if(Common.isNullOrEmpty(avatarUrl))
                                                    avatarUrl = "assets://default_avatar.png";
                                                    avaHandler
                                                       .sendMessage(avaHandler
                                                        .obtainMessage(1,
                                                                avatarUrl));
                                            } else {
                                                // If there is no connection object, nothing is sent
                                                // and avaCallBack is never called for this request.
                                                if (XingeApplication.getInstance().getXingeConnect() != null) {
                                                    XingeApplication.getInstance().getXingeConnect().getProfileProperty(jidSender,
                                                                    new IXingeConnect.ProfileQueryCallback() {
                                                                        public void profileQuery(
                                                                                ProfileBean bean) {
                                                                            final String imageUrl = bean
                                                                                .getAvatar();
                                                                            String imgUrl = imageUrl;
                                                                            // An empty server avatar is replaced by the default
                                                                            // asset, and that default is cached like a real URL.
                                                                            if (Common.isNullOrEmpty(imgUrl)
                                                                                ) {
                                                                                imgUrl = "assets://default_avatar.png";
                                                                            }
                                                                            Logger.iForIm("showAvatar-- getProfileProperty imageUrl = "
                                                                                                    + imgUrl);
                                                                            // Only the first URL resolved for a jid is stored; a
                                                                            // later result is still sent to the callback but
                                                                            // leaves the cache as it is.
                                                                            if (!mapUrls
                                                                                .containsKey(jidSender)) {
                                                                                mapUrls
                                                                                    .put(jidSender,
                                                                                        imgUrl);
                                                                            }
                                                                            avaHandler
                                                                                .sendMessage(avaHandler
                                                                                        .obtainMessage(
                                                                                                1,
                                                                                                imgUrl));
                                                                        }
                                                                    });
                                                }

                                            }
                                            } else {
                                                // A non-empty database avatar is cached and sent
                                                // without contacting the server.
                                                if (!mapUrls
                                                        .containsKey(jidSender)) {
                                                    mapUrls.put(jidSender,
                                                            avatarUrl);
                                                }
                                                avaHandler
                                                    .sendMessage(avaHandler
                                                        .obtainMessage(1,
                                                                avatarUrl));
                                            }
                                    }
                                } else {
                                    if (!mapUrls
                                            .containsKey(jidSender)) {
                                        mapUrls.put(jidSender,
                                                avatarUrl);
                                    }
                                    avaHandler
                                        .sendMessage(avaHandler
                                            .obtainMessage(1,
                                                    avatarUrl));
                                }
                            } else {
                                // With no sender object, only the database is consulted, and the
                                // default asset is used when it has nothing.
                                avatarUrl = ManagedObjectFactory.XingeUser
                                    .getAvatarFromDBXingeUserAndUserProfile(jidSender);
                                if (Common.isNullOrEmpty(avatarUrl))
                                    avatarUrl = "assets://default_avatar.png";
                                    if (!mapUrls
                                    .containsKey(jidSender)) {
                                        mapUrls.put(jidSender,
                                                avatarUrl);
                                    }
                                    avaHandler
                                    .sendMessage(avaHandler
                                         .obtainMessage(1,
                                                avatarUrl));
                            }
                        };
                    }
             );
         }
        return imageUrl;
    }

    /**
     * Recycles every thumbnail that imageCaches still references but leaves the entries in place,
     * then empties mapUrls. imageCa and cstCache are not touched. Views still showing one of these
     * bitmaps must drop it before the next draw.
     */
    public void DestoryAdapter() {
        if (imageCaches != null) {
            // 清除头像图片以及缓存
            for (String msgid : imageCaches.keySet()) {
                SoftReference<Bitmap> softR = imageCaches.get(msgid);
                Bitmap bp = softR.get();
                if (bp != null) {
                    bp.recycle();
                }
            }
        }

        if (mapUrls != null) {
            mapUrls.clear();
        }
    }

    /**
     * Always returns the empty string at once; the real value reaches callBack later on the
     * calling thread's Looper. That value is the avatar URL, or "" when there is no connection or
     * network, the profile has no avatar, or the query fails. callBack is called without a null
     * check, so it must not be null.
     */
    public static String LoadAvatars(final String jid, final ImageView fl_avatar,
            final ISingleAvatarCallBack callBack) {
        final String result = "";
        final Handler avHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case 1:
                    callBack.SingleAvatarDownLoad(fl_avatar, (String) msg.obj);
                    break;
                default:
                    break;
                }
            }
        };

        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(
                new JJRunnable() {

                    @Override
                    public void run() {
                        // A static method has no mContext, so the network check uses
                        // XingeConnectContext's application context.
                        if (XingeApplication.getInstance().getXingeConnect() == null
                                || !NetWork
                                        .isConnected(XingeConnectContext
                                                .getAppContext())) {

                            String retUrl = null;
                            retUrl = "";
                                avHandler.sendMessage(avHandler.obtainMessage(1,
                                    retUrl));
                            Logger.iForIm("mAdapter.notifyDataSetChanged() error 111");
                            return;
                        }
                        IXingeConnect xingeConnect = XingeApplication.getInstance().getXingeConnect();
                        if (xingeConnect != null) {
                            // The server is asked by the id that ImUtils.jid2uidString makes from
                            // jid, but the avatar is saved under the original jid.
                            xingeConnect.getOneProfileProperty(ImUtils.jid2uidString(jid),
                                    new IXingeConnect.ProfileQueryCallbackExt() {

                                        @Override
                                        public void profileQuery(ProfileBean bean) {
                                            if (!Common.isNullOrEmpty(bean
                                                    .getAvatar())) {
                                                Logger.iForIm("ChatRoomAvatars jid:"
                                                                + jid
                                                                + " name:"
                                                                + bean.getName()
                                                                + " avatar:"
                                                                + bean
                                                                        .getAvatar());
                                                // Only a non-empty avatar is written to the
                                                // database, so an empty server answer leaves any
                                                // earlier stored value as it was.
                                                ManagedObjectFactory.UserProfile.saveAvatarToDB(jid,
                                                        bean.getName(),
                                                        bean.getAvatar());
                                                String imageUrl = bean
                                                        .getAvatar();
                                                avHandler
                                                        .sendMessage(avHandler
                                                                .obtainMessage(
                                                                        1,
                                                                        imageUrl));
                                            } else {
                                                String retUrl = null;
                                                retUrl = "";
                                                avHandler
                                                        .sendMessage(avHandler
                                                                .obtainMessage(
                                                                        1,
                                                                        retUrl));
                                            }
                                        }

                                        @Override
                                        public void profileQueryError(
                                                String error) {
                                            String retUrl = null;
                                            retUrl = "";
                                            avHandler
                                                    .sendMessage(avHandler
                                                            .obtainMessage(1,
                                                                    retUrl));
                                            Logger.iForIm("mAdapter.notifyDataSetChanged() error 333");
                                        }
                                    });
                        }

                    }
                });
        return result;
    }

    private static boolean isOutGoingMessage(XingeMessage msg) {
        return msg.getData().getDirection() == XingeMessage.MessageDirection.OUTGOING;
    }

    /**
     * Compares the state string with the names of the three enum values, ignoring case; a null or
     * unknown state gives false.
     */
    private static boolean isMessageStatusOk(XingeMessage msg) {
        String status = msg.getState();
        if (XingeMessage.MessageStatus.OUTGOING_DELIVERED.name().equalsIgnoreCase(status)
                || XingeMessage.MessageStatus.OUTGOING_SERVER_RECEIVED.name().equalsIgnoreCase(status)
                || XingeMessage.MessageStatus.OUTGOING_READ.name().equalsIgnoreCase(status)) {
            return true;
        }

        return false;
    }

    /**
     * 添加长按列表
     * 
     * @param dialogItemes
     */
    public static void addDialogItem(ArrayList<String> dialogItemes, XingeMessage message) {
        // Both conditions must hold: the message is outgoing and its state is delivered,
        // server-received or read. Otherwise the list is left unchanged.
        if (!ChatRoomAdapterUtil.isOutGoingMessage(message)
                || !ChatRoomAdapterUtil.isMessageStatusOk(message)) {
            return;
        }

        boolean isType = false;
        // Only native, bulletin and group chats get the revoke entry; any other chat type adds
        // nothing.
        if (XingeChatType.NATIVE.equals(message.getChatType()) || XingeChatType.BULLETIN.equals(message.getChatType())
                || XingeChatType.GROUP.equals(message.getChatType())) {
            isType = true;
        }
        if (isType) {
            String revoke = XingeConnectContext.getAppContext().getResources()
                    .getString(R.string.revoke);
            dialogItemes.add(revoke);
        }
    }
    
    /**
     * Forwards to the ImageCache made in the constructor; it does not touch the bitmap maps.
     */
    public String getExistCacheImage(final String filename){
        return cstCache.getExistCacheImage(filename);
    }
    
    public void saveImage(String path,Bitmap bitmap){
        cstCache.saveImage(path, bitmap);
    }
}
