/*
 * Settings screen with a single friend permission checkbox. When a connection exists, the box
 * starts unchecked; otherwise it keeps its layout state. Changes go to
 * FriendPermissionCheckListener. The connection is registered as a service listener only while the
 * screen is resumed.
 */
package com.ixlerix.xinge.setting.activity;

import android.os.Bundle;
import android.widget.CheckBox;

import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;

public class FriendPermissionActivity extends IMServiceListenerBaseActivity {

	private CheckBox permissionCheckBox;

	private IXingeConnect xingeConnect = null;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentViewBase(R.layout.friend_permission, 3,
				R.string.friend_permission);

		permissionCheckBox = (CheckBox) findViewById(R.id.friend_permission_checkbox);

		if (XingeApplication.getInstance().getXingeConnect() != null) {
			permissionCheckBox.setChecked(false);
		}
		// The listener is attached after the initial setChecked, so setting up the starting state
		// does not trigger it.
		permissionCheckBox
				.setOnCheckedChangeListener(new FriendPermissionCheckListener(
						this));
		xingeConnect = XingeApplication.getInstance().getXingeConnect();
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (xingeConnect != null)
			xingeConnect.removeServiceListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (xingeConnect != null)
			xingeConnect.addServiceListener(this);

	}

}
