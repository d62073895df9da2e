/*
 * Switches GroupMemberReadListActivity's single list between the read and unread adapters as the
 * tab radio buttons change, so one ListView serves both tabs. Any other checked id leaves the
 * current adapter in place.
 */
package com.ixlerix.xinge.im.activity;

import android.widget.RadioGroup;

import com.ixlerix.xinge.R;

class ReadTabCheckListener implements RadioGroup.OnCheckedChangeListener {
    final GroupMemberReadListActivity activity;

    ReadTabCheckListener(GroupMemberReadListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.read_tab:
                activity.listView.setAdapter(activity.readAdapter);
                break;
            case R.id.unread_tab:
                activity.listView.setAdapter(activity.unreadAdapter);
                break;
            default:
                break;
        }
    }
}
