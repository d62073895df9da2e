/*
 * Grid adapter that shows up to nine attachment thumbnails for an affair. Each row's view is
 * inflated once and keeps its ImageView in a holder stored as the view tag. Thumbnails come from a
 * local file path or a remote URL and are loaded by Universal Image Loader, using one options
 * object built in the constructor.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.schedule.ContantValue;
import com.ixlerix.xinge.schedule.model.AffairAttachment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DetailImageAdapter extends BaseAdapter {

	private Context context;
	private List<AffairAttachment> attachments;
	private boolean isScroll;
	/**
	 * 65 dp converted to pixels for this context's screen density. It is the square size setParsms
	 * uses.
	 */
	public int THUMBNAIL_BASE_SIZE;
	private DisplayImageOptions options;

	public DetailImageAdapter(Context context, ArrayList<AffairAttachment> list) {
		this.attachments = list;
		this.context = context;
		THUMBNAIL_BASE_SIZE = BitmapUtil.dip2px(context, 65);
		
		// Built once and shared by all rows. Images are cached in memory and on disk, and RGB_565
		// uses two bytes per pixel instead of ARGB_8888's four.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public List<AffairAttachment> getInfos() {
		return attachments;
	}

	public void setInfos(List<AffairAttachment> infos) {
		this.attachments = infos;
	}

	public boolean isScroll() {
		return isScroll;
	}

	public void setScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (attachments != null) {
			// Caps the grid at MAX_ATTACH_COUNT. For example, 12 attachments show 9 cells, while 4
			// attachments show 4.
			if (attachments.size() > ContantValue.MAX_ATTACH_COUNT) {
				count = ContantValue.MAX_ATTACH_COUNT;
			} else {
				count = attachments.size();
			}
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		return this.attachments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view carries its holder in the tag, so findViewById runs only when a view is
		// first inflated.
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.a_attachment_image_item, null);
			holder.mImage = (ImageView) convertView.findViewById(R.id.attachment_item_iamge_iv);

			convertView.setTag(holder);
		}
		
		String imageUrl;
		// Local attachments are shown from their thumbnail file as a file URI. Remote ones use the
		// server thumbnail URL.
		if (this.attachments.get(position).isFromLocal()) {
			imageUrl = Uri.fromFile(new File(this.attachments.get(position).getThumbnail())).toString();
		} else {
			imageUrl = this.attachments.get(position).getThumbUrl();
		}
		
		// The image loads asynchronously into the holder's ImageView.
		ImageLoader.getInstance().displayImage(imageUrl, holder.mImage, options);
		
		return convertView;
	}

	/**
	 * Only w decides the result. A width of 0 gives a fixed THUMBNAIL_BASE_SIZE square, and any
	 * other width gives wrap-content on both sides.
	 */
	private LinearLayout.LayoutParams setParsms(int w, int h) {
		LinearLayout.LayoutParams param;
		if (w == 0) {
			param = new LinearLayout.LayoutParams(THUMBNAIL_BASE_SIZE, THUMBNAIL_BASE_SIZE);
		} else {
			param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}

		return param;
	}

	public class ViewHolder {
		ImageView mImage;
	}
}
