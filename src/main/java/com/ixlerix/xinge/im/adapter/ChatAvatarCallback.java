/*
 * Receives a downloaded chat avatar for one jid and ignores it unless the image view's tag is
 * still "fl_" plus that jid, meaning the view has not been rebound. A non-empty file path is
 * recorded in ChatConstant.ChangeAvatarList under the jid and shown as a file URI.
 */
package com.ixlerix.xinge.im.adapter;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.xinge.im.utils.avatar.AvatarDownLoadListener;

import java.util.List;

class ChatAvatarCallback implements AvatarDownLoadListener {

    final String jid;
    final ChatRoomMessageAdapter adapter;

    ChatAvatarCallback(ChatRoomMessageAdapter adapter, String jid) {
        this.adapter = adapter;
        this.jid = jid;
    }

    @Override
    public void AvatarDownLoad(SimpleDraweeView img, List<String> jidList, String file) {
        if (img.getTag() == null ||!img.getTag().equals("fl_"+jid)) {
            return;
        }
        if (!StringUtils.isNullOrEmpty(file)) {
            ChatConstant.ChangeAvatarList.remove(jid);
            ChatConstant.ChangeAvatarList.put(jid, file);
            Uri uri = Uri.parse("file://" + file);
            img.setImageURI(uri);
        }
    }
}
