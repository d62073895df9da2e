package com.ixlerix.xinge;

import android.content.Intent;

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
}
