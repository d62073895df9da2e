/*
 * Starts the loading animation once the root layout has been laid out, removing itself first so
 * the work happens only on the first layout pass.
 */
package com.ixlerix.xinge.organization.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.ViewTreeObserver;

class OrganizationListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final OrganizationListActivity activity;
	
	OrganizationListLayoutListener(final OrganizationListActivity activity){
		this.activity = activity;
	}
	
    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {
      int sdkVersion = Integer.valueOf(Build.VERSION.SDK_INT);
      // removeOnGlobalLayoutListener exists only from API 16; older releases use the deprecated
      // removeGlobalOnLayoutListener.
      if (sdkVersion < 16) {
        activity.rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      } else {
        activity.rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }

      // The loading image's background must be an AnimationDrawable or this cast throws.
      activity.loadingAnim = (AnimationDrawable) activity.loadingImage.getBackground();
      activity.loadingAnim.start();
    }
}
