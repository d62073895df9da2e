/*
 * Click listener with an empty body, so a click on its view triggers no action.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

class EmptyClickListener
  implements View.OnClickListener
{
  final ShowImageActivity activity;
  
  EmptyClickListener(ShowImageActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
  }
}
