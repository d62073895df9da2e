/*
 * Downloads a file to external storage under a temporary ".jj" name, using one DownloaderSec per
 * URL, and reports progress; once the download completes, the file is renamed and, for interactive
 * downloads, the package installer is launched. downFileOnBackgroud checks storage and free space,
 * then shows a progress dialog backed by an ongoing notification. focusDownFile does the storage
 * checks silently. Both record context, downLoadUrl and downState, then call StartDownLoad.
 * DownloadTask creates or reuses the downloader, seeds dwFileSizes with total and completed sizes,
 * and starts it. Handler messages with what 1 carry a URL and a byte count; they advance progress,
 * update the dialog and callback, and schedule throttled notification updates with what 2.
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.cynovel.android.utils.SdCardUtil;
import com.cynovel.java.string.Common;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.AppSharedPreferencesHelper;
import com.ixlerix.xinge.common.widget.ToastFactory;
import com.ixlerix.xinge.im.constant.ImConstant;
import com.ixlerix.xinge.utils.downloadThread.DownloaderSec;
import com.ixlerix.xinge.im.utils.download.db.DownloadInfoDao;
import com.ixlerix.xinge.im.utils.download2.LoadInfo;
import com.ixlerix.xinge.model.Upgrade;
import com.ixlerix.xinge.model.VersionUpgrade;
import com.ixlerix.xinge.organization.db.dbmanager.UpgradeCursorManager;
import com.ixlerix.xinge.receiver.DownloadFileReceiver;
import com.ixlerix.xinge.setting.activity.XingeAboutActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 实现文件下载保存工具类 
 * 
 */

public class FileUtilDown {
	
	/**
	 * Id of the progress notification; both PauseDownLoad and completion cancel by this id.
	 */
	public final int NOTIFICATION_DOWNLOAD_ID = 1;
	/**
	 * Suffix the file carries while incomplete; on completion it is stripped by renaming, so a
	 * partial file never has the final name.
	 */
	private final static String FILETAG=".jj";
	
    Context context=null;
    String localfile="";
    String downLoadUrl="";
    private static final String FOCUSDW="FocusDw";
    private static final String HANDLERDW="HandlerDw";
    /**
     * HANDLERDW for interactive downloads, FOCUSDW for silent ones; completion launches the
     * installer only for HANDLERDW.
     */
    public String downState="";
    
    RemoteViews views=null;
    DecimalFormat fr=new DecimalFormat("0.0");
    
    ProgressBar proBar = null;
    TextView content = null;
    NotificationManager manager = null;
    Notification notification = null;
    
    /**
     * Gates the progress notification: it becomes true when the dialog is sent to the background
     * or showNotifyFlag is called; while false, the what-2 handler cancels the notification.
     */
    boolean isRunNotify = false;
    
    private static FileUtilDown fileUtilDown = null;
    
    
    public static FileUtilDown getInstance(){
    	if (null == fileUtilDown){
    		fileUtilDown = new FileUtilDown();
    	}
    	return fileUtilDown;
    }
    
    public void showNotifyFlag(){
    	isRunNotify=true;
    }
    
    /**
     * Pauses the downloader for the URL last set by a download entry method and hides the
     * notification; dwFileSizes is left intact, so a later start keeps the accumulated progress.
     */
    public void PauseDownLoad(){
    	Logger.iForIm("downloadpic pause downLoadUrl:"+downLoadUrl);
    	isRunNotify=false;
    	if(!Common.isNullOrEmpty(downLoadUrl)){
    		if(downloaders.get(downLoadUrl) != null){
    			downloaders.get(downLoadUrl).pause();
    		}
    	}
    	if (manager != null) {
    		manager.cancel(NOTIFICATION_DOWNLOAD_ID);
		}
    	
    }
    
    public void StartDownLoad(String downloadUrl,String fileName){
    	localfile = Environment.getExternalStorageDirectory() + "/" +fileName+ FILETAG;
    	Logger.iForIm("downloadpic start localfile:"+localfile);
    	File tFile = new File(localfile);
    	// A zero-length leftover is removed. When DownloadInfoDao holds no record and no file
    	// exists, the cached downloader, size entry and stored record are dropped, so the task
    	// builds a fresh DownloaderSec.
    	if (tFile.exists() && tFile.length() == 0){
    		tFile.delete();
    	}
    	if (!DownloadInfoDao.getInstance().isHasInfors(downloadUrl)) {
    		Logger.iForIm("downloadpic start isHasInfors");
			File file = new File(localfile);
			if (!file.exists()) {
				downloaders.remove(downloadUrl);
				dwFileSizes.remove(downloadUrl);
				DownloadInfoDao.getInstance().delete(downloadUrl);
			}
		}
    	DownloadTask downloadTask=new DownloadTask();//开始下载
    	// Parameters are URL, target path and thread count; doInBackground parses the third with
    	// Integer.parseInt.
    	downloadTask.execute(new String[] { downloadUrl, localfile, "1" });
    }
    
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void downFileOnBackgroud(final Context context,final String downloadUrl,final String fileName, final VersionUpgrade versionUpgrade) {
		// Reset so the notification stays hidden until the user sends the dialog to the
		// background.
		isRunNotify=false;
		this.context=context;
		downLoadUrl=downloadUrl;
		
		String tState=Environment.getExternalStorageState();
		// Read-only storage aborts and clears the downloading flag; removed storage also resets
		// this version's upgrade record to ignore status 0, which needs a non-null versionUpgrade.
		if (tState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
				ToastFactory.showToast(context,
						context.getString(R.string.sd_error_read_only));
				AppSharedPreferencesHelper.setDownloadingStatus(false);
				return;
		} else if (tState.equals(Environment.MEDIA_REMOVED)) {
			ToastFactory.showToast(context,
					context.getString(R.string.sd_error_mount_error));
			Upgrade upgrade = new Upgrade();
			upgrade.setVersion( versionUpgrade.getVersion());
			upgrade.setIgnoreStatus(0);
			UpgradeCursorManager.updateStatusByVersion(context, upgrade);
			AppSharedPreferencesHelper.setDownloadingStatus(false);
			return;
		}
		// 需要至少 40MB 的可用空间
		if(41943040L>SdCardUtil.getSDcardAvailableSize()){
			ToastFactory.showToast(context,
					context.getString(R.string.sd_error_not_enough));
			return;
		}
		if (AppSharedPreferencesHelper.getDownloadingStatus()  
				&& !AppSharedPreferencesHelper.getDownloadingStatus()) {
			ToastFactory.showToast(context,
					context.getString(R.string.download_conflict));
			return;
		}
		
		AppSharedPreferencesHelper.setDownloadingStatus(true);
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		views = new RemoteViews(context.getPackageName(), R.layout.down_progressbar);
		Intent intent = new Intent(context, DownloadFileReceiver.class);
		// Tapping the notification sends a broadcast to DownloadFileReceiver.
		PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
	
		notification = new Notification();
		notification.contentView = views;
		notification.contentIntent = pIntent;
		notification.icon = R.drawable.icon_launcher_samll;
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        // On API levels above 10, the large icon goes on the notification; older levels put a
        // bitmap into the custom layout's image view instead.
        if (Build.VERSION.SDK_INT > 10) {
			Bitmap largeIcon = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.drawable.icon_launcher_big);
            notification.largeIcon = largeIcon;
		}else{
			Bitmap bitmap = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.drawable.icon_laucher_little);
			views.setImageViewBitmap(R.id.iv_icon, bitmap);
		}
		
        
		
		View view = View.inflate(context, R.layout.dialog_update2, null);
		dialog = new Dialog(context ,R.style.dialog);
		proBar = (ProgressBar) view.findViewById(R.id.tv_progressbar);
		content = (TextView) view.findViewById(R.id.tv_content);
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		title.setText(R.string.download_loading);
		Button btn_ok = (Button) view.findViewById(R.id.btn_lv_ok);
		btn_ok.setText(R.string.download_cancelwin);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_lv_cancle);
		btn_cancel.setText(R.string.cancel);
		// This button hides the dialog but keeps downloading, switching progress over to the
		// notification.
		btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				isRunNotify=true;
			}
		});
		// A non-zero critical value hides the cancel button; if cancel is still reached, it kills
		// the process after pausing.
		if(versionUpgrade != null){
			int critical = versionUpgrade.getCritical();
			if( critical != 0){
				//不可取消
				btn_cancel.setVisibility(View.GONE);
			}
		}
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				PauseDownLoad();
				ImConstant.isFinishFocusDWAPK=false;
				if(versionUpgrade != null){
					int critical = versionUpgrade.getCritical();
					if( critical != 0){
						//强制升级
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}
			}
		});
		// Lets XingeAboutActivity pause the download through this callback.
		XingeAboutActivity.initListener(new XingeAboutActivity.FinishDownLoadDialogImp(){
			public void finishDownLoad() {
				PauseDownLoad();
			}
		});
		dialog.setContentView(view);
		// Not cancelable, so the dialog closes only through its buttons or on completion.
		dialog.setCancelable(false);
		if (!dialog.isShowing()) {
			dialog.show();
		}
		
		
		downState=HANDLERDW;//操作为通知栏（创建+进度条）及处理
		StartDownLoad(downloadUrl,fileName);
	}
	
	/**
	 * Same storage checks as downFileOnBackgroud but without toasts, dialog, notification or
	 * free-space check; every path returns an empty string.
	 */
	public String focusDownFile(final Context context, final String downloadUrl,final String fileName, VersionUpgrade versionUpgrade) {
		
		String tState=Environment.getExternalStorageState();
		if (tState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
				AppSharedPreferencesHelper.setDownloadingStatus(false);
				return "";
		} else if (tState.equals(Environment.MEDIA_REMOVED)) {
			Upgrade upgrade = new Upgrade();
			upgrade.setVersion(versionUpgrade.getVersion());
			upgrade.setIgnoreStatus(0);
			UpgradeCursorManager.updateStatusByVersion(context, upgrade);
			AppSharedPreferencesHelper.setDownloadingStatus(false);
			return "";
		}
		
		if (AppSharedPreferencesHelper.getDownloadingStatus()  
				&& !AppSharedPreferencesHelper.getDownloadingStatus()) {
			return "";
		}
		
		AppSharedPreferencesHelper.setDownloadingStatus(true);
		
		this.context=context;
		downLoadUrl=downloadUrl;
		
		downState=FOCUSDW;//操作为后台默默的下载完毕即可。即finished的处理为空(不处理)即可。
        StartDownLoad(downloadUrl,fileName);
        return "";
	}
	
	private static final String FILETYPE="application/vnd.android.package-archive";
	
	/**
	 * 安装下载后的apk文件
	 * @param context
	 * @param tFileName
	 * 
	 */
	public void installApp(final Context context,String tFileName) {
		if(context !=null ){
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			// tFileName is resolved against the external storage root; completion passes the
			// "/name" part taken from localfile.
			installIntent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), tFileName)),FILETYPE);
			installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(installIntent);	
		}
	}
	
	//处理维护下载信息的集合
	private Map<String,DownloaderSec> downloaders=new HashMap<String,DownloaderSec>();
	/**
	 * Per-URL total and completed byte counts, seeded in onPostExecute and advanced by the
	 * handler.
	 */
	private Map<String,dwInfo> dwFileSizes=new HashMap<String,dwInfo>();
	
	/**
	 * 文件下载者信息
	 *
	 */
	class dwInfo{
		public int fileSize=0;//文件大小
		public int compSize=0;//完成下载大小
	}
	
	private ShowLoadingValueImp callback = null;
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Example: allSize 10485760 with compSize reaching 5242880 gives proval 50 and the
			// text "5.0M/10.0M".
			case 1:
					String url = (String) msg.obj;
					int length = msg.arg1;
					if (dwFileSizes.get(url) != null) {
						int allSize = dwFileSizes.get(url).fileSize;
						dwFileSizes.get(url).compSize = dwFileSizes.get(url).compSize+ length;						
						int proval = (int) (dwFileSizes.get(url).compSize/ (double) allSize * 100);
						
						if (content != null) {
							content.setText(fr.format(dwFileSizes.get(url).compSize / (1024 * 1024d)) + "M/"
									+ fr.format(allSize / (1024 * 1024d)) + "M");
						}
						if(proBar!=null){
							proBar.setProgress(proval);
						}
						
						if(callback != null ){
							callback.ShowLoadingValue(proval, dwFileSizes.get(url).compSize, allSize);
						}
						
						// Completion is detected only when the completed count equals the total
						// exactly; the callback then receives the final values a second time.
						if (dwFileSizes.get(url).compSize == allSize) {
							if(callback != null){
								callback.ShowLoadingValue(proval, dwFileSizes.get(url).compSize, allSize);
							}
							if (manager != null) {
								manager.cancel(NOTIFICATION_DOWNLOAD_ID);
							}	
							if(dialog != null){
								dialog.dismiss();
							}
							isRunNotify=false;
							AppSharedPreferencesHelper.setDownloadingStatus(false);
							AppSharedPreferencesHelper.setAppNeedUpdate(false);
							// The downloader is deleted and reset before both maps drop the URL.
							// The rename strips the suffix: "<root>/app.apk.jj" becomes
							// "<root>/app.apk", and tlocalfile is "/app.apk".
							downloaders.get(url).delete(url);
							downloaders.get(url).reset();
							downloaders.remove(url);
							dwFileSizes.remove(url);
							ImConstant.isFinishFocusDWAPK=false;
							Logger.iForIm("Install ...................");
							if (!Common.isNullOrEmpty(localfile)) {
								File file = new File(localfile);
								if (file.exists()) {
									String tlocalfile = localfile.substring(localfile.lastIndexOf("/")).replace(FILETAG, "");
									file.renameTo(new File(localfile.replace(FILETAG, "")));
									if(downState.equals(HANDLERDW)){
										installApp(context, tlocalfile);
									}
								}
							}
						}else{
							// Queues a what-2 update 800 ms later only if none is pending, so the
							// notification refreshes at most about every 800 ms.
							if( isRunNotify && !mHandler.hasMessages(2)){
								Message message = Message.obtain();
								message.what = 2;
								message.arg1 = proval;
								mHandler.sendMessageDelayed(message, 800);
							}
						}
					}
					break;
			// Writes "下载" plus the percent and the bar value into the RemoteViews, then posts or
			// cancels the notification depending on isRunNotify.
			case 2:
				if(views != null){
					views.setTextViewText(R.id.tv_progress_value, "下载"+msg.arg1+"%");
					views.setProgressBar(R.id.pb_progress, 100, msg.arg1, false);
					if (isRunNotify ) {
						manager.notify(NOTIFICATION_DOWNLOAD_ID, notification);
					}else{
						manager.cancel(NOTIFICATION_DOWNLOAD_ID);
					}
				}
				break;
			}
		};
	};
	Dialog dialog = null;
	/**
	 * Receives the percent, completed bytes and total bytes on each progress message.
	 */
	public interface ShowLoadingValueImp{
		public void ShowLoadingValue(int proval,int comp_Size,long fileSize);
	}
	
	public FileUtilDown() {
	}
	
	/**
	 * Holds one callback; each call replaces the previous one.
	 */
	public void initListener(ShowLoadingValueImp mcallback){
		callback = mcallback;
	}
	
	class DownloadTask extends AsyncTask<String, Void, LoadInfo> {
		String urlstr=null;
		DownloaderSec downloader = null;
		@Override
		protected LoadInfo doInBackground(String... params) {
			urlstr = params[0];
			String localfile = params[1];
			int threadcount = Integer.parseInt(params[2]);
			// One downloader is kept per URL so a restart resumes the same object; if it is
			// already downloading, null is returned and onPostExecute does nothing.
			downloader = downloaders.get(urlstr);
			if (downloader == null) {
				downloader = new DownloaderSec(urlstr, localfile, threadcount,
						mHandler);
				downloaders.put(urlstr, downloader);
			}
			if (downloader.isdownloading())
				return null;
			return downloader.getDownloaderInfors();
		}

		@Override
		protected void onPostExecute(LoadInfo loadInfo) {
			if (loadInfo != null) {
				// Sizes are seeded only once per URL, so an existing entry keeps its accumulated
				// completed count.
				if (!dwFileSizes.containsKey(urlstr)) {
					dwInfo tInfo=new dwInfo();
					tInfo.fileSize=loadInfo.getFileSize();
					tInfo.compSize=loadInfo.getComplete();
					dwFileSizes.put(urlstr, tInfo);
				}
				downloader.download();
			}
		}
	}

}
