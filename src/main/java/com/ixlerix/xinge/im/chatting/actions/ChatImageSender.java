/*
 * Sends chat images in batches and uploads them one at a time. A background task records the
 * batch's keys in pendingPhotos and passes each path to sendImageFileByPathArray. That method
 * filters by extension, decodes, rotates by EXIF, registers a progress listener and hands the
 * image to the chat room, while images that can't be sent are counted through skipImage.
 * UploadImgCallbackImpl, registered with the chat room here, queues each message it receives in
 * pendingMessages, and handler message 2 uploads the queue head, with every finished or failed
 * upload posting 2 again. ShowImage separately builds the viewer intent from this chat's stored
 * image messages.
 */
package com.ixlerix.xinge.im.chatting.actions;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.filetransfer.FileManager;
import com.ixlerix.connect.base.filetransfer.FileServer;
import com.ixlerix.connect.base.filetransfer.FileUpload;
import com.ixlerix.connect.base.thread.JJExecutorFactory;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.channel.chat.MessageElementFactory;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageContentType;
import com.ixlerix.connect.channel.reconnect.XingeConnectImpl;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBChatMessage;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoItem;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.activity.ShowImageActivity;
import com.ixlerix.xinge.im.chatstate.ChatState;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * 处理聊天时发图
 */
public class ChatImageSender {

    /**
     * Both values go to CommonUtils.createScaledImage to build the thumbnail that
     * chatRoom.sendImage receives along with the image file.
     */
    private final int MAX_SCALE_WIDTH = 100;
    private final int SCALE_WIDTH = 150;

    /**
     * ImageUploadHandler switches on the literal values 0 to 3, which match these constants;
     * sendImageFileByPathArray posts MSG_TOAST and skipImage posts MSG_NEXT_UPLOAD by name.
     */
    private final int MSG_PROGRESS = 0;
    private final int MSG_TOAST = 1;
    private final int MSG_NEXT_UPLOAD = 2;
    private final int MSG_UNBIND_IMAGE = 3;

    /**
     * Used for toasts, string resources and the ShowImageActivity intent.
     */
    Context context;
    XingeChatRoom chatRoom = null;
    /**
     * Shared process-wide with ImageProgressListener and ImageUploadHandler; listeners and views
     * are looked up in it by image path.
     */
    ImageProgressRegistry imageRegistry = null;

    /** 已发送图片的弱引用，全部入队后统一回收 **/
    List<WeakReference<Bitmap>> bitmapRefs = null;
    /**
     * Messages waiting for upload; the handler polls one per MSG_NEXT_UPLOAD, so the message
     * currently uploading is no longer in here.
     */
    Queue<XingeMessage> pendingMessages = new LinkedList<XingeMessage>();
    /**
     * The size of this map is the size of the current batch, because uploading starts only when
     * pendingMessages plus skippedCount reaches it. Only the keys count, and values may be null.
     */
    Map<String,PhotoItem> pendingPhotos = new HashMap<String, PhotoItem>();
    /** Images of the current batch that were not sent (unsupported type, or not decodable). */
    int skippedCount = 0;
    /**
     * Fills pendingMessages and starts the first upload of a batch once the batch is complete.
     */
    private UploadImgCallbackImpl uploadCallback = new UploadImgCallbackImpl(this);
    /**
     * Null until initImageListener is called, and every use checks for null first.
     */
    GroupSendCallback groupSendCallback = null;


    /**
     * 监听队列串行发图
     */
    Handler handler = new ImageUploadHandler(this);

    /**
     * The handler field is built before this body and binds to the Looper of the constructing
     * thread, which must have one; all progress, toast and upload-chain work then runs on that
     * thread. With a null chatRoom the upload callback is not registered, and pendingMessages is
     * fed only through that callback.
     */
    public ChatImageSender(Context context, XingeChatRoom chatRoom) {
        this.context = context;
        this.chatRoom = chatRoom;
        imageRegistry = ImageProgressRegistry.getInstance();
        if(chatRoom != null){
            chatRoom.initUploadImgListener(uploadCallback);
        }
    }

    /**
     * Nothing happens when no photos are selected; SendAllPhotosTask copies and clears the
     * selection on a background thread, so decoding stays off the calling thread.
     */
    public void RequestCode_SendImageFromGallery() {
        if (!CommonUtils.isSdCardSizeEnough()) {
            ToastHelper.showToast(context,context.getString(R.string.sd_card_capacity_insufficient));
        } else if (ChatState.selectedPhotos.size() > 0) {
            JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new SendAllPhotosTask(this));
        }
    }

    /**
     * Resolves the intent's "pic" URI to a file path and sends that file as a one-image batch
     * through GalleryPathSendTask; an empty resolved path sends nothing.
     */
    public void RequestCode_SendImageFromLastPhoto(Intent data){
        if (data != null) {
            Uri originalUri = Uri.parse(data.getStringExtra("pic"));
            Logger.iForIm("HW_BITMAP GALLERYINTENT_SEND_OK originalUri = " + originalUri);
            final String path = CommonUtils.getPath(originalUri,context);
            if(!StringUtils.isNullOrEmpty(path)){
                if(ChatState.selectedFiles != null){
                    // Keeps selectedFiles at three entries or fewer: with three already stored the
                    // list is cleared first, so the new path becomes its only entry.
                    if(ChatState.selectedFiles.size() > 2){
                        ChatState.selectedFiles.clear();
                    }
                    ChatState.selectedFiles.add(path);
                }
                JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new GalleryPathSendTask(this,path));
            }
        }
    }

    /**
     * Builds the ShowImageActivity intent: "pic" is the tapped image, while "allpicurl" and
     * "allpicid" list this chat's image messages in the reverse of the order the database query
     * returns.
     */
    public Intent ShowImage(XingeMessage message, String jidStr) {
        Intent intent = new Intent(context, ShowImageActivity.class);
        List<DBChatMessage> listimg = ImDbFacade.queryAllImageMessage(jidStr);
        Collections.reverse(listimg);
        ArrayList<String> listurl = new ArrayList<String>();
        ArrayList<String> listId = new ArrayList<String>();
        File dstLocalFile = null;
        // Only image-type messages contribute; each one always adds its id, but adds a URL only
        // when one of the branches below finds a source.
        for (DBChatMessage msg : listimg) {
            MessageElementFactory.EmbeddedFile embfile = null;
            if (msg.getAttribute2() != null) {
                embfile = MessageElementFactory.EmbeddedFile
                        .fromJson(msg.getAttribute2());
            }
            File destfile4url = null;
            // new File throws NullPointerException for a null attribute3, which leaves
            // destfile4url null and sends the message to the embedded-URL branch.
            try {
                destfile4url = new File(msg.getAttribute3());
            } catch (Exception e) {

            }
            if (msg.getType().equals(MessageContentType.image)) {// 对应的文件消息url只应用于显示图片
                listId.add(msg.getMessageId());
                if (msg.getAttribute3() != null && destfile4url != null
                        && destfile4url.exists()) {
                    if (msg.getAttribute3().contains(".")) {
                        Uri imgUri1 = Uri
                                .parse(msg.getAttribute3());
                        if (imgUri1 != null && imgUri1.getPath() != null) {
                            if(!StringUtils.isNullOrEmpty(imgUri1.getPath())){
                                listurl.add("file://" + imgUri1.getPath());
                            }

                        }
                    } else if (embfile != null) {
                        listurl.add(embfile.url);
                    }
                } else {
                    if (embfile != null) {
                        listurl.add(embfile.url);
                    }
                }
            }
        }
        // Takes the message's own local path, falling back to the database by message id; any
        // exception leaves dstLocalFile null, which selects the remote branch.
        String dstPath = "";
        try{
            dstPath = message.getLocalPathForFile();
            if(StringUtils.isNullOrEmpty(dstPath)){
                dstPath = ImDbFacade.getFileLocalPath(message.getMessageId());
            }
            dstLocalFile = new File(dstPath);
        }catch (Exception e){
            e.printStackTrace();
        }
        if (!StringUtils.isNullOrEmpty(dstPath) && dstLocalFile != null && dstLocalFile.exists()) {
            Uri imgUri = Uri.parse(dstPath);
            if (imgUri != null && imgUri.getPath() != null) {
                if(!StringUtils.isNullOrEmpty(imgUri.getPath())){
                    intent.putExtra("pic", "file://" + imgUri.getPath());
                    intent.putExtra("forwardpicture", true);
                    Logger.iForIm("HW_OOM lln--chatroomActivity--alreadload--mMsgId" + message.getMessageId());
                    if (null != message.getMessageId()) {
                        intent.putExtra("messageid", message.getMessageId());
                    }
                    MessageElementFactory.EmbeddedData data = message
                            .getEmbeddedData();
                    if (data != null && data.getData() != null) {
                        intent.putExtra("smallpicture", data.getData());
                    }
                    if (listurl != null) {
                        Logger.iForIm("lln---listurl.size()---"
                                + listurl.size());
                        intent.putStringArrayListExtra("allpicurl", listurl);
                    }
                    if (listId != null) {
                        Logger.iForIm("lln---listId.size()---" + listId.size());
                        intent.putStringArrayListExtra("allpicid", listId);
                    }
                    intent.putExtra("startflag", false);
                }

            }
        } else {
            // No local file: "pic" is the embedded remote URL and startflag is true, with the same
            // remaining extras as the local branch.
            intent.putExtra("pic",  message.getEmbeddedFile().url);
            intent.putExtra("forwardpicture", true);
            Logger.iForIm("HW_OOM lln--chatroomActivity--firstload--mMsgId" + message.getMessageId());
            if (null != message.getMessageId()) {
                intent.putExtra("messageid", message.getMessageId());
            }
            MessageElementFactory.EmbeddedData data = message
                    .getEmbeddedData();
            if (data != null && data.getData() != null) {
                intent.putExtra("smallpicture", data.getData());
            }
            if (listurl != null) {
                Logger.iForIm("lln---listurl.size()---" + listurl.size());
                intent.putStringArrayListExtra("allpicurl", listurl);
            }
            if (listId != null) {
                Logger.iForIm("lln---listId.size()---" + listId.size());
                intent.putStringArrayListExtra("allpicid", listId);
            }
            intent.putExtra("startflag", true);
        }
        return intent;
    }

    /**
     * Counts one image of the current batch that produced no message. Since uploading begins only
     * when queued messages plus skips equal the batch size, a skip can complete the batch: with
     * three photos, two queued and then one skipped gives 2 + 1 = 3 and posts MSG_NEXT_UPLOAD.
     */
    private void skipImage() {
        skippedCount++;
        if (pendingMessages.size() + skippedCount == pendingPhotos.size()) {
            handler.sendEmptyMessage(MSG_NEXT_UPLOAD);
        }
    }

    /**
     * 判断消息队列是否存在图片消息
     * @return
     */
    public boolean hasImageInQueue(){
        // True only while messages are still waiting; the one currently uploading was already
        // polled and does not count.
        if(pendingMessages.size() > 0)
            return  true;
        else
            return  false;
    }

    /**
     * 注册消息管理回调接口
     * @param callback
     */
    public void initImageListener(GroupSendCallback callback){
        // setGrpSendImageStruct runs before each image goes to the chat room, and
        // showGrpSendImageView when its upload starts.
        groupSendCallback = callback;
    }

    /**
     * 按路径发送单张图片
     * @param imgpath
     */
    public void sendImageByPath(String path,String imgpath){
        // path becomes the only key of a one-image batch in pendingPhotos, while imgpath is the
        // file actually decoded and sent.
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new PathSendTask(this,path,imgpath));
    }

    /**
     * Bitmap直接存储本地文件并上传
     * @param fullPath
     * @param isPreview
     */
    public void sendImageFileByPathArray(String fullPath, boolean isPreview) {

        String extfix = fullPath.toLowerCase();
        // Created lazily; it gathers weak references to each decoded bitmap of the batch until
        // UploadImgCallbackImpl recycles them.
        if (bitmapRefs == null) {
            bitmapRefs = new ArrayList<WeakReference<Bitmap>>();
        }
        /* Filter non-image files */
        int dotIndex = extfix.lastIndexOf(".");
        boolean isMatriled = false;
        // The text after the last dot, lowercased, must be one of seven image extensions:
        // "a/b.JPG" passes as jpg, while a path with no dot fails, shows a toast and counts as
        // skipped.
        if (dotIndex != -1) {
            String ext = extfix.substring(dotIndex + 1).toLowerCase();
            if (ext.equals("jpeg") || ext.equals("gif") || ext.equals("png")
                    || ext.equals("jpg") || ext.equals("bmp")
                    || ext.equals("tif") || ext.equals("webp")) {
                isMatriled = true;
            }

        }
        if (isMatriled) {
            Bitmap tmpbitmap = CommonUtils.getBitmap(fullPath,480,480);
            // A null decode result means nothing is sent for this path; it counts as skipped, so
            // the rest of the batch still starts uploading.
            if (tmpbitmap != null) {
                // Read before any rotation; createBitmap below uses them as the full source
                // rectangle.
                final int bitmapWidth = tmpbitmap.getWidth();
                final int bitmapHeight = tmpbitmap.getHeight();
                Logger.iForIm("HW_LayoutParams 11111111111 getBitmap imagePath = " + fullPath);
                Logger.iForIm("HW_LayoutParams width = " + bitmapWidth + " height = " + bitmapHeight);
                int degree = 0;
                // Only the three EXIF rotation values turn the image, so mirrored or unknown
                // orientations leave degree at 0; an IOException while reading EXIF is logged and
                // the unrotated bitmap is sent.
                try {
                    ExifInterface exifInterface = new ExifInterface(fullPath);
                    // 获取图片的旋转信息
                    int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            degree = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            degree = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            degree = 270;
                            break;
                        default:
                            break;
                    }

                    Logger.iForIm("rotate:" + degree);

                    if (degree != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(degree);
                        // A 90 or 270 degree turn swaps width and height; the source is recycled
                        // only when createBitmap returned a different object, because it may
                        // return the source itself.
                        final Bitmap bitmap = Bitmap.createBitmap(tmpbitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
                        if (bitmap != tmpbitmap && !tmpbitmap.isRecycled()) {
                            tmpbitmap.recycle();
                        }
                        tmpbitmap = bitmap;
                    }  // 大于0的角度才执行转正操作

                } catch (IOException e) {
                    e.printStackTrace();
                }

                /******* 存储本地缩略图 ********/
                Bitmap dstbmpForAdapter = CommonUtils.createScaledImage(tmpbitmap, SCALE_WIDTH, MAX_SCALE_WIDTH, 0);
                File image = null;
                Logger.iForIm("HW_BITMAP  bitmap.getWidth() = " + tmpbitmap.getWidth() + " bitmap.getHeight() = " + tmpbitmap.getHeight());
                // Outside preview the rotated bitmap is written to a new local file; in preview
                // the original file is sent as it is, without the EXIF rotation applied.
                if (!isPreview) {
                    image = FileManager.getInstance().saveLocalImage(tmpbitmap,0);
                } else {
                    image = new File(fullPath);
                }
                // The weak reference does not keep the bitmap alive; UploadImgCallbackImpl
                // recycles the ones still reachable once the batch is fully queued.
                bitmapRefs.add(new WeakReference<Bitmap>(tmpbitmap));
                // msgtype follows the global ChatState.isPreviewing rather than the isPreview
                // argument, so path-based sends pass false here yet can still carry "1".
                String msgtype = ChatState.isPreviewing ? "1" : "0";
                // Constructing the listener registers it in imageRegistry under the file's
                // absolute path, the key uploadImage later uses to find it.
                ImageProgressListener ipl = new ImageProgressListener(this, image
                        .getAbsolutePath(), image.length());
                Logger.iForIm("HW_IMAGE_UPLOAD ------------- ipl= " + ipl);
                if(groupSendCallback != null){
                    groupSendCallback.setGrpSendImageStruct();
                }
                // chatRoom is used here without a null check, so this method needs a non-null
                // chatRoom.
                chatRoom.setFriendOrSameGroup(ChatDialogHelper.getIsFriendOrg(context,chatRoom));
                chatRoom.sendImage(image, dstbmpForAdapter, msgtype);
            } else {
                Logger.iForIm("Invalid image");
                skipImage();
            }

        } else {
            // Unsupported extension: the toast is shown on the handler's thread and the path still
            // counts toward the batch as skipped.
            handler.sendEmptyMessage(MSG_TOAST);
            skipImage();
        }

    }

    public void sendSoundMsg(String filePath, String msgType, int length) {
        // The audio file reuses ImageProgressListener, which registers under filePath and uses
        // length as the total for its percentage.
        ImageProgressListener ipl = new ImageProgressListener(this, filePath, length);
        chatRoom.sendAudioFile(filePath, msgType, length, ipl);
    }

    /**
     * Called from the handler for each polled message; uploads the file at the message's
     * attribute3 for the current user. The progress listener is looked up by that same path and is
     * null if nothing was registered under it, in which case ImageUploadListener forwards no
     * progress. Success or failure both post MSG_NEXT_UPLOAD, which keeps the serial chain going.
     */
    public void uploadImage(XingeMessage message, String other) {
        // 发图片（异步）
        String account = XingeConnectImpl.getInstance().getUser();

        // 上传图片
        String imgPath = message.getData().getAttribute3();
        ImageProgressListener progressListener = imageRegistry.getImageProgressListener(imgPath);
        int retcode = FileUpload
                .getInstance()
                .uploadFile(
                        account,
                        imgPath,
                        FileServer.Store.files,
                        ChatState.isPreviewing,
                        new ImageUploadListener(this, progressListener, message));
        if (XingeError.NO_ERROR.code() != retcode) {
        }
    }

}
