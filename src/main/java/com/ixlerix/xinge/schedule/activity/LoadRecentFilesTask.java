/*
 * Builds the list of recent files offered for selection, combining three sources under the
 * AffairsManager database lock. The sources are file messages read from the IM database cursor,
 * schedule attachments from AffairsManager, and topic file attachments from TopicManager. On the
 * main thread the files are added to the activity and sorted, and a snapshot is copied into
 * `pendingFiles` for FilterPopupClickListener. A new adapter built with the activity's flags is
 * then installed.
 */
package com.ixlerix.xinge.schedule.activity;

import android.database.Cursor;
import android.os.AsyncTask;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.channel.chat.MessageElementFactory.EmbeddedFile;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.common.util.ImageUtils;
import com.ixlerix.xinge.schedule.adapter.AttachmentSelectAdapter;
import com.ixlerix.xinge.schedule.callback.ScheduleTextUtils;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.topic.manager.TopicManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

class LoadRecentFilesTask extends AsyncTask<Void, Void, ArrayList<AffairAttachment>> {
    final RecentFileListActivity activity;

    LoadRecentFilesTask(RecentFileListActivity activity) {
        this.activity = activity;
    }

    protected ArrayList<AffairAttachment> loadFiles(Void... params) {
        try {
            AffairsManager.getInstance().dbLock();
            ArrayList<AffairAttachment> result = new ArrayList<>();
            // Each cursor row becomes one AffairAttachment. Rows without an embedded file are
            // still added, with none of the fields below set.
            Cursor localCursor = ImDbFacade.getAllFileInfo();
            try {
                if (localCursor != null) {
                    while (localCursor.moveToNext()) {
                        AffairAttachment attachment = new AffairAttachment();
                        XingeMessage msg = XingeMessage.fromCurrentCursor(localCursor);
                        // `attribute3` of the message data supplies both the display name and
                        // `dlPath`.
                        String fileLocalPath = msg.getData().getAttribute3();
                        EmbeddedFile embeddedFile = msg.getEmbeddedFile();
                        // The display name is the last path segment, e.g. "a/b/report.pdf" gives
                        // "report.pdf". A null path gives no segments.
                        String[] items = fileLocalPath != null ? fileLocalPath.split("/") : null;
                        if (embeddedFile != null) {
                            attachment.setStatus(1);
                            // The embedded file name is used only when there are no segments,
                            // as for a null path or the path "/".
                            if (items != null && items.length > 0) {
                                attachment.setFilename(items[items.length - 1]);
                            } else {
                                attachment.setFilename(embeddedFile.name);
                            }
                            attachment.setStatus(1);
                            attachment.setDlPath(fileLocalPath);
                            attachment.setFilesize(embeddedFile.size);
                            attachment.setFileId(msg.getMessageId());
                            attachment.setFromIm(true);
                            // The type comes from the embedded file's name, not from the local
                            // path, and is lowercased in the default locale. A null or empty
                            // extension leaves the type unset.
                            String type = ScheduleTextUtils.getExtensionName(embeddedFile.name);
                            if (!StringUtils.isNullOrEmpty(type)) {
                                attachment.setFiletype(type.toLowerCase(Locale.getDefault()));
                            }
                            // Only image types get a thumbnail path.
                            if (ImageUtils.isImages(attachment.getFiletype())) {
                                attachment.setThumbIconPath();
                            }
                            // `dlTimeLong` is the message creation date divided by 1000.
                            attachment.setDlTimeLong(msg.getData().getCreationDate() / 1000);
                        }
                        result.add(attachment);
                    }

                }
            } catch (Exception e) {
                // Any exception ends the row loop but keeps the rows already added; the cursor is
                // still closed in finally.
                e.printStackTrace();
            } finally {
                if (localCursor != null) {
                    localCursor.close();
                }
            }

            // Schedule attachments follow the IM files, and topic files come last. Order is not
            // final, since the list is sorted later.
            final ArrayList<AffairAttachment> scheduleFiles = AffairsManager.getInstance().getAllAttachment();
            if (scheduleFiles != null && scheduleFiles.size() > 0) {
                result.addAll(scheduleFiles);
            }
            // `getAllFileAttachment` is called once for the null check and again to add its
            // result.
            if (TopicManager.getInstance().getAllFileAttachment(activity.context) != null)
                result.addAll(TopicManager.getInstance().getAllFileAttachment(activity.context));

            return result;
        } finally {
            // Released even if any of the reads above throws.
            AffairsManager.getInstance().dbUnLock();
        }
    }

    protected void applyFiles(ArrayList<AffairAttachment> result) {
        super.onPostExecute(result);

        if (result != null) {
            activity.addDownloadedFiles(result);
            // Sorting, the snapshot and the new adapter happen only when the activity's list is
            // non-empty; otherwise the old adapter stays.
            if (activity.downloadedFiles != null && activity.downloadedFiles.size() > 0) {
                Collections.sort(activity.downloadedFiles);
                // `pendingFiles` becomes a copy of the sorted list, which later filtering starts
                // from.
                activity.pendingFiles.clear();
                activity.pendingFiles.addAll(activity.downloadedFiles);
                activity.fileAdapter = new AttachmentSelectAdapter(activity.downloadedFiles, activity.context, activity.flags);
                activity.listView.setAdapter(activity.fileAdapter);
            }
        }

        // Runs on every completion, even for a null or empty result.
        activity.refreshAttachments();
    }

    @Override
    protected ArrayList<AffairAttachment> doInBackground(Void... voids) {
        return loadFiles(voids);
    }

    @Override
    protected void onPostExecute(ArrayList<AffairAttachment> affairAttachments) {
        applyFiles(affairAttachments);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
