/*
 * A service that loads affairs with reminders from the database, expands each affair's reminder
 * offsets into absolute times and arms one wake-up alarm for the earliest future time. A start
 * intent runs the query on an AsyncTask. onPostExecute builds a time-ordered map and passes it to
 * showNotification, which fills the broadcast extras through fillDate. The fields nextAid and
 * nextRemindTime persist across starts of the same instance so that an identical alarm is not set
 * twice.
 */
package com.ixlerix.xinge.affair.service;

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
import com.ixlerix.xinge.affair.GlobalParamers;
import com.ixlerix.xinge.affair.daoImpl.AffairDaoImpl;
import com.ixlerix.xinge.affair.db.AffairDBOpenHelper;
import com.ixlerix.xinge.affair.manager.UserInfoManger;
import com.ixlerix.xinge.affair.model.Affair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

public class RemindService extends Service {
	
	public static final String ACTION = "cn.jj.transaction.service";
	private AlarmManager am;
	private long time;
	
	private Affair affair;
	private int nextAid;
	private long nextRemindTime;
	
	/**
	 * Captured on the main thread before the task starts; its value in seconds is the cutoff
	 * passed to the query.
	 */
	private Calendar currentCal;
	
	protected static final String TAG = "RemindService";
   
    public static int CMD_STOP_SERVICE = 0;
    
    
    public static final String KEY_AID = "aid";
	public static final String KEY_AFFAIRTITLE = "affairtitle";
	public static final String KEY_STARTTIME = "starttime";
	public static final String KEY_TITLE = "title";
	public static final String KEY_CONTENT = "content";
	public static final String KEY_USERID = "userId";

	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}

	@Override
	public void onCreate() {
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		if(intent != null){
			// A missing extra means start, and only an explicit false stops the service; a null
			// intent is ignored.
			boolean isStart = intent.getBooleanExtra("isStart",true );
			if(isStart){
				getRemindAffair();
			}else{
				stopSelf();
			}
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// The default implementation forwards to onStart, so every start request goes through the
		// logic above.
		return super.onStartCommand(intent, flags, startId);
	}
	
	private void getRemindAffair() {
		Logger.i("z-------r----userId===" + GlobalParamers.userId);
		// A value of 0 means no user is known yet, so one is loaded before that user's database
		// helper is fetched.
		if(GlobalParamers.userId==0){
			GlobalParamers.userId=UserInfoManger.getInstance().getUserInfo(this);
		}
		
		currentCal = Calendar.getInstance();
		new AsyncTask<Void, Void, ArrayList<Affair>>() {
			
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			
			@Override
			protected ArrayList<Affair> doInBackground(Void... params) {
				Logger.i("doin执行了");
				try {
                    // The unlock sits in finally so that a failing query does not leave this
                    // user's database locked.
                    AffairDBOpenHelper.getInstance(RemindService.this, GlobalParamers.userId).lock();
					AffairDaoImpl aDao = new AffairDaoImpl(RemindService.this);
					return   aDao.getAffairsByRemind(currentCal.getTimeInMillis() / 1000);
				} finally {
                    AffairDBOpenHelper.getInstance(RemindService.this, GlobalParamers.userId).unLock();
				}
			}
			
			@Override
			protected void onPostExecute(ArrayList<Affair> result) {
				super.onPostExecute(result);
				// This runs on the main thread; an empty result arms nothing and leaves any
				// earlier alarm in place.
				if (result.size() > 0) {
					TreeMap<Long, Affair> reminder = getReminder(result);
				    showNotification(RemindService.this, reminder);
				}
			}

			
		}.execute();
	}
	
	
	protected TreeMap<Long, Affair> getReminder(ArrayList<Affair> result) {
		
		TreeMap<Long, Affair> reminds=new TreeMap<Long, Affair>();
		
		for (Affair affair : result) {
			 String remind = affair.getReminder();
		     // The reminder is a JSON array of second offsets before the start, and each element
		     // must be an integer because it is cast to Integer.
		     JSONArray jsonArray = JSONArray.parseArray(remind);
			 long mills = affair.strToMills(affair.getStarttime());
			  if (jsonArray != null) { 
				  for (Object object : jsonArray) {
					  Integer string = (Integer)object;
					  Logger.i("time="+string+"remindtime="+(mills-1000L*string));
					  // Example: a 10:00 start with [0, 600] gives keys for 10:00 and 9:50.
					  // Affairs that share a reminder instant keep only the last one put.
					  reminds.put(mills - 1000L * string, affair);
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
	
	private void showNotification(Context context , TreeMap<Long, Affair> reminder ) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.REMIND");

		am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		time = System.currentTimeMillis();
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(time);
		if (reminder.size() > 0) {
			long remintime =0;
			for (Map.Entry<Long, Affair> entry : reminder.entrySet()) {
				// The first key strictly after now wins, because the map iterates in ascending
				// order.
				if (entry.getKey() > mCalendar.getTimeInMillis()) {
					remintime = entry.getKey();
					affair = reminder.get(remintime);
					fillDate(intent, affair , context);
					break;
				}
			}
			// A remintime of 0 means nothing lies in the future. The alarm is also skipped when
			// this instance last scheduled the same affair at the same time.
			if(remintime != 0 && (nextAid != affair.aid || nextRemindTime != remintime)){
				PendingIntent pi = PendingIntent.getBroadcast(context, affair.aid,
						intent, PendingIntent.FLAG_UPDATE_CURRENT);
				am.set(AlarmManager.RTC_WAKEUP, remintime, pi);
				nextAid = affair.getAid();
				nextRemindTime = remintime;
			}

		}
	}
	/**
	 * Writes the extras that RemindReceiver reads: the prefixed title, the plain affair title, the
	 * aid used as notification id and request code, and the userId compared against the signed-in
	 * user.
	 */
	private void fillDate(Intent intent, Affair affair , Context context) {

		intent.putExtra(KEY_TITLE, context.getString(R.string.a_sch_remind) +affair.getTitle());
		intent.putExtra(KEY_AFFAIRTITLE,affair.getTitle());
		intent.putExtra(KEY_STARTTIME, affair.getStarttime());
		intent.putExtra(KEY_AID, affair.getAid());
		intent.putExtra(KEY_CONTENT, affair.getRemindContent(context));
		intent.putExtra(KEY_USERID, GlobalParamers.userId);
	}
}
