/*
 * Lists photo albums as rows showing a cover thumbnail, a name and a photo count, reusing rows
 * through an AlbumViewHolder stored as the row's tag. The cover key joins the album name, its int
 * field and "thumb". AlbumImageLoader loads the image from the album's icon path. A bitmap
 * returned at once is set immediately; otherwise AlbumImageCallback sets it when the load
 * completes, if the view's tag still matches.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.AlbumImageLoader;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoAibum;
import com.ixlerix.xinge.common.util.ImageUtils;

import java.util.List;

public class PhotoAlbumAdapter extends BaseAdapter {
    private List<PhotoAibum> albums;
    private Context context;
    AlbumImageLoader imageLoader = null;
    /**
     * Holds only the holder of the row most recently bound; each getView call overwrites it.
     */
    private AlbumViewHolder holder;

    public PhotoAlbumAdapter(List<PhotoAibum> albums, Context context) {
        this.albums = albums;
        this.context = context;

        this.imageLoader = new AlbumImageLoader(context);
    }

    public void DestoryAdp() {
        if (imageLoader != null) {
            imageLoader.DestoryAdapter();
        }
    }

    @Override
    public int getCount() {
        return this.albums.size();
    }

    @Override
    public Object getItem(int position) {
        return this.albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so the list does not apply the layout_* attributes of
            // the item layout's root.
            convertView = LayoutInflater.from(context).inflate(R.layout.bucket_list_item_photo, null);

            holder = new AlbumViewHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
            holder.nameView = (TextView) convertView.findViewById(R.id.nameView);
            holder.countView = (TextView) convertView.findViewById(R.id.countView);

            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }

        PhotoAibum album = albums.get(position);

        holder.nameView.setText(albums.get(position).getName());
        // The count string gets 张 appended; for example, "12" becomes "12张".
        holder.countView.setText(albums.get(position).getCount() + "张");

        // For example, name "Camera" with bitmap 5 gives "Camera_5_thumb". The literal parts mean
        // the key is never empty.
        String thumPathID = album.getName() + "_" + album.getBitmap() + "_" + "thumb";
        Logger.iForCommon("getView:" + "thumPathID " + thumPathID + " icon:" + album.icon + " _id:" + album.getBitmap());
        // The tag is set before the load starts so that AlbumImageCallback can reject results
        // meant for a row that has since been rebound.
        holder.thumbnail.setTag(thumPathID);
        // The loading drawable is set as the background and shows until a bitmap is set on top of
        // it.
        holder.thumbnail.setBackgroundResource(R.drawable.photo_loading_small);
        if (!StringUtils.isNullOrEmpty(thumPathID)) {
            Bitmap th = imageLoader.loadImage(holder.thumbnail, thumPathID, album.icon, new AlbumImageCallback(this, thumPathID, album));
            if (th != null) {
                th = ImageUtils.adjustPhotoRotation(th, album.icon);
                holder.thumbnail.setImageBitmap(th);
            }
        }

        return convertView;
    }
}
