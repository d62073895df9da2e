package com.ixlerix.xinge.common.widget;

/**
 * Told when the title bar of SystemTitle is tapped twice in a row.
 */
public interface OnDoubleClickListener {
    void onDoubleClick();
}
