package com.ixlerix.xinge;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cynovel.android.util.PackageInfoUtil;
import com.ixlerix.connect.ImTestSupport;
import com.ixlerix.xinge.cms.LoginManager;
import com.ixlerix.xinge.cms.PassportCmsService;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.login.activity.LoadingActivity;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.db.dao.UserDao;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubs.xmpp.XmppStandIn;

import static org.robolectric.Shadows.shadowOf;

/** The device state and stored state that the shell's job tests start from. */
public final class ShellTestSupport {

    private ShellTestSupport() {
    }

    /** The device is on Wi-Fi (a network that has a type name, as on a device). */
    public static void onWifi(Context context) {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    /**
     * The IM tests' login of user 10001 to their XMPP stand-in (com.ixlerix.connect.ImTestSupport):
     * the IM layer is one per process, so every test shares that one stand-in and login.
     */
    public static XmppStandIn imLogin() throws Exception {
        ImTestSupport.login();
        return ImTestSupport.server();
    }

    /**
     * What a finished login of user 10001 leaves stored besides the IM login: the passport, the
     * login flag, the user's record, the guide seen for this version.
     */
    public static void storeLoggedInUser(Application app, String mobile) throws Exception {
        imLogin();
        onWifi(app);
        AppPreferences.getInstance(app);
        AppPreferences.getEditor().putString("app_install", "install").commit();
        AppPreferences.setAppVersion(PackageInfoUtil.getAppVersionName(app));
        PassportCmsService.getInstance().savePassport2Sp(app, "{\"uid\":10001,\"token\":\"t10001\"}", false);
        UserInfo user = new UserInfo();
        user.setuID(10001);
        user.setMobile(mobile);
        UserDao.getInstance().insertUser(app, user);
        UserPreferences.setMobile(mobile);
        LoginManager.getInstance().saveLoginStatus(true);
    }

    /** Drops what storeLoggedInUser stored beside the IM login, so that later tests start afresh. */
    public static void forgetLoggedInUser(Application app) {
        UserDao.getInstance().deleteUserById(app, 10001);
        UserPreferences.getInstance(app);
        UserPreferences.getEditor().clear().commit();
        AppPreferences.getInstance(app);
        AppPreferences.getEditor().clear().commit();
    }

    /** Runs the launch screen until it has started the next screen, and returns that screen's intent. */
    public static Intent launch() throws InterruptedException {
        Robolectric.buildActivity(LoadingActivity.class).setup();
        return com.ixlerix.xinge.login.Screens.nextStarted();
    }

}
