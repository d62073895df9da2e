/*
 * Keeps the image viewer's page counter current while paging and resets zoom when a new page is
 * selected.
 */
package com.ixlerix.xinge.im.activity;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import uk.co.senab.photoview.PhotoView;

class PhotoPageChangeListener
  implements ViewPager.OnPageChangeListener
{
  final ShowImageActivity activity;
  
  PhotoPageChangeListener(ShowImageActivity activity)
  {
    this.activity = activity;
  }

  public void onPageScrollStateChanged(int state)
  {
  }

  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
    TextView prevPageText = this.activity.prevPageText;
    // Labels are 1-based and split across two views: page 0 of 5 shows "1 /" and " 5".
    StringBuilder prevPageLabel = new StringBuilder().append(1 + this.activity.pagerView.getCurrentItem()).append(" /");
    prevPageText.setText(prevPageLabel.toString());
    TextView nextPageText = this.activity.nextPageText;
    StringBuilder nextPageLabel = new StringBuilder().append(" " + this.activity.allPicUrls.size());
    nextPageText.setText(nextPageLabel.toString());
  }

  public void onPageSelected(int position)
  {
    // Pages are found by a tag equal to their position; when no view carries it, the zoom reset is
    // skipped but image info is still queried.
    PhotoView localPhotoView = (PhotoView)this.activity.pagerView.findViewWithTag(position);
    if (localPhotoView != null)
      localPhotoView.setScale(1.0F);
    this.activity.queryImageInfo();
  }
}
