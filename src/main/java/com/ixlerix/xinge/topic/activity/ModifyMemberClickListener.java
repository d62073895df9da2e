/*
 * Click handler that does nothing but ask ModifyMemberActivity to show its delete-group dialog.
 */
package com.ixlerix.xinge.topic.activity;

import android.view.View;

class ModifyMemberClickListener implements View.OnClickListener {
    final ModifyMemberActivity activity;

    ModifyMemberClickListener(ModifyMemberActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.showDeleteGroupDialog();
    }
}
