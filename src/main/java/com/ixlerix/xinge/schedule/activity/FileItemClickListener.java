/*
 * Handles taps in the file picker list. Tapping a directory navigates into it, and tapping a file
 * toggles its selection. Selection lives in the activity as two collections that this listener
 * keeps in step: selectedPaths holds absolute paths, and selectedAttachments holds attachments
 * built from them. When intentFlags is 1, only one file may be picked, and a pick returns the
 * attachments to the caller at once. In other modes each file is limited to 200 MB, and the
 * summary refreshes after each toggle.
 */
package com.ixlerix.xinge.schedule.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.schedule.callback.ScheduleTextUtils;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.AffairAttachment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class FileItemClickListener implements AdapterView.OnItemClickListener {
    final FileListActivity activity;

    FileItemClickListener(FileListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Cleared on every tap. For a directory, setFile sets it again when the new directory
        // equals the root path.
        activity.isAtRoot = false;
        File f = (File) parent.getItemAtPosition(position);
        if (f.isDirectory()) {
            activity.pathView.setText(f.getAbsolutePath());
            activity.fileAdapter.setFile(f);
            // Records the first visible row of the listing just left, keyed by that directory,
            // which is the parent of the one now shown.
            activity.scrollPositions.put(f.getParentFile(), activity.fileListView.getFirstVisiblePosition());
        } else {
            long size = 0;
            // Deselecting removes the path and every attachment whose download path matches it.
            if (activity.selectedPaths.contains(f.getAbsolutePath())) {
                activity.selectedPaths.remove(f.getAbsolutePath());

                // Matches are collected first and removed afterwards, because removing inside the
                // for-each loop would throw ConcurrentModificationException.
                List<AffairAttachment> removeList = new ArrayList<AffairAttachment>();
                for (AffairAttachment affairAttachment : activity.selectedAttachments) {
                    if (affairAttachment.getDlPath().equals(f.getAbsolutePath())) {
                        removeList.add(affairAttachment);
                    }
                }

                activity.selectedAttachments.removeAll(removeList);
            } else {
                // isFull blocks only new selections; deselecting above still works.
                if (activity.isFull) {
                    ToastHelper.makeText(activity.getApplicationContext(), activity.getString(R.string.full_support_summary)).show();
                    return;
                } else {
                    // size starts at 0, so it holds just this file's length. The limit,
                    // 209,715,200 bytes, is checked per file, not against the total already
                    // selected.
                    size += f.length();
                    if (activity.intentFlags != 1) {
                        if(size > 200 * 1024 * 1024) {
                            ToastHelper.makeText(activity.getApplicationContext(), activity.getString(R.string.schedule_files_excess)).show();
                            return;
                        }
                    } else {
                        // Single-pick mode: once a path is selected, taps on other files are
                        // ignored.
                        if(activity.selectedPaths.size() == 1) {
                            return;
                        }
                    }
                    activity.selectedPaths.add(f.getAbsolutePath());
                    AffairAttachment affairAttachment = new AffairAttachment();
                    affairAttachment.setUserName(AffairsManager.getInstance().initUserInfo(activity.context));
                    affairAttachment.setUserId(ScheduleState.affairCount);
                    affairAttachment.setFilename(f.getName());
                    affairAttachment.setFilesize(f.length());
                    affairAttachment.setDlPath(f.getAbsolutePath());
                    affairAttachment.setType(1);
                    affairAttachment.setFiletype(ScheduleTextUtils.getExtensionName(f.getName()));

                    // Duplicates are judged by AffairAttachment.equals.
                    if (!activity.selectedAttachments.contains(affairAttachment)) {
                        activity.selectedAttachments.add(affairAttachment);
                    }
                }
            }

            activity.updateSummary();

            // Single-pick mode finishes at once. The attachments travel through AffairsManager,
            // and the intent carries only their count and the mode. This also runs after a
            // deselection, then reporting a count of 0.
            if (activity.intentFlags == 1) {
                Intent intent = new Intent(activity, ReplyBaseActivity.class);
                AffairsManager.getInstance().setChoseFiles(activity.selectedAttachments);
                intent.putExtra("count", activity.selectedAttachments.size());
                intent.putExtra("flag", activity.intentFlags);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }

        // Redraws the rows, so checkboxes follow selectedPaths or the newly entered directory is
        // listed.
        activity.fileAdapter.notifyDataSetChanged();
    }
}
