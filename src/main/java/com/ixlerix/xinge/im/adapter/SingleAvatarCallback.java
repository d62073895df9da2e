/*
 * Applies a single-member avatar download to its image view only if the view is still tagged with
 * this jid. The path is also cached in the adapter's avatarUrlCache for later binds.
 */
package com.ixlerix.xinge.im.adapter;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.utils.avatar.SingleAvatarListener;

//异步头像的下载的回调
class SingleAvatarCallback implements SingleAvatarListener {
    final MemberSearchAdapter adapter;
    final String jid;

    SingleAvatarCallback(MemberSearchAdapter adapter, String jid) {
        this.adapter = adapter;
        this.jid = jid;
    }

    @Override
    public void SingleAvatarDownLoad(SimpleDraweeView image, String avatarPath) {
        if (image.getTag() != null
                && image.getTag().equals(jid)) {
            // Only the first result per jid is cached, including an empty one.
            if(!adapter.avatarUrlCache.containsKey(jid)) {
                adapter.avatarUrlCache.put(jid, avatarPath);
            }
            // An empty path restores the default avatar.
            if (!StringUtils.isNullOrEmpty(avatarPath)) {
                image.setImageURI(Uri.parse(avatarPath));
            } else {
                image.setImageResource(R.drawable.default_avatar);
            }
        }
    }
}
