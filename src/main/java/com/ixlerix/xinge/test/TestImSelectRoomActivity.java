/*
 * Lists the local chat rooms through a SimpleCursorAdapter that shows the name over the id.
 * Cursors come from restartLoader's AsyncTask for the full list, or from the filter provider while
 * a search is typed. Three listeners are each registered in onCreate and removed in onDestroy: a
 * content observer on the ChatRoom uri, an XingeSUC message listener and an XingeMUC room list
 * listener. The adapter holds the current cursor, and changeCursor closes the one it replaces.
 */
package com.ixlerix.xinge.test;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FilterQueryProvider;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeMUC;
import com.ixlerix.connect.channel.chat.XingeSUC;
import com.ixlerix.connect.database.dbTable.DBChatRoom;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbBase.XingeCursorFactory;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ExEditText;

/**
 * Debug screen that picks a chat room: it lists the rooms of the local database, filtered by the
 * search field, and reloads them when rooms, members or messages change. A tapped room is
 * returned as "chatRoomId" and the screen closes a moment later.
 */
public class TestImSelectRoomActivity extends Activity implements AdapterView.OnItemClickListener {

	SimpleCursorAdapter adapter;
	ExEditText searchInput;
	/**
	 * Last tapped room with its name; the set-picture button is enabled once this is set.
	 */
	XingeChatMember selectedRoom;

	private final RoomContentObserver contentObserver = new RoomContentObserver(this);
	private final RoomMessageListener messageListener = new RoomMessageListener(this);
	private final ChatRoomMemberListener memberListener = new ChatRoomMemberListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_select_room);
		searchInput = (ExEditText) findViewById(R.id.search_input);
		searchInput.addTextChangedListener(new RoomSearchTextWatcher(this));
		findViewById(R.id.set_picture).setOnClickListener(new SetPictureClickListener(this));

		// Starts with no cursor until restartLoader delivers one; flag 0 means no automatic
		// requery.
		adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, null,
				new String[] {DBChatRoom.ROOM_NAME, DBChatRoom.ROOM_ID}, new int[] {android.R.id.text1, android.R.id.text2}, 0);
		adapter.setFilterQueryProvider(new FilterQueryProvider() {
			@Override
			public Cursor runQuery(CharSequence constraint) {
				// A null or empty search gives the full list.
				return constraint == null || constraint.length() == 0 ? XingeCursorFactory.queryChatRoom()
						: XingeCursorFactory.queryChatRoomWithFilter(constraint.toString());
			}
		});
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);

		// true also reports changes on descendant uris of the ChatRoom table.
		getContentResolver().registerContentObserver(XingeConnectTable.ChatRoom.getContentUri(), true, contentObserver);
		XingeSUC.getInstance().addMessageListener(messageListener);
		XingeMUC.getInstance().addChatRoomListListener(memberListener);
		restartLoader();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(contentObserver);
		XingeSUC.getInstance().reomoveMessageListener(messageListener);
		XingeMUC.getInstance().removeChatRoomListListener(memberListener);
		// Passing null closes the cursor the adapter still holds.
		adapter.changeCursor(null);
	}

	/** Reads the rooms again in the background and shows them. */
	void restartLoader() {
		new AsyncTask<Void, Void, Cursor>() {
			@Override
			protected Cursor doInBackground(Void... params) {
				return XingeCursorFactory.queryChatRoom();
			}

			@Override
			protected void onPostExecute(Cursor cursor) {
				// A cursor that arrives after finishing has begun is not handed to the adapter.
				if (!isFinishing()) {
					adapter.changeCursor(cursor);
				}
			}
		}.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Cursor cursor = (Cursor) adapter.getItem(position);
		// Columns are looked up by name, so the row works whatever the column order.
		String roomId = cursor.getString(cursor.getColumnIndex(DBChatRoom.ROOM_ID));
		selectedRoom = new XingeChatMember(roomId);
		selectedRoom.setName(cursor.getString(cursor.getColumnIndex(DBChatRoom.ROOM_NAME)));
		findViewById(R.id.set_picture).setEnabled(true);
		// The result is set before the timer starts, so it is in place when finish runs.
		setResult(RESULT_OK, new Intent().putExtra("chatRoomId", roomId));
		// Counts 1000 ms in 1000 ms steps, so the screen closes about one second after the tap.
		new RoomCountdownTimer(this, 1000, 1000).start();
	}

	void onCountdownFinished() {
		finish();
	}
}
