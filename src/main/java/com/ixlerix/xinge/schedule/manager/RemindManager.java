/*
 * Schedules Android alarms for affair reminders and cancels them again. getRemindAffair loads
 * affairs with reminders on a background thread while holding the AffairDatabase lock. getReminder
 * turns each affair's JSON list of second offsets into trigger times in a sorted map.
 * showNotification walks that map in time order and arms one RTC_WAKEUP alarm for the earliest
 * future entry, carrying a REMIND broadcast filled by fillDate. cancalAm rebuilds the same action
 * and request code so the matching PendingIntent is found and cancelled, and one shared instance
 * keeps the last reminder map and the AlarmManager.
 */
package com.ixlerix.xinge.schedule.manager;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSONArray;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.schedule.dao.AffairDao;
import com.ixlerix.xinge.schedule.db.AffairDatabase;
import com.ixlerix.xinge.schedule.listener.AlarmTimeCalculator;
import com.ixlerix.xinge.schedule.model.Affair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class RemindManager {

	public static final String ACTION = "cn.jj.transaction.service";

	/**
	 * Extra names that fillDate writes into each reminder broadcast; a receiver has to read them
	 * back with these same keys.
	 */
	public static final String KEY_TITLE = "title";
	public static final String KEY_AFFAIRTITLE = "affairtitle";
	public static final String KEY_CONTENT = "content";
	public static final String KEY_STARTTIME = "starttime";
	public static final String KEY_AID = "aid";
	public static final String KEY_USERID = "userId";
	public static final String KEY_REPEAT = "repeat";

	/**
	 * Maps a trigger time in epoch milliseconds to the affair and offset that produce it;
	 * getRemindAffair replaces the whole map whenever its load returns at least one affair.
	 */
	public TreeMap<Long, RemindStruct> reminder = new TreeMap<Long, RemindStruct>();

	private AlarmManager am;
	private Calendar currentCal;
	private Affair affair;
	private static RemindManager remindmanager;

	private RemindManager() {

	}

	/**
	 * Lazily creates the single instance; synchronized so two threads calling at once cannot both
	 * build one.
	 */
	public static synchronized RemindManager getInstance() {

		if (remindmanager == null) {

			remindmanager = new RemindManager();
		}
		return remindmanager;
	}
	
	/**
	 * Pairs an affair with one reminder offset in seconds before its start; showNotification skips
	 * entries whose offset is negative.
	 */
	public static class RemindStruct {
		public Affair affair = null;
		public int sec_remind = 0;
		public RemindStruct(Affair _affair, int _sec_remind) {
			affair = _affair;
			sec_remind = _sec_remind;
		}
	}

	/**
	 * The map iterates in ascending key order and every scheduling branch breaks, so at most one
	 * alarm is set: the earliest trigger later than now whose offset is at least zero and whose
	 * repeat value is zero or positive. Example: with now at 10:00 and keys for 09:50, 10:05 and
	 * 10:20, the 09:50 entry is passed over and only 10:05 is scheduled.
	 */
	final void showNotification(Context context,
			TreeMap<Long, RemindStruct> reminder) {
		am = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
		Calendar currentCal = Calendar.getInstance();
		long currentLong = currentCal.getTimeInMillis();
		if (reminder.size() > 0) {
			Set<Map.Entry<Long, RemindStruct>> reminderSet = reminder.entrySet();
			for (Map.Entry<Long, RemindStruct> reminderEntry : reminderSet) {
				RemindStruct remindStruct = reminderEntry.getValue();
				int remindSec = remindStruct.sec_remind;
				if (remindSec >= 0) {
					int repeat = remindStruct.affair.getRepeat();
					long triggerLong = reminderEntry.getKey();
					// Stores the entry being processed in the shared field, so after the loop it
					// holds the last affair examined.
					affair = remindStruct.affair;
					Intent i = new Intent();
					i.putExtra("notificationType", 3);
					i.setAction("android.intent.action.REMIND");
					fillDate(i, affair, context);

					if (triggerLong > currentLong) {
						// One-off affairs use the affair id as request code, which is the code
						// cancalAm(Context, Affair) rebuilds; repeating affairs derive the code
						// from offset and id through AlarmTimeCalculator, so each offset gets its
						// own PendingIntent.
						if (repeat == 0) {
							// FLAG_UPDATE_CURRENT swaps the extras of an existing matching
							// PendingIntent, so a rescheduled reminder carries the current title
							// and start time.
							PendingIntent pi = PendingIntent.getBroadcast(
									context, affair.aid, i,
									PendingIntent.FLAG_UPDATE_CURRENT);
							currentCal.setTimeInMillis(triggerLong);
							am.set(AlarmManager.RTC_WAKEUP,
									currentCal.getTimeInMillis(), pi);
							break;
						} else if (repeat > 0) {
							PendingIntent pi = PendingIntent.getBroadcast(
									context,
									AlarmTimeCalculator.productPendingID(
											remindSec, affair.getAid()), i,
									PendingIntent.FLAG_UPDATE_CURRENT);
							currentCal.setTimeInMillis(triggerLong);
							am.set(AlarmManager.RTC_WAKEUP,
									currentCal.getTimeInMillis(), pi);
							break;
						}
					}

				}
			}
		}
	}

	/**
	 * Android matches PendingIntents on action and request code, not extras, so the
	 * notificationType extra does not affect which alarm is found. A one-off affair is cancelled
	 * under its aid. A repeating one cancels every code from getNextRepeatPendingID and does
	 * nothing when that returns null. Each code also clears the notification posted with that id.
	 */
	public void cancalAm(Context context, Affair _affair) {

		Intent i = new Intent();
		i.putExtra("notificationType", 3);
		i.setAction("android.intent.action.REMIND");
		am = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
		if (_affair.getRepeat() == 0) {
			PendingIntent pi = PendingIntent.getBroadcast(context,
					_affair.getAid(), i, PendingIntent.FLAG_UPDATE_CURRENT);
			am.cancel(pi);
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(context.NOTIFICATION_SERVICE);
			notificationManager.cancel(_affair.getAid());

		} else {
			int[] pids = AlarmTimeCalculator.getNextRepeatPendingID(_affair);
			if (pids != null) {
				for (int i1 = 0; i1 < pids.length; i1++) {
					PendingIntent pi = PendingIntent.getBroadcast(context,
							pids[i1], i, PendingIntent.FLAG_UPDATE_CURRENT);
					am.cancel(pi);
					NotificationManager notificationManager = (NotificationManager) context
							.getSystemService(context.NOTIFICATION_SERVICE);
					notificationManager.cancel(pids[i1]);
				}
			}
		}
	}

	@Deprecated
	private void cancalAm(Context context, int aid) {

		Intent i = new Intent();
		i.putExtra("notificationType", 3);
		i.setAction("android.intent.action.REMIND");
		PendingIntent pi = PendingIntent.getBroadcast(context, aid, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		am = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
		am.cancel(pi);
	}

	/**
	 * Clears only the notification with id -1000.
	 */
	public void cancalNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(context.NOTIFICATION_SERVICE);
		notificationManager
				.cancel(-1000);
	}

	/**
	 * The title extra prefixes the affair title with the new_affair_title string resource, while
	 * affairtitle carries the bare title; the user id is taken from AffairsManager at call time.
	 */
	public void fillDate(Intent intent, Affair _affair, Context context) {

		intent.putExtra(KEY_TITLE, context.getString(R.string.new_affair_title)
				+ _affair.getTitle());
		intent.putExtra(KEY_AFFAIRTITLE, _affair.getTitle());
		intent.putExtra(KEY_STARTTIME, _affair.getStarttime());
		intent.putExtra(KEY_AID, _affair.getAid());
		intent.putExtra(KEY_CONTENT, _affair.getRemindContent(context));
		intent.putExtra(KEY_USERID, AffairsManager.getInstance()
				.getUserIdByMobile());
		intent.putExtra(KEY_REPEAT, _affair.getRepeat());

	}

	/**
	 * When ScheduleState.affairCount is still 0 it is seeded from the stored user id, and that
	 * value selects the AffairDatabase instance locked during the query. The query runs in
	 * doInBackground, while map building and alarm scheduling run in onPostExecute on the main
	 * thread. Nothing is scheduled when no affair comes back.
	 */
	public void getRemindAffair(final Context context) {
		if (ScheduleState.affairCount == 0) {
			ScheduleState.affairCount = UserInfoManger.getUserInfo(context);
		}
		currentCal = Calendar.getInstance();

		new AsyncTask<Void, Void, ArrayList<Affair>>() {
			protected void onPreExecute() {
				super.onPreExecute();

			}

			@Override
			protected void onPostExecute(ArrayList<Affair> result) {
				super.onPostExecute(result);

				if (result.size() > 0) {
					reminder = getReminder(result);
					showNotification(context, reminder);
				}

			}

			@Override
			protected ArrayList<Affair> doInBackground(Void... params) {
				ArrayList<Affair> affairs = null;
				// Unlock sits in finally so the database lock is released even if the query
				// throws.
				try {
					AffairDatabase.getInstance(context,
							ScheduleState.affairCount).lock();
					affairs = new AffairDao(context)
							.getAffairsByRemind(0L);
				} finally {
					AffairDatabase.getInstance(context,
							ScheduleState.affairCount).unLock();
				}
				return affairs;
			}
		}.execute();
	}

	/**
	 * Example: an affair starting at t ms with reminder "[600,0]" yields keys t-600000 and t.
	 * Offsets are multiplied as long, so any int offset in seconds fits.
	 * When parsing yields null, the affair adds no entries.
	 */
	protected TreeMap<Long, RemindStruct> getReminder(
			ArrayList<Affair> _affairs) {
		TreeMap<Long, RemindStruct> map = new TreeMap<Long, RemindStruct>();
		for (Affair _affair : _affairs) {
			JSONArray remindJsonArray = JSONArray.parseArray(_affair
					.getReminder());
			long timeLong = _affair.strToMills(_affair.getStarttime());
			if (remindJsonArray != null) {
				for (Integer sec_remind : (Iterable<Integer>) (Iterable) remindJsonArray) {
					// TreeMap.put replaces an existing key, so two reminders that fall on the same
					// millisecond keep only the one processed last.
					map.put(timeLong - sec_remind * 1000L, new RemindStruct(
							_affair, sec_remind));
				}
			}
		}
		return map;
	}
}
