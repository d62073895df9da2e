/*
 * Searches stored affairs as the user types and lists the matches, then opens either the draft
 * editor or the detail screen for a tapped item. The text watcher is attached in onResume and
 * removed in onPause. It lowercases the input and calls preData, which runs a locked database
 * query on a background thread. Results reach afterSearch only if the box still holds the same
 * keywords, so answers to earlier keystrokes are dropped. afterSearch either shows the no-result
 * text or rebuilds the adapter through refrushData, and manager callbacks rerun the current search
 * while the screen is registered.
 */
package com.ixlerix.xinge.affair.activity;

import com.ixlerix.xinge.schedule.activity.DetailListActivity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.ixlerix.api.affairs.AffairsRequest;
import com.ixlerix.api.affairs.AffairsResponse;
import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.BaseActivity;
import com.ixlerix.xinge.affair.adapter.AffairsAdapter;
import com.ixlerix.xinge.affair.engine.OnPostCallback;
import com.ixlerix.xinge.affair.manager.AffairsManager;
import com.ixlerix.xinge.affair.manager.UserInfoManger;
import com.ixlerix.xinge.affair.model.Affair;
import com.ixlerix.xinge.wiget.ExEditText;
import com.ixlerix.xinge.common.widget.PopupMenuWhiteBg;
import com.ixlerix.xinge.wiget.SystemTitle;

import java.util.ArrayList;
import java.util.Locale;

public class AffairSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OnPostCallback {
    /**
     * Notification id cancelled from the status bar whenever an item in the list is opened.
     */
    public static final int UNREAD_NOTI_ID = -1000;
    /**
     * Intent extra carrying the aid of a draft (an affair with send 0) to the editor screen chosen
     * by its type.
     */
    public static final String KEY_DRAFT_AFFAIR_ID = "draftaid";

	public static final String KEY_AFFAIR_TYPE_CODE = "typeCode";
	public static final String KEY_AFFAIR_AID = "aid";
	private static final int HAS_READ = 1;
	private static final int SEARCH = 3;
	private ListView mDetailLv;
	private AffairsAdapter mAdapter;
	/**
	 * 标题布局
	 */
	private SystemTitle mSystemTitle = null;

	private int startIndex = 0;
	private PopupWindow controler = null;
	/**
	 * Backs the adapter; each non-empty search result replaces it, and clearing the input empties
	 * it.
	 */
	private ArrayList<Affair> infos;
	private TextWatcher mSearchTextWatcher = new AffairSearchActivity.SearchTextWatcher();
	private ExEditText exSearch;
	/**
	 * Set in onResume only when the box already holds text; the long-press menu is offered only
	 * while it is false.
	 */
	private boolean isSeaching;
	private TextView searchCancel;

	private TextView searchNoResult;
	/**
	 * Passed as the last argument of every getAffairs query made by preData.
	 */
	public int currentDir = 0;  //*为查询的类型*

	private Affair choseAffair;
	// 对事项删除和置顶的菜单
	private PopupMenuWhiteBg popupMenu = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateBase(savedInstanceState);
        setContentViewBase(R.layout.a_affair_searchlist, 2,R.string.affair);

        overridePendingTransition(R.anim.fade_in, R.anim.hold);
        infos = new ArrayList<Affair>();
        initView();
        setListener();
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the flag, then restores the search and clear icons when text survived the pause
		// so the box matches its contents.
		isSeaching = false;
		if (!Strings.isNullOrEmpty(exSearch.getText().toString())) {
			exSearch.setRightDrawable(
					getApplication().getResources().getDrawable(R.drawable.search_icon),
					getApplication().getResources().getDrawable(R.drawable.btn_delete_style));
			isSeaching = true;
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}

		// Paired with the removal in onPause, so typing cannot start queries while the screen is
		// not in front.
		exSearch.addTextChangedListener(mSearchTextWatcher);
		AffairsManager.getInstance().registerCallback(this);
	}

    private void preData(final String keywords, int status) {
        // 查询时异步加载数据库
        new AsyncTask<Object, Void, ArrayList<Affair>>() {
            // Records the keywords this task searched for, so onPostExecute can compare them with
            // the box as it is when the query ends.
            private String currentKeywords;

            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected ArrayList<Affair> doInBackground(Object... params) {
                currentKeywords = keywords;

                try {
                    // The manager lock is held only for the query, and the finally block releases
                    // it even if getAffairs throws.
                    AffairsManager.getInstance().dbLock();
                    // params[0] is startIndex and params[1] the keywords, in the order given to
                    // execute below.
                    return AffairsManager.getInstance().getAffairs((Integer) params[0], (String) params[1],
                            0L, currentDir);
                } finally {
                    AffairsManager.getInstance().dbUnLock();
                }
            }

            protected void onPostExecute(ArrayList<Affair> result) {
                super.onPostExecute(result);
                String text = exSearch.getText().toString().toLowerCase(Locale.getDefault());
                // 只显示与当前输入一致的查询结果
                if (!Strings.isNullOrEmpty(text) && text.equals(currentKeywords)) {
                    afterSearch(result);
                }
            }
        }.execute(startIndex, keywords);
	}

    private void refrushData(ArrayList<Affair> result) {
        // Later lookups such as indexOf in onItemClick and get in onItemLongClick work on this new
        // list.
        infos = result;

        mDetailLv.setVisibility(View.VISIBLE);
        searchNoResult.setVisibility(View.GONE);

        mAdapter = new AffairsAdapter(infos,this);
        mDetailLv.setAdapter(mAdapter);

    }

	private void afterSearch(ArrayList<Affair> result) {
		// A null or empty result hides the list and shows the no-result text, leaving the previous
		// list and adapter as they were.
		if (result == null || result.size() == 0) {
			mDetailLv.setVisibility(View.GONE);
			searchNoResult.setVisibility(View.VISIBLE);
			return;
		}
		refrushData(result);
	}

    private void setListener() {
        mDetailLv.setOnItemClickListener(this);
    }

    private void initView() {
        mSystemTitle = (SystemTitle) findViewById(R.id.system_title);
        mSystemTitle.setRightButtonImage(R.drawable.extension);
        systemTitle.setVisibility(View.GONE);
        mDetailLv = (ListView) findViewById(R.id.a_transaction_detail_lv);

        exSearch = (ExEditText) findViewById(R.id.a_search_exedit_text);
        exSearch.setRightDrawableOnClickListener(new com.ixlerix.xinge.common.widget.RightDrawableClickListener() {

            @Override
            public void onRightDrawableClick() {
                // Clearing the text triggers afterTextChanged, which hides the list and empties
                // infos.
                exSearch.setText("");
            }
        });
        searchCancel = (TextView) findViewById(R.id.a_search_cancel);
        searchCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchNoResult = (TextView) findViewById(R.id.a_tv_no_result);
    }

	@Override
	protected void OnRightButtonListener(View v) {
		super.OnRightButtonListener(v);

	}

    @Override
    protected void onPause() {
        super.onPause();
        // Detaches the watcher added in onResume and unregisters from the manager, so neither
        // typing nor manager callbacks run queries while paused.
        exSearch.removeTextChangedListener(mSearchTextWatcher);
        if (controler != null) {
            controler.dismiss();
        }
    	AffairsManager.getInstance().unRegisterCallback(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (infos != null) {
            startIndex = 0;
            infos.clear();
            infos = null;
        }
        if (mAdapter != null) {
            mAdapter = null;
        }
    }

	@Override
	public void onClick(View v) {
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = null;
        if (parent == mDetailLv) {
           // Opening any item resets the stored unread count to zero and removes the unread
           // notification.
           UserInfoManger.getInstance().saveUnreadCount(mContext,0);
            NotificationManager nm = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // 通过消息的ID来取消消息栏里的消息
            nm.cancel(UNREAD_NOTI_ID);
            Affair info = (Affair) mDetailLv.getItemAtPosition(position);
            Logger.i("z---------------------------r info.getUnread_num()=" + info.getNotReadCount());
            // Asks the manager to refresh unread numbers when the item is unread or has unread
            // replies.
            if ((info.getRead() == 0) || (info.getNotReadCount() > 0)) {
                AffairsManager.getInstance().refrushUnreadN();
            }
            // Drafts open the editor that matches their type: 0 opens a topic, 1 a task and 2 a
            // schedule.
            if (info.getSend() == 0) {
                switch (info.getType()) {
                    case 0:
                        intent = new Intent(this, NewTopicActivity.class);
                        break;
                    case 1:
                        intent = new Intent(this, NewTaskActivity.class);
                        break;
                    case 2:
                        intent = new Intent(this, NewScheduleActivity.class);
                        break;
                }
                intent.putExtra(KEY_DRAFT_AFFAIR_ID, info.getAid());
            } else {
                intent = new Intent(this, DetailListActivity.class);
                intent.putExtra(KEY_AFFAIR_TYPE_CODE, info.getType());
                intent.putExtra(KEY_AFFAIR_AID, info.getAid());
                // Marks the item read in memory, writes it back at its place in infos and reports
                // the read state to the manager. As a result, reopening it skips this step.
                if (info.read == 0 || info.notReadCount != 0) {
                    int index = infos.indexOf(info);
                    info.setRead(1);
                    info.setNotReadCount(0);
                    infos.set(index, info);
                    Logger.i("z-----r index=" + index);
                    AffairsManager.getInstance().setReplyRead(true, info.aid, 0, info.affairId);
                }
            }
            startActivity(intent);
        }
    }

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (!isSeaching) {
			// The chosen affair is stored in a field because the menu callback below reads it
			// after this method returns.
			choseAffair = infos.get(position - 1);
			popupMenu.setTitle(choseAffair.getTitle());
			ArrayList<String> data = new ArrayList<String>();
			data.add(getString(R.string.a_affair_delete));
			// The second menu entry toggles pinning: it pins when top is 0, otherwise it unpins.
			if (choseAffair.getTop() == 0) {
				data.add(getString(R.string.a_affair_todo));
			} else {
				data.add(getString(R.string.a_affair_cancel_todo));
			}
			popupMenu.setMenuData(data);
			popupMenu.setObserver(new PopupMenuWhiteBg.PopupMenuInterface() {

				@Override
				public void onPopupMenuItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					// Menu position 0 deletes the affair from the manager and the list, and
					// position 1 toggles its top flag. Both then redraw the rows.
					switch (position) {
					case 0:
						AffairsManager.getInstance().deleteAffair(
								choseAffair.getAid());
						infos.remove(choseAffair);
						mAdapter.notifyDataSetChanged();
						break;
					case 1:
						choseAffair.setTop();
						mAdapter.notifyDataSetChanged();
						break;
					default:
						break;
					}
				}
			});
			popupMenu.ShowWidgetAtLocation(Gravity.CENTER, 0, 0);
		}
		return true;
	}

	@Override
	public void onPostAffairBack(AffairsRequest request, AffairsResponse response) {
		// Reruns the search for the current text, or clears the list when the box is empty, the
		// same way afterTextChanged does.
		if (request.reqtype() == 8) {
			String text = exSearch.getText().toString().toLowerCase(Locale.getDefault());
			if (Strings.isNullOrEmpty(text)) {
				mDetailLv.setVisibility(View.GONE);
				searchNoResult.setVisibility(View.INVISIBLE);
				if (infos != null) {
					infos.clear();
				}
			} else {
				preData(text, SEARCH);
			}
		}
	}

	@Override
	public void onTransferFile(AffairsRequest request, FileTransfer fileTransfer) {
	}

	class SearchTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Shows both the search icon and the clear icon, then drops the clear icon again when
			// the box is empty.
			exSearch.setRightDrawable(
					getApplication().getResources().getDrawable(R.drawable.search_icon),
					getApplication().getResources().getDrawable(R.drawable.btn_delete_style));
			if (exSearch.getText().toString() == null || "".equals(exSearch.getText().toString())) {
				exSearch.setRightDrawable(getApplication().getResources().getDrawable(
						R.drawable.search_icon), null);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Lowercased so that it compares equal to the currentKeywords check in onPostExecute.
			String text = exSearch.getText().toString().toLowerCase(Locale.getDefault());
			if (Strings.isNullOrEmpty(text)) {
				mDetailLv.setVisibility(View.GONE);
				searchNoResult.setVisibility(View.INVISIBLE);
				if (infos != null) {
					infos.clear();
				}
			} else {
				preData(text, SEARCH);
			}
		}
	}
}
