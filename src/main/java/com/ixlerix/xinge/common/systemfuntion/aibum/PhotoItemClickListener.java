/*
 * Handles a tap in the photo grid according to albumMode. Modes 0 and 2 open PhotoPagerActivity at
 * the tapped photo with the whole album list. Mode 1 adds the photo to the selection at once and
 * returns to the album list. Any other mode does nothing.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoItem;

import java.util.ArrayList;

class PhotoItemClickListener implements AdapterView.OnItemClickListener {
    final PhotoActivity activity;

    PhotoItemClickListener(PhotoActivity photoactivity) {
        this.activity = photoactivity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        boolean containKey;
        if (activity.albumMode == 0) {
            Logger.iForCommon("onItemClick " + (activity.album.getBitList().get(position).isSelect() ? "true" : "false"));
            // The pager gets the full list plus the tapped index, so it opens on that photo and
            // can page through the rest. fatherid carries the activity's fatherId value along.
            ArrayList imagesList = (ArrayList) activity.album.getBitList();
            Intent intent = new Intent(activity, PhotoPagerActivity.class);
            intent.putExtra("fromType", true);
            intent.putParcelableArrayListExtra("ImagesListkey", imagesList);
            intent.putExtra("fatherid", activity.fatherId);
            intent.putExtra("imageposition", position);
            activity.startActivity(intent);
        } else if (activity.albumMode == 1) {
            PhotoItem imageInfo = activity.album.getBitList().get(position);
            // Selection keys here are the photo ID as a string, the same scheme the pager uses
            // when fromType is true. Tapping a photo that is already selected keeps its existing
            // entry.
            containKey = activity.selectedPhotos.containsKey(String.valueOf(imageInfo.getPhotoID()));
            if (!containKey) {
                PhotoItem selectedItem_ = new PhotoItem(String.valueOf(imageInfo.getPhotoID()), imageInfo.getImgFile(), imageInfo.getPicSize());
                activity.selectedPhotos.put(String.valueOf(imageInfo.getPhotoID()), selectedItem_);
            }

            Intent mIntent = new Intent(activity, PhotoAlbumActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // -1 is RESULT_OK. It reaches a caller that used startActivityForResult, and it must
            // be set before finish to be delivered.
            activity.setResult(-1);
            activity.startActivity(mIntent);
            activity.finish();
        } else if (activity.albumMode == 2) {
            ArrayList imagesList = (ArrayList) activity.album.getBitList();
            Intent intent = new Intent(activity, PhotoPagerActivity.class);
            // This matches mode 0 except for the extra key_album_mode 2, which mode 0 leaves out.
            intent.putExtra("key_album_mode", 2);
            intent.putExtra("fromType", true);
            intent.putParcelableArrayListExtra("ImagesListkey", imagesList);
            intent.putExtra("fatherid", activity.fatherId);
            intent.putExtra("imageposition", position);
            activity.startActivity(intent);
        }

    }
}
