/*
 * Wires the two text fields and the search button to one lookup: searchPhone checks the number,
 * opens a progress dialog and sends the CMS request, and the answer comes back later through
 * onResponse, which closes that dialog and opens one of three follow-up dialogs. Network answers
 * are received only between onResume and onPause, so a lookup is answered on screen only while the
 * activity is in front.
 */
package com.ixlerix.xinge.im.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.netmanager.NetManager;
import com.ixlerix.connect.base.netmanager.OnNetCallback;
import com.ixlerix.connect.base.netmanager.Request;
import com.ixlerix.connect.base.netmanager.Response;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.BaseActivity;
import com.ixlerix.xinge.common.dialog.DialogFactory;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.account.UserInfoRequest;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.UserInfo;


/**
 * Add a friend by mobile number: the number (and the name to show the friend under) is looked up
 * on the CMS. A registered user who is a friend already is offered their card, another one the
 * friend request with its message; an unregistered number is offered an invitation by SMS.
 */
public class RosterAddByPhoneActivity extends BaseActivity implements OnNetCallback {

	ExEditText phoneEdit;
	ExEditText nameEdit;
	Dialog dialog;
	/** Uid of the user found for the number. */
	int uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateBase(savedInstanceState);
		super.setContentViewBase(R.layout.roster_add_by_phone, 3, R.string.roster_add_by_phone_title);
		phoneEdit = (ExEditText) findViewById(R.id.roster_add_phone_edit);
		phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
		phoneEdit.setOnFocusChangeListener(new PhoneFocusListener(this));
		phoneEdit.setRightDrawableOnClickListener(new PhoneClearListener(this));
		nameEdit = (ExEditText) findViewById(R.id.roster_add_name_edit);
		nameEdit.addTextChangedListener(new UidTextWatcher(this));
		nameEdit.setOnFocusChangeListener(new UidFocusListener(this));
		nameEdit.setRightDrawableOnClickListener(new UidClearListener(this));
		Button searchButton = (Button) findViewById(R.id.roster_add_search_button);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchPhone();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause keeps NetManager from calling this screen
		// while it is paused.
		NetManager.getInstance().registerImNetListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		NetManager.getInstance().unRegisterImNetListener(this);
	}

	/** Looks the entered number up on the CMS; the answer comes to onResponse. */
	final void searchPhone() {
		String phone = phoneEdit.getText().toString().trim();
		// A blank or whitespace-only number ends here with a hint toast, so no request is sent and
		// no dialog opens.
		if (StringUtils.isNullOrEmpty(phone)) {
			ToastHelper.showToast(getApplicationContext(), getString(R.string.find_friend_hint));
			return;
		}
		// The progress dialog opened here is closed only in onResponse.
		showDialog();
		UserInfoRequest.getNameAndUidFromCms(getApplicationContext(), phone);
	}

	@Override
	public void onResponse(Request request, Response response) {
		// Every IM network answer reaches this listener; only request code 9 belongs to this
		// lookup, and the others return without touching the dialog.
		if (request.getRequestCode() != 9) {
			return;
		}
		closeDialog();
		// The cast to UserInfo runs only once the error code is 0; a uid of 0 or less counts as
		// not found, so an error and an unknown number both lead to the SMS invitation.
		if (response.getErrorCode() == 0 && ((UserInfo) response).getuID() > 0) {
			UserInfo user = (UserInfo) response;
			uid = user.getuID();
			// A name the user typed wins; the CMS name fills the field only when the field is
			// empty and the CMS sent one.
			if (StringUtils.isNullOrEmpty(nameEdit.getText().toString().trim())
					&& !StringUtils.isNullOrEmpty(user.getName())) {
				nameEdit.setText(user.getName());
			}
			if (ImDbFacade.isMyFriendByUid(String.valueOf(uid))) {
				Bundle bundle = new Bundle();
				bundle.putString("key_card_info_omly_uid", ImUtils.uid2jid(uid));
				dialog = DialogFactory.getDialogFactory().createRegisterDialog(this,
						getString(R.string.now_become_friend), new PhoneOpenCardListener(this, bundle),
						new PhoneCloseListener(this));
			} else {
				String inviteMsg = getString(R.string.request_add_friend_hint, user.getName());
				dialog = DialogFactory.getDialogFactory().createXingeAddFriendDialog(this, inviteMsg,
						new PhoneDismissListener(this), new PhoneInviteListener(this, inviteMsg));
			}
		} else {
			dialog = DialogFactory.getDialogFactory().createInvitInstallDialog(this, null,
					getString(R.string.friends_invite_sms), new PhoneCancelListener(this),
					new PhoneSmsInviteListener(this));
		}
		// The field holds whichever dialog the branch above built.
		dialog.show();
	}
}
