/*
 * Wraps the CMS user and account endpoints: registration check, SMS code requests, sign-up,
 * password and SMS-code login, profile and name updates, organization invites and password
 * recovery. Each remote method builds a rawdata JSON text, wraps it with
 * JsonUserUtil.buildJson2String using the type and action names from CMSJsonParser's user section,
 * and POSTs it through a new HttpConnect. A non-200 status becomes a NetworkException, and parsers
 * like parserVerifyRegister, parserValidId and parserRegisterResult read the returned body. State
 * passes between calls through UserSharedPreferencesHelper under the keys "mobile", "pwd", "uid",
 * "user_name", "modify_pwd_need" and "provisioninfo", and through the passport kept by
 * PassportManager. The passport must be saved by a login before the calls that send it can
 * succeed, and sendRegister must store the mobile before parserRegisterResult reads it back.
 */
package com.ixlerix.xinge.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cynovel.android.utils.AppUtil;
import com.cynovel.android.utils.TelephoneUtil;
import com.cynovel.java.string.Common;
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
import com.ixlerix.xinge.common.http.HttpConnect;
import com.ixlerix.xinge.common.http.JsonUserUtil;
import com.ixlerix.xinge.common.systemfuntion.UserSharedPreferencesHelper;
import com.ixlerix.xinge.common.utils.IntentUtils;
import com.ixlerix.xinge.common.utils.MD5;
import com.ixlerix.xinge.login.activity.LoginActivity;
import com.ixlerix.xinge.login.activity.MobileInputActivity;
import com.ixlerix.xinge.login.activity.VerficationCodeInputActvity;
import com.ixlerix.xinge.model.ServerInfo;
import com.ixlerix.xinge.model.ApiResult2;
import com.ixlerix.xinge.model.InvitedGroup;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.model.cmsjsonmodel.CMSJsonParser;
import com.ixlerix.xinge.organization.db.OrgDataBaseHelper;
import com.ixlerix.xinge.organization.db.dbmanager.UserCursorManager;

/**
 * Reached through getInstance; it declares no instance fields of its own, so user state lives in
 * shared preferences, the local databases and PassportManager.
 */
public class UserManager extends ModelManager {
	/**
	 * These four values are meant for the type argument of updateUserName2CMS, which sends them
	 * unchanged as the "type" field of the request.
	 */
	public static final int UPDATE_NAME_DELETE_ALLNAME = -1;// 删除新旧名称
	public static final int UPDATE_NAME_DELETE_OLDNAME = -2;
	public static final int UPDATE_NAME_ADD_NEWNAME = 0;// 仅增加新名称
	public static final int UPDATE_NAME_MODIFY_OLDNAME = 1;// 更换新旧名称
	/**
	 * Created lazily on the first getInstance call and reused afterwards.
	 */
	private static UserManager mUserManager = null;

	private UserManager() {

	}

	public static UserManager getInstance() {
		if (mUserManager == null) {
			mUserManager = new UserManager();
		}
		return mUserManager;
	}

	/**
	 * 
	 * @Title: verifyRegister
	 * @Description:验证是否注册
	 * @param @param context
	 * @param @param phoneNumber
	 * @return String 返回类型
	 * @throws
	 */
	public String verifyRegister(Context context, String phoneNumber)
			throws NetworkException {
		// Unlike the passport-bearing calls below, this body carries only the mobile, so it can
		// run before any login has stored a passport.
		JSONObject object = new JSONObject();
		object.put("mobile", phoneNumber);
		String content = JsonUserUtil
				.buildJson2String(CMSJsonParser.getInstance(context).getUser()
						.getType(),
						CMSJsonParser.getInstance(context).getUser()
								.getCheck_mobile(), object.toString());
		HttpConnect connect = new HttpConnect();
		// Every request in this class passes an empty first argument to openHttp; the CMS action
		// travels inside content instead.
		connect.openHttp("", content, "POST");
		// Only the HTTP status is checked here; the CMS result code inside the body is left to
		// parserVerifyRegister.
		if (connect.getResponseCode() != 200) {
			throw new NetworkException(
					context.getString(R.string.CONNECT_SERVER_TIMEOUT));
		}
		String jsonResult = connect.getResponseBody();
		return jsonResult;
	}
	
	/**
	 * 
	 * @Title: getRealNameByMobileFromCMS
	 * @Description:通过手机号查询CMS服务器上的名称
	 * @param @param context
	 * @param @param mobile
	 * @param @return
	 * @param @throws NetworkException
	 * @return String 返回类型
	 * @throws
	 */
	public String getRealNameByMobileFromCMS(Context context,String mobile) throws NetworkException{
		try {
			// The passport JSON from preferences is spliced in as raw text, while the mobile goes
			// through JSON.toJSONString so it is quoted and escaped; for example 13800000000
			// becomes "13800000000" with quotes.
			String rawdata = "{\"passport\":"
					+ PassportManager.getInstance().getPassportJsonFromSp()
					+ ", \"mobile\":" + JSON.toJSONString(mobile) + "}";
			String content = JsonUserUtil
					.buildJson2String(CMSJsonParser.getInstance(context).getUser()
							.getType(), CMSJsonParser.getInstance(context).getUser()
							.getGet_uid_realname_by_mobile(),
							rawdata);
			HttpConnect connect = new HttpConnect();
			connect.openHttp("", content, "POST");
			if (connect.getResponseCode() != 200) {
				throw new NetworkException(context.getString(R.string.CONNECT_SERVER_TIMEOUT));
				}
			String jsonResult = connect.getResponseBody();
			return jsonResult;
		} catch (Exception e) {
			Logger.iForOrganization(e.toString());
			throw new NetworkException(e.getMessage());
		}
	}

	/***
	 * 
	 * @Title: queryUserinfoByUid
	 * @Description:通过uid到CMS获取用户信息
	 * @param @param context
	 * @param @param uid
	 * @param @return
	 * @param @throws NetworkException
	 * @return String 返回类型
	 * @throws
	 */
	public String queryUserinfoByUid(Context context, int uid)
			throws NetworkException {
		// The uid is an int, so it is written as a bare JSON number without quoting.
		String rawdata = "{\"passport\":"
				+ PassportManager.getInstance().getPassportJsonFromSp()
				+ ", \"uid\":" + uid + "}";
		String content = JsonUserUtil
				.buildJson2String(CMSJsonParser.getInstance(context).getUser()
						.getType(), CMSJsonParser.getInstance(context).getUser()
						.getGet_userinfo(),
						rawdata);
		// Logs the full request content, passport included, before sending.
		Logger.iForOrganization(content);
		HttpConnect connect = new HttpConnect();
		connect.openHttp("", content, "POST");
		if (connect.getResponseCode() != 200) {
			throw new NetworkException(
					context.getString(R.string.CONNECT_SERVER_TIMEOUT));
		}
		String jsonResult = connect.getResponseBody();
		return jsonResult;
	}

	/**
	 * Syncs the local user row with CMS: it finds the local user by the stored mobile and fetches
	 * the remote user by the passport uid. Network and JSON failures are only printed, so the
	 * local row then stays unchanged.
	 */
	public void updateDBUserInfoFromCMS(Context context) {
		UserInfo oldUser = UserCursorManager.getInstance().queryUserByMobile(
				context, UserSharedPreferencesHelper.getMobile());
		try {
			UserInfo newUser = getInstance().queryUserInfoByUid(
					context,
					PassportManager.getInstance().getPassportObjFromSp()
							.getUid());
			if (newUser != null) {
				// On a matching uid, picture and signature are copied from the local row because
				// parserUserInfo never fills them, and updating without them would overwrite those
				// columns.
				if (oldUser.getuID() == newUser.getuID()) {
					newUser.setPicture(oldUser.getPicture());
					newUser.setSignautre(oldUser.getSignautre());
					UserCursorManager.getInstance().updateUser(context,
							newUser.getContentValues());
				} else {
					UserCursorManager.getInstance().deleteUserById(context,
							oldUser.getuID());
					getInstance().insertUser(context, newUser);
				}
			}
		} catch (NetworkException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @Title: queryUserInfoByUid
	 * @Description:查询用户信息
	 * @param @param context
	 * @param @param uid
	 * @param @return
	 * @param @throws NetworkException
	 * @param @throws JSONException
	 * @return User 返回类型
	 * @throws
	 */
	public UserInfo queryUserInfoByUid(Context context, int uid)
			throws NetworkException, JSONException {
		// Any nonzero result code in the response becomes a NetworkException carrying the server's
		// message, so the parsing below runs only on success.
		String result = queryUserinfoByUid(context, uid);
		if (getResultCode(result) != 0) {
			throw new NetworkException(getResultMessage(result));
		}

		JSONObject obj = getRawData(result);

		// Only the first entry of the mobile array is used; an empty array leaves the mobile as an
		// empty string.
		JSONArray mobileArray = obj.getJSONArray("mobile");
		String mobile = "";
		if (mobileArray.size() > 0) {
			mobile = mobileArray.getString(0);
		}

		JSONObject userinfo = obj.getJSONObject("userinfo");

		UserInfo user = parserUserInfo(userinfo);
		user.setMobile(mobile);
		// Side effect: the fetched name is written to the "user_name" preference, which
		// getUserFromSP later reads.
		saveUserName2Sp(user.getName());
		return user;
	}

	/**
	 * 
	 * @Title: parserUserInfo
	 * @Description:解析json成User对象
	 * @param @param userinfo
	 * @param @return
	 * @return User 返回类型
	 * @throws
	 */
	public UserInfo parserUserInfo(JSONObject userinfo) {
		// Maps the CMS userinfo keys onto UserInfo; the key spelled "telphone" matches what
		// buildUserInfo writes, so the two methods round-trip. With fastjson, absent int keys read
		// as 0 and absent string keys as null.
		UserInfo user = new UserInfo();
		try {
			user.setuID(userinfo.getIntValue("uid"));
			user.setName(userinfo.getString("realname"));
			user.setEmail(userinfo.getString("email"));
			user.setBirthday(userinfo.getString("birthday"));
			user.setSex(userinfo.getIntValue("sex"));
			user.setTelephone(userinfo.getString("telphone"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return user;
	}

	/**
	 * 
	 * @Title: updateUserName2CMS
	 * @Description:同步更新CMS服务器用户名称
	 * @param @param context
	 * @param @param oldName 旧名称
	 * @param @param newName 新名称
	 * @param @param type 旧名称处理方式（修改,删除）
	 * @param @return
	 * @param @throws NetworkException
	 * @return String 返回类型
	 * @throws
	 */
	public String updateUserName2CMS(Context context, String oldName,
			String newName, int type) throws NetworkException {
		// The type is written as a bare number and both names are escaped through
		// JSON.toJSONString; for example, type UPDATE_NAME_MODIFY_OLDNAME sends "type":1.
		String rawdata = "{\"passport\":"
				+ PassportManager.getInstance().getPassportJsonFromSp()
				+ ", \"type\":" + type + ", \"oldname\":"
				+ JSON.toJSONString(oldName)
				+ ", \"newname\":" + JSON.toJSONString(newName) + "}";
		String content = JsonUserUtil
				.buildJson2String(CMSJsonParser.getInstance(context).getUser()
						.getType(), CMSJsonParser.getInstance(context).getUser()
						.getSet_name(),
						rawdata);
		HttpConnect connect = new HttpConnect();
		connect.openHttp("", content, "POST");
		if (connect.getResponseCode() != 200) {
			throw new NetworkException(
					context.getString(R.string.CONNECT_SERVER_TIMEOUT));
		}
		String jsonResult = connect.getResponseBody();
		return jsonResult;
	}

	/**
	 * 
	 * @Title: updateUserInfo2CMS
	 * @param @param context
	 * @param @param user
	 * @param @return
	 * @param @throws NetworkException
	 * @return String 返回类型
	 * @throws
	 */
	public String updateUserInfo2CMS(Context context, UserInfo user)
			throws NetworkException {
		// Sends the whole profile as produced by buildUserInfo, so every one of its six fields is
		// replaced on the server.
		return updateUser2CMS(context, buildUserInfo(user).toString());
	}

	/**
	 * 
	 * @Title: updateUserRealName2CMS
	 * @Description:更新用户个人信息中姓名
	 * @param @param context
	 * @param @param name
	 * @param @return
	 * @param @throws NetworkException
	 * @return String 返回类型
	 * @throws
	 */
	public String updateUserRealName2CMS(Context context, String name)
			throws NetworkException {
		// Sends a userinfo object with only realname, so the other profile fields are left out of
		// the request.
		return updateUser2CMS(context, "{ \"realname\": "
				+ JSON.toJSONString(name) + " }");
	}

	/**
	 * 
	 * @Title: updateUserSex2CMS
	 * @Description: 更新用户个人信息中性别
	 * @param @param context
	 * @param @param sex
	 * @param @return
	 * @param @throws NetworkException
	 * @return String 返回类型
	 * @throws
	 */
	public String updateUserSex2CMS(Context context, int sex)
			throws NetworkException {
		// Only the sex value is sent, as a bare integer.
		return updateUser2CMS(context, "{\"sex\": " + sex + " }");
	}

	/**
	 * Shared path for the profile updates; values must already be a JSON object text, because it
	 * is inserted verbatim under "userinfo" next to the passport.
	 */
	private String updateUser2CMS(Context context, String values)
			throws NetworkException {

		String rawdata = "{\"passport\":"
				+ PassportManager.getInstance().getPassportJsonFromSp()
				+ ", \"userinfo\":" + values + "}";

		String content = JsonUserUtil
				.buildJson2String(CMSJsonParser.getInstance(context).getUser()
						.getType(), CMSJsonParser.getInstance(context).getUser()
						.getUpdate_userinfo(),
						rawdata);
		HttpConnect connect = new HttpConnect();
		connect.openHttp("", content, "POST");
		if (connect.getResponseCode() != 200) {
			throw new NetworkException(
					context.getString(R.string.CONNECT_SERVER_TIMEOUT));
		}
		String jsonResult = connect.getResponseBody();
		return jsonResult;
	}

	/**
	 * Inverse of parserUserInfo, using the same six keys, so a user parsed from CMS can be sent
	 * back unchanged.
	 */
	public JSONObject buildUserInfo(UserInfo user) {
		JSONObject userinfo = new JSONObject();
		try {
			userinfo.put("uid", user.getuID());
			userinfo.put("realname", user.getName());
			userinfo.put("email", user.getEmail());
			userinfo.put("birthday", user.getBirthday());
			userinfo.put("sex", user.getSex());
			userinfo.put("telphone", user.getTelephone());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return userinfo;
	}

	/**
	 * 
	 * @Title: confirmJoinOrg
	 * @param @param context
	 * @param @param group
	 * @param @param otherName
	 * @param @param addStatus true接收 false 拒绝
	 * @param @return
	 * @param @throws NetworkException
	 * @return String 返回类型
	 * @throws
	 */
	public String confirmJoinOrg(Context context, InvitedGroup group,
			String otherName, boolean addStatus) throws NetworkException {
		// The boolean is concatenated directly, giving a JSON true or false literal for "agree",
		// and the name is escaped.
		String rawdata = "{\"passport\":"
				+ PassportManager.getInstance().getPassportJsonFromSp()
				+ ", \"grpid\":" + group.getGroupid() + ", \"name\":"
				+ JSON.toJSONString(otherName) + ", \"agree\":" + addStatus + "}";
		String content = JsonUserUtil
				.buildJson2String(CMSJsonParser.getInstance(context).getUser()
						.getType(), CMSJsonParser.getInstance(context).getUser()
						.getConfirm_invite(),
						rawdata);
		// Both the request and the raw response body are logged for the organization log.
		Logger.iForOrganization(content);
		HttpConnect connect = new HttpConnect();
		connect.openHttp("", content, "POST");
		Logger.iForOrganization(connect.getResponseBody());
		// Unlike most calls here, a non-200 failure takes its message from the response body
		// instead of the timeout string.
		if (connect.getResponseCode() != 200) {
			throw new NetworkException(getResultMessage(connect.getResponseBody()));
		}
		String jsonResult = connect.getResponseBody();
		// There are three outcomes: code 0 returns the body. A negative code, such as -3, throws
		// with the server message and type 101, letting callers tell a refusal from a transport
		// failure. A positive code, such as 5, throws with the generic timeout message.
		if (getResultCode(jsonResult) == 0) {
			return jsonResult;
		} else if (getResultCode(jsonResult) < 0) {
			NetworkException exception = new NetworkException(
					getResultMessage(connect.getResponseBody()));
			exception.setType(101);
			throw exception;
		} else {
			throw new NetworkException(
					context.getString(R.string.CONNECT_SERVER_TIMEOUT));
		}
	}
	
	/**
	 * 
	 * @Title: rejectJoinOrg
	 * @param @param context
	 * @param @param group
	 * @param @return
	 * @param @throws NetworkException
	 * @return String 返回类型
	 * @throws
	 */
	public String rejectJoinOrg(Context context, InvitedGroup group,String mobile) throws NetworkException {
		// Identifies the invite by group id and mobile; any nonzero result code is thrown with the
		// server message and no type is set.
		String rawdata = "{\"passport\":"
				+ PassportManager.getInstance().getPassportJsonFromSp()
				+ ", \"grpid\":" + group.getGroupid() + ", \"mobile\":" + JSON.toJSONString(mobile) + "}";
		String content = JsonUserUtil
				.buildJson2String(CMSJsonParser.getInstance(context).getUser()
						.getType(), CMSJsonParser.getInstance(context).getUser()
						.getDelete_invite(),
						rawdata);
		Logger.iForOrganization(content);
		HttpConnect connect = new HttpConnect();
		connect.openHttp("", content, "POST");
		Logger.iForOrganization(connect.getResponseBody());
		if (connect.getResponseCode() != 200) {
			throw new NetworkException(
					context.getString(R.string.CONNECT_SERVER_TIMEOUT));
		}
		String jsonResult = connect.getResponseBody();
		if (getResultCode(jsonResult) != 0) {
			NetworkException exception = new NetworkException(
					getResultMessage(connect.getResponseBody()));
			throw exception;
		}
		return jsonResult;
	}

	/**
	 * Reads rawdata.result.code and, only when it is 0, rawdata.exists. For example, code 0 and
	 * exists 1 give true, exists 0 gives false, and code 2 gives false without an error. A missing
	 * rawdata or result object causes a NullPointerException, which is turned into a
	 * NetworkException.
	 */
	public boolean parserVerifyRegister(String json) throws NetworkException {
		boolean isRegister = false;
		try {
			JSONObject jObject = JSON.parseObject(json);
			JSONObject rawdataJsonObject = jObject.getJSONObject("rawdata");
			JSONObject resultJsonObject = rawdataJsonObject
					.getJSONObject("result");
			int code = resultJsonObject.getIntValue("code");
			if (code == 0) {
				int exist = rawdataJsonObject.getIntValue("exists");
				if (exist != 0) {
					isRegister = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new NetworkException(e.getMessage());
		} catch (NullPointerException e) {
			e.printStackTrace();
			throw new NetworkException(e.getMessage());
		}
		return isRegister;
	}

	// 发送手机号获取验证码
	public String sendPhoneNumber(Context context, String phoneNumber)
			throws NetworkException {
		// The request is made only when PhoneNumberUtils accepts the number; otherwise the method
		// returns an empty string without contacting the server.
		String deviceId = XingeStringUtils.getDeviceId(context);
		String cuntry = TelephoneUtil.getSimCountryIso(context);
		boolean nNull = PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber);
		String jsonResult = "";
		if (nNull) {
			JSONObject object = new JSONObject();
			try {
				object.put("deviceid", deviceId);
				object.put("mobile", phoneNumber);
				// This body uses the key "cuntry", while the login bodies further down send
				// "country".
				object.put("cuntry", cuntry);
				object.put("type", "SMS");
				// codelen asks the server for a six-digit SMS code.
				object.put("codelen", 6);
			} catch (JSONException e) {
				Logger.e(e.toString());
			}

			String content = JsonUserUtil.buildJson2String(
					CMSJsonParser.getInstance(context).getUser().getType(),
					CMSJsonParser.getInstance(context).getUser()
							.getApply_dynamic_access(), object.toString());

			HttpConnect connect = new HttpConnect();
			connect.openHttp("", content, "POST");
			if (connect.getResponseCode() != 200) {
				throw new NetworkException(
						context.getString(R.string.CONNECT_SERVER_TIMEOUT));
			}

			jsonResult = connect.getResponseBody();
		}

		return jsonResult;
	}

	/**
	 * Returns rawdata.validid only when rawdata.result.code is 0, and 0 in every other case,
	 * including a missing rawdata or result, which are null-checked here. For example, code 0 with
	 * validid 42 gives 42, and code 1 gives 0.
	 */
	public int parserValidId(String json) {
		int validid = 0;
		try {
			JSONObject jObject = JSON.parseObject(json);
			JSONObject rawdataJsonObject = jObject.getJSONObject("rawdata");
			JSONObject json2 = rawdataJsonObject == null ? null : rawdataJsonObject.getJSONObject("result");
			int code = json2 == null ? -1 : json2.getIntValue("code");
			if (code == 0) {
				if (rawdataJsonObject != null) {
					validid = rawdataJsonObject.getIntValue("validid");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return validid;
	}

	// 未有密码注册
	public String sendRegister(Context context, int validId,
			String inputVerification, String mobile) throws NetworkException {
		Message msg = new Message();

		msg.what = 1;
		// The validid from parserValidId and the code the user typed are sent together, with
		// device and app version details for the sign-up action.
		String deviceId = XingeStringUtils.getDeviceId(context);
		String country = TelephoneUtil.getSimCountryIso(context);
		JSONObject loginObject = new JSONObject();
		try {
			loginObject.put("deviceid", deviceId);
			loginObject.put("mobile", mobile);
			loginObject.put("validid", validId);
			loginObject.put("validcode", inputVerification);
			loginObject.put("cuntry", country);
			loginObject.put("app_provider", AppUtil.getProvider(context));
			loginObject.put("deviceinfo", getDeviceInfo(context));
			JSONObject appInfoObject = new JSONObject();
			appInfoObject.put("version_major",
					AppUtil.getVersionMajor(context));
			appInfoObject
					.put("version_minor", AppUtil.getVersionMinor(context));
			appInfoObject.put("version_patch", AppUtil.getVersionPatch(context));
			loginObject.put("appinfo", appInfoObject);
		} catch (JSONException e) {
			Logger.e(e.toString());
		}

		String content = JsonUserUtil.buildJson2String(CMSJsonParser
				.getInstance(context).getUser().getType(), CMSJsonParser
				.getInstance(context).getUser().getSignup(),
				loginObject.toString());
		HttpConnect connect = new HttpConnect();
		connect.openHttp("", content, "POST");
		if (connect.getResponseCode() != 200) {
			throw new NetworkException(
					context.getString(R.string.CONNECT_SERVER_TIMEOUT));
		}

		String jsonResult = connect.getResponseBody();
		// The mobile is saved only on result code 0; parserRegisterResult then reads it back
		// through getCurrentMobile, so it must run after this call.
		if (getResultCode(jsonResult) == 0) {
			saveMobile(mobile);
		}
		return jsonResult;
	}

	// 解析注册返回结果
	public UserInfo parserRegisterResult(Context context, String json)
			throws NetworkException {
		// A nonzero code throws with the server message. On success it stores the server-issued
		// passwd as "pwd" and the uid as "uid", then fills the user's mobile from preferences. A
		// JSONException is only printed, and the user is returned as filled so far.
		UserInfo user = new UserInfo();
		try {
			JSONObject jObject = JSON.parseObject(json);
			JSONObject rawdataJsonObject = jObject.getJSONObject("rawdata");
			JSONObject resultJsonObject = rawdataJsonObject
					.getJSONObject("result");
			int code = resultJsonObject.getIntValue("code");
			if (code != 0) {
				throw new NetworkException(getResultMessage(json));
			}

			user.setuID(rawdataJsonObject.getIntValue("uid"));
			String number = getCurrentMobile();
			SharedPreferences.Editor editor = UserSharedPreferencesHelper.getEditor();
			// This stored "pwd" is what directLogin later sends for password login.
			editor.putString("pwd", rawdataJsonObject.getString("passwd"));
			editor.putInt("uid", user.getuID());
			editor.commit();
			user.setMobile(number);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return user;
	}

	/**
	 * Password login: the password is sent exactly as given, and the handler overload below passes
	 * an MD5.md5_3 hash. postLogin has already saved the passport before the result code is
	 * checked here.
	 */
	public String login(Context context, String number, String password)
			throws NetworkException {
		Message msg = new Message();

		msg.what = 1;
		String country = TelephoneUtil.getSimCountryIso(context);
		String deviceId = XingeStringUtils.getDeviceId(context);

		JSONObject loginObject = new JSONObject();
		try {
			loginObject.put("mobile", number);
			loginObject.put("passwd", password);
			loginObject.put("deviceid", deviceId);
			loginObject.put("country", country);
			loginObject.put("app_provider",AppUtil.getProvider(context));
			JSONObject deviceinfoObject = new JSONObject();
			deviceinfoObject.put("hardwareindentifier",
					AppUtil.getHardwareIndentifier());
			deviceinfoObject.put("osidentifier", AppUtil.getOSIdentifier());
			deviceinfoObject.put("deviceid", deviceId);
			loginObject.put("deviceinfo", deviceinfoObject);
			JSONObject appinfoObject = new JSONObject();
			appinfoObject.put("version_major",
					AppUtil.getVersionMajor(context));
			loginObject.put("appinfo", appinfoObject);

		} catch (JSONException e) {
			Logger.e(e.toString());
		}
		HttpConnect connect = postLogin(context, loginObject);
		if (connect.getResponseCode() != 200) {
			throw new NetworkException(
					context.getString(R.string.CONNECT_SERVER_TIMEOUT));
		}

		String jsonResult = connect.getResponseBody();
		// getJsonModel reads the result code; any nonzero code becomes a NetworkException with the
		// server message.
		ApiResult2 commonJsonModel = getJsonModel(jsonResult);
		if (commonJsonModel.getCode() != 0) {
			throw new NetworkException(getResultMessage(connect
					.getResponseBody()));
		}
		SharedPreferences.Editor editor = UserSharedPreferencesHelper.getEditor();
		// ApiResult2 exposes rawdata as an org.json object, so org.json types are used here
		// instead of fastjson.
		org.json.JSONObject rawData;
		try {
			rawData = commonJsonModel.getRawData();
			// A passwd_chg_count of 0 sets the "modify_pwd_need" flag, which nothing in this class
			// clears. If the key is absent, org.json throws, the exception is printed, and the
			// flag stays as it was.
			int chgCount = rawData.getInt("passwd_chg_count");
			if (chgCount == 0) {
				editor.putBoolean("modify_pwd_need", true);
				editor.commit();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}

		// The mobile is stored only after a successful login.
		editor.putString("mobile", number);
		editor.commit();

		return jsonResult;
	}

	/**
	 * 发出登录请求
	 * 
	 * @Title: postLogin
	 * @param @param context
	 * @param @param object
	 * @param @return
	 * @param @throws NetworkException
	 * @return HttpConnect 返回类型
	 * @throws
	 */
	public HttpConnect postLogin(Context context, JSONObject object)
			throws NetworkException {
		// Sends the login action. After a 200 reply with a non-empty body, it saves the parsed
		// passport and passes it with the provision text to IMServerInfoUtil. When no passport can
		// be parsed, it returns early without provisioning and leaves the error report to the
		// caller's result-code check.
		String content = JsonUserUtil.buildJson2String(CMSJsonParser
				.getInstance(context).getUser().getType(), CMSJsonParser
				.getInstance(context).getUser().getLogin(),
				object.toJSONString());

		HttpConnect connect = new HttpConnect();
		connect.openHttp("", content, "POST");
		if (connect.getResponseCode() != 200) {
			throw new NetworkException(
					context.getString(R.string.CONNECT_SERVER_TIMEOUT));
		}

		String jsonResult = connect.getResponseBody();
		if (!Common.isNullOrEmpty(jsonResult)) {
			String passport = PassportManager.getInstance().parserPassport(
					context, jsonResult);
			if (!Common.isNullOrEmpty(passport)) {
				PassportManager.getInstance().savePassport2Sp(context,
						passport, false);
			} else {
				return connect;
			}

			try {
				IMServerInfoUtil.setPassportAndProvisionInfo(passport,
						parse2Provision(jsonResult));
			} catch (Exception e) {
				Logger.e(e.getMessage());
				throw new NetworkException(
						context.getString(R.string.CONNECT_SERVER_TIMEOUT));
			}
		}
		return connect;

	}

	/**
	 * 解析Provision
	 * 
	 * @Title: parse2Provision
	 * @param @param jsonResult
	 * @param @return
	 * @param @throws NetworkException
	 * @return String 返回类型
	 * @throws
	 */
	public String parse2Provision(String jsonResult) throws NetworkException {
		// Returns the text of rawdata.provisioninfo only when the result code is 0, and null
		// otherwise. If the key is missing, the empty object created first is kept, giving "{}".
		String provision = null;
		ApiResult2 commonJsonModel = getJsonModel(jsonResult);
		if (commonJsonModel.getCode() == 0) {
			org.json.JSONObject rawData = commonJsonModel.getRawData();
			org.json.JSONObject provisioninfoObject = new org.json.JSONObject();
			try {
				provisioninfoObject = rawData.getJSONObject("provisioninfo");
			} catch (org.json.JSONException e) {
				e.printStackTrace();
			}

			provision = provisioninfoObject.toString();

		}
		return provision;
	}

	/**
	 * Builds the same body as the password login and handles the result code and the passwd change
	 * count the same way; it differs only in using postLoginRegist, which keeps the provision in
	 * preferences.
	 */
	public String loginRegist(Context context, String mobile, String password)
			throws NetworkException {
		Message msg = new Message();
		msg.what = 1;
		String deviceId = XingeStringUtils.getDeviceId(context);
		String country = TelephoneUtil.getSimCountryIso(context);

		JSONObject loginObject = new JSONObject();

		try {
			loginObject.put("mobile", mobile);
			loginObject.put("passwd", password);
			loginObject.put("deviceid", deviceId);
			loginObject.put("country", country);
			loginObject.put("app_provider", AppUtil.getProvider(context));
			JSONObject deviceinfoObject = new JSONObject();
			deviceinfoObject.put("hardwareindentifier",
					AppUtil.getHardwareIndentifier());
			deviceinfoObject.put("osidentifier", AppUtil.getOSIdentifier());
			deviceinfoObject.put("deviceid", deviceId);
			loginObject.put("deviceinfo", deviceinfoObject);
			JSONObject appinfoObject = new JSONObject();
			appinfoObject.put("version_major",
					AppUtil.getVersionMajor(context));
			loginObject.put("appinfo", appinfoObject);

		} catch (JSONException e) {
			Logger.e(e.toString());
		}

		HttpConnect connect = postLoginRegist(context, loginObject);
		if (connect.getResponseCode() != 200) {
			throw new NetworkException(
					context.getString(R.string.CONNECT_SERVER_TIMEOUT));
		}

		String jsonResult = connect.getResponseBody();
		ApiResult2 commonJsonModel = getJsonModel(jsonResult);
		int code = commonJsonModel.getCode();
		if (code != 0) {
			throw new NetworkException(getResultMessage(connect
					.getResponseBody()));
		}
		SharedPreferences.Editor editor = UserSharedPreferencesHelper.getEditor();
		org.json.JSONObject rawData;
		try {
			rawData = commonJsonModel.getRawData();
			int chgCount = rawData.getInt("passwd_chg_count");
			if (chgCount == 0) {
				editor.putBoolean("modify_pwd_need", true);
				editor.commit();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}

		editor.putString("mobile", mobile);
		editor.commit();

		return jsonResult;
	}

	/**
	 * Also posts the login action, but stores the provision text under "provisioninfo" in
	 * preferences instead of sending it to IMServerInfoUtil. On Android, putString with null,
	 * which parse2Provision returns for a nonzero code, removes the key.
	 */
	public HttpConnect postLoginRegist(Context context, JSONObject object)
			throws NetworkException {
		String content = JsonUserUtil.buildJson2String(CMSJsonParser
				.getInstance(context).getUser().getType(), CMSJsonParser
				.getInstance(context).getUser().getLogin(),
				object.toJSONString());

		HttpConnect connect = new HttpConnect();
		connect.openHttp("", content, "POST");
		if (connect.getResponseCode() != 200) {
			throw new NetworkException(
					context.getString(R.string.CONNECT_SERVER_TIMEOUT));
		}

		String jsonResult = connect.getResponseBody();
		if (!Common.isNullOrEmpty(jsonResult)) {
			String passport = PassportManager.getInstance().parserPassport(
					context, jsonResult);
			if (!Common.isNullOrEmpty(passport)) {
				PassportManager.getInstance().savePassport2Sp(context,
						passport, false);
				SharedPreferences.Editor editor = UserSharedPreferencesHelper.getEditor();
				editor.putString("provisioninfo", parse2Provision(jsonResult));
				editor.commit();
			} else {
				return connect;
			}
		}
		return connect;

	}

	/**
	 * 保存返回的服务器信息到数据库
	 * 
	 * @Title: saveServerAddress
	 * @param @param context
	 * @param @param jsonResult
	 * @param @throws NetworkException
	 * @return void 返回类型
	 * @throws
	 */
	public void saveServerAddress(Context context, String jsonResult)
			throws NetworkException {
		// Walks rawdata.provisioninfo.allocations and writes each known server's host to its main
		// and backup setting keys, and its port to the port key. A missing provisioninfo or
		// allocations array is only printed, and nothing is written.
		ApiResult2 commonJsonModel = getJsonModel(jsonResult);
		if (commonJsonModel.getCode() == 0) {
			org.json.JSONObject rawData = commonJsonModel.getRawData();
			org.json.JSONArray allocationsJsonArray;
			try {
				org.json.JSONObject allocations = rawData
						.getJSONObject("provisioninfo");
				allocationsJsonArray = allocations.getJSONArray("allocations");
				for (int i = 0; i < allocationsJsonArray.length(); i++) {
					org.json.JSONObject object = null;
					object = allocationsJsonArray.getJSONObject(i);

					// Converts through a string because JSON.toJavaObject needs a fastjson object,
					// while the array holds org.json objects.
					JSONObject jObject = JSON.parseObject(object.toString());
					ServerInfo serverAddress = JSON.toJavaObject(
							jObject, ServerInfo.class);

					// An empty or literal "null" host aborts the whole loop with a
					// NetworkException; entries handled before it have already been written to
					// DBSetting.
					if (Common.isNullOrEmpty(serverAddress.getHost())
							|| "null".equals(serverAddress.getHost())) {
						throw new NetworkException(
								context.getString(R.string.REQUEST_SERVER_INFO_ERRROR));
					}
					// An empty or "null" port falls back to "80". For example, a FileServer entry
					// with port "" stores "80" under FileServerPort.
					if (Common.isNullOrEmpty(serverAddress.getPort())
							|| "null".equals(serverAddress.getPort())) {
						serverAddress.setPort("80");
					}
					// Only the SignupServer, FileServer and CMSServer resource types are stored;
					// entries with any other or empty type are skipped.
					if (!Common.isNullOrEmpty(serverAddress.getResource_type())) {
						if (XingeDatabase.SDKConfiguration.SignupServer.key()
								.equals(serverAddress.getResource_type())) {
							DBSetting.setObject(
									XingeDatabase.SDKConfiguration.SignupServer
											.key(),
									serverAddress.getHost());
							DBSetting.setObject(
									XingeDatabase.SDKConfiguration.SignupServerBK
											.key(),
									serverAddress.getHost());
							DBSetting.setObject(
									XingeDatabase.SDKConfiguration.SignupServerPort
											.key(),
									serverAddress.getPort());
						} else if (XingeDatabase.SDKConfiguration.FileServer
								.key().equals(
										serverAddress.getResource_type())) {
							DBSetting
									.setObject(
											XingeDatabase.SDKConfiguration.FileServer
													.key(),
											serverAddress.getHost());
							DBSetting.setObject(
									XingeDatabase.SDKConfiguration.FileServerBK
											.key(), serverAddress.getHost());
							DBSetting.setObject(
									XingeDatabase.SDKConfiguration.FileServerPort
											.key(), serverAddress.getPort());
						} else if (XingeDatabase.SDKConfiguration.CMSServer
								.key().equals(
										serverAddress.getResource_type())) {

							DBSetting
									.setObject(
											XingeDatabase.SDKConfiguration.CMSServer
													.key(),
											serverAddress.getHost());
							DBSetting
									.setObject(
											XingeDatabase.SDKConfiguration.CMSServerBK
													.key(),
											serverAddress.getHost());
							DBSetting
									.setObject(
											XingeDatabase.SDKConfiguration.CMSServerPort
													.key(),
											serverAddress.getPort());
						}

					}
				}
			} catch (org.json.JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * First step of password recovery: asks for a six-digit SMS code for the mobile and returns
	 * the raw body without checking its result code.
	 */
	public String sendForgetPasswordMobile(Context context, String mobile)
			throws NetworkException {
		String deviceId = XingeStringUtils.getDeviceId(context);
		JSONObject object = new JSONObject();
		try {
			object.put("mobile", mobile);
			object.put("deviceid", deviceId);
			object.put("codelen", 6);
			object.put("type", "SMS");

		} catch (JSONException e) {
			Logger.e(e.toString());
		}
		String content = JsonUserUtil
				.buildJson2String(CMSJsonParser.getInstance(context).getUser()
						.getType(), CMSJsonParser.getInstance(context).getUser()
						.getApply_find_passwd(),
						object.toString());

		HttpConnect connect = new HttpConnect();
		connect.openHttp("", content, "POST");
		if (connect.getResponseCode() != 200) {
			throw new NetworkException(
					context.getString(R.string.CONNECT_SERVER_TIMEOUT));
		}

		String jsonResult = connect.getResponseBody();
		return jsonResult;

	}

	/**
	 * Second step: sends the validid from the first step with the code the user entered, and
	 * returns the raw body for the caller to check.
	 */
	public String sendForgetPasswordCode(Context context, String mobile,
			int validid, String code) throws NetworkException {
		String deviceId = XingeStringUtils.getDeviceId(context);
		JSONObject object = new JSONObject();
		try {
			object.put("mobile", mobile);
			object.put("deviceid", deviceId);
			object.put("validid", validid);
			object.put("validcode", code);

		} catch (JSONException e) {
			Logger.e(e.toString());
		}
		String content = JsonUserUtil
				.buildJson2String(CMSJsonParser.getInstance(context).getUser()
						.getType(), CMSJsonParser.getInstance(context).getUser()
						.getConfirm_find_passwd(),
						object.toString());

		HttpConnect connect = new HttpConnect();
		connect.openHttp("", content, "POST");
		if (connect.getResponseCode() != 200) {
			throw new NetworkException(
					context.getString(R.string.CONNECT_SERVER_TIMEOUT));
		}

		String jsonResult = connect.getResponseBody();
		return jsonResult;

	}

	/**
	 * Delegates the insert to UserCursorManager and returns its row result.
	 */
	public long insertUser(Context context, UserInfo user) {
		return UserCursorManager.getInstance().insertUser(context, user);
	}

	public long insertUserExt(Context context, UserInfo user) {
		return UserCursorManager.getInstance().insertUserExt(context, user);
	}

	/**
	 * Sends an invalid number to MobileInputActivity on the calling thread. For a valid number, a
	 * background thread checks registration: a registered user with a stored "pwd" logs in by
	 * password, one without a stored "pwd" is sent to LoginActivity, and an unregistered user gets
	 * an SMS code request and the verification screen. Failures reach the handler as messages
	 * whose obj holds the text.
	 */
	public void directLogin(Context context, final Handler handler,
			final String phoneNumber) {
		final Context mContext = context;
		boolean nNull = PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber);
		if (nNull) {
			new Thread() {

				public void run() {
					Message msg2 = null;
					try {
						String jsonResult = verifyRegister(mContext,
								phoneNumber);
						boolean isRegister = UserManager.getInstance()
								.parserVerifyRegister(jsonResult);
						if (isRegister) {
							// 已注册 通过密码登陆
							SharedPreferences prefs = UserSharedPreferencesHelper
									.getSharedPreferences();
							// An empty "pwd" means no password was stored by an earlier sign-up or
							// login, so the user has to type one.
							String password = prefs.getString("pwd", "");
							if ("".equals(password)) {
								Intent intent = new Intent();
								intent.setClass(mContext, LoginActivity.class);
								mContext.startActivity(intent);
							} else {
								// The stored "pwd" is sent as is, whether it came from the server
								// at sign-up or from the hash saved by the handler login.
								String result = login(mContext, phoneNumber,
										password);
								msg2 = new Message();
								try {
									JSONObject jObject = JSON
											.parseObject(result);
									JSONObject rawdata = jObject
											.getJSONObject("rawdata");
									JSONObject resultJsonObject = rawdata
											.getJSONObject("result");
									int code = resultJsonObject
											.getIntValue("code");
									if (code == 0) {
										JSONObject passport = rawdata
												.getJSONObject("passport");
										// Saves rawdata.passport again; postLogin inside login has
										// already stored the passport it parsed from the same
										// body.
										PassportManager.getInstance()
												.savePassport2Sp(context,
														passport.toString(),
														false);
										// On success, control passes to ActivityForwardManager,
										// which reports back through the same handler.
										ActivityForwardManager.getInstance()
												.loadInitData(mContext, handler);

									} else {
										msg2.obj = "登录失败";
										handler.sendMessage(msg2);
									}

								} catch (JSONException e) {
									e.printStackTrace();
									msg2.obj = "服务器错误";
									handler.sendMessage(msg2);
								}

							}

						} else {
							String result = sendPhoneNumber(mContext,
									phoneNumber);
							// A failed or empty response gives validid 0, which is still passed to
							// the verification screen.
							int validid = parserValidId(result);
							// 未注册
							Intent verficationCodeIntent = new Intent(mContext,
									VerficationCodeInputActvity.class);
							verficationCodeIntent
									.putExtra("validid", validid);
							IntentUtils.startPreviewActivity(mContext,verficationCodeIntent);
						}

					} catch (NetworkException e) {
						msg2 = new Message();
						msg2.obj = e.getMessage();
						handler.sendMessage(msg2);
					}

				}
			}.start();
		} else {
			Intent mobileInputIntent = new Intent();
			mobileInputIntent.setClass(mContext, MobileInputActivity.class);
			IntentUtils.startPreviewActivity(mContext, mobileInputIntent);
		}
	}

	/**
	 * SMS-code login: it sends validid and validcode instead of a password and returns the body
	 * without checking its result code, so the caller must do that. The catch only rethrows the
	 * same exception.
	 */
	public String login(Context context, String mobile, int validid,
			String validcode) throws NetworkException {
		JSONObject loginObject = new JSONObject();
		try {
			loginObject.put("mobile", mobile);
			loginObject.put("validid", validid);
			loginObject.put("validcode", validcode);
			loginObject.put("deviceid", XingeStringUtils.getDeviceId(context));
			JSONObject deviceinfoObject = new JSONObject();
			deviceinfoObject.put("hardwareindentifier",
					AppUtil.getHardwareIndentifier());
			deviceinfoObject.put("osidentifier", AppUtil.getOSIdentifier());
			deviceinfoObject.put("deviceid",
					XingeStringUtils.getDeviceId(context));
			loginObject.put("deviceinfo", deviceinfoObject);
			JSONObject appinfoObject = new JSONObject();
			appinfoObject.put("version_major", AppUtil.getVersionMajor(context));
			loginObject.put("appinfo", appinfoObject);

		} catch (JSONException e) {
			Logger.e(e.toString());
		}

		HttpConnect connect;
		try {
			connect = postLogin(context, loginObject);
			if (connect.getResponseCode() != 200) {
				throw new NetworkException(
						context.getString(R.string.CONNECT_SERVER_TIMEOUT));
			}

			String jsonResult = connect.getResponseBody();
			return jsonResult;

		} catch (NetworkException e) {
			throw e;
		}

	}

	/**
	 * 
	 * @Title: login
	 * @param @param context
	 * @param @param handler
	 * @param @param mobile
	 * @param @param password
	 * @return void 返回类型
	 * @throws
	 */
	public void login(Context context, Handler handler, String mobile,
			String password) {
		// Every failure path sends this one message with what 0 and a text in obj, while success
		// is reported through loadInitData.
		Message msg = new Message();
		try {
			// The mobile is recorded and XingeConnectDb is initiated before the request, so these
			// take effect even when the login then fails.
			ChatConstant.DBMobileKey = mobile;
			PreferenceUser.SaveMobileValue(mobile);
			XingeConnectDb.initiate(context);
			// The password is hashed with MD5.md5_3 before sending, and that hash is what gets
			// stored as "pwd" on success.
			password = MD5.md5_3(password);
			String result = getInstance().login(context, mobile, password);
			JSONObject jObject = JSON.parseObject(result);
			JSONObject rawdata = jObject.getJSONObject("rawdata");
			JSONObject resultJsonObject = rawdata.getJSONObject("result");
			int code = resultJsonObject.getIntValue("code");
			if (code == 0) {
				SharedPreferences.Editor editor = UserSharedPreferencesHelper
						.getEditor();
				editor.putString("pwd", password);
				editor.commit();
				ActivityForwardManager.getInstance().loadInitData(context,
						handler);
			} else {
				// A nonzero code is reported with the server's own message; login above already
				// throws in that case, which leads to the NetworkException branch.
				msg.obj = getResultMessage(result);
				msg.what = 0;
				handler.sendMessage(msg);
			}

		} catch (JSONException e) {
			Logger.e(e.toString());
			msg.obj = context.getString(R.string.common_system_error);
			msg.what = 0;
			handler.sendMessage(msg);
		} catch (NetworkException e) {
			msg.obj = e.getMessage();
			msg.what = 0;
			handler.sendMessage(msg);
		} catch (Exception e) {
			msg.obj = context.getString(R.string.common_system_error);
			msg.what = 0;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 从SP中获取user对象
	 * 
	 * @Title: getUserFromSP
	 * @param @return
	 * @return User 返回类型
	 * @throws
	 */
	public UserInfo getUserFromSP() {
		// Assembles a user from preferences only: uid is -1 when the passport cannot be read, and
		// password and name default to empty strings.
		UserInfo user = new UserInfo();
		SharedPreferences prefs = UserSharedPreferencesHelper
				.getSharedPreferences();
		int uid = -1;
		try {
			uid = PassportManager.getInstance().getPassportObjFromSp().getUid();
		} catch (Exception e) {
			Logger.e(e.toString());
		}
		String Pwd = prefs.getString("pwd", "");
		String userName = prefs.getString("user_name", "");
		user.setuID(uid);
		user.setPassword(Pwd);
		user.setName(userName);
		return user;
	}

	/**
	 * 保存名字到SP
	 * 
	 * @Title: saveUserName2Sp
	 * @param @param name
	 * @return void 返回类型
	 * @throws
	 */
	public void saveUserName2Sp(String name) {
		// commit writes synchronously, so the name is persisted before this returns.
		SharedPreferences.Editor editor = UserSharedPreferencesHelper.getEditor();
		editor.putString("user_name", name);
		editor.commit();
	}

	/**
	 * Clears every user preference through the helper and then deletes all organization data from
	 * the local database.
	 */
	public void clearUserInfo(Context context) {
		UserSharedPreferencesHelper.clear();
		OrgDataBaseHelper.getInstance(context).deleteAllDataWithoutUpgrade();
	}

	public String getCurrentMobile() {
		SharedPreferences prefs = UserSharedPreferencesHelper
				.getSharedPreferences();
		// Returns an empty string when no mobile has been saved yet.
		return prefs.getString("mobile", "");
	}

	public void saveMobile(String mobile) {
		SharedPreferences.Editor editor = UserSharedPreferencesHelper.getEditor();
		editor.putString("mobile", mobile);
		editor.commit();
	}

	/**
	 * Writes to the live connection object when one exists; otherwise the status is persisted in
	 * XingeDatabase.User.CmsLogin.
	 */
	public void saveLoginStatus(boolean status) {
		if (XingeApplication.getInstance().getXingeConnect() != null) {
			XingeApplication.getInstance().getXingeConnect()
					.setCmsLogin(status);
		} else {
			Logger.iForOrganization("save login status:: xinge connect status is null");
			XingeDatabase.User.CmsLogin.set(status);
		}
	}

	/**
	 * The live value is read only when the connection object exists and reports isConnected; in
	 * every other case the persisted CmsLogin value is returned.
	 */
	public boolean getLoginStatus() {
		if (XingeApplication.getInstance().getXingeConnect() != null
				&& XingeApplication.getInstance().getXingeConnect()
						.isConnected()) {
			return XingeApplication.getInstance().getXingeConnect()
					.isCmsLogin();
		} else {
			Logger.iForOrganization("get login status :: xinge connect status is null, status :" + XingeDatabase.User.CmsLogin.booleanValue());
			return XingeDatabase.User.CmsLogin.booleanValue();
		}
	}

}
