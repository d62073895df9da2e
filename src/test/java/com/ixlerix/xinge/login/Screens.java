package com.ixlerix.xinge.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.reconnect.XingeConnectImpl;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.MainActivity;
import com.ixlerix.xinge.cms.LoginManager;
import com.ixlerix.xinge.cms.PasswordCmsService;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.login.activity.LoginActivity;
import com.ixlerix.xinge.setting.activity.ExitActivity;
import com.ixlerix.xinge.setting.activity.PersonalInfoActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.cms.CmsStandIn;

import static org.robolectric.Shadows.shadowOf;

/** What the login, registration and settings job tests do as a user: type, wait for the next screen, read toasts. */
public final class Screens {

    public static final String MAIN = "com.ixlerix.xinge.activity.MainActivity";

    public static final String PASSWORD = "abc12345";

    /** The screens a test opened: closed when the user signs out, as a device closes them. */
    private static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<>();

    private Screens() {
    }

    /**
     * Taps a view as a user does: it must show on its screen with a height and, when word is given, read that
     * word (in its own text or description, or in a view that it holds), so a layout that hides, empties or
     * mislabels it fails the job's test.
     */
    public static void tap(android.view.View view, String word) {
        ShadowLooper.idleMainLooper();
        String name = view.getId() == android.view.View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        if (!view.isShown()) throw new AssertionError(name + " is not shown");
        if (view.getHeight() <= 0) throw new AssertionError(name + " has no height");
        ArrayList<android.view.View> found = new ArrayList<>();
        if (word != null) view.findViewsWithText(found, word, android.view.View.FIND_VIEWS_WITH_TEXT | android.view.View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        if (word != null && found.isEmpty()) throw new AssertionError(name + " does not read " + word);
        view.performClick();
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

    /** Opens a screen over another one, which the system pauses and stops first. */
    public static <T extends Activity> T openOver(Activity under, Class<T> type, Intent intent) {
        controllerOf(under).pause().stop();
        return open(type, intent);
    }

    /** The screen on top (opened last, not gone back from), or null. */
    public static Activity top() {
        return OPENED.isEmpty() ? null : OPENED.get(OPENED.size() - 1).get();
    }

    /**
     * The screen on top is done: back to the screen under it (see back), which gets its result
     * for request (null: none asked for); with none under it, top goes.
     */
    public static void back(Intent request) {
        ActivityController<? extends Activity> top = OPENED.remove(OPENED.size() - 1);
        if (OPENED.isEmpty()) {
            top.pause().stop().destroy();
            return;
        }
        back(top, OPENED.get(OPENED.size() - 1), request);
    }

    /** Back to a screen that the screen opened last covered: see back. */
    public static void backTo(Activity under) {
        back(OPENED.remove(OPENED.size() - 1), controllerOf(under), null);
    }

    /**
     * The system's way back from top, which finished, to the screen under it: top pauses, under
     * starts again, gets top's result for request (if one was asked for) and resumes; top goes.
     */
    public static void back(ActivityController<?> top, ActivityController<?> under, Intent request) {
        top.pause();
        under.restart();
        if (request != null) {
            shadowOf(under.get()).receiveResult(request, shadowOf(top.get()).getResultCode(), shadowOf(top.get()).getResultIntent());
        }
        under.resume();
        top.stop().destroy();
    }

    private static ActivityController<? extends Activity> controllerOf(Activity screen) {
        for (ActivityController<? extends Activity> opened : OPENED) {
            if (opened.get() == screen) {
                return opened;
            }
        }
        throw new IllegalArgumentException(screen + " was not opened");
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
        closeScreens();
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

    /**
     * Signs out as signOut does, leaving nothing of this login to a later one: the screens that its
     * screens started and no test opened, and the passport that a login through the screens stored.
     */
    public static void signOutAndForget() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // started over the screens that signOut closes
        }
        signOut();
        UserPreferences.getEditor().remove("passport").commit();
    }

    private static void closeScreens() {
        for (ActivityController<? extends Activity> screen : OPENED) {
            screen.close();
        }
        OPENED.clear();
    }

    /** A new start of the app (a test's first sign-in): the screens of an earlier one went with its process. */
    public static void forgetScreens() {
        OPENED.clear();
    }

    /** The main screen's Me tab (the personal info screen), shown by its tab button. */
    public static PersonalInfoActivity meTab(MainActivity main) {
        tap(main.findViewById(R.id.radio_button4), main.getString(R.string.main_tab_me));
        return (PersonalInfoActivity) main.getLocalActivityManager().getActivity(PersonalInfoActivity.class.getName());
    }

    /** The exit screen, opened from the Me tab's exit row. */
    public static ExitActivity exitScreen(MainActivity main) throws InterruptedException {
        PersonalInfoActivity me = meTab(main);
        me.onClickSetting(me.findViewById(R.id.setting_exit));
        return open(ExitActivity.class, nextStarted());
    }

    /**
     * Taps the exit screen's log out, and tells whether the app then ended its process
     * (XingeApplication.exit calls System.exit): the test's JVM refuses that exit and goes on.
     */
    public static boolean logOutEndsTheProcess(ExitActivity exit) {
        SecurityManager none = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            exit.onClickExit(null);
            return false;
        } catch (SecurityException ended) {
            return true;
        } finally {
            System.setSecurityManager(none);
        }
    }

    /**
     * Logs out from the Me tab's exit screen, which ends the process; the next start is a new
     * process: no screens, and a new IM channel for the server that its login names.
     */
    public static void logOut(MainActivity main) throws Exception {
        if (!logOutEndsTheProcess(exitScreen(main))) {
            throw new AssertionError("the log out did not end the app");
        }
        closeScreens();
        ReflectionHelpers.setField(XingeConnectImpl.getInstance(), "channel", null);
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
        tap(screen.findViewById(R.id.bt_login), screen.getString(R.string.login_button));
        String next = nextScreen();
        if (!MAIN.equals(next)) {
            throw new AssertionError("login led to " + next);
        }
    }

    /** True while the logged-in user's IM connection is up. */
    public static boolean imConnected() {
        return XingeApplication.getInstance().getXingeConnect().isConnected();
    }

    /**
     * Opens the main screen that a login leads to (its chat tab connects the IM) and waits until
     * the IM connection is up.
     */
    public static MainActivity imOnline() throws Exception {
        Activity from = top();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = from == null ? open(MainActivity.class, intent) : openOver(from, MainActivity.class, intent);
        if (from != null && from.isFinishing()) {
            // the login screen that led here finished: it goes
            ActivityController<? extends Activity> gone = controllerOf(from);
            OPENED.remove(gone);
            gone.destroy();
        }
        waitFor(Screens::imConnected);
        return main;
    }

    /** Idles the main looper until the condition holds (background requests, IM answers). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }
}
