/*
 * Background service that polls a server every two minutes for an offline notice addressed to a
 * stored user id, and posts a status-bar notification when a new notice arrives. onStartCommand
 * saves the uid from the intent to preferences, starts one polling runnable, and on later calls
 * only swaps that runnable's uid. Each cycle sleeps, calls getResultForHttpGet, and compares any
 * non-empty reply with the last notice saved in preferences. Only changed text is saved and passed
 * to createNotification, whose tap opens LoadingActivity. onDestroy raises the shared volatile
 * flag that ends the loop.
 */
package com.ixlerix.xinge.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.cynovel.java.string.Common;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.UserSharedPreferencesHelper;
import com.ixlerix.xinge.login.activity.LoadingActivity;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 异常掉线检测后台服务，轮询服务接口获取提醒内容
 * 如果提醒内容不为空，检测跟上一次提醒内容是否一致，如果一致不做处理，如果不一致则进入提醒流程
 * 
 */
public class QuitService extends Service {

	private static final String TAG = "QuitService";

	/**
	 * Fixed id, so each new notice cancels and replaces the previous one instead of stacking.
	 */
	private static final int QUIT_NOTIFY_NUM = 1998;

	// 轮询周期单位s
	private static final int CYCLETIME = 60 * 2;

	// 异常掉线检测循环控制标志变量
	volatile boolean flag = false;

	/**
	 * Created on the first start command and kept for the service's life, so repeated starts never
	 * spawn a second polling thread.
	 */
	private chkThread chk;

	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A sticky restart can deliver a null intent; the uid saved earlier is then reused.
		if (intent != null) {
			String intentstr = intent.getStringExtra("quit_app_uid");
			Logger.e("quitservice intent:"+intentstr);
			UserSharedPreferencesHelper.setQuitUID(intentstr);
		}

		// Read back from preferences so the restart path and the intent path feed the thread the
		// same value.
		String val = UserSharedPreferencesHelper.getQuitUID();

		Logger.e("quitservice onStartCommand:"+val);
		
		if (chk == null) {
			chk = new chkThread(val);
			new Thread(chk).start();
		} else {
			chk.uid = val;
		}
		
		// Asks the system to recreate the service after it is killed; that restart arrives with a
		// null intent.
		return START_STICKY;
	}

	class chkThread implements Runnable {

		/**
		 * Volatile so a uid replaced by onStartCommand on the main thread is seen by the polling
		 * thread on its next request.
		 */
		private volatile String uid = "";

		public chkThread(String uid) {
			this.uid = uid;
		}

		@Override
		public void run() {
			// The flag is checked once per cycle, so after onDestroy one more sleep, request and
			// possible notification can still run.
			while (!flag) {
				Logger.e("quitservice print0");
				// sleep
				try {
					// Sleeps before the request, so the first poll comes 120000 ms (60 * 2 s)
					// after start; an interrupt only cuts the wait short.
					Thread.sleep(1000 * CYCLETIME);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				String str = "";
				try {
					// Network errors are swallowed and leave str empty, so the cycle does nothing.
					str = getResultForHttpGet(uid, "");
					Logger.e("quitservice print1:"+str);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (!Common.isNullOrEmpty(str)) {

					Logger.e("quitservice print2:"+str);
					
					String oldstr = UserSharedPreferencesHelper.getQuitToast();
					
					// Comparing with the persisted notice makes a reply that repeats every poll
					// notify only once, even across service restarts.
					if (!oldstr.equals(str)) {
						Logger.e("quitservice print savefile:"+str);
						UserSharedPreferencesHelper.setQuitToast(str);
						createNotification(str);
					}
				}
			}
		}

	}

	/**
	 * 调用异常掉线检测接口
	 * @param userNum
	 * @param type
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	private String getResultForHttpGet(String userNum, String type)
			throws ClientProtocolException, IOException {
		String result = "";

		// With no user id no request is made and "" is returned, which the loop treats as nothing
		// to show.
		if (Common.isNullOrEmpty(userNum)) {
			return result;
		}
		ApplicationInfo appinfo;
		String urlport;
		try {
			appinfo = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			urlport = "";

			if (appinfo == null)
				return result;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Logger.e("quitservice print3"+e.toString());
			return result;
		} catch (Exception e) {
			return result;
		}

		// The server host comes from the manifest meta-data entry of this package.
		String urlpath = appinfo.metaData.getString("com.ixlerix.resource.file");

		Logger.e("quitservice print urlpath:"+urlpath+" "+urlport);
		// Request goes to that host on port 8088 at /offline/getNotice.do, with toUser set to
		// userNum and osType fixed at 2.
		String str = "http:/" + "/" + urlpath + ":8088" + "/offline/getNotice.do";
		String serviceurl = str + "?toUser=" + userNum + "&osType=2";
		HttpGet httpGet = new HttpGet(serviceurl);
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);

			int code = httpResponse.getStatusLine().getStatusCode();
			// Any status other than 200 leaves the result "", so the caller skips it.
			if (code == HttpStatus.SC_OK) {
				result = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
			}
		} finally {
			// A new client is made per call and its connections are shut down here even when
			// execute throws.
			httpClient.getConnectionManager().shutdown();
		}

		return result;
	}

	private void createNotification(String showmsg) {

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(QUIT_NOTIFY_NUM);

		String contentTitle = getString(R.string.main_xinge);
		String tickerText = showmsg;
		String contentText = showmsg;

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
		// extras.
		PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, createIntent(),
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
		Notification notification;
		// Both branches build the same notification; only the pre-API-11 branch sets the small
		// icon through the builder.
		if (Build.VERSION.SDK_INT < 11) {
			notification = builder.setContentTitle(contentTitle).setContentText(contentText)
					.setContentIntent(contentIntent).setTicker(tickerText).setAutoCancel(true)
					.setSmallIcon(R.drawable.icon_laucher_little)
					.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_launcher_big)).build();
		} else {
			notification = builder.setContentTitle(contentTitle).setContentText(contentText)
					.setContentIntent(contentIntent).setTicker(tickerText).setAutoCancel(true)
					.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_launcher_big)).build();
		}
		// These fields are set on the already built notification, so they override what the
		// builder set.
		notification.icon = R.drawable.icon_launcher_samll;
		// Assignment replaces the builder's flags, so auto-cancel must be repeated here.
		notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
		notification.ledARGB = Color.GREEN;
		notification.when = System.currentTimeMillis();
		notification.ledOnMS = 1;
		notification.ledOffMS = 0;
		// OR-ing keeps any defaults the builder set and adds lights and sound.
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_SOUND;
		mNotificationManager.notify(QUIT_NOTIFY_NUM, notification);

	}

	private Intent createIntent() {
		Intent intent = new Intent(getApplicationContext(), LoadingActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		// Tags the launch so the receiving activity can tell it came from this service.
		intent.putExtra("which_activity", "QuitService");
		return intent;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported; the service is only started.
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The thread is not interrupted, so it stops only after its current sleep and request.
		flag = true;

		Logger.e("quitservice quit");

	}

}
