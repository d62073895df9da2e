/*
 * Delivers a finished group avatar to the listener on the thread whose Looper this Handler was
 * bound to when it was created. Message 1 carries the string from buildGroupAvatar, which is
 * passed on with a null image list; other message codes are ignored.
 */
package com.ixlerix.xinge.im.utils.avatar;

import android.os.Handler;
import android.os.Message;

import com.facebook.drawee.view.SimpleDraweeView;

class AvatarHandler extends Handler {
    final AvatarLoader loader;
    final AvatarDownLoadListener listener;
    final SimpleDraweeView view;

    AvatarHandler(AvatarLoader loader, AvatarDownLoadListener listener, SimpleDraweeView view) {
        this.loader = loader;
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                listener.AvatarDownLoad(view, null,(String) msg.obj);
                break;
            default:
                break;
        }
    }

}
