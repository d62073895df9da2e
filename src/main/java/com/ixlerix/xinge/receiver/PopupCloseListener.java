/*
 * Handles the card's close icon. It unregisters the popup from telephony callbacks so no later
 * state re-adds the card or shows the prompt, removes the card window while logging any failure,
 * and clears overlayShown.
 */
package com.ixlerix.xinge.receiver;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;

import com.ixlerix.connect.base.util.Logger;

class PopupCloseListener implements View.OnClickListener {
    final CallStatePopup overlay;

    PopupCloseListener(CallStatePopup overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(View v) {
        TelephonyManager telephony = (TelephonyManager) overlay.context.getSystemService(Context
                .TELEPHONY_SERVICE);
        telephony.listen(overlay, PhoneStateListener.LISTEN_NONE);

        try {
            overlay.windowManager.removeView(overlay.overlayView);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        overlay.overlayShown = false;
    }
}
