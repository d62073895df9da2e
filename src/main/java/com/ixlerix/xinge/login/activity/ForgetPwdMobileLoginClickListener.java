/*
 * Stores the typed mobile with LoginManager.saveMobile and then opens LoginActivity through
 * PreviewLauncher, so the number is saved before the login screen is started.
 */
package com.ixlerix.xinge.login.activity;

import android.content.Intent;
import android.view.View;

import com.ixlerix.xinge.cms.LoginManager;
import com.ixlerix.xinge.common.util.PreviewLauncher;

class ForgetPwdMobileLoginClickListener implements View.OnClickListener{
	private ForgetPwdMobileInputActivity activity;
	ForgetPwdMobileLoginClickListener(ForgetPwdMobileInputActivity activity){this.activity = activity;}
	@Override
	public void onClick(View v) {
		LoginManager.getInstance().saveMobile(activity.mobileInput.getText().toString());
        Intent intent = new Intent(activity.context, LoginActivity.class);
        PreviewLauncher.startPreviewActivity(activity.context, intent);
	}
}
