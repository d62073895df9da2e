package com.ixlerix.xinge.im.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.BaseActivity;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.im.adapter.RoomListAdapter;
import com.ixlerix.xinge.model.StringTriple;

import java.util.List;

/**
 * Search over the saved group chats by name. Each change of the text queries the rooms on a
 * background thread (ChatRoomQueryTask); an empty text shows nothing. A hit opens its chat.
 */
public class MyChatroomSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	ExEditText searchEdit;
	ListView listView;
	View footView;
	RoomListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateBase(savedInstanceState);
		super.setContentViewBase(R.layout.my_chat_room_search, 0, 0);
		searchEdit = (ExEditText) findViewById(R.id.my_chat_room_search_edit);
		searchEdit.addTextChangedListener(new SearchTextWatcher4(this));
		searchEdit.setRightDrawableOnClickListener(new SearchClearListener(this));
		findViewById(R.id.my_chat_room_search_cancel).setOnClickListener(new SearchBackListener(this));
		listView = (ListView) findViewById(R.id.my_chat_room_search_list);
		footView = findViewById(R.id.my_chat_room_search_no_result);
		adapter = new RoomListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/** Queries the rooms whose name contains the text. */
	final void search(String text) {
		new Thread(new ChatRoomQueryTask(this, text)).start();
	}

	/** Shows the hits on the UI thread (ShowSearchResultTask). */
	final void showResults(List<StringTriple> rooms) {
		runOnUiThread(new ShowSearchResultTask(this, rooms));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		List<StringTriple> rooms = adapter.getListData();
		if (position < 0 || position >= rooms.size()) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putInt("chat_type", 2);
		bundle.putString("chatRoomId", rooms.get(position).first);
		bundle.putString("chatroom_name", rooms.get(position).second);
		openActivity(ChatRoomActivityNew.class, bundle);
	}
}
