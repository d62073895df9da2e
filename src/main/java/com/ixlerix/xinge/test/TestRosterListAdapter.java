/*
 * Shows each roster DBXingeUser as a two-line row, with the display name in text1 and the jid in
 * text2.
 */
package com.ixlerix.xinge.test;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlerix.connect.database.dbTable.DBXingeUser;
import com.ixlerix.xinge.adapter.ListDataAdapter;

/**
 * Rows of the roster test screen: each user's display name over its jid.
 */
public class TestRosterListAdapter extends ListDataAdapter<DBXingeUser> {
	public TestRosterListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated only when no recycled view is given; both lines are set on every call, so
		// reused rows lose their old values.
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		DBXingeUser user = getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(user.getDisplayName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(user.getJid());
		return convertView;
	}
}
