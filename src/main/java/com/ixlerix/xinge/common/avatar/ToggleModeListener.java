/*
 * Flips the owning AvatarList between normal and remove mode on any long click, whichever cell was
 * pressed.
 */
package com.ixlerix.xinge.common.avatar;

import android.view.View;
import android.widget.AdapterView;

/**
 * Toggles the item remove mode when an item is long clicked
 */
class ToggleModeListener implements AdapterView.OnItemLongClickListener {
    final AvatarList list;

    ToggleModeListener(AvatarList list) {
        this.list = list;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (list.mode == 1) {
            list.mode = 0;
            list.setItemNomal();
        } else {
            list.setItemRemove();
            list.mode = 1;
        }
        // Returning true consumes the long click, so no ordinary item click follows it.
        return true;
    }

}
