/*
 * Receives avatar upload callbacks for SetPictureActivity and routes all UI work through
 * runOnUiThread. The start and every progress report show the dialog; finish and failure close it,
 * and both delete temporary files. Only a successful finish stores the local file as the user's
 * picture and shows it.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.connect.base.filetransfer.ProgressListener;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.xinge.organization.db.dao.UserDao;

class UploadProgressListener
  implements ProgressListener
{
	final SetPictureActivity activity;
	
	UploadProgressListener(SetPictureActivity activity)
	{
		this.activity = activity;
	}

  public void transferFailed(int status, String filePath)
  {
    this.activity.closeDialog();
    // The dialog is closed here and again inside the posted runnable, after its toast.
    this.activity.runOnUiThread(new ShowFailAndCloseRunnable(this));
    this.activity.deleteTempFiles();
  }

  public void transferFinished(int status, String url, String filePath, String fileId, String expires)
  {
    this.activity.closeDialog();
    String pictureUri = "file://" + filePath;
    if (status == XingeError.NO_ERROR.code())
    {
      this.activity.currentUser.setPicture(pictureUri);
      // The user record is saved only when the upload reports success.
      UserDao.getInstance().updateUser(this.activity.context, this.activity.currentUser.getContentValues());
      this.activity.runOnUiThread(new SetPictureUriRunnable(this, pictureUri));
    }
    else
      this.activity.runOnUiThread(new ShowFailToastRunnable(this));
    this.activity.deleteTempFiles();
  }

  public void transferStarted(String filePath, long size)
  {
    this.activity.runOnUiThread(new ShowProgressStartRunnable(this));
  }

  public void transferred(long num)
  {
    this.activity.runOnUiThread(new ShowProgressRunnable(this));
  }
}
