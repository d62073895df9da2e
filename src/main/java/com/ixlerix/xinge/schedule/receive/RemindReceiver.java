/*
 * Turns reminder broadcasts into status-bar notifications and re-arms pending reminder alarms.
 * onReceive picks a path from the "notificationType" extra, which defaults to 3. Type 1 posts
 * notification id -2000 opening MainActivity, type 2 posts id -1000, and any other value posts an
 * affair notification keyed by the "aid" extra. Every path builds through
 * buildNotificationWithSound, which also assigns the notificationManager field the callers then
 * use. The affair path also walks RemindManager's reminder map and sets AlarmManager broadcasts
 * that carry type 3, so each alarm returns to the affair path.
 */
package com.ixlerix.xinge.schedule.receive;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.MainActivity;
import com.ixlerix.xinge.cms.LoginManager;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.login.activity.LoginActivity;
import com.ixlerix.xinge.schedule.activity.ReplyListActivity;
import com.ixlerix.xinge.schedule.listener.AlarmTimeCalculator;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.manager.RemindManager;
import com.ixlerix.xinge.schedule.manager.RemindManager.RemindStruct;
import com.ixlerix.xinge.schedule.model.Affair;

import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.TreeMap;

public class RemindReceiver extends BroadcastReceiver{
	/**
	 * Assigned inside buildNotificationWithSound, so a notification must be built before notify is
	 * called on it.
	 */
	private NotificationManager notificationManager;
	private AlarmManager alarmManager;
	/**
	 * Set to the current time when scheduling starts. Reminder keys greater than it count as
	 * future alarms.
	 */
	private long lastCheckTime;
	/**
	 * Re-read from RemindManager on every broadcast. Keys are alarm times in milliseconds, and
	 * TreeMap iterates them in ascending order.
	 */
	private TreeMap<Long, RemindStruct> reminders;
	private Affair currentAffair;
	private int notificationType = 0;

	/**
	 * Passes resId -1, so sound comes from the default sound and lights flags rather than the
	 * packaged raw sound.
	 */
	private Notification buildNotification(Context context, Intent openIntent, boolean isdelay){
		return buildNotificationWithSound(context, openIntent, isdelay, -1);
	}

	/**
	 * The PendingIntent request code is the "aid" extra (0 if missing). Different affairs
	 * therefore get separate PendingIntents, and FLAG_UPDATE_CURRENT refreshes the extras of one
	 * with the same code.
	 */
	private Notification buildNotificationWithSound(Context context, Intent openIntent, boolean isdelay, int resId){
		PendingIntent contentIntent = PendingIntent.getActivity(
				context,
				openIntent.getIntExtra("aid", 0), openIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String cont = openIntent.getStringExtra("content");
		String affairtitle = openIntent.getStringExtra("title");
		boolean isNeedSound = true;
		boolean isNeedVibrate = true;
		long when = System.currentTimeMillis();
		Notification n;
		final RemoteViews view;

		// API levels above 20 use the "_note" variant of the custom layout.
		if (Build.VERSION.SDK_INT > 20) {
			view = new RemoteViews(context.getPackageName(),
					R.layout.j_custom_notification_main_note);
		} else {
			view = new RemoteViews(context.getPackageName(),
					R.layout.j_custom_notification_main);
		}
		n = new Notification(R.drawable.app_logo, cont,
				when);
		view
				.setTextViewText(R.id.tv_head_title, CommonUtils
						.getStrByLen(affairtitle));
		view.setTextViewText(R.id.tv_notify_content, CommonUtils
				.getStrByLen(cont));

		Bitmap bm = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.app_inner_s_logo);
		view.setImageViewBitmap(R.id.iv_head_logo, bm);

		SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
		String dateString = sf.format(when);
		view
				.setTextViewText(R.id.tv_notify_date, dateString);
		n.contentView = view;
		n.contentIntent = contentIntent;
		n.icon = R.drawable.ic_launcher;
		n.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;

		// init sound and vibrate
		String sound = ImDbFacade.getObj("sound_notify");
		if (!StringUtils.isNullOrEmpty(sound)) {
			isNeedSound = sound.equals("1") ? true : false;
		}
		String vibrate = ImDbFacade.getObj("vibrate_notify");
		if (!StringUtils.isNullOrEmpty(vibrate)) {
			isNeedVibrate = vibrate.equals("1") ? true : false;
		}
		// Delayed notifications are always silent and never vibrate, whatever the settings say.
		if(isNeedSound&&!isdelay){
			// A positive resId selects the packaged notify sound through an android.resource URI.
			// Otherwise the default sound and lights are used.
			if(resId>0){
				n.sound = Uri.parse("android.resource://"
						+ context.getPackageName() + "/" + R.raw.notify);
			}else{
				n.defaults |= Notification.DEFAULT_LIGHTS
						| Notification.DEFAULT_SOUND;
			}
		}
		if(isNeedVibrate && !isdelay){
			// The pattern alternates wait and vibrate durations: wait 300 ms, vibrate 300 ms, wait
			// 300 ms, vibrate 300 ms.
			n.vibrate = new long[]{ 300, 300, 300, 300 };
		}

		return n;
	}

	/**
	 * Cancels any earlier -2000 notification before reposting. The intent is retargeted to
	 * MainActivity with which_activity 1.
	 */
	private void showMainNotification(Context context, final Intent intent) {
		Logger.iForSchedule("initNotifiPushManager");
		CommonUtils.clearNotification(-2000, context);
		intent.setClass(context, MainActivity.class);
		intent.putExtra("which_activity", 1);
		intent.putExtra("fromnotification", true);
		intent.putExtra("fromschnotification", false);
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		Notification n = buildNotification(context, intent, intent.getBooleanExtra("isDelay",false));
		n.tickerText = intent.getStringExtra("content");
		notificationManager.notify(-2000, n);
	}

	/**
	 * Entries with a negative sec_remind are skipped. A future one-shot entry (repeat 0) is armed
	 * with aid as the request code. A future repeating entry uses an id from productPendingID.
	 * Either of those ends the loop, so only the earliest future alarm is set. A past repeating
	 * entry is moved forward by getNextAlarmTime, armed, and the loop continues. Example: now 1000
	 * with keys 500 (repeating), 800 (one-shot), 1200 and 1500 → 500 is re-armed, 800 is ignored,
	 * 1200 is armed, and 1500 is not reached.
	 */
	private void scheduleAlarms(Context context, TreeMap<Long, RemindStruct> alarmList, Intent intent){
		final Intent reIntent = new Intent();
		// Type 3 makes the fired alarm come back through showAffairNotification.
		reIntent.putExtra("notificationType", 3);
		reIntent.setAction("android.intent.action.REMIND");
		alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		lastCheckTime = System.currentTimeMillis();

		// A null or empty map arms nothing.
		if (alarmList != null && alarmList.size() > 0) {
			for (Map.Entry<Long, RemindStruct> map : alarmList.entrySet()) {
				long currentTime = map.getKey();
				RemindStruct remind = map.getValue();
				int seqnum = remind.sec_remind;
				if (seqnum >= 0) {
					currentAffair = remind.affair;
					int cycle = remind.affair.getRepeat();
					PendingIntent pIntent;
					// The shared intent's extras are filled for this entry's affair before any
					// PendingIntent is created from it.
					RemindManager.getInstance().fillDate(reIntent, currentAffair,context);
					if (currentTime > lastCheckTime) {
						if (cycle == 0) {
							pIntent = PendingIntent.getBroadcast(context,
									currentAffair.aid, reIntent,
									PendingIntent.FLAG_UPDATE_CURRENT);
							alarmManager.set(AlarmManager.RTC_WAKEUP,
									currentTime, pIntent);
							break;
						} else if (cycle > 0) {
							int pendingId = AlarmTimeCalculator
									.productPendingID(seqnum, currentAffair
											.getAid());
							pIntent = PendingIntent.getBroadcast(context,
									pendingId, reIntent,
									PendingIntent.FLAG_UPDATE_CURRENT);
							alarmManager.set(AlarmManager.RTC_WAKEUP,
									currentTime, pIntent);
							break;
						}
					} else if (cycle > 0) {
						int pendingId = AlarmTimeCalculator.productPendingID(
								seqnum, currentAffair.getAid());
						// A past time of a repeating affair is advanced by its repeat cycle before
						// being armed.
						currentTime = AlarmTimeCalculator.getNextAlarmTime(
								cycle, currentTime);
						pIntent = PendingIntent.getBroadcast(context,
								pendingId, reIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
						alarmManager.set(AlarmManager.RTC_WAKEUP,
								currentTime, pIntent);
					}
				}
			}
		}
	}

	/**
	 * Replaces notification -1000 and opens MainActivity with which_activity 0 and the schedule
	 * flag set.
	 */
	private void showScheduleNotification(Context context,	final Intent intent) {
		CommonUtils.clearNotification(-1000, context);

		intent.setClass(context, MainActivity.class);
		intent.putExtra("which_activity", 0);
		intent.putExtra("fromnotification", false);
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.putExtra("fromschnotification", true);
		Notification n = buildNotification(context, intent, intent.getBooleanExtra("isDelay",false));
		n.tickerText = intent.getStringExtra("content");
		notificationManager.notify(-1000, n);
	}

	/**
	 * Logged-in users open ReplyListActivity. Otherwise, or if the login check throws, the target
	 * is LoginActivity. The notification uses the packaged sound and never counts as delayed. It
	 * is posted under the aid id only when the "userId" extra matches getUserIdByMobile. Alarms
	 * are re-armed for logged-in users, and exceptions there are swallowed.
	 */
	@SuppressLint("NewApi")
	private void showAffairNotification(Context context, final Intent intent) {
		int receuserId = intent.getIntExtra("userId",0);
		try {
			if(LoginManager.getInstance().getLoginStatus()) {
				Logger.iForSchedule("z___r  DetailListActivity");
				intent.setClass(context, ReplyListActivity.class);
			} else {
				Logger.iForSchedule("z___r  LoginActivity");
				intent.setClass(context, LoginActivity.class);
			}
		} catch (Exception e) {
			Logger.iForSchedule("z___r  LoginActivity");
			intent.setClass(context, LoginActivity.class);
		}
		Notification n = buildNotificationWithSound(context, intent, false ,R.raw.notify);
		StringBuilder displayContent = new StringBuilder();
		// The ticker reads: the new-message string, then the "affairtitle" extra, a dash, and the
		// content.
		displayContent.append(context.getString(R.string.new_msg_notification)).
				append(intent.getStringExtra("affairtitle")).append("-").append(intent.getStringExtra("content"));
		n.tickerText = displayContent.toString();
		Logger.iForSchedule("z-----------r  showNotification affair aid "+intent.getIntExtra("aid",0));
		// On a user id mismatch nothing is posted, but the alarm rescheduling below still runs.
		if(receuserId == AffairsManager.getInstance().getUserIdByMobile()){
			notificationManager.notify(intent.getIntExtra("aid", 0),n );
		}
		try {
			if(LoginManager.getInstance().getLoginStatus()) {
				Logger.iForSchedule("z___r showNotification ");
				// schedule the upcoming reminders
				scheduleAlarms(context, reminders, intent);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * An unrecognised notificationType behaves like 3.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.iForSchedule(intent.toString());
		reminders = RemindManager.getInstance().reminder;
		notificationType = intent.getIntExtra("notificationType", 3);
		switch (notificationType){
			case 1:
				showMainNotification(context, intent);
				break;
			case 2:
				showScheduleNotification(context, intent);
				break;
			case 3:
				showAffairNotification(context, intent);
				break;
			default:
				showAffairNotification(context, intent);
				break;
		}
	}
}
