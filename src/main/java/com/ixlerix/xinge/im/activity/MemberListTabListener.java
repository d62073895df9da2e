package com.ixlerix.xinge.im.activity;

import android.widget.RadioGroup;

import com.ixlerix.xinge.R;

/**
 * The two tabs of the read list: members who have not read the message yet, and those who have.
 */
class MemberListTabListener implements RadioGroup.OnCheckedChangeListener {
	final GroupMemberReadListActivity activity;

	MemberListTabListener(GroupMemberReadListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.read_selector) {
			activity.listView.setAdapter(activity.readAdapter);
		} else {
			activity.listView.setAdapter(activity.unreadAdapter);
		}
	}
}
