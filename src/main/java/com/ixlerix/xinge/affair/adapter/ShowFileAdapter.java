/*
 * Renders attachment rows (shortened name, file-type icon, formatted size) from a list supplied
 * through setInfos. It recycles rows through a ViewHolder kept in each row's tag. Unlike a
 * bitmap-based icon, the icon here is a drawable resource id set as the image view's background. A
 * configurable right padding is applied to the size text.
 */
package com.ixlerix.xinge.affair.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.schedule.utils.ImageUtils;
import com.ixlerix.xinge.schedule.utils.Utils;

import java.util.List;

public class ShowFileAdapter extends BaseAdapter {

	private List<AffairAttachment> attachments;
	private Context context;
	private boolean isNotScroll = true;
	/**
	 * Pixel padding for the size text. It is read only when a row is inflated, so it must be set
	 * before rows are first created.
	 */
	private int rightPadding;

	public ShowFileAdapter(Context context) {
		this.context = context;
	}

	public boolean isScroll() {
		return isNotScroll;
	}

	public void setScroll(boolean isScroll) {
		this.isNotScroll = isScroll;
	}

	public int getRightPadding() {
		return rightPadding;
	}

	public void setRightPadding(int padding) {
		this.rightPadding = padding;
	}

	public List<AffairAttachment> getInfos() {
		return attachments;
	}

	public void setInfos(List<AffairAttachment> attachments) {
		this.attachments = attachments;
	}

	/**
	 * Returns 0 until setInfos has supplied a list.
	 */
	public int getCount() {
		int size = 0;
		if (attachments != null) {
			size = attachments.size();
		}
		return size;
	}

	public Object getItem(int position) {
		return attachments.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup arg2) {

		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();

			convertView = View.inflate(context, R.layout.a_attachment_item,
					null);

			holder.filename = (TextView) convertView
					.findViewById(R.id.attachment_item_filename_tv);
			holder.filesize = (TextView) convertView
					.findViewById(R.id.attachment_item_filesize_tv);
			holder.filetype = (ImageView) convertView
					.findViewById(R.id.attachment_item_filetype_iv);
			// Rows inflated earlier keep their old padding; only newly inflated rows pick up a
			// changed value.
			holder.filesize.setPadding(0, 0, rightPadding, 0);
			convertView.setTag(holder);
		}

		String setcontant = attachments.get(position).getFilename();

		// The cut-off is 20 characters: a 21-character name goes through Utils.subString and a
		// 20-character name is shown unchanged.
		if (setcontant.length() > 20) {
			setcontant = Utils.subString(setcontant);
		}

		holder.filename.setText(setcontant);
		// The type icon is set as a background resource id from getMineTypeImageId, reset on each
		// bind so recycled rows show the current file's type.
		holder.filetype.setBackgroundResource(ImageUtils.getMineTypeImageId(context, attachments
				.get(position).getFiletype(), false));
		holder.filesize.setText(Utils.convertFileSize(attachments.get(position).getFilesize()));

		return convertView;
	}

	public class ViewHolder {
		TextView filename;
		TextView filesize;
		ImageView filetype;
	}

}
