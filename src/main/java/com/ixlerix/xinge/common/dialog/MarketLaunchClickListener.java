/*
 * OK button of the rating prompt. It closes the factory's current dialog, stores the same
 * preferences as the ask-later button, and opens the store page for this package, showing a toast
 * instead when no app handles market links.
 */
package com.ixlerix.xinge.common.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.ixlerix.xinge.common.systemfuntion.UserPreferences;

/*
 * 跳转到与本软件相关的评分选择界面
 */
class MarketLaunchClickListener implements View.OnClickListener {
    final DialogFactory factory;
    final Context context;

    MarketLaunchClickListener(DialogFactory factory, Context context) {
        this.factory = factory;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        factory.dialog.dismiss();
        UserPreferences.setUserIsAsk(true);
        UserPreferences.setLoginCount(0);
        try {
            // The package name is read from the context at run time, so the link always matches
            // the installed package.
            final Uri marketUri = Uri.parse("market://details?id=" + context.getPackageName());
            final Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            // NEW_TASK is needed to start an activity from a context that is not an Activity,
            // which the stored context may be.
            marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(marketIntent);
        } catch (final ActivityNotFoundException anfe) {
            Toast.makeText(context, "Couldn't launch the market !", Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
