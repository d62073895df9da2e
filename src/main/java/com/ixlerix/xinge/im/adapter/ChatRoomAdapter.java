package com.ixlerix.xinge.im.adapter;

import android.content.Context;
import android.util.SparseIntArray;

import com.ixlerix.connect.database.dbTable.DBChatMessage;
import com.ixlerix.xinge.im.base.BaseChatAdapter;
import com.ixlerix.xinge.im.base.IMessageItemCallback;

import java.util.List;

/**
 * The message list adapter of the VH* holder family: BaseChatAdapter over DBChatMessage rows,
 * deciding which rows show a date header.
 */
public class ChatRoomAdapter extends BaseChatAdapter<DBChatMessage> {

	/** Bucket (message age in minutes / 3) to the first position in it; rebuilt on change. */
	private SparseIntArray timeItem = new SparseIntArray();

	public ChatRoomAdapter(Context context, List<DBChatMessage> messages, IMessageItemCallback callback) {
		super(context, messages, callback);
		refreshTimeViews();
	}

	@Override
	public void notifyDataSetChanged() {
		refreshTimeViews();
		super.notifyDataSetChanged();
	}

	/**
	 * Groups the messages into 3-minute buckets by age relative to now; the first position of each
	 * bucket shows the date (the same rule as ChatRoomAdapterNew).
	 */
	public void refreshTimeViews() {
		SparseIntArray buckets = new SparseIntArray();
		List<DBChatMessage> items = getItems();
		if (items != null) {
			long now = System.currentTimeMillis();
			for (int i = 0; i < items.size(); i++) {
				DBChatMessage message = items.get(i);
				if (message == null) {
					continue;
				}
				long minute = (now - message.getCreationDate()) / 1000 / 60;
				int key = (int) minute / 3;
				if (buckets.get(key, -1) == -1) {
					buckets.put(key, i);
				}
			}
		}
		timeItem = buckets;
	}

	/** Whether the row at this position shows its date header. */
	public boolean isShowTime(int position) {
		return timeItem.indexOfValue(position) >= 0;
	}
}
