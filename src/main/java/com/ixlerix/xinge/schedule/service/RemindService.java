/*
 * Arms one wake-up alarm for the earliest upcoming schedule reminder. A start request (the isStart
 * extra, true by default) runs getRemindAffair, which queries the local affair database on a
 * background thread while holding the per-user database lock. onPostExecute turns each affair's
 * reminder offsets into absolute times with getReminder and passes the sorted map to
 * showNotification. That method takes the first time later than now, fills an
 * android.intent.action.REMIND broadcast through fillDate and sets an RTC_WAKEUP alarm. nextAid
 * and nextRemindTime persist across start requests while the service lives, so an unchanged
 * earliest reminder is not re-armed.
 */
package com.ixlerix.xinge.schedule.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.alibaba.fastjson.JSONArray;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.schedule.GlobalParamers;
import com.ixlerix.xinge.schedule.daoImpl.AffairDaoImpl;
import com.ixlerix.xinge.schedule.db.AffairDBOpenHelper;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.manager.RemindManager;
import com.ixlerix.xinge.schedule.manager.UserInfoManger;
import com.ixlerix.xinge.schedule.model.Affair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

/**
 * 提醒服务
 * 
 */
@Deprecated
public class RemindService extends Service {
	/**
	 * Intent extra keys that fillDate writes for whoever receives the reminder broadcast.
	 */
	public static final String ACTION = "cn.jj.transaction.service";
	public static final String KEY_TITLE = "title";
	public static final String KEY_AFFAIRTITLE = "affairtitle";
	public static final String KEY_STARTTIME = "starttime";
	public static final String KEY_AID = "aid";
	public static final String KEY_USERID = "userId";
	public static final String KEY_CONTENT = "content";

	protected static final String TAG = "RemindService";
	public static int CMD_STOP_SERVICE = 0;
	private Calendar currentCal;
	private Affair affair;

	private long time;

	/** 下次提醒的日程的ID */
	private int nextAid;
	/**
	 * Together with nextAid, this is the last alarm time that was set. showNotification compares
	 * against both to skip re-arming an unchanged alarm. Both start at 0 each time the service is
	 * created.
	 */
	private long nextRemindTime;

	/** 启动提醒的闹钟 */
	private AlarmManager am;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (intent != null) {
			// A missing isStart extra counts as a start; only an explicit false stops the service.
			// A null intent is ignored.
			boolean isStart = intent.getBooleanExtra("isStart", true);
			if (isStart) {
				getRemindAffair();
			} else {
				stopSelf();
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 获取本地数据库的提醒日程
	 */
	private void getRemindAffair() {

		Logger.i("z-------r----userId===" + GlobalParamers.userId);
		// A userId of 0 means it has not been loaded yet; it is needed to pick the per-user
		// database below.
		if (GlobalParamers.userId == 0) {
			GlobalParamers.userId =UserInfoManger.getUserInfo(this);
		}

		// Captured before the task starts. The query takes seconds, hence the division by 1000.
		currentCal = Calendar.getInstance();

		new AsyncTask<Void, Void, ArrayList<Affair>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected ArrayList<Affair> doInBackground(Void... params) {
				Logger.i("doin执行了");
				ArrayList<Affair> result = null;
				try {
					// The lock is taken before the DAO query and released in finally, so it is
					// freed even if the query throws.
					AffairDBOpenHelper
							.getInstance(RemindService.this, GlobalParamers.userId)
							.lock();
					AffairDaoImpl aDao = new AffairDaoImpl(RemindService.this);
					// 获取当前需要提醒的日程
					result = aDao.getAffairsByRemind(currentCal
							.getTimeInMillis() / 1000);

				} finally {

					AffairDBOpenHelper
							.getInstance(RemindService.this, GlobalParamers.userId)
							.unLock();
				}
				return result;
			}

			@Override
			protected void onPostExecute(ArrayList<Affair> result) {
				super.onPostExecute(result);

				// Only a non-empty result schedules anything; an empty one leaves any earlier
				// alarm in place.
				if (result.size() > 0) {

					TreeMap<Long, Affair> reminder = getReminder(result);
					showNotification(RemindService.this, reminder);
				}
			}
		}.execute();

	}

	/**
	 * Builds a map from reminder time to affair, sorted ascending. The reminder field is a JSON
	 * array of offsets in seconds before the start. For example, a start at 10,000,000 ms with
	 * [600, 0] gives keys 9,400,000 and 10,000,000. When two affairs produce the same key, the
	 * later one in the list replaces the earlier.
	 */
	protected TreeMap<Long, Affair> getReminder(ArrayList<Affair> result) {
		TreeMap<Long, Affair> reminds = new TreeMap<Long, Affair>();
		for (Affair affair : result) {
			String remind = affair.getReminder();
			JSONArray jsonArray = JSONArray.parseArray(remind);

			long mills = affair.strToMills(affair.getStarttime());
			if (jsonArray != null) {
				for (Object object : jsonArray) {
					Integer string = (Integer) object;
					Logger.i("time=" + string + "remindtime="
							+ (mills - string * 1000L));
					// Multiplying by 1000L keeps the arithmetic in long, so large offsets do not
					// overflow int.
					reminds.put(mills - string * 1000L, affair);
				}
			}

		}
		return reminds;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		Logger.i("remindservice-------------------close");
	}

	/**
	 * 为下一次提醒设置闹钟
	 */
	private void showNotification(Context context,
			TreeMap<Long, Affair> reminder) {
		// One intent is built here and gets extras only if a future reminder is found.
		Intent intent = new Intent();

		intent.setAction("android.intent.action.REMIND");
		am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		time = System.currentTimeMillis();
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(time);

		if (reminder.size() > 0) {
			long remintime = 0;
			for (Map.Entry<Long, Affair> entry : reminder.entrySet()) {

				// Keys ascend, so the first key after now is the nearest future reminder and past
				// ones are passed over. If none lies in the future, remintime stays 0 and no alarm
				// is set.
				if (entry.getKey() > mCalendar.getTimeInMillis()) {
					remintime = entry.getKey();
					affair = reminder.get(remintime);
					fillDate(intent, affair, context);
					break;
				}

			}

			// 只有下次提醒的日程或时间变化时才重新设置闹钟
			if (remintime != 0 && (nextAid != affair.aid || nextRemindTime != remintime)) {
				// The request code is the affair id, used with FLAG_UPDATE_CURRENT, so re-arming
				// for the same affair updates that pending intent's extras rather than adding a
				// second one.
				PendingIntent pi = PendingIntent.getBroadcast(context,
						affair.aid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				am.set(AlarmManager.RTC_WAKEUP, remintime, pi);
				nextAid = affair.getAid();
				nextRemindTime = remintime;
			}

		}
	}

	/**
	 * Copies into the broadcast the prefixed title, the raw title, the start time, the id, the
	 * reminder text and the user id resolved from the stored mobile.
	 */
	private void fillDate(Intent intent, Affair twhereaffairs,
			Context context) {

		intent.putExtra(KEY_TITLE, context.getString(R.string.a_sch_remind)
				+ twhereaffairs.getTitle());
		intent.putExtra(KEY_AFFAIRTITLE, twhereaffairs.getTitle());
		intent.putExtra(KEY_STARTTIME, twhereaffairs.getStarttime());
		intent.putExtra(KEY_AID, twhereaffairs.getAid());
		intent.putExtra(KEY_CONTENT, twhereaffairs.getRemindContent(context));
		intent.putExtra(RemindManager.KEY_USERID, AffairsManager.getInstance().getUserIdByMobile());

	}

}
