/*
 * Closes the attachment filter popup without reporting any selection; the null check skips the
 * dismiss when no popup window has been created yet.
 */
package com.ixlerix.xinge.common.widget;

import android.view.View;

/**
 * 文件名称: FilterCancelListener.java
 * <p>
 * 文件描述: 过滤器的取消监听
 */

class FilterCancelListener implements View.OnClickListener {

    final AttachmentPopupMenu popup;

    FilterCancelListener(AttachmentPopupMenu popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if (popup.popupWindow != null) {
            popup.popupWindow.dismiss();
        }
    }

}
