/*
 * On a group header tap, re-applies the card's layout params through the window manager, logging
 * any failure, and returns false so the list still expands or collapses the group itself.
 */
package com.ixlerix.xinge.receiver;

import android.view.View;
import android.widget.ExpandableListView;

import com.ixlerix.connect.base.util.Logger;

class PopupGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final CallStatePopup overlay;

    PopupGroupClickListener(CallStatePopup overlay) {
        this.overlay = overlay;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        try {
            overlay.windowManager.updateViewLayout(overlay.overlayView, overlay.layoutParams);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return false;
    }
}
