/*
 * Runs the VoIP call logic as a sticky background service. SIP engine callbacks, UI commands,
 * phone-state broadcasts and IM push messages are wrapped in VoipEvent objects, posted on EventBus
 * and routed by onVoipEvent to one handler per action. Calls are CallItem objects kept in two
 * CallStacks: one for calls made or received over the app's own registered SIP stack, and one for
 * calls announced by push messages. Handlers drive the SipEngine (register, call, accept, end,
 * hold, mute, speaker) and report to the screen by posting main-thread events, which
 * dispatchMainThreadEvent hands to each registered IVoipActivityMsgListener. The running instance
 * is reachable through getInstance between onCreate and onDestroy.
 */
package com.ixlerix.xinge.voip.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jj.voip.sip.SipEngine;
import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.connect.database.XingeDatabase;
import com.ixlerix.connect.base.util.ToastUtil;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.db.dbmanager.UserCursorManager;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.manager.PassportManager;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.utils.NetworkChecker;
import com.ixlerix.xinge.common.systemfuntion.UserSharedPreferencesHelper;
import com.ixlerix.xinge.voip.activity.VoipActivity;
import com.ixlerix.xinge.voip.audio.VoipAudioManager;
import com.ixlerix.xinge.voip.util.Debugger;
import com.ixlerix.xinge.voip.util.EventBus;
import com.ixlerix.xinge.voip.util.VoipCommonUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives every posted VoipEvent through onVoipEvent; the audio-focus callback is implemented but
 * does nothing.
 */
public class VoipService extends Service implements IVoipMsgListener, AudioManager.OnAudioFocusChangeListener {

	/**
	 * Parameter types used in onCreate to look up Service.startForeground(int, Notification) and
	 * Service.stopForeground(boolean) by reflection.
	 */
	private static final Class[] mStartForegroundSignature = new Class[] { int.class, Notification.class };
	private static final Class[] mStopForegroundSignature = new Class[] { boolean.class };

	public static final String Tag = VoipService.class.getSimpleName();
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null before the service is
	 * created and after it is destroyed.
	 */
	private static VoipService mInstance = null;

	private Method mStartForeground;
	private Method mStopForeground;
	/**
	 * Argument arrays reused on every reflective invoke instead of being allocated per call.
	 */
	private Object[] mStartForegroundArgs = new Object[2];
	private Object[] mStopForegroundArgs = new Object[1];
	private final int mNotificationID = 1234;
	/**
	 * True while the foreground notification with mNotificationID is shown; cancelNotification
	 * does nothing unless it is true.
	 */
	private Boolean mShowNotification = false;
	/**
	 * Copy-on-write so dispatch loops can iterate while an activity registers; the set is also the
	 * monitor that dispatchMainThreadEvent waits on and registerActivityListener notifies.
	 */
	private Set<IVoipActivityMsgListener> mActivityListeners = new CopyOnWriteArraySet<IVoipActivityMsgListener>();
	private ActivityState mActivityState = new ActivityState();// Whether has a activity is closing or launching
	/**
	 * SIP registration parameters, built once in onVoipActivityStarted or supplied through
	 * onAccountInfoChanged, and reused by onDestroyStack when it retries registration.
	 */
	private HashMap<String, String> mAccountInfo;
    private AudioManager mAm = null;

	/**
	 * Items in both stacks are looked up by mItemId; normal items belong to the registered stack,
	 * push items to calls created from IM push messages.
	 */
	private CallStack normalCallStack = new CallStack();
	private CallStack pushCallStack = new CallStack();

	private SipEngine mSipEngine = null;// to deal with llvs sip message
	/**
	 * Entries are maps produced by convertJson; a map leaves the list when ToMakeAPushCall or
	 * ToHandleAMissedCall handles it, or when a later message pairs with it in
	 * ToRecvImNotification.
	 */
	private ArrayList<HashMap<String, String>> mIMmsgList = new ArrayList<HashMap<String, String>>();// cache the im messages before user accept notification

	/**
	 * Created in onCreate on the thread that creates the service; used to show toasts and to delay
	 * finishing the activity.
	 */
	private Handler mHandler = null;
    /**
     * When true, convertJson and onVoipActivityStarted add a STUN server entry built as host + ":"
     * + stun port.
     */
    private boolean mSupportP2P = true;//send stun to find out which address of client

	@Override
	public void onCreate() {
		super.onCreate();

		Debugger.i(Tag, "");
		mInstance = this;

		// If either method is missing, both references are set to null and the two compat helpers
		// become no-ops.
		try {
			mStartForeground = VoipService.class.getMethod("startForeground", mStartForegroundSignature);
			mStopForeground = VoipService.class.getMethod("stopForeground", mStopForegroundSignature);
		} catch (NoSuchMethodException e) {
			mStopForeground = mStartForeground = null;
		}
		// Enters the foreground at once with id 0 and an empty-text notification, which has no
		// ticker and keeps the default icon.
		startForegroundCompat(0, builtNotification(""));
		mHandler = new Handler();
		mAm = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

		// From here on every VoipEvent posted through the static helpers reaches onVoipEvent;
		// onDestroy removes all listeners again.
		EventBus.getDefault().addListener(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY lets the system restart the service after killing it; the intent is ignored
		// because all work arrives as VoipEvents.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; callers reach the service through getInstance or the static
		// post helpers.
		return null;
	}

	@Override
	public void onDestroy() {
		Debugger.i(Tag, "  onDestroy");
		super.onDestroy();

		// The notification is cancelled before foreground is stopped, and only if onNotification
		// had shown it.
		cancelNotification();
		stopForegroundCompat(0);
        mAm.abandonAudioFocus(this);
		// Holds the same lock as the synchronized onVoipEvent, so teardown does not interleave
		// with an event being handled.
		synchronized (this) {
			Intent inte = new Intent("intent_action_finish_voip_activity");
			// The force-release extra tells each listener to close the call screen whatever state
			// it is in.
			inte.putExtra("key_force_release_voip_activity", true);
			// Told directly: the bus delivers on its own thread, after its listeners are removed below.
			for (IVoipActivityMsgListener listener : mActivityListeners) {
				listener.onEventFinishAvtivity(inte);
			}
			EventBus.getDefault().removeListenerAll();
			mInstance = null;
			// Both stacks are emptied and the engine dropped; a fresh SipEngine is only created
			// again lazily by a later service instance.
			normalCallStack.clear();
			pushCallStack.clear();
			mSipEngine = null;
			Debugger.i(Tag, "  invoke gc to recycle...");
			System.gc();
		}
	}

	/**
	 * Adds under the set's monitor so notifyAll can wake a dispatchMainThreadEvent call that is
	 * waiting up to 2 s for a first listener.
	 */
	public void registerActivityListener(IVoipActivityMsgListener listener) {
		synchronized (mActivityListeners) {
			Debugger.i(Tag, "");
			mActivityListeners.add(listener);
			mActivityListeners.notifyAll();
		}
	}

	public void unRegisterActivityListenerAll() {
		synchronized (mActivityListeners) {
			mActivityListeners.clear();
		}
	}

	public boolean isActivityListenerRegistered() {
		return mActivityListeners.size() > 0;
	}

	/*****************************
	 * voip notification ***************************
	 */
	public void onNotification(boolean show, String text) {
		// Showing re-enters the foreground with mNotificationID and a notification carrying the
		// given text; hiding cancels it.
		if (show) {
			startForegroundCompat(mNotificationID, builtNotification(text));
		} else {
			cancelNotification();
		}
		// The flag is updated after cancelNotification, so a hide request still sees the earlier
		// true value and actually cancels; hiding when nothing is shown changes nothing.
		mShowNotification = show;
	}

	private void cancelNotification() {
		if (mShowNotification) {
			NotificationManager mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			mNotificationManager.cancel(mNotificationID);
			stopForegroundCompat(mNotificationID);
		}
	}

	private void stopTimer() {
		// Posted as a main-thread UI event, so the listeners stop the call timer.
		Intent intent = new Intent("intent_action_sip_stop_timer");
		ToNotifyUI(intent);
	}

	private Notification builtNotification(String text) {
		NotificationCompat.Builder compatBuilder = new NotificationCompat.Builder(getApplicationContext());

		// A ticker is shown only when there is text, so the empty-text notification from onCreate
		// appears without one.
		String trick = TextUtils.isEmpty(text) ? "" : getString(R.string.voip_is_working);

		// The PendingIntent to launch our activity if the user selects this notification
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, VoipActivity.class), 0);

		// Before Honeycomb (API 11) the small icon is set explicitly
		Notification notice;
		if (Build.VERSION.SDK_INT < 11) {
			notice = compatBuilder.setContentTitle(getString(R.string.voip))
					.setContentText(text)
					.setContentIntent(contentIntent)
					.setTicker(trick)
					.setSmallIcon(R.drawable.icon_laucher_little)
					.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_launcher_big))
					.build();
		} else {
			notice = compatBuilder.setContentTitle(getString(R.string.voip))
					.setContentText(text)
					.setContentIntent(contentIntent)
					.setTicker(trick)
					.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_launcher_big))
					.build();
		}

		// With text, the status-bar icon is replaced by the call icon regardless of API level.
		if (!TextUtils.isEmpty(text)) {
			notice.icon = R.drawable.voip_call;
		}
		// FLAG_NO_CLEAR keeps the user from clearing it; FLAG_SHOW_LIGHTS enables the LED fields
		// set below.
		notice.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_NO_CLEAR;
		//Misc
		notice.ledARGB = 0xff00ff00;
		notice.ledOnMS = 1;
		notice.ledOffMS = 0;
		return notice;
	}

	private void startForegroundCompat(int id, Notification n) {
		// If we have the new startForeground API, then use it.
		if (mStartForeground != null) {
			// Reflection failures are printed and swallowed, so the service simply stays out of
			// the foreground.
			mStartForegroundArgs[0] = Integer.valueOf(id);
			mStartForegroundArgs[1] = n;
			try {
				mStartForeground.invoke(this, mStartForegroundArgs);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			return;
		}
	}

	private void stopForegroundCompat(int id) {
		// If we have the new stopForeground API, then use it.
		if (mStopForeground != null) {
			// Always passes true, so the foreground notification is removed; the id argument is
			// not used.
			mStopForegroundArgs[0] = Boolean.TRUE;
			try {
				mStopForeground.invoke(this, mStopForegroundArgs);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			return;
		}
	}

	/**
	 * Returns null while no instance exists, so callers must check before use.
	 */
	public static VoipService getInstance() {
		return mInstance;
	}

	public static void startSelf(Context context) {
		// The intent carries no extras; onStartCommand ignores it and the service only needs to be
		// running.
		Intent i = new Intent(XingeApplication.getInstance(), VoipService.class);
		context.startService(i);
	}

	public static void stopSelf(Context context) {
		Debugger.i(Tag, "  stopSelf");
		Intent i = new Intent(XingeApplication.getInstance(), VoipService.class);
		context.stopService(i);
	}

	/*********************************
	 * sip operation ***************************
	 */
	public void ToUnRegistered() {
		// releaseRes may call stopSelf when no stack is registered and no call is active in either
		// stack.
		releaseRes();
		// Unregisters the normal stack only when it has a stack id and no normal call is active.
		if (normalCallStack.getSipStackId() != null &&
				normalCallStack.getActiveCallItem() == null) {
			toEndCallAfterActivityClosed(normalCallStack.getActiveCallItem());
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("JCSIP_STR_KEY_STACKHANDLE", normalCallStack.getSipStackId());
			mSipEngine.sipUnRegister(map);
			Debugger.i(Tag, "  UnRegistered");
		}
	}

	public void ToAcceptCall(CallItem item) {
		// Ringing stops before the engine is asked to answer.
		cancelSound();
		HashMap<String, String> map = new HashMap<String, String>();
		// Normal calls are answered by stack handle and call id; push calls reuse the whole
		// parameter map from convertJson, plus the item id as USERINFO so getCallItem can find the
		// item in later events.
		if (item.mType == CallItem.CallType.Call_Type_Normal) {
			map.put("JCSIP_STR_KEY_STACKHANDLE", item.mStackHandle);
			map.put("JCSIP_STR_KEY_CALL_ID", item.mCallId);
			map.put("JCSIP_STR_KEY_USERINFO", item.mItemId);
		} else {
			map.putAll(item.mParam);
			map.put("JCSIP_STR_KEY_USERINFO", item.mItemId);
		}
		mSipEngine.sipAccept(map);
	}

	public void ToEndCall(CallItem item) {
		// Timer and notification are stopped before the engine is asked to end, whatever path
		// follows.
		stopTimer();
		cancelNotification();
		HashMap<String, String> map = new HashMap<String, String>();
		// Without both handle and call id, only push items can be ended, using their stored push
		// parameters; a normal item missing either id only has its sound cancelled and its screen
		// closed.
		if (item.mStackHandle == null || item.mCallId == null) {
			if (item.mType == CallItem.CallType.Call_Type_Push) {
				map.putAll(item.mParam);
				map.put("JCSIP_STR_KEY_USERINFO", item.mItemId);
				mSipEngine.sipEndCall(map);
				// A push item is removed here only when neither id was ever assigned; otherwise it
				// stays for onCallEnd to persist and remove.
				if (item.mStackHandle == null && item.mCallId == null) {
					removeCallItem(item);
				}
			}
		} else {
			map.put("JCSIP_STR_KEY_STACKHANDLE", item.mStackHandle);
			map.put("JCSIP_STR_KEY_CALL_ID", item.mCallId);
			mSipEngine.sipEndCall(map);
		}
		cancelSound();

		finishVoipActivity(item);
	}

	private boolean isImMessageComingCall(HashMap<String, String> map) {
		// The map must hold the push-type key; maps from convertJson get it through optString,
		// which yields "" for a missing field.
		String type = map.get("JCSIP_STR_KEY_PUSHTYPE");
		return type.equals("c.x.n.i.c");
	}

	/**
	 * Builds a SIP parameter map from an IM push JSON plus stored server settings and the passport
	 * token; any exception is logged and the map filled so far is returned.
	 */
	private HashMap<String, String> convertJson(JSONObject obj) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			String host = DBSetting.get(XingeDatabase.SDKConfiguration.VOIPServer.key());
			String port = DBSetting.get(XingeDatabase.SDKConfiguration.VOIPServerPort.key());
            String stunport = DBSetting.get(XingeDatabase.SDKConfiguration.VOIPStunPort.key());
			String password = PassportManager.getInstance().getPassportObjFromSp().getToken();
			map.put("JCSIP_STR_KEY_SIP_SERVER", host);
			if(mSupportP2P) map.put("JCSIP_STR_KEY_STUN_SERVER", host + ":" + stunport);
			map.put("JCSIP_STR_KEY_USER_NAME", obj.optString("to"));
			map.put("JCSIP_STR_KEY_USER_PASSWORD", password);
			String outbp = obj.optString("if");
			// Keeps everything after the first colon: "sip:proxy.example:5061" becomes
			// "proxy.example:5061"; with no colon indexOf gives -1, so substring(0) keeps the
			// whole value.
			map.put("JCSIP_STR_KEY_OUTBOUND_PROXY", outbp.substring(outbp.indexOf(":") + 1));
			map.put("JCSIP_STR_KEY_NET_TRANSPORT_TYPE", "tls");
			map.put("JCSIP_STR_KEY_PUSHID", obj.optString("ci"));
			map.put("JCSIP_STR_KEY_CALLTONAME", obj.optString("fr"));
			map.put("JCSIP_STR_KEY_PUSHTYPE", obj.optString("tp"));
			map.put("JCSIP_STR_KEY_PUSHTIME", obj.optString("tm"));
		} catch (Exception e) {
			Debugger.e(Tag, e.getMessage());
		}
		return map;
	}

	/*****************************
	 * IM Message ************************************
	 */
	public void ToRecvImNotification(JSONObject msg) {
		HashMap<String, String> map = null;
		map = convertJson(msg);
		// Only messages that are not coming-call pushes look back for a cached coming-call with
		// the same push id.
		if (!isImMessageComingCall(map)) {
			String callid = map.get("JCSIP_STR_KEY_PUSHID");
			int index = 0;
			for (Iterator<HashMap<String, String>> it = mIMmsgList.iterator(); it.hasNext();) {
				HashMap<String, String> m = it.next();
				if (m.get("JCSIP_STR_KEY_PUSHID").equals(callid)
						&& isImMessageComingCall(m)) {
					// Example: cache [C(p1), X] and a follow-up for p1 matches at index 0, so the
					// loop breaks and the message is cached and processed; with cache [X, C(p1)]
					// the match is at index 1 and the branch below runs instead.
					if (index == 0) {
						break;
					} else {
						//find the same comings call but before this message
						it.remove();
						CallItem item = new CallItem();
						item.mType = CallItem.CallType.Call_Type_Push;
						item.mRemoteAccount = map.get("JCSIP_STR_KEY_CALLTONAME");
						item.mItemId = map.get("JCSIP_STR_KEY_PUSHID");
						try {
							String time = map.get("JCSIP_STR_KEY_PUSHTIME");
							// The push time is epoch milliseconds; a missing or non-numeric value
							// is logged and leaves mCallTime unset.
							item.mCallTime = new Date(Long.valueOf(time));
						} catch (Exception e) {
							Debugger.e(Tag, e.getMessage());
						}
						item.mState = CallItem.CallState.Call_State_Coming;
						item.mParam = map;
						item.persistenceSelf();
						return;
					}
				}
				index++;
			}
		}

		// Every other message is cached first; ProgressImMessage removes it again only when it is
		// addressed to the current user.
		mIMmsgList.add(map);
		ProgressImMessage(map);
	}

	private void ProgressImMessage(HashMap<String, String> map) {
		if (map == null) return;
		// Both the push target and the stored current user are reduced to uids so the comparison
		// ignores the rest of the address.
		String cmUid = ImUtils.jid2uidString(map.get("JCSIP_STR_KEY_USER_NAME"));
		String currentUid = ImUtils.jid2uidString(DBSetting.get("com.ixlerix.user.current.user"));
		if (cmUid.equals(currentUid)) {
			if (isImMessageComingCall(map)) {
				ToMakeAPushCall(map);
			} else {
				ToHandleAMissedCall(map);
			}
		}
	}

	private void ToMakeAPushCall(HashMap<String, String> map) {
		// Removes the first cached map equal by content, since HashMap.equals compares entries,
		// not identity.
		for (Iterator<HashMap<String, String>> it = mIMmsgList.iterator(); it.hasNext();) {
			HashMap<String, String> m = it.next();
			if (m.equals(map)) {
				it.remove();
				break;
			}
		}

		CallItem item = new CallItem();
		item.mItemId = map.get("JCSIP_STR_KEY_PUSHID");
		item.mType = CallItem.CallType.Call_Type_Push;
		item.mState = CallItem.CallState.Call_State_Coming;
		item.mRemoteAccount = map.get("JCSIP_STR_KEY_CALLTONAME");
		try {
			String time = map.get("JCSIP_STR_KEY_PUSHTIME");
			item.mCallTime = new Date(Long.valueOf(time));
		} catch (Exception e) {
			Debugger.e(Tag, e.getMessage());
		}
		// The item keeps the full push map as mParam; ToAcceptCall and ToEndCall send it to the
		// engine for push calls.
		item.mParam = map;
		onComingCallCheck(item);
	}

	private void ToHandleAMissedCall(HashMap<String, String> map) {
		// drop the cached message, then look up the call item for the push id
		for (Iterator<HashMap<String, String>> it = mIMmsgList.iterator(); it.hasNext();) {
			HashMap<String, String> m = it.next();
			if (m.equals(map)) {
				it.remove();
				break;
			}
		}
		// Push items are keyed by push id, the id ToMakeAPushCall gave them, so the follow-up
		// message finds its call here.
		CallItem item = pushCallStack.get(map.get("JCSIP_STR_KEY_PUSHID"));
		if (item != null) {
			if (item.bActive) {
				// While the activity is still launching, the finish is posted to run 2000 ms
				// later, so event handling is not blocked. It then finishes the activity whether
				// or not launch was reported.
				if (!this.mActivityState.isLaunched()) {
					Debugger.i(Tag, "Activity has not yet launched, so we wait 2s to close it, current state is>>>" + mActivityState.toString());
					final CallItem pendingItem = item;
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							finishVoipActivity(pendingItem);
						}
					}, 2000L);
				} else {
					this.finishVoipActivity(item);
				}
			}
			// The item is persisted and removed whether or not a screen was open; the delayed
			// finish uses the captured reference, not a stack lookup.
			removeCallItem(item);
		}
	}

	public void ToMakeACall(String uid) {
		// Either stack holding an active item counts as busy and shows the -3 tip instead of
		// calling.
		boolean isHaveActivity = normalCallStack.getActiveCallItem() == null ? false : true;
		isHaveActivity = isHaveActivity ? true : pushCallStack.getActiveCallItem() == null ? false : true;
		if (isHaveActivity) {
			Debugger.i(Tag, "have activity item, \n normal>>" + this.normalCallStack.toString() + " \n push>>" + this.pushCallStack.toString());
			showTips(-3);
		} else {
			CallItem mCurrItem = new CallItem();
			mCurrItem.mRemoteAccount = uid;
			mCurrItem.bComingCall = false;
			mCurrItem.mType = CallItem.CallType.Call_Type_Normal;
			mCurrItem.mState = CallItem.CallState.Call_State_OutCalling;
			// A random id is used because no SIP call id exists yet; onRegister and
			// onVoipActivityStarted pass it to sipCall as USERINFO, which getCallItem uses to look
			// the item up.
			mCurrItem.mItemId = UUID.randomUUID().toString();
			// Null when the normal stack is not registered yet; onVoipActivityStarted then
			// registers and onRegister fills in the handle.
			mCurrItem.mStackHandle = this.normalCallStack.getSipStackId();
			this.normalCallStack.put(mCurrItem);
			//normal call has prefer access to get items
			this.normalCallStack.setItemActive(mCurrItem.mItemId);
			this.pushCallStack.setCallsNotActive();
			startVoipActivity(mCurrItem);
		}
	}

	private void removeCallItem(CallItem item) {
		// Looks the item up by id in the stack matching its type; only a tracked item is persisted
		// and removed, so a second call for the same item does nothing.
		CallItem tempItem = item.mType == CallItem.CallType.Call_Type_Normal ? normalCallStack.get(item.mItemId) : pushCallStack.get(item.mItemId);
		if (tempItem != null) {
			item.persistenceSelf();
			if (item.mType == CallItem.CallType.Call_Type_Normal) normalCallStack.remove(item.mItemId);
			else pushCallStack.remove(item.mItemId);
		}
	}

	public void ToSwitchHold(CallItem item) {

	}

	public void ToSwitchMute(CallItem item) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("JCSIP_STR_KEY_STACKHANDLE", item.mStackHandle);
		map.put("JCSIP_STR_KEY_CALL_ID", item.mCallId);
		// The engine reports the resulting state through onSwitchMute, which updates the screen.
		mSipEngine.sipSwitchMute(map);
	}

	public void ToSwitchSpeaker(CallItem item) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("JCSIP_STR_KEY_STACKHANDLE", item.mStackHandle);
		map.put("JCSIP_STR_KEY_CALL_ID", item.mCallId);
		mSipEngine.sipSwitchSpeaker(map);
	}

	public void onAccountInfoChanged(HashMap<String, String> map) {
		// The next registration, including retries in onDestroyStack, uses these parameters.
		mAccountInfo = map;
	}

	public void onVoipActivityStarted(CallItem item) {
		synchronized (mActivityState) {
			// Marks the launch and wakes any thread waiting on the state.
			mActivityState.setState(ActivityState.State.Activity_State_Launched);
			mActivityState.notifyAll();
		}

		// The engine is created on the first screen launch; with debugging enabled its log goes to
		// the app's log cache path.
		if (mSipEngine == null) {
			mSipEngine = new SipEngine(XingeApplication.getInstance());
			if (Debugger.isEnabled()) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("JCSIP_STR_KEY_LOG_ROOT_PATH", VoipCommonUtil.getLogCachePath(XingeApplication.getInstance()));
				mSipEngine.logOpen(map);
				Debugger.open();
			} else {
				Debugger.close();
			}
		}
		// With a null item only the launch state and engine set-up apply.
		if (item != null) {
        	requestAudioFocus();
			if (item.mType == CallItem.CallType.Call_Type_Normal) {
				// Incoming normal and push calls play sound 2; outgoing calls play sound 1 only
				// when the call is actually placed.
				if (item.mState == CallItem.CallState.Call_State_Coming) {
					playSound(2);
				} else if (item.mState == CallItem.CallState.Call_State_OutCalling) {
					// Without a registered stack the call must wait for registration; onRegister
					// places it on code 200.
					if (normalCallStack.getSipStackId() == null) {
						if (mAccountInfo == null) {
							UserInfo user = UserCursorManager.getInstance().queryUserByMobile(this, UserSharedPreferencesHelper.getMobile());
							HashMap<String, String> map = new HashMap<String, String>();
							String host = DBSetting.get(XingeDatabase.SDKConfiguration.VOIPServer.key());
							// Falls back to the backup server; with neither set, tip -1 is shown
							// and the screen closed before any SIP work.
							if (host == null) {
								host = DBSetting.get(XingeDatabase.SDKConfiguration.VOIPServerBK.key());
								if (host == null) {
									showTips(-1);
									finishVoipActivity(item);
									return;
								}
							}
							String port = DBSetting.get(XingeDatabase.SDKConfiguration.VOIPServerPort.key());
							if (TextUtils.isEmpty(port)) {//if the server setting is missing, try to read from package meta data
								port = VoipCommonUtil.getPackageMetaData(XingeApplication.getInstance(), XingeDatabase.SDKConfiguration.VOIPServerPort.key());
								if (TextUtils.isEmpty(port)) {
									port = "5061";
								}
							}
                            String stunport = DBSetting.get(XingeDatabase.SDKConfiguration.VOIPStunPort.key());
						    if (TextUtils.isEmpty(stunport)) {
							    stunport = VoipCommonUtil.getPackageMetaData(XingeApplication.getInstance(), XingeDatabase.SDKConfiguration.VOIPStunPort.key());
							    if (TextUtils.isEmpty(stunport)) {
								    // Same fallback order as the SIP port, ending at 3478.
								    stunport = "3478";
							    }
						    }
							String uid = String.valueOf(user.getuID());
							String password = PassportManager.getInstance().getPassportObjFromSp().getToken();
							map.put("JCSIP_STR_KEY_SIP_SERVER", host);
                            if (mSupportP2P) map.put("JCSIP_STR_KEY_STUN_SERVER", host + ":" + stunport);
							map.put("JCSIP_STR_KEY_USER_NAME", uid);
                            map.put("JCSIP_STR_KEY_USER_PASSWORD", password);
							map.put("JCSIP_STR_KEY_OUTBOUND_PROXY", host + ":" + port);
							map.put("JCSIP_STR_KEY_NET_TRANSPORT_TYPE", "tls");
							// Cached, so later outgoing calls skip this lookup until
							// onAccountInfoChanged replaces it.
							mAccountInfo = map;
						}
						registerSip(mAccountInfo);
					} else if (item.bActive && item.mTalkTime == null) {
						// Stack already registered: the call is placed right away, but only for
						// the active item that has not yet connected.
						playSound(1);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("JCSIP_STR_KEY_STACKHANDLE", normalCallStack.getSipStackId());
						map.put("JCSIP_STR_KEY_CALLTONAME", item.mRemoteAccount);
						map.put("JCSIP_STR_KEY_USERINFO", item.mItemId);
						Debugger.i(Tag, "sipCall param：" + map.toString());
						mSipEngine.sipCall(map);
					} else {
						Debugger.i(Tag, " the activity may be resumed by other action like system call, or notification etc.");
					}
				}
			} else if (item.mType == CallItem.CallType.Call_Type_Push) {
				playSound(2);
			}
		}
	}

	public void onVoipActivityFinished(CallItem item) {
		// Not taken under the monitor used by onVoipActivityStarted; the item argument must be
		// non-null.
		mActivityState.setState(ActivityState.State.Activity_State_Closed);
		cancelSound();
		CallItem item1 = item.mType == CallItem.CallType.Call_Type_Normal ? normalCallStack.get(item.mItemId) : pushCallStack.get(item.mItemId);
		if (item1 != null) {
			// Once inactive, later engine events for this call end it (onCallConnected,
			// onSwitchHold) instead of updating a screen.
			item1.bActive = false;
		}
	}

	public void onNativePhoneStateChanged(Context context, Intent intent) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
		boolean isHaveNativeCall = false;
		// Any non-idle state, ringing or off-hook, counts as a native call.
		isHaveNativeCall = tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
		CallItem item = normalCallStack.getActiveCallItem();
		// The active normal call takes precedence over the active push call.
		item = item == null ? pushCallStack.getActiveCallItem() : item;
		if (item != null) {
			// A call not yet answered is ended outright when a native call starts.
			if (item.mState == CallItem.CallState.Call_State_OutCalling || item.mState == CallItem.CallState.Call_State_Coming || item.mState == CallItem.CallState.Call_State_Ring) {
				if (isHaveNativeCall) {
					ToEndCall(item);
				}
			} else if (item.mCallId != null && item.mStackHandle != null && ((item.mState == CallItem.CallState.Call_State_Talking && isHaveNativeCall) || (item.mState == CallItem.CallState.Call_State_Hold && !isHaveNativeCall))) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("JCSIP_STR_KEY_STACKHANDLE", item.mStackHandle);
				map.put("JCSIP_STR_KEY_CALL_ID", item.mCallId);
				mSipEngine.sipSwitchHold(map);
			}
		}
	}

	@Override
	public void onAudioFocusChange(int focusChange) {

	}

	private void registerSip(HashMap<String, String> map) {
		// Stored before registering so onDestroyStack can retry with exactly this map.
		mAccountInfo = map;
		mSipEngine.sipRegister(map);
	}

	public void onRegister(HashMap<String, String> map) {
		String handle = map.get("JCSIP_STR_KEY_STACKHANDLE");
		String code = map.get("JCSIP_STR_KEY_CODE");
		try {
			// A missing or non-numeric code throws here; the exception is printed and nothing
			// changes.
			int codeValue = Integer.valueOf(code);
			CallItem item = normalCallStack.getActiveCallItem();
			if (codeValue == 200) {
				// The handle becomes the normal stack id, which ToMakeACall and
				// onVoipActivityStarted read for later calls.
				normalCallStack.setSipStackId(handle);
				if (item != null) {
					playSound(1);
					item.mStackHandle = handle;
					HashMap<String, String> callMap = new HashMap<String, String>();
					callMap.put("JCSIP_STR_KEY_STACKHANDLE", handle);
					callMap.put("JCSIP_STR_KEY_CALLTONAME", item.mRemoteAccount);
					callMap.put("JCSIP_STR_KEY_USERINFO", item.mItemId);
					mSipEngine.sipCall(callMap);
				} else {
					Debugger.i(Tag, "activity is closed, will lose call record");
					// With no active item the screen is gone, so the leftover outgoing item is
					// persisted and removed.
					CallItem lostItem = normalCallStack.getLostCallItem();
					if (lostItem != null) removeCallItem(lostItem);
				}
			} else {
				if (item != null) {
					// The failure code and the "onRegister" domain are what onDestroyStack reads
					// to retry or give up.
					item.mReCode = codeValue;
					item.mReDomain = "onRegister";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onUnRegister(HashMap<String, String> map) {

	}

	public void onDestroyStack(HashMap<String, String> map) {
		String handle = map.get("JCSIP_STR_KEY_STACKHANDLE");
		// Only the stack that owns the destroyed handle loses its id.
		if (
				normalCallStack.getSipStackId() != null && normalCallStack.getSipStackId().equals(handle)
		) {
			normalCallStack.setSipStackId(null);
		} else if (
				pushCallStack.getSipStackId() != null && pushCallStack.getSipStackId().equals(handle)
		) {
			pushCallStack.setSipStackId(null);
		}

		CallItem item = normalCallStack.getActiveCallItem();
		item = item == null ? pushCallStack.getActiveCallItem() : item;
		// Only the active item whose handle is unset or matches the destroyed stack is affected.
		if (item != null && (item.mStackHandle == null || item.mStackHandle.equals(handle))) {
			if (item.mReDomain != null && item.mReDomain.equals("onRegister")) {
				// Example: registration keeps failing with 403; the first two stack destroys retry
				// (mCount 1, then 2), the third shows the 403 tip and ends the call.
				if (item.mCount < 2) {
					item.mCount++;
					Debugger.i(Tag, "  try register again ,count=:======" + item.mCount);
					registerSip(mAccountInfo);
				} else {
					showTips(item.mReCode);
					removeCallItem(item);
					finishVoipActivity(item);
				}
			} else if (item.mReDomain != null && item.mReDomain.equals("accept")) {
				if (item.mCount < 2) {
					item.mCount++;
					// The item goes back to Coming so ToAcceptCall runs as for a fresh answer;
					// after two retries the call is ended.
					item.mState = CallItem.CallState.Call_State_Coming;
					Debugger.i(Tag, "  try accept again ,count=:======" + item.mCount);
					ToAcceptCall(item);
				} else {
					ToEndCall(item);
					removeCallItem(item);
				}
			} else if (item.mState != CallItem.CallState.Call_State_Destroy) {
				removeCallItem(item);
				finishVoipActivity(item);
			}
		}
	}

	private void releaseRes() {
		// The service stops itself only when neither stack is registered and neither has an active
		// item.
		if (normalCallStack.getSipStackId() == null && pushCallStack.getSipStackId() == null
				&& normalCallStack.getActiveCallItem() == null
				&& pushCallStack.getActiveCallItem() == null) {
			stopSelf(XingeApplication.getInstance());
		}
	}

	public void onFinshCreateCallDialog(HashMap<String, String> map) {
		CallItem item = getCallItem(map);
		if (item != null) {
			// For push calls the dialog's handle becomes the push stack id, as the push stack has
			// no registration step.
			if (item.mType == CallItem.CallType.Call_Type_Push)
				pushCallStack.setSipStackId(map.get("JCSIP_STR_KEY_STACKHANDLE"));
			item.mStackHandle = map.get("JCSIP_STR_KEY_STACKHANDLE");
			item.mCallId = map.get("JCSIP_STR_KEY_CALL_ID");

			Intent intent = new Intent("intent_action_sip_enable_end_call");
			intent.putExtra("key_call_item", item);
			ToNotifyUI(intent);
		}
	}

	// use the item id or call id to get call item
	private CallItem getCallItem(HashMap<String, String> map) {
		CallItem item = null;
		// The USERINFO value is the item id; the PUSHID key selects the push stack.
		if (map.containsKey("JCSIP_STR_KEY_PUSHID"))
			item = pushCallStack.get(map.get("JCSIP_STR_KEY_USERINFO"));
		else
			item = normalCallStack.get(map.get("JCSIP_STR_KEY_USERINFO"));
		// The call id is tried only when the map has no USERINFO key; incoming normal calls use
		// the call id as their item id, so this finds them.
		if (item == null && !map.containsKey("JCSIP_STR_KEY_USERINFO")) {
			if (map.containsKey("JCSIP_STR_KEY_PUSHID"))
				item = pushCallStack.get(map.get("JCSIP_STR_KEY_CALL_ID"));
			else
				item = normalCallStack.get(map.get("JCSIP_STR_KEY_CALL_ID"));
		}
		return item;
	}

	public void onOutCalling(HashMap<String, String> map) {
		CallItem item = getCallItem(map);
		if (item != null) {
			item.mStackHandle = map.get("JCSIP_STR_KEY_STACKHANDLE");
			item.mCallId = map.get("JCSIP_STR_KEY_CALL_ID");

			// For push items only the stack id is updated; the state handling below applies to
			// normal calls.
			if (item.mType == CallItem.CallType.Call_Type_Push) pushCallStack.setSipStackId(map.get("JCSIP_STR_KEY_STACKHANDLE"));
			else {
				if (item.mState == CallItem.CallState.Call_State_Invalid) item.mState = CallItem.CallState.Call_State_OutCalling;
				if (item.mState == CallItem.CallState.Call_State_OutCalling) {
					// A native call in progress ends an active outgoing call before the screen
					// offers an end button.
					if (isNativePhoneBusy(XingeApplication.getInstance()) && item.bActive) {
						ToEndCall(item);
						finishVoipActivity(item);
					} else {
						Intent intent = new Intent("intent_action_sip_enable_end_call");
						intent.putExtra("key_call_item", item);
						ToNotifyUI(intent);
					}
				}
			}
		} else {
			// With no matching item the finish event goes out without a call item.
			finishVoipActivity(item);
		}
	}

	public void onComingCall(HashMap<String, String> map) {
		String uid = parseUid(map);
		CallItem item = new CallItem();
		item.mType = CallItem.CallType.Call_Type_Normal;
		item.mStackHandle = map.get("JCSIP_STR_KEY_STACKHANDLE");
		item.mCallId = map.get("JCSIP_STR_KEY_CALL_ID");
		item.mRemoteAccount = uid;
		item.mState = CallItem.CallState.Call_State_Coming;
		// Item id equals call id so later engine events that carry only CALL_ID find the item
		// through getCallItem's fallback.
		item.mItemId = item.mCallId;
		onComingCallCheck(item);
	}

	public void onRing(HashMap<String, String> map) {
		// Ringing is handled exactly like the outgoing-calling event.
		onOutCalling(map);
	}

	public void onStopRing(HashMap<String, String> map) {
		cancelSound();
	}

	public void onCallConnected(HashMap<String, String> map) {
		CallItem item = getCallItem(map);
		if (item != null && item.bActive) {
			if (item.mType == CallItem.CallType.Call_Type_Push) pushCallStack.setSipStackId(map.get("JCSIP_STR_KEY_STACKHANDLE"));
			item.mStackHandle = map.get("JCSIP_STR_KEY_STACKHANDLE");
			item.mCallId = map.get("JCSIP_STR_KEY_CALL_ID");
			item.mState = CallItem.CallState.Call_State_Talking;
			// Talk time is set only on the first connect, so a repeated connect keeps the original
			// start.
			item.mTalkTime = item.mTalkTime == null ? new Date() : item.mTalkTime;
			// Resets the counter shared by the accept retries and the media heartbeat check.
			item.mCount = 0;
			item.mWifi = NetworkChecker.isWifiConnected(XingeApplication.getInstance());
			cancelSound();
			Intent intent = new Intent("intent_action_sip_start_timer");
			intent.putExtra("key_call_item", item);
			ToNotifyUI(intent);
		} else if (item != null) {
			HashMap<String, String> map2 = new HashMap<String, String>();
			if (item.mStackHandle == null || item.mCallId == null) {
				if (item.mType == CallItem.CallType.Call_Type_Push) {
					map2.putAll(item.mParam);
					map2.put("JCSIP_STR_KEY_USERINFO", item.mItemId);
				}
			} else {
				map2.put("JCSIP_STR_KEY_STACKHANDLE", item.mStackHandle);
				map2.put("JCSIP_STR_KEY_CALL_ID", item.mCallId);
			}
			mSipEngine.sipEndCall(map2);
		}
	}

	public void onCallEnd(HashMap<String, String> map) {
		CallItem item = getCallItem(map);

		if (item != null) {
			if (item.mType == CallItem.CallType.Call_Type_Push)
				pushCallStack.setSipStackId(map.get("JCSIP_STR_KEY_STACKHANDLE"));
			item.mStackHandle = map.get("JCSIP_STR_KEY_STACKHANDLE");
			item.mCallId = map.get("JCSIP_STR_KEY_CALL_ID");

			item.mSendSize = map.get("JCSIP_STR_KEY_MEDIA_SEND_SIZE");
			item.mRcvSize = map.get("JCSIP_STR_KEY_MEDIA_RECV_SIZE");

			int code = 0;
			try {
				// A missing or non-numeric code leaves 0, which showTips ignores.
				code = Integer.valueOf(map.get("JCSIP_STR_KEY_CODE"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A push call still Coming that failed with a negative code or 408 is kept and marked
			// for onDestroyStack's accept retry, at most twice.
			if (item.mType == CallItem.CallType.Call_Type_Push &&
					item.mState == CallItem.CallState.Call_State_Coming
					&& (code < 0 || code == 408) && item.mCount < 2) {
				item.mReCode = code;
				item.mReDomain = "accept";
			} else {
				if (code == 603) {
					showTips(603);
				} else if (code == 486) {
					showTips(486);
				} else if (!(code == 408 && item.mFlag == 1)) {//408 sip timeout
					showTips(code);
				}
				if (item.bActive) {
                    abandonAudioFocus();
					cancelSound();
					VoipActivity.cancelTimer(this);
					this.finishVoipActivity(item);
					// Only an unanswered outgoing normal call ending with 408 broadcasts the
					// no-answer tip with the callee's uid.
					if (item.mState != CallItem.CallState.Call_State_Coming &&
							(item.mState == CallItem.CallState.Call_State_Invalid
									|| item.mState == CallItem.CallState.Call_State_OutCalling
									|| item.mState == CallItem.CallState.Call_State_Ring)
									&& item.mType == CallItem.CallType.Call_Type_Normal
									&& code == 408) {
										Intent intent = new Intent("intent_action_voip_show_no_answer_tips");
										intent.putExtra("uid", item.mRemoteAccount);
										XingeApplication.getInstance().sendBroadcast(intent);
									}
				}
				// Marked Destroy before removal so a following onDestroyStack does not finish it a
				// second time.
				item.mState = CallItem.CallState.Call_State_Destroy;
				removeCallItem(item);
			}
		}
	}

	public void onSwitchHold(HashMap<String, String> map) {
		CallItem item = getCallItem(map);
		if (item != null) {
			// "1" means the local side put the call on hold; any other value means the remote side
			// did. The key must be present.
			item.mState = map.get("JCSIP_STR_KEY_BELOCAL_HOLD").equals("1")
				? CallItem.CallState.Call_State_Hold : CallItem.CallState.Call_State_BeHold;

			if (item.bActive) {
				Intent intent = new Intent("intent_action_sip_hold_state");
				intent.putExtra("key_call_item", item);
				intent.putExtra("key_sip_hold", map.get("JCSIP_STR_KEY_BELOCAL_HOLD"));
				ToNotifyUI(intent);
			} else {
				HashMap<String, String> map2 = new HashMap<String, String>();
				if (item.mStackHandle == null || item.mCallId == null) {
					if (item.mType == CallItem.CallType.Call_Type_Push) {
						map2.putAll(item.mParam);
						map2.put("JCSIP_STR_KEY_USERINFO", item.mItemId);
					}
				} else {
					map2.put("JCSIP_STR_KEY_STACKHANDLE", item.mStackHandle);
					map2.put("JCSIP_STR_KEY_CALL_ID", item.mCallId);
				}
				mSipEngine.sipEndCall(map2);
			}
		}
	}

	public void onSwitchMute(HashMap<String, String> map) {
		String strMute = map.get("JCSIP_STR_KEY_BMUTE");
		Intent intent = new Intent("intent_action_sip_mute_state");
		intent.putExtra("key_sip_mute", strMute);
		ToNotifyUI(intent);
	}

	public void onSwitchSpeaker(HashMap<String, String> map) {
		String strSpeaker = map.get("JCSIP_STR_KEY_BSPEAKER");
		Intent intent = new Intent("intent_action_sip_speaker_state");
		intent.putExtra("key_sip_speaker", strSpeaker);
		ToNotifyUI(intent);
	}

	private void toEndCallAfterActivityClosed(CallItem item) {
		// A null item is ignored, so callers can pass an active-item lookup directly.
		if(item == null) return;
		Debugger.i(Tag, " item :" + item.toString());
		HashMap<String, String> endMap = new HashMap<String, String>();
		endMap.put("JCSIP_STR_KEY_STACKHANDLE", item.mStackHandle);
		endMap.put("JCSIP_STR_KEY_CALL_ID", item.mCallId);
		mSipEngine.sipEndCall(endMap);
	}

	/**
	 * check the coming call is has handled or is now handling
	 */

	private void onComingCallCheck(CallItem item) {
		boolean bHaveActive = false;
		// Marked incoming before any check, so the flag holds even when the call is then rejected.
		item.bComingCall = true;
		CallItem tempItem = null;
		if (item.mType == CallItem.CallType.Call_Type_Normal) {
			tempItem = normalCallStack.get(item.mItemId);
		} else {
			tempItem = pushCallStack.get(item.mItemId);
		}
		// An id already tracked in its stack is a repeat of a handled call and is ignored
		// entirely.
		if (tempItem == null) {
			if (item.mType == CallItem.CallType.Call_Type_Normal) {
				normalCallStack.put(item);
			} else {
				pushCallStack.put(item);
			}

            // Compare the call time with the current time
			long currentTime	 = CallItem.justCallStartTime(new Date().getTime());
			long itemTime 		 = item.mCallTime.getTime();

            // Push calls older than 40 seconds are ignored
			if (item.mType == CallItem.CallType.Call_Type_Push
                && (currentTime - itemTime) > 40000L) {
				// Example: currentTime - itemTime of 45000 ms exceeds 40000, so the push call is
				// stored but never shown or rejected.
				Debugger.i(Tag, "push call will do nothing because the timeInterval is grater than 40s>>>>>>currentTime :" + currentTime + ">>>>itemTime :" + itemTime);
			} else {
				bHaveActive = normalCallStack.getActiveCallItem() == null ? false : true;
				bHaveActive = bHaveActive ? true : pushCallStack.getActiveCallItem() == null ? false : true;
				// A call is shown only when neither stack has an active item and the phone has no
				// native call.
				if (!bHaveActive && !isNativePhoneBusy(XingeApplication.getInstance())) {
					// Taken under the service lock shared with onVoipEvent and onDestroy.
					synchronized (this) {
						item.bActive = true;
					}
					startVoipActivity(item);
				} else {
					// The engine may not exist yet, since it is normally created when the screen
					// first starts.
					if (mSipEngine == null) {
						mSipEngine = new SipEngine(XingeApplication.getInstance());
					}
					// A busy line rejects the new call: normal calls by call id and handle, push
					// calls with their stored push map.
					if (item.mType == CallItem.CallType.Call_Type_Normal) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("JCSIP_STR_KEY_CALL_ID", item.mCallId);
						map.put("JCSIP_STR_KEY_STACKHANDLE", item.mStackHandle);
						mSipEngine.sipEndCall(map);
					} else {
						mSipEngine.sipEndCall(item.mParam);
					}
				}
			}
		}
	}

	public void onMediaQOSHeartBeat(HashMap<String, String> map) {
		String sizeValue = map.get("JCSIP_STR_KEY_MEDIA_RECV_INCREMENT_SIZE");
		int size = 0;
		try {
			// A missing or non-numeric increment counts as 0, that is, no media received.
			size = Integer.valueOf(sizeValue);
		} catch (Exception e) {
		}
		CallItem item = getCallItem(map);
		if (item != null) {
			if (size <= 0) {
				// Example: two heartbeats in a row with 0 bytes bring mCount to 2, show the
				// bad-network tip, set mFlag and end the call; any positive increment resets the
				// count.
				item.mCount++;
				if (item.mCount >= 2) {
					showTips(-100);
					item.mFlag = 1;
					ToEndCall(item);
				}
			} else {
				item.mCount = 0;
			}
		} else {
			// A heartbeat for an untracked call ends that call using its handle and call id.
			HashMap<String, String> map2 = new HashMap<String, String>();
			map2.put("JCSIP_STR_KEY_STACKHANDLE", map.get("JCSIP_STR_KEY_STACKHANDLE"));
			map2.put("JCSIP_STR_KEY_CALL_ID", map.get("JCSIP_STR_KEY_CALL_ID"));
			mSipEngine.sipEndCall(map2);
		}
	}

	public void onKickedOut() {
		Debugger.i(Tag, "");
		CallItem item = normalCallStack.getActiveCallItem();
		item = item == null ? pushCallStack.getActiveCallItem() : item;
		if (item != null) {
			Debugger.i(Tag, "onKickedOut ToEndCall item : " + item.toString());
			cancelSound();
			ToEndCall(item);
			// After ending the active call the stack is unregistered, which may also stop the
			// service via releaseRes.
			ToUnRegistered();
		}
	}

	private void startVoipActivity(CallItem item) {
		// Launching is not Launched, so ToHandleAMissedCall delays its finish by 2 s until
		// onVoipActivityStarted sets Launched.
		mActivityState.setState(ActivityState.State.Activity_State_Launching);
		Intent intent = new Intent("intent_action_start_voip_activity");
		intent.putExtra("key_call_item", item);
		// The call item goes to VoipActivity.LaunchSelf; the intent built above is not sent.
		VoipActivity.LaunchSelf(this, item);
	}

	private void finishVoipActivity(CallItem item) {
		Intent intent = new Intent("intent_action_finish_voip_activity");
		if (item != null) {
			// Resets the item's notify state before it travels in the finish event, then the
			// notification is cancelled.
			item.mNotifyState = 0;
			intent.putExtra("key_call_item", item);
		}
		ToNotifyUI(intent);
		cancelNotification();
	}

	//parse uid from e.g. callto:509:someone@203.0.113.10:6060
	private String parseUid(HashMap<String, String> map) {
		try {
			String reStr = map.get("JCSIP_STR_KEY_REMOTE_ACCOUNT");
			// Example from the comment above: the first colon is at index 6 and "@" follows, so
			// the result is "509:someone"; with no colon the whole value is trimmed and returned.
			int start = reStr.indexOf(":");
			String s = "";
			if (start == -1) {
				s = reStr.trim();
			} else {
				int end = reStr.indexOf("@");
				if (end == -1) s = reStr.substring(start + 1);
				else s = reStr.substring(start + 1, end);
				s = s.trim();
			}
			return s;
		} catch (Exception e) {
			e.printStackTrace();
			Debugger.e(Tag, "parseUid", e);
		}
		return "";
	}

	private boolean isNativePhoneBusy(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
		return tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
	}

	private boolean requestAudioFocus() {
		return false;
    }

    private void abandonAudioFocus() {
    }

	private void playSound(int type) {
		VoipAudioManager.getInstance(XingeApplication.getInstance()).playSound(XingeApplication.getInstance(), type);
	}

	private void cancelSound() {
		VoipAudioManager.getInstance(XingeApplication.getInstance()).cancelSound();
	}

	private void showTips(final int codeValue) {
		String str = "";
		// Codes not listed, such as 0 or 404, leave the text empty and no toast is shown.
		switch (codeValue) {
			case 403:
				str = getString(R.string.voip_403_authenticate_failed_tips);
				break;
			case 486:
				str = getString(R.string.voip_486_err_tips);
				break;
			case 500:
				str = getString(R.string.voip_500_server_err_tips);
				break;
			case 603:
				str = getString(R.string.voip_603_invite_rejected_tips);
				break;
			case -1:
				str = getString(R.string.voip_negative_1_err_handle_tips);
				break;
			case -3:
				str = getString(R.string.voip_negative_3_is_busy_tips);
				break;
			case -5:
				str = getString(R.string.voip_negative_5_invalid_action_tips);
				break;
			case -4:
				str = getString(R.string.voip_negative_4_net_err_tips);
				break;
			case 408:
				str = getString(R.string.voip_408_invite_timeout_tips);
				break;
			case -2:
				str = getString(R.string.voip_negative_2_err_session_tips);
				break;
			case -100:
				str = getString(R.string.voip_bad_net_status_tips);
				break;
		}
		final String msg = str;
		if (TextUtils.isEmpty(msg)) return;
		// Posted to mHandler so the toast appears on the thread that created the service.
		mHandler.post(new Runnable() {
				@Override
				public void run() {
					ToastUtil.getInstance(XingeApplication.getInstance()).makeText(msg);
				}
			});
	}

	/*****************************
	 * EventBus ***************************************
	 */
	public static void ToPostCall(String uid) {
		// A make-call request travels as a map event and reaches ToMakeACall through
		// dispatchAsyncEvent.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("key_make_call_uid", uid);
		enqueue(map, "intent_action_voip_make_call");
	}

	public static void ToPostIntent(Intent intent) {
		// Intents posted this way are marked for the SIP side, not for the screen.
		enqueue(intent, intent.getAction());
	}

	public static void ToPostIntent(Intent intent, boolean mainThread) {
		enqueue(intent, intent.getAction(), mainThread);
	}

	public static void ToPostMap(HashMap<String, String> data, String type) {
		enqueue(data, type);
	}

	/**
	 * Map events are always marked for dispatchAsyncEvent.
	 */
	private static void enqueue(HashMap<String, String> data, String type) {
		VoipEvent voipEvent = new VoipEvent();
		voipEvent.type = type;
		voipEvent.mapData = data;
		voipEvent.mainThread = false;
		EventBus.getDefault().post(voipEvent);
	}

	private static void enqueue(Intent intent, String type) {
		VoipEvent voipEvent = new VoipEvent();
		voipEvent.type = type;
		voipEvent.intentData = intent;
		voipEvent.mainThread = false;
		EventBus.getDefault().post(voipEvent);
	}

	private static void enqueue(Intent intent, String type, boolean mainThread) {
		VoipEvent voipEvent = new VoipEvent();
		voipEvent.type = type;
		voipEvent.intentData = intent;
		voipEvent.mainThread = mainThread;
		EventBus.getDefault().post(voipEvent);
	}

	//support multiple thread operation
	@Override
	public synchronized void onVoipEvent(Object event) {
		Debugger.i(Tag, "");
		if (event instanceof VoipEvent) {
			VoipEvent voipEvent = (VoipEvent) event;
			// The mainThread flag picks the route: true goes to screen listeners, false to the SIP
			// and command handlers.
			if (!voipEvent.mainThread) {
				dispatchAsyncEvent(voipEvent);
			} else {
				dispatchMainThreadEvent(voipEvent);
			}
		} else {
			Debugger.e(Tag, "the parma is not instanceof VoipEvent");
		}
	}

	private void dispatchMainThreadEvent(VoipEvent event) {
		Debugger.i(Tag, event.toString());
		String action = event.type;
		Intent intent = event.intentData;
		// With no listener yet, waits up to 2000 ms for registerActivityListener's notifyAll; if
		// none arrives, the loop below finds nothing and the event is dropped.
		if (mActivityListeners.size() == 0) {
			Debugger.i(Tag, "wait for mActivityListener...");
			synchronized (mActivityListeners) {
				try {
					// wait releases the set's monitor so a listener can register meanwhile; the
					// service lock from onVoipEvent is still held, so other events wait too.
					mActivityListeners.wait(2000L);
				} catch (InterruptedException e) {
				}
			}
		}
		// Every registered listener receives the event; actions not listed here are ignored.
		for (IVoipActivityMsgListener listener : mActivityListeners) {
			if (action.equals("intent_action_finish_voip_activity")) {
				listener.onEventFinishAvtivity(intent);
			} else if (action.equals("intent_action_voip_kicked_out")) {
				listener.onEventKickOut(intent);
			} else if (action.equals("intent_action_sip_hold_state")) {
				listener.onEventHoldState(intent);
			} else if (action.equals("intent_action_sip_mute_state")) {
				listener.onEventMuteState(intent);
			} else if (action.equals("intent_action_sip_speaker_state")) {
				listener.onEventSpeakerState(intent);
			} else if (action.equals("intent_action_sip_start_timer")) {
				listener.onEventStartTimer(intent);
			} else if (action.equals("intent_action_voip_cancel_timer")) {
				listener.onEventCancelTimer(intent);
			} else if (action.equals("intent_action_sip_stop_timer")) {
				listener.onEventStopTimer(intent);
			} else if (action.equals("intent_action_sip_disable_end_call")) {
				listener.onEventDisableEndCall(intent);
			} else if (action.equals("intent_action_sip_enable_end_call")) {
				listener.onEventEnableEndCall(intent);
			}
		}
	}

	private void dispatchAsyncEvent(VoipEvent event) {
		Debugger.i(Tag, event.toString());
		String action = event.type;
		HashMap<String, String> body = event.mapData;
		Intent intent = event.intentData;
		CallItem item = null;
		// Command intents carry the call item as a serializable extra; map events leave it null.
		if (intent != null) item = (CallItem) intent.getSerializableExtra("key_call_item");

		// to deal with llvs sip message
		if (action.equals("KJJMATCH_SIP_REG_RESULT")) {
			onRegister(body);
		} else if (action.equals("KJJMATCH_SIP_UNREG_RESULT")) {
			onUnRegister(body);
		} else if (action.equals("KJJMATCH_SIP_STACK_DESTROY")) {
			onDestroyStack(body);
		} else if (action.equals("KJJMATCH_SIP_CALLCONNECTED")) {
			onCallConnected(body);
		} else if (action.equals("KJJMATCH_SIP_CALLENDED")) {
			onCallEnd(body);
		} else if (action.equals("KJJMATCH_COMEINCALLING")) {
			onComingCall(body);
		} else if (action.equals("KJJMATCH_SIP_ONSWITCHHOLD")) {
			onSwitchHold(body);
		} else if (action.equals("KJJMatch_SIP_ONSWITCHMUTE")) {
			onSwitchMute(body);
		} else if (action.equals("KJJMatch_SIP_ONSWITCHSPEAKER")) {
			onSwitchSpeaker(body);
		} else if (action.equals("KJJMatch_SIP_ONFINISHCREATECALLDIALOG")) {
			onFinshCreateCallDialog(body);
		} else if (action.equals("KJJMATCH_SIP_OUTCALLING")) {
			onOutCalling(body);
		} else if (action.equals("KJJMATCH_SIP_RING")) {
			onRing(body);
		} else if (action.equals("KJJMATCH_SIP_STOPRING")) {
			onStopRing(body);
		} else if (action.equals("KJJMatch_SIP_ONMEDIAQOSHEARTBEAT")) {
			onMediaQOSHeartBeat(body);
		} else if (action.equals("intent_action_voip_activity_started")) {
			onVoipActivityStarted(item);
		} else if (action.equals("android.intent.action.PHONE_STATE") || action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
			onNativePhoneStateChanged(this, intent);
		} else if (action.equals("intent_action_voip_activity_finished")) {
			onVoipActivityFinished(item);
		} else if (action.equals("intent_action_voip_accept_call")) {
			ToAcceptCall(item);
		} else if (action.equals("intent_action_voip_reject_call")
				|| action.equals("intent_action_voip_end_call")) {
			ToEndCall(item);
		} else if (action.equals("intent_action_voip_mute")) {
			ToSwitchMute(item);
		} else if (action.equals("intent_action_voip_speaker")) {
			ToSwitchSpeaker(item);
		} else if (action.equals("intent_action_voip_unregister")) {
			ToUnRegistered();
		} else if (action.equals("intent_action_voip_accountinfo_set")) {
			onAccountInfoChanged(body);
		} else if (action.equals("android.intent.action.SCREEN_OFF")) {
			// Screen-off is handled like an explicit unregister request.
			ToUnRegistered();
		} else if (action.equals("intent_action_voip_activity_notification_update")) {
			boolean show = intent.getBooleanExtra("key_notify_show", false);
			// Concatenation makes the text non-null; a missing extra becomes the string "null".
			String text = "" + intent.getStringExtra("key_notify_text");
			onNotification(show, text);
		} else if (action.equals("intent_action_voip_im_notification")) {
			String msg = intent.getStringExtra("key_voip_im_message");
			JSONObject json;
			try {
				// Invalid JSON is logged and the message dropped.
				json = new JSONObject(msg);
				ToRecvImNotification(json);
			} catch (JSONException e) {
				Debugger.i(Tag, e.toString());
			}
		} else if (action.equals("intent_action_voip_make_call")) {
			String uid = body.get("key_make_call_uid");
			ToMakeACall(uid);
		}
	}

	private void ToNotifyUI(Intent intent) {
		Debugger.i(Tag, VoipCommonUtil.getIntentString(intent));
		// Every UI update is posted as a main-thread event so it goes to dispatchMainThreadEvent.
		enqueue(intent, intent.getAction(), true);
	}

	//the state of the voip activity
	private static class ActivityState {
		/**
		 * Closed after onVoipActivityFinished, Launching after startVoipActivity, Launched after
		 * onVoipActivityStarted.
		 */
		public enum State {
			Activity_State_Closed,
			Activity_State_Launching,
			Activity_State_Launched
		}

		private State state = State.Activity_State_Closed;

		private ActivityState() {
			this.state = State.Activity_State_Closed;
		}

		/**
		 * Only Launched counts; ToHandleAMissedCall delays its finish in the Closed and Launching
		 * states.
		 */
		boolean isLaunched() {
			return this.state == State.Activity_State_Launched;
		}

		void setState(State state) {
			this.state = state;
		}
	}
}
