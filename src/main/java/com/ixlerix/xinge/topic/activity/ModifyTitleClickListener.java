/*
 * On click, starts ModifyTitleActivity with the boolean extra modify_title set to true; no result
 * is requested and no topic data is passed.
 */
package com.ixlerix.xinge.topic.activity;

import android.content.Intent;
import android.view.View;

class ModifyTitleClickListener implements View.OnClickListener {
    final ModifyMemberActivity activity;

    ModifyTitleClickListener(ModifyMemberActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent(activity, ModifyTitleActivity.class);
        intent.putExtra("modify_title", true);
        activity.startActivity(intent);
    }
}
