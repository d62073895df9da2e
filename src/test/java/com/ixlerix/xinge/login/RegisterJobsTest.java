package com.ixlerix.xinge.login;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.ShellTestSupport;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.MainActivity;
import com.ixlerix.xinge.common.util.Md5Util;
import com.ixlerix.xinge.login.activity.ForgetPwdCodeInputActivity;
import com.ixlerix.xinge.login.activity.ForgetPwdMobileInputActivity;
import com.ixlerix.xinge.login.activity.GuideViewActivity;
import com.ixlerix.xinge.login.activity.LoginActivity;
import com.ixlerix.xinge.login.activity.LoginNameInputRegistActivity;
import com.ixlerix.xinge.login.activity.MobileInputActivity;
import com.ixlerix.xinge.login.activity.PasswordRegistActivity;
import com.ixlerix.xinge.login.activity.PasswordResetActivity;
import com.ixlerix.xinge.login.activity.PwdInputActivity;
import com.ixlerix.xinge.login.activity.SetPasswordActivity;
import com.ixlerix.xinge.login.activity.ShowServiceProtocolActivity;
import com.ixlerix.xinge.login.activity.VerficationCodeInputActvity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.cms.CmsStandIn;

import static com.ixlerix.xinge.login.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: registering a new number, and setting a new password for a forgotten one, against the CMS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {

    /** The code with its first digit changed. */
    static String wrong(String code) {
        return (code.charAt(0) == '9' ? "0" : "9") + code.substring(1);
    }

    /** Clears the six code boxes with the keyboard's delete key and types the code. */
    static void retype(Activity screen, String code) {
        int d = Keyboard.KEYCODE_DELETE;
        keys(screen, d, d, d, d, d, d);
        keys(screen, code);
    }

    @After
    public void tearDown() {
        signOut();
    }

    /** Mobile with the service agreement, the SMS code (a wrong one first), a password (a short one first), a name. */
    @Test
    public void registerWithAgreementCodePasswordAndName() throws Exception {
        wifi();
        CmsStandIn cms = CmsStandIn.start();
        Activity mobile = open(MobileInputActivity.class);
        mobile.findViewById(R.id.register_sms_help_text).performClick();
        Intent protocol = nextStarted();
        assertEquals(ShowServiceProtocolActivity.class.getName(), protocol.getComponent().getClassName());
        WebView page = open(ShowServiceProtocolActivity.class, protocol)
                .findViewById(2131690494);
        assertEquals("http://www.company.example/index/index/agreement", shadowOf(page).getLastLoadedUrl());

        type(mobile, R.id.input_mobile, "13900000711");
        ((CheckBox) mobile.findViewById(R.id.send_mobile_agree)).setChecked(false);
        mobile.findViewById(R.id.register_next_button).performClick();
        assertEquals(mobile.getString(R.string.regist_agree_service_agreement_tip), toast());
        ((CheckBox) mobile.findViewById(R.id.send_mobile_agree)).setChecked(true);
        mobile.findViewById(R.id.register_next_button).performClick();
        Intent next = nextStarted();
        assertEquals(VerficationCodeInputActvity.class.getName(), next.getComponent().getClassName());

        String code = cms.lastCode("13900000711");
        Activity codeScreen = open(VerficationCodeInputActvity.class, next);
        keys(codeScreen, wrong(code));
        codeScreen.findViewById(R.id.bt_next).performClick();
        assertEquals("wrong verification code", toastSoon("wrong verification code"));
        retype(codeScreen, code);
        codeScreen.findViewById(R.id.bt_next).performClick();
        next = nextStarted();
        assertEquals(PasswordRegistActivity.class.getName(), next.getComponent().getClassName());

        Activity password = open(PasswordRegistActivity.class, next);
        type(password, R.id.input_password, "abc");
        password.findViewById(R.id.password_next).performClick();
        assertEquals(password.getString(R.string.pwd_wrong), toast());
        type(password, R.id.input_password, PASSWORD);
        password.findViewById(R.id.password_next).performClick();
        next = nextStarted();
        assertEquals(LoginNameInputRegistActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Md5Util.md5_3(PASSWORD), cms.account("13900000711").getString("passwd"));

        Activity name = open(LoginNameInputRegistActivity.class, next);
        name.findViewById(R.id.bt_next).performClick();
        assertEquals(name.getString(R.string.name_input_invalid), toast());
        type(name, R.id.login_input_name, "Han Meimei");
        name.findViewById(R.id.bt_next).performClick();
        assertEquals(MAIN, nextScreen());
        JSONObject account = cms.account("13900000711");
        assertEquals("Han Meimei", account.getString("realname"));
    }

    /**
     * After a log out, the next start's guide opens registration, which registers a second
     * account (the earlier user's settings left behind) up to the main screen, with its IM
     * connected and the registration screens closed.
     */
    @Test
    public void aSecondAccountRegistersAfterALogOut() throws Exception {
        login("13900000712");
        logOut(imOnline());
        CmsStandIn cms = CmsStandIn.start();
        GuideViewActivity guide = open(GuideViewActivity.class, ShellTestSupport.launch());
        guide.onClickStart(null);
        Activity mobile = open(MobileInputActivity.class, nextStarted());
        type(mobile, R.id.input_mobile, "13900000713");
        mobile.findViewById(R.id.register_next_button).performClick();
        Activity codeScreen = open(VerficationCodeInputActvity.class, nextStarted());
        keys(codeScreen, cms.lastCode("13900000713"));
        codeScreen.findViewById(R.id.bt_next).performClick();
        Activity password = open(PasswordRegistActivity.class, nextStarted());
        type(password, R.id.input_password, PASSWORD);
        password.findViewById(R.id.password_next).performClick();
        Activity name = open(LoginNameInputRegistActivity.class, nextStarted());
        type(name, R.id.login_input_name, "Han Meimei");
        name.findViewById(R.id.bt_next).performClick();
        assertEquals(MAIN, nextScreen());
        assertTrue(mobile.isFinishing() && codeScreen.isFinishing() && password.isFinishing() && name.isFinishing());
        imOnline();
        assertEquals(cms.account("13900000713").getString("uid") + "@im.example",
                XingeApplication.getInstance().getXingeConnect().getConfiguration().getCurrentUser());
    }

    /**
     * Forgotten password: mobile (a malformed one first), the SMS code (a wrong one first) logs in
     * to the main screen; the new password is then set where the code asks for it (SetPasswordActivity
     * from the exit screen, where the log out waits for it; PasswordResetActivity from the exit
     * dialogs), a short one refused first. After a log out, the new password logs in.
     */
    @Test
    public void forgotPasswordLogsInByCodeThenSetsANewPassword() throws Exception {
        wifi();
        CmsStandIn cms = CmsStandIn.start();
        cms.signUp("13900000721", "Wang Fang");
        Activity login = open(LoginActivity.class);
        type(login, R.id.input_mobile, "13900000721");
        login.findViewById(R.id.tv_forget_password).performClick();
        Intent next = nextStarted();
        assertEquals(ForgetPwdMobileInputActivity.class.getName(), next.getComponent().getClassName());

        Activity mobile = open(ForgetPwdMobileInputActivity.class, next);
        type(mobile, R.id.input_mobile, "1390000");
        mobile.findViewById(R.id.mBtnBottomOne).performClick();
        assertEquals(mobile.getString(R.string.mobile_wrong_toast), toast());
        type(mobile, R.id.input_mobile, "13900000721");
        mobile.findViewById(R.id.mBtnBottomOne).performClick();
        next = nextStarted();
        assertEquals(ForgetPwdCodeInputActivity.class.getName(), next.getComponent().getClassName());

        String code = cms.lastCode("13900000721");
        Activity codeScreen = open(ForgetPwdCodeInputActivity.class, next);
        keys(codeScreen, wrong(code));
        codeScreen.findViewById(R.id.mBtnBottomOne).performClick();
        assertEquals("wrong verification code", toastSoon("wrong verification code"));
        retype(codeScreen, code);
        codeScreen.findViewById(R.id.mBtnBottomOne).performClick();
        next = nextStarted();
        assertEquals(MAIN, next.getComponent().getClassName());

        MainActivity main = open(MainActivity.class, next);
        assertFalse(logOutEndsTheProcess(exitScreen(main)));
        next = nextStarted();
        assertEquals(SetPasswordActivity.class.getName(), next.getComponent().getClassName());
        Activity set = open(SetPasswordActivity.class, next);
        type(set, 2131690303, "abc");
        set.findViewById(R.id.bt_ok).performClick();
        assertEquals(set.getString(2131297343), toast());
        type(set, 2131690303, PASSWORD);
        set.findViewById(R.id.bt_ok).performClick();
        assertEquals(set.getString(2131297348), toastSoon(set.getString(2131297348)));
        assertEquals(Md5Util.md5_3(PASSWORD), cms.account("13900000721").getString("passwd"));

        logOut(main);
        GuideViewActivity guide = open(GuideViewActivity.class, ShellTestSupport.launch());
        guide.onClickStart(null);
        mobile = open(MobileInputActivity.class, nextStarted());
        type(mobile, R.id.input_mobile, "13900000721");
        mobile.findViewById(R.id.register_next_button).performClick();
        Activity password = open(PwdInputActivity.class, nextStarted());
        type(password, 2131690303, PASSWORD);
        password.findViewById(R.id.bt_next).performClick();
        assertEquals(MAIN, nextScreen());

        Activity reset = open(PasswordResetActivity.class, new Intent().putExtra("left_btn_flag", true));
        type(reset, R.id.input_password, "xyz12");
        reset.findViewById(R.id.password_next).performClick();
        assertEquals(reset.getString(R.string.pwd_wrong), toast());
        type(reset, R.id.input_password, "xyz123456");
        reset.findViewById(R.id.password_next).performClick();
        String done = reset.getString(R.string.account_set_sucessed);
        assertEquals(done, toastSoon(done));
        assertEquals(Md5Util.md5_3("xyz123456"), cms.account("13900000721").getString("passwd"));
    }
}
