/*
 * Row checkbox handler for the filter list: it copies the box's new checked state into the
 * adapter's item at the bound position, then asks the popup to refresh its select-all box.
 */
package com.ixlerix.xinge.common.widget;

import android.view.View;
import android.widget.CheckBox;


/**
 * 文件名称: FilterItemCheckListener.java
 * <p>
 * 文件描述: 过滤器选项监听
 */

class FilterItemCheckListener implements View.OnClickListener {

    final FilterListAdapter adapter;
    final int position;


    FilterItemCheckListener(FilterListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        CheckBox box = (CheckBox) v;
        adapter.items.get(position).setChkState(box.isChecked());
        adapter.popup.updateSelectAll();
    }
}
