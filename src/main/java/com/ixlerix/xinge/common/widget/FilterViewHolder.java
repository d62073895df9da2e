/*
 * Caches a filter row's checkbox in the view tag so recycled rows skip findViewById.
 */
package com.ixlerix.xinge.common.widget;

import android.widget.CheckBox;

/**
 * 文件名称: FilterViewHolder.java
 * <p>
 * 文件描述: 过滤器列表的holder
 */

class FilterViewHolder {

    CheckBox checkBox;

    final AttachmentPopupMenu popup;

    FilterViewHolder(AttachmentPopupMenu popup) {
        this.popup = popup;
    }
}
