/*
 * Closes the image viewer: a click on any view carrying this listener finishes its
 * ShowImageActivity.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

class CloseClickListener
  implements View.OnClickListener
{
  final ShowImageActivity activity;
  
  CloseClickListener(ShowImageActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.finish();
  }
}
