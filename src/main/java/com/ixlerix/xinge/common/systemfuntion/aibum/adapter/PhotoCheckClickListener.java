/*
 * Toggles one photo's selection when its check box is tapped. To select, it first asks
 * AlbumSelector whether the limit is reached; if so, a toast appears and nothing changes.
 * Otherwise it adds a copy of the photo to the shared map, keyed by its ID string, marks the item
 * and the view, and notifies the adapter's listener. To deselect, it removes the map entry, clears
 * both marks and notifies the listener.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum.adapter;

import android.view.View;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.common.systemfuntion.aibum.PhotoGridItem;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.AlbumSelector;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoItem;

class PhotoCheckClickListener implements View.OnClickListener {
    final PhotoAdapter adapter;
    final int position;
    final PhotoItem item;
    final PhotoGridItem checkView;

    PhotoCheckClickListener(PhotoAdapter adapter, int position, PhotoItem item, PhotoGridItem checkView) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
        this.checkView = checkView;
    }

    @Override
    public void onClick(View v) {
        Logger.iForCommon(new StringBuilder().append("PhotoAdapter select:").append(this.position).append("*").append(this.item.isSelect() ? "true" : "false").toString());
        if (!this.item.isSelect()) {
            if (!AlbumSelector.getInstance().isOutOfCount(this.adapter.context)) {
                if (!this.adapter.selectedPhotos.containsKey(String.valueOf(this.item.getPhotoID())))
                {
                    // The stored copy takes the ID string as its parmPos, so its photoId stays 0
                    // and its select flag stays false.
                    PhotoItem photoItem = new PhotoItem(String.valueOf(this.item.getPhotoID()), this.item.getImgFile(), this.item.getPicSize());
                    this.adapter.selectedPhotos.put(String.valueOf(item.getPhotoID()), photoItem);
                }

                this.item.setSelect(true);
                this.checkView.setChecked(true);
                this.adapter.listener.ClickPicNum(true, this.position, this.item.getImgFile());
            }
        }
        else{
            // The entry is removed only if present, but the item and view are unmarked either way.
            if (this.adapter.selectedPhotos.containsKey(String.valueOf(this.item.getPhotoID())))
            {
                this.adapter.selectedPhotos.remove(String.valueOf(this.item.getPhotoID()));
            }

            this.item.setSelect(false);
            this.checkView.setChecked(false);
            this.adapter.listener.ClickPicNum(false, this.position, this.item.getImgFile());
        }
    }
}
