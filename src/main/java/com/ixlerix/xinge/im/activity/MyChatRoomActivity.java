package com.ixlerix.xinge.im.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.BaseActivity;
import com.ixlerix.xinge.common.widget.PopupMenuWhiteBg;
import com.ixlerix.xinge.im.adapter.RoomListAdapter;
import com.ixlerix.xinge.model.StringTriple;

import java.util.ArrayList;
import java.util.List;

/**
 * The group chats saved to the contacts (room id, name, picture), with their number under the
 * list. A room opens its chat; a long press offers to delete it, which leaves the room on the
 * server first. The search box opens the search over these rooms.
 */
public class MyChatRoomActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	RoomListAdapter adapter;
	ListView listView;
	View footView;
	TextView countText;
	View emptyView;
	private PopupMenuWhiteBg popupMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateBase(savedInstanceState);
		super.setContentViewBase(R.layout.my_chat_room_list, 3, R.string.my_chat_rooms_title);
		findViewById(R.id.my_chat_room_search).setOnClickListener(new ChatRoomSearchClickListener(this));
		listView = (ListView) findViewById(R.id.my_chat_room_list_view);
		emptyView = findViewById(R.id.my_chat_room_empty);
		footView = LayoutInflater.from(this).inflate(R.layout.my_chat_room_footer, null);
		countText = (TextView) footView.findViewById(R.id.my_chat_room_count);
		adapter = new RoomListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		popupMenu = new PopupMenuWhiteBg(context, getWindow().getDecorView());
	}

	@Override
	protected void onResume() {
		super.onResume();
		new Thread(new ChatRoomLoader(this)).start();
	}

	/** Shows the rooms on the UI thread (ChatRoomListUpdater). */
	final void updateRoomList(List rooms) {
		runOnUiThread(new ChatRoomListUpdater(this, rooms));
	}

	/** Leaves the group on the server; the callback then removes it here and from the database. */
	final void deleteRoom(StringTriple chatRoom) {
		if (XingeApplication.getInstance().getXingeConnect() != null) {
			XingeApplication.getInstance().getXingeConnect().deleteChatRoom("groupchat", chatRoom.first,
					new ChatRoomDeleteCallback2(this, chatRoom));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		List<StringTriple> rooms = adapter.getListData();
		if (position < 0 || position >= rooms.size()) {
			return;
		}
		StringTriple room = rooms.get(position);
		Bundle bundle = new Bundle();
		bundle.putInt("chat_type", 2);
		bundle.putString("chatRoomId", room.first);
		bundle.putString("chatroom_name", room.second);
		openActivity(ChatRoomActivityNew.class, bundle);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		List<StringTriple> rooms = adapter.getListData();
		if (position < 0 || position >= rooms.size()) {
			return true;
		}
		StringTriple room = rooms.get(position);
		popupMenu.setTitle(room.second);
		ArrayList<String> items = new ArrayList<String>();
		items.add(getString(R.string.menu_delete));
		popupMenu.setMenuData(items);
		popupMenu.setObserver(new ChatRoomPopupClickListener(this, room));
		popupMenu.ShowWidgetAtLocation(Gravity.CENTER, 0, 0);
		return true;
	}
}
