/*
 * Per-row checkbox listener for MemberSortAdapter that stores nothing itself and only forwards
 * changes to the adapter's selection listener, when one is set.
 */
package com.ixlerix.xinge.organization.adapter;

import android.widget.CompoundButton;

class MemberCheckListener2 implements CompoundButton.OnCheckedChangeListener {
    final MemberSortAdapter adapter;
    final int position;

    MemberCheckListener2(MemberSortAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (adapter.selectionListener != null) {
            // The item is fetched from the adapter at the moment the box changes, not when the
            // listener was created.
            this.adapter.selectionListener.onSelectionChanged(position, adapter.getItem(position), isChecked);
        }
    }
}
