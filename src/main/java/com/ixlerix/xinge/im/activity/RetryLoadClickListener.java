/*
 * Retries loading the current image: with a network connection, it swaps the retry button for the
 * progress indicator and calls saveCurrentImage.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.CustomToast;

class RetryLoadClickListener
  implements View.OnClickListener
{
  final ShowImageActivity activity;
  
  RetryLoadClickListener(ShowImageActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    if (!NetworkUtils.isConnected(this.activity.context))
    {
      new CustomToast(this.activity).makeText(R.drawable.toast_error, this.activity.getString(R.string.network_unavailable));
      return;
    }
    this.activity.actionButton.setVisibility(View.GONE);
    this.activity.loadingProgress.setVisibility(View.VISIBLE);
    // The second check comes after the views switch, so a failure here leaves the button hidden
    // and the progress indicator shown.
    if (!NetworkUtils.isConnected(this.activity.context))
    {
      new CustomToast(this.activity).makeText(R.drawable.toast_error, this.activity.getString(R.string.network_unavailable));
      return;
    }
    this.activity.saveCurrentImage();
  }
}
