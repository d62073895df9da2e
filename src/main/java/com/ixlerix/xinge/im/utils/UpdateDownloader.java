/*
 * Downloads an app update package to external storage with a resumable FileDownloader and reports
 * progress in a dialog and an ongoing notification. downFileOnBackgroud checks storage, builds the
 * notification and progress dialog, tags the download HandlerDw and calls StartDownLoad;
 * focusDownFile runs storage checks without any UI and tags it FocusDw. StartDownLoad clears stale
 * state and runs a DownloadTask, which fills the downloaders and downloadProgresses maps keyed by
 * URL; DownloadProgressHandler then reads and empties them as bytes arrive. The instance from
 * getInstance is shared, and its fields hold the state of one download at a time.
 */
package com.ixlerix.xinge.im.utils;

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
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.cynovel.common.util.StringUtils;
import com.cynovel.android.util.StorageUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.utils.download.FileDownloader;
import com.ixlerix.xinge.im.utils.download.db.DownloadInfoDao;
import com.ixlerix.xinge.model.UpgradeInfo;
import com.ixlerix.xinge.model.VersionInfo;
import com.ixlerix.xinge.organization.db.dao.UpgradeDao;
import com.ixlerix.xinge.receiver.DownloadFileReceiver;
import com.ixlerix.xinge.setting.activity.XingeAboutActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class UpdateDownloader {

	/**
	 * Keyed by download URL; DownloadTask adds entries and DownloadProgressHandler removes them
	 * when a download completes.
	 */
	Map<String, FileDownloader> downloaders;
	/**
	 * Same URL keys as downloaders; each entry holds the total and completed byte counts.
	 */
	Map<String, DownloadProgress> downloadProgresses;

	/**
	 * The same id is used to post and to cancel the single progress notification.
	 */
	public final int notificationId = 1;
	Context context = null;
	/**
	 * Path of the partial file, ending in .jj until the handler renames it on completion.
	 */
	String localPath = "";
	String url = "";
	public String downloadSource = "";
	RemoteViews notificationView = null;
	DecimalFormat sizeFormat = new DecimalFormat("0.0");
	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static UpdateDownloader instance = null;
	ProgressBar progressBar = null;
	TextView progressText = null;
	NotificationManager notificationManager = null;
	Notification notification = null;
	Dialog progressDialog = null;
	/**
	 * While true the handler keeps redrawing the notification; hiding the dialog and
	 * showNotifyFlag set it, while pausing, completion and a new downFileOnBackgroud call clear
	 * it.
	 */
	boolean showNotification = false;// 是否显示升级提示框

	/**
	 * Created with the instance, so the first construction must happen on a thread with a Looper,
	 * where all progress messages are then handled.
	 */
	Handler handler = new DownloadProgressHandler(this);

	/**
	 * Optional progress observer; each initListener call replaces the previous one.
	 */
	DownloadProgressListener listener = null;

	public UpdateDownloader() {
		downloaders = new HashMap<String, FileDownloader>();
		downloadProgresses = new HashMap<String, DownloadProgress>();
	}

	/*
	 * 暂停下载(仅仅)
	 */
	public void PauseDownLoad() {
		Logger.iForIm("downloadpic pause downLoadUrl:" + url);
		showNotification = false;
		// Pauses only the downloader for the last URL stored by downFileOnBackgroud or
		// focusDownFile; an empty or unknown url pauses nothing but the notification is still
		// cancelled.
		if (!StringUtils.isNullOrEmpty(url) && downloaders.get(url) != null) {
			downloaders.get(url).pause();

		}
		// 取得通知，取消通知
		if (this.notificationManager != null) {
			this.notificationManager.cancel(notificationId);
		}
	}

	public void StartDownLoad(String urlStr, String fileName) {
		// The download goes to the external storage root with a .jj suffix, e.g. fileName a.apk
		// becomes a.apk.jj there.
		localPath = Environment.getExternalStorageDirectory() + "/" + fileName
				+ ".jj";
		Logger.iForIm("downloadpic start localfile:" + localPath);
		File aaaff = new File(localPath);
		// An empty leftover file is deleted so the download does not resume from a zero-length
		// file.
		if (aaaff.exists() && aaaff.length() == 0) {
			aaaff.delete();
		}
		// Cached state and database rows for the URL are cleared only when the database has no
		// record for it and no partial file exists; otherwise they are kept for resuming.
		boolean isHasInfors = DownloadInfoDao.getInstance().isHasInfors(urlStr);
		if (!isHasInfors) {
			Logger.iForIm("downloadpic start isHasInfors");
			File aff = new File(localPath);
			if (!aff.exists()) {
				downloaders.remove(urlStr);
				downloadProgresses.remove(urlStr);
				DownloadInfoDao.getInstance().delete(urlStr);
			}
		}
		// Uses one download thread; the three strings are the URL key, local path and thread
		// count, in the order DownloadTask.doInBackground reads them.
		new DownloadTask(this).execute(urlStr, localPath, "1");
	}

	public static UpdateDownloader getInstance() {
		if (instance == null) {
			instance = new UpdateDownloader();
		}

		return instance;
	}

	/* 升级：后台下载文件并安装 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void downFileOnBackgroud(final Context mContext,
			final String downLoadUrl, final String fileName,
			final VersionInfo versioninfo) {
		// Reset so notification redraws stay off until the user hides the dialog.
		showNotification = false;
		this.context = mContext;
		// Stored for PauseDownLoad, which looks up the downloader by this URL.
		this.url = downLoadUrl;
		String state = Environment.getExternalStorageState();
		// A read-only card only resets the downloading flag; a removed card also stores ignore
		// status 0 for this version through UpgradeDao.
		if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			ToastHelper.showToast(mContext,
					mContext.getString(R.string.sdcard_read_only));
			AppPreferences.setDownloadingStatus(false);
			return;
		} else if (state.equals(Environment.MEDIA_REMOVED)) {
			ToastHelper.showToast(mContext,
					mContext.getString(R.string.no_sdcard));
			UpgradeInfo upgradeInfo = new UpgradeInfo();
			upgradeInfo.setVersion(versioninfo.getVersion());
			upgradeInfo.setIgnoreStatus(0);
			UpgradeDao.updateStatusByVersion(mContext, upgradeInfo);
			AppPreferences.setDownloadingStatus(false);
			return;
		} else {
			//暂定开辟空间大小为40M
			long allocateSize = 40 * 1024 * 1024L;
			long diskSize = StorageUtils.getSDcardAvailableSize();
			// At least 40 MB, 41943040 bytes, must be free on the card or the download is refused.
			if (allocateSize > diskSize) {
				ToastHelper.showToast(mContext,
						mContext.getString(R.string.sdcard_no_space));
				return;
			}
		}
		if (AppPreferences.getDownloadingStatus()
				&& !AppPreferences.getDownloadingStatus()) {
			// 已经开启了下载
			ToastHelper.showToast(mContext,
					mContext.getString(R.string.wait_download));
			return;
		} else {
			// Marks a download as running, then builds the notification and dialog before starting
			// it.
			AppPreferences.setDownloadingStatus(true);
			notificationManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationView = new RemoteViews(mContext.getPackageName(),
					R.layout.downloadfile_notification);
			Intent intent = new Intent(mContext, DownloadFileReceiver.class);
			// Tapping the notification sends a broadcast to DownloadFileReceiver.
			PendingIntent contentIntent = PendingIntent.getBroadcast(mContext,
					0, intent, 0);

			notification = new Notification();
			notification.contentView = notificationView;
			notification.contentIntent = contentIntent;
			notification.icon = R.drawable.icon_launcher_samll;
			// The ongoing flag keeps the user from clearing the notification; it is removed only
			// through cancel with notificationId.
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			// API levels above 10 get the large icon; older ones put the image into the custom
			// layout instead.
			if (Build.VERSION.SDK_INT > 10) {
				Bitmap notiImage = BitmapFactory.decodeResource(mContext
						.getApplicationContext().getResources(),
						R.drawable.icon_launcher_big);
				notification.largeIcon = notiImage;
			} else {// 以前的老版本系统
				Bitmap notiImage = BitmapFactory.decodeResource(mContext
						.getApplicationContext().getResources(),
						R.drawable.icon_laucher_little);
				notificationView.setImageViewBitmap(R.id.notifyImage,
						notiImage);
			}

			View view = View.inflate(mContext,
					R.layout.updatedownloader_progress, null);
			progressDialog = new Dialog(mContext, R.style.dialog);
			progressBar = (ProgressBar) view.findViewById(R.id.dialog_progress);
			progressText = (TextView) view
					.findViewById(R.id.dialog_progresstext);
			TextView textView = (TextView) view
					.findViewById(R.id.dialog_message);
			textView.setText(R.string.dialog_update_loading);
			Button Hidebtn = (Button) view.findViewById(R.id.dialog_cancel);// 隐藏窗口按钮
			Hidebtn.setText(R.string.hide);
			Button cancelBtn = (Button) view
					.findViewById(R.id.dialog_confirm_btn);// 取消下载按钮
			cancelBtn.setText(R.string.cancel);

			Hidebtn.setOnClickListener(new HideDialogClickListener(this));

			if (versioninfo != null) {
				// For a critical version the cancel button is hidden, so the user can only hide
				// the dialog, not stop the download.
				if (versioninfo.getCritical() != 0) {
					cancelBtn.setVisibility(View.GONE);
				}
			}
			cancelBtn.setOnClickListener(new CancelUpdateClickListener(this,
					versioninfo));
			// Lets XingeAboutActivity pause this download through DownloadFinishListener.
			XingeAboutActivity.initListener(new DownloadFinishListener(this));
			progressDialog.setContentView(view);
			progressDialog.setCancelable(false);
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}

			// Set before the download starts; HandlerDw makes DownloadProgressHandler open the
			// installer when the download completes.
			downloadSource = "HandlerDw";
			StartDownLoad(downLoadUrl, fileName);
		}
	}

	// 静默下载安装包，完成后不自动安装
	public String focusDownFile(Context mContext, final String downLoadUrl,
			final String fileName, final VersionInfo versioninfo) {

		// Same card checks as downFileOnBackgroud, but silent: no toast, no free-space check, no
		// notification or dialog.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			AppPreferences.setDownloadingStatus(false);
			return "";
		} else if (state.equals(Environment.MEDIA_REMOVED)) {
			UpgradeInfo upgradeInfo = new UpgradeInfo();
			upgradeInfo.setVersion(versioninfo.getVersion());
			upgradeInfo.setIgnoreStatus(0);
			UpgradeDao.updateStatusByVersion(mContext, upgradeInfo);
			AppPreferences.setDownloadingStatus(false);
			return "";
		}
		if (AppPreferences.getDownloadingStatus()
				&& !AppPreferences.getDownloadingStatus()) {
			// 已经开启了下载
			return "";
		} else {
			AppPreferences.setDownloadingStatus(true);

			context = mContext;
			url = downLoadUrl;

			// FocusDw keeps the finished file on disk without opening the installer.
			downloadSource = "FocusDw";
			StartDownLoad(downLoadUrl, fileName);
		}
		// Every path returns an empty string.
		return "";
	}

	public void initListener(DownloadProgressListener listener) {
		// Replaces any earlier listener; null stops the extra progress callbacks, since the
		// handler checks for it.
		this.listener = listener;
	}

	public void installApp(Context mContext, String fileName) {
		if (mContext != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// fileName is resolved against the storage root, so it must be the name with the .jj
			// suffix removed, as the handler passes it.
			intent.setDataAndType(Uri.fromFile(new File(Environment
					.getExternalStorageDirectory(), fileName)),
					"application/vnd.android.package-archive");
			// NEW_TASK is required when mContext is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}

	public void showNotifyFlag() { // 显示弹出框
		// Turns notification redraws back on, as the hide button does.
		showNotification = true;
	}
}
