package com.ixlerix.xinge;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import stubs.cms.CmsStandIn;
import stubs.xmpp.XmppStandIn;

/**
 * The README's start command: under Robolectric the application is created from the manifest, the
 * launcher activity (or the one named by -Dactivity, with -Dextras=key=value,...) is launched, and
 * the visible texts of its view tree are printed, and those of each screen that it goes on to, with the CMS and XMPP stand-ins up. Not part of
 * the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        XmppStandIn xmpp = XmppStandIn.start(0);
        CmsStandIn.start().setXmpp(xmpp.host(), xmpp.port());
        stubs.cms.ShareStandIn.start();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                System.out.println("The manifest names no launcher activity yet.");
                return;
            }
            name = found.get(0).activityInfo.name;
        }
        for (String extra : System.getProperty("extras", "").split(",")) {
            int eq = extra.indexOf('=');
            if (eq > 0) {
                intent.putExtra(extra.substring(0, eq), extra.substring(eq + 1));
            }
        }
        intent.setClassName(RuntimeEnvironment.getApplication(), name);
        // Shows the screen, then each screen that it goes on to within a few seconds.
        for (int idle = 0; idle < 100; idle++) {
            if (intent != null) {
                show(intent);
                idle = 0;
            }
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    private static void show(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent().getClassName();
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("== " + name);
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
