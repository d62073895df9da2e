/*
 * Turns a list of MenuItem2 entries into pop-up menu rows, each filled from its entry's icon
 * resource and name.
 */
package com.ixlerix.xinge.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.adapter.ListDataAdapter;
import com.ixlerix.xinge.model.MenuItem2;

/**
 * Rows of a pop-up menu: each entry's icon and name.
 */
public class MenuAdapter extends ListDataAdapter<MenuItem2> {

	public MenuAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and only its icon and text are replaced; the views are looked
		// up again on every call, since no holder is kept.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_title_menu, parent, false);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.iv_menuIcon);
		TextView name = (TextView) convertView.findViewById(R.id.tv_menuName);
		MenuItem2 item = items.get(position);
		icon.setImageResource(item.getResId());
		name.setText(item.getMenuName());
		return convertView;
	}
}
