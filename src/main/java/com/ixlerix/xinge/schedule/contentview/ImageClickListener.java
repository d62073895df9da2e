/*
 * Opens the image viewer at the first photo when the single-image view of a ContentView is tapped.
 */
package com.ixlerix.xinge.schedule.contentview;

import android.view.View;

import java.util.ArrayList;

class ImageClickListener implements View.OnClickListener {

  final ArrayList photos;
  final ContentView contentView;
  ImageClickListener(ContentView contentView, ArrayList photos) {
    this.contentView = contentView;
    this.photos = photos;
  }

  @Override
  public void onClick(View v) {
    contentView.openImageDetails(0, photos);
  }
}
