/*
 * Removes a tapped member from CreateRoomSelectOrgActivity's selected members, refreshes the
 * confirm button and unchecks the same member in the app-wide XingeApplication.selectedMembers.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.model.SelectedMember;
import com.ixlerix.xinge.organization.activity.GroupMemMixedSelectActivity;

import it.sephiroth.android.library.widget.AdapterView;

class RoomMemberItemClickListener implements AdapterView.OnItemClickListener {

    final CreateRoomSelectOrgActivity activity;

    RoomMemberItemClickListener(CreateRoomSelectOrgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last position is skipped. For example, with four entries a tap at index 3 does
        // nothing, while a tap at index 1 removes that member.
        if (position != activity.selectedMembers.size() - 1) {
            ChatMember member = activity.selectedMembers.remove(position);
            activity.updateConfirmButton();
            SelectedMember selected = new SelectedMember(member);
            // Unselect
            GroupMemMixedSelectActivity.unCheckBySelectedMem(selected, XingeApplication.selectedMembers);
        }
    }
}
