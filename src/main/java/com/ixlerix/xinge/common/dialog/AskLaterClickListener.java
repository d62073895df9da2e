/*
 * Cancel button of the rating prompt. It closes the dialog the shared DialogFactory holds when
 * tapped, marks the user as asked and resets the login count to zero.
 */
package com.ixlerix.xinge.common.dialog;

import android.view.View;

import com.ixlerix.xinge.common.systemfuntion.UserPreferences;

class AskLaterClickListener implements View.OnClickListener {
    final DialogFactory factory;

    AskLaterClickListener(DialogFactory factory) {
        this.factory = factory;
    }

    @Override
    public void onClick(View v) {
        factory.dialog.dismiss();
        UserPreferences.setUserIsAsk(true);
        UserPreferences.setLoginCount(0);
    }
}
