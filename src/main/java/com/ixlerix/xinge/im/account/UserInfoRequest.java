/*
 * A Request subtype whose request code selects one of several user lookups. asyncRequest runs
 * codes 4, 8, 16 and 17 against the IM connection and answers through callback objects, while
 * request() runs codes 9 and 11 against the CMS and returns a Response directly. The static
 * helpers build an instance with the matching code, fill only the fields that path reads, and hand
 * it to NetManager. The package-private mUser is shared with AvatarQueryCallback, which completes
 * the avatar lookup on it.
 */
package com.ixlerix.xinge.im.account;

import android.content.Context;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.netmanager.NetManager;
import com.ixlerix.connect.base.netmanager.OnConnetCallBack;
import com.ixlerix.connect.base.netmanager.Request;
import com.ixlerix.connect.base.netmanager.Response;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.cms.JsonApiBase;
import com.ixlerix.xinge.cms.LoginManager;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.model.ApiResult2;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.db.dao.ContactDao;
import com.ixlerix.xinge.organization.db.dao.UserDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoRequest extends Request {
	private  String mPhone;

	//请求profile
	private String mJid;
	/**
	 * Filled by loadUserAndAvatar and then read and updated by AvatarQueryCallback when the
	 * profile arrives; it stays null unless one of these or setmUser assigns it.
	 */
	UserInfo mUser;
	
	//上传真实姓名时使用
	private String realname;
	
	//访问在线状态的时候使用
	private List<String> uidList;
	//查询addr时使用
	private String addr;
	
	public UserInfoRequest(int requestCode) {
		super(requestCode);
	}
	

	@Override
	public void asyncRequest(final OnConnetCallBack callBack) {
		// For any other code this method returns without calling the callback, so a caller waiting
		// on it gets no answer.
		if (getRequestCode() == 4 ) {
			loadUserAndAvatar(callBack);
		}else if (getRequestCode() == 8) {
			queryProfileProperty(callBack);
		}else if (getRequestCode() == 16) {
			queryProfileByCard(callBack);
		}else if (getRequestCode() == 17) {
			queryClientStatus(callBack);
		}
	}

	@Override
	public Response request() throws NetworkException, JSONException {
		// Codes other than 9 and 11 return this empty Response, which keeps its default fields.
		Response response = new Response();
		if (getRequestCode() == 9) {
			response = queryRealNameFromCms();
		}else if (getRequestCode() == 11) {
			response = uploadRealName();
		}
		return response;
	}
	
	//*****************************************前面是配置，后面是方法**********************************************************
	
	//**************************************异步请求****************************************************

	
	
	/**
	 * 查询该用户是否设置过头像
	 */
	private void loadUserAndAvatar(OnConnetCallBack callBack){
		try {
			mUser = UserDao.getInstance().queryUserByMobile(mContext.getApplicationContext(),UserPreferences.getMobile());//查询当前用户用于判断是否设置过头像
			// The JID is the user's uid joined with "@" to the stored carrier setting, so uid 42
			// and carrier value c give "42@c". It is built before the picture check, although only
			// the remote branch uses it.
			String jid = mUser.getuID() + "@" + DBSetting.get("com.ixlerix.user.current.carrier");
			// A locally stored picture answers the request at once with code 0 and makes no
			// network call.
			if (!StringUtils.isNullOrEmpty(mUser.getPicture())) {
				 mUser.setErrorCode(0);
				 callBack.onResponse(mUser);
			} else {
				IXingeConnect xingeConnect = XingeApplication.getInstance().getXingeConnect();
				if (xingeConnect != null && xingeConnect.isConnected()) {
					// The answer arrives later through AvatarQueryCallback, which fills mUser from
					// the profile and saves it.
					xingeConnect.getProfileProperty(jid, new AvatarQueryCallback(this,callBack));
				}else {
					// A missing or disconnected connection also ends with code -1006, the same
					// code that AvatarQueryCallback sets when the profile has no avatar.
					mUser.setErrorCode(-1006);
					callBack.onResponse(mUser);
				}
			}
		} catch (Exception e) {
			// Any exception here, including one from the user lookup, ends the request with a
			// Response that keeps its default fields.
			e.printStackTrace();
			callBack.onResponse(new Response());
		}
	}
	
	private void queryProfileProperty(final OnConnetCallBack callBack) {
		IXingeConnect xingeConnect = XingeApplication.getInstance().getXingeConnect();
		// This path reads mJid, so the request must have been built by getUserInfoFromSer or given
		// a JID some other way. Without a connected connection, the caller gets a plain Response
		// with code -1000.
		if (xingeConnect != null && xingeConnect.isConnected()) {
			xingeConnect.getProfileProperty(mJid, new ProfileBeanCallback(this, callBack));
		}else {
			Response response = new Response();
			response.setErrorCode(-1000);
			callBack.onResponse(response);
		}
	}
	

	private void queryProfileByCard(final OnConnetCallBack callBack) {
		IXingeConnect xingeConnect = XingeApplication.getInstance()
		 .getXingeConnect();
		if (xingeConnect != null && xingeConnect.isConnected()) {
			// Follows the same connection rule and -1000 failure as queryProfileProperty, but
			// looks the profile up by card and reports through CardProfileCallback.
			xingeConnect.getProfilePropertyByCard(mJid, new CardProfileCallback(this, callBack));
		}else {
			Response response = new Response();
			response.setErrorCode(-1000);
			callBack.onResponse(response);
		}
	}
	private void queryClientStatus(final OnConnetCallBack callBack) {
		// Only checks that the connection object exists, not isConnected; when it is null, the
		// callback is never invoked.
		if (XingeApplication.getInstance().getXingeConnect() != null) {
			XingeApplication.getInstance().getXingeConnect().getClientStatus(uidList, new UserStatusCallback(this, callBack));
		}
	}
	//*************************************同步请求****************************************************
	
	private Response uploadRealName() throws NetworkException {
		Response response = new Response();
		String jsonStr = LoginManager.getInstance().updateUserRealName2CMS(mContext, realname);
    	// The CMS reply JSON is reduced to its result code. Only code 0 stores the name in
    	// preferences and marks the response successful; any other code returns the Response with
    	// its default code.
    	if (LoginManager.getInstance().getResultCode(jsonStr) == 0) {
    		// 将真实姓名保存到sharedpreferences
    		LoginManager.getInstance().saveUserName2Sp(realname);
    		response.setErrorCode(0);
			return response;
		}
		return response;
	}
	
	private Response queryRealNameFromCms() throws NetworkException,JSONException {
		UserInfo user = new UserInfo();
		// The CMS reply for mPhone is parsed into ApiResult2, and the UserInfo built here is what
		// the method returns as the Response.
		ApiResult2 result = JsonApiBase.getJsonModel(LoginManager.getInstance().getRealNameByMobileFromCMS(mContext, mPhone));
		if (result.getCode() == 0) {
			JSONObject rawJson = result.getRawData();
			// getInt and getString throw JSONException when "uid" or "realname" is missing, and
			// that exception propagates out of request().
			int uid = rawJson.getInt("uid");
			String realName = rawJson.getString("realname");
			user.setName(realName);
			//更新数据库中的数据
			ContactDao.getContactCursorMangerInstance().updateContact(mContext, mPhone,uid);
			user.setuID(uid);
			user.setErrorCode(0);
		}else {
			// Any non-zero CMS result code is reported as -1003, with the name and uid left unset.
			user.setErrorCode(-1003);
		}
		
		return user;
	}
	
	
	public static void checkOnlineStatus(Context context,String jid, int viewRequestCode){
		UserInfoRequest request = new UserInfoRequest(17);
		// The status query takes a list of ids, so the single JID is wrapped in a one-element
		// list.
		List<String> list = new ArrayList<String>();
		list.add(jid);
		request.setViewRequestCode(viewRequestCode);
		request.setmContext(context);
		request.setUidList(list);
		NetManager.getInstance().executeAsync(request);
	}
	
	public static void getNameAndUidFromCms(Context context,String phone){
		// Codes 9 and 11 are passed to execute and are served by request(); the other helpers use
		// executeAsync with codes that asyncRequest serves.
		UserInfoRequest request = new UserInfoRequest(9);
		request.setmContext(context);
		request.setmPhone(phone);
		NetManager.getInstance().execute(request);
	}
	
	public static void getUserInfoByAddr(Context context, String jid, String addr){
		UserInfoRequest request = new UserInfoRequest(16);
		request.setmContext(context);
		request.setAddr(addr);
		request.setmJid(jid);
		NetManager.getInstance().executeAsync(request);
	}
	public static void getUserInfoByAddrBase(Context context, String jid, String addr,int viewRequestCode){
		// Same as getUserInfoByAddr, except that it also sets the view request code.
		UserInfoRequest request = new UserInfoRequest(16);
		request.setViewRequestCode(viewRequestCode);
		request.setmContext(context);
		request.setAddr(addr);
		request.setmJid(jid);
		NetManager.getInstance().executeAsync(request);
	}
	public static void getUserInfoFromSer(Context context, String jid){
		UserInfoRequest request = new UserInfoRequest(8);
		request.setmContext(context);
		request.setmJid(jid);
		NetManager.getInstance().executeAsync(request);
	}
	
	public static void isCurrentUserSetAvatar(Context context){
		// Needs only a context, because the user is found from the mobile number kept in
		// UserPreferences.
		UserInfoRequest request = new UserInfoRequest(4);
		request.setmContext(context);
		NetManager.getInstance().executeAsync(request);
	}
	
	public static void updateRealName(Context context,String name){
		UserInfoRequest request = new UserInfoRequest(11);
		request.setmContext(context);
		request.setRealname(name);
		NetManager.getInstance().execute(request);
	}
	
	//****************************************getter && setter***************************************************
	public String getAddr() {
		return addr;
	}


	public String getRealname() {
		return realname;
	}


	public List<String> getUidList() {
		return uidList;
	}


	public String getmJid() {
		return mJid;
	}


	public String getmPhone() {
		return mPhone;
	}


	public UserInfo getmUser() {
		return mUser;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}


	public void setRealname(String realname) {
		this.realname = realname;
	}


	public void setUidList(List<String> uidList) {
		this.uidList = uidList;
	}


	public void setmJid(String mJid) {
		this.mJid = mJid;
	}


	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}


	public void setmUser(UserInfo mUser) {
		this.mUser = mUser;
	}
}
