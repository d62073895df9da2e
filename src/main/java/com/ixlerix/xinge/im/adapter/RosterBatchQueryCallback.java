/*
 * Handles a batch profile answer for RosterAdapter. Each profile with both an avatar and a display
 * name is saved to the database and put in the adapter's avatarCache, so getView prefers it, and
 * then triggers a redraw through the adapter's handler.
 */
package com.ixlerix.xinge.im.adapter;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.model.ProfileBatchBean;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;

import java.util.List;

class RosterBatchQueryCallback implements IXingeConnect.ProfileBatchQueryCallback {

    final RosterAdapter adapter;

    RosterBatchQueryCallback(RosterAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void profileBatchQuery(List<ProfileBatchBean> profile) {

        for (ProfileBatchBean pBean : profile) {
            if (pBean != null && !StringUtils.isNullOrEmpty(pBean.getAvatar()) && !StringUtils.isNullOrEmpty(pBean.getDisplayname())) {
                ImDbFacade.saveAvatarToDB(pBean.getJid(), pBean.getDisplayname(), pBean.getAvatar());
                adapter.avatarCache.put(pBean.getJid(), pBean.getAvatar());
                String url = pBean.getAvatar();
                Logger.iForIm("RosterAdapter getBatchProfile:" + pBean.getJid() + " url:" + url);
                // Posting moves notifyDataSetChanged onto the handler's thread; one message is
                // sent per saved profile.
                adapter.handler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    public void profileBatchQueryError(String jid) {

    }
}
