package com.ixlerix.xinge.affair.activity;

import com.ixlerix.xinge.schedule.activity.DetailListActivity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.ixlerix.xinge.affair.DoubleClickListener;
import com.ixlerix.xinge.affair.IncomingAffairMessageListener;
import com.ixlerix.xinge.affair.adapter.AffairsAdapter;
import com.ixlerix.xinge.affair.engine.OnPostCallback;
import com.ixlerix.xinge.affair.manager.AffairsManager;
import com.ixlerix.xinge.affair.manager.RemindManager;
import com.ixlerix.xinge.affair.manager.UserInfoManger;
import com.ixlerix.xinge.affair.model.Affair;
import com.cynovel.android.util.DensityUtil;
import com.ixlerix.xinge.affair.view.OnRefreshListener;
import com.ixlerix.xinge.schedule.view.RefreshListView;
import com.ixlerix.xinge.im.adapter.TitleMenuAdapter;
import com.ixlerix.xinge.model.TitleMenuItem;
import com.ixlerix.xinge.utils.ListViewUtil;
import com.ixlerix.xinge.utils.NetworkChecker;
import com.ixlerix.xinge.wiget.ExEditText;
import com.ixlerix.xinge.common.widget.RightDrawableClickListener;
import com.ixlerix.xinge.common.widget.PopupMenuWhiteBg;
import com.ixlerix.xinge.common.widget.PopupMenuWhiteBg.PopupMenuInterface;
import com.ixlerix.xinge.wiget.SystemTitle;

import java.util.ArrayList;
import java.util.List;

public class AffairActivity extends BaseActivity implements
		View.OnClickListener, OnItemClickListener, OnPostCallback,
		OnItemLongClickListener, IncomingAffairMessageListener,

		DoubleClickListener {

	final public static String KEY_DRAFT_AFFAIR_ID = "draftaid";
	final public static String KEY_AFFAIR_AID = "aid";
	final public static String KEY_AFFAIR_TYPE_CODE = "typeCode";
	public final static int UPDATE_LATEST = 0;
	public final static int UPDATE_FORWARD = 1;
	public static final int UPDATE_BACKWARD = 2;
	private final static int HAS_READ = 1;
	private static final int RESUEM = 1;
	private final static int PULL = 2;
	private static final int SEARCH = 3;
	private static final int REFRESH = 4;
	private static final int RELOAD = 5;
	private final static int GET_UNREAD_AFFAIR = 6;
	private Button mBTRight;
	private SystemTitle mSystemTitle = null;
	private TitleMenuAdapter menuAdapter = null;
	private RefreshListView mDetailLv;
	private ExEditText exSearch;
	private LinearLayout mNoAffair;
	private int startIndex = 0;
	private int MOUNT = 40;
	private View controlView = null;
	private PopupWindow controler = null;
	private ListView lv_menu = null;
	private boolean isCreate = false;
	private long maxId;
	private long minId;
	private boolean isResuming;
	private boolean isReloading;

	public int currentDir = UPDATE_LATEST;

	private PopupMenuWhiteBg popupMenu = null;
	private Affair choseAffair;

	private AffairsAdapter mAdapter;

	private ArrayList<Affair> infos;
	private int totalNumber;

	private TextView mNoAffairTv;

	private FrameLayout mFlupdate;

	private int currentUnreadAffair;

	// 未读消息通知栏ID
	public static final int UNREAD_NOTI_ID = -1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateBase(savedInstanceState);
		setContentViewBase(R.layout.a_transaction_detail, 2, R.string.affair);
		isCreate = true;
		infos = new ArrayList<Affair>();
		totalNumber = AffairsManager.getInstance().getAffairCount();
		initView();
		setListener();

		// 请求标注为提醒的日程
		RemindManager.getInstance().getRemindAffair(mContext);
		// 先看看本地有没有数据，没有的话直接从服务器请求
		if (totalNumber == 0) {
			currentDir = AffairActivity.UPDATE_LATEST;
			getAffairFromSer(currentDir);
		} else {
			isCreate = false;
		}

		popupMenu = new PopupMenuWhiteBg(mContext, getWindow().getDecorView());
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isCreate) {
			if (mDetailLv.getFirstVisiblePosition() > 1
					&& !AffairsManager.getInstance().isSetTotop()) {
				long affairId = AffairsManager.getInstance().getReplyAffairId();
				if (0 != affairId) {
					int index = 0;
					for (Affair affair : infos) {
						if (affair.getAffairId() == affairId) {
							index = infos.indexOf(affair);
						}
					}
					infos.remove(index);
				}

				AffairsManager.getInstance().setReplyAffairId(0);
				mAdapter.notifyDataSetChanged();
			} else {
				AffairsManager.getInstance().setTotop(false);
				isResuming = true;
				mDetailLv.setSelection(1);
				preData(null, RESUEM);
			}


		}
		isCreate = false;

		AffairsManager.getInstance().registerCallback(this);
		AffairsManager.getInstance().registerIncomingAffairMsgListener(this);
		AffairsManager.getInstance().setDoubleListener(this);

	}

	private void queryAffair(final String keywords, final int status,
			final int offset, final int limit) {
		new AsyncTask<Object, Void, ArrayList<Affair>>() {
			protected void onPreExecute() {
				super.onPreExecute();

			};

			@Override
			protected ArrayList<Affair> doInBackground(Object... params) {
				try {
					AffairsManager.getInstance().dbLock();
					params[0] = (status == REFRESH || status == GET_UNREAD_AFFAIR) ? params[0]
							: 0;
					long affairId;
					if (currentDir == UPDATE_BACKWARD) {
						affairId = minId;
					} else {
						affairId = maxId;
					}

					if (limit == 0) {
						return AffairsManager.getInstance().getAffairs(
								(Integer) params[0], (String) params[1],
								affairId, currentDir);
					}
					return AffairsManager.getInstance().getTopAffairs(
							(Integer) params[0], (String) params[1], affairId,
							limit);

				} finally {
					AffairsManager.getInstance().dbUnLock();
				}
			}

			protected void onPostExecute(ArrayList<Affair> result) {
				super.onPostExecute(result);
				mNoAffair.setVisibility(View.GONE);
				mDetailLv.setVisibility(View.VISIBLE);
				mDetailLv.setSearching(false);
				switch (status) {
				case AffairActivity.RESUEM:
					isResuming = false;
					afterResume(result);
					break;
				case AffairActivity.PULL:
					afterPull(result);
					break;
				case AffairActivity.SEARCH:
					mDetailLv.setSearching(true);
					afterSearch(result);
					break;
				case AffairActivity.REFRESH:

					if (result != null && result.size() > 0) {
						afterRefresh(result);
					} else {
						currentDir = AffairActivity.UPDATE_BACKWARD;
						getAffairFromSer(currentDir);
					}
					break;
				case RELOAD:
					isReloading = false;
					afterReload(result);
					break;
				case GET_UNREAD_AFFAIR:
					afterGetUNread(result);
					break;
				default:
					break;
				}
			};
		}.execute(offset, keywords);
	}

	private void preData(String keywords, int index) {
		queryAffair(keywords, index, startIndex, 0);
	}

	private void afterReload(ArrayList<Affair> result) {
		if (result == null || result.size() == 0) {
			mNoAffairTv.setVisibility(View.INVISIBLE);
			mNoAffair.setVisibility(View.VISIBLE);
			return;
		}
		infos = result;
		refrushData(infos);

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
			return;
		}
		refrushData(result);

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
			currentUnreadAffair = 0;
		}
		afterRefresh(result);
		mDetailLv.setSelection(currentUnreadAffair);
	}

	private void setListener() {
		mDetailLv.setOnItemClickListener(this);
		lv_menu.setOnItemClickListener(this);

		mDetailLv.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(boolean isCanPullToRefresh) {
				if (isCanPullToRefresh
						&& NetworkChecker.isNetworkConnected(mContext)) {
					currentDir = AffairActivity.UPDATE_FORWARD;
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
				if (!isReloading && !isResuming) {
					isReloading = true;
					preData(null, RELOAD);
				}
			}
		});

	}

	private void loadMoreAffair() {
		int position = mDetailLv.getLastVisiblePosition();
		if (position == infos.size() + 1) {
			startIndex = position - 1;
			preData(null, REFRESH);
		}
	}

	private void getAffairFromSer(int direction) {

		AffairsManager.getInstance().getAffairFromSer(direction);
	}

	private void initView() {

		mNoAffair = (LinearLayout) findViewById(R.id.affair_non_ll);
		mNoAffairTv = (TextView) findViewById(R.id.affair_non_tv);

		mSystemTitle = (SystemTitle) findViewById(R.id.system_title);
		mFlupdate = (FrameLayout) findViewById(R.id.transaction_update);

		((TextView) findViewById(R.id.tv_none_content))
				.setText(R.string.a_none_affair_add_more);

		mSystemTitle.setRightButtonImage(R.drawable.extension_more);

		mSystemTitle.onlyShowIcon();
		mBTRight = (Button) findViewById(R.id.system_title_right);

		mDetailLv = (RefreshListView) findViewById(R.id.transaction_detail_lv);

		mDetailLv.setOnItemLongClickListener(this);

		exSearch = (ExEditText) findViewById(R.id.search_ex_edit_text);
		exSearch.setFocusable(false);

		exSearch.setRightDrawableOnClickListener(new RightDrawableClickListener() {

			@Override
			public void onRightDrawableClick() {
				exSearch.setText("");
			}
		});
		exSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(AffairActivity.this,
						AffairSearchActivity.class);
				IntentUtils.startPreviewActivity(mContext, intent);
			}
		});
		controlView = getLayoutInflater().inflate(
				R.layout.roster_add_title_poupwindow, null);
		controler = new PopupWindow(controlView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		controler.setBackgroundDrawable(new ColorDrawable(
				android.R.color.transparent));
		lv_menu = (ListView) controlView.findViewById(R.id.lv_menu);

	}

	@Override
	protected void OnRightButtonListener(View v) {
		Intent intent = new Intent(this, NewTopicActivity.class);
		intent.putExtra("creatSchedule", false);
		IntentUtils.startPreviewActivity(mContext, intent);
		super.OnRightButtonListener(v);
	}

	private void openPopupwin() {
		menuAdapter = new TitleMenuAdapter(this);
		menuAdapter.setDatas(getmenuList());
		lv_menu.setAdapter(menuAdapter);

		if (controler != null) {
			controler.showAsDropDown(mBTRight, 0, 0);
			controler.update(
					ListViewUtil.getListViewWidth(mContext, lv_menu)
							+ DensityUtil.dip2px(mContext, MOUNT),
					ListViewUtil.getListViewHeight(mContext, lv_menu));
		}

	}

	private List<TitleMenuItem> getmenuList() {
		List<TitleMenuItem> items = new ArrayList<TitleMenuItem>();
		items.add(new TitleMenuItem(getString(R.string.topic_title),
				R.drawable.a_topic_type));
		return items;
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
	public void onClick(View arg0) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long id) {
		Intent intent = null;
		if (parent == lv_menu) {
			if (position == 0) {

				intent = new Intent(this, NewTopicActivity.class);
				intent.putExtra("creatSchedule", false);
			} else if (position == 1) {

				intent = new Intent(this, NewTaskActivity.class);
			} else if (position == 2) {
				intent = new Intent(this, MonthCalendarActivity.class);
			}
			startActivity(intent);
			if (controler != null) {
				controler.dismiss();

			}
		} else if (parent == mDetailLv) {
			UserInfoManger.getInstance().saveUnreadCount(mContext, 0);
			NotificationManager notificationManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(UNREAD_NOTI_ID);
			Affair info = (Affair) mDetailLv.getItemAtPosition(position);
			if (info != null) {

				Logger.i("z---------------------------r info.getUnread_num()="
						+ info.getNotReadCount());

				if (info.getRead() == 0 || info.getNotReadCount() > 0) {
					AffairsManager.getInstance().refrushUnreadN();
				}
				if ((info.getSend() == 0) || (info.getSend() == 1)) {
					switch (info.getType()) {

					case 0:
						intent = new Intent(this, NewTopicActivity.class);
						intent.putExtra("creatSchedule", false);
						break;
					case 1:
						intent = new Intent(this, NewTaskActivity.class);
						break;
					case 2:
						intent = new Intent(this, NewTopicActivity.class);
						intent.putExtra("creatSchedule", true);
						break;
					}

					intent.putExtra(KEY_DRAFT_AFFAIR_ID, info.getAid());
				} else {
					intent = new Intent(this, DetailListActivity.class);
					intent.putExtra(KEY_AFFAIR_TYPE_CODE, info.getType());
					intent.putExtra(KEY_AFFAIR_AID, info.getAid());
					if (info.read == 0 || info.notReadCount != 0) {
						int readIndex =  infos.indexOf(info);
						info.setRead(HAS_READ);
						info.setNotReadCount(0);
						infos.set(readIndex, info);

						Logger.i("z-----r index="+ readIndex);

						AffairsManager.getInstance().setReplyRead(true,
								info.aid, 0, info.affairId);
						
					}

				}
				IntentUtils.startPreviewActivity(mContext, intent);
			}

		}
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
				return;
			}
			AffairPull req = (AffairPull) request;
			AffairPullResponse res = (AffairPullResponse) response;
			mDetailLv.onRefreshFinish();
			if (currentDir == req.direction()) {
				if (!res.is_completed()) {
					if (currentDir == AffairActivity.UPDATE_BACKWARD) {
						preData(null, AffairActivity.REFRESH);
						AffairsManager.getInstance().refrushUnreadN();
					} else {
						AffairsManager.getInstance().refrushUnreadN();
						preData(null, AffairActivity.PULL);
					}
				}

			}

			break;
		case 8:
			if (error != 0) {
				mDetailLv.onRefreshFinish();
				return;
			}
			preData(null, RESUEM);

			AffairsManager.getInstance().refrushUnreadN();

			break;

		default:
			break;
		}
	}

	private void getAffairAfterSend(AffairsRequest request,
			AffairsResponse response) {
		AffairPost post = (AffairPost) request;
		if (post.sent() != 1 && mDetailLv.getFirstVisiblePosition() <= 2) {
			isResuming = true;
			preData(null, RESUEM);
		}

	}

	@Override
	public void onTransferFile(AffairsRequest request, FileTransfer fte) {

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int affairposition, long id) {
		choseAffair = infos.get(affairposition - 1);
		popupMenu.setTitle(choseAffair.getTitle());
		final ArrayList<String> data = new ArrayList<String>();
		data.add(getString(R.string.a_affair_delete));
		data.add(getString(0 == choseAffair.getTop() ? R.string.a_affair_todo
				: R.string.a_affair_cancel_todo));
		popupMenu.setMenuData(data);
		popupMenu.setObserver(new PopupMenuInterface() {

			@Override
			public void onPopupMenuItemClick(AdapterView<?> arg0,
					View parent, int position, long id) {
				switch (position) {
				case 0:
					AffairsManager.getInstance().deleteAffair(
							choseAffair.getAid());
					infos.remove(choseAffair);
					mAdapter.notifyDataSetChanged();
					AffairsManager.getInstance().refrushUnreadN();

					break;
				case 1:
					if (choseAffair.getTop() == 0) {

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
	public void toUnreadAffair() {
		int countHeader = mDetailLv.getHeaderViewsCount();
		int lastPosition = mDetailLv.getLastVisiblePosition() - 1;
		int unReadCount = 0;
		int firstPosition = mDetailLv.getFirstVisiblePosition() - 1;
		firstPosition = firstPosition < 0 ? 0 : firstPosition;

		int unReadAffairPos = firstPosition;
		for (int i = firstPosition; i < infos.size(); i++) {
			Affair affair = infos.get(i);
			if (!affair.isRead() && unReadAffairPos < i) {
				unReadAffairPos = i;
				break;
			} else if (i == infos.size() - 1 && unReadCount == 0) {
				// 到末尾仍未找到时，从头再找一遍
				unReadCount++;
				unReadAffairPos = -1;
				i = -1;
			}

		}
		if (unReadAffairPos < 0) {
			mDetailLv.setSelection(0);

		} else if (lastPosition == infos.size()) {
			currentUnreadAffair = unReadAffairPos + countHeader;
			getUnreadAffair();
		} else {
			currentUnreadAffair = 0;
			mDetailLv.setSelection(unReadAffairPos + countHeader);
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
