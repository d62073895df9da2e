/*
 * Receives the profile answer for the jid whose notify row started the query. It passes the avatar
 * URL to AvatarSetTask on the main thread, which applies it only while the captured holder still
 * shows that jid.
 */
package com.ixlerix.xinge.im.adapter;

import com.ixlerix.connect.base.thread.XingeExecutor;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.model.ProfileBean;

class ProfileQueryCallback implements IXingeConnect.ProfileQueryCallback{

    final NotifyAdapter adapter;
    final NotifyViewHolder holder;
    final String jid;


    ProfileQueryCallback(NotifyAdapter adapter, NotifyViewHolder holder, String jid) {
        this.adapter = adapter;
        this.holder = holder;
        this.jid = jid;
    }

    @Override
    public void profileQuery(ProfileBean profile) {
        String url = profile.getAvatar();
        Logger.iForIm("url avatar = " + url);
        XingeExecutor.executeOnMainThread(new AvatarSetTask(this, url));
    }
}
