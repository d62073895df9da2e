/*
 * Runs the account flows of login, password recovery by SMS code, registration check, code
 * sending, real-name entry and password reset as one request type. Each static helper sets only
 * the fields its flow reads and passes a request with its code to NetManager.execute, and
 * request() dispatches on that code. Results come back as Response error codes: 0 success, -1002
 * profile incomplete, -1003 not registered, -1000, -1004 or -1007 server refusal, -1001 network
 * and -1005 parse or other failure. Successful login, recovery and name entry all finish in
 * loadInitDataRun, which queues a contact upload, reloads the signed-in user and sets global and
 * schedule state.
 */
package com.ixlerix.xinge.im.netmanager;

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
import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.PreferenceUitl;
import com.ixlerix.connect.base.util.PreferenceUser;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.AppSharedPreferencesHelper;
import com.ixlerix.xinge.common.systemfuntion.UserSharedPreferencesHelper;
import com.ixlerix.xinge.common.utils.MD5;
import com.ixlerix.xinge.cms.ContactSyncManager;
import com.ixlerix.xinge.manager.PassportManager;
import com.ixlerix.xinge.manager.PasswordManager;
import com.ixlerix.xinge.manager.UserManager;
import com.ixlerix.xinge.model.ApiResult2;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.db.dbmanager.UserCursorManager;
import com.ixlerix.xinge.schedule.GlobalParamers;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.manager.UserInfoManger;

public class ImLoginRequest extends Request {

	/**
	 * Mobile the flow acts on; login and recovery also pass it to initImDB as the IM database key.
	 */
	private String mMobile;
	/**
	 * Mobile a code was last sent to; getIdentifyCode compares it with mMobile to decide whether
	 * to send again.
	 */
	private String mSendSmsMobile;
	
	private String mUserName;
	private String mPwd;
	private String mValidCode;
	/**
	 * Id that goes back to the server with mValidCode during password recovery.
	 */
	private int mValidid;
	/**
	 * False defers the SMS to a later step, but only while mSendSmsMobile equals mMobile.
	 */
	private boolean isNeedSendSms;
	
	

	public void setNeedSendSms(boolean isNeedSendSms) {
		this.isNeedSendSms = isNeedSendSms;
	}

	public void setmMobile(String mMobile) {
		this.mMobile = mMobile;
	}

	public void setmValidid(int mValidid) {
		this.mValidid = mValidid;
	}

	public void setmValidCode(String mValidCode) {
		this.mValidCode = mValidCode;
	}

	public void setmPwd(String mPwd) {
		this.mPwd = mPwd;
	}

	public void setmSendSmsMobile(String mSendSmsMobile) {
		this.mSendSmsMobile = mSendSmsMobile;
	}

	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}
	
	public ImLoginRequest(int requestCode) {
		super(requestCode);
	}

	/**
	 * Any code not listed leaves the freshly created Response unchanged.
	 */
	@Override
	public Response request() throws NetworkException, org.json.JSONException {
		Response res = new Response();
		
		switch (getRequestCode()) {
		case 1:
			res = finePwdBack(); 
			break;
		case 2:
			res = isRegister(); 
			break;
		case 3:
			res = Login(); 
			break;
		case 5:
			res = sendPhoneNumber(); 
			break;
		case 6:
			res = getIdentifyCode();
			break;
		case 7:
			res = nameInput();
			break;
		case 14:
			res = resetPwd();
			break;

		default:
			break;
		}
		return res;
	}
	
	@Override
	public void asyncRequest(OnConnetCallBack onCallBack) {
	}
	
	
	/**
	 * 登录
	 */
	private Response Login(){
		// Sets the IM database key to this mobile and initiates the database before any server
		// call or user write.
		initImDB(mContext, mMobile);
		int errorCode = 0;
		String errorMsg = "";
		Response res = new Response();

		try {
			// The password is hashed with MD5.md5_3 before it is sent, and this same hash is what
			// gets stored as "pwd".
			String md5Pwd = MD5.md5_3(mPwd);
			String result = UserManager.getInstance().login(mContext,mMobile,md5Pwd);
			JSONObject jsonObject = JSON.parseObject(result);
			
			// Reads rawdata.result.code; a missing level gives null, and the resulting exception
			// lands in the catch-all -1005 branch.
			errorCode = jsonObject.getJSONObject("rawdata").getJSONObject("result").getIntValue("code");
			
			if (errorCode == 0) {
				SharedPreferences.Editor editor = UserSharedPreferencesHelper
						.getEditor();
				editor.putString("pwd", md5Pwd);
				editor.commit();

				// The final code comes from loadInitDataRun, so a login the server accepted can
				// still return -1002 when the profile has no name.
				errorCode = loadInitDataRun(mContext);
			}else {
				errorCode = -1004;
				errorMsg = UserManager.getInstance().getResultMessage(result);
			}
		} catch (JSONException e) {
			// NetworkException is caught before the catch-all, so it keeps its own -1001 code and
			// message while other failures get the generic -1005 text.
			Logger.iForIm(e.toString());
			errorCode = -1005;
			errorMsg = mContext.getString(R.string.common_system_error);
		} catch (NetworkException e) {
			errorCode = -1001;
			errorMsg = e.getMessage();
		}catch (Exception e) {
			errorCode = -1005;
			errorMsg = mContext.getString(R.string.common_system_error);
		}
		res.setErrorCode(errorCode);
		res.setErrorMsg(errorMsg);
		return res;
	}
	
	/**
	 * 发送手机验证码
	 * 
	 * @throws NetworkException
	 */
	private Response sendPhoneNumber() throws NetworkException {

		// Only validId is filled and no error code is set; the caller reads the id parsed from the
		// send reply.
		ImLoginResponse res = new ImLoginResponse();
		String result = UserManager.getInstance().sendPhoneNumber(mContext,mMobile);
		int validId = UserManager.getInstance().parserValidId(result);

		res.setValidId(validId);

		return res;
	}
	
	/**
	 * 忘记密码
	 * 
	 * @return 0成功 -1000 失败 -1002 请完善信息
	 */
	private Response finePwdBack() throws NetworkException {
		String errorMsg = "";
		Response res = new Response();
		initImDB(mContext, mMobile);
		// Logs in with the SMS id and code pair instead of a password; a NetworkException here
		// propagates out of request().
		String result = UserManager.getInstance().login(mContext,mMobile,mValidid,mValidCode);;
		int errorCode;
		if (UserManager.getInstance().getResultCode(result) == 0) {
			ApiResult2 model = PasswordManager.getInstance().getJsonModel(result);

			SharedPreferences.Editor editor = UserSharedPreferencesHelper.getEditor();
			try {
				// A passwd_chg_count of 0 sets modify_pwd_need so the user is asked to choose a
				// password; a missing key only prints the trace.
				int resetCount = model.getRawData().getInt("passwd_chg_count");
				if (resetCount == 0) {
					editor.putBoolean("modify_pwd_need", true);
					editor.commit();
				}
			}catch (org.json.JSONException e) {
				e.printStackTrace();
			}
			// The server's user is inserted locally and the mobile saved before loadInitDataRun,
			// which reads a user back by uid.
			UserInfo user = UserManager.getInstance().parserRegisterResult(mContext, result);
			UserManager.getInstance().insertUser(mContext, user);
			editor.putString("mobile", mMobile);
			editor.commit();
			errorCode =  loadInitDataRun(mContext);
		} else {
			errorCode = -1000;
			errorMsg = UserManager.getInstance().getResultMessage(result);
		}

		res.setErrorCode(errorCode);
		res.setErrorMsg(errorMsg);
		return res;
	}
	
	/**
	 * 是否已经注册
	 * 
	 * @return 0 已注册 -1003 注册未完成
	 * @throws NetworkException
	 */
	private Response isRegister() throws NetworkException {
		Response res = new Response();

		// Gives -1003 for an unregistered mobile and 0 otherwise; no message is set.
		String verifyResult = UserManager.getInstance().verifyRegister(mContext,mMobile);
		boolean isRegster = UserManager.getInstance().parserVerifyRegister(verifyResult);
		int errorCode;
		
		if (!isRegster) {
			errorCode = -1003;
		}else {
			errorCode = 0; 
		}
		res.setErrorCode(errorCode);
		return res;
	}
	
	/**
	 * 修改用户真实名称
	 * @return 0成功 -1000 失败 -1002 请完善信息
	 */
	private Response nameInput() throws NetworkException {
		String errorMsg = "";
		Response res = new Response();

		String result = UserManager.getInstance().updateUserRealName2CMS(mContext,mUserName);
		int errorCode;
		if (UserManager.getInstance().getResultCode(result) == 0) {
			// Once the server accepts the name, it is written to preferences and to the local user
			// row found by the stored mobile.
			UserManager.getInstance().saveUserName2Sp(mUserName);

			UserInfo user = UserCursorManager.getInstance().queryUserByMobile(
					mContext, UserSharedPreferencesHelper.getMobile());
			user.setName(mUserName);
			UserCursorManager.getInstance().updateUser(mContext, user.getContentValues());

			errorCode = loadInitDataRun(mContext);
		} else {
			errorCode = -1000;
			errorMsg = UserManager.getInstance().getResultMessage(result);
		}

		res.setErrorCode(errorCode);
		res.setErrorMsg(errorMsg);
		return res;
	}
	
	/**
	 * 获取验证码
	 * 
	 * @return 0成功,-1003代表手机注册信息未完成 -1007 验证码发送失败
	 * @throws NetworkException
	 */

	private ImLoginResponse getIdentifyCode() throws NetworkException {
		String errorMsg = "";
		ImLoginResponse res = new ImLoginResponse();
		String verifyResult = UserManager.getInstance().verifyRegister(mContext,mMobile);
		int errorCode;
		boolean isRegster = UserManager.getInstance().parserVerifyRegister(verifyResult);

		if (!isRegster) {
			errorCode = -1003;
		} else {
			// Example: isNeedSendSms false with sendSmsMobile equal to mobile returns 0 without
			// sending. A true flag or a different mobile, as after an account switch, sends a new
			// SMS and returns its validId. mSendSmsMobile is only read when the flag is false, and
			// must then be non-null.
			if (!isNeedSendSms && mSendSmsMobile.equals(mMobile)) {// 有下一步，则在下一步短信发送，用于切换获取验证码界面
				errorCode= 0;
			}else{// 获取验证码，若未发送，则发送短信（切换账号时，重新获取验证码，进行给手机发送短信）
				String result = UserManager.getInstance().sendPhoneNumber(mContext,mMobile);
				int validId = UserManager.getInstance().parserValidId(result);

				res.setValidId(validId);
				// validId is set even when sending fails; the reply's code alone decides 0 or
				// -1007.
				if (PasswordManager.getInstance().getResultCode(result) == 0) {
					errorCode = 0;
				} else {
					errorCode = -1007;
					errorMsg = mContext.getString(R.string.verify_failed);
				}
			}
		}
		res.setErrorMsg(errorMsg);
		res.setErrorCode(errorCode);
		return res;
	}
	
	/**
	 * 设置新的密码
	 * @return 0#-1000
	 */
	private Response resetPwd() throws NetworkException {
		String errorMsg = "";
		ImLoginResponse res = new ImLoginResponse();

		// mPwd goes to PasswordManager.resetPwd as given; only on success is its md5_3 hash stored
		// and the must-change flag cleared.
		String result = PasswordManager.getInstance().resetPwd(mContext,mPwd);
		int errorCode;
		if (PasswordManager.getInstance().getResultCode(result) == 0) {
			 errorCode = 0;

			SharedPreferences.Editor editor = UserSharedPreferencesHelper.getEditor();
			editor.putString("pwd", MD5.md5_3(mPwd));
			editor.putBoolean("modify_pwd_need", false);
			editor.commit();
		} else {
			 errorCode = -1000;
			 errorMsg = mContext.getString(R.string.pwd_reset_failed);
		}

		res.setErrorMsg(errorMsg);
		res.setErrorCode(errorCode);
		return res;
	}
	
	/**
	 * Looks the user up by the uid saved in the passport preferences. With no local row it returns
	 * -1002 before any global state is touched; otherwise it sets the global uid and login user
	 * info first and then checks the name.
	 */
	private int loadInitDataRun(Context context) throws NetworkException {
		// Only queues the upload, so it may still be running when this method returns.
		updateContact(context);
		UserInfo user = UserManager.getInstance().queryUserInfoByUid(
				context,
				PassportManager.getInstance().getPassportObjFromSp().getUid());
		int errorCode;
		if (null == user) {
			return -1002;
		}
		initGlobalUid(context, user.getuID());
		initLoginUserInfo(context, user);

		// user is non-null here; an empty or missing name yields -1002, meaning the profile must
		// still be completed.
		if (null == user || null == user.getName() || "".equals(user.getName())) {
			errorCode = -1002;
		} else {
			errorCode = 0;
		}
		return errorCode;
	}
	
	/**
	 * Sets the mobile as ChatConstant.DBMobileKey and the stored mobile value, then initiates
	 * XingeConnectDb; login and recovery call it first.
	 */
	public void initImDB(Context context, String mobile) {
			ChatConstant.DBMobileKey = mobile;
			Logger.iForIm("login init:::" + ChatConstant.DBMobileKey);
		PreferenceUser.SaveMobileValue(mobile);
		XingeConnectDb.initiate(context);
	}
	
	/**
	 * Runs uploadContacts on a cached background executor, so the caller does not wait for it.
	 */
	public void updateContact(final Context context) {
		JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(
				new JJRunnable() {
					@Override
					public void run() {
						ContactSyncManager.getInstance().uploadContacts(context);
					}
				});
	}
	
	/**
	 * If the stored user found by the saved mobile has the same uid and mobile, the local picture
	 * and signature are kept and the row is updated. Otherwise it is an account change: LoginCC is
	 * set to 0, both users' rows are deleted, the new user is inserted, and changed-user data and
	 * PreferenceUitl data are cleared.
	 */
	private void initLoginUserInfo(Context context, UserInfo currentUser) {
		UserInfo oldUser = UserCursorManager.getInstance().queryUserByMobile(
				context.getApplicationContext(),
				UserSharedPreferencesHelper.getMobile());
		if (oldUser.getuID() == currentUser.getuID()
				&& oldUser.getMobile().equals(currentUser.getMobile())) {
			currentUser.setPicture(oldUser.getPicture());// 头像不从服务器获取，直接延用之前的头像
			currentUser.setSignautre(oldUser.getSignautre());// 欢迎语不从服务器获取，延用之前的欢迎语
			UserCursorManager.getInstance().updateUser(context, currentUser.getContentValues());
		} else {
			UserSharedPreferencesHelper.setLoginCC(0);
			UserCursorManager.getInstance().deleteUserById(context, oldUser.getuID());
			UserCursorManager.getInstance().deleteUserById(context, currentUser.getuID());
			UserManager.getInstance().insertUser(context, currentUser);
			AppSharedPreferencesHelper.getInstance().resetChangedUserData();
			PreferenceUitl.getInstance(context).ClearAllData();
		}
	}
	
	/**
	 * 全局变量中UserId的赋值，日程的uid
	 * 
	 * @param context
	 * @param uid
	 */
	private void initGlobalUid(Context context, int uid) {
		// The uid is published to GlobalParamers and saved before the schedule database is
		// initialised.
		GlobalParamers.userId = uid;
		UserInfoManger.saveUserInfo(context, uid);
		AffairsManager.getInstance().initAffairDB();
	}
	
	/**
	 * 找回密码
	 * 
	 */
	public static void finePwdBack(Context mContext, String mobile, int validid, String validcode){
		// Each static helper builds a new request with its flow's code, sets only what that flow
		// reads and runs it through NetManager.execute.
		ImLoginRequest req =  new ImLoginRequest(1);
		req.setmContext(mContext);
		req.setmMobile(mobile);
		req.setmValidid(validid);
		req.setmValidCode(validcode);
		
		NetManager.getInstance().execute(req);
	}
	
	/**
	 * 是否注册过
	 * @param context
	 * @param mobile
	 */
	public static void isRegister(Context context, String mobile){
		ImLoginRequest req =  new ImLoginRequest(2);
		req.setmContext(context);
		req.setmMobile(mobile);
		NetManager.getInstance().execute(req);
	}
	
	/**
	 * 登录
	 * @param context
	 * @param mobile
	 * @param pwd
	 */
	public static void login(Context context, String mobile, String pwd){
		ImLoginRequest req =  new ImLoginRequest(3);
		req.setmContext(context);
		req.setmMobile(mobile);
		req.setmPwd(pwd);
		NetManager.getInstance().execute(req);
	}

	/**
	 * 发送手机验证码
	 * @param context
	 * @param mobile
	 */
	public static void sendPhoneNumber(Context context, String mobile){
		ImLoginRequest req =  new ImLoginRequest(5);
		req.setmContext(context);
		req.setmMobile(mobile);
		NetManager.getInstance().execute(req);
	}
	
	/**
	 * 获取验证码
	 * @param context
	 * @param isNeedSendSms 有没有下一步，(没有下一步则会短信验证，有则在下一步)
	 * @param sendSmsMobile
	 */
	public static void getIdentifyCode(Context context,String mobile, boolean isNeedSendSms, String  sendSmsMobile){
		// Both mobiles are set so getIdentifyCode can compare them.
		ImLoginRequest req =  new ImLoginRequest(6);
		req.setmContext(context);
		req.setmMobile(mobile);
		req.setNeedSendSms(isNeedSendSms);
		req.setmSendSmsMobile(sendSmsMobile);
		NetManager.getInstance().execute(req);
	}
	
	
	/**
	 * 输入名字
	 * @param context
	 * @param name
	 */
	public static void nameInput(Context context, String name){
		// No mobile is set; nameInput finds the user by the mobile already stored in
		// UserSharedPreferencesHelper.
		ImLoginRequest req =  new ImLoginRequest(7);
		req.setmContext(context);
		req.setmUserName(name);;
		NetManager.getInstance().execute(req);
	}
	
	
	/**
	 * 重置密码
	 * @param context
	 * @param pwd
	 */
	public static void resetPwd(Context context, String pwd){
		ImLoginRequest req =  new ImLoginRequest(14);
		req.setmContext(context);
		req.setmPwd(pwd);
		NetManager.getInstance().execute(req);
	}
}
