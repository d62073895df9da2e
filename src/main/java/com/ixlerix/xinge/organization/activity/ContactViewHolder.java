/*
 * Caches the child views of one contacts list row, so that ContactsAdapter.getView can reuse a
 * recycled row through its tag instead of searching the layout again.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlerix.xinge.R;

class ContactViewHolder {
	final ContactsAdapter adapter;

	TextView sectionView;
	TextView statusView;
	TextView nameView;
	LinearLayout headerLayout;
	LinearLayout dividerLayout;
	CheckBox checkBox;

	public ContactViewHolder(final ContactsAdapter adapter, View view) {
		this.adapter = adapter;
		statusView = null;
		headerLayout = (LinearLayout) view.findViewById(R.id.listitem_contacts_friends_category_layout);
		sectionView = (TextView) view.findViewById(R.id.listitem_contacts_friends_category_text);
		nameView = (TextView) view.findViewById(R.id.listitem_friends_contacts_name_text);
		statusView = (TextView) view.findViewById(R.id.listitem_friends_contacts_invite_text);
		dividerLayout = (LinearLayout) view.findViewById(R.id.listitem_contacts_friends_category_divider);
		// ContactsAdapter.getView reads every view set here on each bind and always hides the
		// check box.
		checkBox = (CheckBox) view.findViewById(R.id.listitem_check_tag);
	}
}
