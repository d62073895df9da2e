/*
 * Receives batch profile results for a ProfileFetchTask and turns each entry that has both a jid
 * and an avatar into a user-profile row. The rows go into the task's shared profiles list and are
 * written with one insert-or-update call. The caller's AvatarCallback then runs, even when no row
 * was stored. The error method does nothing, so after a failed query the callback never runs.
 */
package com.ixlerix.xinge.common.avatar;

import android.content.ContentValues;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.model.ProfileBatchBean;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbFacade.ImDbFacadeUtil;

import java.util.List;

class ProfileBatchCallback
        implements
            IXingeConnect.ProfileBatchQueryCallback {
    final ProfileFetchTask task;

    ProfileBatchCallback(ProfileFetchTask task) {
        this.task = task;
    }

    @Override
    public void profileBatchQueryError(String error) {
    }

    @Override
    public void profileBatchQuery(List<ProfileBatchBean> list) {

        for (ProfileBatchBean p : list) {
            // An entry missing either its jid or its avatar url adds no row.
            if (StringUtils.isNullOrEmpty(p.getJid())
                    || StringUtils.isNullOrEmpty(p.getAvatar())) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("birthday", "");
            values.put("email", "");
            values.put("hobby", "");
            values.put("jid", p.getJid());
            values.put("sex", "0");
            // Stamps each row with the current time in milliseconds as its update time.
            values.put("lastUpdateDate", System.currentTimeMillis());
            values.put("name", p.getDisplayname());
            values.put("phone", "");
            values.put("photoUrl", p.getAvatar());
            values.put("status", "");
            values.put("realname", p.getDisplayname());
            task.profiles.add(values);
        }
        // Skips the database call when no entry qualified, e.g. for an empty result list.
        if (task.profiles.size() > 0) {
            ImDbFacadeUtil.InsertOrUpdateWithValues(
                    XingeConnectTable.UserProfile.getTableName(), task.profiles);
        }
        if (task.callback != null) {
            task.callback.callback();
        }
    }

}
