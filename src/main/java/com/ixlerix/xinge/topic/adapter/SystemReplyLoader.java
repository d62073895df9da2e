/*
 * Loads the topic's system replies off the UI thread while holding TopicManager's database lock.
 * The lock is released in the finally block even if the query throws. When it completes, it puts
 * the adapter into system-reply mode with the new list and refreshes it.
 */
package com.ixlerix.xinge.topic.adapter;

import android.os.AsyncTask;

import com.ixlerix.xinge.topic.manager.TopicManager;
import com.ixlerix.xinge.topic.model.Topic2;

import java.util.ArrayList;

class SystemReplyLoader extends AsyncTask<Void, Void, ArrayList<Topic2>> {
	final TopicDetailAdapter adapter;

	SystemReplyLoader(TopicDetailAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected ArrayList<Topic2> doInBackground(Void... params) {
		ArrayList<Topic2> systemReply = null;
		try {
			TopicManager.getInstance().dbLock(adapter.context);
			systemReply = TopicManager.getInstance().getSystemReply(
					adapter.mTopic.gettServerId(), adapter.context);
			// An empty result gets one dirty placeholder; the adapter hides the root layout of
			// dirty rows, so the list keeps a reply row with no visible content.
			if (systemReply.size() == 0) {
				Topic2 emptyPlaceholder = new Topic2();
				emptyPlaceholder.dirty = true;
				systemReply.add(emptyPlaceholder);
			}
			return systemReply;
		} finally {
			TopicManager.getInstance().dbUnLock(adapter.context);
		}
	}

	@Override
	protected void onPostExecute(ArrayList<Topic2> result) {
		super.onPostExecute(result);
		adapter.showSystemReply = true;
		adapter.systemReplies = result;
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
