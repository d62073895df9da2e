/*
 * Handles the original-size checkbox in the pager. Checking it sets the static
 * ChatState.isPreviewing flag, highlights the label and shows the current photo's size. If nothing
 * is selected yet, it also selects that photo and ticks the select checkbox. Unchecking clears the
 * flag and restores the plain label. Either way the confirm text is refreshed.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum;

import android.widget.CompoundButton;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoItem;
import com.ixlerix.xinge.im.chatstate.ChatState;

class PhotoPagerCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final PhotoPagerActivity activity;

    PhotoPagerCheckedChangeListener(PhotoPagerActivity photopageractivity) {
        this.activity = photopageractivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int currentItem = activity.viewPager.getCurrentItem();
        if (isChecked) {
            ChatState.isPreviewing = true;
            activity.originalSizeText.setTextColor(activity.getResources().getColor(R.color.text_color_origin_pic_and_size_t));
            activity.originalSizeText.setText("原图" + activity.formatFileSize(activity.photos.get(currentItem).getPicSize(), activity.photos.get(currentItem).getImgFile()));
            if (!activity.fromType) {
                // The isEmpty test makes only the first pick automatic: once any photo is chosen,
                // turning on original size adds nothing. The key is getParmPos() because that is
                // the scheme used when fromType is false.
                if (activity.selectedPhotos != null && activity.selectedPhotos.isEmpty() && !activity.selectedPhotos.containsKey(activity.photos.get(currentItem).getParmPos())) {
                    PhotoItem item = new PhotoItem(activity.photos.get(currentItem).getParmPos(), activity.photos.get(currentItem).getImgFile(), activity.photos.get(currentItem).getPicSize());
                    activity.selectedPhotos.put(activity.photos.get(currentItem).getParmPos(), item);
                    // The select checkbox is ticked after the map changes, so it shows the new
                    // entry.
                    activity.selectCheckBox.setChecked(true);
                }
            } else if (activity.selectedPhotos != null && activity.selectedPhotos.isEmpty() && !activity.selectedPhotos.containsKey(String.valueOf(activity.photos.get(currentItem).getPhotoID()))) {
                PhotoItem item = new PhotoItem(String.valueOf(activity.photos.get(currentItem).getPhotoID()), activity.photos.get(currentItem).getImgFile(), activity.photos.get(currentItem).getPicSize());
                activity.selectedPhotos.put(String.valueOf(activity.photos.get(currentItem).getPhotoID()), item);
                activity.selectCheckBox.setChecked(true);
            }
        } else {
            ChatState.isPreviewing = false;
            activity.originalSizeText.setText(activity.getString(R.string.original_pic_choose));
            activity.originalSizeText.setTextColor(activity.getResources().getColor(R.color.bottom_bar_original_text_color));
        }

        activity.confirmButton.setText(activity.updateConfirmButton());
    }
}
