/*
 * Listens for the content text becoming ellipsized and replaces it with a shortened string from
 * ScheduleTextUtils, built from the view's current maxLines and the constant 4.
 */
package com.ixlerix.xinge.schedule.contentview;

import com.ixlerix.xinge.common.widget.EllipsizeTextListener;
import com.ixlerix.xinge.schedule.callback.ScheduleTextUtils;

class ContentViewEllipsizeListener implements EllipsizeTextListener {
  final ContentView contentView;
  ContentViewEllipsizeListener(ContentView contentView) {
    this.contentView = contentView;
  }

  @Override
  public void ellipsizeStateChanged(boolean result, CharSequence text) {
    if (result) {
      String display = ScheduleTextUtils.getEllilsisText(
              contentView.contentText, contentView.maxLines, 4);
      contentView.contentText.setText(display);
    }
  }
}
