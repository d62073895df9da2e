/*
 * Runs the phone-number step of sign-in on its own thread. It asks the service whether the number
 * is registered. If it is and a password is saved, it logs in, saves the returned passport and
 * calls AppNavigator's loadInitData with the handler. If it is but no password is saved, it opens
 * LoginActivity. An unregistered number triggers a code request, and the parsed valid id is passed
 * to the code input screen. Failures reach the UI only as a Message whose obj holds text for
 * display.
 */
package com.ixlerix.xinge.cms;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.login.activity.LoginActivity;
import com.ixlerix.xinge.login.activity.VerficationCodeInputActvity;

class RegisterLoginThread extends Thread {
	final Context context;
	final String phone;
	final LoginManager service;
	final Context appContext;

	/**
	 * Receives failure messages, with what left at its default 0 and obj holding the display text,
	 * and is passed on to loadInitData after a successful login.
	 */
	final Handler handler;

	RegisterLoginThread(LoginManager service, Context context, String phone, Context appContext, Handler handler) {
		this.service = service;
		this.context = context;
		this.phone = phone;
		this.appContext = appContext;
		this.handler = handler;
	}

	@Override public void run() {
		try {
			String result = service.verifyRegister(context, phone);

			if (service.parserVerifyRegister(result)) { // 已注册，获取密码登录
				String password = UserPreferences.getInstance(context).getSharedPreferences().getString("pwd", "");

				// The default "" means nothing was saved under "pwd"; the user goes to
				// LoginActivity and nothing is posted to the handler.
				if ("".equals(password)) {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				} else {
					String phoneLoginInfo = service.login(context, phone, password);

					// -> 保存passport并获取数据
					Message msg = new Message();

					try {
						JSONObject obj = JSON.parseObject(phoneLoginInfo)
							.getJSONObject("rawdata");

						// The response must be shaped as rawdata.result.code; only code 0 counts
						// as success, and any other code posts the login-failed text.
						if (obj.getJSONObject("result")
							.getIntValue("code") == 0) { // 成功
							JSONObject jsonPass =
								obj.getJSONObject("passport");

							PassportCmsService.getInstance().savePassport2Sp(appContext, jsonPass.toString(), false);

							AppNavigator.getInstance().loadInitData(context, handler);
						} else {
							msg.obj = "登录失败";
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();

						msg.obj = "服务器错误";
						handler.sendMessage(msg);
					}
				}
			} else { // 未注册， 获取验证码，进行注册
				String codeResult = service.sendPhoneNumber(context, phone);
				int validId = service.parserValidId(codeResult);

				// -> 跳转
				Intent intent = new Intent(context, VerficationCodeInputActvity.class);
				intent.putExtra("validid", validId);

				PreviewLauncher.startPreviewActivity(context, intent);
			}
		} catch (NetworkException e) {
			Message msg = new Message();
			msg.obj = e.getMessage();
			handler.sendMessage(msg);
		}
	}
}
