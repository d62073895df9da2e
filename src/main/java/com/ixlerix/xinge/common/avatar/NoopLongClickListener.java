/*
 * Consumes every long click and does nothing, so it turns off remove-mode toggling on the avatar
 * grid.
 */
package com.ixlerix.xinge.common.avatar;

import android.view.View;
import android.widget.AdapterView;

class NoopLongClickListener implements AdapterView.OnItemLongClickListener {
    final AvatarList list;

    NoopLongClickListener(AvatarList list) {
        this.list = list;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }
}
