/*
 * Shows the about screen: the installed version, a badge when the stored newest version is newer,
 * a site link, and buttons to check for updates, rate the app in the market and replay the guide.
 * A check runs VersionCheckThread while a dialog shows, and results arrive through
 * VersionCheckHandler. showUpdateDialog offers a download driven by UpdateDownloader with an
 * UpdateProgressListener. onPause and onDestroy set isPaused and drop queued messages whose what
 * is 100.
 */
package com.ixlerix.xinge.setting.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cynovel.android.util.NetworkUtils;
import com.cynovel.android.util.PackageInfoUtil;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.cms.VersionManager;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.im.utils.URLSpanNoUnderline;
import com.ixlerix.xinge.im.utils.UpdateDownloader;
import com.ixlerix.xinge.login.activity.GuideViewActivity;
import com.ixlerix.xinge.model.VersionInfo;

/**
 * 
 * 
 * @description 关于页面
 */
public class XingeAboutActivity extends IMServiceListenerBaseActivity {
    private TextView versionTextView;
    private TextView websiteTextView;
    ImageView updateBadge;
    private CustomToast loadingHelper;
    
    private IXingeConnect xingeConnect = null;

	Dialog progressDialog4;
	/**
	 * Created with the activity, so it exists before any check thread posts to it.
	 */
	Handler handler = new VersionCheckHandler(this);
	
 	Dialog updateDialog;
 	
 	/**
 	 * Static, so a callback set through initListener stays in place across instances of this
 	 * screen.
 	 */
 	static DownloadFinishCallback updateListener;
 	
 	/**
 	 * Set true in onPause and onDestroy, and false in onResume.
 	 */
 	boolean isPaused = false;

    public void onClickCheckUpdate(View view) {
        if (!NetworkUtils.isConnected(context)) {
            //显示没有网络
            loadingHelper.makeText(R.drawable.im_voice_fail,getString(R.string.base_no_connection));
        } else {
            showDialog(); //显示
            // showDialog comes first, so the dialog is up before the thread can report back.
            new VersionCheckThread(this).start();
        }
    }

	final void showUpdateDialog() {
		
		// A new dialog is built on every call, replacing any earlier reference in updateDialog.
		updateDialog = new Dialog(this, R.style.loading_dialog);
        View convertView = View.inflate(this, R.layout.update_version_dialog, null);
        TextView dialog_title = (TextView) convertView.findViewById(R.id.dialog_title);
        dialog_title.setText(R.string.the_latest_version);
		final Button btn_ok = (Button) convertView.findViewById(R.id.btn_ok);
		btn_ok.setText(R.string.download);
		final ProgressBar pBar = (ProgressBar) convertView.findViewById(R.id.update_progressBar);
		final TextView tv_bar = (TextView) convertView.findViewById(R.id.tv_bar);
		Button btn_cancel = (Button) convertView.findViewById(R.id.btn_cancel);
		btn_cancel.setText(R.string.exit_app_cancel);	
		
		btn_ok.setOnClickListener(new UpdateBackgroundClickListener(this));
		
		btn_cancel.setOnClickListener(new UpdateCancelClickListener(this));
		
		updateDialog.setContentView(convertView);
		updateDialog.setCancelable(false);// 获取焦点不可点击外部
		
		// A freshly built dialog is never showing, so this branch runs on every call and sets the
		// download source before the listener is installed.
		if (!updateDialog.isShowing()) {
		    updateDialog.show();
		    UpdateDownloader.getInstance().downloadSource = "HandlerDw";
        }
      Logger.iForSetting("DOWNLOAD UPDATE ... init ...  ");
		// The progress listener receives the dialog's progress bar and its text view.
		UpdateDownloader.getInstance().initListener(new UpdateProgressListener(this, tv_bar, pBar));
    }
	
	
    public static void initListener(DownloadFinishCallback listener){
    	updateListener = listener;
    }

    /**
     * The name that FileUtil and FileUtilDown give the download-finish callback.
     */
    public interface FinishDownLoadDialogImp extends DownloadFinishCallback {
    }
    
    public void onClickScore(View view) {
        try{
			// The market scheme opens this package's store page; if no app handles that scheme,
			// ActivityNotFoundException is thrown and a short toast is shown instead.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}catch (ActivityNotFoundException anfe){
			Toast.makeText(this, "Couldn't launch the market !", Toast.LENGTH_SHORT).show();
		}
    }
    public void onClickWelcome(View view) {
    	Intent intent = new Intent(context,GuideViewActivity.class);
        // The entrance_type extra marks that the guide was opened from settings.
        intent.putExtra("entrance_type", "entrance_settings");
        PreviewLauncher.startPreviewActivity(context, intent);
    }
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewBase(R.layout.about, 3, R.string.package_info_about);
        loadingHelper = new CustomToast(this);
        versionTextView = (TextView) findViewById(R.id.lblVersion);
        // The label is formatted from a string resource with the installed version name.
        String version = getString(R.string.version_detail, PackageInfoUtil.getAppVersionName(context));
        versionTextView.setText(version);
        updateBadge = (ImageView) findViewById(R.id.imgNew);

        websiteTextView = (TextView) findViewById(R.id.lblXingeWebSite);
        SpannableString s = new SpannableString("www.appsite.example");
        s.setSpan(new URLSpanNoUnderline("http://www.appsite.example/index/index/wap?h=1"), 0, 10,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        websiteTextView.setText(s);
        websiteTextView.setMovementMethod(LinkMovementMethod.getInstance());    
                
        VersionManager manager = VersionManager.getInstance();
        VersionInfo versionInfo = AppPreferences.getAppNewestVersion();
        // INVISIBLE rather than GONE keeps the badge's space in the layout when the app is already
        // up to date.
        if (manager.checkIsNewestVersion(context, versionInfo)) {
            updateBadge.setVisibility(View.INVISIBLE);
        } else {
            updateBadge.setVisibility(View.VISIBLE);
        }
        xingeConnect = XingeApplication.getInstance().getXingeConnect();
	}
	
    @Override
    protected void onDestroy() {
		isPaused = true;
		if (handler != null) {
			// Drops any queued message whose what is 100, so none is handled while the screen is
			// torn down.
			handler.removeMessages(100);
		}
		if (progressDialog4 != null) {
			// The dialog is dismissed only while it is showing and the activity is not finishing;
			// the reference is cleared either way.
			if (progressDialog4.isShowing() && this != null && !XingeAboutActivity.this.isFinishing()) {
		        progressDialog4.dismiss();
		    }
			progressDialog4 = null;
		}
        super.onDestroy();
    }

	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
		if (handler != null) {
			handler.removeMessages(100);
		}
		if (xingeConnect != null) {
			// Paired with onResume, so the screen is a service listener only while in the
			// foreground.
			xingeConnect.removeServiceListener(this);
		}
		if (updateDialog != null) {
			if (updateDialog.isShowing()) {
				// An open update dialog is dismissed when the screen leaves the foreground.
				updateDialog.dismiss();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
		if (xingeConnect != null) {
			xingeConnect.addServiceListener(this);
		}
	}

}
