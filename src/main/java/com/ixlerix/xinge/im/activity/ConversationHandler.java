/*
 * Performs ConversationList's UI updates on the handler's thread, chosen by message code: 3 shows
 * the title and strips list dividers, 4 hides the title, 5 reloads the conversations, and 6 starts
 * the current user's avatar check.
 */
package com.ixlerix.xinge.im.activity;

import android.os.Handler;
import android.os.Message;

import android.view.View;
import com.ixlerix.xinge.im.account.UserInfoRequest;

class ConversationHandler extends Handler
{
  final ConversationList  activity;

  ConversationHandler(ConversationList activity)
  {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what)
    {
    case 3:
      this.activity.headerTitle.setVisibility(View.VISIBLE);

      // The left header area is hidden only when the divider exists and is visible and the list
      // view also exists.
      if ((this.activity.divider != null) && (this.activity.divider.getVisibility() == View.VISIBLE) && 
        (this.activity.listView != null)) {
        this.activity.headerLayoutLeft.setVisibility(View.GONE);
      }

      if (this.activity.listView != null) {
        this.activity.listView.setDivider(null);
      }

      break;
    case 4:
      this.activity.headerTitle.setVisibility(View.GONE);
      break;
    case 5:
      this.activity.refreshConversations();
      break;
    case 6:
      // Any other message code matches no case and does nothing.
      UserInfoRequest.isCurrentUserSetAvatar(this.activity
        .getApplicationContext());
    }
  }
}
