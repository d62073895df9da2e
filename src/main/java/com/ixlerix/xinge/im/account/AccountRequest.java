/*
 * Runs the account actions (registration check, SMS code request, code login, password login,
 * real-name update, password reset) as one request type. Each static method builds an instance
 * with a request code and the fields that action needs, then passes it to NetManager. request()
 * sends the code to one private handler. Each handler calls LoginManager or PasswordCmsService,
 * reads the JSON string they return, and turns it into a Response error code: 0 for success, a
 * negative value for each kind of failure. Successful logins and real-name updates end in
 * syncUserInfo, which starts a contact upload, fetches the own profile, reconciles the local user
 * table and initialises the affair and topic managers.
 */
package com.ixlerix.xinge.im.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.netmanager.NetManager;
import com.ixlerix.connect.base.netmanager.OnConnetCallBack;
import com.ixlerix.connect.base.netmanager.Request;
import com.ixlerix.connect.base.netmanager.Response;
import com.ixlerix.connect.base.thread.JJExecutorFactory;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.PreferenceUitl;
import com.ixlerix.connect.base.util.PreferenceUser;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.cms.LoginManager;
import com.ixlerix.xinge.cms.PassportCmsService;
import com.ixlerix.xinge.cms.PasswordCmsService;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.common.util.Md5Util;
import com.ixlerix.xinge.model.ApiResult2;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.db.dao.UserDao;
import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.topic.manager.TopicManager;
import com.ixlerix.xinge.schedule.manager.UserInfoManger;

public class AccountRequest extends Request {

    /**
     * Phone number used by the registration check, code requests and both logins; initImDB also
     * uses it as the IM database key.
     */
    private String mobile;

    /**
     * Compared with mobile in verifyAndSendCode: a different number forces a new SMS even when
     * needSendSms is false.
     */
    private String sendSmsMobile;

    private boolean needSendSms;

    /**
     * Plain password; loginWithPassword and resetPassword store only its MD5 in preferences.
     */
    private String pwd;

    private String userName;

    /**
     * Id returned by an earlier code request; registerLogin sends it together with validCode.
     */
    private int validId;

    private String validCode;

    public AccountRequest(int requestCode) {
        super(requestCode);
    }

    public void updateContact(Context context) {
        // Runs on a background executor, so syncUserInfo carries on without waiting for the
        // upload.
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new ContactUploadTask(this, context));
    }

    /**
     * Code 6. Fails with -1003 (empty message) when parserVerifyRegister rejects the number.
     * Otherwise it sends an SMS only when needSendSms is set or the number changed. Example:
     * needSendSms false, sendSmsMobile and mobile both "A": no SMS, error 0, validId left at 0.
     */
    private ValidIdResponse verifyAndSendCode() throws NetworkException {

        int respCode = 0;

        String msg = "";

        ValidIdResponse response = new ValidIdResponse();
        String json = LoginManager.getInstance().verifyRegister(mContext, mobile);
        if (!LoginManager.getInstance().parserVerifyRegister(json)) {
            respCode = -1003;

        } else {

            // needSendSms is checked first, so sendSmsMobile is read only when needSendSms is
            // false and must then be non-null.
            if (needSendSms || !sendSmsMobile.equals(mobile)) {
                json = LoginManager.getInstance().sendPhoneNumber(mContext, mobile);
                // The parsed id is stored before the result code is checked, so it is filled in
                // even when sending failed.
                response.setValidId(LoginManager.getInstance().parserValidId(json));

                if (PasswordCmsService.getInstance().getResultCode(json) != 0) {// 发送失败
                    respCode = -1007;
                    msg = mContext.getString(R.string.error_99_get_id_fail);
                }

            }
        }

        response.setErrorMsg(msg);

        response.setErrorCode(respCode);

        return response;
    }

    /**
     * Code 7. On a 0 result the new name goes into preferences and into the local row found by the
     * stored mobile, and the final code comes from syncUserInfo. Any other result gives -1000 with
     * the server's message.
     */
    private Response updateRealName() throws NetworkException {

        int respCode = 0;

        String msg = "";

        Response response = new Response();
        // 更新己方信息
        String json = LoginManager.getInstance().updateUserRealName2CMS(mContext, userName);
        if (LoginManager.getInstance().getResultCode(json) == 0) {// 己方更新真实姓名成功后，拉取己方最新信息
            LoginManager.getInstance().saveUserName2Sp(userName);

            // The row is looked up by UserPreferences.getMobile() because code 7 requests never
            // set the mobile field.
            UserInfo testUser = UserDao.getInstance().queryUserByMobile(mContext, UserPreferences.getMobile());

            testUser.setName(userName);

            UserDao.getInstance().updateUser(mContext, testUser.getContentValues());

            respCode = syncUserInfo(mContext);
        } else {
            respCode = -1000;
            msg = LoginManager.getInstance().getResultMessage(json);
        }
        response.setErrorCode(respCode);
        response.setErrorMsg(msg);
        return response;
    }

    /**
     * Code 2: error 0 when parserVerifyRegister accepts the number, -1003 otherwise, with no
     * message.
     */
    private Response checkRegisterStatus() throws NetworkException {
        Response response = new Response();
        String json = LoginManager.getInstance().verifyRegister(mContext, mobile);
        int code = 0;
        if (!LoginManager.getInstance().parserVerifyRegister(json)) {
            code = -1003;
        }
        response.setErrorCode(code);
        return response;
    }

    /**
     * Code 5: only validId is filled in; no error code or message is set here.
     */
    private Response requestValidCode() throws NetworkException {
        ValidIdResponse response = new ValidIdResponse();
        String json = LoginManager.getInstance().sendPhoneNumber(mContext, mobile);
        response.setValidId(LoginManager.getInstance().parserValidId(json));
        return response;
    }

    /**
     * Code 1, login with an SMS code. It switches the IM database to this number before contacting
     * the server. On success it records whether a password change is needed, inserts the returned
     * user and saves the mobile, then returns syncUserInfo's code. A non-zero result gives -1000
     * with the server's message.
     */
    private Response registerLogin() throws NetworkException {
        int respCode = 0;
        String msg = "";
        Response response = new Response();

        initImDB(mContext, mobile);

        // 验证码登录
        String json = LoginManager.getInstance().login(mContext, mobile, validId, validCode);

        if (LoginManager.getInstance().getResultCode(json) == 0) {
            ApiResult2 rawData = PasswordCmsService.getInstance().getJsonModel(json);
            SharedPreferences.Editor editor = UserPreferences.getEditor();
            // 判断是否需修改密码
            try {
                // A count of 0 means the password was never changed. The flag is only set here;
                // resetPassword clears it. A missing field throws org.json.JSONException, which
                // skips only this flag.
                if (rawData.getRawData().getInt("passwd_chg_count") == 0) {
                    editor.putBoolean("modify_pwd_need", true);
                    editor.commit();
                }
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
            // 注册成功，插入本地用户user表
            UserInfo userInfo = LoginManager.getInstance().parserRegisterResult(mContext, json);
            LoginManager.getInstance().insertUser(mContext, userInfo);
            // 登录成功写入用户手机号
            editor.putString("mobile", mobile);
            editor.commit();
            // 拉取己方最新信息
            respCode = syncUserInfo(mContext);
        } else {
            respCode = -1000;
            msg = LoginManager.getInstance().getResultMessage(json);
        }

        response.setErrorCode(respCode);
        response.setErrorMsg(msg);

        return response;
    }

    /**
     * Code 3. Every exception is caught, so the caller always gets a Response. Codes: -1004 when
     * the server rejects, -1001 on a NetworkException, -1005 on a parse failure or any other
     * exception, and otherwise syncUserInfo's result.
     */
    private Response loginWithPassword() {
        initImDB(mContext, mobile);
        String json;
        int respCode = 0;
        String msg = "";
        Response response = new Response();

        try {

            String md5Pwd = Md5Util.md5Encode(pwd);
            json = LoginManager.getInstance().login(mContext, mobile, md5Pwd);

            // Expects {"rawdata":{"result":{"code":n}}}. If "rawdata" or "result" is missing,
            // getJSONObject returns null and the next call throws. The general catch turns that
            // into -1005.
            JSONObject jsonObj = JSON.parseObject(json);
            JSONObject rawObj = jsonObj.getJSONObject("rawdata");
            JSONObject resultObj = rawObj.getJSONObject("result");
            respCode = resultObj.getIntValue("code");

            if (respCode == 0) {
                // 登录成功写入用户密码
                SharedPreferences.Editor editor = UserPreferences.getEditor();
                // The MD5 digest is stored, not the plain password.
                editor.putString("pwd", md5Pwd);
                editor.commit();
                // 登录成功，拉取己方最新信息
                respCode = syncUserInfo(mContext);
            } else {
                msg = LoginManager.getInstance().getResultMessage(json);
                respCode = -1004;
            }
        } catch (JSONException e) {
            Logger.iForIm(e.toString());
            msg = mContext.getString(R.string.login_failure_please_check_password);
            respCode = -1005;
        } catch (NetworkException e) {
            msg = e.getMessage();
            respCode = -1001;
        } catch (Exception e) {
            msg = mContext.getString(R.string.login_failure_please_check_password);
            respCode = -1005;
        }
        response.setErrorCode(respCode);
        response.setErrorMsg(msg);

        return response;
    }

    /**
     * Order matters. The contact upload starts first, then the own profile is fetched by the uid
     * in the stored passport. The uid is saved and the affair database opened before the local
     * table is reconciled. Last, the affair and topic managers are set up.
     */
    private int syncUserInfo(Context context) throws NetworkException {
        // 上传通讯录
        updateContact(context);

        // 拉取己方最新信息
        UserInfo user = LoginManager.getInstance().queryUserInfoByUid(context,
                PassportCmsService.getInstance().getPassportObjFromSp(context).getUid());

        if (user == null) {
            // No profile for the uid: nothing is saved or reconciled.
            return -1002;
        }

        saveLoggedInUser(context, user.getuID());

        reconcileUser(context, user);
        // The affair and topic SDKs get this user's passport, servers and event handlers (the
        // app's start does it only when a token was already stored).
        AffairsManager.getInstance().initGlobalParamer(context);
        TopicManager.getInstance().initGlobalParamer(context);

        // Reaching this line means a profile was found and saved. The result is still -1002 when
        // its name is null or empty, for example right after a code login by a user who has not
        // yet entered a real name.
        return user != null && user.getName() != null && !"".equals(user.getName()) ? 0 : -1002;
    }

    /**
     * Compares the local row for the stored mobile with the fetched profile. This expects a local
     * row for that mobile to exist.
     */
    private void reconcileUser(Context context, UserInfo user) {
        UserInfo userInfo = UserDao.getInstance().queryUserByMobile(context.getApplicationContext(),
                UserPreferences.getMobile());

        // A different uid or mobile means another account. Both rows are removed, the fetched user
        // is inserted, and the login counter, changed-user data and all PreferenceUitl data are
        // reset.
        if (userInfo.getuID() != user.getuID() || !userInfo.getMobile().equals(user.getMobile())) {

            UserPreferences.setLoginCC(0);
            UserDao.getInstance().deleteUserById(context, userInfo.getuID());
            UserDao.getInstance().deleteUserById(context, user.getuID());
            LoginManager.getInstance().insertUser(context, user);
            AppPreferences.getInstance(context).resetChangedUserData();
            PreferenceUitl.getInstance(context).ClearAllData();
        } else {
            // Same account: the local picture and signature replace the server's before the row is
            // updated.
            user.setPicture(userInfo.getPicture());
            user.setSignautre(userInfo.getSignautre());
            UserDao.getInstance().updateUser(context, user.getContentValues());
        }
    }

    /**
     * Called before reconcileUser and the manager setup, so the affair database is opened for this
     * uid first.
     */
    private void saveLoggedInUser(Context context, int uid) {
        ScheduleState.affairCount = uid;
        UserInfoManger.saveUserInfo(context, uid);
        AffairsManager.getInstance().initAffairDB();
    }
    
    @Override
    public void asyncRequest(OnConnetCallBack connetCallBack) {

    }

    @Override
    public Response request() throws NetworkException {

        Response response = new Response();

        // Each case matches the static helper that creates that code. An unknown code returns an
        // empty new Response.
        switch (getRequestCode()) {
            case 1:

                response = registerLogin();

                break;
            case 2:

                response = checkRegisterStatus();

                break;
            case 5:

                response = requestValidCode();

                break;

            case 7:

                response = updateRealName();

                break;
            case 6:

                response = verifyAndSendCode();

                break;
            case 3:
                response = loginWithPassword();
                break;
            case 14:
                response = resetPassword();

                break;

            default:
                break;
        }

        return response;
    }

    /**
     * Code 14. The plain password is sent to the server. On success its MD5 replaces the stored
     * login password and the must-change flag set by registerLogin is cleared; otherwise the
     * result is -1000 with a local error string.
     */
    private Response resetPassword() throws NetworkException {
        int respCode = 0;
        String msg = "";
        ValidIdResponse response = new ValidIdResponse();
        // 重置密码
        String json = PasswordCmsService.getInstance().resetPwd(mContext, pwd);
        if (PasswordCmsService.getInstance().getResultCode(json) == 0) {// 重置密码成功后密码会更新本地保存的登录密码
            SharedPreferences.Editor editor = UserPreferences.getEditor();
            editor.putString("pwd", Md5Util.md5Encode(pwd));
            editor.putBoolean("modify_pwd_need", false);
            editor.commit();
        } else {
            respCode = -1000;
            msg = mContext.getString(R.string.error_99_reset_password_fail);
        }
        response.setErrorMsg(msg);
        response.setErrorCode(respCode);
        return response;
    }


    public void setmMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setmPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setmValidid(int validId) {
        this.validId = validId;
    }

    public void setmValidCode(String validCode) {
        this.validCode = validCode;
    }

    public void setNeedSendSms(boolean needSendSms) {
        this.needSendSms = needSendSms;
    }

    public void setmUserName(String userName) {
        this.userName = userName;
    }

    public void setmSendSmsMobile(String sendSmsMobile) {
        this.sendSmsMobile = sendSmsMobile;
    }

    /*********************************************** 请求接口对外方法 **************************************************/

    public static void isRegister(Context context, String mobile) {

        AccountRequest request = new AccountRequest(2);

        request.setmContext(context);

        request.setmMobile(mobile);

        NetManager.getInstance().execute(request);
    }

    public static void sendPhoneNumber(Context context, String mobile) {

        AccountRequest request = new AccountRequest(5);

        request.setmContext(context);

        request.setmMobile(mobile);

        NetManager.getInstance().execute(request);
    }

    /**
     * 验证码登录
     * 
     * @param mobile
     * @param validid
     * @param validCode
     */
    public static void finePwdBack(Context context, String mobile, int validid, String validCode) {
        // Request code 1 runs registerLogin; validid should be the id returned by an earlier code
        // 5 or code 6 request.
        AccountRequest request = new AccountRequest(1);

        request.setmContext(context);

        request.setmMobile(mobile);

        request.setmValidid(validid);

        request.setmValidCode(validCode);

        NetManager.getInstance().execute(request);
    }

    /**
     * 手机号+密码登录
     * 
     * @param userFiled
     * @param pwd
     */
    public static void login(Context context, String userFiled, String pwd) {

        // userFiled is stored as the mobile, so it also becomes the IM database key in initImDB.
        AccountRequest request = new AccountRequest(3);

        request.setmContext(context);

        request.setmMobile(userFiled);

        request.setmPwd(pwd);

        NetManager.getInstance().execute(request);
    }

    /**
     * 真实姓名
     * 
     * @param realName
     */
    public static void nameInput(Context context, String realName) {

        // No mobile is set; updateRealName reads it from UserPreferences instead.
        AccountRequest request = new AccountRequest(7);

        request.setmContext(context);

        request.setmUserName(realName);

        NetManager.getInstance().execute(request);

    }
    
    /**
     * 重置密码
     * 
     * @param pwd
     */
    public static void resetPwd(Context context, String pwd) {

        AccountRequest request = new AccountRequest(14);

        request.setmContext(context);

        request.setmPwd(pwd);

        NetManager.getInstance().execute(request);
    }
    
	/**
	 * 按手机号初始化IM数据库
	 */
	public void initImDB(Context context, String mobile) {
		// Both login handlers call this before contacting the server, so the static key, the saved
		// mobile and the database are all switched to the new number first.
		ChatConstant.DBMobileKey = mobile;
		Logger.iForIm("login init:::" + ChatConstant.DBMobileKey);
		PreferenceUser.SaveMobileValue(mobile);
		XingeConnectDb.initiate(context);

	}


    /**
     * 获取验证码
     * 
     * @param mobile
     * @param needSendSms
     * @param sendSmsMobile
     */
    public static void getIdentifyCode(Context contex, String mobile, boolean needSendSms,
                                       String sendSmsMobile) {

        // Passing needSendSms false with sendSmsMobile equal to mobile only checks registration
        // and sends no SMS.
        AccountRequest request = new AccountRequest(6);

        request.setmContext(contex);

        request.setmMobile(mobile);

        request.setNeedSendSms(needSendSms);

        request.setmSendSmsMobile(sendSmsMobile);

        NetManager.getInstance().execute(request);

    }
}
