/*
 * Handles taps on the attachment file list. In creat-affair mode the attachment's download path is
 * opened directly as a local file. Otherwise the attachment is marked as a topic file and handed
 * to TopicManager to download.
 */
package com.ixlerix.xinge.topic.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.xinge.common.systemfuntion.FileOpenUtils;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.topic.manager.TopicManager;

import java.io.File;
import java.util.ArrayList;

class FileItemClickListener implements AdapterView.OnItemClickListener {
	final TopicContentView contentView;
	final ArrayList attachments;
	final Context context;

	FileItemClickListener(TopicContentView contentView, ArrayList attachments, Context context) {
		this.contentView = contentView;
		this.attachments = attachments;
		this.context = context;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A null list makes the tap do nothing. The position is used as an index into this list,
		// so it must be the list the adapter shows.
		if(attachments != null ){

			AffairAttachment aa =  (AffairAttachment) attachments.get(position);
			if (contentView.creatAffair) {
				FileOpenUtils.openFile(new File(aa.getDlPath()), context);
			} else {
				aa.setTopicFile(true);
				TopicManager.downloadFile(context, aa);
			}
		}
	}
}
