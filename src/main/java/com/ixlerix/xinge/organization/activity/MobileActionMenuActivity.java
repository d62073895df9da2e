/*
 * Menu screen for one phone number passed in the "mobile" extra, offering a call, an SMS or
 * cancel. Every action, and any touch event that reaches the activity, closes the screen.
 */
package com.ixlerix.xinge.organization.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.ixlerix.xinge.R;

public class MobileActionMenuActivity extends Activity{
	
	private String mobile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_action_menu);
		// getExtras() is used without a null check, so the launching intent must carry extras.
		mobile = getIntent().getExtras().getString("mobile");
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
	
	public void onSendMObile(View v){
		// ACTION_CALL starts dialing at once instead of opening the dialer, and is skipped only
		// for an empty number.
		if(!"".equals(mobile)){
			Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+mobile));
			startActivity(intent);
		}
		finish();
	}
	
	public void onSendSms(View v){
		// "smsto:" opens an SMS composer addressed to the number.
		Uri smsToUri = Uri.parse("smsto:"+mobile);    
        Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);                   
        startActivity( mIntent );
		finish();
	}
	
	public void onCancel(View v){
		finish();
	}

}
