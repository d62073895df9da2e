/*
 * Filters directory listings for the file picker, keeping every directory and only files whose
 * length is above zero.
 */
package com.ixlerix.xinge.schedule.activity;

import java.io.File;
import java.io.FileFilter;

public class VisibleFileFilter implements FileFilter {
    final FileListActivity activity;

    public VisibleFileFilter(FileListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean accept(File pathname) {
        // File.length() gives 0 for empty files and for paths that do not exist, so both are
        // hidden.
        return pathname.isDirectory() || pathname.length() > 0;
    }
}
