/*
 * A profile query callback bound to one ChatMember. It copies the profile's avatar url onto that
 * member only when the url is non-empty, so a missing avatar keeps the current image url. Nothing
 * is redrawn here, and profile must be non-null.
 */
package com.ixlerix.xinge.im.activity;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.xinge.model.ChatMember;

class MemberAvatarCallback implements IXingeConnect.ProfileQueryCallback {
    final ChatRoomInfoNewActivity activity;
    final ChatMember member;

    MemberAvatarCallback(ChatRoomInfoNewActivity activity, ChatMember chatMember) {
        this.activity = activity;
        member = chatMember;
    }

    @Override
    public void profileQuery(ProfileBean profile) {
        String url = profile.getAvatar();
        if (url != null
                && !StringUtils.isNullOrEmpty(url)) {
            member.setmImageUrl(url);
        }
    }
}
