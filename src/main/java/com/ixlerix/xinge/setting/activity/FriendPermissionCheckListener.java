/*
 * Check-change listener that keeps a reference to its FriendPermissionActivity; onCheckedChanged
 * does no work when a button toggles.
 */
package com.ixlerix.xinge.setting.activity;

import android.widget.CompoundButton;

class FriendPermissionCheckListener implements CompoundButton.OnCheckedChangeListener {
    final FriendPermissionActivity friendPermissionActivity;

    FriendPermissionCheckListener(FriendPermissionActivity friendPermissionActivity){
        this.friendPermissionActivity=friendPermissionActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }
}
