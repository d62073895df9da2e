/*
 * Callback that DeleteInputConnection calls when a delete key goes down.
 */
package com.ixlerix.xinge.common.widget;

public interface DeleteClickListener {
    void onDeleteClick();
}
