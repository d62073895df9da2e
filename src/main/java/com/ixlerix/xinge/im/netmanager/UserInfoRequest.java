/*
 * Carries the parameters for several user-profile operations in one request object and dispatches
 * on its request code. Codes 9 and 11 run in request() against the CMS and return their result,
 * while codes 4, 8, 16 and 17 run in asyncRequest() over the chat connection and report only
 * through the supplied callback. The static helpers at the end create a request for one code, fill
 * just the fields that code reads, and pass it to NetManager: execute for 9 and 11, executeAsync
 * for the rest. Results are UserInfo, ProfileBean or plain Response objects whose error code is 0
 * on success.
 */
package com.ixlerix.xinge.im.netmanager;

import android.content.Context;

import com.cynovel.java.string.Common;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.netmanager.NetManager;
import com.ixlerix.connect.base.netmanager.OnConnetCallBack;
import com.ixlerix.connect.base.netmanager.Request;
import com.ixlerix.connect.base.netmanager.Response;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.channel.protocal.iq.userInfo.UserStatusResultIQ;
import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.common.systemfuntion.UserSharedPreferencesHelper;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.manager.UserManager;
import com.ixlerix.xinge.model.ApiResult2;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.db.dbmanager.ContactCursorManager;
import com.ixlerix.xinge.organization.db.dbmanager.UserCursorManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserInfoRequest extends Request {

	/**
	 * Read only by code 9, both for the CMS lookup and as the key of the local contact that
	 * receives the returned uid.
	 */
	private String mPhone;

	/**
	 * Target jid for codes 8 and 16; code 4 builds its own jid locally instead of reading this
	 * field.
	 */
	private String mJid;

	private UserInfo mUser;

	private String addr;

	private String realname;

	/**
	 * Uids whose online status code 17 asks for; the static helper always supplies a one-element
	 * list.
	 */
	private List<String> uidList;

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getmPhone() {
		return mPhone;
	}

	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}

	public UserInfoRequest(int requestCode) {
		super(requestCode);
	}

	public String getmJid() {
		return mJid;
	}

	public void setmJid(String mJid) {
		this.mJid = mJid;
	}

	public UserInfo getmUser() {
		return mUser;
	}

	public void setmUser(UserInfo mUser) {
		this.mUser = mUser;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public List<String> getUidList() {
		return uidList;
	}

	public void setUidList(List<String> uidList) {
		this.uidList = uidList;
	}

	/**
	 * Codes other than 9 and 11 get a bare Response. For code 9, network and JSON failures
	 * propagate, while any other exception becomes -1003 on the Response created first, so the
	 * caller then gets no UserInfo.
	 */
	@Override
	public Response request() throws NetworkException, org.json.JSONException {
		Response res = new Response();
		switch (getRequestCode()) {
		case 11:
			res = updateUserName();
			break;
		case 9:
			try {
				res = getRealNameAndUidByPhone();
			} catch (NetworkException e) {
				throw e;
			} catch (org.json.JSONException e) {
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
				res.setErrorCode(-1003);
			}
			break;
		default:
			break;
		}
		return res;
	}

	/**
	 * Codes without a case return without ever invoking the callback.
	 */
	@Override
	public void asyncRequest(final OnConnetCallBack callBack) {
		switch (getRequestCode()) {
		case 4:
			isCurrentUserSetAvatar(callBack);
			break;
		case 8:
			getUserInfoFromSer(callBack);
			break;
		case 16:
			getUserInfoByAddr(callBack);
			break;
		case 17:
			checkOnlineStatus(callBack);
		default:
			break;
		}
	}

	/**
	 * Checks the local user row for the mobile in shared preferences before asking the server.
	 * Outcomes: a local picture gives 0 at once; no live connection gives -1006; a server avatar
	 * is stored in the row and gives 0; otherwise -1006.
	 */
	private void isCurrentUserSetAvatar(final OnConnetCallBack callBack) {
		try {
			mUser = UserCursorManager.getInstance().queryUserByMobile(mContext.getApplicationContext(),
					UserSharedPreferencesHelper.getMobile());
			// Uid, an @ and the stored carrier setting; used only for the profile query below.
			String mJid = mUser.getuID() + "@"
					+ DBSetting.get("com.ixlerix.user.current.carrier");
			if (!Common.isNullOrEmpty(mUser.getPicture())) {
				mUser.setErrorCode(0);
				callBack.onResponse(mUser);
			} else {
				IXingeConnect xingeConnect = XingeApplication.getInstance()
						.getXingeConnect();
				if (xingeConnect == null || !xingeConnect.isConnected()) {
					mUser.setErrorCode(-1006);
					callBack.onResponse(mUser);
					return;
				}
				xingeConnect
						.getProfileProperty(mJid, new IXingeConnect.ProfileQueryCallback() {

							@Override
							public void profileQuery(ProfileBean bean) {
								if (!Common.isNullOrEmpty(bean.getAvatar())) {
									mUser.setPicture(bean.getAvatar());
									mUser.setErrorCode(0);
									// Persisting the avatar lets a later call answer from the
									// local row without a server query.
									UserCursorManager.getInstance().updateUser(
											mContext,
											mUser.getContentValues());
								} else { 
									mUser.setErrorCode(-1006);
								}
								callBack.onResponse(mUser);
							}
						});
			}
		} catch (Exception e) {
			// Exceptions raised synchronously, such as a null user row failing on getuID, yield a
			// fresh UserInfo with -1006 rather than the partly filled mUser.
			e.printStackTrace();
			UserInfo res = new UserInfo();
			res.setErrorCode(-1006);
			callBack.onResponse(res);
		}
	}

	/**
	 * Without a live connection it answers at once with -1000; otherwise the callback marks every
	 * returned bean as success with an empty message, whatever it holds.
	 */
	private void getUserInfoFromSer(final OnConnetCallBack callBack) {
		IXingeConnect xingeConnect = XingeApplication.getInstance().getXingeConnect();
		if (xingeConnect == null || !xingeConnect.isConnected()) {
			Response res = new Response();
			res.setErrorCode(-1000);
			callBack.onResponse(res);
			return;
		}
		xingeConnect.getProfileProperty(mJid, new IXingeConnect.ProfileQueryCallback() {
			@Override
			public void profileQuery(ProfileBean bean) {
				String errorMsg = "";
	            bean.setErrorCode(0);
	            bean.setErrorMsg(errorMsg);
	            callBack.onResponse(bean);
			}
		});
		
	}
	
	/**
	 * Same flow as getUserInfoFromSer but queries by card, passing mJid; the addr field is not
	 * read here.
	 */
	private void getUserInfoByAddr(final OnConnetCallBack callBack) {
		IXingeConnect xingeConnect = XingeApplication.getInstance().getXingeConnect();
		if (xingeConnect == null || !xingeConnect.isConnected()) {
			Response res = new Response();
			res.setErrorCode(-1000);
			callBack.onResponse(res);
			return;
		}
		xingeConnect.getProfilePropertyByCard(mJid, new IXingeConnect.ProfileQueryCallback() {
			
			@Override
			public void profileQuery(ProfileBean bean) {
				String errorMsg = "";
	            bean.setErrorCode(0);
	            bean.setErrorMsg(errorMsg);
	            callBack.onResponse(bean);
			}
		});
	}

	/**
	 * On CMS result code 0, reads uid and realname from the raw data, writes the uid into the
	 * local contact for mPhone, and returns both with code 0; any other code gives -1003. A
	 * missing key throws JSONException up to request().
	 */
	private Response getRealNameAndUidByPhone() throws Exception {
		UserInfo res = new UserInfo();
		UserManager mManager = UserManager.getInstance();
		String result = mManager.getRealNameByMobileFromCMS(mContext, mPhone);
		ApiResult2 model = UserManager.getJsonModel(result);
		if (model.getCode() == 0) {
			JSONObject obj = model.getRawData();
			int muid = obj.getInt("uid");
			String realname = obj.getString("realname");
			res.setName(realname);
			ContactCursorManager.getContactCursorMangerInstance()
					.updateContact(mContext, mPhone, muid);
			res.setuID(muid);
			res.setErrorCode(0);
		} else {
			res.setErrorCode(-1003);
		}
		return res;
	}

	/**
	 * Answers -1000 on an error IQ, otherwise 0 with the parsed status string. When no connection
	 * object exists the callback is never invoked.
	 */
	private void checkOnlineStatus(final OnConnetCallBack callBack) {
		if (XingeApplication.getInstance().getXingeConnect() != null) {
			XingeApplication.getInstance().getXingeConnect().getClientStatus(uidList, new XingeIQCallback() {

				@Override
				public void error(XingeIQ XingeIQ) {
					UserInfo res = new UserInfo();
					res.setErrorCode(-1000);
					callBack.onResponse(res);
				}

				@Override
				public void complete(String packetID, XingeIQ XingeIQ) {
					UserInfo res = new UserInfo();
					// The cast assumes a UserStatusResultIQ; any other IQ type throws inside this
					// callback.
					String status = ImUtils.parseOnlineStatus((UserStatusResultIQ) XingeIQ);
					res.setOnLineStatus(status);
					res.setErrorCode(0);
					callBack.onResponse(res);
				}
			});
		}
	}

	/**
	 * Only on CMS result code 0 is the name saved locally and code 0 set; otherwise the Response
	 * keeps its error code as constructed.
	 */
	private Response updateUserName() throws NetworkException {
		Response res = new Response();
		String result = UserManager.getInstance().updateUserRealName2CMS(mContext, realname);
		int code = UserManager.getInstance().getResultCode(result);
		if (code == 0) {
			UserManager.getInstance().saveUserName2Sp(realname);
			res.setErrorCode(0);
		}
		return res;
	}

	/**
	 * Needs only a context, because the handler takes the mobile from shared preferences.
	 */
	public static void isCurrentUserSetAvatar(Context mContext) {
		UserInfoRequest req = new UserInfoRequest(4);
		req.setmContext(mContext);
		NetManager.getInstance().executeAsync(req);
	}

	public static void getUserInfoFromSer(Context mContext, String jid) {
		UserInfoRequest req = new UserInfoRequest(8);
		req.setmContext(mContext);
		req.setmJid(jid);
		NetManager.getInstance().executeAsync(req);
	}

	public static void getNameAndUidFromCms(Context mContext, String phone) {
		UserInfoRequest req = new UserInfoRequest(9);
		req.setmContext(mContext);
		req.setmPhone(phone);
		NetManager.getInstance().execute(req);
	}

	public static void updateRealName(Context mContext, String name) {
		UserInfoRequest req = new UserInfoRequest(11);
		req.setmContext(mContext);
		req.setRealname(name);
		NetManager.getInstance().execute(req);
	}


	public static void getUserInfoByAddr(Context mContext, String jid, String addr) {
		UserInfoRequest req = new UserInfoRequest(16);
		req.setmContext(mContext);
		req.setAddr(addr);
		req.setmJid(jid);
		NetManager.getInstance().executeAsync(req);
	}

	/**
	 * Same as getUserInfoByAddr, plus the view request code set on the request.
	 */
	public static void getUserInfoByAddrBase(Context mContext, String jid, String addr, int viewRequestCode) {
		UserInfoRequest req = new UserInfoRequest(16);
		req.setViewRequestCode(viewRequestCode);
		req.setmContext(mContext);
		req.setAddr(addr);
		req.setmJid(jid);
		NetManager.getInstance().executeAsync(req);
	}

	public static void checkOnlineStatus(Context mContext, String uid, int viewReauestCode) {
		UserInfoRequest req = new UserInfoRequest(17);
		List<String> uidList = new ArrayList<String>();
		uidList.add(uid);
		req.setViewRequestCode(viewReauestCode);
		req.setmContext(mContext);
		req.setUidList(uidList);
		NetManager.getInstance().executeAsync(req);
	}

}
