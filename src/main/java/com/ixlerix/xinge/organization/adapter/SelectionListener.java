/*
 * Receives row selection changes from SelectionCheckListener, along with the over-limit flag.
 */
package com.ixlerix.xinge.organization.adapter;

public interface SelectionListener {

    /**
     * 选择发生变化。
     */
    void onSelectionChanged(int position, OrgListItem item, boolean isChecked, boolean isOverMax);
}
