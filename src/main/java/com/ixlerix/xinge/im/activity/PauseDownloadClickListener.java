package com.ixlerix.xinge.im.activity;

import android.view.View;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.im.utils.download.FileDownloader;

class PauseDownloadClickListener
  implements View.OnClickListener
{
  final ShowImageActivity activity;
  
  PauseDownloadClickListener(ShowImageActivity paramShowImageActivity)
  {
    this.activity = paramShowImageActivity;
  }

  public void onClick(View paramView)
  {
    int i = this.activity.pagerView.getCurrentItem();
    // Pager items run in reverse order to allPicUrls: with 5 urls, item 0 reads index 4.
    int j = -1 + this.activity.allPicUrls.size() - i;
    String str = (String)this.activity.allPicUrls.get(j);
    if (!StringUtils.isNullOrEmpty(str))
    {
      // Tasks are keyed by the "_big" name, e.g. "a/b.jpg" becomes "a/b_big.jpg".
      if (!str.contains("_big."))
      {
        int k = str.lastIndexOf(".");
        String str2 = str.substring(0, k);
        String str3 = str.substring(k, str.length());
        str = str2 + "_big" + str3;
      }
      Logger.iForIm("downloadpic pause localfile:" + str);
      if (this.activity.downloadTasks.get(str) != null)
        ((FileDownloader)this.activity.downloadTasks.get(str)).pause();
      this.activity.actionButton.setVisibility(0);
      this.activity.bottomLayout.setVisibility(8);
    }
    // Message 2 sets imageLoaded one second later, even when the url was empty.
    this.activity.handler.sendMessageDelayed(this.activity.handler.obtainMessage(2), 1000L);
  }
}
