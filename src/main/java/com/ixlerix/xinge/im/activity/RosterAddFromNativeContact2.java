/*
 * Shows the device's contacts in a searchable, letter-indexed list and opens a contact card when a
 * row is tapped. Each edit in the search box restarts a 500 ms timer; when it fires, a
 * SearchThread queries ContactCursorManager off the UI thread and posts the list, or an empty
 * signal, to mHandler. The handler then swaps the adapter data and toggles the list, the
 * "updating" stub, the empty screen and the no-result label. onResume reloads the full list
 * whenever the search box is empty. The activity registers itself as a service listener in
 * onResume and removes itself in onPause.
 */
package com.ixlerix.xinge.im.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cynovel.android.utils.BitmapUtil;
import com.cynovel.java.string.Common;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;
import com.ixlerix.connect.database.dbTable.DBXingeUser;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.RightDrawableClickListener;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.systemfuntion.AppSharedPreferencesHelper;
import com.ixlerix.xinge.common.utils.Utils;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.organization.listview.ScrollListView;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.ContactCard;
import com.ixlerix.xinge.model.CardType;
import com.ixlerix.xinge.model.NativeContact;
import com.ixlerix.xinge.organization.db.dbmanager.ContactCursorManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every result path, from the search thread through the handler, ends in ListAdapter's data, which
 * getView reads on the UI thread.
 */
public class RosterAddFromNativeContact2 extends IMServiceListenerBaseActivity {
	private ScrollListView mNativeContactListView;
	private RelativeLayout mRLContactUpdated;
	private ViewStub mVSContactUpdating;
	private FrameLayout flNoContent;
	private TextView onContent;
	private TextView searchNoResult;
	private ListAdapter adapter;
	/**
	 * Starts empty and is handed to the adapter; later results replace the adapter's list through
	 * setData rather than filling this one.
	 */
	private List<NativeContact> nLists = new ArrayList<NativeContact>();
	private ExEditText exSearch = null;
	/**
	 * The section letters, with '#' at index 0; getSections and getPositionForSection both index
	 * into this string.
	 */
	private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private IXingeConnect xingeConnect = null;
	public static final int MSG_HAVE_RESULT = 0;
	public static final int MSG_NO_RESULT = 1;
	/**
	 * Holds the pending debounce timer; afterTextChanged cancels and replaces it, so at most one
	 * search is waiting at a time.
	 */
	private Timer mTimer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setting OK here and again in onStop means the caller receives RESULT_OK however the
		// screen is left.
		setResult(RESULT_OK);
		setContentViewBase(R.layout.roster_add_from_native_contact, 3, R.string.add_from_native_contact);
		initView();
		adapter = new ListAdapter(RosterAddFromNativeContact2.this, nLists);
		mNativeContactListView.setAdapter(adapter);
		// The list stays hidden and the updating stub stays shown until the handler receives the
		// first result.
		mRLContactUpdated.setVisibility(View.GONE);
		mVSContactUpdating.setVisibility(View.VISIBLE);
		// May be null; onResume and onPause both check before using it.
		xingeConnect = XingeApplication.getInstance().getXingeConnect();
	}

	private void initView() {
		mRLContactUpdated = (RelativeLayout) findViewById(R.id.rl_contact_updated);
		mVSContactUpdating = (ViewStub) findViewById(R.id.vs_updating_contact);

		flNoContent = (FrameLayout) findViewById(R.id.main_ui_container);
		onContent = (TextView) findViewById(R.id.tv_none_content);
		onContent.setText(R.string.none_contact);
		// initView runs before setAdapter in onCreate, which older ListView versions require when
		// adding a header view.
		View headerSearch = LayoutInflater.from(this).inflate(R.layout.search_bar, null);
		searchNoResult = (TextView) headerSearch.findViewById(R.id.tv_no_result);
		mNativeContactListView = (ScrollListView) findViewById(R.id.listView);
		mNativeContactListView.addHeaderView(headerSearch);
		exSearch = (ExEditText) findViewById(R.id.search_ex_edit_text);
		exSearch.setRightDrawableOnClickListener(new RightDrawableClickListener() {
			@Override
			public void onRightDrawableClick() {
				exSearch.setText("");
			}
		});
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Margins are 7, 7, 20 and 7 dp for left, top, right and bottom, converted to pixels for
		// this screen's density.
		lp.setMargins(BitmapUtil.dip2px(this, 7), BitmapUtil.dip2px(this, 7), BitmapUtil.dip2px(this, 20), BitmapUtil.dip2px(this, 7));
		exSearch.setLayoutParams(lp);
		final TextView textView = (TextView) findViewById(R.id.search_text);
		exSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				// Only gaining focus is handled: the hint label hides and the text turns black,
				// and nothing is restored when focus is lost.
				if (b) {
					textView.setVisibility(View.GONE);
					exSearch.setTextColor(Color.rgb(0, 0, 0));
				}
			}
		});

		exSearch.addTextChangedListener(watcher);

		mNativeContactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				RosterAddFromNativeContact2.this.adapter.notifyDataSetChanged();
				int headerCount = mNativeContactListView.getHeaderViewsCount();
				// Taps on the search header are ignored, since they have no contact behind them.
				if (position < headerCount) {
					return;
				}
				// Convert the list position to a data index. With one header, position 1 is adapter
				// index 0.
				NativeContact nativeContact = adapter.getItem(position - headerCount);
				// The friend record is found by the jid derived from the contact's uid; if there
				// is none, the signature stays empty.
				final DBXingeUser friend = ManagedObjectFactory.XingeUser.queryXingeUserByJid(ImUtils.uid2jid(nativeContact.getUid()));
				String signature = "";
				if (friend != null) {
					signature = friend.getStatus();
				}
				Bundle bundle = new Bundle();
				// The card carries the name, uid, jid, phone and signature; real name, avatar and
				// sex are left as empty strings.
				ContactCard cardInfo = new ContactCard();
				cardInfo.setCardType(CardType.CONTACTS_CARD);
				cardInfo.setName(nativeContact.getName());
				cardInfo.setRealName("");
				cardInfo.setJid(ImUtils.uid2jid(nativeContact.getUid()));
				cardInfo.setUid(nativeContact.getUid());
				cardInfo.setAvatar("");
				cardInfo.setSex("");
				cardInfo.setSignature(signature);
				cardInfo.setMobile(nativeContact.getPhone());
				bundle.putSerializable("key_card_info", cardInfo);
				startActivityBase(CardActivity.class, bundle);
			}
		});

	}

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The delete icon is shown after every change and removed again when the box becomes
			// empty.
			exSearch.setRightDrawable(null, getApplication().getResources().getDrawable(R.drawable.btn_delete_style));
			if (exSearch.getText().toString() == null || "".equals(exSearch.getText().toString())) {
				exSearch.setRightDrawable(null, null);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Cancelling the previous timer means only the last edit in a burst searches. Example:
			// typing "a" at t and "b" at t+200 ms cancels the first timer, so one search for "ab"
			// runs at t+700 ms.
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}

			// search only once typing has paused for 500 ms
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// This runs on the timer's own thread and hands the trimmed text to a new
					// SearchThread.
					String key = exSearch.getText().toString().trim();
					new SearchThread(key).start();
				}
			}, 500);
		}

	};

	/**
	 * Runs one query per instance; the key decides between a filtered search and the full list.
	 */
	class SearchThread extends Thread {
		String key = "";

		public SearchThread(String key) {
			this.key = key;
		}

		@Override
		public void run() {
			super.run();
			List<NativeContact> result;
			// An empty or null key loads every native contact; any other key runs a search.
			if (!Common.isNullOrEmpty(key)) {
				result = ContactCursorManager.getContactCursorMangerInstance().searchContactList(mContext, key);
			} else {
				result = ContactCursorManager.getContactCursorMangerInstance().queryAllNativeContactList(mContext);
			}
			// A null result posts nothing, so the views keep whatever state they had.
			if (result != null) {
				if (result.size() > 0) {
					mHandler.sendMessage(mHandler.obtainMessage(MSG_HAVE_RESULT, result));
				} else {
					// The empty case both clears the list through the handler and, on the UI
					// thread, picks the placeholder text by whether the contacts-permission flag
					// is set.
					mHandler.sendEmptyMessage(MSG_NO_RESULT);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!AppSharedPreferencesHelper.getAppContactsPermission()) {
								onContent.setText(getString(R.string.contact_update));
							} else {
								onContent.setText(getString(R.string.none_contact));
							}
						}
					});
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The full list is reloaded only when the search box is empty, so coming back to the
		// screen keeps a filtered result.
		if (Common.isNullOrEmpty(exSearch.getText().toString())) {
			new SearchThread("").start();
		}
		if (xingeConnect != null) {
			// Registered here and removed in onPause, so the listener is active only while the
			// activity is in the foreground.
			xingeConnect.addServiceListener(this);
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread building the activity, the main
	 * thread, so handleMessage can update views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HAVE_RESULT:
				// obj is the non-empty list that SearchThread put into the message.
				List<NativeContact> all = (List<NativeContact>) msg.obj;
				adapter.setData(all);
				adapter.notifyDataSetChanged();
				mRLContactUpdated.setVisibility(View.VISIBLE);
				flNoContent.setVisibility(View.GONE);
				mNativeContactListView.showIndexBar();
				mVSContactUpdating.setVisibility(View.GONE);
				searchNoResult.setVisibility(View.GONE);
				break;
			case MSG_NO_RESULT:
				// A null list is allowed here because getCount treats it as zero rows.
				adapter.setData(null);
				adapter.notifyDataSetChanged();
				mNativeContactListView.hideIndexBar();
				mVSContactUpdating.setVisibility(View.GONE);
				// With an empty key the whole-screen empty view replaces the list; with a key the
				// list area stays and only the header's no-result label appears.
				String key = exSearch.getText().toString().trim();
				if (Common.isNullOrEmpty(key)) {
					flNoContent.setVisibility(View.VISIBLE);
					mRLContactUpdated.setVisibility(View.GONE);
				} else {
					searchNoResult.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		if (xingeConnect != null) {
			xingeConnect.removeServiceListener(this);
		}
	}

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		LinearLayout listDiView;
		LinearLayout alphaLayout;
		TextView alpha;
		TextView tv_name;
		TextView tv_addText = null;
		CheckBox cb;
		public int uid;
	}

	/**
	 * Binds contacts to rows and, as a SectionIndexer, maps index letters to list positions.
	 */
	private class ListAdapter extends BaseAdapter implements SectionIndexer {
		private LayoutInflater inflater;
		private List<NativeContact> list;

		public ListAdapter(Context context, List<NativeContact> list) {
			inflater = LayoutInflater.from(context);
			this.list = list;
		}

		/**
		 * Only swaps the reference; the caller must call notifyDataSetChanged afterwards.
		 */
		public void setData(List<NativeContact> nLists) {
			this.list = nLists;
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public NativeContact getItem(int position) {
			// No bounds check; callers pass data indexes with the header count already subtracted.
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows inflate the layout and store a holder, while recycled rows reuse the holder
			// from their tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_nativecontact, null);
				holder = new ViewHolder();
				holder.alphaLayout = (LinearLayout) convertView.findViewById(R.id.alpha_lay);
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_addText = (TextView) convertView.findViewById(R.id.tv_addText);
				holder.listDiView = (LinearLayout) convertView.findViewById(R.id.list_div);
				holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final NativeContact pInfo = list.get(position);
			holder.cb.setVisibility(View.GONE);
			holder.tv_name.setText(pInfo.getName());
			holder.uid = pInfo.getUid();
			// A uid above zero is checked against the friend table: friends get the "added" label
			// in blue, and everyone else, including uid zero or below, gets "not added" in green.
			// If a colour list fails to load, the error is printed and the previous colour stays.
			if (holder.uid > 0) {
				if (ManagedObjectFactory.XingeUser.isMyFriendByUid(String.valueOf(holder.uid))) {
					holder.tv_addText.setText(getString(R.string.hasAdd));
					try {
						holder.tv_addText
								.setTextColor(ColorStateList.createFromXml(getApplication().getResources(), mContext.getResources().getXml(R.xml.mm_list_blue)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					holder.tv_addText.setText(getString(R.string.hasNotAdd));
					try {
						holder.tv_addText.setTextColor(ColorStateList.createFromXml(getApplication().getResources(), mContext.getResources().getXml(R.xml.mm_list_green)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				holder.tv_addText.setText(getString(R.string.hasNotAdd));
				try {
					holder.tv_addText.setTextColor(ColorStateList.createFromXml(getApplication().getResources(), mContext.getResources().getXml(R.xml.mm_list_green)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A letter header is shown when a row's initial differs from the previous row's; row 0
			// is compared with a single space. Example: initials A, A, B show headers on rows 0
			// and 2 only.
			String currentStr = Utils.getAlpha(list.get(position).getPyname());
			String previewStr;
			if ((position - 1) >= 0) {
				previewStr = Utils.getAlpha(list.get(position - 1).getPyname());
			} else {
				previewStr = " ";
			}
			if (!previewStr.equals(currentStr)) {
				holder.alphaLayout.setVisibility(View.VISIBLE);
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			} else {
				holder.alphaLayout.setVisibility(View.GONE);
				holder.alpha.setVisibility(View.GONE);
			}
			// The divider hides when the next row opens a new letter section, because that
			// section's header separates them; the last row always shows it.
			if ((position + 1) < getCount()) {
				if (isSHowAlpha(getItem(position + 1), position + 1)) {
					holder.listDiView.setVisibility(View.GONE);
				} else {
					holder.listDiView.setVisibility(View.VISIBLE);
				}
			} else {
				holder.listDiView.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		/**
		 * Applies the same previous-row comparison as getView, for any position.
		 */
		private boolean isSHowAlpha(NativeContact member, int position) {
			String currentStr = Utils.getAlpha(member.getPyname());
			String previewStr;
			if ((position - 1) >= 0) {
				previewStr = Utils.getAlpha(list.get(position - 1).getPyname());
			} else {
				previewStr = " ";
			}
			if (!previewStr.equals(currentStr)) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		public int getPositionForSection(int section) {
			// Walks down from the requested letter to earlier ones until some contact starts with
			// it, then adds the header count. Example: asking for 'C' (index 3) with no C names
			// and the first B at data index 4, plus one header, returns 5. With no match at all it
			// returns 0, the header.
			for (int i = section; i >= 0; i--) {
				for (int j = 0; j < getCount(); j++) {
					String pinyinName = Utils.getAlpha(list.get(j).getPyname());
					if (pinyinName.charAt(0) == mSections.charAt(i)) {
						return j + mNativeContactListView.getHeaderViewsCount();
					}
				}
			}
			return 0;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Always reports section 0, whatever the position.
			return 0;
		}

		@Override
		public Object[] getSections() {
			// Produces one single-character string per letter in mSections, in the same order.
			String[] sections = new String[mSections.length()];
			for (int i = 0; i < mSections.length(); i++) {
				sections[i] = String.valueOf(mSections.charAt(i));
			}
			return sections;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Sets the result again when the activity stops, matching the call in onCreate.
		setResult(RESULT_OK);
	}
}
