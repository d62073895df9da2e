package com.ixlerix.xinge;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixlerix.connect.channel.XingeService;
import com.ixlerix.xinge.cms.LoginManager;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.login.activity.GuideViewActivity;
import com.ixlerix.xinge.login.activity.LoginActivity;
import com.ixlerix.xinge.login.activity.MobileInputActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app starts and the launch screen routes by the stored state; the guide's start leads on. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartShowsTheGuideWhoseStartLeadsToRegistrationThenLogin() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof XingeApplication);
        Intent next = ShellTestSupport.launch();
        assertEquals(GuideViewActivity.class.getName(), next.getComponent().getClassName());

        GuideViewActivity guide = Robolectric.buildActivity(GuideViewActivity.class, next).setup().get();
        guide.onClickStart(null);
        Intent mobile = shadowOf(guide).getNextStartedActivity();
        assertEquals(MobileInputActivity.class.getName(), mobile.getComponent().getClassName());
        assertEquals("install", AppPreferences.getSharedPreferences().getString("app_install", ""));

        // The next start (flag and version stored, nobody logged in) goes straight to login.
        assertEquals(LoginActivity.class.getName(), ShellTestSupport.launch().getComponent().getClassName());
    }

    /** A minute after the IM service starts, it sets its reconnect alarm, and the app runs on. */
    @Test
    public void theImServiceSetsItsReconnectAlarmAMinuteAfterItStarts() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(XingeService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
