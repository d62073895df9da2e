/*
 * Opens the mobile-input help screen when its view is clicked, building the Intent against the
 * activity and launching it through PreviewLauncher with the activity's context.
 */
package com.ixlerix.xinge.login.activity;

import android.content.Intent;
import android.view.View;

import com.ixlerix.xinge.common.util.PreviewLauncher;

class MobileInputHelpClickListener implements View.OnClickListener {

    MobileInputHelpClickListener(MobileInputActivity activity) {
        this.activity = activity;
    }

    private MobileInputActivity activity;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, MobileInputHelp.class);
        PreviewLauncher.startPreviewActivity(activity.context, intent);

    }

}
