package com.ixlerix.xinge.im.chatitem;

import android.app.Activity;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.model.ProfileBean;

/**
 * Fills a card's name from a profile query, preferring the real name and falling back to the plain
 * name. The message bound when the query started is kept, so a row reused for another message by
 * the time the answer comes keeps its own name.
 */
class CardProfileCallback implements IXingeConnect.ProfileQueryCallback {

    final CardMessage holder;
    final XingeMessage message;

    CardProfileCallback(CardMessage holder){
        this.holder = holder;
        this.message = holder.message;
    }

    @Override
    public void profileQuery(ProfileBean bean) {

        String name = bean.getRealname();
        if (StringUtils.isNullOrEmpty(name)) {
            name = bean.getName();
        }

        // The name, or an empty one, is posted to the UI thread, which requires the context to be
        // an Activity.
        if (!StringUtils.isNullOrEmpty(name)) {
            ((Activity)holder.context).runOnUiThread(new CardNameUpdater(this, name));
        }else{
            ((Activity)holder.context).runOnUiThread(new CardNameUpdater(this, ""));
        }
    }
}
