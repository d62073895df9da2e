/*
 * Behaves like OpenSearchClickListener: a click starts ChatSearchListActivity through
 * PreviewLauncher, with the intent built against the activity.
 */
package com.ixlerix.xinge.im.activity;

import android.content.Intent;
import android.view.View;

import com.ixlerix.xinge.common.util.PreviewLauncher;

class OpenSearchClickListener2
  implements View.OnClickListener
{
  final ConversationList  activity;

  OpenSearchClickListener2(ConversationList activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(this.activity, ChatSearchListActivity.class);
    PreviewLauncher.startPreviewActivity(this.activity.context, intent);
  }
}
