/*
 * Opens CardActivity for the clicked reader once its profile query returns, using PreviewLauncher
 * with the context of the adapter's activity.
 */
package com.ixlerix.xinge.im.activity;

import android.content.Intent;

import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.xinge.common.util.PreviewLauncher;

class ReadMemberProfileCallback implements IXingeConnect.ProfileQueryCallback {
    final ReadMemberClickListener clickListener;

    ReadMemberProfileCallback(ReadMemberClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void profileQuery(ProfileBean profile) {
        Intent intent = new Intent();
        // Only the jid is passed, under "key_card_info_omly_uid"; the fields of the returned
        // profile are not used here.
        intent.putExtra("key_card_info_omly_uid", clickListener.jid);
        // Launch {@link CardActivity}
        intent.setClass(clickListener.adapter.activity.context, CardActivity.class);
        PreviewLauncher
                .startPreviewActivity(clickListener.adapter.activity.context, intent);
    }
}
