/*
 * Removes a tapped member from the horizontal selected list. The entry leaves activity.members,
 * the matching adapter row is unchecked, and the list then redraws, scrolls and refreshes the
 * confirm button.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

import it.sephiroth.android.library.widget.AdapterView;

class SelectedItemRemoveListener implements AdapterView.OnItemClickListener {
    final MemberOptionActivity activity;

    SelectedItemRemoveListener(MemberOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (adapterView == activity.horizontalList) {
            // The last entry is never removed; MemberSelectListener inserts new members before it.
            if (position != activity.members.size() - 1) {
                // The adapter index is looked up before removal, while position still points at
                // the tapped member.
                int index = activity.findSelectedIndex(position);
                activity.members.remove(position);
                activity.memberAdapter.checkedStates.put(index, false);
                activity.memberAdapter.notifyDataSetChanged();
                activity.notifyAndScroll();
                activity.updateConfirmButton();
            }
        }
    }
}
