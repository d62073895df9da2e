package com.ixlerix.xinge.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items that setDatas replaces; subclasses draw the rows. The
 * helpers set or hide the section header (letter or star) of a sorted list.
 */
public abstract class ListDataAdapter<T> extends BaseAdapter {

    protected List<T> items = new ArrayList<T>();
    protected Context context;
    protected LayoutInflater inflater;

    public ListDataAdapter() {
    }

    public ListDataAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /** Shows the given list (null shows none) and redraws. */
    public void setDatas(List<T> datas) {
        items = datas != null ? datas : new ArrayList<T>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Sets the visibility of a section header and its text. */
    protected void setItemVisibility(TextView textView, View layout, int visibility) {
        textView.setVisibility(visibility);
        layout.setVisibility(visibility);
    }

    /** Shows a section header with the text and, when given, a drawable left of it. */
    protected void setItemContent(TextView textView, View layout, Drawable drawable, String text) {
        setItemVisibility(textView, layout, View.VISIBLE);
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setText(text);
    }
}
