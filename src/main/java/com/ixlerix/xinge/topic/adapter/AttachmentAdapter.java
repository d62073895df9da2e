/*
 * Adapts a list of affair attachments to list rows. Each row shows a formatted file size, an icon
 * chosen from the file type and the file name, shortened when it is long. Rows are recycled
 * through an AttachmentViewHolder kept as the view's tag, so child views are looked up only when a
 * row is first inflated. getCount reads the list's size on every call, so a list set with
 * setAttachments takes effect on the next redraw.
 */
package com.ixlerix.xinge.topic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.util.ImageUtils;
import com.ixlerix.xinge.schedule.callback.ScheduleTextUtils;
import com.ixlerix.xinge.schedule.model.AffairAttachment;

import java.util.ArrayList;
import java.util.List;

public class AttachmentAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<AffairAttachment> attachments;

	public AttachmentAdapter(Context context, ArrayList<AffairAttachment> attachments){
		this.attachments = attachments;
		this.context = context;
	}

	public List<AffairAttachment> getAttachments() {
		return this.attachments;
	}

	@Override
	public int getCount() {
		return attachments.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the attachment; callers that need the data use
		// getAttachments.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AttachmentViewHolder holder;
		// A recycled row already carries its holder as a tag, so only a fresh inflate pays for the
		// findViewById lookups.
		if (convertView != null) {
			holder = (AttachmentViewHolder) convertView.getTag();
		} else {
			holder = new AttachmentViewHolder(this);
			convertView = View.inflate(context,
					R.layout.attachment_info_item, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.affair_attach_name_text);
			holder.sizeView = (TextView) convertView
					.findViewById(R.id.affair_attach_size_text);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.affair_attach_type_image);
			convertView.setTag(holder);
		}
		holder.sizeView.setText(ScheduleTextUtils
				.convertFileSize(attachments.get(position).getFilesize()));
		holder.iconView.setImageBitmap(ImageUtils.getMineTypeImage(context, attachments.get(position).getFiletype()));
		String fileName = attachments.get(position).getFilename();
		// Names longer than 16 characters go through ScheduleTextUtils.subString; a name of 16
		// characters or fewer is shown unchanged.
		fileName = fileName.length() > 16 ? ScheduleTextUtils
				.subString(fileName) : fileName;
		holder.nameView.setText(fileName);
		return convertView;
	}

	public void setAttachments(ArrayList<AffairAttachment> attachments) {
		// The list is only swapped here; the caller must call notifyDataSetChanged for the rows to
		// redraw.
		this.attachments = attachments;
	}
}
