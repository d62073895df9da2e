package com.ixlerix.xinge.schedule.activity;

import com.ixlerix.xinge.common.util.AlterInfoUtils;
import com.ixlerix.xinge.common.widget.OnDeleteClickListener;

/**
 * On delete, hands the content edit box and its current text to AlterInfoUtils.deletAlterInfo.
 */
class AlterInfoDeleteListener implements OnDeleteClickListener {

    final ReplyBaseActivity activity;

    AlterInfoDeleteListener(ReplyBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDeleteClick() {
        AlterInfoUtils.deletAlterInfo(activity.contentEdit, activity.contentEdit.getText());
    }
}
