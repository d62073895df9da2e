package com.ixlerix.xinge.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.login.activity.GuideViewActivity;
import com.ixlerix.xinge.login.activity.LoadingActivity;
import com.ixlerix.xinge.login.activity.LoginActivity;
import com.ixlerix.xinge.login.activity.MobileInputActivity;
import com.ixlerix.xinge.login.activity.VerficationCodeInputActvity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.cms.CmsStandIn;
import stubs.xmpp.XmppStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 7 jobs, pending (outside the test sources, not yet run) until the login screens are in the
 * build: the start path through the guide to registration, the registration's first step with the
 * agreement left unticked, and the login screen's check of the mobile number.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /** Idles the main looper until some screen has been started, and returns its intent. */
    private static Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void servers() throws Exception {
        XmppStandIn xmpp = XmppStandIn.start(0);
        CmsStandIn.start().setXmpp(xmpp.host(), xmpp.port());
    }

    /** LoadingActivity routes a first start to its own package's guide, whose start leads to registration. */
    @Test
    public void firstStartGoesThroughTheGuideToRegistration() throws Exception {
        Robolectric.buildActivity(LoadingActivity.class).setup();
        Intent guide = nextStarted();
        assertEquals(GuideViewActivity.class.getName(), guide.getComponent().getClassName());
        GuideViewActivity screen = Robolectric.buildActivity(GuideViewActivity.class, guide).setup().get();
        screen.onClickStart(null);
        assertEquals(MobileInputActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Unticked agreement: a toast and no request; ticked: the stand-in sends a code and the code screen opens. */
    @Test
    public void registrationAsksForTheAgreementThenSendsTheCode() throws Exception {
        servers();
        Activity screen = Robolectric.buildActivity(MobileInputActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.input_mobile)).setText("13900000007");
        ((CheckBox) screen.findViewById(R.id.send_mobile_agree)).setChecked(false);
        screen.findViewById(R.id.register_next_button).performClick();
        assertEquals(screen.getString(R.string.regist_agree_service_agreement_tip), ShadowToast.getTextOfLatestToast());

        ((CheckBox) screen.findViewById(R.id.send_mobile_agree)).setChecked(true);
        screen.findViewById(R.id.register_next_button).performClick();
        Intent code = nextStarted();
        assertEquals(VerficationCodeInputActvity.class.getName(), code.getComponent().getClassName());
        assertEquals("13900000007", code.getStringExtra("mobile"));
        assertNotNull(CmsStandIn.start().lastCode("13900000007"));
    }

    /** A malformed number is refused on the login screen before anything is sent. */
    @Test
    public void loginRefusesAMalformedMobile() throws Exception {
        servers();
        Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.input_mobile)).setText("123");
        ((EditText) screen.findViewById(R.id.input_password)).setText("abc123");
        screen.findViewById(R.id.bt_login).performClick();
        assertEquals(screen.getString(R.string.login_mobile_invalid), ShadowToast.getTextOfLatestToast());
    }
}
