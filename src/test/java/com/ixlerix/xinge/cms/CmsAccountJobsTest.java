package com.ixlerix.xinge.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.common.util.Md5Util;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.model.VersionInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.cms.CmsStandIn;

/**
 * The account jobs of the CMS through the app's own services (LoginManager, PasswordCmsService,
 * VersionManager) as its screens call them, against the CMS stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CmsAccountJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final LoginManager login = LoginManager.getInstance();
    private CmsStandIn cms;

    @Before
    public void startCms() {
        cms = CmsStandIn.start();
        wifi();
    }

    /** The next test class starts as a new app start would: nobody signed in. */
    @After
    public void signOut() {
        UserPreferences.clear();
    }

    /** A connected Wi-Fi network, as a device on Wi-Fi reports it (the app's HTTP layer reads its type name). */
    public static void wifi() {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The shadow factory takes no type name, so mTypeName is written by reflection with the
        // value a device reports for Wi-Fi.
        ReflectionHelpers.setField(info, "mTypeName", "WIFI");
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /** What the registration screens do: code by SMS, signup with it, login, then set the password. */
    private UserInfo register(String mobile, String password) throws Exception {
        int validId = login.parserValidId(login.sendPhoneNumber(context, mobile));
        UserInfo user = login.parserRegisterResult(context, login.sendRegister(context, validId, cms.lastCode(mobile), mobile));
        // The login uses the password that PasswordCmsService holds in preferences at this point.
        // resetPwd then sets the chosen password, and result code 0 means the server accepted it.
        login.loginRegist(context, mobile, PasswordCmsService.getInstance().getPwdFromSp(context));
        assertEquals(0, JsonApiBase.getResultCode(PasswordCmsService.getInstance().resetPwd(context, password)));
        return user;
    }

    @Test
    public void registerAMobileNumberWithACodeAndAPassword() throws Exception {
        // verifyRegister must answer false before registration and true after it, so the check
        // surrounds the registration.
        assertFalse(login.parserVerifyRegister(login.verifyRegister(context, "13700000001")));
        UserInfo user = register("13700000001", "secret1");
        assertEquals(cms.account("13700000001").getIntValue("uid"), user.getuID());
        assertEquals(Md5Util.md5_3("secret1"), cms.account("13700000001").getString("passwd"));
        assertTrue(login.parserVerifyRegister(login.verifyRegister(context, "13700000001")));
    }

    @Test
    public void logInWithMobileAndPasswordAndKeepThePassport() throws Exception {
        int uid = register("13700000002", "secret2").getuID();
        // Overwrites the stored passport with a blank one of uid 0, so the uid check below proves
        // that login saved a fresh passport.
        PassportCmsService.getInstance().savePassport2Sp(context, "{\"uid\":0,\"token\":\"\"}", false);

        String answer = login.login(context, "13700000002", Md5Util.md5_3("secret2"));

        assertEquals(0, JsonApiBase.getResultCode(answer));
        assertEquals(uid, PassportCmsService.getInstance().getPassportObjFromSp(context).getUid());
        assertTrue(PassportCmsService.getInstance().checkPassport(context));
    }

    @Test
    public void resetAForgottenPasswordByCode() throws Exception {
        register("13700000003", "old-secret");
        // The forgot-password request answers with a validid in its raw data. It is paired with
        // the newest code in the four-argument login, which logs in by code instead of by
        // password.
        int validId = JsonApiBase.getRawData(login.sendForgetPasswordMobile(context, "13700000003")).getIntValue("validid");

        String answer = login.login(context, "13700000003", validId, cms.lastCode("13700000003"));
        assertEquals(0, JsonApiBase.getResultCode(answer));
        // After the login by code, resetPwd sets the new password, and the md5 login below proves
        // the server took it.
        assertEquals(0, JsonApiBase.getResultCode(PasswordCmsService.getInstance().resetPwd(context, "new-secret")));

        assertEquals(0, JsonApiBase.getResultCode(login.login(context, "13700000003", Md5Util.md5_3("new-secret"))));
    }

    @Test
    public void checkForANewVersion() throws Exception {
        cms.setVersion(99, 1, 0, 0, "calendar sharing", "http://cms.chat-service.example:10000/app.apk");

        // The check's JSON answer is unwrapped to its raw data before parserVersionUpgrade reads
        // it.
        VersionInfo newest = VersionManager.getInstance().parserVersionUpgrade(
                JsonApiBase.getJsonModel(VersionManager.getInstance().checkAppVersion(context)).getRawData());

        assertEquals(99, newest.getMajor());
        assertEquals("calendar sharing", newest.getNew_feature());
        assertFalse(VersionManager.getInstance().checkIsNewestVersion(context, newest));
    }

    @Test
    public void loadAndChangeTheUsersProfile() throws Exception {
        int uid = register("13700000004", "secret4").getuID();
        UserInfo me = login.queryUserInfoByUid(context, uid);
        assertEquals("13700000004", me.getMobile());

        // Name and email are changed on the object fetched from the server and sent back whole.
        // The second query confirms that the server kept both.
        me.setName("Wang Fang");
        me.setEmail("fang@example.org");
        assertEquals(0, JsonApiBase.getResultCode(login.updateUserInfo2CMS(context, me)));

        UserInfo again = login.queryUserInfoByUid(context, uid);
        assertEquals("Wang Fang", again.getName());
        assertEquals("fang@example.org", again.getEmail());
    }

    @Test
    public void sendFeedback() throws Exception {
        register("13700000005", "secret5");
        String answer = VersionManager.getInstance().uploadFeedback(context, "The \"send\" button is hard to find");
        assertEquals(0, JsonApiBase.getResultCode(answer));
        assertTrue(JSON.toJSONString(cms.feedback()), cms.feedback().contains("The \"send\" button is hard to find"));
    }

    // ---- error paths and rules these jobs rest on ----

    @Test
    public void aWrongPasswordIsRefusedAndThePassportKeptStays() throws Exception {
        register("13700000006", "secret6");
        String kept = PassportCmsService.getInstance().getPassportJsonFromSp(context);
        try {
            // A wrong password comes back as a NetworkException carrying the server's message, not
            // as a result code. The passport read before the attempt must be unchanged after it.
            login.login(context, "13700000006", Md5Util.md5_3("secret7"));
            fail("logged in with a wrong password");
        } catch (NetworkException e) {
            assertEquals("wrong password", e.getMessage());
        }
        assertEquals(kept, PassportCmsService.getInstance().getPassportJsonFromSp(context));
    }

    @Test
    public void aWrongCodeRegistersNobodyAndLogsNobodyIn() throws Exception {
        String mobile = "13700000007";
        int validId = login.parserValidId(login.sendPhoneNumber(context, mobile));
        // Picks a code that is sure to differ from the one sent: "000000", or "111111" when
        // "000000" was the one sent.
        String wrong = cms.lastCode(mobile).equals("000000") ? "111111" : "000000";
        try {
            login.parserRegisterResult(context, login.sendRegister(context, validId, wrong, mobile));
            fail("registered with a wrong code");
        } catch (NetworkException e) {
            assertEquals("wrong verification code", e.getMessage());
        }
        // A refused signup must leave no account at all for the mobile on the server.
        assertEquals(null, cms.account(mobile));

        register(mobile, "secret7");
        String kept = PassportCmsService.getInstance().getPassportJsonFromSp(context);
        validId = JsonApiBase.getRawData(login.sendForgetPasswordMobile(context, mobile)).getIntValue("validid");
        wrong = cms.lastCode(mobile).equals("000000") ? "111111" : "000000";
        // Unlike signup, the login by code reports the refusal in the answer's message instead of
        // throwing. The stored passport stays as it was.
        assertEquals("wrong verification code", JsonApiBase.getResultMessage(login.login(context, mobile, validId, wrong)));
        assertEquals(kept, PassportCmsService.getInstance().getPassportJsonFromSp(context));
    }

    @Test
    public void anOlderOrTheSameServerVersionCountsAsNewest() throws Exception {
        // The app is 1.0.0 (the manifest's versionName).
        cms.setVersion(0, 9, 5, 0, "", "");
        assertTrue(VersionManager.getInstance().checkIsNewestVersion(context, VersionManager.getInstance().parserVersionUpgrade(
                JsonApiBase.getJsonModel(VersionManager.getInstance().checkAppVersion(context)).getRawData())));
        cms.setVersion(1, 0, 0, 0, "", "");
        assertTrue(VersionManager.getInstance().checkIsNewestVersion(context, VersionManager.getInstance().parserVersionUpgrade(
                JsonApiBase.getJsonModel(VersionManager.getInstance().checkAppVersion(context)).getRawData())));
    }
}
