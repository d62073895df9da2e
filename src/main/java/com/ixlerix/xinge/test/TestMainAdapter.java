package com.ixlerix.xinge.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the debug menu, one text line per test screen.
 */
public class TestMainAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private List<TestMainBean> datas = new ArrayList<TestMainBean>();

	public TestMainAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setDatas(List<TestMainBean> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public TestMainBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getName());
		return convertView;
	}
}
