/*
 * Splash screen that starts background loading and then routes the user to the next screen.
 * onCreate closes the activity at once when it was only brought to the front. Otherwise it shows
 * the fullscreen loading layout and an optional relogin toast, then hands a LoadingRunnable to a
 * cached background executor. LoadingHandler is built with this activity when the fields are
 * initialised. routeToNextScreen resumes an unfinished registration, or chooses between the guide,
 * main and login screens from the install flag, the login session and the stored app version, then
 * records the current version and finishes.
 */
package com.ixlerix.xinge.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cynovel.common.util.StringUtils;
import com.cynovel.android.util.PackageInfoUtil;
import com.ixlerix.connect.base.thread.JJExecutorFactory;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.database.dbBase.XingeDatabase.SDKConfiguration;
import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.cms.AppNavigator;
import com.ixlerix.xinge.cms.LoginManager;
import com.ixlerix.xinge.cms.PassportCmsService;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.schedule.manager.UserInfoManger;

public class LoadingActivity extends Activity {
    TextView statusView;
    boolean started;
    private Context context;
    /**
     * The three message ids are 1, 2 and 3, each one more than the previous.
     */
    private final int firstMessage = 1;
    private final int secondMessage = firstMessage + 1;
    private final int thirdMessage = secondMessage + 1;
    Handler handler = new LoadingHandler(this);

    /**
     * Reads the context field, so onCreate must have run first.
     */
    final void routeToNextScreen() {
        // An unfinished registration is resumed only once: the stored registration step is reset
        // to 0 and the regist-once flag is set, so a later launch takes the normal route.
        if (UserInfoManger.getRegistStep(getApplicationContext()) > 0 && !UserInfoManger.getIsRegistOnce(context)) {
            Intent i = new Intent(this, VerficationCodeInputActvity.class);
            i.putExtra("mobile", UserInfoManger.getRegistMobile(context));
            startActivity(i);
            UserInfoManger.saveRegistStep(context, 0);
            UserInfoManger.saveIsRegistOnce(context, true);
            finish();
        } else {
            Logger.iForLogin("gotoLogoinActivity start ...");
            AppPreferences.getInstance(context);
            String installFlag = AppPreferences.getSharedPreferences().getString("app_install", "");
            String appVersionName = PackageInfoUtil.getAppVersionName(context);
            Logger.iForLogin("HW_INSTALL_UPDATE installFlag = " + installFlag);
            // No install flag means a first run, so the guide opens regardless of login state.
            // GuideViewActivity writes this flag in onClickStart.
            if (installFlag == null || "".equals(installFlag)) {
                AppPreferences.setAppNeedUpdate(true);
                Intent intent = new Intent(context, GuideViewActivity.class);
                startActivity(intent);
            } else {
                if ((PassportCmsService.getInstance().getPassportJsonFromSp(getApplicationContext()) != null)
                        && (LoginManager.getInstance().getLoginStatus())
                        && !StringUtils.isNullOrEmpty(DBSetting.get(SDKConfiguration.SignupServer.key()))) {
                    Logger.iForLogin("HW_INSTALL_UPDATE 111 = ");
                    String updateFlag = AppPreferences.getAppVersion();
                    // A version change routes to the guide even when a session exists. For
                    // example, stored "2.1" and current "2.2" show the guide, while matching names
                    // go straight to main; an empty current name also counts as a change.
                    if (StringUtils.isNullOrEmpty(appVersionName) || !appVersionName.equals(updateFlag)) {
                        AppPreferences.setAppNeedUpdate(true);
                        Intent intent = new Intent(context, GuideViewActivity.class);
                        startActivity(intent);
                        Logger.iForLogin("HW_INSTALL_UPDATE 222 = ");
                    } else {
                        AppNavigator.getInstance().gotoMainActivity(context,
                                101);
                        Logger.iForLogin("HW_INSTALL_UPDATE go to main = ");
                    }
                } else {
                    String updateFlag = AppPreferences.getAppVersion();
                    if (StringUtils.isNullOrEmpty(appVersionName) || !appVersionName.equals(updateFlag)) {
                        AppPreferences.setAppNeedUpdate(true);
                        Intent intent = new Intent(context, GuideViewActivity.class);
                        startActivity(intent);
                        Logger.iForLogin("HW_INSTALL_UPDATE 444 = ");
                    } else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                        Logger.iForLogin("HW_INSTALL_UPDATE 333 = ");
                    }
                }
            }
            // The stored version is read here before it is overwritten below, so the ask flag and
            // login count reset once per version change. Unlike the routing checks above, an empty
            // current name skips this reset.
            String updateFlag = AppPreferences.getAppVersion();
            if (!StringUtils.isNullOrEmpty(appVersionName) && !appVersionName.equals(updateFlag)) {
                UserPreferences.setUserIsAsk(false);
                UserPreferences.setLoginCount(0);
            }
            // Saving the current version makes the next launch of the same build skip the
            // version-change guide.
            AppPreferences.setAppVersion(appVersionName);
            finish();
            Logger.iForLogin("gotoLogoinActivity end ...");
        }
    }

    private void loadInBackground() {
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new LoadingRunnable(this));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Finishing here avoids a second splash when an existing task is brought to the front.
            // Any exception from the check is ignored and loading continues.
            if((this.getIntent().getFlags()& Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)!=0){
                finish();
                return;
            }
        } catch (Exception e) {
        }

        this.setContentView(R.layout.cms_loading);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.context = this;
        Logger.iForLogin("LoadingActivity onCreate ...");

        statusView = (TextView) findViewById(R.id.start_logon);
        // A key_relogin value of 1 shows the login-again toast; the default of 0 shows nothing.
        int loginType = this.getIntent().getIntExtra("key_relogin", 0);
        if(loginType==1){
            ToastHelper.showToast(this, getString(R.string.login_again));
        }

        loadInBackground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
    }

}
