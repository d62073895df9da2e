package com.ixlerix.xinge.common.systemfuntion.aibum;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixlerix.xinge.R;

/**
 * One cell of the photo grid: the picture, and over its corner the check mark that selects it
 * (hidden when the grid does not select).
 */
public class PhotoGridItem extends FrameLayout {

    private final ImageView imageView;
    private final ImageView chkImg;

    public PhotoGridItem(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        chkImg = new ImageView(context);
        addView(chkImg, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT));
        setChecked(false);
    }

    public void SetBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    /** Marks which picture the cell waits for, so a late load for another one is dropped. */
    public void SetImageTag(Object tag) {
        imageView.setTag(tag);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ImageView getChkImg() {
        return chkImg;
    }

    public void setChecked(boolean checked) {
        chkImg.setVisibility(VISIBLE);
        chkImg.setImageResource(checked ? R.drawable.photo_grid_checked : R.drawable.photo_grid_unchecked);
    }

    public void hiddenSelect() {
        chkImg.setVisibility(GONE);
    }
}
