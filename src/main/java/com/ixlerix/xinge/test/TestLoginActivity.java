/*
 * Test login screen. onCreate registers a roster listener and a service listener on the
 * application's connection, and the login button asks ApplicationDaemon to start a reconnection.
 * Service callbacks post RESULT_SUCCESS or RESULT_FAILED to uiHandler: success toasts, opens
 * MainActivity and finishes this screen, while failure toasts the reason. The other callbacks only
 * log, and onDestroy removes both listeners.
 */
package com.ixlerix.xinge.test;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.connect.impl.ApplicationDaemon;
import com.ixlerix.connect.channel.base.IXingeServiceListener;
import com.ixlerix.connect.channel.base.IXingeRosterListener;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.ToastUtil;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.BaseActivity;
import com.ixlerix.xinge.activity.MainActivity;
import com.ixlerix.xinge.utils.SystemFunction;
import com.ixlerix.xinge.wiget.SystemTitle;

public class TestLoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * what codes that the service callbacks post to uiHandler.
	 */
	private static final int RESULT_SUCCESS = 1;
	private static final int RESULT_FAILED = 2;
	private Button btn_login = null;
	private EditText ed_jid = null;
	 private SystemTitle systemTitle = null;
	/**
	 * Fetched once in onCreate and kept, so onDestroy removes the listeners from the same
	 * connection object they were added to.
	 */
	IXingeConnect xingeConnect;
	private IXingeServiceListener serviceListener = null;
	private IXingeRosterListener rosterListener = new IXingeRosterListener() {

		@Override
		public void onRosterStart() {
			Logger.i("Roster start.......");
			
		}

		@Override
		public void onRosterFailed(int status) {
			Logger.i("Roster failed....");
		}

		@Override
		public void onRosterCompleted(String rosterUrl) {
			Logger.i("Roster Completed.....");
		}
		
	};
	
	
	@Override
    protected void OnRightButtonListener(View view) {
       // The title's right button opens MainActivity without finishing this screen.
       startActivityBase(MainActivity.class, null);
        
    }

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		super.setContentViewBase(R.layout.testlogin, 4, R.string.test_login);

		btn_login = (Button) findViewById(R.id.btn_login);
		ed_jid = (EditText) findViewById(R.id.ed_jid);
		btn_login.setOnClickListener(this);
		systemTitle = (SystemTitle) findViewById(R.id.system_title);
		systemTitle.setRightText("去主页");
		Logger.i("status bar height =" + SystemFunction.getStatusBarHeiht(this));
		
		
		xingeConnect = XingeApplication.getInstance().getXingeConnect();
		xingeConnect.getAsXingeRoster().addRosterListener(rosterListener);
		serviceListener = new IXingeServiceListener() {
			
			@Override
			public void serviceDisconnectedOnError(XingeError xingeError, String message) {
				Logger.i("serviceDisconnectedOnError");
				
			}
			
			@Override
			public void serviceDisconnected() {
				Logger.i("serviceDisconnected");
				
			}
			
			@Override
			public void serviceCreationFailed(String reason) {
				Logger.i("serviceCreationFailed");
				// The failure reason travels in msg.obj and is appended to the toast text.
				Message msg = new Message();
				msg.what = RESULT_FAILED;
				msg.obj = reason;
				uiHandler.sendMessage(msg);
				
			}
			
			@Override
			public void serviceCreated(String bareJid) {
				// Only the message is posted here; the toast and navigation happen on the
				// handler's thread.
				uiHandler.sendEmptyMessage(RESULT_SUCCESS);
				Logger.i("serviceCreated");
			}

			@Override
			public void reconnectionSuccessful() {
				Logger.i("reconnectionSuccessful");
				
			}

			@Override
			public void reconnectionFailed(String reason) {
				Logger.i("reconnectionFailed");
			}

			@Override
			public void reconnectingIn(int millisecond) {
				Logger.i("reconnectingIn");
				
			}

			@Override
			public void serviceCreating() {
				
			}
			
		};
		xingeConnect.addServiceListener(serviceListener);

	}
	/**
	 * Removes the roster listener and the service listener added in onCreate.
	 */
	@Override
	protected void onDestroy (){
		xingeConnect.getAsXingeRoster().removeRosterListener(rosterListener);
		xingeConnect.removeServiceListener(serviceListener);
		super.onDestroy();
	}

	public void onClick(View v) {
		ApplicationDaemon.getInstance().startReconnection();
	}


	
	
	/**
	 * Built on the main thread, so toasts and navigation run there. After a success this screen
	 * finishes, so pressing back from MainActivity does not return to it.
	 */
	private Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESULT_SUCCESS:
				ToastUtil.getInstance(TestLoginActivity.this).makeText("登录成功");
				startActivityBase(MainActivity.class, null);
				TestLoginActivity.this.finish();
				break;
			case RESULT_FAILED:
				ToastUtil.getInstance(TestLoginActivity.this).makeText("登录失败:"+msg.obj.toString());
				break;

			default:
				break;
			}
		}
	};
}
