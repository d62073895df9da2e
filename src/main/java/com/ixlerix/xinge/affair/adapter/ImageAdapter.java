/*
 * Supplies one fixed-size square image view per attachment for an attachment grid. Undamaged
 * attachments load their local thumbnail file through ImageLoader, while damaged ones show a fixed
 * failure drawable.
 */
package com.ixlerix.xinge.affair.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.cynovel.android.util.DensityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 详细界面gridView适配器
 */
public class ImageAdapter extends BaseAdapter {
    private Context context;
    private List<AffairAttachment> attachments;

    private boolean isSetAttach;

    /**
     * Images are cached in memory and on disc and decoded as RGB_565.
     */
    private DisplayImageOptions options;

    public ImageAdapter(Context context, ArrayList<AffairAttachment> attachments) {
        this.attachments = attachments;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public boolean isSetAttach() {
        return isSetAttach;
    }

    public void setSetAttach(boolean isSetAttach) {
        this.isSetAttach = isSetAttach;
    }

    public List<AffairAttachment> getInfos() {
        return attachments;
    }

    public void setInfos(List<AffairAttachment> attachments) {
        this.attachments = attachments;
    }

    @Override
    public int getCount() {
        // A null attachment list gives an empty grid.
        int count = 0;
        if (null != attachments) {
            count = attachments.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Indexes the list directly, so it must be non-null for any position that is requested.
        return attachments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null != convertView) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView =
                    View.inflate(context, R.layout.a_attachment_image_item, null);
            holder.mImage = (ImageView) convertView
                    .findViewById(R.id.attachment_item_iamge_iv);
            convertView.setTag(holder);
        }
        // Each cell is forced to 90 x 90 dp on every bind, whatever the layout file sets.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(context, 90),
                DensityUtil.dip2px(context, 90));
        holder.mImage.setLayoutParams(param);

        if (!attachments.get(position).isDamage()) {
            // The thumbnail is read as a file path and loaded through its file URI,
            // center-cropped.
            File file = new File(attachments.get(position).getThumbnail());
            holder.mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(Uri.fromFile(file).toString(),
                    holder.mImage, options);
        }else{
            // Cancelling the pending load stops an earlier load on this recycled view from
            // replacing the failure image.
            ImageLoader.getInstance().cancelDisplayTask(holder.mImage);
            holder.mImage.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.mImage.setImageResource(R.drawable.image_download_fail);
        }
        return convertView;
    }

    public class ViewHolder {
        ImageView mImage;
    }
}
