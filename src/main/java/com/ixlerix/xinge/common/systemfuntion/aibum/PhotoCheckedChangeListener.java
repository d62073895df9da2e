/*
 * Keeps the selection maps in step with the pager's select checkbox for the page now shown.
 * fromType picks one of two key schemes. When it is false, selectedPhotos is keyed by each item's
 * getParmPos(), and tempSelected stores unchecked pages by pager index so they can be restored.
 * When it is true, selectedPhotos is keyed by the photo ID as a string. After every change the
 * confirm button text is recomputed.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum;

import android.widget.CompoundButton;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoItem;
import com.ixlerix.xinge.im.chatstate.ChatState;

class PhotoCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final PhotoPagerActivity activity;

    PhotoCheckedChangeListener(PhotoPagerActivity photopageractivity) {
        this.activity = photopageractivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int currentItem = activity.viewPager.getCurrentItem();
        if (isChecked) {
            if (!activity.fromType) {
                // Re-checking a page that was unchecked earlier moves its saved item back into
                // selectedPhotos, unless that key is already there, and clears it from
                // tempSelected. A page that was never unchecked has nothing to restore.
                if (activity.tempSelected.containsKey(Integer.valueOf(currentItem))) {
                    PhotoItem selectedItem_ = activity.tempSelected.get(Integer.valueOf(currentItem));
                    boolean root = activity.selectedPhotos.containsKey(selectedItem_.getParmPos());
                    if (!root) {
                        PhotoItem infoItem = new PhotoItem(selectedItem_.getParmPos(), selectedItem_.getImgFile(), selectedItem_.getPicSize());
                        activity.selectedPhotos.put(selectedItem_.getParmPos(), infoItem);
                    }

                    activity.tempSelected.remove(Integer.valueOf(currentItem));
                }
            } else if (!activity.selectedPhotos.containsKey(String.valueOf(activity.photos.get(currentItem).getPhotoID()))) {
                PhotoItem mItem = new PhotoItem(String.valueOf(activity.photos.get(currentItem).getPhotoID()), activity.photos.get(currentItem).getImgFile(), activity.photos.get(currentItem).getPicSize());
                activity.selectedPhotos.put(String.valueOf(activity.photos.get(currentItem).getPhotoID()), mItem);
            }

            // The original-size checkbox listener sets isPreviewing, so the size label follows the
            // current page only while original size is on.
            if (ChatState.isPreviewing) {
                activity.originalSizeText.setText("原图" + activity.formatFileSize(activity.photos.get(currentItem).getPicSize(), activity.photos.get(currentItem).getImgFile()));
            }

            Logger.iForCommon("page " + activity.viewPager.getCurrentItem() + "*");
        } else if (!activity.fromType) {
            // Unchecking saves the item under its pager index before it leaves selectedPhotos, so
            // checking again can restore it. A repeat uncheck keeps the item that was saved first.
            if (!activity.tempSelected.containsKey(Integer.valueOf(currentItem))) {
                PhotoItem mItem = new PhotoItem(activity.photos.get(currentItem).getParmPos(), activity.photos.get(currentItem).getImgFile(), activity.photos.get(currentItem).getPicSize());
                activity.tempSelected.put(Integer.valueOf(currentItem), mItem);
            }

            if (activity.selectedPhotos.containsKey(activity.photos.get(currentItem).getParmPos())) {
                activity.selectedPhotos.remove(activity.photos.get(currentItem).getParmPos());
            }
        } else if (activity.selectedPhotos.containsKey(String.valueOf(activity.photos.get(currentItem).getPhotoID()))) {
            activity.selectedPhotos.remove(String.valueOf(activity.photos.get(currentItem).getPhotoID()));
        }

        activity.confirmButton.setText(activity.updateConfirmButton());
    }
}
