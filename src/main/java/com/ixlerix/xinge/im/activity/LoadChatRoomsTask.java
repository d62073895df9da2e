/*
 * Loads chat rooms from the activity's data source off the UI thread, then applies them to
 * ConversationList's adapter and header views. A non-empty first parameter becomes the search
 * keyword. With a keyword, only the first room is handed to the adapter; without one, the whole
 * list is. The keyword field outlives doInBackground, so onPostExecute can tell which mode ran.
 */
package com.ixlerix.xinge.im.activity;

import android.os.AsyncTask;

import android.view.View;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.model.ChatRoomInfo;

import java.util.List;

class LoadChatRoomsTask extends AsyncTask<String, Void, List<ChatRoomInfo>>
{
  String                     keyword = "";
  final ConversationList  activity;

  LoadChatRoomsTask(ConversationList activity)
  {
    this.activity = activity;
  }

  @Override
  protected List<ChatRoomInfo> doInBackground(String[] params) {
    return loadRooms(params);
  }

  protected List<ChatRoomInfo> loadRooms(String[] params) {
    // A null or empty first parameter leaves keyword as "", which selects the whole-list display
    // path below.
    if (!StringUtils.isNullOrEmpty(params[0])) {
      this.keyword = params[0];
    }
    return this.activity.dataSource.QueryChatRoomList(this.keyword); } 
  @Override
  protected void onPostExecute(List<ChatRoomInfo> result) { showRooms(result); }

  protected void showRooms(List<ChatRoomInfo> rooms)
  {
    // A keyword search with no hits changes nothing on screen, so a count of 0 below can only
    // occur when there is no keyword.
    if ((rooms == null) || ((!StringUtils.isNullOrEmpty(this.keyword)) && (rooms.isEmpty())))
    {
      return;
    }
    this.activity.onRoomsLoaded(rooms);
    if (this.activity.adapter != null) {
      if ((StringUtils.isNullOrEmpty(this.keyword)) == false) {
        this.activity.adapter.setListDate(rooms.get(0));
      } else {
        this.activity.adapter.setListDate(rooms);
      }
      this.activity.adapter.notifyDataSetChanged();
    }

    int count = rooms.size();
    if (count == 0) {
      // While the header search box still holds text, the empty-state layout is not applied.
      if (this.activity.headerSearchBox.getText().toString().trim().length() > 0) {
        return;
      }

      this.activity.searchBox.setText("");
      this.activity.headerLayoutRight.setVisibility(View.VISIBLE);

      if (this.activity.previewContainer != null) {
        this.activity.previewContainer.setVisibility(View.GONE);
      }
      this.activity.headerBar.setVisibility(View.VISIBLE);
      this.activity.emptyHint.setText(R.string.hint_no_chats);
    } else {
      this.activity.headerLayoutRight.setVisibility(View.GONE);
      this.activity.headerBar.setVisibility(View.GONE);
      this.activity.footerLayout.setVisibility(View.GONE);
      if (this.activity.previewContainer != null)
        this.activity.previewContainer.setVisibility(View.VISIBLE);
    }
  }
}
