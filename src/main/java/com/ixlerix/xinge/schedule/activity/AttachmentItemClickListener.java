/*
 * Opens one tapped attachment from the activity's `documents` list. The tapped item is first
 * stored as `activity.selectedAttachment` and as the current attachment in AffairsManager. Image
 * file types then open ImageDetailsActivity with only the list position. Every other type opens
 * DownloadFileActivity, with the file's name, size, path, ids, expiry, URL and an adjusted status
 * passed as extras.
 */
package com.ixlerix.xinge.schedule.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.xinge.affair.activity.DownloadFileActivity;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.common.util.ImageUtils;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.AffairAttachment;

import java.io.File;

class AttachmentItemClickListener implements AdapterView.OnItemClickListener {
    final ShowAttachmentsActivity activity;

    AttachmentItemClickListener(ShowAttachmentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
        // `documents` is set by LoadAffairAttachmentsTask and holds only non-image attachments.
        // Until it is set, a tap does nothing, and `postion` indexes this list, not the full
        // attachment list.
        if (activity.documents != null) {
            activity.selectedAttachment = activity.documents.get(postion);
            AffairsManager.getInstance().setCurrentA(activity.selectedAttachment);
            if (ImageUtils.isImages(activity.selectedAttachment.getFiletype().toLowerCase())) {
                Intent i = new Intent(activity, ImageDetailsActivity.class);
                // Only the position is sent; the attachment itself was stored in AffairsManager
                // just above.
                i.putExtra("position", postion);
                activity.startActivity(i);
            } else {
                Intent intent = new Intent(activity, DownloadFileActivity.class);
                intent.putExtra("fileName", activity.selectedAttachment.getFilename());
                intent.putExtra("fileSize", activity.selectedAttachment.getFilesize());
                intent.putExtra("downloaded", activity.selectedAttachment.is_downloaded());
                intent.putExtra("filePath", activity.selectedAttachment.getDlPath());
                Logger.iForSchedule("ZR_FILE_DOWNLOAD -----  affairAtta.getStatus()  = " + activity.selectedAttachment.getStatus());
                File file = new File(activity.selectedAttachment.dlPath);
                // Statuses 11 and 12 are rewritten to 1 on the shared object, so the change also
                // stays in `documents`.
                if (activity.selectedAttachment.getStatus() == 12 || activity.selectedAttachment.getStatus() == 11) {
                    activity.selectedAttachment.setStatus(1);
                }
                // This runs after the previous check, so a missing file at `dlPath` always ends
                // with status 0. For example, 12 becomes 1 and then 0.
                if (!file.exists()) {
                    activity.selectedAttachment.setStatus(0);
                }
                intent.putExtra("status", activity.selectedAttachment.getStatus());
                intent.putExtra("fileId", activity.selectedAttachment.getFileId());
                intent.putExtra("aid", activity.selectedAttachment.getaId());
                intent.putExtra("rid", activity.selectedAttachment.getrId());
                intent.putExtra("expiration", activity.selectedAttachment.getExtime());
                intent.putExtra("fileurl", activity.selectedAttachment.getFileurl());
                activity.startActivity(intent);
            }
        }
    }
}
