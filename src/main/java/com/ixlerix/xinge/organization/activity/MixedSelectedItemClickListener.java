/*
 * Handles taps on the selected-members strip of the mixed select screen: the tapped entry is
 * removed from the app-wide selectedMembers list, the strip and the confirm button are refreshed,
 * and the matching node in selectedOrgNodes is unchecked.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.model.SelectedMember;

import it.sephiroth.android.library.widget.AdapterView;

class MixedSelectedItemClickListener implements AdapterView.OnItemClickListener {

    final GroupMemMixedSelectActivity activity;

    MixedSelectedItemClickListener(GroupMemMixedSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        int position = index;
        // the last entry is never removed
        if (position != XingeApplication.selectedMembers.size() - 1) {
            SelectedMember si = XingeApplication.selectedMembers.remove(position);
            activity.selectedMemberAdapter.notifyDataSetChanged();
            activity.refreshConfirmButton();
            // The tree adapter is redrawn only when unCheckBySelectedMem reports that it changed a
            // node.
            if (GroupMemMixedSelectActivity.unCheckBySelectedMem(si, XingeApplication.selectedOrgNodes)) {
                activity.itemAdapter.notifyDataSetChanged();
            }
        }
    }
}
