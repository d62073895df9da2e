/*
 * Supplies one page per photo to the pager by inflating a layout that holds a zoomable PhotoView
 * and loading the image from its file path. Each PhotoView is tagged with its position and given a
 * tap listener that toggles the activity's bars. No page state is saved.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum;

import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoItem;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

class PhotoPagerAdapter extends PagerAdapter {
    final PhotoPagerActivity activity;
    private List<PhotoItem> photos;
    private LayoutInflater inflater;

    PhotoPagerAdapter(PhotoPagerActivity photopageractivity, List list) {
        this.activity = photopageractivity;
        this.photos = list;
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.photos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View photoLayout = this.inflater.inflate(R.layout.picture_popup_layout, container, false);
        PhotoView photoView = (PhotoView) photoLayout.findViewById(R.id.iv_photo);
        ProgressBar progressBar = (ProgressBar) photoLayout.findViewById(R.id.pb_loading);
        // The Integer tag must equal the position given to onPageSelected, because findViewWithTag
        // matches tags with equals.
        photoView.setTag(Integer.valueOf(position));
        photoView.setOnPhotoTapListener(new PhotoTapListener(this));
        photoView.setImageURI(Uri.parse("file://" + this.photos.get(position).getImgFile()));
        container.addView(photoLayout, 0);
        // The returned layout is itself the page key. That is why isViewFromObject compares the
        // view to it and destroyItem removes it directly.
        return photoLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
