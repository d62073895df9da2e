/*
 * Supplies attachment thumbnails to an adapter view, recycling each row's ImageView through a
 * ViewHolder kept in the view's tag. getView picks a file URI for local attachments or the remote
 * thumbnail URL otherwise, and hands it to the shared Universal Image Loader with one options
 * object built in the constructor.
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.cynovel.android.util.DensityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/***
 * 显示附件横向滑动图片
 * 
 * 
 */
public class DetailImageAdapter extends BaseAdapter {
	private List<AffairAttachment> attachments;
	private Context context;
	public int THUMBNAIL_BASE_SIZE;
	private DisplayImageOptions options;
	private boolean isScroll;

	@SuppressWarnings("deprecation")
	public DetailImageAdapter(Context context, ArrayList<AffairAttachment> attachments) {
		super();
		this.attachments = attachments;
		this.context = context;
		THUMBNAIL_BASE_SIZE = DensityUtil.dip2px(context, 65.0f);
        // RGB_565 stores 2 bytes per pixel instead of 4, halving bitmap memory but dropping alpha;
        // memory and disk caching let scrolled-back thumbnails reload without refetching.
        options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
	}

	public List<AffairAttachment> getInfos() {
		return attachments;
	}

	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged for the view to
	 * show the new items.
	 */
	public void setInfos(List<AffairAttachment> infos) {
		attachments = infos;
	}

	public boolean isScroll() {
		return isScroll;
	}

	public void setScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}

	@Override
	public int getCount() {
		// A null list is shown as zero items rather than failing.
		return attachments == null ? 0 : attachments.size();
	}

	@Override
	public Object getItem(int position) {
		return attachments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view already holds its ViewHolder, set below, so the ImageView lookup runs
		// once per inflated row.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.a_attachment_image_item, null);
			holder.mImage = (ImageView) convertView.findViewById(R.id.attachment_item_iamge_iv);
			convertView.setTag(holder);
		}
		String url;
		// Local thumbnails are file paths, so they are wrapped as a file URI string, the form the
		// image loader accepts.
		if (attachments.get(position).isFromLocal()) {
			url = Uri.fromFile(new File((attachments.get(position).getThumbnail()))).toString();
		} else {
			url = attachments.get(position).getThumbUrl();
		}
		ImageLoader.getInstance().displayImage(url, holder.mImage, options);
		return convertView;
	}

	private LinearLayout.LayoutParams setParsms(int w, int h) {
		LinearLayout.LayoutParams params;
		if (w == 0) {
			params = new LinearLayout.LayoutParams(THUMBNAIL_BASE_SIZE, THUMBNAIL_BASE_SIZE);
		} else {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		return params;
	}

	public class ViewHolder {
		ImageView mImage;
	}

}
