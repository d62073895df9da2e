/*
 * Confirmation screen for logging out. Exit checks the modify_pwd_need user preference first. When
 * it is false, exit clears the saved login status, reports the exit to the connection, disconnects
 * it and marks it logged out, then cancels the boot alarm, clears application info and exits the
 * app. Cancel, or a touch outside the buttons, just closes the dialog.
 */
package com.ixlerix.xinge.setting.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.cms.LoginManager;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.login.activity.SetPasswordActivity;
import com.ixlerix.xinge.receiver.BootCompleteReceiver;

public class ExitActivity extends Activity {

    public void onCancel(View view) {
        finish();
    }
    
    public void onClickExit(View view) {

        //exit current user
        UserPreferences.getInstance(getApplicationContext());
        // The return value of getInstance is unused; the call comes before the static
        // getSharedPreferences and getEditor are used.
        SharedPreferences sharedPreferences = UserPreferences.getSharedPreferences();
        // A missing key reads as false, so a user with no flag stored goes straight to logging
        // out.
        boolean needModifyPwd = sharedPreferences.getBoolean("modify_pwd_need", false);
        // A pending password change opens SetPasswordActivity and keeps the flag true; the log out
        // stops there, as the exit dialog's does.
        if(needModifyPwd){
            Intent intent = new Intent(this, SetPasswordActivity.class);
            startActivity(intent);
            SharedPreferences.Editor editorAutoLogin = UserPreferences.getEditor();
            editorAutoLogin.putBoolean("modify_pwd_need", true);
            editorAutoLogin.commit();
            finish();
            return;
        }
        // The login status is cleared before the connection check, so it is cleared even when no
        // connection exists.
        LoginManager.getInstance().saveLoginStatus(false);
        IXingeConnect iXingeConnect = XingeApplication.getInstance().getXingeConnect();
        if(iXingeConnect!=null){
            //update login status
            iXingeConnect.setExitStatus("", new ExitCallback(this));
            
            //stop xinge service
            XingeApplication.getInstance().getXingeConnect().disconnect();
            // setLogout is called after disconnect, and both are skipped entirely when there is no
            // connection.
            XingeApplication.getInstance().getXingeConnect().setLogout(true);
        }
        
        //cancel the alarm
        if ((null != BootCompleteReceiver.alarmIntent)) {
            AlarmManager alarmManager = (AlarmManager) (getSystemService(Context.ALARM_SERVICE));
            alarmManager.cancel(BootCompleteReceiver.alarmIntent);
        }
        
        XingeApplication.getInstance().clearInfo();

        // clearInfo runs before exit, so the stored info is gone before the app shuts down.
        XingeApplication.getInstance().exit();
        finish();
    }

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.exitconfirm);
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionevent) {
		finish();
		return true;
	}

}
