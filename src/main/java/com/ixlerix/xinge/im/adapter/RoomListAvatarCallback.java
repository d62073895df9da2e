/*
 * Receives a downloaded group avatar for one room and acts only while the view's tag is still
 * "fl_" plus the room's first string, so a rebound view keeps its image. A non-empty path is
 * stored in ChatConstant.ChangeAvatarList under that room key, which RoomListAdapter reads on
 * later binds, and is then shown.
 */
package com.ixlerix.xinge.im.adapter;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.xinge.im.utils.avatar.AvatarDownLoadListener;
import com.ixlerix.xinge.model.StringTriple;

import java.util.List;

class RoomListAvatarCallback implements AvatarDownLoadListener {

    final RoomListAdapter adapter;
    final StringTriple room;

    RoomListAvatarCallback(RoomListAdapter adapter, StringTriple room) {
        this.adapter = adapter;
        this.room = room;
    }

    @Override
    public void AvatarDownLoad(SimpleDraweeView img, List<String> jidList, String file) {
        if (img.getTag() != null && img.getTag().equals("fl_" + room.first)) {
            if (!StringUtils.isNullOrEmpty(file)) {
                ChatConstant.ChangeAvatarList.remove(file);
                ChatConstant.ChangeAvatarList.put(room.first, file);
                Uri uri = Uri.parse("file://" + file);
                img.setImageURI(uri);
            }
        }
    }
}
