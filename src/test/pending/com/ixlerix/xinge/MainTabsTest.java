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
 * Issue 6 job, pending: the main screen switches between its tabs. Run under Robolectric it ends the
 * test JVM (a tab's screen reaches XingeApplication.exit, which calls System.exit), and the chat tab's
 * ConversationListActivity is not in the build yet.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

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
