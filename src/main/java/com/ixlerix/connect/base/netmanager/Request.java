/*
 * Base class for network calls. Each subclass is tagged with one TYPE_ constant as its
 * requestCode, which listeners use to tell results apart. request runs the call in a blocking way.
 * NetManager.execute reaches it through executeHttpRequest, which turns exceptions into error
 * codes. asyncRequest is the non-blocking path: the subclass must call the given callback itself
 * when it finishes.
 */
package com.ixlerix.connect.base.netmanager;

import android.content.Context;

import com.ixlerix.connect.base.exception.NetworkException;

import org.json.JSONException;

/**
 *网络请求父类
 */
public abstract class Request {
	/**删除联系人*/
	public static final int TYPE_DELETE_ROSTER = 10;
	/**设置密码*/
	public static final int TYPE_FINE_PWD = 01;
	/**请求是否注册*/
	public static final int TYPE_IS_REGISTER = 02;
	/**登录*/
	public static final int TYPE_LOGIN = 03;
	/**请求是否已经设置头像*/
	public static final int TYPE_ISSET_AVATAR = 04;
	/**发送手机号**/
	public static final int TYPE_SEND_PHONE = 05;
	/**发送验证码**/
	public static final int TYPE_IDENTIFY_CODE = 06;
	/**设置姓名**/
	public static final int TYPE_NAME_INPUT = 07;
	/**获取用户的真实姓名以及头像*/
	public static final int TYPE_GET_USERINFO = 8;
	/**获取真实姓名*/
	public static final int TYPE_GET_REALNAME = 9;
	/**更新用户的真实姓名以及头像*/
	public static final int TYPE_UPDATE_REALNAME = 11;
	/**添加联系人*/
	public static final int TYPE_ADD_ROSTER = 12;
	/**设置聊天室提醒方式*/
	public static final int TYPE_SET_ROOM_NOFITY = 13;
	/**重置密码*/
	public static final int TYPE_RESET_PWD = 14;
	/**同意好友申请*/
	public static final int TYPE_ACCEPT_ADD_ROSTER = 15;
	/**通过需要添加的地址获取对应的用户信息*/
	public static final int TYPE_GET_USERINFO_BY_ADDR = 16;
	/**通过jid地址获取对应的用户状态**/
	public static final int TYPE_CHECK_ONLINE_STATUS = 17;
	/**执行网络请求的类型值 判断是哪一个请求事件*/
	protected int requestCode;
	/**view界面对应的及时更新ui的想要*/
	protected int viewRequestCode;
	/**上下文*/
	public Context mContext;

	public Request(int requestCode) {
		this.requestCode = requestCode;
	}

	/**执行网络请求*/
	public Response executeHttpRequest() {
		// A fresh Response is made first so that, if request throws, there is still an object to
		// carry the error code and message.
		Response r = new Response();
		try {
			r = request();
		} catch (NetworkException exception) {
			// For example, a NetworkException gives error code -1001 with the exception text as
			// its message. Any other exception, including a JSONException, falls to ERROR_COMMON
			// (-1000).
			r.setErrorCode(NetErrorCode.ERROR_NET_UNVISIBLE);
			r.setErrorMsg(exception.toString());
		} catch (Exception e) {
			r.setErrorCode(NetErrorCode.ERROR_COMMON);
			r.setErrorMsg(e.toString());
		}
		return r;
	}
	
	public abstract Response request() throws NetworkException,
			JSONException;
	
	/**
	 * NetManager.executeAsync passes a callback that posts the result to its handler. The subclass
	 * must call it once, or no listener hears about the request.
	 */
	public abstract void asyncRequest(OnConnetCallBack callBack);

	public int getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}
	
	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	public int getViewRequestCode() {
		return viewRequestCode;
	}

	public void setViewRequestCode(int viewRequestCode) {
		this.viewRequestCode = viewRequestCode;
	}

}
