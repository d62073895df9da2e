/*
 * Dismisses the dialog and then opens CardActivity with the bundle given at construction. The
 * add-by-phone screen stays underneath, unlike after an invite.
 */
package com.ixlerix.xinge.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class PhoneOpenCardListener implements View.OnClickListener {
    final RosterAddByPhoneActivity activity;
    final Bundle bundle;

    PhoneOpenCardListener(RosterAddByPhoneActivity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    public void onClick(View v) {
        this.activity.dialog.dismiss();
        Intent intent = new Intent(this.activity.context, CardActivity.class);
        intent.putExtras(this.bundle);
        this.activity.startActivity(intent);
    }
}
