/*
 * Runs the phone-number account flows against the CMS server: verification codes, registration,
 * password and code login, profile reads and updates, group-invite replies, and storing the server
 * addresses a login returns. Nearly every request follows one path: build a JSON body, wrap it
 * with JsonBuilder.buildJson2String using the user type and an action name from CmsConfigParser,
 * POST it through a new CmsRequest, and turn any HTTP status other than 200 into a
 * NetworkException. Results are kept in UserPreferences (mobile, pwd, uid, user_name,
 * modify_pwd_need, provisioninfo), in the passport store of PassportCmsService and in the local
 * user tables. Calls that send a passport read it from storage, so they depend on a login having
 * saved one first.
 */
package com.ixlerix.xinge.cms;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cynovel.common.util.StringUtils;
import com.cynovel.android.util.PackageInfoUtil;
import com.cynovel.android.util.TelephonyUtil;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.util.IMServerInfoUtil;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.PreferenceUser;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.connect.database.dbBase.XingeDatabase;
import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.common.http.CmsRequest;
import com.ixlerix.xinge.common.http.JsonBuilder;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.common.util.Md5Util;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.login.activity.MobileInputActivity;
import com.ixlerix.xinge.model.ApiResult2;
import com.ixlerix.xinge.model.InvitedGroup;
import com.ixlerix.xinge.model.ServerInfo;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.model.cmsconfig.CmsConfigParser;
import com.ixlerix.xinge.organization.db.OrganizationDbHelper;
import com.ixlerix.xinge.organization.db.dao.UserDao;

public class LoginManager extends JsonApiBase {

	/**
	 * Shared instance, created by the first getInstance call and reused after that.
	 */
	private static LoginManager instance;

	public static LoginManager getInstance() {
		// Creates the instance on the first call and returns the same object on every later call.
		return instance == null ? instance = new LoginManager() : instance;
	}

	/**
	 * Sends a login request to the configured login action and, on success, records the session
	 * before returning the request to the caller.
	 */
	public CmsRequest postLogin(Context context, JSONObject params) throws NetworkException {
		String requestData = JsonBuilder.buildJson2String(
				CmsConfigParser.getInstance(context).getUser().getType(),
				CmsConfigParser.getInstance(context).getUser().getLogin(), params.toJSONString());
		CmsRequest cmsRequest = new CmsRequest();
		
		// The empty first argument means the target comes from CmsRequest itself, not from this
		// method; the action and user type travel inside requestData.
		cmsRequest.openHttp("", requestData, "POST");
		if (cmsRequest.getResponseCode() != 200)
			throw new NetworkException(context.getString(R.string.network_not_available));

		String response = cmsRequest.getResponseBody();
		// An empty body or a response with no passport leaves the stored passport and provision as
		// they were, and the request is still returned.
		if (!StringUtils.isNullOrEmpty(response)) {
			String passport = PassportCmsService.getInstance().parserPassport(context, response);
			if (!StringUtils.isNullOrEmpty(passport)) {
				// The passport is saved before the provision is parsed, so it stays stored even if
				// the next step fails.
				PassportCmsService.getInstance().savePassport2Sp(context, passport, false);
				
				try {
					// parse2Provision returns null when the result code is not 0, and that null is
					// passed on to IMServerInfoUtil.
					String provision = parse2Provision(response);
					IMServerInfoUtil.setPassportAndProvisionInfo(passport, provision);
				} catch (Exception e) {
					Logger.e(e.getMessage());
					// Any failure while parsing or storing the provision reaches the caller as the
					// generic network-unavailable error, with the real cause only logged.
					throw new NetworkException(context.getString(R.string.network_not_available));
				}
			}
		}

		return cmsRequest;
	}

	/**
	 * Logs in with an SMS verification id and code instead of a password, and returns the raw
	 * response body for the caller to parse.
	 */
	public String login(Context context, String mobile, int validId, String validCode)
			throws NetworkException {
		JSONObject jsBody = new JSONObject();
		try {
			jsBody.put("mobile", mobile);
			jsBody.put("validid", validId);
			jsBody.put("validcode", validCode);
			// The device id is sent both at the top level and inside deviceinfo.
			jsBody.put("deviceid", XingeStringUtils.getDeviceId(context));

			JSONObject jsDevice = new JSONObject();
			jsDevice.put("hardwareindentifier", PackageInfoUtil.getHardwareIndentifier());
			jsDevice.put("osidentifier", PackageInfoUtil.getOSIdentifier());
			jsDevice.put("deviceid", XingeStringUtils.getDeviceId(context));
			jsBody.put("deviceinfo", jsDevice);
			JSONObject appInfo = new JSONObject();
			appInfo.put("version_major", PackageInfoUtil.getVersionMajor(context));
			jsBody.put("appinfo", appInfo);
		} catch (JSONException e) {
			Logger.e(e.toString());
		}
		try {
			// postLogin already throws on a non-200 status and saves the passport and provision,
			// so this method only hands back the body.
			CmsRequest response = postLogin(context, jsBody);
			if (response.getResponseCode() != 200)
				throw new NetworkException(context.getString(R.string.network_not_available));

			return response.getResponseBody();
		} catch (NetworkException e) {
			throw e;
		}
	}

	/**
	 * Logs in with a mobile number and a password that the caller has already hashed, and returns
	 * the raw body only when the server's result code is 0.
	 */
	public String login(Context context, String mobile, String password)
			throws NetworkException {

		Message msg = new Message();
		msg.what = 1;

		String country = TelephonyUtil.getSimCountryIso(context);
		String deviceId = XingeStringUtils.getDeviceId(context);

		JSONObject jsBody = new JSONObject();
		try {

			jsBody.put("mobile", mobile);
			jsBody.put("passwd", password);
			jsBody.put("deviceid", deviceId);
			jsBody.put("country", country);
			jsBody.put("app_provider", PackageInfoUtil.getProvider(context));

			JSONObject jsDevice = new JSONObject();
			jsDevice.put("hardwareindentifier", PackageInfoUtil.getHardwareIndentifier());
			jsDevice.put("osidentifier", PackageInfoUtil.getOSIdentifier());
			jsDevice.put("deviceid", deviceId);
			jsBody.put("deviceinfo", jsDevice);
			JSONObject appInfo = new JSONObject();
			appInfo.put("version_major", PackageInfoUtil.getVersionMajor(context));
			jsBody.put("appinfo", appInfo);
		} catch (JSONException e) {
			Logger.e(e.toString());
		}
		CmsRequest response = postLogin(context, jsBody);
		if (response.getResponseCode() != 200)
			throw new NetworkException(context.getString(R.string.network_not_available));

		String resultBody = response.getResponseBody();
		// getJsonModel turns the body into ApiResult2; a non-zero code becomes a NetworkException
		// that carries the server's own message.
		ApiResult2 result = getJsonModel(resultBody);
		if (result.getCode() != 0) {
			throw new NetworkException(getResultMessage(response.getResponseBody()));
		} else {
			Editor editor = UserPreferences.getEditor();
			org.json.JSONObject jsonObject;
			try {
				jsonObject = result.getRawData();
				// A passwd_chg_count of 0 sets modify_pwd_need to true, so later screens can ask
				// the user to change the password. A missing field is logged and the login still
				// succeeds.
				if (jsonObject.getInt("passwd_chg_count") == 0) {
					editor.putBoolean("modify_pwd_need", true);
					editor.commit();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (org.json.JSONException e) {
				e.printStackTrace();
			}
			// The mobile is stored only after a successful result, so a failed login leaves the
			// previous mobile in place.
			editor.putString("mobile", mobile);

			editor.commit();

			return resultBody;
		}
	}

	/**
	 * Runs a full password login and reports through handler: each failure sends a Message with
	 * what = 0 and a text in obj, while success hands the same handler to
	 * AppNavigator.loadInitData.
	 */
	public void login(final Context context, Handler handler, final String name, String password) {
		Message message = new Message();
		try {
			// The mobile is set as the database key and saved to preferences, and the connect
			// database is initiated, all before any network call; these steps run even if the
			// login then fails.
			ChatConstant.DBMobileKey = name;
			PreferenceUser.SaveMobileValue(name);
			XingeConnectDb.initiate(context);
			// The password is hashed with Md5Util.md5_3 before it is sent, and it is the hash, not
			// the plain text, that is later stored as pwd.
			String pwd = Md5Util.md5_3(password);
			String loginResult = getInstance().login(context, name, pwd);
			// Reads rawdata.result.code from the body; for example
			// {"rawdata":{"result":{"code":0}}} yields "0" and leads to the success branch.
			String code = JSON
					.parseObject(loginResult).getJSONObject("rawdata")
					.getJSONObject("result").getIntValue("code") + "";
			if (!"0".equals(code)) {
				message.obj = getResultMessage(loginResult);
				message.what = 0;
				handler.sendMessage(message);
			} else {
				Editor editor = UserPreferences.getEditor();
				editor.putString("pwd", pwd);
				editor.commit();
				AppNavigator.getInstance().loadInitData(context,
						handler);
			}
		} catch (JSONException e) {
			Logger.e(e.toString());
			message.obj = context.getString(R.string.login_error);
			message.what = 0;
			handler.sendMessage(message);
		} catch (NetworkException e) {
			message.obj = e.getMessage();
			message.what = 0;
			handler.sendMessage(message);
		} catch (Exception e) {
			message.obj = context.getString(R.string.login_error);
			message.what = 0;
			handler.sendMessage(message);
		}
	}

	/**
	 * Asks the server to send a 6-digit SMS code to the number. A number that
	 * PhoneNumberUtils.isGlobalPhoneNumber rejects sends nothing and returns an empty string.
	 */
	public String sendPhoneNumber(Context context, String code) throws NetworkException {

		String deviceId = XingeStringUtils.getDeviceId(context);
		String country = TelephonyUtil.getSimCountryIso(context);
		String response = "";
		if (PhoneNumberUtils.isGlobalPhoneNumber(code)) {
			JSONObject jsBody = new JSONObject();
			try {
				jsBody.put("deviceid", deviceId);
				jsBody.put("mobile", code);
				// The key is spelled cuntry here and in sendRegister, but country in the password
				// login bodies; the server receives each exactly as written.
				jsBody.put("cuntry", country);
				jsBody.put("type", "SMS");
				jsBody.put("codelen", 6);
			} catch (JSONException e) {
				Logger.e(e.toString());
			}

			String configBody = JsonBuilder.buildJson2String(CmsConfigParser.getInstance(context)
					.getUser().getType(), CmsConfigParser.getInstance(context).getUser()
					.getApply_dynamic_access(), jsBody.toString());
			CmsRequest userInfoRequest = new CmsRequest();
			userInfoRequest.openHttp("", configBody, "POST");
			if (userInfoRequest.getResponseCode() != 200)
				throw new NetworkException(context.getString(R.string.network_not_available));

			response = userInfoRequest.getResponseBody();
		}

		return response;
	}

	/**
	 * Requests an SMS code for password recovery through the find-password action. Unlike
	 * sendPhoneNumber, the number is not checked before it is sent.
	 */
	public String sendForgetPasswordMobile(Context context, String mobile) throws NetworkException {
		String deviceId = XingeStringUtils.getDeviceId(context);
		JSONObject jsBody = new JSONObject();
		try {
			jsBody.put("mobile", mobile);
			jsBody.put("deviceid", deviceId);
			jsBody.put("codelen", 6);
			jsBody.put("type", "SMS");
		} catch (JSONException e) {
			Logger.e(e.toString());
		}

		String configBody = JsonBuilder.buildJson2String(CmsConfigParser.getInstance(context)
				.getUser().getType(), CmsConfigParser.getInstance(context).getUser()
				.getApply_find_passwd(), jsBody.toString());
		CmsRequest userInfoRequest = new CmsRequest();
		userInfoRequest.openHttp("", configBody, "POST");
		if (userInfoRequest.getResponseCode() != 200)
			throw new NetworkException(context.getString(R.string.network_not_available));

		return userInfoRequest.getResponseBody();
	}

	/**
	 * Pulls the provisioninfo object out of a successful login response as JSON text, or returns
	 * null when the result code is not 0.
	 */
	public String parse2Provision(String resultBody) {
		String provision = null;
		ApiResult2 result = getJsonModel(resultBody);
		if (result.getCode() == 0) {
			org.json.JSONObject jsonObject = result.getRawData();
			org.json.JSONObject provisionInfo = new org.json.JSONObject();
			try {
				// If provisioninfo is missing, the error is only printed and the empty object made
				// above is kept, so the method returns "{}" instead of null.
				provisionInfo = jsonObject.getJSONObject("provisioninfo");
			} catch (org.json.JSONException e) {
				e.printStackTrace();
			}
			provision = provisionInfo.toString();
		}

		return provision;
	}

	/**
	 * Clears every user preference and the organization database; the passport and the connect
	 * database are not touched here.
	 */
	public void clearUserInfo(Context context) {
		UserPreferences.clear();
		OrganizationDbHelper.getInstance(context).deleteAllDataWithoutUpgrade();
	}

	/**
	 * Registers a phone number with the verification id and code from the SMS step, and returns
	 * the raw signup response.
	 */
	public String sendRegister(Context context, int validId, String validCode, String mobile)
			throws NetworkException {

		Message msg = new Message();
		msg.what = 1;

		String deviceId = XingeStringUtils.getDeviceId(context);
		String country = TelephonyUtil.getSimCountryIso(context);
		JSONObject jsBody = new JSONObject();
		try {
			jsBody.put("deviceid", deviceId);
			jsBody.put("mobile", mobile);
			jsBody.put("validid", validId);
			jsBody.put("validcode", validCode);
			jsBody.put("cuntry", country);
			jsBody.put("app_provider", PackageInfoUtil.getProvider(context));
			// Unlike the login bodies, device info comes from getDeviceInfo, and appinfo carries
			// the minor and patch versions as well as the major one.
			jsBody.put("deviceinfo", getDeviceInfo(context));
			JSONObject appInfo = new JSONObject();
			appInfo.put("version_major", PackageInfoUtil.getVersionMajor(context));
			appInfo.put("version_minor", PackageInfoUtil.getVersionMinor(context));
			appInfo.put("version_patch", PackageInfoUtil.getVersionPatch(context));
			jsBody.put("appinfo", appInfo);
		} catch (JSONException e) {
			Logger.e(e.toString());
		}

		String configBody = JsonBuilder.buildJson2String(CmsConfigParser.getInstance(context)
				.getUser().getType(), CmsConfigParser.getInstance(context).getUser().getSignup(),
				jsBody.toString());
		CmsRequest userInfoRequest = new CmsRequest();
		userInfoRequest.openHttp("", configBody, "POST");
		if (userInfoRequest.getResponseCode() != 200)
			throw new NetworkException(context.getString(R.string.network_not_available));

		String result = userInfoRequest.getResponseBody();
		// The mobile is saved only on result code 0; parserRegisterResult later reads it back
		// through getCurrentMobile.
		if (getResultCode(result) == 0) {
			saveMobile(mobile);
		}

		return result;
	}

	/**
	 * 创建新的用户
	 */
	public long insertUser(Context context, UserInfo user) {
		return UserDao.getInstance().insertUser(context, user);
	}

	/**
	 * 创建用户的附加信息
	 */
	public long insertUserExt(Context context, UserInfo user) {
		return UserDao.getInstance().insertUserExt(context, user);
	}

	/**
	 * Asks the check-mobile action whether the number is already registered; parserVerifyRegister
	 * reads the answer.
	 */
	public String verifyRegister(Context context, String mobile) throws NetworkException {
		JSONObject jsBody = new JSONObject();
		jsBody.put("mobile", mobile);
		String configBody = JsonBuilder.buildJson2String(CmsConfigParser.getInstance(context)
				.getUser().getType(), CmsConfigParser.getInstance(context).getUser()
				.getCheck_mobile(), jsBody.toString());
		CmsRequest userInfoRequest = new CmsRequest();

		userInfoRequest.openHttp("", configBody, "POST");
		if (userInfoRequest.getResponseCode() != 200)
			throw new NetworkException(context.getString(R.string.network_not_available));

		return userInfoRequest.getResponseBody();
	}

	/**
	 * Returns the validid from a code-request response, or 0 when rawdata or result is missing,
	 * the code is not 0, or the JSON fails to parse.
	 */
	public int parserValidId(String strResult) {
		JSONObject rawdata = null;
		JSONObject jsonObject = null;
		int validId = 0;
		try {
			JSONObject jsonResult = JSON.parseObject(strResult);
			jsonObject = jsonResult.getJSONObject("rawdata");
			rawdata = jsonObject == null ? null : jsonObject.getJSONObject("result");

			if (rawdata != null && rawdata.getIntValue("code") == 0) {
				// validid sits beside result inside rawdata, not inside result; for example
				// {"rawdata":{"result":{"code":0},"validid":42}} gives 42.
				validId = jsonObject.getIntValue("validid");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return validId;
	}

	/**
	 * Returns true when rawdata.exists is any non-zero value, and false when the code is not 0 or
	 * exists is 0.
	 */
	public boolean parserVerifyRegister(String strResult) throws NetworkException {
		JSONObject rawdata = null;
		JSONObject jsonObject = null;
		boolean isRegistered = false;
		try {
			JSONObject jsonResult = JSON.parseObject(strResult);
			jsonObject = jsonResult.getJSONObject("rawdata");
			rawdata = jsonObject.getJSONObject("result");

			if (rawdata.getIntValue("code") == 0 && jsonObject != null) {
				if (jsonObject.getIntValue("exists") != 0)
					isRegistered = true;
				else
					isRegistered = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new NetworkException(e.getMessage());
		} catch (NullPointerException e) {
			e.printStackTrace();
			throw new NetworkException(e.getMessage());
		}
		return isRegistered;
	}

	/**
	 * 发起注册信息提交请求
	 * 
	 * @param context
	 * @param code
	 *            手机号
	 * @param password
	 *            用户密码
	 * @return CMS返回信息
	 */
	public String loginRegist(Context context, String code, String password) throws NetworkException {
		// Mirrors the password login() but sends through postLoginRegist, which stores the
		// provision in preferences instead of passing it to IMServerInfoUtil.
		Message msg = new Message();
		msg.what = 1;

		String deviceId = XingeStringUtils.getDeviceId(context);
		String country = TelephonyUtil.getSimCountryIso(context);
		JSONObject jsBody = new JSONObject();
		try {
			jsBody.put("mobile", code);
			jsBody.put("passwd", password);
			jsBody.put("deviceid", deviceId);
			jsBody.put("country", country);
			jsBody.put("app_provider", PackageInfoUtil.getProvider(context));
			// device info
			JSONObject jsDevice = new JSONObject();
			jsDevice.put("hardwareindentifier", PackageInfoUtil.getHardwareIndentifier());
			jsDevice.put("osidentifier", PackageInfoUtil.getOSIdentifier());
			jsDevice.put("deviceid", deviceId);
			jsBody.put("deviceinfo", jsDevice);
			// app info
			JSONObject appInfo = new JSONObject();
			appInfo.put("version_major", PackageInfoUtil.getVersionMajor(context));
			jsBody.put("appinfo", appInfo);
		} catch (JSONException e) {
			Logger.e(e.toString());
		}
		CmsRequest response = postLoginRegist(context, jsBody);
		if (response.getResponseCode() != 200)
			throw new NetworkException(context.getString(R.string.network_not_available));

		String resultBody = response.getResponseBody();
		ApiResult2 result = getJsonModel(resultBody);
		if (result.getCode() != 0) {
			throw new NetworkException(getResultMessage(response.getResponseBody()));
		} else {
			Editor editor = UserPreferences.getEditor();
			org.json.JSONObject jsonObject;
			try {
				jsonObject = result.getRawData();
				if (jsonObject.getInt("passwd_chg_count") == 0) {
					editor.putBoolean("modify_pwd_need", true);
					editor.commit();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (org.json.JSONException e) {
				e.printStackTrace();
			}
			editor.putString("mobile", code);
			editor.commit();

			return resultBody;
		}
	}

	/**
	 * 提交登录请求，并保存返回的 passport 和 provision 信息
	 * 
	 * @param context
	 * @param params
	 *            请求参数
	 * @return CMS请求
	 */
	public CmsRequest postLoginRegist(Context context, JSONObject params) throws NetworkException {
		// Calls the same login action as postLogin; only the handling of the provision is
		// different.
		String requestData = JsonBuilder.buildJson2String(
				CmsConfigParser.getInstance(context).getUser().getType(),
				CmsConfigParser.getInstance(context).getUser().getLogin(), params.toJSONString());
		CmsRequest cmsRequest = new CmsRequest();
		
		cmsRequest.openHttp("", requestData, "POST");
		if (cmsRequest.getResponseCode() != 200)
			throw new NetworkException(context.getString(R.string.network_not_available));

		String response = cmsRequest.getResponseBody();
		if (!StringUtils.isNullOrEmpty(response)) {
			String passport = PassportCmsService.getInstance().parserPassport(context, response);
			if (!StringUtils.isNullOrEmpty(passport)) {
				PassportCmsService.getInstance().savePassport2Sp(context, passport, false);
				// A null provision, returned when the code is not 0, is still written under
				// provisioninfo.
				String provision = parse2Provision(response);
				Editor editor = UserPreferences.getEditor();
				editor.putString("provisioninfo", provision);
				editor.commit();
			}
		}

		return cmsRequest;
	}

	/**
	 * @Title: parserRegisterResult
	 * @Description: 注册成功后处理服务器返回的结果
	 * @param result
	 */
	public UserInfo parserRegisterResult(Context context, String result) throws NetworkException {
		// On result code 0 this stores the server's passwd value as pwd and the uid in
		// preferences, and returns a UserInfo with that uid and the mobile saved earlier; any
		// other code throws a NetworkException with the server's message.
		JSONObject rawdata = null;
		JSONObject jsonObject = null;
		UserInfo info = new UserInfo();
		try {
			JSONObject jsonResult = JSON.parseObject(result);
			jsonObject = jsonResult.getJSONObject("rawdata");
			rawdata = jsonObject.getJSONObject("result");

			if (rawdata.getIntValue("code") == 0 && jsonObject != null) {
				info.setuID(jsonObject.getIntValue("uid"));
				String mobile = getCurrentMobile(context);
				Editor editor = UserPreferences.getEditor();
				editor.putString("pwd", jsonObject.getString("passwd"));
				editor.putInt("uid", info.getuID());
				editor.commit();
				info.setMobile(mobile);
			} else {
				throw new NetworkException(getResultMessage(result));
			}
		} catch (JSONException e) {
			// A parse error is only printed, and the caller gets a UserInfo with default values
			// instead of an exception.
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Fetches the profile for uid, keeps only the first entry of the mobile array (empty string
	 * when the array is empty), and saves the real name as user_name before returning.
	 */
	public UserInfo queryUserInfoByUid(Context context, int uid) throws NetworkException {
		String userInfoResult = queryUserinfoByUid(context, uid);
		int code = getResultCode(userInfoResult);
		if (code != 0) {
			throw new NetworkException(getResultMessage(userInfoResult));
		} else {
			JSONObject userInfoObject = getRawData(userInfoResult);
			JSONArray mobileArray = userInfoObject.getJSONArray("mobile");

			String mobile = "";
			if (mobileArray.size() > 0) {
				mobile = mobileArray.getString(0);
			}

			UserInfo userInfo = parserUserInfo(userInfoObject.getJSONObject("userinfo"));
			userInfo.setMobile(mobile);
			saveUserName2Sp(userInfo.getName());

			return userInfo;
		}
	}

	/**
	 * Maps the CMS userinfo fields to a UserInfo; the server key for the phone is spelled
	 * telphone, and buildUserInfo writes it back the same way.
	 */
	public UserInfo parserUserInfo(JSONObject jsonObject) {
		UserInfo userInfo = new UserInfo();

		try {
			userInfo.setuID(jsonObject.getIntValue("uid"));
			userInfo.setName(jsonObject.getString("realname"));
			userInfo.setEmail(jsonObject.getString("email"));
			userInfo.setBirthday(jsonObject.getString("birthday"));
			userInfo.setSex(jsonObject.getIntValue("sex"));
			userInfo.setTelephone(jsonObject.getString("telphone"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return userInfo;
	}

	public void saveUserName2Sp(String name) {
		Editor editor = UserPreferences.getEditor();
		editor.putString("user_name", name);
		editor.commit();
	}

	/**
	 * Sends a profile update; params must be complete JSON object text, because it is placed into
	 * the request string without escaping.
	 */
	private String postUserInfo(Context context, String params) throws NetworkException {
		// Appending "" turns a null passport into the text null, so the body stays valid JSON and
		// the server decides how to reject it.
		String passport = PassportCmsService.getInstance().getPassportJsonFromSp(context) + "";
		String requestData = "{\"passport\":" + passport + ", \"userinfo\":" + params + "}";
		String configBody = JsonBuilder.buildJson2String(CmsConfigParser.getInstance(context)
				.getUser().getType(), CmsConfigParser.getInstance(context).getUser()
				.getUpdate_userinfo(), requestData);
		CmsRequest getOrgDetailRequest = new CmsRequest();
		getOrgDetailRequest.openHttp("", configBody, "POST");
		if (getOrgDetailRequest.getResponseCode() != 200) {
			throw new NetworkException(context.getString(R.string.network_not_available));
		}

		return getOrgDetailRequest.getResponseBody();
	}

	/**
	 * Accepts or declines a group invite. Result code 0 returns the body, a negative code throws a
	 * NetworkException of type 101 with the server's message, and a positive code throws the
	 * generic network error.
	 */
	public String confirmJoinOrg(Context context, InvitedGroup group, String name, boolean agree)
			throws NetworkException {
		// The name goes through JSON.toJSONString so it is quoted and escaped, while grpid and
		// agree are written as raw JSON values.
		String params = "{\"passport\":" + PassportCmsService.getInstance().getPassportJsonFromSp(context)
				+ ", \"grpid\":" + group.getGroupid() + ", \"name\":" + JSON.toJSONString(name)
				+ ", \"agree\":" + agree + "}";
		String configBody = JsonBuilder.buildJson2String(CmsConfigParser.getInstance(context)
				.getUser().getType(), CmsConfigParser.getInstance(context).getUser()
				.getConfirm_invite(), params);
		Logger.iForOrganization(configBody);
		CmsRequest confirmRequest = new CmsRequest();
		confirmRequest.openHttp("", configBody, "POST");
		Logger.iForOrganization(confirmRequest.getResponseBody());
		if (confirmRequest.getResponseCode() != 200) {
			// Unlike the other requests, a non-200 status here reports the message parsed from the
			// body, not the network-unavailable text.
			throw new NetworkException(getResultMessage(confirmRequest.getResponseBody()));
		}

		String result = confirmRequest.getResponseBody();
		if (getResultCode(result) == 0) {
			return result;
		}
		if (getResultCode(result) < 0) {
			NetworkException exception = new NetworkException(
					getResultMessage(confirmRequest.getResponseBody()));
			exception.setType(101);
			throw exception;
		}
		throw new NetworkException(context.getString(R.string.network_not_available));
	}

	public String updateUserRealName2CMS(Context context, String realname) throws NetworkException {
		// For example realname Li becomes {"realname": "Li"}; quotes or backslashes in the name
		// are escaped by toJSONString.
		return postUserInfo(context, "{ \"realname\": " + JSON.toJSONString(realname) + " }");
	}

	public String updateUserSex2CMS(Context context, int sex) throws NetworkException {
		return postUserInfo(context, "{\"sex\": " + sex + " }");
	}

	public String updateUserInfo2CMS(Context context, UserInfo userInfo) throws NetworkException {
		return postUserInfo(context, buildUserInfo(userInfo).toString());
	}

	/**
	 * Builds the userinfo object sent by updateUserInfo2CMS, using the same keys that
	 * parserUserInfo reads.
	 */
	public JSONObject buildUserInfo(UserInfo userInfo) {
		JSONObject json = new JSONObject();

		try {
			json.put("uid", userInfo.getuID());
			json.put("realname", userInfo.getName());
			json.put("email", userInfo.getEmail());
			json.put("birthday", userInfo.getBirthday());
			json.put("sex", userInfo.getSex());
			json.put("telphone", userInfo.getTelephone());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	public String getCurrentMobile(Context context) {
		// The instance returned here is thrown away; the call is made only so that
		// getInstance(context) runs before the static getSharedPreferences.
		UserPreferences.getInstance(context);
		// Returns an empty string when no mobile has been saved yet.
		return UserPreferences.getSharedPreferences().getString("mobile", "");
	}

	public void saveMobile(String mobile) {
		Editor editor = UserPreferences.getEditor();
		editor.putString("mobile", mobile);
		editor.commit();
	}

	/**
	 * For a number that passes PhoneNumberUtils.isGlobalPhoneNumber, starts a RegisterLoginThread
	 * that reports to handler; otherwise opens MobileInputActivity so the user can enter a number.
	 */
	public void directLogin(final Context context, Handler handler, final String mobile) {
		if (PhoneNumberUtils.isGlobalPhoneNumber(mobile)) {
			RegisterLoginThread registerLoginThread = new RegisterLoginThread(this, context, mobile,
					context, handler);
			registerLoginThread.start();
		} else {

			Intent intent = new Intent(context, MobileInputActivity.class);
			PreviewLauncher.startPreviewActivity(context, intent);
		}
	}

	/**
	 * get login status
	 */
	public boolean getLoginStatus() {

		boolean isLogin = false;
		// The connection's own flag is used only while the chat SDK is connected; a connection
		// that exists but is down falls back to the copy stored in the local database.
		if (null != XingeApplication.getInstance().getXingeConnect()
				&& XingeApplication.getInstance().getXingeConnect().isConnected()) {
			// 这种情况是聊天sdk连接上了
			isLogin = XingeApplication.getInstance().getXingeConnect().isCmsLogin();
		} else {
			// 聊天未连接时，读取本地备份的登录状态
			Logger.iForOrganization("get login status :: xinge connect status is null" + ", status :" + XingeDatabase.User.CmsLogin.booleanValue());

			isLogin = XingeDatabase.User.CmsLogin.booleanValue();
		}

		return isLogin;
	}

	/**
	 * 保存在线返回的登录状态结果到本地数据库中
	 * 
	 * @param isLogin
	 */
	public void saveLoginStatus(boolean isLogin) {
		// When a connection object exists, even one that is not connected, only its flag is set
		// and the database copy is not updated; the database copy is written only when there is no
		// connection object.
		if (null != XingeApplication.getInstance().getXingeConnect()) {
			XingeApplication.getInstance().getXingeConnect().setCmsLogin(isLogin);
		} else {
			Logger.iForOrganization("save login status:: xinge connect status is null");
			// 做一次备份保存，为其他情况下使用，如果自动连接的情况下，判断的依据
			XingeDatabase.User.CmsLogin.set(isLogin);
		}
	}

	/**
	 * 返回本地用户信息
	 * 
	 * @param context
	 */
	public UserInfo getUserFromSP(Context context) {
		// Builds a UserInfo from stored data: the uid from the saved passport, pwd and user_name
		// from preferences, and empty strings when these keys are missing.
		UserInfo userInfo = new UserInfo();

		UserPreferences.getInstance(context);
		SharedPreferences prefs = UserPreferences.getSharedPreferences();

		// Stays -1 when the passport cannot be read, so callers can tell that no uid was found.
		int uid = -1;
		try {
			uid = PassportCmsService.getInstance().getPassportObjFromSp(context).getUid();
		} catch (Exception e) {
			Logger.e(e.toString());
		}

		String pwd = prefs.getString("pwd", "");
		String userName = prefs.getString("user_name", "");

		userInfo.setuID(uid);
		userInfo.setPassword(pwd);
		userInfo.setName(userName);

		return userInfo;
	}

	/**
	 * Looks up the uid and real name for a mobile number. Every failure, including the non-200
	 * NetworkException thrown inside the try, is caught and thrown again as a new NetworkException
	 * with the same message.
	 */
	public String getRealNameByMobileFromCMS(Context context, String mobile) throws NetworkException {
		try {
			String params = "{\"passport\":" + PassportCmsService.getInstance().getPassportJsonFromSp(context)
					+ ", \"mobile\":" + JSON.toJSONString(mobile) + "}";
			String configBody = JsonBuilder.buildJson2String(CmsConfigParser.getInstance(context)
					.getUser().getType(), CmsConfigParser.getInstance(context).getUser()
					.getGet_uid_realname_by_mobile(), params);
			CmsRequest realNameRequest = new CmsRequest();
			realNameRequest.openHttp("", configBody, "POST");
			if (realNameRequest.getResponseCode() != 200) {
				throw new NetworkException(context.getString(R.string.network_not_available));
			}

			return realNameRequest.getResponseBody();
		} catch (Exception e) {
			Logger.iForOrganization(e.toString());
			throw new NetworkException(e.getMessage());
		}
	}

	/**
	 * @Title: queryUserinfoByUid
	 * @Description: 根据uid查询用户个人信息
	 * @param context
	 * @param uid
	 *            传入自己的uid
	 * @return 返回通过CMS获取到的信息
	 */
	public String queryUserinfoByUid(Context context, int uid) throws NetworkException {
		// Sends the stored passport with the uid; queryUserInfoByUid parses the response.
		String passportParams = PassportCmsService.getInstance().getPassportJsonFromSp(context);
		String params = "{\"passport\":" + passportParams + ", \"uid\":" + uid + "}";

		String configBody = JsonBuilder.buildJson2String(CmsConfigParser.getInstance(context)
				.getUser().getType(), CmsConfigParser.getInstance(context).getUser()
				.getGet_userinfo(), params);

		Logger.iForOrganization(configBody);

		CmsRequest getOrgDetailRequest = new CmsRequest();
		getOrgDetailRequest.openHttp("", configBody, "POST");

		if (getOrgDetailRequest.getResponseCode() != 200) {
			throw new NetworkException(context.getString(R.string.network_not_available));
		}

		return getOrgDetailRequest.getResponseBody();
	}

	/**
	 * Syncs the local user row, found by the saved mobile, with the server profile for the
	 * passport's uid.
	 */
	public void updateDBUserInfoFromCMS(Context context) {
		String localMobile = UserPreferences.getMobile();
		UserInfo localUserInfo = UserDao.getInstance().queryUserByMobile(context, localMobile);
		PassportCmsService passportCmsService = PassportCmsService.getInstance();

		try {
			UserInfo serverUserInfo = LoginManager.getInstance().queryUserInfoByUid(context,
					passportCmsService.getPassportObjFromSp(context).getUid());

			if (serverUserInfo != null) {
				// If the uid is the same, the local picture and signature are kept, because the
				// server profile does not include them, and the row is updated. If it differs, the
				// old row is deleted and the server user is inserted.
				if (localUserInfo.getuID() == serverUserInfo.getuID()) {// 用户相同（属于同一个用户）
					serverUserInfo.setPicture(localUserInfo.getPicture());
					serverUserInfo.setSignautre(localUserInfo.getSignautre());

					UserDao.getInstance().updateUser(context, serverUserInfo.getContentValues());
				} else {// 属于不同的用户,则清除老数据，添加新用户
					UserDao.getInstance().deleteUserById(context, localUserInfo.getuID());
					LoginManager.getInstance().insertUser(context, serverUserInfo);
				}
			}
		} catch (NetworkException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the server addresses listed in provisioninfo.allocations of a successful login
	 * response; a non-zero result code stores nothing.
	 */
	public void saveServerAddress(Context context, String result) throws NetworkException {
		String serverHost = "";
		String serverPort = "";
		ApiResult2 apiResult = getJsonModel(result);
		if (apiResult.getCode() == 0) {
			org.json.JSONObject jsonObject = apiResult.getRawData();
			org.json.JSONArray serverArray;
			try {
				serverArray = jsonObject.getJSONObject("provisioninfo")
						.getJSONArray("allocations");

				for (int i = 0; i < serverArray.length(); i++) {
					// Each entry goes through its JSON text so that fastjson can map it onto
					// ServerInfo.
					ServerInfo serverInfo = JSON.toJavaObject(
							JSON.parseObject(serverArray.getJSONObject(i).toString()),
							ServerInfo.class);
					serverHost = serverInfo.getHost();
					serverPort = serverInfo.getPort();
					// An empty or literal "null" host stops the loop with a NetworkException, so
					// entries handled before it stay stored and later ones are skipped.
					if (StringUtils.isNullOrEmpty(serverHost) || "null".equals(serverHost))
						throw new NetworkException(context
								.getString(R.string.network_address_error)); // 地址出错就退出
					// An empty or "null" port becomes "80"; for example an entry with port "" is
					// stored with port 80.
					if (StringUtils.isNullOrEmpty(serverPort) || "null".equals(serverPort)) 
						serverPort = "80"; // 否则默认端口80
					if (!StringUtils.isNullOrEmpty(serverInfo.getResource_type())) {
						// resource_type picks one of three server kinds, and each writes the same
						// host under its main and backup keys along with the port; an entry with
						// an unknown or empty type is ignored.
						if (XingeDatabase.SDKConfiguration.SignupServer.key().equals(
								serverInfo.getResource_type())) {
							DBSetting.setObject(XingeDatabase.SDKConfiguration.SignupServer.key(),
									serverHost);
							DBSetting.setObject(
									XingeDatabase.SDKConfiguration.SignupServerBK.key(), serverHost);
							DBSetting.setObject(
									XingeDatabase.SDKConfiguration.SignupServerPort.key(),
									serverPort);

						} else if (XingeDatabase.SDKConfiguration.FileServer.key().equals(
								serverInfo.getResource_type())) {
							DBSetting.setObject(XingeDatabase.SDKConfiguration.FileServer.key(),
									serverHost);
							DBSetting.setObject(XingeDatabase.SDKConfiguration.FileServerBK.key(),
									serverHost);
							DBSetting.setObject(
									XingeDatabase.SDKConfiguration.FileServerPort.key(), serverPort);

						} else if (XingeDatabase.SDKConfiguration.CMSServer.key().equals(
								serverInfo.getResource_type())) {
							DBSetting.setObject(XingeDatabase.SDKConfiguration.CMSServer.key(),
									serverHost);
							DBSetting.setObject(XingeDatabase.SDKConfiguration.CMSServerBK.key(),
									serverHost);
							DBSetting.setObject(XingeDatabase.SDKConfiguration.CMSServerPort.key(),
									serverPort);

						}
					}
				}
			} catch (org.json.JSONException e) {
				// A missing provisioninfo or allocations is only printed, and whatever was already
				// written stays stored.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Private, so the only instance is the one returned by getInstance.
	 */
	private LoginManager() {
	}

}
