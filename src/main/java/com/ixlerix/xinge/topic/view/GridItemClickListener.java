/*
 * Forwards a tap on a grid thumbnail to the content view, which opens the image viewer at the
 * tapped position in the same attachment list.
 */
package com.ixlerix.xinge.topic.view;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class GridItemClickListener implements AdapterView.OnItemClickListener {
	final TopicContentView contentView;
	final ArrayList attachments;

	GridItemClickListener(TopicContentView contentView, ArrayList attachments) {
		this.contentView  = contentView;
		this.attachments = attachments;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v,
			int position, long id) {
		contentView.openImageDetails(position, attachments  );				
	}
}
