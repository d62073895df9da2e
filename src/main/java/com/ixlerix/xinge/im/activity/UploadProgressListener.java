package com.ixlerix.xinge.im.activity;

import com.ixlerix.connect.base.filetransfer.ProgressListener;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.xinge.organization.db.dao.UserDao;

/**
 * Every UI change except closeDialog is posted with runOnUiThread.
 */
class UploadProgressListener
  implements ProgressListener
{
	final SetPictureActivity activity;
	
	UploadProgressListener(SetPictureActivity paramSetPictureActivity)
	{
		this.activity = paramSetPictureActivity;
	}

  public void transferFailed(int paramInt, String paramString)
  {
    this.activity.closeDialog();
    this.activity.runOnUiThread(new ShowFailAndCloseRunnable(this));
    this.activity.deleteTempFiles();
  }

  public void transferFinished(int paramInt, String paramString1, String paramString2, String paramString3, String paramString4)
  {
    this.activity.closeDialog();
    String str = "file://" + paramString2;
    if (paramInt == XingeError.NO_ERROR.code())
    {
      this.activity.currentUser.setPicture(str);
      // The user record is saved only when the upload reports success.
      UserDao.getInstance().updateUser(this.activity.context, this.activity.currentUser.getContentValues());
      this.activity.runOnUiThread(new SetPictureUriRunnable(this, str));
    }
    else
      this.activity.runOnUiThread(new ShowFailToastRunnable(this));
    // Temp files are deleted on both success and failure.
    this.activity.deleteTempFiles();
  }

  public void transferStarted(String paramString, long paramLong)
  {
    this.activity.runOnUiThread(new ShowProgressStartRunnable(this));
  }

  public void transferred(long paramLong)
  {
    this.activity.runOnUiThread(new ShowProgressRunnable(this));
  }
}
