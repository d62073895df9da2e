package com.ixlerix.xinge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.content.Intent;
import android.widget.FrameLayout;

import com.ixlerix.xinge.activity.MainActivity;
import com.ixlerix.xinge.common.widget.SystemTitle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.cms.CmsStandIn;

import static com.ixlerix.xinge.login.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A logged-in user's start lands on the main screen, which switches between its tabs; its chat tab answers network changes. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /**
     * Runs after each test and drops the user record and both preference stores, but not the IM
     * login, which ImTestSupport keeps for the whole process.
     */
    @After
    public void forgetTheUser() {
        ShellTestSupport.forgetLoggedInUser(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loggedInUserLandsOnTheMainScreenAndSwitchesTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CmsStandIn.start().setXmpp(ShellTestSupport.imLogin().host(), ShellTestSupport.imLogin().port());
        ShellTestSupport.storeLoggedInUser(app, "13800000001");
        // The install flag, the app version and the login flag are all stored, so the launch
        // screen skips the guide and the login screen.
        Intent landing = ShellTestSupport.launch();
        assertEquals(MainActivity.class.getName(), landing.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, landing).setup().get();
        FrameLayout container = (FrameLayout) main.findViewById(R.id.main_ui_container);
        // Tab 0 is the chat tab. Its ConversationListActivity is hosted inside main_ui_container,
        // which holds exactly one child view.
        assertEquals(0, main.getCurrentTab());
        assertNotNull(main.getLocalActivityManager().getActivity(
                "com.ixlerix.xinge.im.activity.ConversationListActivity"));
        assertEquals(1, container.getChildCount());

        // Each tap is given the button's label string as well. The tab index is the button number
        // minus one: radio_button3 gives tab 2, radio_button4 tab 3 and radio_button2 tab 1.
        tap(main.findViewById(R.id.radio_button3), main.getString(R.string.main_tab_contacts));
        assertEquals(2, main.getCurrentTab());
        assertNotNull(main.getLocalActivityManager().getActivity(
                "com.ixlerix.xinge.organization.activity.OrganizationListActivity"));
        // After a switch the container still holds one child, so the new tab's view replaces the
        // old one rather than stacking on it.
        assertEquals(1, container.getChildCount());
        tap(main.findViewById(R.id.radio_button4), main.getString(R.string.main_tab_me));
        assertEquals(3, main.getCurrentTab());
        assertNotNull(main.getLocalActivityManager().getActivity(
                "com.ixlerix.xinge.setting.activity.PersonalInfoActivity"));
        tap(main.findViewById(R.id.radio_button2), main.getString(R.string.main_tab_affairs));
        assertEquals(1, main.getCurrentTab());
        assertNotNull(main.getLocalActivityManager().getActivity(
                "com.ixlerix.xinge.schedule.activity.AffairActivity"));
    }

    @Test
    public void theChatTabTellsWhenTheNetworkGoesAndComesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CmsStandIn.start().setXmpp(ShellTestSupport.imLogin().host(), ShellTestSupport.imLogin().port());
        ShellTestSupport.storeLoggedInUser(app, "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, ShellTestSupport.launch()).setup().get();
        Activity chats = main.getLocalActivityManager().getActivity(
                "com.ixlerix.xinge.im.activity.ConversationListActivity");
        SystemTitle title = (SystemTitle) chats.findViewById(R.id.system_title);

        // A null active network is how the shadow connectivity manager reports no network. It is
        // set before the broadcast, so whatever handles the broadcast already sees it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcast delivery and the screen updates it leads to run on the main looper, which is
        // idled before anything is read.
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.xinge_network_unavailable), title.getTitleMessage());
        assertEquals(View.VISIBLE, chats.findViewById(R.id.network_status).getVisibility());

        // On Wi-Fi again (with the "WIFI" type name), only the status bar's visibility is checked;
        // the title text is not.
        ShellTestSupport.onWifi(app);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, chats.findViewById(R.id.network_status).getVisibility());
    }
}
