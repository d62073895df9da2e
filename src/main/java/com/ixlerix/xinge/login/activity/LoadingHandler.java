/*
 * Applies messages for the loading screen on the Handler's thread. Code 1 shows statusView, 2
 * hides it, 3 calls routeToNextScreen, and any other code is ignored.
 */
package com.ixlerix.xinge.login.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class LoadingHandler extends Handler {
	
	private LoadingActivity activity;
	
	LoadingHandler(LoadingActivity activity) { this.activity = activity;} 

	@Override
	public void handleMessage(Message msg) {
		 switch (msg.what) {
		    case 1:
		    	activity.statusView.setVisibility(View.VISIBLE);
		        break;
		    case 2:
		    	activity.statusView.setVisibility(View.GONE);
		        break;
		    case 3: 
		    	//跳转到启动之旅或主界面
		        activity.routeToNextScreen();
		        break;
		 }
		}
}
