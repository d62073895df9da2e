/*
 * Renders attachment rows (file name, file-type icon, formatted size) from a list supplied through
 * setInfos. getView recycles row views by keeping the looked-up child views in a ViewHolder stored
 * as the row's tag. Each bind then reads the attachment at that position and fills the holder's
 * three views.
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

public class LrucacheAdapter extends BaseAdapter {

	private List<AffairAttachment> attachments;
	private Context context;
	private boolean isNotScroll = true;

	public LrucacheAdapter(Context context) {
		this.context = context;
	}

	public boolean isScroll() {
		return isNotScroll;
	}
	public void setScroll(boolean isScroll) {
		this.isNotScroll = isScroll;
	}
	public List<AffairAttachment> getInfos() {
		return attachments;
	}

	public void setInfos(List<AffairAttachment> attachments) {
		this.attachments = attachments;
	}

	/**
	 * Returns 0 until setInfos has supplied a list, so the view shows no rows instead of reading a
	 * null list.
	 */
	public int getCount() {
		int size = 0;
		if (attachments != null) {
			size = attachments.size(); 
		}
		return size;
	}

	/**
	 * Assumes setInfos was called with a list and that position is below getCount.
	 */
	public Object getItem(int position) {
		return attachments.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup arg2) {

		ViewHolder holder;
		// A non-null convertView was inflated below, so its tag always holds a ViewHolder.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();

			// The row is inflated with no parent, so the row's layout params come from the list
			// view rather than the inflater.
			convertView = View.inflate(context, R.layout.a_attachment_item,
					null);

			holder.filename = (TextView) convertView
					.findViewById(R.id.attachment_item_filename_tv);
			holder.filesize = (TextView) convertView
					.findViewById(R.id.attachment_item_filesize_tv);
			holder.filetype = (ImageView) convertView
					.findViewById(R.id.attachment_item_filetype_iv);

			convertView.setTag(holder);
		}

		String setcontant = attachments.get(position).getFilename();

		// A name longer than 25 characters is replaced by the result of Utils.subString; for
		// example, a 30-character name is passed through and a 25-character name is shown as is.
		if (setcontant.length() > 25) {
			setcontant = Utils.subString(setcontant);
		}

		holder.filename.setText(setcontant);
		// The icon bitmap is rebuilt from the file type on every bind, because a recycled row may
		// still show another file's icon.
		holder.filetype.setImageBitmap(ImageUtils.getMineTypeImage(context, attachments
				.get(position).getFiletype()));
		holder.filesize.setText(Utils.convertFileSize(attachments
				.get(position).getFilesize()));

		return convertView;
	}

	public class ViewHolder {
		TextView filename;
		TextView filesize;
		ImageView filetype;
	}

}
