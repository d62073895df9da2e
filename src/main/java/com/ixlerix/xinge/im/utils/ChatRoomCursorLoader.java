/*
 * Loads a chat-room Cursor from ImDbFacade on a background thread, choosing the query by the
 * ChatRoomQueryType given at construction. It keeps the latest delivered cursor and closes the
 * cursors it replaces, discards after reset, loses to cancellation or holds at reset.
 */
package com.ixlerix.xinge.im.utils;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.ixlerix.connect.database.dbFacade.ImDbFacade;

public class ChatRoomCursorLoader extends AsyncTaskLoader<Cursor> {
	private Cursor cursor;
	ChatRoomQueryType queryType;
	MessageLoadType callback;

	String filter;

	int extra1;
	int extra2;
	int extra3;

	public ChatRoomCursorLoader(Context context, ChatRoomQueryType queryType,
			MessageLoadType callback, int extra1, int extra2, int extra3) {
		super(context);
		this.queryType = queryType;
		this.callback = callback;

		this.extra1 = extra1;
		this.extra2 = extra2;
		this.extra3 = extra3;
	}

	@Override
	public Cursor loadInBackground() {
		Cursor cursor = null;

		// The two filter queries read filter, so setFilter must be called before the load starts;
		// a type with no case leaves the cursor null.
		switch (queryType) {
		case QUERYCHATROOM:
			cursor = ImDbFacade.queryChatRoom();
			break;
		case QUERYCHATROOM_WITH_ASSISTANT:
			cursor = ImDbFacade.queryChatRoomWithAssistant();
			break;
		case QUERYCHATROOM_WITHOUT_ASSISTANT:
			cursor = ImDbFacade.queryChatRoomWithoutAssistant();
			break;
		case QUERYCHATROOM_WITHOUT_ASSISTANT_AND_BULLETIN:
			cursor = ImDbFacade.queryChatRoomWithoutAssistantBulletin();
			break;
		case QUERYCHATROOM_ONLY_GROUP:
			cursor = ImDbFacade.queryChatRoomOnlyGroup();
			break;
		case QUERYCHATROOM_WITHOUT_ASSISTANT_AND_BULLETINFILTER:
			cursor = ImDbFacade.queryChatRoomWithoutAssistantBulletinFilter(filter);
			break;
		case QUERYCHATROOM_WITH_FILTER:
			cursor = ImDbFacade.queryChatRoomWithFilter(filter);
			break;
		}

		return cursor;
	}

	/**
	 * A result that arrives after reset is closed at once. Otherwise the new cursor is stored and
	 * delivered first, and the previous one is closed only afterwards, so the client never holds a
	 * closed cursor. The same cursor delivered twice is not closed.
	 */
	@Override
	public void deliverResult(Cursor cursor) {
		if (isReset()) {
			if (cursor != null) {
				closeCursor(cursor);
			}
			return;
		}
		Cursor oldCursor = this.cursor;
		this.cursor = cursor;

		if (isStarted()) {
			super.deliverResult(cursor);
		}

		if (oldCursor != null && oldCursor != cursor) {
			closeCursor(oldCursor);
		}
	}

	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		// A cached cursor prevents a reload, so only the first start, or a start after reset,
		// queries the database.
		if (cursor == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	public void onCanceled(Cursor cursor) {
		super.onCanceled(cursor);
		// The cursor of a cancelled load is never delivered, so it is closed here.
		closeCursor(cursor);
	}

	@Override
	protected void onReset() {
		onStopLoading();

		if (cursor != null) {
			closeCursor(cursor);
			cursor = null;
		}
	}

	@Override
	public void onAbandon() {
		cancelLoad();
	}

	private void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

}
