/*
 * Handles the confirm button of the save-contact prompt. It removes the prompt window, opens the
 * contact editor with the shown name and caller number, and saves the current prompt preference.
 */
package com.ixlerix.xinge.receiver;

import android.view.View;

import com.ixlerix.xinge.common.systemfuntion.AppPreferences;

class AddContactClickListener implements View.OnClickListener {
    final CallStatePopup overlay;

    AddContactClickListener(CallStatePopup overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(View v) {
        overlay.windowManager.removeView(overlay.tipsDialog);
        CallStatePopup.toContactsEditActivity(overlay.context, overlay.nameView.getText().toString(), overlay.phoneNumber);
        AppPreferences.setPromptSaveToContactAfterCall(overlay.promptSaveToContact);
    }
}
