/*
 * Passes every scroll-position change and every scroll-state change, with the arguments unchanged,
 * to the activity's memberListView, so that view reacts to scrolling reported through this
 * listener.
 */
package com.ixlerix.xinge.im.activity;

import android.widget.AbsListView;

class CreateRoomScrollListener
  implements AbsListView.OnScrollListener
{
  final CreateRoomActivity  activity;

  CreateRoomScrollListener(CreateRoomActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    this.activity.memberListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    this.activity.memberListView.onScrollStateChanged(view, scrollState);
  }
}
