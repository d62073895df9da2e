/*
 * Opens the image viewer for a ContentView's photo grid, passing the tapped grid position as the
 * start index along with the list the grid was built from.
 */
package com.ixlerix.xinge.schedule.contentview;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class ImageItemClickListener implements AdapterView.OnItemClickListener {
  private final ContentView contentView;
  private final ArrayList photos;
  ImageItemClickListener(ContentView contentView, ArrayList photos) {
    this.contentView = contentView;
    this.photos = photos;
  }
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
                          long id) {
    contentView.openImageDetails(position, photos);
  }
}
