/*
 * Handles the confirm button of a name dialog. The edit field's text is sent with
 * UserInfoRequest.updateRealName, and then the activity's performPrimaryAction runs. When the text
 * is null or empty, a toast asks for a name and neither call is made.
 */
package com.ixlerix.xinge.im.activity;

import android.content.DialogInterface;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.account.UserInfoRequest;

class UpdateRealNameClickListener implements DialogInterface.OnClickListener {
	final ExEditText text;
	final CardActivity activity;
	UpdateRealNameClickListener(CardActivity activity, ExEditText text){
		this.activity = activity;
		this.text = text;		
	}
	
		@Override
		public void onClick(DialogInterface dialog, int which) {
			String nickName = text.getText().toString();
			if (StringUtils.isNullOrEmpty(nickName)) {
				ToastHelper.makeText(
						activity.getApplicationContext(),
						activity.context.getString(R.string.toast_name_empty))
						.show();
			} else {
				UserInfoRequest.updateRealName(activity.context, nickName);
				activity.performPrimaryAction();
			}
		}
}
