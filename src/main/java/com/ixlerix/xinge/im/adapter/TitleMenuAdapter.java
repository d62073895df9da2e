/*
 * Fills a title menu list with one row per item from mList, showing the item's icon resource and
 * name.
 */
package com.ixlerix.xinge.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.adapter.XingeAdapter;
import com.ixlerix.xinge.model.TitleMenuItem;

public class TitleMenuAdapter extends XingeAdapter<TitleMenuItem> {
	private Context mContext;
	private LayoutInflater mInflater = null;
	
	public TitleMenuAdapter(Context context) {
		super(context);
		mContext = context;
		// Keeps its own context and inflater for building the rows.
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null) {
			// Inflating against the parent with attachToRoot false applies the parent's layout
			// params without adding the view; the list adds it.
			convertView = mInflater.inflate(R.layout.list_item_title_menu, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.iv_menuIcon = (ImageView) convertView.findViewById(R.id.iv_menuIcon);
			viewHolder.tv_menuName = (TextView) convertView.findViewById(R.id.tv_menuName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The icon and text are set on every call, so a recycled row never shows a stale item.
		viewHolder.iv_menuIcon.setImageResource(mList.get(position).getResId());
		viewHolder.tv_menuName.setText(mList.get(position).getMenuName());
		
		return convertView;
	}
	
	class ViewHolder {
		ImageView iv_menuIcon;
		TextView tv_menuName;
	}
}
