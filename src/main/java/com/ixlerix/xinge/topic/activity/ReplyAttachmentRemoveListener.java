/*
 * Click handler that takes one attachment out of the reply screen's file list or image list, as
 * chosen at construction. It moves the attachment to tempAttachments and then refreshes the
 * matching adapter. Removing an entry shifts later entries down, so the stored position must still
 * be in range when the click arrives, or remove throws.
 */
package com.ixlerix.xinge.topic.activity;

import android.view.View;

import com.ixlerix.xinge.schedule.model.AffairAttachment;

class ReplyAttachmentRemoveListener implements View.OnClickListener{
	
	final ReplyActivity activity;
	final boolean inAttachmentList;
	final int position;
	
	ReplyAttachmentRemoveListener(ReplyActivity activity, boolean inAttachmentList, int position) {
		super();
		this.activity = activity;
		this.inAttachmentList = inAttachmentList;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (inAttachmentList) {
			AffairAttachment affairAtt = activity.fileAttachments.remove(position);
			activity.tempAttachments.add(affairAtt);
			activity.attachmentAdapter.setAttachments(activity.fileAttachments);
			activity.attachmentAdapter.notifyDataSetChanged();
		} else {
			AffairAttachment affairAtt = activity.imageAttachments.remove(position);
			activity.tempAttachments.add(affairAtt);
			activity.imageAdapter.setInfos(activity.imageAttachments);
			activity.imageAdapter.notifyDataSetChanged();
		}
	}
}
