/*
 * Plain holder pairing a row view and its parent with bound data and a selected flag.
 */
package com.ixlerix.xinge.common.widget;

import android.view.View;
import android.view.ViewGroup;

class ItemHolder {
    public View view;
    public ViewGroup parent;
    public Object data;
    public boolean selected;
}
