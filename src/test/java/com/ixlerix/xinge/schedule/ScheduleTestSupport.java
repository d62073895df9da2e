package com.ixlerix.xinge.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSONObject;
import com.ixlerix.connect.base.util.IMServerInfoUtil;
import com.ixlerix.connect.database.dbBase.XingeDatabase;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.cms.LoginManager;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.SelectedMember;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.schedule.db.AffairDatabase;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.manager.UserInfoManger;
import com.ixlerix.xinge.topic.db.TopicDatabase;
import com.ixlerix.xinge.topic.manager.TopicManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import stubs.cms.CmsStandIn;

/**
 * Signs a user of the CMS stand-in into the schedule and topic managers the way the app's login
 * does (passport, server allocations, the stored user, the per-user affair database), so that the
 * schedule and topic screens start as they do after a login.
 */
public final class ScheduleTestSupport {
    private ScheduleTestSupport() {
    }

    /** Signs up mobile at the CMS stand-in and signs it in; returns the passport {uid, token, expires}. */
    public static JSONObject signIn(String mobile, String name) {
        return signIn(CmsStandIn.start().signUp(mobile, name), mobile, name);
    }

    /** Signs in the account of this passport (from CmsStandIn.signUp). */
    public static JSONObject signIn(JSONObject passport, String mobile, String name) {
        Context app = RuntimeEnvironment.getApplication();
        wifi();
        String at = "\"host\":\"cms.chat-service.example\",\"port\":\"" + CmsStandIn.HTTP_PORT + "\",\"protocal\":\"http\"";
        IMServerInfoUtil.setPassportAndProvisionInfo(passport.toJSONString(), "{\"allocations\":["
                + "{" + at + ",\"resource_type\":\"com.ixlerix.resource.affair\"},"
                + "{" + at + ",\"resource_type\":\"com.ixlerix.resource.topic\"},"
                + "{" + at + ",\"resource_type\":\"com.ixlerix.resource.file\"},"
                + "{" + at + ",\"resource_type\":\"com.ixlerix.resource.offlinefile\"}]}");
        XingeDatabase.User.setCurrentUserToken(passport.toJSONString());
        UserPreferences.setMobile(mobile);
        UserInfo user = new UserInfo();
        user.setuID(passport.getIntValue("uid"));
        user.setMobile(mobile);
        user.setName(name);
        LoginManager.getInstance().insertUser(app, user);
        // Each test is a new start of the app: the managers and databases that an earlier test's
        // application made in this JVM are let go, as a new process would not have them.
        ReflectionHelpers.setStaticField(AffairsManager.class, "affairsManager", null);
        ReflectionHelpers.setStaticField(TopicManager.class, "topicManager", null);
        AffairDatabase.resetInstance();
        TopicDatabase.resetInstance();
        XingeApplication.clearSelectInfo();
        ReflectionHelpers.setStaticField(com.ixlerix.xinge.common.dialog.DialogUtils.class, "progressDialog", null);
        // What the login stored (its user id), the managers' start with the token stored, and the
        // main screen's start that the login screen goes on to (the app's own route; the main
        // screen itself is not opened).
        UserInfoManger.saveUserInfo(app, user.getuID());
        AffairsManager.initInstance(app);
        TopicManager.initInstance(app);
        Activity login = Robolectric.buildActivity(Activity.class).create().get();
        com.ixlerix.xinge.cms.AppNavigator.getInstance().gotoMainActivity(login, 100);
        while (Shadows.shadowOf(login).getNextStartedActivityForResult() != null
                | Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the main screen, and the screens that an earlier start's screens started
        }
        return passport;
    }

    /** A connected Wi-Fi network, as a device on Wi-Fi reports it. */
    static void wifi() {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", "WIFI");
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /** Runs the main looper until condition holds (the SDK stand-in answers from its own threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** The text of the last toast that the app showed (its shared toast carries its own text view). */
    public static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        return t == null ? null : ((android.widget.TextView) t.getView().findViewById(com.ixlerix.xinge.R.id.tv_message)).getText().toString();
    }

    /** Taps, through Screens.tap, the view under root that shows this text (a dialog's item, a menu entry). */
    public static void clickText(android.view.View root, String text) {
        ShadowLooper.idleMainLooper();
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) throw new AssertionError("no view shows " + text);
        android.view.View v = found.get(0);
        while (!v.hasOnClickListeners() && v.getParent() instanceof android.view.View) v = (android.view.View) v.getParent();
        com.ixlerix.xinge.login.Screens.tap(v, text);
    }

    /** The text that the screen's view with this id shows. */
    public static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the screen that the calling screen started for a result, lets act work on it, and hands its result back. */
    public static <T extends Activity> void answer(Activity caller, Class<T> type, java.util.function.Consumer<T> act) {
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult open = Shadows.shadowOf(caller).getNextStartedActivityForResult();
        ActivityController<T> screen = Robolectric.buildActivity(type, open.intent).setup();
        act.accept(screen.get());
        screen.pause().stop().destroy();
        Shadows.shadowOf(caller).receiveResult(open.intent, Shadows.shadowOf(screen.get()).getResultCode(), Shadows.shadowOf(screen.get()).getResultIntent());
    }

    /** Taps the right button of the screen's title bar, which reads word (what it does). */
    public static void clickTitleRight(Activity screen, String word) {
        com.ixlerix.xinge.login.Screens.tap(((com.ixlerix.xinge.activity.BaseActivity) screen).systemTitle.findViewById(R.id.rightbutton), word);
    }

    /**
     * Answers the member picker that the screen started (the chat part's
     * CreateRoomSelectActivity): it leaves its choice in the application's selection and returns.
     */
    public static void pickMember(Activity screen, JSONObject member, String memberName) {
        SelectedMember picked = new SelectedMember(ImUtils.uid2jid(member.getIntValue("uid")));
        picked.setmName(memberName);
        XingeApplication.selectedMembers.add(picked);
        Shadows.shadowOf(screen).receiveResult(Shadows.shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
    }

    /** A small PNG picture named name in the app's external files. */
    public static java.io.File png(String name) throws java.io.IOException {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_ARGB), "png", file);
        return file;
    }
}
