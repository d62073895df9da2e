/*
 * Starts the photo album picker for a new avatar after two guards. With no network, it shows a
 * failure toast through loadingHelper. With an existing but disconnected Xinge connection, it
 * shows a not-connected toast. Before launching, it clears the static photo selection in
 * ChatState, turns previewing off and sets the album confirm button label. The request code
 * depends on the platform version, so the result comes back under either 100 or 101.
 */
package com.ixlerix.xinge.setting.activity;

import android.content.Intent;
import android.view.View;

import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.common.systemfuntion.aibum.PhotoAlbumActivity;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.AlbumSelector;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.chatstate.ChatState;

class PhotoAlbumClickListener implements View.OnClickListener {
    final PersonalInfoActivity personalInfoActivity;

    PhotoAlbumClickListener(PersonalInfoActivity personalInfoActivity){
        this.personalInfoActivity=personalInfoActivity;
    }

    @Override
    public void onClick(View v) {
        // 网络是否可用
        if (!NetworkUtils.isConnected(personalInfoActivity.context)) {
            personalInfoActivity.loadingHelper.makeText(R.drawable.toast_failure,
                    personalInfoActivity.getString(R.string.network_not_availiable));
            return;
        }
        // 连接是否可用
        IXingeConnect xingeConnect = XingeApplication.getInstance().getXingeConnect();
        // A null connection passes this check, so the picker still opens when the application
        // holds no connection object.
        if (xingeConnect != null && !xingeConnect.isConnected()) {
            ToastHelper.showToast(personalInfoActivity.getApplicationContext(),
                    personalInfoActivity.context.getString(R.string.not_connected));
            return;
        }

        // ChatState.selectedPhotos is static state; clearing it keeps an earlier selection from
        // carrying into this pick.
        if (ChatState.selectedPhotos != null)
            ChatState.selectedPhotos.clear();
        ChatState.isPreviewing = false;
        Intent intent = new Intent(personalInfoActivity, PhotoAlbumActivity.class);
        AlbumSelector.getInstance().setConfimButtonName(personalInfoActivity.getString(R.string.album_send));
        intent.putExtra("key_album_mode", 1);

        int currentVersion = android.os.Build.VERSION.SDK_INT;

        // KitKat (API 19) and later use request code 100, older releases use 101. For example, an
        // API 18 device gets 101 and an API 21 device gets 100.
        if (currentVersion >= android.os.Build.VERSION_CODES.KITKAT) {
            personalInfoActivity.startActivityForResult(intent, 100);
        } else {
            personalInfoActivity.startActivityForResult(intent, 101);
        }
    }
}
