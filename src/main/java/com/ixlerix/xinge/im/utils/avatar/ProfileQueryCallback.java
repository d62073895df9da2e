/*
 * Finishes a group avatar after the batch profile query. On success it swaps uid placeholders for
 * the returned avatar addresses and saves them; on error it builds from the placeholders
 * unchanged. Both outcomes build through the task's loader and post message 1 to the task's
 * handler.
 */
package com.ixlerix.xinge.im.utils.avatar;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.model.ProfileBatchBean;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.im.utils.ImUtils;

import java.util.List;
import java.util.Map;

class ProfileQueryCallback implements IXingeConnect.ProfileBatchQueryCallback {
    final GroupAvatarTask task;
    final Map<String, String> uidToName;
    final List<String> arrImage;

    ProfileQueryCallback(GroupAvatarTask task, Map<String, String> uidToName, List<String> arrImage) {
        this.task = task;
        this.uidToName = uidToName;
        this.arrImage = arrImage;

    }

    @Override
    public void profileBatchQuery(List<ProfileBatchBean> pfb) {
        for (ProfileBatchBean pTmp : pfb) {
            if (pTmp == null)
                continue;
            if (!StringUtils.isNullOrEmpty(pTmp.getAvatar())) {
                String jid = pTmp.getJid();

                if(!StringUtils.isNullOrEmpty(jid)) {
                    String name = uidToName.get(ImUtils.jid2uidString(jid));
                    // The avatar is saved only when GroupAvatarTask recorded a name for that uid.
                    if(!StringUtils.isNullOrEmpty(name)) {
                        ImDbFacade.saveAvatarToDB(pTmp.getJid(), name, pTmp.getAvatar());
                    }
                    // remove drops the first matching placeholder and the address is appended at
                    // the end, so replaced members move to the back of the list; a uid with no
                    // returned avatar stays as a placeholder.
                    arrImage.remove(ImUtils.jid2uidString(jid));
                    arrImage.add(pTmp.getAvatar());
                }
            }
        }
        Logger.iForIm("roomID:" + task.roomId + " LoadAvatarGroup ImageLoader profileBatchQuery size:" + arrImage.size());
        String image = task.loader.buildGroupAvatar(task.roomId, arrImage);
        task.handler.sendMessage(task.handler.obtainMessage(1, image));
    }

    @Override
    public void profileBatchQueryError(String error) {
        String image = task.loader.buildGroupAvatar(task.roomId, arrImage);
        task.handler.sendMessage(task.handler.obtainMessage(1, image));
    }
}
