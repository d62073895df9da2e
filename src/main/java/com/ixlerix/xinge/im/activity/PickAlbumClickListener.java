/*
 * Opens the photo album picker from SetPictureActivity after two checks: a network connection,
 * then the messaging connection. Before launching, it clears the shared ChatState selection so the
 * picker starts empty, and sets the label of the album's confirm button.
 */
package com.ixlerix.xinge.im.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.common.systemfuntion.aibum.PhotoAlbumActivity;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.AlbumSelector;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.chatstate.ChatState;

class PickAlbumClickListener
  implements View.OnClickListener
{
	final SetPictureActivity activity;
	
	PickAlbumClickListener(SetPictureActivity activity)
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
    // A null connection is not treated as disconnected, so the picker still opens.
    if ((localIXingeConnect != null) && (!localIXingeConnect.isConnected()))
    {
      ToastHelper.showToast(this.activity.getApplicationContext(), this.activity.context.getString(R.string.toast_not_connected));
      return;
    }
    // ChatState fields are static and shared, so an earlier picker's selection and preview flag
    // are reset here.
    if (ChatState.selectedPhotos != null) {
      ChatState.selectedPhotos.clear();
    }
    ChatState.isPreviewing = false;
    Intent localIntent = new Intent(this.activity, PhotoAlbumActivity.class);
    AlbumSelector.getInstance().setConfimButtonName(this.activity.getString(R.string.album_send));
    localIntent.putExtra("key_album_mode", 1);
    // API level 19 and above use request code 100, older versions 101.
    if (Build.VERSION.SDK_INT >= 19)
    {
      this.activity.startActivityForResult(localIntent, 100);
      return;
    }
    this.activity.startActivityForResult(localIntent, 101);
  }
}
