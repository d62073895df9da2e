package com.ixlerix.xinge.im.activity;

import android.view.View;

class CloseClickListener
  implements View.OnClickListener
{
  final ShowImageActivity activity;
  
  CloseClickListener(ShowImageActivity paramShowImageActivity)
  {
    this.activity = paramShowImageActivity;
  }

  /**
   * Any click on the view closes the image viewer.
   */
  public void onClick(View paramView)
  {
    this.activity.finish();
  }
}
