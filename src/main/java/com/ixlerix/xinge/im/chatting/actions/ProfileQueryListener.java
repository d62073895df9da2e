package com.ixlerix.xinge.im.chatting.actions;

import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.model.ProfileBean;

/**
 * Server answer to the peer's profile query: its mobile number goes to the screen for calling and
 * texting.
 */
class ProfileQueryListener implements IXingeConnect.ProfileQueryCallback {
    final ChatDialogHelper owner;

    ProfileQueryListener(ChatDialogHelper owner) {
        this.owner = owner;
    }

    @Override
    public void profileQuery(ProfileBean bean) {
        if (owner.listener != null && bean != null) {
            owner.listener.getTelNumCallBack(bean.getMobile());
        }
    }
}
