/*
 * Starts the camera from SetPictureActivity to capture a new picture, after the same network and
 * connection checks as the album picker. Before the camera starts, the output file name is saved
 * in preferences under "picture_name", so it is kept beyond this call.
 */
package com.ixlerix.xinge.im.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.common.widget.ToastHelper;

import java.io.File;

class TakePhotoClickListener
  implements View.OnClickListener
{
	final SetPictureActivity activity;
	
	TakePhotoClickListener(SetPictureActivity activity)
	{
		this.activity = activity;
	}

  public void onClick(View view)
  {
	  
    if (!NetworkUtils.isConnected(this.activity.context))
    {
      this.activity.actionDialog.makeText(R.drawable.toast_error, this.activity.getString(R.string.network_unavailable));
      return;
    }
    IXingeConnect localIXingeConnect = XingeApplication.getInstance().getXingeConnect();
    if ((localIXingeConnect != null) && (!localIXingeConnect.isConnected()))
    {
      ToastHelper.showToast(this.activity.getApplicationContext(), this.activity.context.getString(R.string.toast_not_connected));
      return;
    }
    // Old temp files are cleared before a new one is named.
    this.activity.deleteTempFiles();
    // A timestamped name keeps each capture distinct: 123 ms gives "/xinge_temp123.jpg", placed
    // under external storage.
    String fileName = "/xinge_temp" + System.currentTimeMillis() + ".jpg";
    SharedPreferences.Editor localEditor = AppPreferences.getEditor();
    localEditor.putString("picture_name", fileName);
    // commit writes synchronously, so the name is stored before the camera opens.
    localEditor.commit();
    Intent localIntent = new Intent("android.media.action.IMAGE_CAPTURE");
    localIntent.putExtra("output", Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName)));
    this.activity.startActivityForResult(localIntent, 1);
  }
}
