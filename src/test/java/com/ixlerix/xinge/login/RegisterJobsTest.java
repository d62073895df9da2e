package com.ixlerix.xinge.login;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.util.Md5Util;
import com.ixlerix.xinge.login.activity.LoginNameInputRegistActivity;
import com.ixlerix.xinge.login.activity.MobileInputActivity;
import com.ixlerix.xinge.login.activity.PasswordRegistActivity;
import com.ixlerix.xinge.login.activity.ShowServiceProtocolActivity;
import com.ixlerix.xinge.login.activity.VerficationCodeInputActvity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.cms.CmsStandIn;

import static com.ixlerix.xinge.login.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: registering a new number, and setting a new password for a forgotten one, against the CMS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {

    @After
    public void tearDown() {
        signOut();
    }

    /** Mobile with the service agreement, the SMS code (a wrong one first), a password (a short one first), a name. */
    @Test
    public void registerWithAgreementCodePasswordAndName() throws Exception {
        wifi();
        CmsStandIn cms = CmsStandIn.start();
        Activity mobile = Robolectric.buildActivity(MobileInputActivity.class).setup().get();
        mobile.findViewById(R.id.register_sms_help_text).performClick();
        Intent protocol = nextStarted();
        assertEquals(ShowServiceProtocolActivity.class.getName(), protocol.getComponent().getClassName());
        WebView page = Robolectric.buildActivity(ShowServiceProtocolActivity.class, protocol).setup().get()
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
        Activity codeScreen = Robolectric.buildActivity(VerficationCodeInputActvity.class, next).setup().get();
        keys(codeScreen, code.charAt(0) == '9' ? "0" + code.substring(1) : "9" + code.substring(1));
        codeScreen.findViewById(R.id.bt_next).performClick();
        assertEquals(null, nextScreen());
        assertEquals("wrong verification code", toast());
        keys(codeScreen, Keyboard.KEYCODE_DELETE, Keyboard.KEYCODE_DELETE, Keyboard.KEYCODE_DELETE,
                Keyboard.KEYCODE_DELETE, Keyboard.KEYCODE_DELETE, Keyboard.KEYCODE_DELETE);
        keys(codeScreen, code);
        codeScreen.findViewById(R.id.bt_next).performClick();
        next = nextStarted();
        assertEquals(PasswordRegistActivity.class.getName(), next.getComponent().getClassName());

        Activity password = Robolectric.buildActivity(PasswordRegistActivity.class, next).setup().get();
        type(password, R.id.input_password, "abc");
        password.findViewById(R.id.password_next).performClick();
        assertEquals(password.getString(R.string.pwd_wrong), toast());
        type(password, R.id.input_password, PASSWORD);
        password.findViewById(R.id.password_next).performClick();
        next = nextStarted();
        assertEquals(LoginNameInputRegistActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Md5Util.md5_3(PASSWORD), cms.account("13900000711").getString("passwd"));

        Activity name = Robolectric.buildActivity(LoginNameInputRegistActivity.class, next).setup().get();
        name.findViewById(R.id.bt_next).performClick();
        assertEquals(name.getString(R.string.name_input_invalid), toast());
        type(name, R.id.login_input_name, "Han Meimei");
        name.findViewById(R.id.bt_next).performClick();
        assertEquals(MAIN, nextScreen());
        JSONObject account = cms.account("13900000711");
        assertEquals("Han Meimei", account.getString("realname"));
    }
}
