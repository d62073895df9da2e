/*
 * Runs a forced app upgrade. A non-cancelable dialog offers update or exit. Exit clears app info,
 * reports logout over the connection, disconnects and kills the process. Update shows a progress
 * dialog and checks the version on a background thread, then posts the result to mHandler.
 * mHandler closes the progress dialog and either starts an APK download or shows a toast and
 * resets ImConstant.isFinishFocusDWAPK. The progress dialog is built once in the constructor and
 * shared by showDialog and closeDialog.
 */
package com.ixlerix.xinge.im.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cynovel.java.string.Common;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.thread.JJExecutorFactory;
import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.common.dialog.XingeDialogFactory;
import com.ixlerix.xinge.common.systemfuntion.AppSharedPreferencesHelper;
import com.ixlerix.xinge.common.widget.ToastFactory;
import com.ixlerix.xinge.im.constant.ImConstant;
import com.ixlerix.xinge.manager.SettingManager;
import com.ixlerix.xinge.model.ApiResult2;
import com.ixlerix.xinge.model.VersionUpgrade;

public class FocusDwApk {
	
	/**
	 * Values for arg1 on HANDLER_UPDATE_VERSION messages; NEEDUPDATE is 0, the same as an unset
	 * arg1.
	 */
	private static final int NEEDUPDATE = 0;
	private static final int NOT_NEEDUPDATE = 1;
	
	/**
	 * Codes for msg.what, sent from the background check to mHandler.
	 */
	private static final int HANDLER_UPDATE_VERSION = 100;
	private static final int HANDLER_UPDATE_VERSION_FAILED = 101;
	private static final int HANDLER_NETWORK_ERROR = 102;
	private Dialog mDialog = null;
	private Button btn_ok;
	private Button btn_exit;
	private TextView content;
	private Context context;
	
	public FocusDwApk(Context context){
		this.context = context;
		// One progress dialog is reused for every check. It is cancelable, so the user can back
		// out while the check runs.
		mDialog = XingeDialogFactory.getDialogFactory().createProgressdialog(context);
		mDialog.setCancelable(true);
	}
	/**
	 * Each call builds a new dialog but reassigns the shared button and text fields to its views.
	 * It cannot be cancelled, so the user must choose update or exit.
	 */
	public Dialog createMustUpgradeDialogNew() {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		View mView = View.inflate(context, R.layout.dialog_focus_update, null);
		btn_ok = (Button) mView.findViewById(R.id.btn_ok);
		btn_exit = (Button) mView.findViewById(R.id.btn_exit);
		content = (TextView) mView.findViewById(R.id.tv_content);
		content.setText(context.getString(R.string.upgrade_focus));
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				CheckIsNewVersion();
			}
		});
		btn_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				XingeApplication.getInstance().clearInfo();
				 
				IXingeConnect mConnection = XingeApplication.getInstance().getXingeConnect();
				if(mConnection != null){
					// Both callbacks only log the outcome.
					mConnection.setExitStatus("", new XingeIQCallback(){
						@Override
						public void complete(String packetId, XingeIQ iq) {
							Logger.iForIm( "logout ok!!!");
						}
						@Override
						public void error(XingeIQ iq) {
							Logger.iForIm("logout error!!!");
						}
					});
					String server = XingeApplication.getInstance().getXingeConnect().getConfiguration().getDefaultServer();
					String port = XingeApplication.getInstance().getXingeConnect().getConfiguration().getDefaultServerPort();
					// The connection is disconnected and marked logged out only when a server and
					// port are configured and it is connected.
					if (XingeApplication.getInstance().getXingeConnect() != null
							&& !Common.isNullOrEmpty(server) 
							&& !Common.isNullOrEmpty(port)
							&& XingeApplication.getInstance().getXingeConnect().isConnected()) {
						XingeApplication.getInstance().getXingeConnect().disconnect();
						XingeApplication.getInstance().getXingeConnect().setLogout(true);
					}
				}
				XingeApplication.getInstance().exit();
				// Ending the process right after exit leaves no app state behind.
				android.os.Process.killProcess(android.os.Process.myPid()); 
			}
		});
		dialog.setContentView(mView);
		dialog.setCancelable(false);
		return dialog;
	}
	/**
	 * Results come back through mHandler, which runs on the looper of the thread that built this
	 * object.
	 */
	public void CheckIsNewVersion(){
		
		showDialog();
		
		JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new JJRunnable() {
			@Override
			public void run() {
				
				Message msg = new Message();
				String result = "";
				ApiResult2 model;
				
				SettingManager manger = SettingManager.getInstance();
				try {
					result = SettingManager.getInstance().checkAppVersion(context);
					model = SettingManager.getJsonModel(result);
					// Code 0 is success. Any other code carries the server message in obj, but the
					// handler ignores it and shows the timeout toast.
					if(model.getCode() == 0){
						VersionUpgrade newVersion = SettingManager.getInstance().parserVersionUpgrade(model.getRawData());
						
						msg.what = HANDLER_UPDATE_VERSION;
						
						// arg1 tells the handler whether a download is needed
						if(manger.checkIsNewestVersion(context, newVersion)){
							msg.arg1 = NOT_NEEDUPDATE;
						}else{
							msg.arg1 = NEEDUPDATE;
						}
						
						msg.obj  = newVersion;
						
						// The newest version is stored whether or not an update is needed.
						AppSharedPreferencesHelper.setAppNewestVersion(newVersion);
					}else{
						Logger.iForIm(model.getResultMessage());
						
						msg.obj  = model.getResultMessage();
						msg.what = HANDLER_NETWORK_ERROR;
					}
				} catch (NetworkException e) {
					e.printStackTrace();
					
					msg.what = HANDLER_NETWORK_ERROR;
				}
				
				// A message is sent on every caught path, so the progress dialog gets closed.
				mHandler.sendMessage(msg);
			}
		});
	}
	
	private Handler  mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			closeDialog();
			
			switch (msg.what) {
			case HANDLER_UPDATE_VERSION:
				
				VersionUpgrade upgrade = (VersionUpgrade)msg.obj;
				
				// The file is named after the version, so version 2.1 downloads as XinGe_2.1.apk.
				if(msg.arg1 == NEEDUPDATE){
					
					if(!Common.isNullOrEmpty(upgrade.getUpdate_url())){
						FileUtilDown.getInstance().downFileOnBackgroud(context, upgrade.getUpdate_url(), "XinGe_"+upgrade.getVersion()+".apk", upgrade);
					} else{
						// The flag is cleared whenever no download starts, which covers a missing
						// URL, an app that is already current and a network error.
						ImConstant.isFinishFocusDWAPK = false ;
					}
				}else{
					ToastFactory.showToast(context, context.getString(R.string.new_now));
					ImConstant.isFinishFocusDWAPK = false;
				}
				
				break;
			case HANDLER_NETWORK_ERROR:
				
				ToastFactory.showToast(context, context.getString(R.string.CONNECT_SERVER_TIMEOUT));
				ImConstant.isFinishFocusDWAPK =false;
				break;
			default:
				break;
			}
		}
	};
	public  void showDialog(){
		// Show only when not already visible. If show throws, mDialog is set to null, and later
		// show and close calls do nothing.
		if(mDialog != null && !mDialog.isShowing()){
			try {
				mDialog.show();
			} catch (Exception e) {
				mDialog = null;
		
			}
			
		}
	}
	public  void closeDialog(){
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
			
		}
	}
}
