/*
 * Turns a batch profile reply into UserProfile rows and writes them. It then posts 0, with 20 as
 * the second argument, to the task's OrganizationManager2.
 */
package com.ixlerix.xinge.organization;

import android.content.ContentValues;

import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.model.ProfileBatchBean;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbFacade.ImDbFacadeUtil;
import com.cynovel.common.util.StringUtils;

import java.util.List;

class ProfileBatchCallback implements IXingeConnect.ProfileBatchQueryCallback {
    final FetchProfilesTask task;

    ProfileBatchCallback(FetchProfilesTask task) {
        this.task = task;
    }

    /**
     * An error writes nothing and posts nothing, so the caller gets no response for this task.
     */
    @Override
    public void profileBatchQueryError(String s) {
    }

    @Override
    public void profileBatchQuery(List<ProfileBatchBean> profileBatchBeans) {
        for (ProfileBatchBean bean : profileBatchBeans) {
            // Beans lacking a jid or an avatar are skipped. The rest fill the remaining fields
            // with fixed blanks and use the display name for both name columns.
            if (!StringUtils.isNullOrEmpty(bean.getJid()) && !StringUtils.isNullOrEmpty(bean.getAvatar())) {
                ContentValues values = new ContentValues();
                values.put("birthday", "");
                values.put("email", "");
                values.put("hobby", "");
                values.put("jid", bean.getJid());
                values.put("sex", "0");
                values.put("lastUpdateDate", System.currentTimeMillis());
                values.put("name", bean.getDisplayname());
                values.put("phone", "");
                values.put("photoUrl", bean.getAvatar());
                values.put("status", "");
                values.put("realname", bean.getDisplayname());
                task.values.add(values);
            }
        }
        // task.values is never cleared here, so rows already in it are written too. With no rows
        // the write is skipped, but 0 is still posted.
        if (task.values.size() > 0) {
            ImDbFacadeUtil.InsertOrUpdateWithValues(XingeConnectTable.UserProfile.getTableName(), task.values);
        }
        task.callback.postResponse(0, 20);
    }
}
