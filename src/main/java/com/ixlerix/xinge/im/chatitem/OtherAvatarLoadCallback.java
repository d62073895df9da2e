/*
 * Applies an avatar URL that arrives later to an incoming message's avatar. It updates the view
 * only if its view_image_id tag still equals the jid captured when the request was made, so a
 * reused or cleared view keeps its own image.
 */
package com.ixlerix.xinge.im.chatitem;

import android.net.Uri;
import android.widget.ImageView;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.utils.avatar.AvatarUrlListener;

class OtherAvatarLoadCallback implements AvatarUrlListener{
    final ChatMessageItem item;
    final String  jid;
    OtherAvatarLoadCallback(ChatMessageItem item,String jid){
        this.item = item;
        this.jid = jid;
    }
    @Override
    public void AvatarUrlLoad(ImageView imgView, String url) {
        if (imgView.getTag(R.id.view_image_id) != null && imgView.getTag(R.id.view_image_id).equals(jid)) {

            Logger.iForIm("showAvatar-- url = " + url);
            Uri realUri = Uri.parse(url);
            imgView.setImageURI(realUri);
        }
    }
}
