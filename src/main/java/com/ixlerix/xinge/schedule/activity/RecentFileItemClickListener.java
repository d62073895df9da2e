/*
 * Toggles selection of a downloaded file when its row is tapped. A file counts as checked by its
 * download path in checkedPaths, and the file object itself goes into selectedFiles, so both
 * collections are changed together. New selections are refused when the activity's count limit is
 * reached or, outside flags 1, when the file is over 200 MiB. After any accepted toggle the
 * summary and adapter checks are refreshed.
 */
package com.ixlerix.xinge.schedule.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;

class RecentFileItemClickListener implements AdapterView.OnItemClickListener
{
    
    final RecentFileListActivity activity;
    
    RecentFileItemClickListener(RecentFileListActivity act)
    {
        super();
        activity = act;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The path decides checked state; a second tap on a checked row removes it from both
        // collections with no limit checks.
        if (activity.checkedPaths.contains(activity.downloadedFiles.get(position)
            .getDlPath()))
        {
            activity.checkedPaths.remove(activity.downloadedFiles.get(position)
                .getDlPath());
            activity.selectedFiles.remove(activity.downloadedFiles.get(position));
        }
        else
        {
            // The count limit is checked only when adding, so removing a file always works even
            // after the limit is hit.
            if (activity.countExceeded)
            {
                ToastHelper.makeText(activity.getApplicationContext(),
                    activity.getString(R.string.more_attachment)).show();
                return;
            }
            else
            {
                // Starts at zero and adds only this file, so the size is just the tapped file's
                // size, not a running total.
                long size = 0;
                size += activity.downloadedFiles.get(position)
                .getFilesize();
                // When flags is 1, the size check is skipped.
                // The activity finishes with its result once the file is added below.
                if (activity.flags == 1)
                {
                }
                else
                {
                    // 200 * 1024 * 1024 is 209,715,200 bytes, so a 250 MB file is refused with a
                    // toast and nothing is changed.
                    if (size > 200 * 1024 * 1024L)
                    {
                        ToastHelper.makeText(activity.getApplicationContext(),
                            activity.getString(R.string.more_attachment_200)).show();
                        return;
                    }
                }
            }
            activity.checkedPaths.add(activity.downloadedFiles.get(position)
                .getDlPath());
            activity.selectedFiles.add(activity.downloadedFiles.get(position));
            if (activity.flags == 1)
            {
                activity.finishWithResult();
            }
        }
        // Reached after a removal or an addition but not after a refused add, which returns early.
        activity.updateSummary();
        activity.fileAdapter.setChecks(activity.checkedPaths);
        activity.fileAdapter.notifyDataSetChanged();
    }
    
}
