/*
 * Applies the result of a group-avatar download started by ChatRoomListAdapter. The image is set
 * only if the view still belongs to that group. The path is also stored in the shared
 * ChatConstant.ChangeAvatarList, so later bindings of the group load the file directly.
 */
package com.ixlerix.xinge.im.adapter;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.xinge.im.utils.avatar.AvatarDownLoadListener;

import java.util.List;

class AvatarLoadCallback implements AvatarDownLoadListener {
    final ChatRoomListAdapter adapter;
    final String groupId;

    AvatarLoadCallback(ChatRoomListAdapter adapter, String groupId) {
        this.adapter = adapter;
        this.groupId = groupId;
    }

    @Override
    public void AvatarDownLoad(SimpleDraweeView image, List<String> gId, String avatarPath) {
        // loadRoomAvatar tags the view "fl_" plus the group id before downloading. A view recycled
        // for another room carries another tag, so a late result is ignored.
        if (image.getTag() != null
                && image.getTag().equals("fl_"
                + groupId)) {

            // An empty or null path leaves both the cache and the image unchanged.
            if (!StringUtils.isNullOrEmpty(avatarPath)) {
                ChatConstant.ChangeAvatarList.remove(groupId);
                ChatConstant.ChangeAvatarList.put(groupId, avatarPath);
                Uri uri = Uri.parse("file://" + avatarPath);
                image.setImageURI(uri);
            }
        }
    }
}
