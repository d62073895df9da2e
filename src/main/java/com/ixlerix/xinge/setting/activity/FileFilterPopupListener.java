/*
 * Applies the file-type filter chosen in the popup. Without showAll it marks the activity
 * read-only, filters into a fresh attachments list and then binds or refreshes the adapter. With
 * showAll it clears the flag and reloads everything through loadAttachments.
 */
package com.ixlerix.xinge.setting.activity;

import com.ixlerix.xinge.common.widget.FilterPopupListener;
import com.ixlerix.xinge.schedule.adapter.AttachmentSelectAdapter;
import com.ixlerix.xinge.schedule.model.AffairAttachment;

import java.util.ArrayList;

class FileFilterPopupListener implements FilterPopupListener {
    
    final UserFileListActivity activity;
    
    FileFilterPopupListener(UserFileListActivity activity) {
	this.activity = activity;
    }
    
    @Override
    public void onPopupBtnClick(ArrayList<String> fileTypes,
	    boolean showAll) {
	if (!showAll) {
	    this.activity.isReadOnly = true;
	    // Filtering starts from pendingAttachments, the list stored when loading finished, rather
	    // than from the list currently shown.
	    ArrayList<AffairAttachment> filteredAttachments = this.activity.bottomMenu
		    .filterFile(fileTypes, this.activity.pendingAttachments);
	    this.activity.attachments.clear();
	    if (filteredAttachments.size() > 0) {
		this.activity.addDownloadedAttachments(filteredAttachments);
	    }
	    // The adapter can still be null here, because the load task creates it only when the
	    // loaded list is non-empty.
	    if (this.activity.attachmentAdapter == null) {
		this.activity.attachmentAdapter = new AttachmentSelectAdapter(
			this.activity.attachments, this.activity.context);
		this.activity.attachmentAdapter.setCheckBoxGone(true);
		this.activity.fileListView.setAdapter(this.activity.attachmentAdapter);
		return;
	    }
	    this.activity.attachmentAdapter.setAttachs(this.activity.attachments);
	    this.activity.attachmentAdapter.notifyDataSetChanged();
	    return;
	}
	this.activity.isReadOnly = false;
	this.activity.loadAttachments();
    }
}
