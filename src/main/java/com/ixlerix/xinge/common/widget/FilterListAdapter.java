/*
 * List adapter that draws the filter popup's options as checkboxes, one row per CheckableName
 * item. Each row is wired to FilterItemCheckListener, so taps write back into the same item list
 * the popup reads. Rows are recycled through a FilterViewHolder kept as the view tag.
 */
package com.ixlerix.xinge.common.widget;

import android.app.Service;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.model.CheckableName;

import java.util.ArrayList;

/**
 * 文件名称: FilterListAdapter.java
 * <p>
 * 文件描述: 过滤器列表适配器
 */

class FilterListAdapter extends BaseAdapter {

    ArrayList<CheckableName> items = null;

    private LayoutInflater inflater = null;

    final AttachmentPopupMenu popup;

    public FilterListAdapter(AttachmentPopupMenu popup,Context context, ArrayList items) {
        this.popup =popup;
        // Rejects a null item list or context up front, since getCount and row inflation depend on
        // both.
        if (items == null || context == null) {
            throw new IllegalArgumentException("参数不能为null");
        }
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the CheckableName; code that needs the item reads items
        // directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterViewHolder item = null;
        if (convertView == null) {
            item = new FilterViewHolder(popup);
            convertView = inflater.inflate(R.layout.layout_attach_filter_list_item, null);
            item.checkBox = (CheckBox) convertView.findViewById(R.id.cb_item);
            convertView.setTag(item);
        } else {
            item = (FilterViewHolder) convertView.getTag();
        }
        // A new listener is set on every bind because a recycled row can show a different
        // position; keeping the old one would update the wrong item.
        item.checkBox.setOnClickListener(new FilterItemCheckListener(this,position));
        item.checkBox.setText(items.get(position).getName());
        item.checkBox.setChecked(items.get(position).getChkState());
        return convertView;
    }
}
