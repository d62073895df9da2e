/*
 * Shows a full-screen VoIP call screen over the lock screen and passes the user's actions to
 * VoipService as action intents that carry the current CallItem. A call starts through LaunchSelf,
 * which sets a start flag. onResume consumes that flag once to lay out an incoming or outgoing
 * call, load the caller's name and avatar, and tell the service the screen is up. The service
 * answers through the IVoipActivityMsgListener callbacks. Each callback posts its work to the
 * main-thread handler, replaces mCallItem when the intent carries one, and updates the buttons,
 * mute or speaker state, hold text or call timer. While the screen is hidden during a call, a
 * status notification is requested from the service, and it is withdrawn when the screen returns
 * or closes.
 */
package com.ixlerix.xinge.voip.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jj.im.thread.JJExecutorFactory;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.database.dbTable.DBXingeUser;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.BaseActivity;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.utils.NetworkChecker;
import com.ixlerix.xinge.voip.audio.VoipAudioManager;
import com.ixlerix.xinge.voip.receiver.CallItem;
import com.ixlerix.xinge.voip.receiver.IVoipActivityMsgListener;
import com.ixlerix.xinge.voip.receiver.VoipService;
import com.ixlerix.xinge.voip.util.Debugger;
import com.ixlerix.xinge.voip.util.VoipCommonUtil;
import com.ixlerix.xinge.wiget.SystemTitle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class VoipActivity extends BaseActivity implements
		IVoipActivityMsgListener, View.OnClickListener, SensorEventListener {

	/**
	 * Shares VoipService's log tag, so log lines from the activity and the service appear under
	 * one tag.
	 */
	private final String Tag = VoipService.Tag;
	private ImageView mIVPerson, mIVMute, mIVSpeaker;
	private TextView mTVStatus, mTVName, mTVMute, mTVSpeaker,
			mTVNetworkStatusTips;
	private Button mBTAccept, mBTReject;
	private LinearLayout mBTEnd, mLLOne;
	private LinearLayout mLLMuteField = null, mLLSpeakerField = null;
	private Timer mTimer;
	private long startTime;
	/**
	 * The call shown on screen. It is replaced by the start intent, by saved state and by any
	 * event intent that carries an item, and it is sent back with every action intent.
	 */
	private CallItem mCallItem = null;
	/**
	 * True when the start intent's item is in the Coming state. It chooses between the
	 * accept/reject row and the single end button in initState.
	 */
	private boolean bComingCall = false;
	/**
	 * Set by a hold event so that timer ticks stop overwriting the hold text. Cleared again when a
	 * start-timer event arrives.
	 */
	private boolean beHold = false;
	/**
	 * True between onResume and onPause. It decides whether timer ticks post notifications and
	 * whether a forced release finishes the activity or only moves it back.
	 */
	private boolean mBeVisible = false;
	/**
	 * The last notification intent posted; non-null means a notification may be showing.
	 * cancelNotification reuses it with the show flag set to false.
	 */
	private Intent notifyIntent = null;

	/**
	 * Listener callbacks may arrive off the main thread, so each one posts its view work through
	 * this main-looper handler.
	 */
	private Handler mHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Debugger.i(Tag, "");
		setContentViewBase(
				com.ixlerix.xinge.R.layout.voip,
				0,
				com.ixlerix.xinge.R.string.voip);

		// These flags let the call screen appear over the keyguard, wake the display and keep it
		// on for the length of the call.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		SystemTitle systemTitle = (SystemTitle)findViewById(com.ixlerix.xinge.R.id.system_title);
		systemTitle.onlyShowIcon();
		
		if (VoipCommonUtil.isSupportVoip) {
			Debugger.i(Tag, "start to load voip jar!");
			VoipCommonUtil.sipSetActivityAndCreateTsm(VoipActivity.this);
		}

		mHandler = new Handler(getMainLooper());

		// init only looks up views. Accept, reject and end listeners and the call-specific states
		// are set later in initState, once onResume knows the call item.
		init();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Keeps the call's identity if the activity is recreated; onRestoreInstanceState reads it
		// back under the same key.
		if (mCallItem != null) {
			Debugger.i(Tag, mCallItem.toString());
			outState.putSerializable("callItem", mCallItem);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		CallItem item = (CallItem) savedInstanceState
				.getSerializable("callItem");
		if (item != null) {
			mCallItem = item;
			Debugger.i(Tag, mCallItem.toString());
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		Debugger.i(Tag, "");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Debugger.i(Tag, VoipCommonUtil.getIntentString(intent));
		boolean Flag = intent
				.getBooleanExtra("key_voip_start_flag", false);
		// Only a start intent replaces the activity's intent, so an intent without the flag cannot
		// make onResume reset the call screen.
		if (Flag) {
			setIntent(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		Debugger.i(Tag, VoipCommonUtil.getIntentString(intent));

		if (VoipService.getInstance() != null) {
			// Registers only once; onDestroy removes all listeners again.
			if (!VoipService.getInstance().isActivityListenerRegistered()) {
				VoipService.getInstance().registerActivityListener(this);
			}
		} else {
			Debugger.e(Tag, "VoipService has not start yet!");
		}

		// 关闭系统对话框
		{
			Intent closeDialogsIntent = new Intent(
					Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			XingeApplication.getInstance().sendBroadcast(
					closeDialogsIntent);
		}
		// Once marked visible, timer ticks stop re-posting the notification, and any notification
		// posted while hidden is withdrawn.
		mBeVisible = true;
		cancelNotification();

		boolean isVoipStartAction = intent.getBooleanExtra(
				"key_voip_start_flag", false);
		if (isVoipStartAction) {
			// Clears the flag inside the stored intent so that a later onResume, for example after
			// returning from another app, does not rerun this setup and reset the layout mid-call.
			intent.putExtra("key_voip_start_flag", false);

			this.mCallItem = (CallItem) intent
					.getSerializableExtra("key_call_item");

			this.bComingCall = mCallItem.mState == CallItem.CallState.Call_State_Coming;

			initState();
			setTitle();
			setImage();

			// Tells the service the screen is up, passing back the call item that was read from
			// the intent.
			Intent inte = new Intent("intent_action_voip_activity_started");
			inte.putExtra("key_call_item", mCallItem);
			
			VoipService.ToPostIntent(inte);
		} else {
			Debugger.i(Tag, "without voip start flag");

			// When no start is pending, the end button is re-enabled only for an invalid or
			// destroyed call, so the user can dismiss a screen whose call is already over.
			if (mBTEnd != null && mCallItem != null) {
				if (mCallItem.mState == CallItem.CallState.Call_State_Invalid
						|| mCallItem.mState == CallItem.CallState.Call_State_Destroy) {
					mBTEnd.setEnabled(true);
				}
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Debugger.i(Tag, "");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Debugger.i(Tag, "");
		mBeVisible = false;
		// While hidden, the notification is shown only when the notify state is non-zero. Timer
		// ticks set it to 1 and closeActivity resets it to 0.
		if (mCallItem.mNotifyState != 0) {
			showNotification();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Debugger.i(Tag, "");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Debugger.i(Tag, "");
		{
			if (VoipService.getInstance() != null) {
				// Removes every registered activity listener, not only this one.
				VoipService.getInstance().unRegisterActivityListenerAll();
			}
		}
		// Stops the timer so its ticks no longer post updates to this activity's views after it is
		// destroyed.
		stopTimer();
	}

	private void init() {
		mIVPerson = (ImageView) findViewById(com.ixlerix.xinge.R.id.iv_person);
		mTVStatus = (TextView) findViewById(com.ixlerix.xinge.R.id.tv_status);
		mTVNetworkStatusTips = (TextView) findViewById(com.ixlerix.xinge.R.id.tv_network_status_tips); 
		mTVName = (TextView) findViewById(com.ixlerix.xinge.R.id.tv_name);
		mTVName.setText("");

		mIVMute = (ImageView) findViewById(com.ixlerix.xinge.R.id.iv_mute);
		mTVMute = (TextView) findViewById(com.ixlerix.xinge.R.id.tv_mute);

		mIVSpeaker = (ImageView) findViewById(com.ixlerix.xinge.R.id.iv_speaker);
		mTVSpeaker = (TextView) findViewById(com.ixlerix.xinge.R.id.tv_speaker);

		mLLMuteField = (LinearLayout) findViewById(com.ixlerix.xinge.R.id.voip_mute_action_field);
		mLLSpeakerField = (LinearLayout) findViewById(com.ixlerix.xinge.R.id.voip_speaker_action_field);

		mIVPerson.setImageResource(com.ixlerix.xinge.R.drawable.default_avatar);
		
		mLLMuteField.setOnClickListener(this);
		mLLSpeakerField.setOnClickListener(this);
		
		mBTAccept = (Button) findViewById(com.ixlerix.xinge.R.id.bt_accept);
		mBTReject = (Button) findViewById(com.ixlerix.xinge.R.id.bt_reject);
		mBTEnd = (LinearLayout) findViewById(com.ixlerix.xinge.R.id.bt_end);
		mLLOne = (LinearLayout) findViewById(com.ixlerix.xinge.R.id.ll_one);
	}

	/**
	 * Resets the screen for a new call. Mute and speaker stay disabled and unselected until the
	 * timer starts, and every call button is enabled. Either the accept/reject row or the end
	 * button is shown, depending on bComingCall. The network tip appears only for incoming calls
	 * when Wi-Fi is not connected.
	 */
	private void initState() {

		mLLMuteField.setEnabled(false);
		mLLSpeakerField.setEnabled(false);

		mIVSpeaker.setEnabled(false);
		mIVMute.setEnabled(false);

		mIVMute.setSelected(false);
		mIVSpeaker.setSelected(false);
		mBTAccept.setSelected(false);

		mBTAccept.setEnabled(true);
		mBTReject.setEnabled(true);
		mBTEnd.setEnabled(true);

		mBTReject.setOnClickListener(this);
		mBTAccept.setOnClickListener(this);
		mBTEnd.setOnClickListener(this);

		mIVPerson.setImageResource(com.ixlerix.xinge.R.drawable.default_avatar);
		mTVMute.setTextColor(getResources().getColor(
				com.ixlerix.xinge.R.color.gray_deep));
		mTVSpeaker.setTextColor(getResources().getColor(
				com.ixlerix.xinge.R.color.gray_deep));

		if (bComingCall) {
			mLLOne.setVisibility(View.VISIBLE);
			mBTEnd.setVisibility(View.GONE);
			mTVStatus.setText(com.ixlerix.xinge.R.string.voip_status_incoming);
			if (!NetworkChecker.isWifiConnected(mContext)) {
				mTVNetworkStatusTips.setVisibility(View.VISIBLE);
			} else {
				mTVNetworkStatusTips.setVisibility(View.GONE);
			}
		} else {
			mLLOne.setVisibility(View.GONE);
			mBTEnd.setVisibility(View.VISIBLE);
			mTVStatus.setText(com.ixlerix.xinge.R.string.voip_status_outcalling);
			mTVNetworkStatusTips.setVisibility(View.GONE);
		}
		mTVName.setText("");
	}

	/**
	 * Each control disables itself before posting its action, so repeated taps send nothing
	 * further. The mute and speaker fields are re-enabled by onEventMuteState and
	 * onEventSpeakerState when the service answers.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.ixlerix.xinge.R.id.voip_mute_action_field:
			mLLMuteField.setEnabled(false);
			onClickMute();
			break;

		case com.ixlerix.xinge.R.id.voip_speaker_action_field:
			mLLSpeakerField.setEnabled(false);
			onClickSpeaker();
			break;

		case com.ixlerix.xinge.R.id.bt_accept:
			// Accept stays disabled from here on; onEventStartTimer also keeps it disabled once
			// the call connects.
			mBTAccept.setEnabled(false);
			mBTAccept.setSelected(true);
			mTVStatus.setText(getString(com.ixlerix.xinge.R.string.voip_status_connecting));
			mTVNetworkStatusTips.setVisibility(View.GONE);
			onClickAccept();
			break;

		case com.ixlerix.xinge.R.id.bt_reject:
			mBTReject.setEnabled(false);
			// Accept is disabled too, so a call being rejected cannot also be accepted.
			mBTAccept.setEnabled(false);
			mTVStatus.setText(getString(com.ixlerix.xinge.R.string.voip_status_disconnecting));
			onClickEnd();
			break;

		case com.ixlerix.xinge.R.id.bt_end:
			mBTEnd.setEnabled(false);
			mTVStatus.setText(getString(com.ixlerix.xinge.R.string.voip_status_disconnecting));
			onClickEnd();
			break;

		default:
			break;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * The screen stays up after accepting; the talking layout appears only when the service sends
	 * the start-timer event.
	 */
	private void onClickAccept() {
		Intent intent = new Intent("intent_action_voip_accept_call");
		intent.putExtra("key_call_item", mCallItem);

		VoipService.ToPostIntent(intent);
	}

	/**
	 * Reject and end post the same reject-call intent. The screen is then moved to the back
	 * instead of finished.
	 */
	private void onClickEnd() {
		Intent intent = new Intent("intent_action_voip_reject_call");
		intent.putExtra("key_call_item", mCallItem);

		VoipService.ToPostIntent(intent);
		closeActivity(false);
	}

	/**
	 * The start flag makes onResume run the call setup. NEW_TASK is needed because the context may
	 * be a service or another non-activity context.
	 */
	public static void LaunchSelf(Context context, CallItem item) {
		Intent intent = new Intent(context, VoipActivity.class);
		intent.putExtra("key_call_item", item);
		intent.putExtra("key_voip_start_flag", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		context.startActivity(intent);
	}

	/**
	 * With finish true the activity is destroyed. Otherwise its task is moved back so the instance
	 * survives: moveTaskToBack is tried twice, and the activity is finished only if both attempts
	 * fail. In every case the timer stops, the notification is withdrawn and the service is told
	 * the screen has closed.
	 */
	private synchronized void closeActivity(boolean finish) {
		Debugger.i(Tag, "finish :" + finish);
		stopTimer();
		if (finish) {
			finish();
		} else {
			boolean result = moveTaskToBack(true);
			if (!result) {
				Debugger.i(Tag, "moveTaskToBack  failed, try again...");
				result = moveTaskToBack(true);

				if (!result) {
					Debugger.i(Tag, "failed again, finish it...");
					finish();
				}
			}
		}

		cancelNotification();
		// Zero keeps onPause from posting a notification for a screen that has already closed.
		mCallItem.mNotifyState = 0;

		Intent inte = new Intent(
				"intent_action_voip_activity_finished");
		inte.putExtra("key_call_item", mCallItem);
		VoipService.ToPostIntent(inte);

	}

	private void onClickMute() {
		Intent intent = new Intent("intent_action_voip_mute");
		intent.putExtra("key_call_item", mCallItem);

		VoipService.ToPostIntent(intent);
	}

	private void onClickSpeaker() {
		Intent intent = new Intent("intent_action_voip_speaker");
		intent.putExtra("key_call_item", mCallItem);

		VoipService.ToPostIntent(intent);
	}

	/**
	 * The remote account must parse as an int to build the jid used for the avatar lookup. For a
	 * non-numeric account the stack trace is printed and the default avatar stays. An empty avatar
	 * URL also leaves the default.
	 */
	private void setImage() {
		int account = 0;
		String jid = "";
		try {
			account = Integer.valueOf(mCallItem.mRemoteAccount);
			jid = ImUtils.uid2jid(account);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		String small_url = null;
		small_url = ImDbFacade.getAvatarFromDBXingeUserAndUserProfile(
				jid);
		if (!TextUtils.isEmpty(small_url)) {
			// The default avatar is shown while loading, for an empty URI and on failure. The
			// image is rounded with radius 10 and cached in memory and on disk.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showStubImage(
							com.ixlerix.xinge.R.drawable.default_avatar)
					.showImageForEmptyUri(
							com.ixlerix.xinge.R.drawable.default_avatar)
					.showImageOnFail(
							com.ixlerix.xinge.R.drawable.default_avatar)
					.cacheInMemory()
					.cacheOnDisc()
					.displayer(new RoundedBitmapDisplayer(10)).build();
			ImageLoader.getInstance().displayImage(small_url, mIVPerson,
					options);
		}
	}

	/**
	 * The local user query runs on a cached executor, off the main thread. The first matching
	 * user's display name is used. When no user matches, the profile is requested by jid from the
	 * connection and its name is shown from the callback. Every view update goes through
	 * runOnUiThread, and a non-numeric account leaves the name empty.
	 */
	private void setTitle() {
		JJExecutorFactory.getCacheExecutor().submit(new Runnable() {

			@Override
			public void run() {
				final List<DBXingeUser> user = ManagedObjectFactory.XingeUser
						.queryXingeUsersByUid(mCallItem.mRemoteAccount);
				if (user != null && user.size() > 0) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mTVName.setText(user.get(0).getDisplayName());
						}
					});
				} else {
					try {
						int account = Integer.valueOf(mCallItem.mRemoteAccount);
						XingeApplication.getInstance().getXingeConnect()
								.getProfileProperty(
										ImUtils.uid2jid(account),
										new IXingeConnect.ProfileQueryCallback() {
											@Override
											public void profileQuery(final ProfileBean bean) {
												if (bean != null) {
													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															mTVName.setText(bean
																	.getName());
														}
													});
												}
											}
										});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Sends the status text current at that moment, either the elapsed time or a call status. The
	 * intent is kept so cancelNotification can withdraw it.
	 */
	private void showNotification() {
		if (mCallItem != null) {
			notifyIntent = new Intent(
					"intent_action_voip_activity_notification_update");
			notifyIntent.putExtra("key_notify_show", true);
			notifyIntent.putExtra("key_notify_text", mTVStatus.getText()
					.toString());
			VoipService.ToPostIntent(notifyIntent);
		}
	}

	/**
	 * Does nothing if no notification has been posted since the last cancel.
	 */
	public void cancelNotification() {
		if (notifyIntent != null) {
			notifyIntent.putExtra("key_notify_show", false);
			VoipService.ToPostIntent(notifyIntent);
			notifyIntent = null;
		}
	}

	/**
	 * Static, so other components can request a timer cancel by broadcast without holding the
	 * activity.
	 */
	public static void cancelTimer(Context context) {
		Intent intent = new Intent(
				"intent_action_voip_cancel_timer");
		context.sendBroadcast(intent);
	}

	/**
	 * Back is consumed and ignored, so it cannot dismiss the call screen. Volume keys change the
	 * voice-call stream only while talking; in other states they fall through to default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (mCallItem != null
					&& mCallItem.mState == CallItem.CallState.Call_State_Talking) {
				VoipAudioManager.getInstance(mContext).audioManager
						.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
								AudioManager.ADJUST_RAISE,
								AudioManager.FLAG_SHOW_UI);
			} else {
				handled = super.onKeyDown(keyCode, event);
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (mCallItem != null
					&& mCallItem.mState == CallItem.CallState.Call_State_Talking) {
				VoipAudioManager.getInstance(mContext).audioManager
						.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
								AudioManager.ADJUST_LOWER,
								AudioManager.FLAG_SHOW_UI);
			} else {
				handled = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onEventFinishAvtivity(final Intent intent) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				getCallItem(intent);
				boolean isDestroyAction = intent.getBooleanExtra(
						"key_force_release_voip_activity", false);
				closeActivity(isDestroyAction && !mBeVisible);
			}
		});
	}

	@Override
	public void onEventKickOut(final Intent intent) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// onClickEnd already posts the reject and moves the screen back. The second close
				// below finishes the activity when release is forced while hidden, and repeats the
				// move to back when release is not forced. It is skipped when release is forced
				// while the screen is visible.
				onClickEnd();
				
				boolean isDestroyAction = intent.getBooleanExtra("key_force_release_voip_activity", false);
				if(isDestroyAction && !mBeVisible || !isDestroyAction){
					closeActivity(isDestroyAction && !mBeVisible ? true : false);
				}
			}
		});
	}

	@Override
	public void onEventHoldState(final Intent intent) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				getCallItem(intent);
				// Any non-null hold value sets beHold so timer ticks keep the hold text. "1" means
				// local hold, and every other value shows the remote-hold text.
				String localHold = intent.getStringExtra("key_sip_hold");
				if (localHold != null) {
					beHold = true;
					if (localHold.equals("1")) {
						mTVStatus.setText(getString(com.ixlerix.xinge.R.string.voip_local_hold_tips));
					} else {
						mTVStatus.setText(getString(com.ixlerix.xinge.R.string.voip_remote_hold_tips));
					}
				}
			}
		});
	}

	@Override
	public void onEventMuteState(final Intent intent) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				getCallItem(intent);
				// "0" shows mute off in gray and "1" shows it on in white; other values leave the
				// look unchanged. The field is re-enabled in every case, undoing the disable done
				// in onClick.
				String mute = intent.getStringExtra("key_sip_mute");
				if (mute != null) {
					if (mute.equals("0")) {
						mTVMute.setTextColor(getResources().getColor(com.ixlerix.xinge.R.color.gray_shallow));
						mIVMute.setSelected(false);
					} else if (mute.equals("1")) {
						mTVMute.setTextColor(getResources().getColor(com.ixlerix.xinge.R.color.white));
						mIVMute.setSelected(true);
					}
				}
				mLLMuteField.setEnabled(true);
			}
		});
	}

	@Override
	public void onEventSpeakerState(final Intent intent) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				getCallItem(intent);
				String speaker = intent.getStringExtra("key_sip_speaker");
				if (speaker != null) {
					if (speaker.equals("0")) {
						mTVSpeaker.setTextColor(getResources().getColor(com.ixlerix.xinge.R.color.gray_shallow));
						mIVSpeaker.setSelected(false);
					} else if (speaker.equals("1")) {
						mTVSpeaker.setTextColor(getResources().getColor(com.ixlerix.xinge.R.color.white));
						mIVSpeaker.setSelected(true);
					}
				}
				mLLSpeakerField.setEnabled(true);
			}
		});
	}

	@Override
	public void onEventStartTimer(final Intent intent) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				getCallItem(intent);
				beHold = false;
				// The timer and startTime are created only when no timer exists. A repeated start
				// event, such as after a hold, keeps counting from the first start and schedules
				// one more one-second task on the same timer.
				if (mTimer == null) {
					mTimer = new Timer();
					startTime = System.currentTimeMillis();
				}

				TimerTask TSK = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@SuppressLint("SimpleDateFormat")
							@Override
							public void run() {
								if (!beHold) {
									// Formatting the elapsed milliseconds as a UTC time of day
									// yields the duration. For example, 3,725,000 ms formats as
									// 01:02:05.
									SimpleDateFormat sdf = new SimpleDateFormat(
											"HH:mm:ss");
									Date outDate = new Date(System
											.currentTimeMillis() - startTime);
									sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
									Debugger.i(
											Tag,
											"Intent_Action_Sip_Start_Timer in run time:"
													+ sdf.format(outDate));
									mTVStatus.setText(sdf.format(outDate));
								}

								// While hidden, each tick marks the notification active and
								// re-posts it with the new elapsed text.
								if (!mBeVisible) {
									mCallItem.mNotifyState = 1;
									showNotification();
								}
							}
						});
					}
				};
				// Scheduling on a timer already cancelled by cancelTimer throws
				// IllegalStateException. Such exceptions are printed and ignored, and the
				// talking-layout updates below still run.
				try {
					mTimer.schedule(TSK, 1000, 1000);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Switches to the talking layout: mute and speaker become usable and only the end
				// button is shown.
				mBTAccept.setEnabled(false);

				mBTReject.setEnabled(true);
				mBTEnd.setEnabled(true);

				mLLMuteField.setEnabled(true);
				mLLSpeakerField.setEnabled(true);

				mIVMute.setEnabled(true);
				mIVSpeaker.setEnabled(true);

				mTVNetworkStatusTips.setVisibility(View.GONE);
				
				mTVMute.setTextColor(getResources().getColor(com.ixlerix.xinge.R.color.gray_shallow));
				mTVSpeaker.setTextColor(getResources().getColor(com.ixlerix.xinge.R.color.gray_shallow));
				mLLOne.setVisibility(View.GONE);
				mBTEnd.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onEventStopTimer(final Intent intent) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				getCallItem(intent);
				// Drops the timer, so the next start event creates a new one and counts from
				// 00:00:00 again.
				stopTimer();
			}
		});
	}
	
	@Override
	public void onEventCancelTimer(final Intent intent) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				getCallItem(intent);
				cancelTimer();
			}
		});
	}
	
	@Override
	public void onEventDisableEndCall(final Intent intent) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				getCallItem(intent);
				mBTEnd.setEnabled(false);
			}
		});
	}
	
	@Override
	public void onEventEnableEndCall(final Intent intent) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				getCallItem(intent);
				mBTEnd.setEnabled(true);
			}
		});
	}

	/**
	 * Keeps the current item when the intent has none, so events without an item never clear it.
	 */
	private void getCallItem(Intent intent) {
		CallItem item = (CallItem) intent
				.getSerializableExtra("key_call_item");
		if (item != null) {
			mCallItem = item;
		}
	}

	public void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * Cancels the scheduled ticks but keeps the reference, so onEventStartTimer neither creates a
	 * new timer nor resets startTime; stopTimer still clears it later.
	 */
	public void cancelTimer() {
		if (mTimer != null) {
			mTimer.cancel();
		}
	}
}
