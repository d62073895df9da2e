package com.ixlerix.xinge;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.ixlerix.xinge.activity.MainActivity;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.guide.activity.GuideViewActivity;
import com.ixlerix.xinge.login.activity.LoadingActivity;
import com.ixlerix.xinge.login.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 6 jobs, pending until XingeApplication and the start path are in the build (see the README):
 * the app starts and the launch screen routes by the stored state; the guide's start button leads
 * to login; the main screen switches between its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Runs the launch screen until it has started the next screen, and returns that screen's intent. */
    private static Intent launch() throws InterruptedException {
        Robolectric.buildActivity(LoadingActivity.class).setup();
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void firstStartShowsTheGuideWhoseStartButtonLeadsToLogin() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof XingeApplication);
        Intent next = launch();
        assertEquals(GuideViewActivity.class.getName(), next.getComponent().getClassName());

        Activity guide = Robolectric.buildActivity(GuideViewActivity.class, next).setup().get();
        guide.findViewById(R.id.startBtn).performClick();
        Intent login = shadowOf(guide).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("install", AppPreferences.getSharedPreferences().getString("app_install", ""));

        // The next start (flag and version stored, nobody logged in) goes straight to login.
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void mainScreenSwitchesBetweenItsTabs() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.KEY_WHICH_ACTIVITY, 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        FrameLayout container = (FrameLayout) main.findViewById(R.id.main_ui_container);
        assertEquals(2, main.getCurrentTab());
        assertNotNull(main.getLocalActivityManager().getActivity(
                "com.ixlerix.xinge.organization.activity.OrganizationListActivity"));
        assertEquals(1, container.getChildCount());

        ((RadioButton) main.findViewById(R.id.radio_button4)).performClick();
        assertEquals(3, main.getCurrentTab());
        assertNotNull(main.getLocalActivityManager().getActivity(
                "com.ixlerix.xinge.setting.activity.PersonalInfoActivity"));
    }
}
