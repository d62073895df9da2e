/*
 * Collects a mobile number and a name, checks them, and asks OrganizationManager2 to add that
 * person to the group. onClickAdd validates the fields and starts the request behind a progress
 * dialog. The reply arrives in onOrgNetResponse while the activity is registered between onResume
 * and onPause. A reply of 2 opens an invitation dialog built from the entered name, which
 * onDestroy dismisses if it is still showing.
 */
package com.ixlerix.xinge.organization.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.dialog.DialogFactory;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.organization.OrgNetListener;
import com.ixlerix.xinge.organization.OrganizationManager2;
import com.cynovel.util.text.PhoneValidator;
import com.cynovel.android.util.NetworkUtils;

public class MemberAddMobileNameActivity extends IMServiceListenerBaseActivity
		 implements OrgNetListener {

	OrgGroup group;

	ExEditText mobileEdit;
	ExEditText nameEdit;

	private CustomToast toaster;

	private int titleType;
	private IXingeConnect connect = null;

	Dialog inviteDialog;

	private void initViews() {

		mobileEdit = (ExEditText) findViewById(R.id.et_mobile);
		nameEdit = (ExEditText) findViewById(R.id.et_team_name);
		toaster = new CustomToast(this);
		mobileEdit.setRightDrawableOnClickListener(new ClearMobileListener(this));
		nameEdit.setRightDrawableOnClickListener(new ClearNameListener(this));
		mobileEdit.setOnFocusChangeListener(new NameFocusListener(this));
		mobileEdit.addTextChangedListener(new NameTextWatcher(this));
		nameEdit.setOnFocusChangeListener(new MobileFocusListener(this));
		nameEdit.addTextChangedListener(new MobileTextWatcher(this));
	}

	public void onClickAdd(View v) {

		// Checks run in order and stop at the first failure: empty mobile, empty name, mobile
		// format, name rule, then connectivity. Emptiness is judged on the trimmed text.
		if ("".equals(mobileEdit.getText().toString().trim())
				|| mobileEdit.getText().toString() == null) {
			ToastHelper.showToast(getApplicationContext(),
					getString(R.string.new_create_contact_of_mobile_tips));
		} else if ("".equals(nameEdit.getText().toString().trim())
				|| nameEdit.getText().toString() == null) {
			ToastHelper.showToast(getApplicationContext(),
					getString(R.string.new_create_contact_of_name_tips));
		} else if (!PhoneValidator.isMobileNumber(mobileEdit.getText().toString())) {

			ToastHelper.showToast(getApplicationContext(),
					getString(R.string.hint_phone_number_wrong));
		}else if (!CommonUtils.checkUserNameRule(nameEdit.getText().toString())) {
			ToastHelper.showToast(getApplicationContext(), getString(R.string.new_register_name_error_tips));
		}else if (!NetworkUtils.isConnected(context)) {
			toaster.makeText(R.drawable.my_info_modify_failure,
					getString(R.string.net_error));
		} else {
			showDialog();
			// Both fields are sent as typed, without trimming.
			String mobile = mobileEdit.getText().toString();
			String name = nameEdit.getText().toString();
			OrganizationManager2.getInstance().addMemberFromMobileName(
					context, group, mobile, name);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateBase(savedInstanceState);
		group = (OrgGroup) getIntent().getSerializableExtra("group");
		// The extra key here is "titltype", with a default of 1; values 1 and 2 select different
		// titles for the same layout.
		titleType = getIntent().getIntExtra("titltype", 1);
		if (titleType == 1) {
			setContentViewBase(R.layout.create_chat_no_fridend, 3,
					R.string.chat_create_entrypak_team_member);
		} else if (titleType == 2) {
			setContentViewBase(R.layout.create_chat_no_fridend, 3,
					R.string.modify_chat_create_entrypak_team_member);
		}
		connect = XingeApplication.getInstance().getXingeConnect();
		// Runs after the layout is set, because it looks up both edit fields by id.
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing when the activity is destroyed is dismissed so its window is not
		// leaked.
		if(inviteDialog != null && inviteDialog.isShowing()) {
			inviteDialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (connect != null) {
			connect.removeServiceListener(this);
		}
		OrganizationManager2.getInstance().unRegisterOrgNetListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (connect != null) {
			connect.addServiceListener(this);
		}
		OrganizationManager2.getInstance().registerOrgNetListener(this);
	}

	@Override
	public void onOrgNetResponse(int ret, int type) {
		// Only type 8 replies are handled, and each closes the progress dialog opened by
		// onClickAdd. ret 0 shows a toast and finishes, ret 2 offers an invitation, and any other
		// value shows the network error message.
		if (type == 8) {
			closeDialog();
			if (ret == 0) {
				ToastHelper
						.makeText(
								getApplicationContext(),
								getString(R.string.new_operator_not_susscess_tips))
						.show();
				MemberAddMobileNameActivity.this.finish();
			} else if(ret == 2){
				showInviteDialog();
			} else {
				ToastHelper.makeText(
						getApplicationContext(),
						getString(R.string.net_error))
						.show();
			}
		}
	}

	private void showInviteDialog() {
		// Kept in a field so onDestroy can dismiss it. The message is formatted with the name
		// currently in nameEdit.
		inviteDialog  = DialogFactory.getDialogFactory()
				.createInvitInstallDialog(
						MemberAddMobileNameActivity.this,
						getString(R.string.send_invit_install_title),
						getString(R.string.send_invit_install_mess,
								nameEdit.getText().toString()),
						new DialogCancelListener(this), new InviteClickListener(this));
		inviteDialog.show();
	}

	Handler handler = new MobileNameHandler(this);

}
