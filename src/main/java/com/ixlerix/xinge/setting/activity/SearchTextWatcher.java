/*
 * Filters the user file list as the search box changes. onTextChanged swaps the box's right-hand
 * icons, showing the clear icon only while there is text. afterTextChanged rebuilds
 * attachmentBuffer from the full attachments list and points the adapter at it, or points the
 * adapter back at the full list when the trimmed keyword is empty.
 */
package com.ixlerix.xinge.setting.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.schedule.model.AffairAttachment;

import java.util.ArrayList;
import java.util.Iterator;

class SearchTextWatcher implements TextWatcher {
    
    final UserFileListActivity activity;
    
    SearchTextWatcher(UserFileListActivity activity) {
	this.activity = activity;
    }
    
    @Override
    public void afterTextChanged(Editable editable) {
	
	// 搜索内容监听
	String keyword = this.activity.searchInput.getText().toString().trim();
	if (StringUtils.isNullOrEmpty(keyword)) {
	    this.activity.attachmentAdapter.setAttachs(this.activity.attachments);
	    this.activity.attachmentAdapter.notifyDataSetChanged();
	} else {
	    // A fresh buffer is built for every change, so the row indices the delete handler uses
	    // match the current keyword's results.
	    this.activity.attachmentBuffer = (new ArrayList<AffairAttachment>());
	    Iterator<AffairAttachment> iterator = this.activity.attachments.iterator();
	    while (true) {
		if (!iterator.hasNext()) {
		    this.activity.attachmentAdapter.setAttachs(this.activity.attachmentBuffer);
		    this.activity.attachmentAdapter.notifyDataSetChanged();
		    break;
		}
		AffairAttachment attachment = iterator.next();
		// Matching is a case-sensitive substring test on the name, then on the type. For example,
		// "Rep" keeps "Report.pdf" but not "report.pdf", unless the type contains "Rep".
		if (!attachment.getFilename().contains(keyword)) {
		    if (attachment.getFiletype().contains(keyword)) {
			this.activity.attachmentBuffer.add(attachment);
		    }
		} else {
		    this.activity.attachmentBuffer.add(attachment);
		}
	    }
	}
	
    }
    
    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	
    }
    
    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
	
	// 输入监听
	this.activity.searchInput.setRightDrawable(
		this.activity.getApplication().getResources().getDrawable(R.drawable.xinge_file_search),
		this.activity.getApplication().getResources().getDrawable(R.drawable.xinge_channel_clear_grey));
	if (this.activity.searchInput.getText().toString() == null) {
	    this.activity.searchInput.setRightDrawable(this.activity
		    .getApplication().getResources().getDrawable(R.drawable.xinge_file_search), null);
	} else if ("".equals(this.activity.searchInput.getText().toString())) {
	    this.activity.searchInput.setRightDrawable(this.activity
		    .getApplication().getResources().getDrawable(R.drawable.xinge_file_search), null);
	}
    }
}
