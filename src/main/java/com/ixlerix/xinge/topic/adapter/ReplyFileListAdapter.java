/*
 * List adapter that shows reply attachments, one row each with a readable file size, an icon
 * chosen by file type and the file name. Rows are inflated once and reused through a holder kept
 * in the view tag. Names longer than 16 characters are shortened before display.
 */
package com.ixlerix.xinge.topic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.utils.ImageUtils;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.schedule.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ReplyFileListAdapter extends BaseAdapter {
	/**
	 * Held by reference; setAttachments swaps the whole list without notifying the list view.
	 */
	private ArrayList<AffairAttachment> attachments;
	private Context context;

	public ReplyFileListAdapter(Context context, ArrayList<AffairAttachment> attachments) {
		this.attachments = attachments;
		this.context = context;
	}

	public List<AffairAttachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(ArrayList<AffairAttachment> attachments) {
		this.attachments = attachments;
	}

	@Override
	public int getCount() {
		return attachments.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the three child views so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView filename;
		TextView filesize;
		ImageView filetype;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row always carries the holder stored when it was first inflated.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.a_reply_attach_item, null);
			holder.filename = (TextView) convertView.findViewById(R.id.topic_reply_item_filename_tv);
			holder.filesize = (TextView) convertView.findViewById(R.id.topic_reply_item_filesize_tv);
			holder.filetype = (ImageView) convertView.findViewById(R.id.topic_reply_item_filetype_iv);
			convertView.setTag(holder);
		}
		holder.filesize.setText(Utils.convertFileSize(attachments.get(position).getFilesize()));
		holder.filetype.setImageBitmap(ImageUtils.getMineTypeImage(context, attachments.get(position).getFiletype()));
		String setcontant = attachments.get(position).getFilename();
		// Example: a 20-character name goes through Utils.subString, while a 16-character name is
		// shown whole.
		if (setcontant.length() > 16)
			setcontant = Utils.subString(setcontant);
		holder.filename.setText(setcontant);
		return convertView;
	}

}
