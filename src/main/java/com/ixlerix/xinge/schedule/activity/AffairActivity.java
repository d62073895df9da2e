package com.ixlerix.xinge.schedule.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlerix.api.affairs.AffairPost;
import com.ixlerix.api.affairs.AffairPull;
import com.ixlerix.api.affairs.AffairPullResponse;
import com.ixlerix.api.affairs.AffairsRequest;
import com.ixlerix.api.affairs.AffairsResponse;
import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.BaseActivity;
import com.ixlerix.xinge.activity.IntentUtils;
import com.ixlerix.xinge.schedule.DoubleClickListener;
import com.ixlerix.xinge.schedule.IncomingAffairMessageListener;
import com.ixlerix.xinge.schedule.adapter.AffairsAdapter;
import com.ixlerix.xinge.schedule.engine.OnPostCallback;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.manager.RemindManager;
import com.ixlerix.xinge.schedule.manager.UserInfoManger;
import com.ixlerix.xinge.schedule.model.Affair;
import com.ixlerix.xinge.schedule.view.OnRefreshListener;
import com.ixlerix.xinge.schedule.view.RefreshListView;
import com.ixlerix.xinge.utils.NetworkChecker;
import com.ixlerix.xinge.wiget.ExEditText;
import com.ixlerix.xinge.wiget.PopupMenuWhiteBg;
import com.ixlerix.xinge.wiget.SystemTitle;

import java.util.ArrayList;

public class AffairActivity extends BaseActivity implements
		View.OnClickListener,
		AdapterView.OnItemClickListener,
		OnPostCallback,
		AdapterView.OnItemLongClickListener,
		IncomingAffairMessageListener,
		DoubleClickListener {
	private SystemTitle mSystemTitle = null;
	private FrameLayout mFlupdate;
	private RefreshListView mDetailLv;
	private int startIndex = 0;
	private int MOUNT = 40;
	private AffairsAdapter mAdapter;
	private LinearLayout mNoAffair;
	private TextView mNoAffairTv;
	private ArrayList<Affair> infos;
	private Affair choseAffair;
	private PopupWindow controler = null;
	/**
	 * Holds one of UPDATE_LATEST, UPDATE_FORWARD or UPDATE_BACKWARD.
	 */
	public int currentDir = 0;
	private int currentUnreadAffair;
	private boolean isCreat;
	private ExEditText exSearch;
	private boolean isReloading;
	public static final String KEY_DRAFT_AFFAIR_ID = "draftaid";
	public static final String KEY_AFFAIR_TYPE_CODE = "typeCode";
	public static final String KEY_AFFAIR_AID = "aid";
	public static final int UPDATE_LATEST = 0;
	public static final int UPDATE_FORWARD = 1;
	public static final int UPDATE_BACKWARD = 2;
	public static final int UNREAD_NOTI_ID = -1000;

	/**
	 * Status codes pass through queryAffair and choose which handler runs in onPostExecute.
	 */
	private static final int RESUEM = 1;
	private static final int PULL = 2;
	private static final int SEARCH = 3;
	private static final int REFRESH = 4;
	private static final int RELOAD = 5;
	private static final int GET_UNREAD_AFFAIR = 6;
	private static final int HAS_READ = 1;

	private PopupMenuWhiteBg popupMenu = null;
	
	private int totalNumber;
	private boolean isResuming;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateBase(savedInstanceState);
		setContentViewBase(R.layout.a_transaction_detail,
				4, R.string.a_schedule_title);
		isCreat = true;
		infos = new ArrayList<Affair>();
		initView();
		preData(null, RESUEM);
		setListener();
		popupMenu = new PopupMenuWhiteBg(mContext, getWindow().getDecorView());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume follows onCreate, which has already queried, so the reload is skipped
		// once.
		if (!isCreat) {
			// If the user has scrolled past the first affair, the position is kept and only the
			// affair replied to is dropped. Otherwise the list is reread from the top.
			if (mDetailLv.getFirstVisiblePosition() > 1 && !AffairsManager.getInstance().isSetTotop()) {
				long affairId = AffairsManager.getInstance()
						.getReplyAffairId();
				if (0 != affairId) {
					int index = 0;
					for (Affair affair : infos) {
						if (affair.getAffairId() == affairId) {
							index = infos.indexOf(affair);
						}
					}
					infos.remove(index);
				}
				// Reset so the same affair is not removed again on the next resume.
				AffairsManager.getInstance().setReplyAffairId(0);
				mAdapter.notifyDataSetChanged();
			} else {
				AffairsManager.getInstance().setTotop(false);
				startIndex = 0;
				isResuming = true;
				mDetailLv.setSelection(1);
				preData(null, RESUEM);
			}

		}
		isCreat = false;
		// These registrations repeat on every resume. onDestroy removes the callback and the
		// incoming-message listener.
		AffairsManager.getInstance().registerCallback(this);
		AffairsManager.getInstance().registerIncomingAffairMsgListener(this);
		AffairsManager.getInstance().setDoubleListener(this);
	}

	private void queryAffair(final String keywords, final int status,
			final int offset, final int limit) {
		new AsyncTask<Object, Void, ArrayList<Affair>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected ArrayList<Affair> doInBackground(Object... params) {
				try {
					// The lock is held for the whole query and released in finally, so an
					// exception from the manager still unlocks the database.
					AffairsManager.getInstance().dbLock();
					// only paging queries keep the offset, the others start from the beginning
					params[0] = (status == REFRESH || status == GET_UNREAD_AFFAIR) ? params[0]
							: Integer.valueOf(0);
					// A limit of 0 reads from the offset onward. A nonzero limit is used only when
					// un-topping, to reread as many rows as are already shown.
					if (limit == 0) {
						return AffairsManager.getInstance().getAffairs(
								(Integer) params[0]);
					} else {
						return AffairsManager.getInstance().getTopAffairs(
								(Integer) params[0], limit);
					}
				} finally {
					AffairsManager.getInstance().dbUnLock();
				}
			}

			@Override
			protected void onPostExecute(ArrayList<Affair> result) {
				super.onPostExecute(result);
				mNoAffair.setVisibility(View.GONE);
				mDetailLv.setVisibility(View.VISIBLE);
				mDetailLv.setSearching(false);
				switch (status) {
				case RESUEM:
					isResuming = false;
					afterResume(result);
					break;
				case PULL:
					afterPull(result);
					break;
				case SEARCH:
					mDetailLv.setSearching(true);
					afterSearch(result);
					break;
				case REFRESH:
					if (null == result || result.size() <= 0) {
						// No more local rows, so older affairs are requested from the server. When
						// that response arrives, onPostAffairBack runs REFRESH again.
						currentDir = UPDATE_BACKWARD;
						getAffairFromSer(currentDir);
					} else {
						afterRefresh(result);
					}
					break;
				case RELOAD:
					isReloading = false;
					afterReload(result);
					break;
				case GET_UNREAD_AFFAIR:
					afterGetUNread(result);
					break;
				}
			}
		}.execute(offset, keywords);
	}

	private void preData(String keywords, int status) {
		queryAffair(keywords, status, startIndex, 0);
	}

	private void afterReload(ArrayList<Affair> result) {
		if (result == null || result.size() == 0) {
			mNoAffairTv.setVisibility(View.INVISIBLE);
			mNoAffair.setVisibility(View.VISIBLE);
		} else {
			Logger.i("z---------------r after"+System.currentTimeMillis());
			// RELOAD and RESUEM results replace the list as a whole.
			infos = result;
			refrushData(infos);
		}
	}

	private void afterResume(ArrayList<Affair> result) {
		if (result == null || result.size() == 0) {
			mFlupdate.setVisibility(View.VISIBLE);
		} else {
			mFlupdate.setVisibility(View.GONE);
		}
		afterReload(result);
	}

	private void refrushData(ArrayList<Affair> result) {
		if (mAdapter == null) {
			mAdapter = new AffairsAdapter(result, this);
			mDetailLv.setAdapter(mAdapter);
		} else {
			mAdapter.setData(result);
			mAdapter.notifyDataSetChanged();
		}
	}

	private void afterSearch(ArrayList<Affair> result) {
		if (result == null || result.size() == 0) {
			mDetailLv.setVisibility(View.GONE);
			mNoAffair.setVisibility(View.VISIBLE);
			mNoAffairTv.setVisibility(View.VISIBLE);
		} else {
			refrushData(result);
		}
	}

	private void afterPull(ArrayList<Affair> result) {
		if (result == null || result.size() == 0) {
			mFlupdate.setVisibility(View.VISIBLE);
		} else {
			mFlupdate.setVisibility(View.GONE);
			infos = result;
			refrushData(infos);
		}
	}

	private void afterRefresh(ArrayList<Affair> result) {
		if (infos == null) {
			infos = result;
		} else {
			// REFRESH results are a following page, so they are appended rather than replacing the
			// list.
			infos.addAll(result);
		}
		if (mAdapter == null) {
			mAdapter = new AffairsAdapter(infos, this);
			mDetailLv.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		mDetailLv.onRefreshFinish();
	}

	private void afterGetUNread(ArrayList<Affair> result) {
		if (result == null || result.size() == 0) {
			// With no further page, the selection falls back to position 0.
			currentUnreadAffair = 0;
		}
		afterRefresh(result);
		mDetailLv.setSelection(currentUnreadAffair);
	}

	private void setListener() {
		mDetailLv.setOnItemClickListener(this);
		mDetailLv.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(boolean isCanPullToRefresh) {
				if (isCanPullToRefresh
						&& NetworkChecker.isNetworkConnected(mContext)) {
					currentDir = UPDATE_FORWARD;
					getAffairFromSer(currentDir);
				} else {
					mDetailLv.onRefreshFinish();
				}
			}

			@Override
			public void onLoadMoring() {
				loadMoreAffair();
			}

			@Override
			public void onReLoad() {
					startIndex = 0;
					// Both flags are cleared in onPostExecute. They stop a second full reload from
					// starting while one is still running.
					if (!isReloading && !isResuming) {
						isReloading = true;
						preData(null, RELOAD);
					}
				
			}
		});
	}

	private void loadMoreAffair() {
		int position = mDetailLv.getLastVisiblePosition();
		// List positions are: 0 for the header, 1..size for the affairs, and size+1 for the row
		// after them. When that last row is visible, the next page starts at offset size. For
		// example, 40 loaded gives position 41 and startIndex 40.
		if (position == infos.size() + 1) {
			startIndex = position - 1;
			preData(null, REFRESH);
		}
	}

	private void getAffairFromSer(int dir) {
		AffairsManager.getInstance().getAffairFromSer(dir);
	}

	private void initView() {
		mNoAffair = (LinearLayout) findViewById(R.id.affair_non_ll);
		mNoAffairTv = (TextView) findViewById(R.id.affair_non_tv);
		mSystemTitle = (SystemTitle) findViewById(R.id.system_title);
		mFlupdate = (FrameLayout) findViewById(R.id.transaction_update);
		TextView tvNone = (TextView) findViewById(R.id.tv_none_content);
		tvNone.setText(R.string.a_none_affair_add_more);
		mSystemTitle.disableRightIcon(View.INVISIBLE);
		mDetailLv = (RefreshListView) findViewById(R.id.transaction_detail_lv);
		mDetailLv.setOnItemLongClickListener(this);
	}

	@Override
	protected void OnRightButtonListener(View v) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (controler != null) {
			controler.dismiss();
		}
		mDetailLv.onRefreshFinish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (infos != null) {
			startIndex = 0;
			infos.clear();
			infos = null;
		}
		mAdapter = null;
		AffairsManager.getInstance().unRegisterCallback(this);
		AffairsManager.getInstance().unIncomingAffairMessageListener(this);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = null;
		// Opening any affair clears the stored unread count and cancels the unread notification
		// posted under UNREAD_NOTI_ID.
		UserInfoManger.saveUnreadCount(mContext, 0);
		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(UNREAD_NOTI_ID);
		Affair info = (Affair) mDetailLv.getItemAtPosition(position);
		if (info == null) {
			return;
		}
		Logger.i("z---------------------------r info.getUnread_num()="+info.getNotReadCount());
		if (info.getRead() == 0 || info.getNotReadCount() > 0) {
			AffairsManager.getInstance().refrushUnreadN();
		}
		if (info.getSend() == 0 || info.getSend() == 1) {
			switch (info.getType()) {
			case 2:
				intent = new Intent(this, ScheduleCreateActivity.class);
				intent.putExtra("creatSchedule", true);
				break;
			case 0:
				intent = new Intent(this, ScheduleCreateActivity.class);
				intent.putExtra("creatSchedule", false);
				break;
			}
			intent.putExtra(KEY_DRAFT_AFFAIR_ID, info.getAid());
		} else {
			intent = new Intent(this, DetailListActivity.class);
			intent.putExtra(KEY_AFFAIR_TYPE_CODE, info.getType());
			intent.putExtra(KEY_AFFAIR_AID, info.getAid());
			// Marked read locally before the manager is told, so the list shows it read on return.
			if (info.read == 0 || info.notReadCount != 0) {
				int index = infos.indexOf(info);
				info.setRead(1);
				info.setNotReadCount(0);
				infos.set(index, info);
				Logger.i("z-----r index="+index);
				AffairsManager.getInstance().setReplyRead(true, info.aid, 0,
						info.affairId);
			}
		}
		IntentUtils.startPreviewActivity(mContext, intent);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onPostAffairBack(AffairsRequest request, AffairsResponse response) {
		int error = response.error();
		switch (request.reqtype()) {
		case 1:
			getAffairAfterSend(request, response);
			break;
		case 5:
			if (error != 0) {
				mDetailLv.onRefreshFinish();
				break;
			}
			AffairPull req = (AffairPull) request;
			AffairPullResponse res = (AffairPullResponse) response;
			mDetailLv.onRefreshFinish();
			// currentDir is set by pull-to-refresh (FORWARD) or by an empty local page (BACKWARD).
			// A reply for a direction no longer current must not trigger a local query.
			if (currentDir != req.direction()) {
				return;
			}
			if (res.is_completed()) {
				return;
			}
			// A backward pull appends the next local page at the current startIndex. A forward
			// pull replaces the whole list from offset 0.
			if (currentDir == UPDATE_BACKWARD) {
				preData(null, REFRESH);
				AffairsManager.getInstance().refrushUnreadN();
				return;
			} else {
				AffairsManager.getInstance().refrushUnreadN();
				preData(null, PULL);
			}
			break;
		case 8:
			if (error != 0) {
				mDetailLv.onRefreshFinish();
				break;
			}
			preData(null, RESUEM);
			AffairsManager.getInstance().refrushUnreadN();
			break;
		}
	}

	private void getAffairAfterSend(AffairsRequest request,
			AffairsResponse response) {
		AffairPost post = (AffairPost) request;
		if (post.sent() == 1) {
		} else {
			// After a send, reload only when the list is near the top, so a user who has scrolled
			// down is not moved.
			if (mDetailLv.getFirstVisiblePosition() <= 2) {
				isResuming = true;
				preData(null, RESUEM);
			}
		}
	}

	@Override
	public void onTransferFile(AffairsRequest request, FileTransfer fte) {

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int affairposition, long id) {
		// Subtract one for the header row at list position 0.
		choseAffair = infos.get(affairposition - 1);
		popupMenu.setTitle(choseAffair.getTitle());
		ArrayList<String> data = new ArrayList<String>();
		data.add(getString(R.string.a_affair_delete));
		data.add(getString(0 == choseAffair.getTop() ? R.string.a_affair_todo
				: R.string.a_affair_cancel_todo));
		popupMenu.setMenuData(data);
		popupMenu.setObserver(new PopupMenuWhiteBg.PopupMenuInterface() {

			@Override
			public void onPopupMenuItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					AffairsManager.getInstance().deleteAffair(
							choseAffair.getAid());
					RemindManager.getInstance().cancalAm(AffairActivity.this,
							choseAffair);
					infos.remove(choseAffair);
					mAdapter.notifyDataSetChanged();
					AffairsManager.getInstance().refrushUnreadN();
					AffairsManager.getInstance()
							.getScheduleMsgInConversationList();
					break;
				case 1:
					
					// Topping moves the affair to the head locally without a query. Un-topping
					// rereads the loaded rows from offset 0, so it goes back to its ordered place.
					if (0 == choseAffair.getTop()) {
						infos.remove(choseAffair);
						choseAffair.setTop();
						infos.add(0, choseAffair);
						mAdapter.notifyDataSetChanged();
					} else {
						choseAffair.setTop();
						queryAffair(null, RELOAD, 0, infos.size());
					}
					break;
				}
			}
		});
		popupMenu.ShowWidgetAtLocation(Gravity.CENTER, 0, 0);
		return true;
	}


	@Override
	public void IncomingMessageListener() {
		
	}

	@Override
	public void clearAllAffairs() {
		if (infos != null) {
			infos.clear();
			infos = null;
		}
		mAdapter.notifyDataSetChanged();
		
	}

	@Override
	public void clearAllTopics() {
		
	}

	@Override
	public void getUnreadTopicCount() {

	}

	@Override
	public void toUnreadAffair() {
		int countHeader = mDetailLv.getHeaderViewsCount();
		int lastPosition = mDetailLv.getLastVisiblePosition() - 1;
		int unReadCount = 0;
		int position = mDetailLv.getFirstVisiblePosition() - 1;
		if (position < 0) {
			position = 0;
		}
		int unReadAffairPos = position;
		// The scan starts at the first visible affair. It skips read affairs and the start
		// position itself, so repeated calls step to the next unread one. Data index = list
		// position - 1 because of the header row.
		for (int i = position; i < infos.size(); i++) { // 当前列表第一个位置
			Affair affair = infos.get(i);
			if (affair.isRead() || unReadAffairPos >= i) {

			} else {
				unReadAffairPos = i;
				break;
			}

			// If the end is reached with nothing found, the scan wraps once. i becomes -1 and the
			// loop's i++ restarts it at 0, and unReadAffairPos of -1 lets index 0 match.
			// unReadCount stops a second wrap, so an all-read list ends with -1.
			if (i == infos.size() - 1 && unReadCount == 0) {// 当前第一可见位置之后，无未读事务，在之前寻找未读事务,置回头部位置
				unReadCount++;
				i = unReadAffairPos = -1;
			}
		}

		if (unReadAffairPos < 0) {
			mDetailLv.setSelection(0);
		} else {
			// The last visible position minus one equals infos.size() only when the row after the
			// last affair is visible. In that case the next page is loaded first, and
			// afterGetUNread selects the saved position. Example: one header, unread at index 5,
			// selection 6.
			if (lastPosition == infos.size()) {
				currentUnreadAffair = unReadAffairPos + countHeader;
				getUnreadAffair();
			} else {
				currentUnreadAffair = 0;
				mDetailLv.setSelection(unReadAffairPos + countHeader);
			}
		}
	}
	private void getUnreadAffair() {
		int position = mDetailLv.getLastVisiblePosition();
		if (position == infos.size() + 1) {
			startIndex = position - 1;
			preData(null, GET_UNREAD_AFFAIR);
		}
	}

	@Override
	public void toUnreadChat() {
		
	}
	
	
}
