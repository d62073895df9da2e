/*
 * Bound to one row's checkbox by ContactListAdapter2.getView, it records each change in the
 * adapter's checkedStates under that row's position.
 */
package com.ixlerix.xinge.organization.adapter;

import android.widget.CompoundButton;

class ContactCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ContactListAdapter2 adapter;
    final int position;

    ContactCheckListener(ContactListAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        adapter.checkedStates.put(position, isChecked);
        // The caller is notified only after the map is updated, so it can read the new state back
        // from checkedStates.
        if (adapter.checkListener != null) {
            adapter.checkListener.onCheckStatusChange(position, isChecked);
        }
    }
}
