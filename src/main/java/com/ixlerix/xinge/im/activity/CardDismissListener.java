/*
 * Closes the card screen's add-friend dialog on click and sends nothing, unlike
 * CardInviteListener, which uses the same dialog.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

class CardDismissListener implements View.OnClickListener {
    final CardActivity activity;

    CardDismissListener(CardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.addFriendDialog.dismiss();
    }
}
