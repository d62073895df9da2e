/*
 * Opens the image viewer at index 0 when the lone thumbnail is tapped, because the single-image
 * view only ever shows the first attachment.
 */
package com.ixlerix.xinge.topic.view;

import android.view.View;

import java.util.ArrayList;

class SingleImageClickListener implements	View.OnClickListener {
	final TopicContentView contentView;
	final ArrayList attachments;

	SingleImageClickListener(TopicContentView contentView, ArrayList attachments){
		this.contentView = contentView;
		this.attachments = attachments;

	}
	@Override
	public void onClick(View v) {
		contentView.openImageDetails(0, attachments  );
	}
}
