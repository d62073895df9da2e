/*
 * Removes a tapped entry from the app-wide selectedMembers list on the mode-select screen,
 * refreshes the confirm button, and unchecks the matching node in selectedOrgNodes.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.model.SelectedMember;

import it.sephiroth.android.library.widget.AdapterView;

class ModeSelectSelectedItemClickListener implements AdapterView.OnItemClickListener {

    final GroupMemModeSelectActivity activity;

    ModeSelectSelectedItemClickListener(GroupMemModeSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        int position = index;
        // the last entry is never removed
        if (position != XingeApplication.selectedMembers.size() - 1) {
            // Example: with three entries, a tap at 0 or 1 removes that entry and a tap at 2 does
            // nothing.
            SelectedMember removedMember = XingeApplication.selectedMembers.remove(position);
            activity.refreshConfirmButton();

            // Unchecking follows the removal, and memberAdapter is redrawn only when
            // unCheckBySelectedMem returns true.
            if (GroupMemMixedSelectActivity.unCheckBySelectedMem(removedMember, XingeApplication.selectedOrgNodes)) {
                activity.memberAdapter.notifyDataSetChanged();
            }
        }
    }

}
