/*
 * Launches the system camera to capture a new avatar, after the same network and connection guards
 * as the album listener. It deletes earlier temporary pictures and builds a timestamped file name.
 * It saves that name in app preferences under "picture_name" and asks the camera to write the
 * image to that name under external storage. The capture starts with request code 1.
 */
package com.ixlerix.xinge.setting.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.common.widget.ToastHelper;

import java.io.File;

class PhotoCaptureClickListener implements View.OnClickListener {
    final PersonalInfoActivity personalInfoActivity;

    PhotoCaptureClickListener(PersonalInfoActivity personalInfoActivity){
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
        // As in the album listener, a null connection is not treated as disconnected, so capture
        // proceeds.
        if (xingeConnect != null && !xingeConnect.isConnected()) {
            ToastHelper.showToast(personalInfoActivity.getApplicationContext(),
                    personalInfoActivity.context.getString(R.string.not_connected));
            return;
        }

        personalInfoActivity.deleteTempPictures();
        // The name begins with a slash and is resolved against the external storage directory. For
        // example, a millis value of 12345 gives the file name /xinge_temp12345.jpg.
        String photoName = "/xinge_temp" + System.currentTimeMillis() + ".jpg";
        SharedPreferences.Editor editor = AppPreferences.getEditor();
        editor.putString("picture_name", photoName);
        // commit() writes synchronously, so the stored name is saved before the camera activity is
        // launched below.
        editor.commit();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(Environment.getExternalStorageDirectory(), photoName)));
        personalInfoActivity.startActivityForResult(intent, 1);
    }
}
