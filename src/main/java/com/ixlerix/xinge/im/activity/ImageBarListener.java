/*
 * Reacts to the image pager's bar callback: flag 1 closes the viewer, and flag 2 opens the save
 * menu only once the image has loaded; other flags are ignored.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.schedule.imagepagerview.ShowBarListener;

class ImageBarListener
  implements ShowBarListener
{
  final ShowImageActivity activity;
  
  ImageBarListener(ShowImageActivity activity)
  {
    this.activity = activity;
  }

  public void isShowBar(int flag)
  {
    if (flag == 1)
      this.activity.finish();
    else if ((flag == 2) && (this.activity.imageLoaded))
      this.activity.showSaveMenu(this.activity.getString(R.string.image_save_menu));
  }
}
