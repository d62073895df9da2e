/*
 * Deletes the checked members of a group. When the device is online, it shows the activity dialog,
 * collects each row whose adapter checked state is true, and passes that list with the group to
 * OrganizationManager2.deleteMember. When offline, it only shows a network-error notice.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.OrganizationManager2;

import java.util.ArrayList;

class MemberDeleteClickListener implements View.OnClickListener {
    final MemberOptionActivity activity;

    MemberDeleteClickListener(MemberOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtils.isConnected(activity.context)) {
            activity.showDialog();
            ArrayList<OrgMember> deleteMembers = new ArrayList<OrgMember>();

            for (int i = 0; i < activity.memberAdapter.getCount(); i++) {
                // If the checked-state map is null, nothing is added, and deleteMember receives an
                // empty list.
                if (activity.memberAdapter.checkedStates != null
                        && activity.memberAdapter.checkedStates.get(i)) {
                    // List positions are one past adapter indexes, so checked index 0 reads list
                    // item 1.
                    deleteMembers
                            .add((OrgMember) activity.memberList.getItemAtPosition(i + 1));
                }
            }

            OrganizationManager2.getInstance().deleteMember(activity.context, activity.group,
                    deleteMembers);
        } else {
            activity.loadingDialog.makeText(R.drawable.alert_icon_fail,
                    activity.getString(R.string.xiaoji_network_err));
        }
    }
}
