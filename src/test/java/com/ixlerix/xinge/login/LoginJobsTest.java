package com.ixlerix.xinge.login;

import android.app.Activity;
import android.content.Intent;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.login.activity.LoginActivity;
import com.ixlerix.xinge.login.activity.LoginDirectActivity;
import com.ixlerix.xinge.login.activity.MobileInputActivity;
import com.ixlerix.xinge.login.activity.PwdInputActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.ixlerix.xinge.login.Screens.*;
import static org.junit.Assert.assertEquals;

/** Issue 7: logging in with mobile and password from the login screens against the CMS and XMPP stand-ins. */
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
        Activity direct = Robolectric.buildActivity(LoginDirectActivity.class).setup().get();
        direct.findViewById(R.id.btn_cancel).performClick();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        type(screen, R.id.input_mobile, "123");
        type(screen, R.id.input_password, PASSWORD);
        screen.findViewById(R.id.bt_login).performClick();
        assertEquals(screen.getString(R.string.login_mobile_invalid), toast());

        type(screen, R.id.input_mobile, "13900000701"); // clears the password
        type(screen, R.id.input_password, PASSWORD);
        screen.findViewById(R.id.bt_login).performClick();
        assertEquals(MAIN, nextScreen());
    }

    /** Registration's first step with a registered number leads to the password screen, which logs in. */
    @Test
    public void registeredMobileGoesToThePasswordScreenWhichAsksForThePasswordThenLogsIn() throws Exception {
        account("13900000702");
        Activity mobile = Robolectric.buildActivity(MobileInputActivity.class).setup().get();
        type(mobile, R.id.input_mobile, "13900000702");
        mobile.findViewById(R.id.register_next_button).performClick();
        Intent next = nextStarted();
        assertEquals(PwdInputActivity.class.getName(), next.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(PwdInputActivity.class, next).setup().get();
        screen.findViewById(R.id.bt_next).performClick();
        assertEquals(screen.getString(2131297057), toast());
        type(screen, 2131690303, PASSWORD);
        screen.findViewById(R.id.bt_next).performClick();
        assertEquals(MAIN, nextScreen());
    }
}
