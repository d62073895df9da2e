package com.ixlerix.xinge.im.activity;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.BaseActivity;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.model.PhoneContact;
import com.ixlerix.xinge.organization.listview.ScrollListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * The phone's contacts, in alphabetical sections with an index bar, searchable by name or number.
 * A contact opens its card, from which a registered user can be added as a friend. The contacts
 * are read on a background thread (ContactSearchThread) and shown through the handler.
 */
public class RosterAddFromNativeContactActivity extends BaseActivity {

	/** Section letters of the index bar, in list order. */
	final String indexLetters = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	ExEditText searchEdit;
	ScrollListView listView;
	NativeContactAdapter adapter;
	List<PhoneContact> contacts = new ArrayList<PhoneContact>();
	final RosterAddNativeHandler handler = new RosterAddNativeHandler(this);
	Timer timer;
	/** The list, shown once contacts are found. */
	FrameLayout contentLayout;
	/** Shown while there is nothing to list yet, with its text. */
	LinearLayout progressLayout;
	TextView emptyText;
	LinearLayout emptyStub;
	/** "No result" line for a search without hits. */
	TextView headerText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateBase(savedInstanceState);
		super.setContentViewBase(R.layout.roster_native_contact, 3, R.string.add_from_native_contact);
		searchEdit = (ExEditText) findViewById(R.id.native_contact_search);
		TextView searchHint = (TextView) findViewById(R.id.native_contact_search_hint);
		searchEdit.addTextChangedListener(new NativeContactSearchWatcher(this));
		searchEdit.setRightDrawableOnClickListener(new NativeContactClearListener(this));
		searchEdit.setOnFocusChangeListener(new NativeContactFocusListener(this, searchHint));
		contentLayout = (FrameLayout) findViewById(R.id.native_contact_content);
		progressLayout = (LinearLayout) findViewById(R.id.native_contact_progress);
		emptyText = (TextView) findViewById(R.id.native_contact_empty_text);
		emptyStub = (LinearLayout) findViewById(R.id.native_contact_empty);
		headerText = (TextView) findViewById(R.id.native_contact_no_result);
		listView = (ScrollListView) findViewById(R.id.native_contact_list);
		listView.setOnItemClickListener(new NativeContactItemClickListener(this));
		adapter = new NativeContactAdapter(this, this, contacts);
		listView.setAdapter(adapter);
		new ContactSearchThread(this, "").start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
