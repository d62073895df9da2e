/*
 * Callback receiving a member row's position, its OrgListItem and the new checkbox state.
 */
package com.ixlerix.xinge.organization.adapter;

public interface MemberSelectionListener {
    void onSelectionChanged(int pos, OrgListItem entity, boolean isSelected);
}
