/*
 * Opens the service protocol screen when clicked; the Intent targets ShowServiceProtocolActivity
 * and is started through PreviewLauncher using the activity's context field.
 */
package com.ixlerix.xinge.login.activity;

import android.content.Intent;
import android.view.View;

import com.ixlerix.xinge.common.util.PreviewLauncher;

class MobileInputProtocolClickListener implements View.OnClickListener {
    MobileInputProtocolClickListener(MobileInputActivity activity) {
        this.activity = activity;
    }

    private MobileInputActivity activity;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ShowServiceProtocolActivity.class);
        PreviewLauncher.startPreviewActivity(activity.context, intent);
    }
}
