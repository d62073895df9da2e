package com.ixlerix.xinge.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.ShellTestSupport;
import com.ixlerix.xinge.activity.MainActivity;
import com.ixlerix.xinge.login.activity.GuideViewActivity;
import com.ixlerix.xinge.login.activity.LoginActivity;
import com.ixlerix.xinge.login.activity.LoginDirectActivity;
import com.ixlerix.xinge.login.activity.MobileInputActivity;
import com.ixlerix.xinge.login.activity.PwdInputActivity;
import com.ixlerix.xinge.setting.activity.PersonalInfoActivity;
import com.ixlerix.xinge.setting.activity.XingeAboutActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.cms.CmsStandIn;

import static com.ixlerix.xinge.login.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Logging in with mobile and password from the login screens against the CMS and XMPP stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @After
    public void tearDown() {
        signOut();
    }

    /** The direct-login screen's other button leads to the login screen, which checks the number and logs in. */
    @Test
    public void loginScreenRefusesAMalformedMobileThenLogsInToTheMainScreen() throws Exception {
        account("13900000701");
        Activity direct = open(LoginDirectActivity.class);
        tap(direct.findViewById(R.id.btn_cancel), direct.getString(R.string.shell_label_login_with_password));
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        Activity screen = open(LoginActivity.class, login);
        type(screen, R.id.input_mobile, "123");
        type(screen, R.id.input_password, PASSWORD);
        tap(screen.findViewById(R.id.bt_login), screen.getString(R.string.login_button));
        assertEquals(screen.getString(R.string.login_mobile_invalid), toast());

        type(screen, R.id.input_mobile, "13900000701"); // clears the password
        type(screen, R.id.input_password, PASSWORD);
        tap(screen.findViewById(R.id.bt_login), screen.getString(R.string.login_button));
        assertEquals(MAIN, nextScreen());
    }

    /**
     * From the launcher (a first start: the guide's start opens registration's first step), a
     * registered number leads to the password screen, which logs in to the main screen with the
     * IM connected and the login screens closed. Logged out from the Me tab, the next start opens
     * the login screen, whose login connects the IM again.
     */
    @Test
    public void fromTheLauncherARegisteredMobileLogsInWithTheImThenLogsOutAndInAgain() throws Exception {
        account("13900000702");
        GuideViewActivity guide = open(GuideViewActivity.class, ShellTestSupport.launch());
        guide.onClickStart(null);
        Activity mobile = open(MobileInputActivity.class, nextStarted());
        type(mobile, R.id.input_mobile, "13900000702");
        tap(mobile.findViewById(R.id.register_next_button), mobile.getString(R.string.next));
        Intent next = nextStarted();
        assertEquals(PwdInputActivity.class.getName(), next.getComponent().getClassName());

        Activity screen = open(PwdInputActivity.class, next);
        tap(screen.findViewById(R.id.bt_next), screen.getString(R.string.next));
        assertEquals(screen.getString(2131297057), toast());
        type(screen, 2131690303, PASSWORD);
        tap(screen.findViewById(R.id.bt_next), screen.getString(R.string.next));
        assertEquals(MAIN, nextScreen());
        MainActivity main = imOnline();
        assertTrue(imConnected());
        assertTrue(mobile.isFinishing() && screen.isFinishing());

        logOut(main);
        next = ShellTestSupport.launch();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = open(LoginActivity.class, next);
        type(login, R.id.input_mobile, "13900000702");
        type(login, R.id.input_password, PASSWORD);
        tap(login.findViewById(R.id.bt_login), login.getString(R.string.login_button));
        assertEquals(MAIN, nextScreen());
        imOnline();
        assertTrue(imConnected());
    }

    /** A number without an account: the login screen offers to register it, and the offer opens registration with it. */
    @Test
    public void mobileWithoutAnAccountIsOfferedRegistration() throws Exception {
        signOut();
        wifi();
        CmsStandIn.start();
        Activity screen = open(LoginActivity.class);
        type(screen, R.id.input_mobile, "13900000709");
        type(screen, R.id.input_password, PASSWORD);
        tap(screen.findViewById(R.id.bt_login), screen.getString(R.string.login_button));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        String text = ((TextView) offer.findViewById(R.id.dialog_content)).getText().toString();
        assertTrue(text, text.contains("13900000709"));
        tap(offer.findViewById(R.id.dialog_ok), screen.getString(R.string.common_ok));
        Intent register = nextStarted();
        assertEquals(MobileInputActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("13900000709", register.getStringExtra("mobile"));
    }

    /**
     * The main screen that a login leads to starts the contact sync service: its version check
     * offers a newer critical version, and a contact added to the phone goes up to the CMS.
     */
    @Test
    public void theMainScreenOffersANewerVersionAndUploadsAChangedContact() throws Exception {
        account("13900000706");
        loginAs("13900000706");
        CmsStandIn cms = CmsStandIn.start();
        cms.setVersion(9, 4, 0, 1, "Shared calendars", "XinGe_9.4.0.apk");
        try {
            imOnline();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content) != null);
            Dialog prompt = ShadowDialog.getLatestDialog();
            TextView content = (TextView) prompt.findViewById(R.id.dialog_content);
            assertTrue("no update prompt", content != null && prompt.isShowing());
            String text = content.getText().toString();
            assertTrue(text, text.contains("9.4.0") && text.contains("Shared calendars"));
        } finally {
            cms.setVersion(1, 0, 0, 0, "", "");
        }
        com.ixlerix.xinge.organization.activity.OrgTestSupport.phoneContact("Ina", "13900000795");
        waitFor(() -> cms.log().stream().anyMatch(l -> l.startsWith("user.update_local_contacts") && l.contains("13900000795")));
        assertTrue(cms.log().stream().anyMatch(l -> l.startsWith("user.update_local_contacts") && l.contains("13900000795")));
    }

    /** Polls until the CMS stand-in has answered n version checks and the answer has reached the screen. */
    private static void versionChecks(int n) throws InterruptedException {
        for (int i = 0; i < 300 && versionChecks() < n; i++) {
            Thread.sleep(50);
        }
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    private static long versionChecks() {
        return CmsStandIn.start().log().stream().filter(l -> l.startsWith("sys.check_app_version")).count();
    }

    /** The login screen checks the version as it opens; a newer one is offered, installed, or ignored for good. */
    @Test
    public void startOffersANewerVersionToInstallOrIgnore() throws Exception {
        wifi();
        CmsStandIn cms = CmsStandIn.start();
        cms.setVersion(9, 1, 0, 0, "Faster chats", "XinGe_9.1.0.apk");
        try {
            long checks = versionChecks();
            open(LoginActivity.class);
            versionChecks((int) checks + 1);
            Dialog prompt = ShadowDialog.getLatestDialog();
            String text = ((TextView) prompt.findViewById(R.id.dialog_content)).getText().toString();
            assertTrue(text, prompt.isShowing() && text.contains("9.1.0") && text.contains("Faster chats"));
            tap(prompt.findViewById(R.id.dialog_ok), prompt.getContext().getString(R.string.update_download_manually));
            Intent install = nextStarted();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());

            open(LoginActivity.class);
            versionChecks((int) checks + 2);
            prompt = ShadowDialog.getLatestDialog();
            assertTrue(prompt.isShowing());
            tap(prompt.findViewById(R.id.dialog_cancel), prompt.getContext().getString(R.string.ignore));
            assertFalse(prompt.isShowing());

            open(LoginActivity.class);
            versionChecks((int) checks + 3);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            cms.setVersion(1, 0, 0, 0, "", "");
        }
    }

    /**
     * The upgrade offered at login and ignored is not offered again by About's check, once the
     * server has no newer version: About tells that this one is the newest.
     */
    @Test
    public void aCheckThatFindsNoNewerVersionOffersNothing() throws Exception {
        account("13900000704");
        CmsStandIn cms = CmsStandIn.start();
        cms.setVersion(9, 3, 0, 0, "Voice rooms", "XinGe_9.3.0.apk");
        try {
            long checks = versionChecks();
            Activity login = open(LoginActivity.class);
            versionChecks((int) checks + 1);
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertTrue(prompt.isShowing());
            tap(prompt.findViewById(R.id.dialog_cancel), prompt.getContext().getString(R.string.ignore));
            cms.setVersion(1, 0, 0, 0, "", "");
            type(login, R.id.input_mobile, "13900000704");
            type(login, R.id.input_password, PASSWORD);
            tap(login.findViewById(R.id.bt_login), login.getString(R.string.login_button));
            assertEquals(MAIN, nextScreen());

            PersonalInfoActivity me = meTab(imOnline());
            me.onClickSetting(me.findViewById(R.id.setting_about));
            XingeAboutActivity about = open(XingeAboutActivity.class, nextStarted());
            about.onClickCheckUpdate(null);
            String newest = about.getString(R.string.CURRENT_VERSION_IS_THE_NEWEST);
            assertEquals(newest, toastSoon(newest));
            assertFalse(prompt.isShowing());
        } finally {
            cms.setVersion(1, 0, 0, 0, "", "");
        }
    }
}
