/*
 * Topic search screen: searchTopics starts a SearchTopicTask with the current search type and the
 * typed condition, and showResultsOrEmpty either fills the ListView through a new TopicListAdapter
 * or shows an empty-result message. Tapping a result opens the draft editor, the reply list, or,
 * in member-choosing mode, the create-topic screen after storing the topic's server id in
 * TopicManager. The text watcher and the TopicManager callback are attached in onResume and
 * removed in onPause, so they are active only while the screen is in the foreground. The results
 * list is shared between showResults and the click handler, which marks unread items read in
 * place.
 */
package com.ixlerix.xinge.topic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.api.topic.TopicRequest;
import com.ixlerix.api.topic.TopicResponse;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.BaseActivity;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.topic.adapter.TopicListAdapter;
import com.ixlerix.xinge.topic.engine.OnPostTopicCallback;
import com.ixlerix.xinge.topic.manager.TopicManager;
import com.ixlerix.xinge.topic.model.TopicSummary;

import java.util.ArrayList;

/**
 * The class for search Topic list
 */
public class TopicSearchActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		OnPostTopicCallback {

	private SystemTitle titleBar = null;
	/**
	 * Created once per activity so the same instance can be added in onResume and removed in
	 * onPause.
	 */
	private TextWatcher textWatcher = new SearchTextWatcher(this);

	ListView resultList;
	TextView emptyView;

	ExEditText searchEdit;

	ArrayList<TopicSummary> results;

	/**
	 * Passed as the first execute argument to SearchTopicTask and reset to 0 in onDestroy.
	 */
	private int searchType = 0;
	private PopupWindow popupWindow = null;
	/**
	 * Read from the choseMember extra; when it is true, tapping an item picks that topic instead
	 * of opening it.
	 */
	private boolean choseMemberMode;
	private TextView searchButton;

	private TopicListAdapter adapter;

	@Override
	public void onClick(View v) {

	}

	/**
	 * Each call starts a new task; the condition goes both to the constructor and, after
	 * searchType, to execute.
	 */
	void searchTopics(String condition) {
		new SearchTopicTask(this, condition)
				.execute(searchType, condition);
	}
	
	
	/**
	 * Replaces the stored list and builds a fresh adapter on every call instead of updating the
	 * existing one.
	 */
	void showResults(ArrayList<TopicSummary> topics) {

		results = topics;
		resultList.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);

		adapter = new TopicListAdapter(results, this);
		adapter.setHitSeachView(true);
		resultList.setAdapter(adapter);

	}

	private void bindListeners() {

		resultList.setOnItemClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setupActivity(savedInstanceState);

		setContentViewBase(R.layout.fl_activity_topic_serach,
				2, R.string.fl_null);

		overridePendingTransition(R.anim.topic_search_in, R.anim.topic_search_out);
		Intent intent = getIntent();
		choseMemberMode = intent.getBooleanExtra("choseMember", false);
		// Starting with an empty list keeps results non-null before the first search returns.
		results = new ArrayList<TopicSummary>();

		initViews();
		bindListeners();

	}

	private void initViews() {
		titleBar = (SystemTitle) findViewById(R.id.fl_system_title);
		titleBar.setRightButtonImage(R.drawable.fl_search_white_bg);
		// systemTitle is inherited from the base activity; hiding it leaves only this layout's own
		// title bar visible.
		systemTitle.setVisibility(View.GONE);

		resultList = (ListView) findViewById(R.id.fl_contact_list_page_contact_list);
		searchEdit = (ExEditText) findViewById(R.id.fl_create_topic_page_title);
		searchEdit.setRightDrawableOnClickListener(new SearchClearListener(this));
		searchButton = (TextView) findViewById(R.id.fl_create_topic_page_title_search);
		searchButton.setOnClickListener(new SearchBackClickListener(this));
		emptyView = (TextView) findViewById(R.id.empty_search_result);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (results != null) {
			searchType = 0;
			results.clear();
			results = null;
		}
		if (adapter != null) {
			adapter = null;
		}
	}

	@Override
	protected void onExtraClick(View v) {
		super.onExtraClick(v);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = null;

		if (!choseMemberMode) {
			TopicSummary item = (TopicSummary) resultList.getItemAtPosition(position);
			if (null == item) {
				return;
			}
			// An unread tap asks TopicManager to refresh the unread count before the next screen
			// opens.
			if (!item.isRead()) {
				TopicManager.getInstance().refrushUnreadN();
			}
			// Items with sent == -2 reopen in CreatTopicActivity through their local id as
			// draftaid; every other item opens its reply list.
			if (item.getSent() == -2) {
				intent = new Intent(context, CreatTopicActivity.class);
				intent.putExtra("creatSchedule", false);
				intent.putExtra("draftaid", item.gettLocalId());
			} else {
				intent = new Intent(context, ReplyListActivity.class);
				// The local id is narrowed to int for the aid extra, while the server id is passed
				// as returned.
				intent.putExtra("aid", (int) item.gettLocalId());

				intent.putExtra("tServerId", item.gettServerId());
				if (!item.isRead()) {
					// Sets status 1 and zero unread on the same object and writes it back at its
					// index; the notifyDataSetChanged call in onResume then redraws the list with
					// these changes.
					int unReadItem = results.indexOf(item);
					item.setStatus(1);
					item.setUnReadNum(0);
					results.set(unReadItem, item);
				}
			}
		} else {
			TopicSummary item = (TopicSummary) resultList.getItemAtPosition(position);
			if (null == item) {
				return;
			}
			intent = new Intent(this, CreatTopicActivity.class);
			// The chosen topic reaches CreatTopicActivity through TopicManager, not as an Intent
			// extra.
			TopicManager.getInstance().setChoseMemberTopicId(item.gettServerId());
		}

		// Each branch that reaches this line has assigned an intent; a null item returns earlier.
		PreviewLauncher.startPreviewActivity(context, intent);
	}

	@Override
	protected void onPause() {

		super.onPause();
		// Detaching here stops text changes and topic callbacks from reaching a paused screen; a
		// popup that is still showing is dismissed too.
		searchEdit.removeTextChangedListener(textWatcher);
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		TopicManager.getInstance().unRegisterCallback(this);
	}

	@Override
	public void onPostTopicBack(TopicRequest request, TopicResponse response) {

	}

	@Override
	protected void onResume() {
		super.onResume();

		String queryString = searchEdit.getText().toString();
		// When text is left over from before, the clear icon is shown again and the adapter is
		// redrawn, which picks up read-state changes made in onItemClick.
		if (!StringUtils.isNullOrEmpty(queryString)) {
			searchEdit.setRightDrawable(null, getApplication().getResources()
					.getDrawable(R.drawable.fl_search_icon_remove));
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		searchEdit.addTextChangedListener(textWatcher);

		TopicManager.getInstance().registerCallback(this);
	}

	@Override
	public void onTransferFile(TopicRequest reqeust, FileTransfer fileTransfer) {

	}

	void showResultsOrEmpty(ArrayList<TopicSummary> topics) {

		// A null or empty result shows only the message, and the previous adapter stays attached
		// while hidden.
		if (topics == null || topics.size() == 0) {
			resultList.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
		else {
			showResults(topics);
		}
	}
}
