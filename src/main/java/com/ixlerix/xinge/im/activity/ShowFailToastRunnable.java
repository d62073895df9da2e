/*
 * Run on the UI thread when an upload finishes with an error status; shows the load-failed toast
 * and leaves closing the dialog to the caller.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;

class ShowFailToastRunnable
  implements Runnable
{
  final UploadProgressListener owner;
  
  ShowFailToastRunnable(UploadProgressListener owner)
  {
    this.owner = owner;
  }

  public void run()
  {
    ToastHelper.showToast(this.owner.activity.getApplicationContext(), this.owner.activity.getString(R.string.toast_load_failed));
  }
}
