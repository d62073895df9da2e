/*
 * Applies an avatar URL that arrives later to the outgoing avatar, but only while the view's
 * my_avatar tag still equals the jid captured at request time.
 */
package com.ixlerix.xinge.im.chatitem;

import android.net.Uri;
import android.widget.ImageView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.utils.avatar.AvatarUrlListener;

class SelfAvatarLoadCallback implements AvatarUrlListener{
    final ChatMessageItem item;
    final String jid;
    SelfAvatarLoadCallback(ChatMessageItem item,String jid){
        this.item = item;
        this.jid = jid;
    }
    @Override
    public void AvatarUrlLoad(ImageView imgView, String url) {
        if (imgView.getTag(R.id.my_avatar) != null && imgView.getTag(R.id.my_avatar).equals(jid)) {
            Uri realUri = Uri.parse(url);
            imgView.setImageURI(realUri);
        }
    }
}
