/*
 * Click handler for one attachment on the reply screen, bound at construction to a list and a
 * position. An entry in the file list that is already downloaded opens in the image viewer if it
 * is an image, or in a file opener if it is not. An entry that is not downloaded yet starts a
 * download instead. An entry in the image grid always opens the image viewer over the whole image
 * list, starting at its position.
 */
package com.ixlerix.xinge.topic.activity;

import android.view.View;

import com.ixlerix.xinge.common.systemfuntion.FileOpenUtils;
import com.ixlerix.xinge.common.util.ImageUtils;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.topic.manager.TopicManager;

import java.io.File;
import java.util.ArrayList;

class ReplyAttachmentOpenListener implements View.OnClickListener{
	
	final ReplyActivity activity;
	/**
	 * True reads from fileAttachments and false from imageAttachments.
	 */
	final boolean inAttachmentList;
	final int position;
	
	ReplyAttachmentOpenListener(ReplyActivity activity, boolean inAttachmentList, int position) {
		super();
		this.activity = activity;
		this.inAttachmentList = inAttachmentList;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (inAttachmentList) {
			AffairAttachment attachment = activity.fileAttachments.get(position);
			if (attachment.is_downloaded()) {
				if(ImageUtils.isImages(attachment.getFiletype())){
					// The single image is wrapped in its own list, so the viewer shows only that
					// image, starting at index 0.
					ArrayList<AffairAttachment> affairAtts = new ArrayList<AffairAttachment>();
					affairAtts.add(attachment);
					activity.openImageDetails(affairAtts, 0);
				}else {
					FileOpenUtils.openFile(new File(attachment.getDlPath()), activity.context);
				}
			} else {
				TopicManager.downloadFile(activity.context, attachment);
			}
		} else {
			activity.openImageDetails(activity.imageAttachments, position);
		}
	}
}
