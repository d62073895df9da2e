/*
 * Receives batch profile results for CreateRoomActivity, stops the request's timeout timer and
 * collects avatars. Profiles with a non-empty avatar go into a jid-to-URL map, which is sent to
 * the handler as message 1. Their jids also go into ContentValues for the member DAO's picture
 * update. The error path only cancels the timer and logs.
 */
package com.ixlerix.xinge.im.activity;

import android.content.ContentValues;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.model.ProfileBatchBean;
import com.ixlerix.xinge.organization.db.dao.MemberDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ProfileAvatarQueryCallback implements IXingeConnect.ProfileBatchQueryCallback {
    final CreateRoomActivity activity;

    ProfileAvatarQueryCallback(CreateRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void profileBatchQuery(java.util.List<ProfileBatchBean> list) {
        // The timer is cancelled and nulled before anything else, so the timeout cannot fire after
        // a response has arrived.
        if (activity.timeoutTimer != null) {
            activity.timeoutTimer.cancel();
            activity.timeoutTimer = null;
        }
        Logger.e("wastetime2:" + System.currentTimeMillis());

        List<ContentValues> values = new ArrayList<ContentValues>();
        Map<String, String> avatarMap = new HashMap<String, String>();

        for (ProfileBatchBean bean : list) {
            if (!StringUtils.isNullOrEmpty(bean.getAvatar())) {
                ContentValues innerValue = new ContentValues();
                // Each ContentValues holds only the uid and not the avatar URL, so
                // updatePictureByUidList receives uids only.
                innerValue.put("uid", bean.getJid());
                values.add(innerValue);

                avatarMap.put(bean.getJid(), bean.getAvatar());
            }
        }
        // When no profile has an avatar, e.g. an empty list, nothing is sent and nothing is
        // written.
        if (avatarMap.size() > 0) {
            activity.handler.sendMessage(activity.handler.obtainMessage(
                    1, avatarMap));

            MemberDao.getInstance().updatePictureByUidList(activity, values);
        }
    }

    @Override
    public void profileBatchQueryError(String error) {
        // The error path clears the timer in the same way, so a late timeout cannot fire after a
        // failure either.
        if (activity.timeoutTimer != null) {
            activity.timeoutTimer.cancel();
            activity.timeoutTimer = null;
        }
        Logger.iForIm("hdf loadImage error:" + error);
    }
}
