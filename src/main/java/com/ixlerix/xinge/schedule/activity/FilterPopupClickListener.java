/*
 * Applies the file-type filter popup to the recent file list. Without reload, it filters
 * `pendingFiles` by the chosen extensions into `downloadedFiles` and shows that list. With reload,
 * it loads all recent files again.
 */
package com.ixlerix.xinge.schedule.activity;

import com.ixlerix.xinge.common.widget.FilterPopupListener;
import com.ixlerix.xinge.schedule.adapter.AttachmentSelectAdapter;
import com.ixlerix.xinge.schedule.model.AffairAttachment;

import java.util.ArrayList;

class FilterPopupClickListener implements FilterPopupListener {
    final RecentFileListActivity activity;

    FilterPopupClickListener(RecentFileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPopupBtnClick(ArrayList<String> selectedExt, boolean isReload) {
        if (!isReload) {
            // Filtering always starts from `pendingFiles`, the sorted snapshot LoadRecentFilesTask
            // takes, not from the list currently shown.
            ArrayList<AffairAttachment> filterFiles = activity.selectPopup
                    .filterFile(selectedExt, activity.pendingFiles);

            // Cleared first, so an empty filter result leaves the list empty.
            activity.downloadedFiles.clear();

            if (filterFiles.size() > 0) {
                activity.addDownloadedFiles(filterFiles);
            }

            // An adapter is created here only when the loader made none, for example when no files
            // were found.
            if (activity.fileAdapter == null) {
                activity.fileAdapter = new AttachmentSelectAdapter(activity.downloadedFiles, activity.context);
                activity.fileAdapter.setCheckBoxGone(false);
                activity.listView.setAdapter(activity.fileAdapter);
            } else {
                activity.fileAdapter.setAttachs(activity.downloadedFiles);
                activity.fileAdapter.notifyDataSetChanged();
            }
        } else {
            activity.loadRecentFiles();
        }
    }
}
