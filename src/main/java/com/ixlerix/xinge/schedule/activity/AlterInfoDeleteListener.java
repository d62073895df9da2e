package com.ixlerix.xinge.schedule.activity;

import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.widget.DeleteClickListener;

/**
 * On delete, hands the content edit box and its current text to CommonUtils.deletAlterInfo.
 */
class AlterInfoDeleteListener implements DeleteClickListener {

    final ReplyBaseActivity activity;

    AlterInfoDeleteListener(ReplyBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDeleteClick() {
        CommonUtils.deletAlterInfo(activity.contentEdit, activity.contentEdit.getText());
    }
}
