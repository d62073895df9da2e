/*
 * Writes a checkbox's new state into OrganizationAdapter.checkedMap under the row position it was
 * created for, so the adapter can restore that state when the row is drawn again.
 */
package com.ixlerix.xinge.organization.adapter;

import android.widget.CompoundButton;

class MemberCheckListener implements CompoundButton.OnCheckedChangeListener {
    final OrganizationAdapter adapter;
    final int position;

    MemberCheckListener(OrganizationAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        adapter.checkedMap.put(position, isChecked);
    }
}
