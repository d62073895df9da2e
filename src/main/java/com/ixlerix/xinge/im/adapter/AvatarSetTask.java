package com.ixlerix.xinge.im.adapter;

import android.net.Uri;

import com.cynovel.common.util.StringUtils;

/**
 * Main-thread step that sets the queried avatar on the holder captured when the query started,
 * while that holder still shows the queried entry.
 */
class AvatarSetTask implements Runnable{

    final ProfileQueryCallback callback;
    final String avatarUrl;

    AvatarSetTask(ProfileQueryCallback callback, String avatarUrl) {
        this.callback = callback;
        this.avatarUrl = avatarUrl;
    }

    @Override
    public void run() {
        // An empty URL leaves the current image unchanged, and so does a view since rebound to
        // another entry.
        Object shownJid = callback.holder.avatar.getTag();
        if (!StringUtils.isNullOrEmpty(avatarUrl)
                && (shownJid == null ? callback.jid == null : shownJid.equals(callback.jid))) {
            Uri uri = Uri.parse(avatarUrl);
            callback.holder.avatar.setImageURI(uri);
        }
    }
}
