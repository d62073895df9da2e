/*
 * Adds no behaviour; its one constructor passes the context and parent view unchanged to the
 * parent class.
 */
package com.ixlerix.xinge.wiget;

import android.content.Context;
import android.view.View;

/**
 * Older name of com.ixlerix.xinge.common.widget.PopupMenuWhiteBg.
 */
public class PopupMenuWhiteBg extends com.ixlerix.xinge.common.widget.PopupMenuWhiteBg {

    public PopupMenuWhiteBg(Context context, View parent) {
        super(context, parent);
    }
}
