/*
 * Builds a name-input dialog through DialogFactory as soon as it is constructed, and points both
 * buttons at one CreateOrgClickListener, which calls back into submit on confirm.
 */
package com.ixlerix.xinge.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.cms.AppNavigator;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.account.UserInfoRequest;

/**
 * 输入姓名后进入创建组织的对话框
 * 
 */
public class CreateOrgDialog {

	public Dialog dialog = null;
	private Button confirmButton = null;
	private Button cancelButton = null;
	private EditText nameInput = null;

	private Context context = null;

	public CreateOrgDialog(Context context) {
		show(context);
	}

	/**
	 * Replaces the context and every view field. The layout must hold both buttons and the input,
	 * or setOnClickListener fails.
	 */
	public void show(Context context) {
		this.context = context;

		dialog = new DialogFactory().createCustomeAlertDialog(context,
				R.layout.dialog_manage_input);

		confirmButton = (Button) dialog.findViewById(R.id.btn_dialog_confirm);
		cancelButton = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
		nameInput = (EditText) dialog.findViewById(R.id.et_text_inputedittext);

		CreateOrgClickListener clickListener = new CreateOrgClickListener(this);

		confirmButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
	}
	
	/**
	 * Only an exact empty string is rejected, with a toast. Otherwise the real name is sent and
	 * organization creation opens; the dialog is not dismissed here.
	 */
	final void submit() {
		String name = nameInput.getText().toString();

		if ("".equals(name)) {
			ToastHelper.makeText(
					context.getApplicationContext(),
					context.getString(R.string.contact_info_inputname)).show();
		} else {
			UserInfoRequest.updateRealName(context, name);
			AppNavigator.getInstance().gotoOrgCreateOneActivity(context);
		}
	}
}
