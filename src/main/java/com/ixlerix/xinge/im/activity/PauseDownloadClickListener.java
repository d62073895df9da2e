/*
 * Pauses the download for the image on screen and, one second later, lets the viewer treat the
 * image as loaded again through a what=2 message to its handler.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;

class PauseDownloadClickListener
  implements View.OnClickListener
{
  final ShowImageActivity activity;
  
  PauseDownloadClickListener(ShowImageActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    int i = this.activity.pagerView.getCurrentItem();
    int j = -1 + this.activity.allPicUrls.size() - i;
    String url = this.activity.allPicUrls.get(j);
    if (!StringUtils.isNullOrEmpty(url))
    {
      // Tasks are keyed by the big url, so a plain url gets "_big" before its extension:
      // ".../a.jpg" becomes ".../a_big.jpg".
      if (!url.contains("_big."))
      {
        int k = url.lastIndexOf(".");
        String name = url.substring(0, k);
        String extension = url.substring(k, url.length());
        url = name + "_big" + extension;
      }
      Logger.iForIm("downloadpic pause localfile:" + url);
      if (this.activity.downloadTasks.get(url) != null)
        this.activity.downloadTasks.get(url).pause();
      this.activity.actionButton.setVisibility(View.VISIBLE);
      this.activity.bottomLayout.setVisibility(View.GONE);
    }
    // Sent even when the url is null or empty.
    this.activity.handler.sendMessageDelayed(this.activity.handler.obtainMessage(2), 1000L);
  }
}
