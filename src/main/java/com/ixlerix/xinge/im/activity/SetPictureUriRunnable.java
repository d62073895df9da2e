package com.ixlerix.xinge.im.activity;

import android.net.Uri;

class SetPictureUriRunnable
  implements Runnable
{
	final UploadProgressListener owner;
	final String url;
	
	SetPictureUriRunnable(UploadProgressListener paramUploadProgressListener, String paramString)
	{
		this.owner = paramUploadProgressListener;
		this.url = paramString;
	}

  public void run()
  {
    Uri localUri = Uri.parse(this.url);
    this.owner.activity.avatarView.setImageURI(localUri);
  }
}
