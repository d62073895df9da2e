/*
 * Loads chat members off the UI thread, then refreshes the member selection list on the UI thread.
 * It copies members into displayMembers, rebuilds the adapter's search data, redraws the list and
 * closes the dialog.
 */
package com.ixlerix.xinge.im.activity;

import android.os.AsyncTask;

class ChatRoomSelectMemberLoadTask extends AsyncTask<Void, Void, Void> {

	final ChatRoomSelectMember member;

	ChatRoomSelectMemberLoadTask(ChatRoomSelectMember member) {
		this.member = member;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The source is chosen in a fixed order: affair first, then topic, otherwise the room
		// participants.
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
		// Clearing before addAll keeps a repeated load from listing members twice.
		this.member.displayMembers.clear();
		this.member.displayMembers.addAll(this.member.members);
		this.member.adapter.prepareSearchData();
		this.member.adapter.notifyDataSetChanged();
		this.member.closeNoCancelDialog();
	}

}
