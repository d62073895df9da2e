/*
 * Runs ChatImageSender's upload events on the Looper thread where it was created. Message 0 writes
 * the percentage into the TextView bound to the path in the message's data. Message 1 shows the
 * unsupported-file toast, message 2 polls the next queued message and starts its upload, and
 * message 3 hides the mask for the path carried in obj. Each upload posts 2 again only when it
 * ends, so uploads run one after another.
 */
package com.ixlerix.xinge.im.chatting.actions;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;

class ImageUploadHandler extends Handler {
    final ChatImageSender chatImageSender;

    ImageUploadHandler(ChatImageSender chatImageSender) {
        this.chatImageSender = chatImageSender;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: // 上传进度
                if (chatImageSender.imageRegistry.textViews != null) {
                    String imgpath = (String) msg.getData().get("img_path");
                    Logger.iForIm("HW_IMAGE_UPLOAD imgpath = " + imgpath);
                    TextView textViewBarRef = chatImageSender.imageRegistry.getTextView(imgpath);
                    Logger.iForIm("HW_IMAGE_UPLOAD textViewBarRef = " + textViewBarRef);
                    // obj holds the Integer percentage that ImageProgressListener.transferred put
                    // there.
                    int progress = (Integer) msg.obj;
                    Logger.iForIm("HW_IMAGE_UPLOAD process-----ok-----" + progress);
                    if (textViewBarRef != null) {
                        textViewBarRef.setVisibility(View.VISIBLE);
                        textViewBarRef.setText(String.valueOf(progress)
                                + "%");
                    }
                }
                break;
            case 1: // 文件类型不支持
                ToastHelper.showToast(chatImageSender.context, chatImageSender.context.getString(R.string.file_extension_invalid));
                break;
            case 2: // 上传队列中的下一张

                // An empty queue ends the chain quietly; the next batch restarts it from
                // UploadImgCallbackImpl or skipImage.
                XingeMessage message = chatImageSender.pendingMessages.poll();
                if (message != null) {
                    chatImageSender.uploadImage(message, "extra");
                }

                break;
            case 3: // 隐藏图片遮罩层

                chatImageSender.imageRegistry.UnBindImageView((String) msg.obj);

                break;
            default:
                break;
        }
    }
}
