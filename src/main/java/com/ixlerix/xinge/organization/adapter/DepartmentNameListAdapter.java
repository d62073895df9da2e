/*
 * Backs a list that shows one line of text per string, reusing the platform's simple_list_item_1
 * row. The list can be given at construction or later through setDatas.
 */
package com.ixlerix.xinge.organization.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain list of names, one text row each: department names of a member, admin names and the
 * other string lists of the organization screens.
 */
public class DepartmentNameListAdapter extends BaseAdapter {

	private final Context mContext;
	private List<String> mList = new ArrayList<String>();

	public DepartmentNameListAdapter(Context context) {
		this.mContext = context;
	}

	public DepartmentNameListAdapter(Context context, List<String> list) {
		this.mContext = context;
		setDatas(list);
	}

	public void setDatas(List<String> list) {
		// A null list becomes an empty one, so getCount returns 0 instead of failing. The caller's
		// list is kept, not copied, and no change is signalled, so the caller must call
		// notifyDataSetChanged.
		this.mList = list == null ? new ArrayList<String>() : list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public String getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position itself, so ids change whenever the list's order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(mList.get(position));
		return convertView;
	}
}
