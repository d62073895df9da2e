/*
 * Callback that ContactListAdapter2 fires with a row position and its new checked state.
 */
package com.ixlerix.xinge.organization.adapter;

public interface ContactCheckStatusListener {
    void onCheckStatusChange (int position, boolean isChecked);
}
