/*
 * Orders attachments by extension, ignoring case. Entries with a null or empty type go after all
 * typed ones, and two untyped entries count as equal; a null attachment compares equal to
 * anything.
 */
package com.ixlerix.xinge.setting.activity;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.schedule.model.AffairAttachment;

import java.util.Comparator;

class FileTypeComparator implements Comparator<AffairAttachment> {
    
    final UserFileListActivity activity;
    
    FileTypeComparator(UserFileListActivity activity) {
	this.activity = activity;
    }
    
    @Override
    public int compare(AffairAttachment first, AffairAttachment second) {
	if ((first == null) || (second == null)) {
	    return 0;
	}
	if ((!StringUtils.isNullOrEmpty(first.getFiletype()))
		&& (!StringUtils.isNullOrEmpty(second.getFiletype()))) {
	    return first.getFiletype()
		    .compareToIgnoreCase(second.getFiletype());
	}
	// For example, "pdf" against an empty type gives -1, so the typed entry sorts first.
	return StringUtils.isNullOrEmpty(first.getFiletype())
		? (StringUtils.isNullOrEmpty(second.getFiletype()) ? 0 : 1) : -1;
    }
}
