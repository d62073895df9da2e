/*
 * Handles the cancel button of the save-contact prompt. It removes the prompt window and writes
 * the current prompt preference, which the checkbox may have changed, back to app preferences.
 */
package com.ixlerix.xinge.receiver;

import android.view.View;

import com.ixlerix.xinge.common.systemfuntion.AppPreferences;

class DismissTipsClickListener implements View.OnClickListener {
    final CallStatePopup overlay;

    DismissTipsClickListener(CallStatePopup overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(View v) {
        overlay.windowManager.removeView(overlay.tipsDialog);
        AppPreferences.setPromptSaveToContactAfterCall(overlay.promptSaveToContact);
    }
}
