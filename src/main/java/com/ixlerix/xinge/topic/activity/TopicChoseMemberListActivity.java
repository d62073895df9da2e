/*
 * Lists topics in a pull-to-refresh list so the user can pick one. Tapping a row stores its topic
 * server id in TopicManager and opens CreatTopicActivity through PreviewLauncher. Pages are
 * requested through LoadChoseMemberTask: onResume asks for a fresh load (type 1), and
 * loadMoreIfAtEnd asks for the next page (type 4). Results come in through the package-visible
 * methods onMembersLoaded, showMembers and appendMembers. These share the members list and the one
 * adapter, creating the adapter on first use and otherwise swapping its data.
 */
package com.ixlerix.xinge.topic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.BaseActivity;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.schedule.ScheduleDataCallback;
import com.ixlerix.xinge.schedule.view.RefreshListView;
import com.ixlerix.xinge.topic.adapter.TopicListAdapter;
import com.ixlerix.xinge.topic.manager.TopicManager;
import com.ixlerix.xinge.topic.model.TopicSummary;

import java.util.ArrayList;

public class TopicChoseMemberListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener,ScheduleDataCallback {
	RefreshListView memberListView;
	boolean isLoading;
	boolean hasMore;
	/**
	 * Sent as the page number on every request; loadMoreIfAtEnd advances it.
	 */
	int pageIndex = 0;
	private ArrayList<TopicSummary> members;
	private TopicListAdapter memberAdapter;
	LinearLayout emptyLayout;
	private TextView emptyTextView;
	private FrameLayout loadingLayout;

	/**
	 * The argument is the request type, not a page number.
	 */
	void loadPage(int index) {
		requestPage(index, pageIndex);
	}

	private void requestPage(int requestType, int pageN) {
		new LoadChoseMemberTask(this, pageN, requestType).execute();
	}

	/**
	 * A null or empty result shows the empty layout with its text invisible and keeps the previous
	 * members. Otherwise the list is replaced as a whole.
	 */
	void showMembers(ArrayList<TopicSummary> newsList) {
		if (newsList == null || newsList.size() == 0) {
			emptyTextView.setVisibility(View.INVISIBLE);
			emptyLayout.setVisibility(View.VISIBLE);
			return;
		}
		members = newsList;
		setupAdapter(members);
	}

	// hides the loading layout once data is there, then shows the list
	void onMembersLoaded(ArrayList<TopicSummary> newsList) {
		if (newsList != null && newsList.size() != 0) {
			loadingLayout.setVisibility(View.GONE);
		} else {
			// An empty result leaves the loading indicator visible.
			loadingLayout.setVisibility(View.VISIBLE);
		}
		showMembers(newsList);
	}

	private void initListeners() {
		memberListView.setOnItemClickListener(this);
		memberListView.setOnRefreshListener(new ChoseMemberLoadListener(this));
	}

	/**
	 * The adapter is put into chose-member mode both when it is created and when it is reused.
	 */
	private void setupAdapter(ArrayList<TopicSummary> china) {
		if (memberAdapter == null) {
			memberAdapter = new TopicListAdapter(china,
					TopicChoseMemberListActivity.this);
			memberAdapter.setChoseAffairMember(true);
			memberListView.setAdapter(memberAdapter);
		} else {
			memberAdapter.setData(china);
			memberAdapter.setChoseAffairMember(true);
			memberAdapter.notifyDataSetChanged();
		}
	}

	private void initViews() {
		emptyLayout = (LinearLayout) findViewById(R.id.topic_list_empty_layout);
		emptyTextView = (TextView) findViewById(R.id.topic_empty_textview);
		loadingLayout = (FrameLayout) findViewById(R.id.topic_list_loading);
		((TextView) findViewById(R.id.textView_title))
				.setText(R.string.topic_chose_member_title);
		memberListView = (RefreshListView) findViewById(R.id.topic_listview);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setupActivity(savedInstanceState);
		setContentViewBase(R.layout.a_topic_chose_member,
				3, R.string.topic_member_list_title);
		// Starts non-null so that appendMembers adds to it.
		members = new ArrayList<TopicSummary>();
		initViews();
		initListeners();
	}

	/**
	 * Adds a page to the end of the list, or adopts the page itself when members is null (for
	 * example after clearAllTopics). It then refreshes the adapter and ends the list's refresh
	 * state.
	 */
	final void appendMembers(ArrayList<TopicSummary> newsList) {
		if (members == null) {
			members = newsList;
		} else {
			members.addAll(newsList);
		}
		if (memberAdapter == null) {
			memberAdapter = new TopicListAdapter(members,
					TopicChoseMemberListActivity.this);
			memberAdapter.setChoseAffairMember(true);
			memberListView.setAdapter(memberAdapter);
		} else {
			memberAdapter.setData(members);
			memberAdapter.notifyDataSetChanged();
		}
		memberListView.onRefreshFinish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (members != null) {
			// Resets paging state, so a new instance starts again from page 0.
			pageIndex = 0;
			members.clear();
			members = null;
		}
		memberAdapter = null;
		// Detaches this screen from TopicManager's incoming-message listeners.
		TopicManager.getInstance().unIncomingAffairMessageListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Uses the list view's own position lookup, so rows outside the data yield a
		// non-TopicSummary item or null.
		TopicSummary affair = (TopicSummary) memberListView
				.getItemAtPosition(position);
		if (affair != null) {
			Intent intent = new Intent(this, CreatTopicActivity.class);
			TopicManager.getInstance().setChoseMemberTopicId(
					affair.gettServerId());
			PreviewLauncher.startPreviewActivity(context, intent);
		}
	}

	@Override
	protected void onExtraClick(View v) {
		super.onExtraClick(v);
	}

	/**
	 * Fires when the last visible position equals size + 1. For example, with 20 members a last
	 * visible position of 21 sets pageIndex to 20 and requests type 4.
	 */
	final void loadMoreIfAtEnd() {
		int lastVisiblePosition = memberListView.getLastVisiblePosition();
		if (lastVisiblePosition == ((members == null ? 0 : members.size()) + 1)) {
			pageIndex = lastVisiblePosition - 1;
			loadPage(4);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends any running refresh animation when the screen leaves.
		memberListView.onRefreshFinish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the start when the list is scrolled near its top (first visible position 0
		// or 1) or when TopicManager reports isSetTotop.
		if (memberListView.getFirstVisiblePosition() <= 1
				|| TopicManager.getInstance().isSetTotop()) {
			loadPage(1);
		}

	}

	@Override
	public void clearAllAffairs() {
		

	}

	@Override
	public void clearAllTopics() {
		// Sets members to null, so the next appendMembers adopts its page as the new list.
		if (members != null) {
			members.clear();
			members = null;
		}
		if (memberAdapter != null) {
			memberAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void getUnreadTopicCount() {
		

	}

	@Override
	public void IncomingMessageListener() {
		
	}
}
