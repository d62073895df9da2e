package com.ixlerix.connect.base.netmanager;

/**
 * 网络请求返回信息的常量。
 */
public interface NetErrorCode {
	/**网络请求成功*/
	static final int SUCESS = 0;
	/**网络不可用*/
	static final int ERROR_NET_UNVISIBLE = -1001;
	/**用户名不能为空或用户不存在*/
	static final int ERROR_USERNAME_NULL = -1002;
	
	/**用户未注册*/
	static final int  ERROR_NOT_REGISTER = -1003;
	
	/**登录密码错误*/
	static final int  ERROR_LOGIN_FAIL = -1004;
	
	/**系统异常*/
	static final int ERROR_SYSTEM_EXCEPTOIN = -1005;
	
	/**没有上传头像*/
	static final int ERROR_AVATAR_NULL = -1006;
	
	/**验证码错误*/
	static final int ERROR_VERIFY_FAILED = -1007;
	
	/**发送方不在群中*/
	static final int ERROR_BYOND_SENDER = -1008;
	
	/**未识别的错误常量*/
	static final int ERROR_COMMON=-1000;

}
