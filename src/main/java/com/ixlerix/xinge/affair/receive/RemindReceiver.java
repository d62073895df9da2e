/*
 * Turns a reminder broadcast into a status-bar notification and, on the scheduled-reminder path,
 * arms the alarm for the next reminder. onReceive reads the shared reminder map from RemindManager
 * and branches on the "start" extra. The push path posts under one fixed id, while the scheduled
 * path posts under the affair's aid and then scans the map for the next future time. Both paths
 * build the notification through getNotification, which also assigns mManager, so notify can only
 * run after it.
 */
package com.ixlerix.xinge.affair.receive;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.MainActivity;
import com.ixlerix.xinge.affair.activity.AffairActivity;
import com.ixlerix.xinge.schedule.activity.DetailListActivity;
import com.ixlerix.xinge.affair.manager.AffairsManager;
import com.ixlerix.xinge.affair.manager.RemindManager;
import com.ixlerix.xinge.affair.model.Affair;
import com.ixlerix.xinge.affair.utils.DateUtils;
import com.ixlerix.xinge.utils.AppSharedPreferencesHelper;
import com.ixlerix.xinge.utils.SystemFunction;

import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

public class RemindReceiver extends BroadcastReceiver {

	private AlarmManager am;
	/**
	 * Reference to RemindManager's map, keyed by reminder time in epoch milliseconds and iterated
	 * in ascending time order.
	 */
	private TreeMap<Long, Affair> reminder;
	private Affair affair;

	private long time;
	private int currentAid;

	private NotificationManager mManager;
	/**
	 * Fixed id for every push-started notification, so each new one replaces the previous one
	 * instead of stacking.
	 */
	private static final int UNREAD_NOTI_ID = -1000;

	private boolean isStartFromPushM = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		reminder = RemindManager.getInstance().reminder;
		isStartFromPushM = intent.getBooleanExtra("start", false);
		if (isStartFromPushM) {
			initNotifiPushManager(context, intent);
		} else {
			initNotifiManager(context, intent);
		}
	}

	private void initNotifiPushManager(Context context, Intent intent) {
		Logger.i("initNotifiPushManager");
		SystemFunction.clearNotification(UNREAD_NOTI_ID, context);
		Notification mNotification = initNotificationInfo(context, intent,AffairActivity.class);
		mNotification.tickerText = intent.getStringExtra("content");
		mManager.notify(UNREAD_NOTI_ID, mNotification);
	}

	@SuppressLint("NewApi")
	private void initNotifiManager(Context context, Intent intent) {
		int userId = intent.getIntExtra("userId", 0);
		// The received intent itself, with its aid, title and content extras, becomes the tap
		// target, so those extras reach DetailListActivity.
		intent.setClass(context, DetailListActivity.class);
		// currentAid records the affair that just fired.
		currentAid = intent.getIntExtra("aid", 0);
		Notification mNotification = getNotification(context, intent, false);
		StringBuilder strbuilder = new StringBuilder();
		strbuilder.append(context.getString(R.string.a_sch_remind)).append(intent.getStringExtra("affairtitle")).append("-").append(intent.getStringExtra("content"));
		mNotification.tickerText = strbuilder.toString();
		Logger.d("z-----------r  showNotification affair aid" + intent.getIntExtra("aid", 0));
		// Posted only when the reminder belongs to the user now signed in; showNotification still
		// runs either way, so the next alarm is armed regardless.
		if (userId == AffairsManager.getInstance().getUserIdByMobile()) {
			mManager.notify(intent.getIntExtra("aid", 0), mNotification);
		}
		showNotification(context, reminder, intent);
	}

	private Notification initNotificationInfo(Context context, Intent intent, Class className) {// 初始化notification
		intent.setClass(context, MainActivity.class);
		intent.putExtra("which_activity", 1);
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		// The push path takes its quiet flag from the "isDelay" extra, and true drops sound,
		// lights and vibration.
		Notification mNotification = getNotification(context, intent, intent.getBooleanExtra("isDelay", false));
		return mNotification;
	}

	/**
	 * 初始化notification
	 */
	private Notification getNotification(Context context, Intent intent, boolean isNotifyOnce) {
		// The aid doubles as request code, giving one PendingIntent per affair;
		// FLAG_UPDATE_CURRENT overwrites the extras of an earlier one with the same aid.
		PendingIntent contentIntent = PendingIntent.getActivity(context, intent.getIntExtra("aid", 0), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// mManager is assigned here as a side effect, and both notify calls rely on this having
		// run first.
		mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		Notification mNotification;
		if (Build.VERSION.SDK_INT < 11) {
			Logger.d("NOTIFY_ICON affair 1");
			mNotification = builder.setContentTitle(intent.getStringExtra("title")).setContentText(intent.getStringExtra("content")).setContentIntent(contentIntent).setAutoCancel(true).setSmallIcon(R.drawable.icon_laucher_little).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_launcher_big)).build();
		} else {
			Logger.d("NOTIFY_ICON affair 2");
			mNotification = builder.setAutoCancel(true).setContentTitle(intent.getStringExtra("title")).setContentText(intent.getStringExtra("content")).setContentIntent(contentIntent).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_launcher_big)).build();
		}
		// Set after build, so it overrides any small icon given to the builder, including on the
		// pre-11 branch.
		mNotification.icon = R.drawable.icon_launcher_samll;
		mNotification.when = System.currentTimeMillis();
		mNotification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
		boolean isSound = AppSharedPreferencesHelper.getSharedPreferences().getBoolean("sound_notify", true);
		boolean isVibrate = AppSharedPreferencesHelper.getSharedPreferences().getBoolean("vibrate_notify", true);
		if (isSound && !isNotifyOnce) {
			mNotification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
		}
		if (isVibrate && !isNotifyOnce) {
			// The pattern alternates off and on in milliseconds: wait 300, vibrate 300, wait 300,
			// vibrate 300.
			mNotification.vibrate = new long[] { 300, 300, 300, 300 };
		}
		return mNotification;
	}

	/**
	 * Despite its name, this posts nothing; it arms a single wake-up alarm for the earliest
	 * reminder strictly after now.
	 */
	private void showNotification(Context context, TreeMap<Long, Affair> reminder, Intent reintent) {

		Intent intent = new Intent();
		intent.setAction("android.intent.action.REMIND");

		am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		time = System.currentTimeMillis();
		Calendar mCalendar = Calendar.getInstance();
		if (reminder != null && reminder.size() > 0) {

			// only the first reminder still in the future is scheduled
			for (Map.Entry<Long, Affair> entry : reminder.entrySet()) {
				// Keys equal to now count as past. Example: keys 100, 200 and 300 with time 250
				// skip the first two and arm 300.
				if (entry.getKey() <= time) {
					continue;
				}
				long remintime = entry.getKey();
				affair = reminder.get(remintime);
				// The earliest future reminder is armed, even when it belongs to the affair just
				// shown.
				if (affair != null) {
					RemindManager.getInstance().fillDate(intent, affair, context);
					// The same action and request code give the same PendingIntent, so setting it
					// again replaces any alarm already pending for that affair.
					PendingIntent pi = PendingIntent.getBroadcast(context, affair.aid, intent, PendingIntent.FLAG_UPDATE_CURRENT);

					mCalendar.setTimeInMillis(remintime);
					Logger.i("z_____r______remintime=" + DateUtils.millisToStr(mCalendar.getTimeInMillis(), 1));
					am.set(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), pi);
				}
				// The loop stops at the first future key even when its affair is null, so no later
				// time is tried.
				break;
			}

		}

	}
}
