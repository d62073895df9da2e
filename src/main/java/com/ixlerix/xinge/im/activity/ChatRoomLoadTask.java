/*
 * Loads the group chat room list off the UI thread through the activity's mucHelper, then passes
 * it to the activity's adapter and switches between the list and the empty layout. The task reads
 * and writes the activity's fields directly, so those fields must be set up before it is executed.
 */
package com.ixlerix.xinge.im.activity;

import android.os.AsyncTask;
import android.view.View;

import com.ixlerix.xinge.model.ChatRoomInfo;

import java.util.List;

class ChatRoomLoadTask extends AsyncTask<String, Void, List<ChatRoomInfo>> {
	final SelectMucActivity activity;
	ChatRoomLoadTask(SelectMucActivity activity) {
		this.activity = activity;
	}
	
	protected List<ChatRoomInfo> queryChatRooms(String... str) {
		
		return activity.mucHelper.QueryGroupRoomList();
	}

	/**
	 * A null list or a missing adapter leaves the screen unchanged. An empty list shows
	 * emptyLayout in place of the list.
	 */
	protected void showChatRooms(List<ChatRoomInfo> list) {
		if (list != null&&activity.chatRoomAdapter!=null) {
			activity.chatRoomAdapter.setListDate(list);
			activity.chatRoomAdapter.notifyDataSetChanged();
			if (!list.isEmpty()) {
				activity.emptyLayout.setVisibility(View.GONE);
				activity.listView.setVisibility(View.VISIBLE);
			} else {
				activity.emptyLayout.setVisibility(View.VISIBLE);
				activity.listView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected List<ChatRoomInfo> doInBackground(String... params) {
		return queryChatRooms(params);
	}

	@Override
	protected void onPostExecute(List<ChatRoomInfo> list) {
		showChatRooms(list);
	}
}
