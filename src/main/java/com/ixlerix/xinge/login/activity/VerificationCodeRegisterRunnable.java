/*
 * Registers the user with the screen's validId, typed code and mobile. When the result code is 0,
 * it parses the user, stores it with insertUserExt and logs in with the stored password. Each
 * outcome reaches activity.resultHandler as one Message: code 1 after a good login and 2 after a
 * failed one. Code 0 carries the server's message when registration fails, or the NetworkException
 * text when the network call throws.
 */
package com.ixlerix.xinge.login.activity;

import android.os.Message;

import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.xinge.cms.LoginManager;
import com.ixlerix.xinge.cms.PasswordCmsService;
import com.ixlerix.xinge.model.UserInfo;

class VerificationCodeRegisterRunnable extends JJRunnable{

	private VerficationCodeInputActvity activity;
	
  VerificationCodeRegisterRunnable(VerficationCodeInputActvity activity){
    this.activity = activity;
  }
  @Override
  public void run() {   	
  	String sendResult = "";
  	// A new Message is made on each run and sent exactly once on every path.
  	Message message = new Message();
		try {	  			
  			sendResult = LoginManager.getInstance().sendRegister(activity.context, activity.validId, activity.codeInputView.getText().toString(),activity.mobile);
  			if (LoginManager.getInstance().getResultCode(sendResult) == 0){
  				//注册成功了，接着就调用登陆接口
  				UserInfo userInfo = LoginManager.getInstance().parserRegisterResult(activity.context,sendResult);
					LoginManager.getInstance().insertUserExt(activity.context,userInfo);
				  // The password comes from PasswordCmsService.getPwdFromSp, not from this screen,
				  // and the mobile comes from the parsed UserInfo.
				  sendResult = LoginManager.getInstance().loginRegist(activity.context, userInfo.getMobile(), PasswordCmsService.getInstance().getPwdFromSp(activity.context));
					int loginResult = LoginManager.getInstance().getResultCode(sendResult);
              		if (loginResult == 0){
              			message.what = 1;//登录成功
              			activity.resultHandler.sendMessage(message);
              		}else{
              			// A login failure gets its own code 2 and carries no message text.
              			message.what = 2;//登录失败
              			activity.resultHandler.sendMessage(message);
              		}
  			}else{
  				//失败信息
  			  message.what = 0;
  			  message.obj = LoginManager.getInstance().getResultMessage(sendResult);//服务器返回失败
  				activity.resultHandler.sendMessage(message);
  			}		
		} catch (NetworkException e) {
		  message.what = 0;
		  message.obj = e.getMessage();
			activity.resultHandler.sendMessage(message);
		}  		
		
  }
}
