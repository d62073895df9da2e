/*
 * Handles the popup menu for one attachment in the user's file list. Item 0 forwards the file by
 * its download path. Item 1 removes the file from the activity's lists, the message database and
 * the disk, then refreshes the adapter. Any other index does nothing.
 */
package com.ixlerix.xinge.setting.activity;

import android.view.View;
import android.widget.AdapterView;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.widget.OnPopupMenuItemClickListener;
import com.ixlerix.xinge.schedule.model.AffairAttachment;

import java.io.File;

class AttachmentMenuItemClickListener implements OnPopupMenuItemClickListener {
    
    /**
     * Row index in the current search results; it is used only while the search box holds text.
     */
    final int position;
    final AffairAttachment attachment;
    final UserFileListActivity activity;
    
    AttachmentMenuItemClickListener(UserFileListActivity activity,
	    AffairAttachment attachment, int position) {
	this.activity = activity;
	this.attachment = attachment;
	this.position = position;
    }
    
    @Override
    public void onPopupMenuItemClick(AdapterView<?> adapterView, View view, int index, long id) {
	switch (index) {
	default:
	    return;
	case 0:
	    this.activity.onBtnForwardClick(this.attachment.getDlPath());
	    return;
	case 1:
	    this.activity.attachments.remove(this.attachment);
	    if (!StringUtils.isNullOrEmpty(this.activity.searchInput.getText()
		    .toString())) {
		// Non-empty search text means the adapter shows the buffer built by the search watcher, so
		// the same row is dropped from it by index as well as from the full list.
		this.activity.attachmentBuffer.remove(this.position);
	    }
	    ImDbFacade.deleteFileRecordByMessageId(this.attachment.getFileId());
	    CommonUtils.deleteFile(new File(this.attachment.getDlPath()));
	    this.activity.attachmentAdapter.notifyDataSetChanged();
	}
    }
}
