/*
 * Handles the pager's confirm action when the static ChatState selection map holds at least one
 * photo. It shows the progress bar, logs each selected entry, calls the static remember listener,
 * and brings back the album list. When the map is empty, a click does nothing.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum;

import android.content.Intent;
import android.view.View;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoItem;
import com.ixlerix.xinge.im.chatstate.ChatState;

import java.util.Iterator;
import java.util.Map;

class ConfirmClickListener implements View.OnClickListener {
    final PhotoPagerActivity activity;

    ConfirmClickListener(PhotoPagerActivity photopageractivity) {
        this.activity = photopageractivity;
    }

    @Override
    public void onClick(View v) {
        // The selection is read through the ChatState class, not through the activity's own
        // selectedPhotos field.
        if (ChatState.selectedPhotos.size() != 0) {
            activity.progressBar.setVisibility(View.VISIBLE);
            Map photos = ChatState.selectedPhotos;
            if(photos.isEmpty()) {
                int currentItem = activity.viewPager.getCurrentItem();
                PhotoItem infoItem = new PhotoItem(String.valueOf(activity.photos.get(currentItem).getPhotoID()), activity.photos.get(currentItem).getImgFile(), activity.photos.get(currentItem).getPicSize());
                activity.selectedPhotos.put(String.valueOf(activity.photos.get(currentItem).getPhotoID()), infoItem);
                Logger.iForCommon("sendPicempty" + activity.photos.get(currentItem).getImgFile());
            } else {
                Iterator iterator = photos.entrySet().iterator();

                while(iterator.hasNext()) {
                    Map.Entry it = (Map.Entry)iterator.next();
                    Logger.iForCommon("sendpic key:" + (String)it.getKey() + " value:" + ((PhotoItem)it.getValue()).getImgFile());
                }
            }

            // remListener is a static field of PhotoPagerActivity, and it is called here with no
            // null check, so it must be set before a confirm.
            PhotoPagerActivity.remListener.remberPhotoAibum();
            Intent mIntent = new Intent(activity, PhotoAlbumActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing PhotoAlbumActivity forward and removes
            // any activities stacked above it in the task.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(mIntent);
            activity.finish();
        }

    }
}
