/*
 * Reloads members for the member search screen in the background, then applies the current query
 * on the UI thread. The first execution only sets needsReload, so members already on the screen
 * are used as they are; later executions reload from the affair, topic or room source. After
 * loading, the dialog is closed, the adapter is filtered or reset, and the empty view is shown or
 * hidden.
 */
package com.ixlerix.xinge.im.activity;

import android.os.AsyncTask;
import android.view.View;

import com.cynovel.common.util.StringUtils;

import java.util.Locale;

class ChatRoomSelectSearchLoadTask extends AsyncTask<Void, Void, Void> {

	final ChatRoomSelectSearchMember member;

	ChatRoomSelectSearchLoadTask(ChatRoomSelectSearchMember member) {
		this.member = member;
	}

	@Override
	protected Void doInBackground(Void... params) {

		// The first run only arms the flag; later runs reload the members
		if (!this.member.needsReload) {
			this.member.needsReload = true;
			return null;
		}
		if (this.member.isFromAffair) {
			this.member.loadAffairMembers();
		} else if (this.member.isFromTopic) {
			this.member.loadTopicMembers();
		} else {
			this.member.loadParticipants();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		this.member.closeNoCancelDialog();
		// The query is lowercased with the default locale, so "Li" filters as "li".
		String searchStr = this.member.searchInput.getText().toString()
				.toLowerCase(Locale.getDefault());
		// A non-empty query filters the adapter; an empty one gives the adapter the full members
		// list and rebuilds its search data.
		if (!StringUtils.isNullOrEmpty(searchStr)) {
			this.member.adapter.filter(searchStr);
		} else {
			this.member.adapter.setDatas(this.member.members);
			this.member.adapter.prepareSearchData();
		}
		// With no members, an empty query keeps the empty view hidden, while a query such as "li"
		// shows it.
		if (this.member.members != null && this.member.members.size() > 0) {
			this.member.emptyView.setVisibility(View.GONE);
		} else {
			if (StringUtils.isNullOrEmpty(searchStr)) {
				this.member.emptyView.setVisibility(View.GONE);
			} else {
				this.member.emptyView.setVisibility(View.VISIBLE);
			}

		}
		this.member.adapter.notifyDataSetChanged();
	}

}
