/*
 * Opens the MobileInputHelp screen through PreviewLauncher when tapped, building the Intent from
 * the activity and launching it with the activity's context field.
 */
package com.ixlerix.xinge.login.activity;

import android.content.Intent;
import android.view.View;

import com.ixlerix.xinge.common.util.PreviewLauncher;

class ForgetPwdMobileHelpClickListener implements View.OnClickListener{
	private ForgetPwdMobileInputActivity activity;
	ForgetPwdMobileHelpClickListener(ForgetPwdMobileInputActivity activity){this.activity = activity;}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, MobileInputHelp.class);
        PreviewLauncher.startPreviewActivity(activity.context, intent);
	
	}
}
