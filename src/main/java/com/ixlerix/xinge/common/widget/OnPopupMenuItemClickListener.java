package com.ixlerix.xinge.common.widget;

import android.view.View;
import android.widget.AdapterView;

/**
 * Told which entry of a PopupMenuWindow was chosen.
 */
public interface OnPopupMenuItemClickListener {
    void onPopupMenuItemClick(AdapterView<?> parent, View view, int position, long id);
}
