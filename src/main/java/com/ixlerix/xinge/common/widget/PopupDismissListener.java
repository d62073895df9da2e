/*
 * Receives the attachment popup window's dismiss event; the callback changes no state and only
 * keeps the popup reference.
 */
package com.ixlerix.xinge.common.widget;

import android.widget.PopupWindow;

/**
 * 文件名称: PopupDismissListener.java
 * <p>
 * 文件描述: 弹出窗口销毁监听
 */

class PopupDismissListener implements PopupWindow.OnDismissListener{

    final AttachmentPopupMenu popup;

    PopupDismissListener(AttachmentPopupMenu popup) {
        this.popup = popup;
    }

    @Override
    public void onDismiss() {

    }
}
