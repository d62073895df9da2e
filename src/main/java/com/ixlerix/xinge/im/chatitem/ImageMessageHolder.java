/*
 * Renders image messages in the chat list. initContent looks up the views once, and updateContent,
 * run for each bound message, sets the frame and progress visibility and then picks an image
 * source. Incoming images, and outgoing ones without a usable embedded url, load through Fresco,
 * and a size listener resizes imageView when decoding ends. Outgoing images with an embedded url
 * are drawn from a cached or on-disk bitmap and tied to ImageProgressRegistry, so that the mask
 * and the percent text follow the upload. A click opens the full image through chatCallback.
 */
package com.ixlerix.xinge.im.chatitem;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.chat.MessageElementFactory;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageStatus;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.im.chatting.actions.ImageProgressRegistry;
import com.ixlerix.xinge.im.utils.ImPicSizeCalculator;
import com.ixlerix.xinge.im.utils.avatar.GroupAvatarUtils;
import com.ixlerix.xinge.model.IntPair;

/**
 * Chat item showing an image message with its upload progress.
 */
public class ImageMessageHolder extends ChatMessageItem {

    /**
     * Package-visible so that the size listeners can resize it after Fresco decodes.
     */
    SimpleDraweeView imageView;
    private SimpleDraweeView imageMask;
    private LinearLayout progressLayout;
    private TextView progressText;
    private String imageUrl;
    /**
     * thumbLayout is looked up only in group send mode and foregroundLayer only outside it, so
     * each one is null in the other mode.
     */
    private FrameLayout thumbLayout;
    private FrameLayout foregroundLayer;

    /**
     * Picks the frame drawable by direction and the progress visibility by status. Incoming
     * messages never show progress, and outgoing ones show it only while delivering.
     */
    private void findGroupSendViews() {
        if (isIncoming()) {
            if (!isGroupSendMode()) {
                foregroundLayer.setForeground(context.getResources().getDrawable(R.drawable.im_pic_received_middle));
            }
            progressLayout.setVisibility(View.GONE);
        } else {
            // Group send mode skips the frame because foregroundLayer was never looked up there.
            if (!isGroupSendMode()) {
                foregroundLayer.setForeground(context.getResources().getDrawable(R.drawable.im_pic_sent_middle));
            }
            switch (message.getData().getStatus()) {
                case OUTGOING_DELIVERING://发送中..
                    progressLayout.setVisibility(View.VISIBLE);
                    break;
                case OUTGOING_DELIVERY_FAILED://发送失败
                case OUTGOING_DELIVERED://发送成功
                case OUTGOING_READ://已读
                case OUTGOING_SERVER_RECEIVED://送达服务器、
                case OUTGOING_CLIENT_RECEIVED://到达接收端
                // Every status other than delivering, failure included, hides the progress row.
                default:
                    Logger.iForIm("IMAGE........ gone");
                    progressLayout.setVisibility(View.GONE);
                    break;
            }
        }

    }

    @Override
    protected void initContent() {
        imageView = (SimpleDraweeView) findViewById(R.id.image);

        imageMask = (SimpleDraweeView) findViewById(R.id.image_mask);
        progressLayout = (LinearLayout) findViewById(R.id.item_progress_layout);
        progressText = (TextView) findViewById(R.id.item_progress);

        // In group send mode the thumbnail, mask and progress views are made visible at setup.
        // updateContent then hides the progress row again unless an outgoing message is still
        // delivering.
        if (isGroupSendMode()) {
            thumbLayout = (FrameLayout) findViewById(R.id.thumb_layout);
            thumbLayout.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            imageMask.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            foregroundLayer = (FrameLayout) findViewById(R.id.foreground_layer);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.im_image_item;
    }

    @Override
    protected void updateContent() {

        // Runs first so that progress visibility is reset from the current status before the image
        // binding below.
        findGroupSendViews();

        if (isIncoming()) {
            // Incoming images load the thumbnail form of the file url with "_big" removed, and
            // BigImageSizeListener sizes the view from it.
            imageUrl = message.getEmbeddedFile().url;
            String thumbUrl = GroupAvatarUtils.parseImageThumbUrl(imageUrl).replace("_big", "");
            BigImageSizeListener listener = new BigImageSizeListener(this);
            Uri uri = Uri.parse(thumbUrl);
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(listener)
                    .setUri(uri)
                    .build();
            imageView.setController(controller);
        } else {
            String mId = message.getMessageId();
            MessageElementFactory.EmbeddedData embeddedData =  message.getEmbeddedData();
            // attribute3 is used as a local file path for decoding and as the registry key for
            // progress.
            String imagePath = message.getData().getAttribute3();

            // Outgoing messages take one of three paths. Embedded data with a url gives a local
            // bitmap. Embedded data without a url loads the remote "_thumb" image. With no
            // embedded data, an embedded file's thumbnail url is loaded.
            if (embeddedData != null) {
                String url = embeddedData.getData();
                MessageElementFactory.EmbeddedFile ef = MessageElementFactory.EmbeddedFile.fromJson(message.getData().getAttribute2());

                //如果embedded data 的url不为空
                if(!StringUtils.isNullOrEmpty(url)){
                    // The cache is looked up by url and message id. On a miss, the file at
                    // imagePath is decoded and passed through picHandler, and the decoded original
                    // is recycled afterwards.
                    Bitmap bitmap = imageCache.loadImage(url, mId);
                    if (bitmap == null && !StringUtils.isNullOrEmpty(imagePath)) {

                        Bitmap bm = CommonUtils.getBitmapByPath(imagePath);
                        if (bm != null) {
                            bitmap = GroupAvatarUtils.picHandler(context, bm);
                            if (!bm.isRecycled())
                                bm.recycle();
                        }
                    }

                    // If neither source gives a bitmap, nothing is resized, drawn or bound to
                    // progress.
                    if (bitmap != null) {
                        ViewGroup.LayoutParams lParams = imageView.getLayoutParams();
                        // The displayed size comes from the bitmap's pixel size, scaled by the
                        // same calculator that the Fresco listeners use.
                        IntPair intPair = ImPicSizeCalculator.getImPicWidthAndHeight(bitmap.getWidth(), bitmap.getHeight(), context);

                        lParams.width = intPair.second;
                        lParams.height = intPair.first;

                        imageView.setLayoutParams(lParams);
                        imageView.setImageBitmap(bitmap);

                        // The mask is registered under imagePath before bindImageProgress binds
                        // the progress text under the same key.
                        ImageProgressRegistry.getInstance().BindImageMask(imagePath, imageMask);
                        bindImageProgress(message, imageMask, progressText, bitmap);
                    }
                }else{
                    // no embedded data url: load the thumbnail of the file url
                    if(ef != null){
                        String thumbUrl = ef.url;

                        if(!StringUtils.isNullOrEmpty(thumbUrl)){
                            // Inserts "_thumb" before the last dot, so ".../pic.jpg" becomes
                            // ".../pic_thumb.jpg". The url must contain a dot: without one,
                            // lastIndexOf returns -1 and substring throws
                            // StringIndexOutOfBoundsException.
                            int endIndex = thumbUrl.lastIndexOf(".");
                            String url_1st = thumbUrl.substring(0, endIndex);
                            String url_2nd = thumbUrl.substring(endIndex, thumbUrl.length());

                            String url_base = url_1st + "_thumb" + url_2nd;

                            Uri uri = Uri.parse(url_base);
                            ThumbSizeListener listener = new ThumbSizeListener(this);

                            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                    .setControllerListener(listener)
                                    .setUri(uri)
                                    .build();

                            imageView.setController(controller);

                            // No progress is bound on this path, so a mask left visible by an
                            // earlier bind is hidden.
                            if (imageMask.getVisibility() == View.VISIBLE)
                                imageMask.setVisibility(View.GONE);
                        }
                    }
                }


            } else if (message.getEmbeddedFile() != null) {
                // Same thumbnail url rule as incoming images, but the view is sized by
                // EmbeddedImageSizeListener.
                String url = GroupAvatarUtils.parseImageThumbUrl(message.getEmbeddedFile().url).replace("_big", "");
                Uri uri = Uri.parse(url);
                EmbeddedImageSizeListener l = new EmbeddedImageSizeListener(this);
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setControllerListener(l)
                        .setUri(uri)
                        .build();
                imageView.setController(controller);

            }
        }
    }

    /**
     * Only while the message is delivering does this bind the upload progress and show the mask;
     * any other status hides the mask. Binding needs a registered progress listener for imagePath,
     * and the progress view's tag must not already equal that path.
     */
    private void bindImageProgress(XingeMessage message, ImageView imageMask,
                                   TextView progress, Bitmap bm) {
        if (message.getData().getStatus() == MessageStatus.OUTGOING_DELIVERING) {
            String imagePath = message.getData().getAttribute3();
            String currentPath = (String) progress.getTag();

            // This amounts to: a listener exists, and the tag is empty or differs from imagePath.
            // For example, a tag of "/a.jpg" with the path "/a.jpg" skips binding, and a null tag
            // binds. The tag must be a String or null because of the cast above.
            if (ImageProgressRegistry.getInstance().getImageProgressListener(imagePath) != null
                    && (StringUtils.isNullOrEmpty(currentPath) ||
                    (!StringUtils.isNullOrEmpty(currentPath) && !currentPath.equals(imagePath)))) {
                ImageProgressRegistry.getInstance().BindTextView(imagePath, progress);

                if (bm != null) {
                    ViewGroup.LayoutParams lParams =
                            imageMask.getLayoutParams();
                    // The mask takes the bitmap's raw pixel size, not the calculated size given to
                    // imageView.
                    lParams.height = bm.getHeight();
                    lParams.width = bm.getWidth();
                    imageMask.setLayoutParams(lParams);
                    imageMask.setVisibility(View.VISIBLE);
                }

                // The tag records the bound path so that later updates for the same path do not
                // bind again.
                progress.setTag(message.getData().getAttribute3());
            }
        } else {
            imageMask.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onContentClick() {
        chatCallback.displayImage(message);
    }

    @Override
    protected boolean isCompactLayout() {
        // Besides returning true, each call opens the text pop-up dialog for this message.
        chatCallback.createTextPopUpDialog(message);
        return true;
    }


}
