/*
 * Asks the user for a name in a custom alert dialog. Creating the object builds and shows the
 * dialog at once. One shared listener sends the cancel button to cancelling the dialog, and the
 * next button to saveUserName. saveUserName either warns about an empty name, or sends the name to
 * the server and opens the next screen.
 */
package com.ixlerix.xinge.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastFactory;
import com.ixlerix.xinge.im.netmanager.UserInfoRequest;
import com.ixlerix.xinge.manager.ActivityForwardManager;

public class InputNameDialog {

	public Dialog mDialog;
	/**
	 * 组件
	 * */
	private Button mBTDialogCancel;
	private Button mBTDialogNext;
	private EditText mETName;

	private Context mContext;

	public InputNameDialog(Context context) {
		show(context);
	}

	public void show(Context context) {
		mContext = context;
		// The layout must contain bt_cancel, bt_next and et_name, or the casts and the
		// setOnClickListener calls below fail.
		mDialog = new XingeDialogFactory().createCustomeAlertDialog(context, R.layout.dialog_name_input);
		mBTDialogCancel = (Button) mDialog.findViewById(R.id.bt_cancel);
		mBTDialogNext = (Button) mDialog.findViewById(R.id.bt_next);
		mETName = (EditText) mDialog.findViewById(R.id.et_name);
		ClickListener listener = new ClickListener();
		mBTDialogCancel.setOnClickListener(listener);
		mBTDialogNext.setOnClickListener(listener);
	}

	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_cancel:
				mDialog.cancel();
				break;
			case R.id.bt_next:
				saveUserName();
				break;
			}
		}

	}

	private void saveUserName() {
		String userName = mETName.getText().toString();
		// Only the exact empty string is rejected; text made only of spaces, such as " ", is sent
		// as it is.
		if ("".equals(userName)) {
			ToastFactory.makeText(mContext.getApplicationContext(),
					mContext.getString(R.string.hint_name_input)).show();
		} else {
			// The name is sent first, then the organisation-creation screen is opened with the
			// same context.
			UserInfoRequest.updateRealName(mContext, userName);
			ActivityForwardManager.getInstance().gotoOrgCreateOneActivity(mContext);
		}
	}
}
