package com.ixlerix.xinge.im.activity;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import uk.co.senab.photoview.PhotoView;

class PhotoPageChangeListener
  implements ViewPager.OnPageChangeListener
{
  final ShowImageActivity activity;
  
  PhotoPageChangeListener(ShowImageActivity paramShowImageActivity)
  {
    this.activity = paramShowImageActivity;
  }

  public void onPageScrollStateChanged(int paramInt)
  {
  }

  /**
   * Called on every scroll frame, so both labels are rewritten many times during a swipe.
   */
  public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
  {
    TextView localTextView1 = this.activity.prevPageText;
    // The page number is one-based: item 0 shows "1 /" and the total shows, e.g., " 5".
    StringBuilder localStringBuilder1 = new StringBuilder().append(1 + this.activity.pagerView.getCurrentItem()).append(" /");
    localTextView1.setText(localStringBuilder1.toString());
    TextView localTextView2 = this.activity.nextPageText;
    StringBuilder localStringBuilder2 = new StringBuilder().append(" " + this.activity.allPicUrls.size());
    localTextView2.setText(localStringBuilder2.toString());
  }

  public void onPageSelected(int position)
  {
    // Pages are found by their position tag. The new page's zoom is reset to 1.0 before its info
    // is queried.
    PhotoView localPhotoView = (PhotoView)this.activity.pagerView.findViewWithTag(position);
    if (localPhotoView != null)
      localPhotoView.setScale(1.0F);
    this.activity.queryImageInfo();
  }
}
