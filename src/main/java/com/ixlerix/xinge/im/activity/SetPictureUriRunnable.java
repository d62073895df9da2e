/*
 * Run on the UI thread after a successful upload; shows the given file URI in SetPictureActivity's
 * avatar view.
 */
package com.ixlerix.xinge.im.activity;

import android.net.Uri;

class SetPictureUriRunnable
  implements Runnable
{
	final UploadProgressListener owner;
	final String url;
	
	SetPictureUriRunnable(UploadProgressListener owner, String url)
	{
		this.owner = owner;
		this.url = url;
	}

  public void run()
  {
    this.owner.activity.avatarView.setImageURI(Uri.parse(this.url));
  }
}
