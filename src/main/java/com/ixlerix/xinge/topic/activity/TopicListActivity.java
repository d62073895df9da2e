package com.ixlerix.xinge.topic.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.api.topic.GetTopicListResult;
import com.ixlerix.api.topic.TopicRequest;
import com.ixlerix.api.topic.TopicResponse;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.BaseActivity;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.common.widget.PopupMenuWindow;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.schedule.ScheduleDataCallback;
import com.ixlerix.xinge.schedule.UnreadCountCallback;
import com.ixlerix.xinge.schedule.manager.UserInfoManger;
import com.ixlerix.xinge.schedule.view.RefreshListView;
import com.ixlerix.xinge.topic.adapter.TopicListAdapter;
import com.ixlerix.xinge.topic.engine.OnPostTopicCallback;
import com.ixlerix.xinge.topic.manager.ITopicReadAsyn;
import com.ixlerix.xinge.topic.manager.TopicManager;
import com.ixlerix.xinge.topic.model.TopicSummary;

import java.util.ArrayList;

/**
 * the Topic list page
 */
public class TopicListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener,
		UnreadCountCallback, ScheduleDataCallback,
		OnPostTopicCallback, ITopicReadAsyn {

	/**
	 * Positions in this list are one ahead of indexes into topics: a row sits before the first
	 * topic, and another may follow the last.
	 */
	RefreshListView listView;
	TopicListAdapter adapter;

	ArrayList<TopicSummary> topics;
	LinearLayout emptyLayout;
	FrameLayout emptyFrame;
	private SystemTitle titleBar = null;

	int lastLoadPosition = 0;
	private View popupView = null;
	private PopupWindow popupWindow = null;
	private ListView popupListView = null;

	/**
	 * -100 is the resting value; onPostTopicBack takes a separate path only when this is 0 and
	 * resets it to -100 afterwards.
	 */
	public int loadMode = -100; // load type

	PopupMenuWindow menuDialog = null;
	private TextView emptyText;
	private BroadcastReceiver closeDialogReceiver = new CloseDialogReceiver(
			this);
	TopicSummary selectedTopic;
	boolean reloading;
	boolean isHome;
	boolean resumedFromCreate;
	boolean waitingForList;
	private int pendingSelection;

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setupActivity(savedInstanceState);
		setContentViewBase(R.layout.fl_activity_topic_list,
				2,
				R.string.fl_null);
		getSwipeBackLayout().setEdgeTrackingEnabled(0);

		topics = new ArrayList<TopicSummary>();

		initViews();
		bindListeners();

		menuDialog = new PopupMenuWindow(context, this.getWindow()
				.getDecorView());
	}

	private void initViews() {
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		emptyText = (TextView) findViewById(R.id.list_empty_text);
		titleBar = (SystemTitle) findViewById(R.id.fl_system_title);
		emptyFrame = (FrameLayout) findViewById(R.id.finambro_task_list_empty_frame);
		((TextView) findViewById(R.id.base_title)).setText(R.string.fl_mobile_name);
		titleBar.setRightButtonImage(R.drawable.fl_main_send, getString(R.string.new_topic_title));
		titleBar.onlyShowIcon();

		listView = (RefreshListView) findViewById(R.id.pull_refresh_list);
		listView.setOnItemLongClickListener(this);

		popupView = getLayoutInflater().inflate(
				R.layout.fl_view_popup_window_add_menu,
				null);
		popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		popupListView = (ListView) popupView.findViewById(R.id.add_menu_listview);

	}

	private void bindListeners() {
		listView.setOnItemClickListener(this);
		popupListView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new TopicListLoadListener(this));
		systemTitle.setDoubleClickListener(new TopicListDoubleClickListener(this));

	}

	private void fetchTopicsFromServer(int type) {
		TopicManager.getInstance().getTopicFromSer(type, context);
	}

	/**
	 * Copies into the existing list instead of swapping the reference, so an adapter built on
	 * this.topics keeps seeing the current rows.
	 */
	void setTopicList(ArrayList<TopicSummary> topics) {
		if (topics != null && topics.size() != 0) {
			emptyFrame.setVisibility(View.GONE);
		} else {
			emptyFrame.setVisibility(View.VISIBLE);
		}
		if (this.topics == null) {
			this.topics = new ArrayList<TopicSummary>();
		}
		this.topics.clear();
		this.topics.addAll(topics);
		refreshAdapter(this.topics);
	}

	private void refreshAdapter(ArrayList<TopicSummary> topics) {
		if (null == adapter) {

			adapter = new TopicListAdapter(topics, this);
			listView.setAdapter(adapter);
		} else {
			adapter.setData(topics);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * An empty or null result keeps the previous topics and shows emptyLayout with its text
	 * hidden; it never touches emptyFrame.
	 */
	void afterReload(ArrayList<TopicSummary> list) {
		Logger.iForTopic("z----------------r afterReload size="
				+ (list == null ? 0 : list.size()));
		if (list != null && list.size() != 0) {
			emptyFrame.setVisibility(View.GONE);
			topics = list;
			refreshAdapter(topics);
		} else {
			Logger.iForTopic("z----------------r null="
					+ (list == null ? 0 : list.size()));
			emptyText.setVisibility(View.INVISIBLE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Unlike setTopicList, this adopts the caller's list as topics. An empty or null list only
	 * shows emptyFrame and leaves the old topics in place.
	 */
	final void replaceTopics(ArrayList<TopicSummary> list) {
		if (list != null && list.size() != 0) {
			emptyFrame.setVisibility(View.GONE);
			topics = list;
			refreshAdapter(topics);
		} else {
			emptyFrame.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * When an adapter exists it is only notified. New rows appear only if it reads from this same
	 * list. The refresh indicator is always stopped.
	 */
	final void appendTopics(ArrayList<TopicSummary> list) {
		if (topics == null) {
			topics = list;
		} else {
			topics.addAll(list);
		}
		if (adapter == null) {
			adapter = new TopicListAdapter(topics, this);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		listView.onRefreshFinish();
	}

	/**
	 * An empty page resets pendingSelection to 0, so a position stored by toUnreadAffair is not
	 * reused after nothing new arrived.
	 */
	final void appendTopicsAndSelect(ArrayList<TopicSummary> list) {
		if (list == null || list.size() == 0) {
			pendingSelection = 0;
		}
		appendTopics(list);
		listView.setSelection(pendingSelection);
	}

	@Override
	protected void onExtraClick(View v) {
		Intent intent = new Intent(this, CreatTopicActivity.class);

		PreviewLauncher.startPreviewActivity(context, intent);
		super.onExtraClick(v);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (topics != null) {
			lastLoadPosition = 0;
			topics.clear();
			topics = null;
		}
		adapter = null;
		TopicManager.getInstance().unRegistReadAsynLisenter();
		TopicManager.getInstance().unIncomingAffairMessageListener(this);
	}

	@Override
	public void IncomingMessageListener() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = null;

		if (parent == popupListView) {
			if (position == 0) {
				intent = new Intent(this, CreatTopicActivity.class);
				intent.putExtra("creatSchedule", false);
			}

			startActivity(intent);

			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		} else if (parent == listView) {
			// Opening any topic clears the saved unread count and cancels the notification with id
			// -2000.
			UserInfoManger.saveUnreadTopicCount(context, 0);
			NotificationManager notificationManger = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManger.cancel(-2000);

			TopicSummary item = (TopicSummary)listView.getItemAtPosition(position);

			if (null == item) {
				return;
			}
			// Sent value -2 opens the item in the create screen as a draft, keyed by its server
			// id.
			if (item.getSent() == -2) {
				intent = new Intent(this, CreatTopicActivity.class);
				intent.putExtra("creatSchedule", false);
				intent.putExtra("draftaid", item.gettServerId());
			} else {
				intent = new Intent(this, ReplyListActivity.class);
				intent.putExtra("tServerId", item.gettServerId());
				// Marked read locally only while connected, and the adapter is refreshed at once.
				if (!item.isRead() && NetworkUtils.isConnected(context)) {
					int unReadItem = topics.indexOf(item);
					item.setUnReadNum(0);
					topics.set(unReadItem, item);
					adapter.notifyDataSetChanged();
				}
			}
			PreviewLauncher.startPreviewActivity(context, intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The -1 turns the list position into a topics index. A long press on the leading row
		// would give -1.
		selectedTopic = topics.get(position - 1);
		menuDialog.setTitle(selectedTopic.getTitle());
		ArrayList<String> menuData = new ArrayList<String>();
		menuData.add(getString(selectedTopic.getTop() == 0 ? R.string.fl_top
				: R.string.fl_cancel_top));
		menuData.add(getString(R.string.fl_action_delete));
		menuDialog.setMenuData(menuData);
		menuDialog.setObserver(new TopicPopupMenuListener(this));
		menuDialog.ShowWidgetAtLocation(Gravity.CENTER, 0, 0);
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		Logger.iForTopic("isReLoad isHome" + isHome);

		// The callback is kept registered only while isHome is true. onResume always sets it back
		// to false.
		if (isHome == false) {
			TopicManager.getInstance().unRegisterCallback(this);
		}
		listView.onRefreshFinish();
		// Pairs with the registration in onResume. Unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		if (closeDialogReceiver != null) {
			context.unregisterReceiver(closeDialogReceiver);
		}
	}

	@Override
	public void onPostTopicBack(TopicRequest request, TopicResponse response) {
		int limit = 20;
		if (null == request) {
			Logger.iForTopic("z----------------r request=null");
		} else {
			Logger.iForTopic("z----------------r request.reqtype()"
					+ request.reqtype());

			// The error code is read before the type switch, so response must not be null here.
			final int err = response.error();
			switch (request.reqtype()) {
			case 1004:

				// On failure only the refresh indicator is stopped. This return skips the delete
				// calls at the end.
				if (err != 0) {
					Logger.iForTopic("z----------------r request.reqtype()"
							+ response.errmsg());
					listView.onRefreshFinish();

					return;
				}
				waitingForList = false;
				GetTopicListResult topicResponse = (GetTopicListResult) response;

				listView.onRefreshFinish();
				if (0L == topicResponse.topics()) {
					Logger.iForTopic("z----------------r request.reqtype() ");
					loadMode = -100;
					return;
				} else {
					TopicManager.getInstance().refrushUnreadN();
					switch (loadMode) {
					case 0:
						Logger.iForTopic("z----------------r request.reqtype()old");
						loadMode = -100;
						loadTopics(7);
						break;

					default:
						Logger.iForTopic("z----------------r request.reqtype()new");
						// With rows already shown, reloads from 0 at least 20 rows, or the current
						// count if larger. For example, 35 shown reloads 35, and 5 shown reloads
						// 20.
						if (topics == null || topics.size() == 0) {
							Logger.iForTopic("z----------------r request.pull");
							loadTopics(2);
						} else {
							Logger.iForTopic("z----------------r request.AFTER_SET_TOP "
									+ topicResponse.topics());
							loadTopicsAsync(8, 0,
									topics.size() > limit ? topics.size() : limit);
						}
						break;
					}
				}
				break;

			case 1008:
				Logger.iForTopic("z----------------r TRT_QUIT");
				loadTopicsAsync(8, 0,
						topics.size() > limit ? topics.size() : limit);
				TopicManager.getInstance().refrushUnreadN();
				break;

			case 1001:
				Logger.iForTopic("z----------------r TRT_CREATE");
				loadTopicsAsync(8, 0,
						topics.size() > limit ? topics.size() : limit);
				break;
			}

			// Frees both objects after the switch. The early returns in case 1004 do not reach
			// this.
			request.delete();
			response.delete();
		}
	}
	

	final void loadTopicsAsync(int whatMessageToSend, int whatPositionToLoad, int whatAmountToLoad) {
		LoadTopicListTask task = new LoadTopicListTask(
				this, whatMessageToSend,
				whatPositionToLoad, whatAmountToLoad);
		task.execute();
	}
	

	
	/**
	 * Always starts from lastLoadPosition and passes 0 as the amount.
	 */
	void loadTopics(int mode) {
		loadTopicsAsync(mode, lastLoadPosition, 0);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		isHome = false;
		// Scrolled past row 1 and not returning from set-to-top: the list is kept as is, and only
		// the topic with the stored reply local id is removed.
		if (listView.getFirstVisiblePosition() > 1
				&& !TopicManager.getInstance().isSetTotop()) {
			long localId = TopicManager.getInstance().getReplyTLocalId();
			if (0L != localId) {
				int reQuestId = 0;
				// If several topics share the id, the last match wins.
				for (TopicSummary topicSum : topics) {
					if (topicSum.gettLocalId() == localId) {
						reQuestId = topics.indexOf(topicSum);
					}
				}
				topics.remove(reQuestId);
			}
			TopicManager.getInstance().setReplyTLocalId(0L);
			adapter.notifyDataSetChanged();
		} else {
			// Otherwise loads again from position 0 and moves to row 1, the first topic.
			lastLoadPosition = 0;
			Logger.iForTopic("z----------------r create resume"
					+ lastLoadPosition);
			TopicManager.getInstance().setTotop(false);
			resumedFromCreate = true;
			listView.setSelection(1);
			loadTopics(1);
		}
		// Registered on every resume and unregistered in onPause, so the two calls stay paired.
		IntentFilter closeDialogIntentFilter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.registerReceiver(closeDialogReceiver,
				closeDialogIntentFilter);
		TopicManager.getInstance().registerCallback(this);
		TopicManager.getInstance().registerIncomingAffairMsgListener(
				TopicListActivity.this);
		TopicManager.getInstance().setDoubleListener(this);
		TopicManager.getInstance().registReadAsynLisenter(this);
	}

	@Override
	public void onTransferFile(TopicRequest reqeust, FileTransfer fileTransfer) {

	}

	@Override
	public void clearAllTopics() {
		if (topics != null) {
			topics.clear();
			topics = null;
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}
	
	
	

	@Override
	public void toUnreadAffair() {
		if (topics.size() == 0) {
			return;
		}
		// List positions minus 1 give topics indexes. For example, first visible position 4 means
		// index 3.
		int indexPosition = listView.getHeaderViewsCount();
		int lastVisiblePosition = listView.getLastVisiblePosition() - 1;
		int firstVisiblePosition = listView.getFirstVisiblePosition() - 1;
		if (firstVisiblePosition < 0) {
			firstVisiblePosition = 0;
		}
		int unReadJTopicPos = firstVisiblePosition;
		boolean fromZero = false;
		// look for the next unread topic after the starting position, wrapping around to the top once
		while (true) {
			if (unReadJTopicPos >= topics.size()) {
				unReadJTopicPos = firstVisiblePosition;
				break;
			}
			if (!topics.get(unReadJTopicPos).isRead()
					&& firstVisiblePosition < unReadJTopicPos) {
				break;
			}

			if (unReadJTopicPos == (topics.size() - 1) && false == fromZero) {
				fromZero = true;
				unReadJTopicPos = firstVisiblePosition = -1;
			}
			unReadJTopicPos++;
		}
		Logger.iForTopic("isReLoad unReadJTopicPos=" + unReadJTopicPos);

		// If no unread topic is found (-1), or the only one is at index 0, the list is reloaded
		// from position 0.
		if (unReadJTopicPos <= 0) {
			resetAndLoad();
		}

		if (unReadJTopicPos < 0) {
			listView.setSelection(0);
		} else if (lastVisiblePosition == topics.size()) {
			pendingSelection = unReadJTopicPos + indexPosition;
			loadOlderAtBottom();
		} else {
			pendingSelection = 0;
			listView.setSelection(unReadJTopicPos + indexPosition);
		}
	}
	
	
	private void resetAndLoad() {
		lastLoadPosition = 0;
		reloading = true;
		loadMode = -100;
		loadTopics(5);
	}

	/**
	 * Loads only when the row after the last topic is visible. For example, with 20 topics and
	 * last visible position 21, loading resumes at 20.
	 */
	final void loadMoreAtBottom() {

		int lastVisiblePosition = listView.getLastVisiblePosition();
		if (lastVisiblePosition == topics.size() + 1) {
			lastLoadPosition = lastVisiblePosition - 1;
			loadTopics(4);
		}
	}

	private void loadOlderAtBottom() {
		int lastVisiblePosition = listView.getLastVisiblePosition();
		if (lastVisiblePosition == topics.size() + 1) {
			lastLoadPosition = lastVisiblePosition - 1;
			loadTopics(6);
		}
	}

	@Override
	public void toUnreadChat() {

	}

	@Override
	public void refresh() {
		Logger.iForTopic("z----------------r unread number");
		// Same sizing rule as onPostTopicBack: at least 20 rows, or the current count if larger.
		loadTopicsAsync(8, 0, topics.size() > 20 ? topics.size() : 20);
	}

	@Override
	public void getUnreadTopicCount() {

	}

	@Override
	public void clearAllAffairs() {

	}
}
