package com.ixlerix.xinge.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlerix.connect.database.dbTable.DBXingeUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the roster test screen: each user's display name over its jid.
 */
public class TestRosterListAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private List<DBXingeUser> datas = new ArrayList<DBXingeUser>();

	public TestRosterListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setDatas(List<DBXingeUser> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public DBXingeUser getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		DBXingeUser user = getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(user.getDisplayName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(user.getJid());
		return convertView;
	}
}
