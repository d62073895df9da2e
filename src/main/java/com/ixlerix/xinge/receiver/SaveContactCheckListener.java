/*
 * Keeps the prompt flag as the inverse of the checkbox and saves it at once: checking the box
 * stores false, so later idle states skip the save-contact prompt.
 */
package com.ixlerix.xinge.receiver;

import android.widget.CompoundButton;

import com.ixlerix.xinge.common.systemfuntion.AppPreferences;

class SaveContactCheckListener implements CompoundButton.OnCheckedChangeListener {
    final CallStatePopup overlay;

    SaveContactCheckListener(CallStatePopup overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        overlay.promptSaveToContact = !isChecked;
        AppPreferences.setPromptSaveToContactAfterCall(overlay.promptSaveToContact);
    }
}
