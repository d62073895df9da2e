/*
 * Removes one attachment from a reply being edited, keeps it in `removedAttachments`, and
 * refreshes the matching adapter. The attachment is chosen by list kind and position.
 */
package com.ixlerix.xinge.schedule.activity;

import android.view.View;

import com.ixlerix.xinge.schedule.model.AffairAttachment;

class AttachmentMoveClickListener implements View.OnClickListener {

    final ReplyBaseActivity activity;
    /**
     * True targets `fileAttachments`; false targets `photoAttachments`.
     */
    final boolean inAttachments;
    /**
     * Fixed at construction, so it must still match the list when clicked, because `remove` shifts
     * later items down.
     */
    final int position;

    AttachmentMoveClickListener(ReplyBaseActivity activity, boolean inAttachments, int position) {
        this.activity = activity;
        this.inAttachments = inAttachments;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (inAttachments) { // 文件
            AffairAttachment tempAttachment = activity.fileAttachments.remove(position);
            activity.removedAttachments.add(tempAttachment);
            // Only the file branch re-checks the attachment limit, passing the count after
            // removal.
            activity.checkAttachmentLimit(activity.fileAttachments.size());
            activity.attachmentAdapter.setInfos(activity.fileAttachments);
            activity.attachmentAdapter.notifyDataSetChanged();
        } else { // 照片
            AffairAttachment tempPhoto = activity.photoAttachments.remove(position);
            activity.removedAttachments.add(tempPhoto);
            activity.photoAdapter.setAttachments(activity.photoAttachments);
            activity.photoAdapter.notifyDataSetChanged();
        }
    }
}
