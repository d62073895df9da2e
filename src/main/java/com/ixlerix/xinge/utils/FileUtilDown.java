/*
 * Downloads an APK into external storage under a temporary ".jj" suffix, then renames it and
 * starts the system installer. One shared instance holds all state. downFileOnBackgroud (with
 * dialog and notification) or downFile (without UI) records the context and URL, then
 * StartDownLoad runs a DownloadTask. That task finds or creates a DownloaderSec in downloaders,
 * and on the UI thread records sizes in dwFileSizes and starts the download. mHandler adds each
 * reported byte count to the progress, updates the dialog, the notification and the callback, and
 * finishes the install once the counted bytes equal the file size.
 */
package com.ixlerix.xinge.utils;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.db.dbmanager.UpgradeCursorManager;
import com.ixlerix.xinge.model.Upgrade;
import com.ixlerix.xinge.model.VersionUpgrade;
import com.ixlerix.xinge.receiver.DownloadFileReceiver;
import com.ixlerix.xinge.setting.activity.XingeAboutActivity;
import com.ixlerix.xinge.utils.downloadThread.DownloaderSec;
import com.ixlerix.xinge.im.utils.download.db.DownloadInfoDao;
import com.ixlerix.xinge.im.utils.download2.LoadInfo;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class FileUtilDown {
	
	/**
	 * The same id is passed to every notify and cancel call, so one notification slot is reused
	 * and cleared.
	 */
	public final int NOTIFICATION_DOWNLOAD_ID = 1;
	Context context = null;
	/**
	 * Full path of the partial file, built in StartDownLoad and read by mHandler on completion to
	 * rename and install.
	 */
	String localfile = "";
	String downLoadUrl = "";
	RemoteViews views = null;
	/**
	 * One decimal place for the megabyte text, e.g. 5242880 bytes shows as "5.0".
	 */
	DecimalFormat fr = new DecimalFormat("0.0");
	ProgressBar proBar = null;
	TextView content = null;
	NotificationManager manager = null;
	Notification notification = null;
	Dialog dialog = null;
	
	// 当前是否在更新过程中显示通知
	boolean isRunNotify = false;
	
	/**
	 * Created on the first getInstance call and reused afterwards, so the downloader and size maps
	 * persist across callers.
	 */
	private static FileUtilDown fileUtilDown = null;
	private static final String FILETAG = ".jj";
	
	public static FileUtilDown getInstance() {
		if (fileUtilDown == null) {
			fileUtilDown = new FileUtilDown();
		}
		return fileUtilDown;
	}
	
	/**
	 * Per-URL byte counts: fileSize is the total, and compSize starts from the saved progress and
	 * grows with each handler update.
	 */
	class dwInfo {
		public int compSize;
		public int fileSize;
	}
	
	/**
	 * Routes progress to the notification; message 2 refreshes the notification only while this
	 * flag is true.
	 */
	public void showNotifyFlag() {
		isRunNotify = true;
	}
	
	/**
	 * Keeps the downloaders entry, so a later StartDownLoad for the same URL gets the same
	 * DownloaderSec back from the map.
	 */
	public void PauseDownLoad() {
		Logger.d("downloadpic pause downLoadUrl:" + downLoadUrl);
		isRunNotify = false;
		if (!Strings.isNullOrEmpty(downLoadUrl)) {
			if (downloaders.get(downLoadUrl) != null) {
				downloaders.get(downLoadUrl).pause();
			}
		}
		if (manager != null) {
			manager.cancel(NOTIFICATION_DOWNLOAD_ID);
		}
	}
	
	// 通过Handler更新UI上的组件状态
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String url = "";
			int length = 0;
			int proval = 0;
			// A what of 1 carries the URL in obj and a byte count in arg1. A what of 2 carries a
			// percentage in arg1 and only refreshes the notification.
			switch (msg.what) {
			case 1: // 更新进度
				
				url = (String) msg.obj;
				length = msg.arg1; // 获得下载长度
				// Sizes are recorded in DownloadTask.onPostExecute; progress arriving for a URL
				// without an entry is dropped.
				if (dwFileSizes.get(url) == null) {
					break;
				}
				int allSize = dwFileSizes.get(url).fileSize; // 获取下载的文件总长度
				
				
				dwFileSizes.get(url).compSize += length;
				
				// Worked example: with 5242880 bytes of 10485760 done, proval is 50 and the text
				// reads "5.0M/10.0M".
				proval = (int) (((double)dwFileSizes.get(url).compSize/
						(double) allSize) * 100);
				if (content != null) {
					content.setText(fr.format(dwFileSizes.get(url).compSize / (1024.0 * 1024))
							+ "M/" + fr.format(allSize / (1024.0 * 1024)) + "M");
				}
				if (proBar != null) {
					proBar.setProgress(proval);
				}
				
				if (callback != null) {
					callback.ShowLoadingValue(proval, dwFileSizes.get(url).compSize, allSize);
				}
				Logger.d("mHandler length:" + dwFileSizes.get(url).compSize + " allSize:" + allSize);
				
				// 移除下载任务管理器
				if (dwFileSizes.get(url).compSize == allSize) {
					if (callback != null) {
						callback.ShowLoadingValue(proval, dwFileSizes.get(url).compSize, allSize);
					}
					if (manager != null) {
						manager.cancel(NOTIFICATION_DOWNLOAD_ID);
					}
					if (dialog != null) {
						dialog.dismiss();
					}
					isRunNotify = false;
					AppSharedPreferencesHelper.setDownloadingStatus(false);
					// The entry is fully removed here, so the next download of this URL builds a
					// new DownloaderSec.
					downloaders.get(url).delete(url);
					downloaders.get(url).reset();
					downloaders.remove(url);
					dwFileSizes.remove(url);
					Logger.d("Install ...................");
					if (!Strings.isNullOrEmpty(localfile)) {
						File file = new File(localfile);
						if (file.exists()) {
							// For ".../App.jj", reltiveApkName becomes "/App" and the file is
							// renamed to ".../App". installApp then resolves "/App" against the
							// external storage directory.
							int indexChar = localfile.lastIndexOf("/");
							
							String reltiveApkName = localfile.substring(indexChar);
							reltiveApkName = reltiveApkName.replace(FILETAG, "");
							
							String apkName = localfile.replace(FILETAG, "");
							file.renameTo(new File(apkName));
							
							installApp(context, reltiveApkName);
						}
					}
				} else {
					// 每隔800ms更新下载进度
					if (isRunNotify && !mHandler.hasMessages(2)) {
						// Skipping this when a message 2 is already queued limits notification
						// refreshes to at most one every 800 ms.
						Message msgTimer = Message.obtain();
						msgTimer.what = 2;
						msgTimer.arg1 = proval;
						mHandler.sendMessageDelayed(msgTimer, 800);
					}
				}
				break;
			case 2: // 处于下载中
				// 显示下载百分比
				if (views != null) {
					// views is only set in downFileOnBackgroud, which also sets manager, so
					// manager is non-null here.
					views.setTextViewText(R.id.tv_progress_value, "下载" + msg.arg1 + "%");
					// 显示下载进度
					views.setProgressBar(R.id.pb_progress, 100, msg.arg1, false);
					if (isRunNotify) {
						manager.notify(NOTIFICATION_DOWNLOAD_ID, notification);
					}else{
						manager.cancel(NOTIFICATION_DOWNLOAD_ID);
					}
				}
				break;
			}
		}
	};
	
	public void StartDownLoad(String downloadUrl, String appName) {
		// The ".jj" suffix marks the file as unfinished until mHandler renames it.
		localfile = Environment.getExternalStorageDirectory() + "/" + appName + FILETAG;
		
		Logger.d("downloadpic start localfile:" + localfile);
		// 异步任务的实例只能执行一次，所以每次都新建一个进行下载
		
		if (DownloadInfoDao.getInstance().isHasInfors(downloadUrl) == false) {
			Logger.d("downloadpic start isHasInfors");
			// If the saved download info is gone and the partial file is missing too, the cached
			// downloader, sizes and DAO row are dropped so the download restarts from scratch.
			File file = new File(localfile);
			if (!file.exists()) {
				downloaders.remove(downloadUrl);
				dwFileSizes.remove(downloadUrl);
				DownloadInfoDao.getInstance().delete(downloadUrl);
			}
		}
		// The parameters are the URL, the local path and the thread count as a string, which
		// doInBackground parses to 1.
		DownloadTask downloadTask = new DownloadTask();
		// 启动下载任务
		downloadTask.execute(downloadUrl, localfile, "1");
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void downFileOnBackgroud(Context mcontext, String downloadUrl, final String appName,
			final VersionUpgrade upgrade) {
		
		// Progress starts in the dialog; it moves to the notification only when the user chooses
		// the dialog's first button.
		isRunNotify = false;
		
		context = mcontext;
		downLoadUrl = downloadUrl;
		// A read-only card or removed media aborts and clears the downloading flag. Removed media
		// also resets the ignore status of this upgrade's version to 0.
		String stat = Environment.getExternalStorageState();
		if (stat.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			ToastFactory.showToast(mcontext, mcontext.getString(R.string.sd_error_read_only));
			AppSharedPreferencesHelper.setDownloadingStatus(false);
			return;
		} else if (stat.equals(Environment.MEDIA_REMOVED)) {
			ToastFactory.showToast(mcontext, mcontext.getString(R.string.sd_error_mount_error));
			Upgrade u = new Upgrade();
			u.setVersion(upgrade.getVersion());
			u.setIgnoreStatus(0);
			UpgradeCursorManager.updateStatusByVersion(mcontext, u);
			AppSharedPreferencesHelper.setDownloadingStatus(false);
			return;
		}
		
		// 如果剩余空间少于40M，抛红色提示
		long length = SdCardUitl.getAvailSize();
		// 41943040 bytes is 40 * 1024 * 1024, which is 40 MiB.
		if (41943040L > length) {
			ToastFactory.showToast(mcontext, mcontext.getString(R.string.sd_error_not_enough));
			return;
		}
		
		if (AppSharedPreferencesHelper.getDownloadingStatus()) {
			if ((!AppSharedPreferencesHelper.getDownloadingStatus())) {
				ToastFactory.showToast(mcontext, mcontext.getString(R.string.download_conflict));
				return;
			}
		}
		
		AppSharedPreferencesHelper.setDownloadingStatus(true);
		
		// 设置后台下载Notifacation
		manager = (NotificationManager) mcontext.getSystemService(Context.NOTIFICATION_SERVICE);
		views = new RemoteViews(mcontext.getPackageName(), R.layout.down_progressbar);
		
		Intent intent = new Intent(mcontext, DownloadFileReceiver.class);
		PendingIntent pIntent = PendingIntent.getBroadcast(mcontext, 0, intent, 0);
		// FLAG_ONGOING_EVENT keeps the progress notification from being dismissed by the user.
		// Tapping it sends a broadcast to DownloadFileReceiver.
		notification = new Notification();
		notification.contentView = views;
		notification.contentIntent = pIntent;
		notification.icon = R.drawable.icon_launcher_samll;
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		
		// Above SDK 10 the big icon is set as the notification's large icon; otherwise the small
		// icon is drawn inside the custom layout.
		if (Build.VERSION.SDK_INT > 10) {
			Bitmap bitmap = BitmapFactory.decodeResource(context.getApplicationContext()
					.getResources(), R.drawable.icon_launcher_big);
			notification.largeIcon = bitmap;
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(context.getApplicationContext()
					.getResources(), R.drawable.icon_laucher_little);
			views.setImageViewBitmap(R.id.iv_icon, bitmap);
		}
		
		// 设置下载进度对话框
		
		LayoutInflater factory = LayoutInflater.from(mcontext);
		View view = factory.inflate(R.layout.dialog_update2, null);
		
		dialog = new Dialog(mcontext, R.style.dialog);
		proBar = (ProgressBar) view.findViewById(R.id.tv_progressbar);
		content = (TextView) view.findViewById(R.id.tv_content);
		
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		title.setText(R.string.download_loading);
		
		Button btn_ok = (Button) view.findViewById(R.id.btn_lv_ok);
		btn_ok.setText(R.string.download_cancelwin);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_lv_cancle);
		btn_cancel.setText(R.string.cancel);
		// Hides the dialog and turns on notification progress; the download keeps running.
		btn_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				isRunNotify = true;
			}
		});
		
		// When the upgrade is critical (getCritical() != 0), the background option is disabled, so
		// the only way out is the cancel button.
		if (upgrade != null) {
			if (upgrade.getCritical() != 0) {
				btn_ok.setClickable(false);
				btn_ok.setEnabled(false);
			}
		}
		
		// Cancel pauses the download; for a critical upgrade it then kills the app's process.
		btn_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				PauseDownLoad();
				
				if (upgrade != null) {
					if (upgrade.getCritical() != 0) {
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}
			}
		});
		
		/**
		 * 设置下载初级界面的监听
		 * <p/>
		 * 如果下载界面在XingeAboutActivity被用户关闭后,暂停文件的下载
		 */
		XingeAboutActivity.initListener(new XingeAboutActivity.FinishDownLoadDialogImp() {
			@Override
			public void finishDownLoad() {
				PauseDownLoad();
			}
		});
		
		dialog.setContentView(view);
		dialog.setCancelable(false);
		if (!dialog.isShowing()) {
			dialog.show();
			
		}
		// Called last, so the dialog, notification and listeners all exist before any progress
		// message arrives.
		StartDownLoad(downloadUrl, appName);
	}
	
	/**
	 * Downloads without a dialog or notification and returns an empty string on every path.
	 * Progress still reaches the callback, and the install still happens on completion.
	 */
	public String downFile(Context mcontext, String downloadUrl, String appName,
			VersionUpgrade upgrade) {
		
		String stat = Environment.getExternalStorageState();
		if (stat.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			AppSharedPreferencesHelper.setDownloadingStatus(false);
			return "";
		} else if (stat.equals(Environment.MEDIA_REMOVED)) {
			Upgrade u = new Upgrade();
			u.setVersion(upgrade.getVersion());
			u.setIgnoreStatus(0);
			UpgradeCursorManager.updateStatusByVersion(mcontext, u);
			AppSharedPreferencesHelper.setDownloadingStatus(false);
			return "";
		}
		
		if (!AppSharedPreferencesHelper.getDownloadingStatus()
				|| AppSharedPreferencesHelper.getDownloadingStatus()) {
			AppSharedPreferencesHelper.setDownloadingStatus(true);
			
			// context must be set here because installApp uses it once the download completes.
			context = mcontext;
			downLoadUrl = downloadUrl;
			StartDownLoad(downloadUrl, appName);
		}
		return "";
	}
	
	/**
	 * Keyed by download URL; entries are added in doInBackground and removed on completion or
	 * restart.
	 */
	private Map<String, DownloaderSec> downloaders = new HashMap<String, DownloaderSec>();// 存放下载器的Map
	/**
	 * Keyed by download URL and filled once per URL, so a repeated start keeps the existing counts
	 * instead of reloading them.
	 */
	private Map<String, dwInfo> dwFileSizes = new HashMap<String, dwInfo>(); // 存放总的下载文件大小
	
	// 下载文件
	class DownloadTask extends AsyncTask<String, Void, LoadInfo> {
		
		String urlstr = null;
		DownloaderSec downloader = null;
		
		@Override
		protected LoadInfo doInBackground(String... params) {
			urlstr = params[0];
			String localfile = params[1];
			int threadcount = Integer.parseInt(params[2]);
			// 初始化一个downloader下载器
			downloader = downloaders.get(urlstr);
			if (downloader == null) {
				downloader = new DownloaderSec(urlstr, localfile, threadcount, mHandler);
				// 设置downloaders的键值对为url和downloader
				downloaders.put(urlstr, downloader);
			}
			// A downloader that is already running returns null, so onPostExecute does nothing and
			// no second download starts.
			if (downloader.isdownloading()) {
				return null;
			}
			return downloader.getDownloaderInfors();// 得到下载信息类的对象
		}
		
		@Override
		protected void onPostExecute(LoadInfo loadInfo) {
			if (loadInfo != null) {
				// compSize starts from getComplete(), so a resumed download keeps counting from
				// the bytes already saved.
				if (!dwFileSizes.containsKey(urlstr)) {
					dwInfo mdwInfo = new dwInfo();
					mdwInfo.fileSize = loadInfo.getFileSize();
					mdwInfo.compSize = loadInfo.getComplete();
					dwFileSizes.put(urlstr, mdwInfo);
				}
				// Runs on the UI thread once the sizes are recorded, so mHandler finds the
				// dwFileSizes entry for the first progress message.
				downloader.download();
				
			}
		}
		
	}
	
	/**
	 * Receives the percentage, the bytes completed and the total size on each progress message; on
	 * completion it is called twice.
	 */
	private ShowLoadingValueImp callback = null;
	
	public void initListener(ShowLoadingValueImp mcallback) {
		this.callback = mcallback;
	}
	
	public interface ShowLoadingValueImp {
		public void ShowLoadingValue(int value, int cur, long size2);
	}
	
	/**
	 * Opens the system package installer for the file under external storage.
	 * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start it.
	 */
	public void installApp(Context context, String appName) {
		if (context != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);// android.intent.action.VIEW
			intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
					appName)), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
