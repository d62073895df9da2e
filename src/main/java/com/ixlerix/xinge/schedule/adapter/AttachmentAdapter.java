/*
 * Gives a grid up to nine attachment thumbnails. getView reuses a holder kept in each view's tag
 * and loads the image into a Fresco SimpleDraweeView, from a local file for local attachments and
 * from the thumbnail URL otherwise. setInfos swaps the list; thumbSize and the scroll flag are
 * only stored here for callers.
 */
package com.ixlerix.xinge.schedule.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynovel.android.util.DensityUtil;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.schedule.model.AffairAttachment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AttachmentAdapter extends BaseAdapter {
    private List<AffairAttachment> infos;
    private Context                context;
    public int                     thumbSize;
    private boolean                scroll;

    public AttachmentAdapter(Context context, ArrayList<AffairAttachment> infos) {
        this.infos = infos;
        this.context = context;
        // Thumbnail side of 65 dp, converted to pixels by DensityUtil.dip2px.
        thumbSize = DensityUtil.dip2px(context, 65.0F);
    }

    @Override
    public int getCount() {
        int count;
        if (infos != null) {
            // Capped at nine: 12 attachments give 9 cells and 4 give 4; attachments past the ninth
            // are not shown.
            count = 9 < infos.size() ? 9 : infos.size();
        } else {
            count = 0;
        }

        return count;
    }

    public List<AffairAttachment> getInfos() {
        return infos;
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AttachmentViewHolder holder;
        // Only new views are inflated and searched; recycled ones bring their holder in the tag.
        if (convertView != null) {
            holder = (AttachmentViewHolder)convertView.getTag();
        } else {
            holder = new AttachmentViewHolder(this);
            convertView = View.inflate(context, R.layout.affair_attachment_view, null);
            holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.attachment_img);
            convertView.setTag(holder);
        }
        Uri uri;
        if (infos.get(position).isFromLocal()) {
            // Local thumbnail paths become file URIs that the drawee view can load.
            String imageUrl = Uri.fromFile(new File(infos.get(position).
                    getThumbnail())).toString();
            uri = Uri.parse(imageUrl);
        } else {
            uri = Uri.parse(infos.get(position).getThumbUrl());
        }
        holder.imageView.setImageURI(uri);

        return convertView;
    }

    public boolean isScroll() {
        return scroll;
    }

    public void setInfos(List<AffairAttachment> infos) {
        this.infos = infos;
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

}
