/*
 * Opens MobileInputActivity through PreviewLauncher and passes whatever is currently typed in
 * mobileInput, even an empty string, as the "mobile" extra.
 */
package com.ixlerix.xinge.login.activity;

import android.content.Intent;
import android.view.View;

import com.ixlerix.xinge.common.util.PreviewLauncher;

class ForgetPwdMobileInputClickListener implements View.OnClickListener{
	private ForgetPwdMobileInputActivity activity;
	
	ForgetPwdMobileInputClickListener(ForgetPwdMobileInputActivity activity){this.activity = activity;}
	@Override
	public void onClick(View v) {
        Intent intent = new Intent(activity.context, MobileInputActivity.class);
        intent.putExtra("mobile", activity.mobileInput.getText().toString());
        PreviewLauncher.startPreviewActivity(activity.context, intent);
	}
}
