/*
 * When the activity's list holds entries, a click deletes their files, empties the list, removes
 * all file records from the message database and refreshes the adapter; a null or empty list does
 * nothing.
 */
package com.ixlerix.xinge.setting.activity;

import android.view.View;

import com.ixlerix.connect.database.dbFacade.ImDbFacade;

class ClearAllFilesClickListener implements View.OnClickListener {
    
    final UserFileListActivity activity;
    
    ClearAllFilesClickListener(UserFileListActivity activity) {
	this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
	if ((this.activity.attachments != null)
		&& (this.activity.attachments.size() != 0)) {
	    this.activity.deleteAttachmentFiles(this.activity.attachments);
	    this.activity.attachments.clear();
	    ImDbFacade.deleteAllFileRecord();
	    this.activity.attachmentAdapter.notifyDataSetChanged();
	}
    }
}
