/*
 * Click handler that ignores which view was clicked and calls openSetPicture on ConversationList.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

class CreateRoomClickListener
  implements View.OnClickListener
{
  final ConversationList  activity;

  CreateRoomClickListener(ConversationList activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    this.activity.openSetPicture();
  }
}
