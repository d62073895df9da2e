/*
 * Binds attachment thumbnails into 85dp square image views using Universal Image Loader. An
 * attachment that is not damaged shows its local thumbnail file when it has a path, otherwise its
 * remote thumbnail URL. A damaged one shows a fixed failure drawable. The list can be replaced
 * through setInfos, and the isSetAttach flag is only stored.
 */
package com.ixlerix.xinge.schedule.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cynovel.android.utils.BitmapUtil;
import com.cynovel.java.string.Common;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.schedule.model.AffairAttachment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 附件图片适配器
 * 
 */
public class ImageAdapter extends BaseAdapter {
    private List<AffairAttachment> attachments;
    private Context context;
    private boolean isSetAttach;
    private DisplayImageOptions options;

    public ImageAdapter(Context context, ArrayList<AffairAttachment> attachments) {
        this.attachments = attachments;
        this.context = context;
        // Images are cached in memory and on disk and decoded as RGB_565, which takes 2 bytes per
        // pixel instead of 4 for ARGB_8888.
        options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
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
        // A null list gives an empty adapter.
        return attachments != null ? attachments.size() : 0;

    }

    @Override
    public Object getItem(int position) {
        return attachments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.a_attachment_image_item, null);
            holder.mImage = (ImageView) convertView.findViewById(R.id.attachment_item_iamge_iv);
            convertView.setTag(holder);
        }
        // The 85dp square size is reapplied on every bind, whether or not the view was recycled.
        LinearLayout.LayoutParams  param
        = new LinearLayout.LayoutParams(BitmapUtil.dip2px(context,85),BitmapUtil.dip2px(context, 85));
        holder.mImage.setLayoutParams(param);
        
        if (!attachments.get(position).isDamage()) {
            if (!Common.isNullOrEmpty(attachments.get(position).getThumbnail())) {
                // The local path is turned into a file URI because the loader takes URI strings.
                File file = new File(attachments.get(position).getThumbnail());
                holder.mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage(Uri.fromFile(file).toString(), holder.mImage,options);
            }else{
                // This branch also center-crops the remote thumbnail.
                holder.mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance()
                        .displayImage(attachments.get(position).getThumbUrl(), holder.mImage,options);
                
            }
        }else {
            // Cancels any load still pending for a recycled view, so it cannot replace the failure
            // image when it finishes.
            ImageLoader.getInstance().cancelDisplayTask(holder.mImage);
            // The failure drawable is stretched to fill the square.
            holder.mImage.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.mImage.setImageResource(R.drawable.image_download_fail);
        }

        return convertView;
    }

    public class ViewHolder {
        ImageView mImage;
    }
}
