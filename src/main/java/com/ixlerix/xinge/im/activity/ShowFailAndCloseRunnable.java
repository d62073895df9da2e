/*
 * Run on the UI thread when an upload fails: shows the load-failed toast with the application
 * context, then closes the activity's progress dialog.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;

class ShowFailAndCloseRunnable
  implements Runnable
{
  final UploadProgressListener owner;
  
  ShowFailAndCloseRunnable(UploadProgressListener owner)
  {
    this.owner = owner;
  }

  public void run()
  {
    ToastHelper.showToast(this.owner.activity.getApplicationContext(), this.owner.activity.getString(R.string.toast_load_failed));
    this.owner.activity.closeDialog();
  }
}
