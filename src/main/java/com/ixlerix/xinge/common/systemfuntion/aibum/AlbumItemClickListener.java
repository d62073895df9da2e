/*
 * Opens the photo grid for a tapped album row, passing the chosen album, its list index and the
 * activity's album mode to PhotoActivity as intent extras.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

class AlbumItemClickListener implements AdapterView.OnItemClickListener {
    final PhotoAlbumActivity activity;

    AlbumItemClickListener(PhotoAlbumActivity photoalbumactivity) {
        this.activity = photoalbumactivity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent(activity, PhotoActivity.class);
        // The position indexes activity.albums directly, so the list adapter must be built from
        // that same list in the same order.
        intent.putExtra("aibum", (Parcelable) activity.albums.get(position));
        intent.putExtra("fatherid", position);
        intent.putExtra("key_album_mode", activity.albumMode);
        activity.startActivity(intent);
    }
}
