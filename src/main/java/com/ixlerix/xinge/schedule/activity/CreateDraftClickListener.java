/*
 * Resends an affair from the resend dialog. It reloads the stored draft by aid, marks it for
 * sending, shows progress, hands it to createAffair and closes the dialog.
 */
package com.ixlerix.xinge.schedule.activity;

import android.view.View;

import com.ixlerix.xinge.common.dialog.DialogUtils;
import com.ixlerix.xinge.schedule.manager.AffairsManager;

class CreateDraftClickListener implements View.OnClickListener {

    final ReplyListActivity activity;

    CreateDraftClickListener(ReplyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The activity's affair is replaced by the draft copy, so later code works on the draft.
        activity.affair = AffairsManager.getInstance().getDraftAffair(activity.affair.getAid());

        activity.affair.setSend(1);
        DialogUtils.showProgressDialog(activity);

        AffairsManager.getInstance().createAffair(activity.affair, null);
        activity.resendDialog.dismiss();
    }
}
