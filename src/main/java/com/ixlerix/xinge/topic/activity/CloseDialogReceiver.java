package com.ixlerix.xinge.topic.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The system closing its dialogs (home or recent apps pressed) closes the topic list's popup menu too.
 */
class CloseDialogReceiver extends BroadcastReceiver {
    final TopicListActivity activity;

    CloseDialogReceiver(TopicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.menuDialog != null) {
            activity.menuDialog.dismissPopup();
        }
    }
}
