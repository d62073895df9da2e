/*
 * Handles a double tap on the conversation title. It counts taps toward opening the debug screen,
 * scrolls the list to its first row, resets the title text, and stores key_double_click as true
 * when showDoubleTips is set.
 */
package com.ixlerix.xinge.im.activity;

import android.content.Intent;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.common.widget.OnDoubleClickListener;

class DoubleClickTitleListener
  implements OnDoubleClickListener
{
  final ConversationList  activity;

  DoubleClickTitleListener(ConversationList activity)
  {
    this.activity = activity;
  }

  @Override
  public void onDoubleClick()
  {
    // Because of the post-increment, the seventh double tap opens the screen: counts 0 to 5 fail
    // the test, 6 passes, and the count then restarts at 0.
    if (this.activity.debugClickCount++ > 5) {
      // The debug screen, by name: it enters the build with the older connection layer that it uses.
      this.activity.startActivity(new Intent().setClassName(this.activity, "com.ixlerix.xinge.test.DebugActivity"));
      this.activity.debugClickCount = 0;
    }
    this.activity.listView.setSelection(0);
    this.activity.systemTitle.setTitle(this.activity.getString(R.string.title_messages));
    if (this.activity.showDoubleTips)
      AppPreferences.getEditor().putBoolean("key_double_click", true).commit();
  }
}
