/*
 * Maps image viewer popup menu rows to actions by position: row 0 forwards the image, row 1 saves
 * it, and any other row is ignored.
 */
package com.ixlerix.xinge.schedule.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.xinge.common.widget.OnPopupMenuItemClickListener;

class PopupMenuCallback implements OnPopupMenuItemClickListener {
    final ImageDetailsActivity activity;

    PopupMenuCallback(ImageDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    //保存至手机
    //转发
    @Override
    public void onPopupMenuItemClick(AdapterView<?> parent, View view, int position, long itemId) {
        // These cases must match the menu's item order, so adding or reordering items means
        // updating them.
        switch (position) {
            case 0:
                activity.onBtnForwardClick();
                break;
            case 1:
                activity.onBtnSaveClick();
                break;
            default:
                break;
        }
    }
}
