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

/** Registering a new number, and setting a new password for a forgotten one, against the CMS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {

    /** The code with its first digit changed. */
    static String wrong(String code) {
        // The first character always changes: '9' becomes '0' and anything else becomes '9', so
        // "123456" gives "923456" and "987654" gives "087654". An empty code throws at charAt.
        return (code.charAt(0) == '9' ? "0" : "9") + code.substring(1);
    }

    /** Clears the six code boxes with the keyboard's delete key and types the code. */
    static void retype(Activity screen, String code) {
        int d = Keyboard.KEYCODE_DELETE;
        // Six deletes, one for each box, empty the entry so the code typed next does not follow
        // digits of the wrong one.
        keys(screen, d, d, d, d, d, d);
        keys(screen, code);
    }

    @After
    public void tearDown() {
        // Runs even when an assertion fails, so a half-finished login is not left behind.
        signOut();
    }

    /** Mobile with the service agreement, the SMS code (a wrong one first), a password (a short one first), a name. */
    @Test
    public void registerWithAgreementCodePasswordAndName() throws Exception {
        wifi();
        CmsStandIn cms = CmsStandIn.start();
        Activity mobile = open(MobileInputActivity.class);
        tap(mobile.findViewById(R.id.register_sms_help_text), mobile.getString(R.string.register_sms_help));
        Intent protocol = nextStarted();
        assertEquals(ShowServiceProtocolActivity.class.getName(), protocol.getComponent().getClassName());
        // openOver keeps the mobile screen underneath, and that screen is used again once the
        // agreement closes.
        ShowServiceProtocolActivity agreement = openOver(mobile, ShowServiceProtocolActivity.class, protocol);
        WebView page = agreement.findViewById(2131690494);
        assertEquals("http://www.company.example/index/index/agreement", shadowOf(page).getLastLoadedUrl());
        tap(agreement.systemTitle.findViewById(R.id.rightbutton), agreement.getString(R.string.service_protocol_reload));
        // One reload invocation shows that the right title button reloads the same page rather
        // than loading another URL.
        assertEquals(1, shadowOf(page).getReloadInvocations());
        tap(agreement.systemTitle.findViewById(R.id.left_button), agreement.getString(R.string.title_back));
        assertTrue(agreement.isFinishing());
        back(null);

        type(mobile, R.id.input_mobile, "13900000711");
        ((CheckBox) mobile.findViewById(R.id.send_mobile_agree)).setChecked(false);
        tap(mobile.findViewById(R.id.register_next_button), mobile.getString(R.string.next));
        assertEquals(mobile.getString(R.string.regist_agree_service_agreement_tip), toast());
        ((CheckBox) mobile.findViewById(R.id.send_mobile_agree)).setChecked(true);
        tap(mobile.findViewById(R.id.register_next_button), mobile.getString(R.string.next));
        Intent next = nextStarted();
        assertEquals(VerficationCodeInputActvity.class.getName(), next.getComponent().getClassName());

        // Read after the tap that led to the code screen, so this is the code issued for this
        // number's registration.
        String code = cms.lastCode("13900000711");
        Activity codeScreen = open(VerficationCodeInputActvity.class, next);
        keys(codeScreen, wrong(code));
        tap(codeScreen.findViewById(R.id.bt_next), codeScreen.getString(R.string.code_submit));
        // A wrong code is refused by the server, not on the screen, hence toastSoon with the
        // expected text.
        assertEquals("wrong verification code", toastSoon("wrong verification code"));
        // The wrong code is still in the boxes, so it has to be deleted before the right one is
        // typed.
        retype(codeScreen, code);
        tap(codeScreen.findViewById(R.id.bt_next), codeScreen.getString(R.string.code_submit));
        next = nextStarted();
        assertEquals(PasswordRegistActivity.class.getName(), next.getComponent().getClassName());

        Activity password = open(PasswordRegistActivity.class, next);
        // "abc" fails the screen's own password check and no next screen is started. PASSWORD then
        // passes.
        type(password, R.id.input_password, "abc");
        tap(password.findViewById(R.id.password_next), password.getString(R.string.next));
        assertEquals(password.getString(R.string.pwd_wrong), toast());
        type(password, R.id.input_password, PASSWORD);
        tap(password.findViewById(R.id.password_next), password.getString(R.string.next));
        next = nextStarted();
        assertEquals(LoginNameInputRegistActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Md5Util.md5_3(PASSWORD), cms.account("13900000711").getString("passwd"));

        Activity name = open(LoginNameInputRegistActivity.class, next);
        // An empty name is refused locally with name_input_invalid.
        tap(name.findViewById(R.id.bt_next), name.getString(R.string.next));
        assertEquals(name.getString(R.string.name_input_invalid), toast());
        type(name, R.id.login_input_name, "Han Meimei");
        tap(name.findViewById(R.id.bt_next), name.getString(R.string.next));
        assertEquals(MAIN, nextScreen());
        JSONObject account = cms.account("13900000711");
        // The name typed lands in the account's realname field.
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
        // Calls the guide's start handler directly, with no view.
        guide.onClickStart(null);
        Activity mobile = open(MobileInputActivity.class, nextStarted());
        type(mobile, R.id.input_mobile, "13900000713");
        tap(mobile.findViewById(R.id.register_next_button), mobile.getString(R.string.next));
        Activity codeScreen = open(VerficationCodeInputActvity.class, nextStarted());
        // The right code on the first try: this test follows only the successful path.
        keys(codeScreen, cms.lastCode("13900000713"));
        tap(codeScreen.findViewById(R.id.bt_next), codeScreen.getString(R.string.code_submit));
        Activity password = open(PasswordRegistActivity.class, nextStarted());
        type(password, R.id.input_password, PASSWORD);
        tap(password.findViewById(R.id.password_next), password.getString(R.string.next));
        Activity name = open(LoginNameInputRegistActivity.class, nextStarted());
        type(name, R.id.login_input_name, "Han Meimei");
        tap(name.findViewById(R.id.bt_next), name.getString(R.string.next));
        assertEquals(MAIN, nextScreen());
        // Every registration screen is finishing once the main screen is reached.
        assertTrue(mobile.isFinishing() && codeScreen.isFinishing() && password.isFinishing() && name.isFinishing());
        imOnline();
        // The IM user is the account's CMS uid with the IM domain appended. It is read after
        // imOnline, once the connection has its configuration.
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
        tap(login.findViewById(R.id.tv_forget_password), login.getString(R.string.login_forget_password));
        Intent next = nextStarted();
        assertEquals(ForgetPwdMobileInputActivity.class.getName(), next.getComponent().getClassName());

        Activity mobile = open(ForgetPwdMobileInputActivity.class, next);
        // Seven digits, too short for a mobile number, so it is refused before any code is
        // requested.
        type(mobile, R.id.input_mobile, "1390000");
        tap(mobile.findViewById(R.id.mBtnBottomOne), mobile.getString(R.string.get_code));
        assertEquals(mobile.getString(R.string.mobile_wrong_toast), toast());
        type(mobile, R.id.input_mobile, "13900000721");
        tap(mobile.findViewById(R.id.mBtnBottomOne), mobile.getString(R.string.get_code));
        next = nextStarted();
        assertEquals(ForgetPwdCodeInputActivity.class.getName(), next.getComponent().getClassName());

        String code = cms.lastCode("13900000721");
        Activity codeScreen = open(ForgetPwdCodeInputActivity.class, next);
        keys(codeScreen, wrong(code));
        tap(codeScreen.findViewById(R.id.mBtnBottomOne), codeScreen.getString(R.string.confirm));
        assertEquals("wrong verification code", toastSoon("wrong verification code"));
        retype(codeScreen, code);
        tap(codeScreen.findViewById(R.id.mBtnBottomOne), codeScreen.getString(R.string.confirm));
        next = nextStarted();
        // The right code logs straight in: the next start is the main screen, not a password
        // screen.
        assertEquals(MAIN, next.getComponent().getClassName());

        MainActivity main = open(MainActivity.class, next);
        // false means the log out did not end the process; SetPasswordActivity was started
        // instead.
        assertFalse(logOutEndsTheProcess(exitScreen(main)));
        next = nextStarted();
        assertEquals(SetPasswordActivity.class.getName(), next.getComponent().getClassName());
        Activity set = open(SetPasswordActivity.class, next);
        // The field and the refusal toast are looked up by raw ids, as on the password input
        // screen below.
        type(set, 2131690303, "abc");
        tap(set.findViewById(R.id.bt_ok), set.getString(R.string.confirm));
        assertEquals(set.getString(2131297343), toast());
        type(set, 2131690303, PASSWORD);
        tap(set.findViewById(R.id.bt_ok), set.getString(R.string.confirm));
        assertEquals(set.getString(2131297348), toastSoon(set.getString(2131297348)));
        assertEquals(Md5Util.md5_3(PASSWORD), cms.account("13900000721").getString("passwd"));

        logOut(main);
        GuideViewActivity guide = open(GuideViewActivity.class, ShellTestSupport.launch());
        guide.onClickStart(null);
        mobile = open(MobileInputActivity.class, nextStarted());
        type(mobile, R.id.input_mobile, "13900000721");
        tap(mobile.findViewById(R.id.register_next_button), mobile.getString(R.string.next));
        // The number now has an account, so the mobile step leads to the password screen instead
        // of the code screen.
        Activity password = open(PwdInputActivity.class, nextStarted());
        type(password, 2131690303, PASSWORD);
        tap(password.findViewById(R.id.bt_next), password.getString(R.string.next));
        assertEquals(MAIN, nextScreen());

        // Opened directly with left_btn_flag set rather than through the exit dialogs.
        Activity reset = open(PasswordResetActivity.class, new Intent().putExtra("left_btn_flag", true));
        type(reset, R.id.input_password, "xyz12");
        tap(reset.findViewById(R.id.password_next), reset.getString(R.string.confirm));
        // "xyz12" (five characters) is refused with pwd_wrong, while "xyz123456" (nine) is
        // accepted below.
        assertEquals(reset.getString(R.string.pwd_wrong), toast());
        type(reset, R.id.input_password, "xyz123456");
        tap(reset.findViewById(R.id.password_next), reset.getString(R.string.confirm));
        String done = reset.getString(R.string.account_set_sucessed);
        assertEquals(done, toastSoon(done));
        // The stored hash now matches the second new password, replacing the one set on
        // SetPasswordActivity.
        assertEquals(Md5Util.md5_3("xyz123456"), cms.account("13900000721").getString("passwd"));
    }

    /** A new password set on the screen that asks for one closes that screen once the server takes it. */
    @Test
    public void setPasswordScreenClosesOnceTheNewPasswordIsSet() throws Exception {
        login("13900000722");
        Activity set = open(SetPasswordActivity.class);
        // Typed into R.id.et_pwd, where the test above used a raw id.
        type(set, R.id.et_pwd, "xyz123456");
        tap(set.findViewById(R.id.bt_ok), set.getString(R.string.confirm));
        String done = set.getString(R.string.pwd_reset_success);
        assertEquals(done, toastSoon(done));
        // The screen finishes itself after the server accepts the password, with no back press
        // from the test.
        assertTrue(set.isFinishing());
    }
}
