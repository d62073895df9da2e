/*
 * Loads an affair's attachments under the AffairsManager database lock in the background, then
 * applies them on the main thread. Non-image attachments become `documents` and feed a new
 * ShowFileAdapter. Images are left to the activity's `getImages`. The AsyncTask overrides only
 * delegate to the two helper methods.
 */
package com.ixlerix.xinge.schedule.activity;

import android.os.AsyncTask;

import com.ixlerix.xinge.common.util.ImageUtils;
import com.ixlerix.xinge.schedule.adapter.ShowFileAdapter;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.AffairAttachment;

import java.util.ArrayList;

class LoadAffairAttachmentsTask extends AsyncTask<Integer, Void, ArrayList<AffairAttachment>> {

    final ShowAttachmentsActivity activity;

    LoadAffairAttachmentsTask(ShowAttachmentsActivity activity) {
        this.activity = activity;
    }

    /**
     * The query is keyed by the activity's `replyId` and `attachmentId`; `params` are not used.
     * The finally block releases the lock even if `getAttachments` throws.
     */
    protected ArrayList<AffairAttachment> loadAttachments(Integer... params) {
        try {
            AffairsManager.getInstance().dbLock();
            return AffairsManager.getInstance().getAttachments(activity.replyId, activity.attachmentId);
        } finally {
            AffairsManager.getInstance().dbUnLock();
        }
    }

    protected void applyAttachments(ArrayList<AffairAttachment> result) {
        // This calls AsyncTask's own `onPostExecute`, not this class's override, so it does not
        // recurse.
        super.onPostExecute(result);

        // A null result leaves the previous lists and adapter in place.
        if (result != null) {
            activity.attachments = result;
            activity.adapter = new ShowFileAdapter(activity);
            activity.documents = new ArrayList<AffairAttachment>();
            // The full list stays in `attachments`. `documents` gets only non-image types, and
            // AttachmentItemClickListener indexes into it.
            for (AffairAttachment tempAttachment : result) {
                if (!ImageUtils.isImages(tempAttachment.getFiletype())) {
                    activity.documents.add(tempAttachment);
                }
            }
            activity.adapter.setInfos(activity.documents);
            activity.listView.setAdapter(activity.adapter);
            activity.getImages();
        }
    }

    @Override
    protected ArrayList<AffairAttachment> doInBackground(Integer[] objects) {
        return loadAttachments(objects);
    }

    @Override
    protected void onPostExecute(ArrayList<AffairAttachment> result) {
        applyAttachments(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
