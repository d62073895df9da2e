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
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.cms.PasswordCmsService;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.cms.CmsStandIn;

import static org.robolectric.Shadows.shadowOf;

/** What the login, registration and settings job tests do as a user: type, wait for the next screen, read toasts. */
public final class Screens {

    public static final String MAIN = "com.ixlerix.xinge.activity.MainActivity";

    private Screens() {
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
        XingeApplication.getInstance().exitByChangePwd(false);
    }

    /** Idles the main looper until some screen has been started, and returns its intent. */
    public static Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 300; i++) {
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
        for (int i = 0; i < 300 && (ShadowToast.getLatestToast() == null || !expected.equals(toast())); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return toast();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static final String PASSWORD = "abc12345";

    /**
     * A registered account with a name, whose password is set to PASSWORD through the app's own
     * call (the stand-in gives a new account a random one).
     */
    public static void account(String mobile) throws Exception {
        wifi();
        JSONObject passport = CmsStandIn.start().signUp(mobile, "Li Lei");
        UserPreferences.getEditor().putString("passport", passport.toJSONString()).commit();
        PasswordCmsService.getInstance().resetPwd(RuntimeEnvironment.getApplication(), PASSWORD);
        UserPreferences.getEditor().remove("passport").commit();
    }
}
