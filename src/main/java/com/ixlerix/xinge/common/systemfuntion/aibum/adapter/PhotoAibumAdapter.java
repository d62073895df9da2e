/*
 * Lists photo albums, each row showing the album name, its photo count and a cover thumbnail
 * fetched through ImageLoader. Rows are recycled through a ViewHolder kept in the view's tag. The
 * cover's tag holds the key that decides whether a late-arriving bitmap still belongs to that row.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynovel.java.string.Common;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.ImageLoader;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoAibum;
import com.ixlerix.xinge.common.utils.ImageUtils;

import java.util.List;

public class PhotoAibumAdapter extends BaseAdapter {
	private List<PhotoAibum> aibumList;

	/**
	 * A field rather than a local, but getView reassigns it on every call before using it, so it
	 * only carries the current row's holder.
	 */
	private ViewHolder holder;
	private Context context;
	ImageLoader imgload = null;

	public PhotoAibumAdapter(List<PhotoAibum> list, Context context) {
		aibumList = list;
		this.context = context;
		imgload = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		// aibumList must not be null; the constructor stores the reference as given.
		return aibumList.size();
	}

	@Override
	public Object getItem(int position) {
		return aibumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.photoalbum_listview_item, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView
					.findViewById(R.id.photoalbum_item_image);
			holder.tv = (TextView) convertView
					.findViewById(R.id.photoalbum_item_name);
			holder.cv = (TextView) convertView
					.findViewById(R.id.photoalbum_item_count);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PhotoAibum pa = aibumList.get(position);

		holder.tv.setText(aibumList.get(position).getName());
		holder.cv.setText(aibumList.get(position).getCount() + "\u5f20");
		// The cache key joins the album name and its getBitmap value; for example, album "Camera"
		// with value 12 gives "Camera_12_thumb".
		final String thumPathID = pa.getName() + "_" + pa.getBitmap() + "_thumb";
		Logger.iForCommon("getView:thumPathID " + thumPathID + " icon:"
				+ pa.icon + " _id:" + pa.getBitmap());
		holder.iv.setTag(thumPathID);
		// Only the background is reset here, so a recycled row keeps its previous cover image
		// until the new one is set.
		holder.iv.setBackgroundResource(R.drawable.nocolor);
		if (!Common.isNullOrEmpty(thumPathID)) {
			Bitmap bitmap2 = imgload.loadImage(holder.iv, thumPathID, pa.icon,
					new ImageLoader.ImageDownLoadCallBack() {

						@Override
						public void ImageDownLoad(ImageView imageview,
								Bitmap bitmap) {
							// only apply if the view still shows this album
							if (imageview.getTag() != null) {
								if (imageview.getTag().equals(thumPathID)) {
									bitmap = ImageUtils.adjustPhotoRotation(
											bitmap, pa.icon);
									imageview.setImageBitmap(bitmap);
								}
							}

						}
					});
			// A non-null return is shown at once, after rotation by the cover file's orientation;
			// otherwise the callback sets the image later.
			if (bitmap2 != null) {
				bitmap2 = ImageUtils.adjustPhotoRotation(bitmap2, pa.icon);
				holder.iv.setImageBitmap(bitmap2);
			}
		}

		return convertView;
	}

	static class ViewHolder {

		ImageView iv;
		TextView tv;
		TextView cv;
	}

	/**
	 * Passes teardown on to the ImageLoader created in the constructor.
	 */
	public void DestoryAdp() {
		if (imgload != null) {
			imgload.DestoryAdapter();
		}
	}
}
