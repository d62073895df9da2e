/*
 * Opens the member card, in manager mode, for the row tapped in the member manager list.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.xinge.cms.AppNavigator;

class MemberManagerItemClickListener implements AdapterView.OnItemClickListener {
    final MemberManagerActivity activity;

    MemberManagerItemClickListener(MemberManagerActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
        int headCount = this.activity.memberListView.getHeaderViewsCount();
        // Adapter positions count the header views, so they are subtracted before indexing
        // members. Example: with one header, position 3 maps to members.get(2).
        int pos = position - headCount;
        AppNavigator.getInstance().gotoMemberCardActivity(this.activity.context, "group_unknown", this.activity.currentGroup, this.activity.members.get(pos), "manager");
    }
}
