/*
 * Clears the header search box when its right-hand drawable is tapped; the setText call also
 * notifies any text watchers on that box.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class ClearSearchListener
  implements RightDrawableClickListener
{
  final ConversationList  activity;

  ClearSearchListener(ConversationList activity)
  {
    this.activity = activity;
  }

  @Override
  public void onRightDrawableClick()
  {
    this.activity.headerSearchBox.setText("");
  }
}
