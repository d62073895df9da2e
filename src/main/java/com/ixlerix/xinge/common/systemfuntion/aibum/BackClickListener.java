/*
 * Finishes the photo pager activity when the view it is attached to is clicked.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final PhotoPagerActivity activity;

    BackClickListener(PhotoPagerActivity photopageractivity) {
        this.activity = photopageractivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
