/*
 * PopupMenuWindow inflated from the white-background layout; PopupMenuInterface adds nothing to
 * the item-click listener it extends.
 */
package com.ixlerix.xinge.common.widget;

import android.content.Context;
import android.view.View;

import com.ixlerix.xinge.R;

/**
 * PopupMenuWindow on a white background.
 */
public class PopupMenuWhiteBg extends PopupMenuWindow {

    public interface PopupMenuInterface extends OnPopupMenuItemClickListener {
    }

    public PopupMenuWhiteBg(Context context, View parent) {
        super(context, parent, R.layout.popup_menu_white_bg);
    }
}
