/*
 * Dismisses the attachment popup when the back key reaches its root view. Down and up back events
 * are both consumed by returning true, while every other key returns false and passes on.
 */
package com.ixlerix.xinge.common.widget;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {

    final AttachmentPopupMenu attachmentMenu;

    BackKeyListener(AttachmentPopupMenu attachmentMenu) {
        this.attachmentMenu = attachmentMenu;
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.attachmentMenu.popupWindow != null) {
                this.attachmentMenu.popupWindow.dismiss();
            }
            return true;
        }
        return false;
    }
}
