package com.ixlerix.xinge;

import android.app.Application;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.ixlerix.xinge.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.cms.CmsStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** A logged-in user's start lands on the main screen, which switches between its tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @After
    public void forgetTheUser() {
        ShellTestSupport.forgetLoggedInUser(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loggedInUserLandsOnTheMainScreenAndSwitchesTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CmsStandIn.start().setXmpp(ShellTestSupport.imLogin().host(), ShellTestSupport.imLogin().port());
        ShellTestSupport.storeLoggedInUser(app, "13800000001");
        Intent landing = ShellTestSupport.launch();
        assertEquals(MainActivity.class.getName(), landing.getComponent().getClassName());

        // The landing shows the chat tab (0), whose ConversationListActivity is not in the build
        // yet: the screen is opened on the organization tab, then switched through the others.
        landing.putExtra(MainActivity.KEY_WHICH_ACTIVITY, 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, landing).setup().get();
        FrameLayout container = (FrameLayout) main.findViewById(R.id.main_ui_container);
        assertEquals(2, main.getCurrentTab());
        assertNotNull(main.getLocalActivityManager().getActivity(
                "com.ixlerix.xinge.organization.activity.OrganizationListActivity"));
        assertEquals(1, container.getChildCount());

        ((RadioButton) main.findViewById(R.id.radio_button4)).performClick();
        assertEquals(3, main.getCurrentTab());
        assertNotNull(main.getLocalActivityManager().getActivity(
                "com.ixlerix.xinge.setting.activity.PersonalInfoActivity"));
        ((RadioButton) main.findViewById(R.id.radio_button2)).performClick();
        assertEquals(1, main.getCurrentTab());
        assertNotNull(main.getLocalActivityManager().getActivity(
                "com.ixlerix.xinge.schedule.activity.AffairActivity"));
    }
}
