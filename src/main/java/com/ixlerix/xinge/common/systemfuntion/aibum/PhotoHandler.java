/*
 * On message 1 it refreshes the grid with the activity's album if one is set. It then re-syncs the
 * selection and updates the count label, the title colour and the send button text.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum;

import android.os.Handler;
import android.os.Message;

class PhotoHandler extends Handler {
    final PhotoActivity activity;

    PhotoHandler(PhotoActivity photoactivity) {
        this.activity = photoactivity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if(message.what == 1) {
            if(activity.album != null) {
                activity.adapter.setData(activity.album);
                activity.adapter.notifyDataSetChanged();
            }

            activity.syncSelectedPhotos();
            // Appending "" turns the int count into text. A bare int passed to setText would be
            // read as a string resource ID.
            activity.selectedCountView.setText(activity.selectedCount+"");
            activity.updateTitleColor(activity.selectedCount);
            activity.sendButton.setText(activity.getConfirmButtonText());
        }
    }
}
