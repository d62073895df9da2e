/*
 * Shows a draggable floating window over the call screen with a contact's name, avatar and an
 * expandable list, and after the call may show a draggable prompt to save the number as a contact.
 * The constructor inflates the window once and wires the close button, group clicks and dragging.
 * On ringing or off-hook, onCallStateChanged builds the window layout and adds the window; on
 * idle, if the window was shown, it stops listening and removes it. onDataPrepared may arrive
 * before or after the views are looked up, so the data is stored and replayed when the window is
 * built. The wm and params fields are set only in onCallStateChanged, which the listeners that use
 * them depend on having run.
 */
package com.ixlerix.xinge.receiver;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.AppSharedPreferencesHelper;
import com.ixlerix.xinge.organization.adapter.ThreeLevelExpandableImpAdapter;
import com.ixlerix.xinge.receiver.PhoneStateBroadCastReciver.FloatViewDataMode;

import java.util.ArrayList;

/**
 * 监听电话状态，处理浮动悬浮框
 */
public class TelListener extends PhoneStateListener {
	private final Context context;
	/**
	 * The default avatar is shown while loading, for an empty address and on failure; images are
	 * cached in memory and on disc and drawn with corners of radius 10.
	 */
	protected DisplayImageOptions options;
	/**
	 * Read at the end of the constructor, with 1024 when unset; the float and the prompt both
	 * start a quarter of it down, so a height of 1920 gives y = 480.
	 */
	private int mScreenHeight;
	private ImageView avatar;
	private ImageView ivClose;
	private TextView tvName;
	private ThreeLevelExpandableImpAdapter adapter;
	private ExpandableListView listView;

	/**
	 * Shared with the adapter that is rebuilt on each ringing or off-hook event; loadData replaces
	 * its contents in place, and the adapter sees the change after notifyDataSetChanged.
	 */
	private ArrayList<ThreeLevelExpandableImpAdapter.Level1> listData = new ArrayList<ThreeLevelExpandableImpAdapter.Level1>();

	private boolean phoneIn = false;
	private RelativeLayout floatViewLayout;
	private WindowManager.LayoutParams params;
	private LayoutInflater layoutInflater;
	private WindowManager wm;
	/**
	 * Set only by loadData; when it is empty or null, no save-contact prompt is shown after the
	 * call.
	 */
	private String mobile;
	private LinearLayout dialogView;
	private boolean tipsSaveContact;

	public TelListener(Context mcontext,boolean phoneIn) {
		super();
		context = mcontext;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).cacheInMemory()
				.cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new RoundedBitmapDisplayer(10))
				.build();
		this.phoneIn = phoneIn;
		// Inflated once with no parent, so this same view is added to and removed from the window
		// manager on every call.
		floatViewLayout = (RelativeLayout) layoutInflater.inflate(R.layout.float_view_layout,
				null);
		listView = (ExpandableListView) floatViewLayout.findViewById(R.id.elv_list);
		listView.setGroupIndicator(null);
		// Re-applies params so the window manager lays out the wrap-content window again when a
		// group opens or closes; returning false lets the list handle the click itself.
		listView.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				try {
					wm.updateViewLayout(floatViewLayout, params);
				} catch (Exception e) {
					Logger.e(e.getMessage());
				}
				return false;
			}
		});
		ivClose = (ImageView) floatViewLayout.findViewById(R.id.iv_close);
		ivClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops this listener from receiving further call states before removing the
				// window, and clears showFloat so the window counts as not shown.
				TelephonyManager telM = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				telM.listen(TelListener.this, PhoneStateListener.LISTEN_NONE);
				try {
					wm.removeView(floatViewLayout);
				} catch (Exception e) {
					Logger.e(e.getMessage());
				}
				showFloat = false;
			}
		});
		floatViewLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Offsets the window to the raw touch point minus half its measured size: a touch
				// at (500, 800) on a 400x200 view gives x = 300 and y = 700.
				params.x = (int) event.getRawX()
						- floatViewLayout.getMeasuredWidth() / 2;
				params.y = (int) event.getRawY()
						- floatViewLayout.getMeasuredHeight() / 2;
				try {
					wm.updateViewLayout(floatViewLayout, params);
				} catch (Exception e) {
					Logger.e(e.getMessage());
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					StartX = x;
					StartY = y;
					mTouchStartX = event.getX();
					mTouchStartY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					/*
					 * 起点和终点差不多时视为点击，暂无处理
					 */
					if (Math.abs(x - StartX) < 1.5
							&& Math.abs(y - StartY) < 1.5) {
					}
					mTouchStartX = mTouchStartY = 0;
					break;
				default:
					break;
				}
				return false;
			}
		});

		mScreenHeight = AppSharedPreferencesHelper.getSharedPreferences()
				.getInt("screen_height", 1024);
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {

		super.onCallStateChanged(state, incomingNumber);
		wm = (WindowManager) context.getApplicationContext().getSystemService(
				"window");

		switch (state) {
		case TelephonyManager.CALL_STATE_OFFHOOK:
		case TelephonyManager.CALL_STATE_RINGING:
			// A fresh params object for each ringing or off-hook event, so any position left by
			// dragging is reset to top-centre, a quarter of the screen down.
			params = new WindowManager.LayoutParams();
			// 类型
			params.type = WindowManager.LayoutParams.TYPE_PHONE;
			// 设置flag
			params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;

			params.x = 0;
			params.y = mScreenHeight / 4;

			params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			params.format = PixelFormat.RGBA_8888;

			TextView tv_phone_state = (TextView) floatViewLayout
					.findViewById(R.id.tv_call_state);
			ImageView phone_state = (ImageView) floatViewLayout.findViewById(R.id.iv_phone_state);
			if (phoneIn) {
				phone_state.setImageResource(R.drawable.phone_in);
				tv_phone_state.setText(context.getString(R.string.coming_in_call));
			} else {
				phone_state.setImageResource(R.drawable.phone_out);
				tv_phone_state.setText(context.getString(R.string.out_going_call));
			}
			avatar = (ImageView) floatViewLayout.findViewById(R.id.iv_avatar);
			tvName = (TextView) floatViewLayout.findViewById(R.id.tv_name);
			tvName.setText("");
			// A new adapter over the shared listData, so that data stored earlier and replayed by
			// loadData below appears in the rebuilt list.
			adapter = new ThreeLevelExpandableImpAdapter(context, null, listData);
			listView.setAdapter(adapter);
			if (data != null) {
				loadData(data);
			}
			// Ringing adds the window, and so does off-hook when it is not shown yet. Otherwise
			// off-hook refreshes the content and sets showFloat without adding it.
			if (state == TelephonyManager.CALL_STATE_RINGING || !showFloat) {
				try {
					wm.addView(floatViewLayout, params);
				} catch (IllegalArgumentException e) {
					wm.removeView(floatViewLayout);
					wm.addView(floatViewLayout, params);
				}
			}
			showFloat = true;
			break;
		case TelephonyManager.CALL_STATE_IDLE:
			if (wm != null) {
				// showFloat is set once the view is added on ringing or off-hook; a failed removal
				// is ignored.
				if (showFloat) {
					TelephonyManager telM = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					telM.listen(this,
							PhoneStateListener.LISTEN_NONE);
					try {
						wm.removeView(floatViewLayout);
					} catch (IllegalArgumentException ex) {
					}
				}
				tipsSaveContact = AppSharedPreferencesHelper.getPromptSaveToContactAfterCall();
				if(!TextUtils.isEmpty(mobile) && tipsSaveContact ){
					String name = null;
					try{
						// If the lookup is denied by a permission, name stays null and the prompt
						// is still shown.
						name = getContactNameByPhoneNumber(context,mobile);
					}catch(SecurityException  s){}
					if(name == null){
 						// Both buttons remove the dialog and save the current checkbox choice; the
 						// OK button also opens the contact insert screen with the shown name and
 						// the number.
 						dialogView = getSaveContactTipsDialog(context,new OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView,
														 boolean isChecked) {
								tipsSaveContact = !isChecked;
								AppSharedPreferencesHelper.setPromptSaveToContactAfterCall(tipsSaveContact);
							}
						}, new OnClickListener() {
							@Override
							public void onClick(View v) {
								wm.removeView(dialogView);
								toContactsEditActivity(context, tvName.getText().toString(), mobile);
								AppSharedPreferencesHelper.setPromptSaveToContactAfterCall(tipsSaveContact);
							}
						}, new OnClickListener() {
							@Override
							public void onClick(View v) {
								wm.removeView(dialogView);
								AppSharedPreferencesHelper.setPromptSaveToContactAfterCall(tipsSaveContact);
							}
						});
						// Reuses the float's params, so the prompt gets the same type, flags and
						// wrap-content size and is placed a quarter of the screen down, while x
						// keeps whatever value dragging left.
						params.y = mScreenHeight / 4;
						wm.addView(dialogView, params);
						dialogView.setOnTouchListener(new OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {

								params.x = (int) event.getRawX()
										- dialogView.getMeasuredWidth() / 2;
								params.y = (int) event.getRawY()
										- dialogView.getMeasuredHeight() / 2;
								try {
									wm.updateViewLayout(dialogView, params);
								} catch (Exception e) {
									e.printStackTrace();
								}
								return false;
							}
						});
					}
				}
			}

			break;
		}
	}

	private boolean showFloat;
	private float mTouchStartX;
	private float mTouchStartY;
	private float x;
	private float y;
	private float StartX;
	private float StartY;


	public static void toContactsEditActivity(Context context, String name, String mobile) {

		// Builds an insert intent on the contacts provider, with the name and phone number as
		// extras; FLAG_ACTIVITY_NEW_TASK is needed because the context need not be an activity.
		Intent it = new Intent(Intent.ACTION_INSERT, Uri
				.withAppendedPath(Uri.parse("content://com.android.contacts"),
						"contacts"));
		it.setType("vnd.android.cursor.dir/person");
		it.putExtra(ContactsContract.Intents.Insert.NAME, name);
		it.putExtra(ContactsContract.Intents.Insert.PHONE, mobile);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(it);
	}

	/**
	 * Formats the message from mobile and the current text of tvName, so it needs tvName to have
	 * been looked up already. Tapping the checkbox row toggles the box, which reports to
	 * checkListener; sure and cancel go to the OK and cancel buttons.
	 */
	public LinearLayout getSaveContactTipsDialog(Context context,
												 OnCheckedChangeListener checkListener,
												 OnClickListener sure, OnClickListener cancel) {

		LinearLayout dialogView = (LinearLayout) View.inflate(context,
				R.layout.dialog_prompt_save_contact, null);
		TextView tvTips = (TextView) dialogView
				.findViewById(R.id.tv_save_contact_tips);
		tvTips.setText(String.format(
				context.getString(R.string.save_contact_tips),
				mobile, tvName.getText()));
		final CheckBox cb = (CheckBox) dialogView
				.findViewById(R.id.cb_no_prompt_again);
		cb.setOnCheckedChangeListener(checkListener);
		LinearLayout ll_cb_field = (LinearLayout) dialogView
				.findViewById(R.id.ll_cb_field);
		ll_cb_field.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cb.toggle();
			}
		});
		Button btn_ok = (Button) dialogView.findViewById(R.id.btn_ok);
		btn_ok.setText(context.getString(R.string.common_ok));
		Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
		btn_cancel.setText(context.getString(R.string.cancel));
		btn_ok.setOnClickListener(sure);
		btn_cancel.setOnClickListener(cancel);
		return dialogView;
	}

	private FloatViewDataMode data;
	/**
	 * Ignores data without a member, because loadData reads that member; otherwise the data is
	 * kept for a later ringing or off-hook event to replay and is shown now if the views exist.
	 */
	public void onDataPrepared(FloatViewDataMode data) {
		if (data != null && data.member != null) {
			this.data = data;
			loadData(data);
		}
	}

	private void loadData(FloatViewDataMode data) {

		// tvName is looked up only in onCallStateChanged, so data that arrives earlier is stored
		// but not shown here.
		if (tvName == null || listView == null) {
			return;
		}
		listData.clear();
		listData.addAll(data.items);
		// Uses the real name, falling back to the plain name when the real name is null or empty.
		String s = TextUtils.isEmpty(data.member.getRealName()) ? data.member
				.getName() : data.member.getRealName();
		tvName.setText(s);
		mobile = data.member.getMobile();
		ImageLoader.getInstance().displayImage(data.member.getPicture(),avatar, options);
		// Only a list of one or two groups opens its first group; longer lists start collapsed.
		if (listData.size() == 1 || listData.size() == 2) {
			listView.expandGroup(0);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 使用电话号码查找联系人姓名
	 * */
	public static String getContactNameByPhoneNumber(Context context,
													 String address) {
		String name = null;
		String[] projection = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER, };

		// Matches the number column exactly against the given string, so the same number in
		// another format does not match; a null address is passed as the text "null" by
		// String.valueOf.
		Cursor cursor = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
				ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?",
				new String[] { String.valueOf(address) }, null);

		if (cursor == null) {
		} else if (cursor.getCount() == 0) {
		} else {
			// 只取第一条记录
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				int nameFieldColumnIndex = cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
				name = cursor.getString(nameFieldColumnIndex);
				break;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return name;
	}
}
