package com.ixlerix.xinge.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixlerix.connect.channel.XingeService;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.reconnect.XingeConnectImpl;
import com.ixlerix.connect.database.dbBase.XingeDatabase;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.cms.LoginManager;
import com.ixlerix.xinge.cms.PasswordCmsService;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.login.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.cms.CmsStandIn;
import stubs.xmpp.XmppStandIn;

import static org.robolectric.Shadows.shadowOf;

/** What the login, registration and settings job tests do as a user: type, wait for the next screen, read toasts. */
public final class Screens {

    public static final String MAIN = "com.ixlerix.xinge.activity.MainActivity";

    public static final String PASSWORD = "abc12345";

    /** The screens a test opened: closed when the user signs out, as a device closes them. */
    private static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<>();

    private Screens() {
    }

    /** Opens a screen (created, started, resumed, shown). */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(screen);
        return screen.get();
    }

    public static <T extends Activity> T open(Class<T> type) {
        return open(type, null);
    }

    /**
     * The device is on Wi-Fi. Robolectric's default network has no type name, which a device
     * always gives and the app's HTTP layer reads.
     */
    public static void wifi() {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", "WIFI");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /**
     * Signs out as the app does on a password change, keeping the process: the app's singletons
     * outlive a test, and the next test's app must start as after a restart (on a device, logging
     * out ends the process).
     */
    public static void signOut() {
        for (ActivityController<? extends Activity> screen : OPENED) {
            screen.pause().stop().destroy();
        }
        OPENED.clear();
        // What logging out does before it ends the process (ExitActivity.onClickExit).
        LoginManager.getInstance().saveLoginStatus(false);
        IXingeConnect connect = XingeApplication.getInstance().getXingeConnect();
        if (connect != null) {
            connect.disconnect();
            connect.setLogout(true);
        }
        // The process ends here on a device; the next one builds a new IM channel for the server
        // that its login names (a channel keeps the server it was built for).
        ReflectionHelpers.setField(XingeConnectImpl.getInstance(), "channel", null);
        XingeApplication.getInstance().clearInfo();
        XingeApplication.getInstance().exitByChangePwd(false);
    }

    /** Idles the main looper until some screen has been started, and returns its intent. */
    public static Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    public static String nextScreen() throws InterruptedException {
        Intent next = nextStarted();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The text of the app's last toast (its own view, tv_message). */
    public static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message)).getText().toString();
    }

    /** Presses keys on the screen's own digit keyboard (the code screens' input). */
    public static void keys(Activity screen, int... codes) {
        KeyboardView keyboard = (KeyboardView) screen.findViewById(R.id.digit_keyboard);
        KeyboardView.OnKeyboardActionListener listener = ReflectionHelpers.callInstanceMethod(keyboard,
                "getOnKeyboardActionListener");
        for (int code : codes) {
            listener.onKey(code, null);
        }
    }

    public static void keys(Activity screen, String digits) {
        keys(screen, digits.chars().toArray());
    }

    /** Waits until the app shows this toast (an answer from a background request), and returns the last toast. */
    public static String toastSoon(String expected) throws InterruptedException {
        for (int i = 0; i < 600 && (ShadowToast.getLatestToast() == null || !expected.equals(toast())); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return toast();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * A registered account with a name, whose password is set to PASSWORD through the app's own
     * call (the stand-in gives a new account a random one).
     */
    public static void account(String mobile) throws Exception {
        account(mobile, "Li Lei");
    }

    /** The same for an account with this name. */
    public static void account(String mobile, String name) throws Exception {
        signOut(); // whoever an earlier test left signed in
        wifi();
        JSONObject passport = CmsStandIn.start().signUp(mobile, name);
        UserPreferences.getEditor().putString("passport", passport.toJSONString()).commit();
        PasswordCmsService.getInstance().resetPwd(RuntimeEnvironment.getApplication(), PASSWORD);
        UserPreferences.getEditor().remove("passport").commit();
    }

    /** Logs a new account in through the login screen, up to the main screen. */
    public static void login(String mobile) throws Exception {
        account(mobile);
        loginAs(mobile);
    }

    /** Logs an account (made by account) in through the login screen, up to the main screen. */
    public static void loginAs(String mobile) throws Exception {
        Activity screen = open(LoginActivity.class);
        type(screen, R.id.input_mobile, mobile);
        type(screen, R.id.input_password, PASSWORD);
        screen.findViewById(R.id.bt_login).performClick();
        String next = nextScreen();
        if (!MAIN.equals(next)) {
            throw new AssertionError("login led to " + next);
        }
    }

    /**
     * What the reconnect alarm does every ten seconds on a device (it starts XingeService), until
     * the logged-in user's IM connection is up.
     */
    public static void imOnline() throws Exception {
        // The IM server accepts the CMS passport as the client holds it (the stand-ins share only
        // its token), as ImTestSupport hands it over.
        String passport = XingeDatabase.User.getCurrentUserToken();
        XmppStandIn.current().addSecret(JSON.parseObject(passport).getString("uid"), passport);
        ServiceController<XingeService> service = Robolectric.buildService(XingeService.class).create();
        Callable<Boolean> online = () -> XingeApplication.getInstance().getXingeConnect() != null
                && XingeApplication.getInstance().getXingeConnect().isConnected();
        for (int i = 1; i <= 10 && !online.call(); i++) {
            service.startCommand(0, i);
            waitFor(online, 60);
        }
    }

    /** Idles the main looper until the condition holds (background requests, IM answers). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(condition, 600);
    }

    private static void waitFor(Callable<Boolean> condition, int polls) throws Exception {
        for (int i = 0; i < polls && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }
}
