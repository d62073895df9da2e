/*
 * Supplies the file picker's rows for one directory at a time. The listing keeps only directories
 * and non-empty files, and FileNameComparator orders it. setFile replaces the listing when the
 * picker navigates. Both the constructor and setFile copy the current directory into the activity.
 * Directories show a folder icon and an arrow. Files show a type icon, their size and a checkbox
 * whose state is read from the activity's selectedPaths on every bind.
 */
package com.ixlerix.xinge.schedule.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovel.android.util.DensityUtil;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.util.ImageUtils;
import com.ixlerix.xinge.schedule.callback.ScheduleTextUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class FileListAdapter extends BaseAdapter {
    File currentDir = null;
    final FileListActivity activity;

    private List<File> fileList;
    private File[] files;

    public FileListAdapter(FileListActivity activity, File file) {
        super();
        this.activity = activity;
        this.currentDir = file;
        // listFiles returns null for an unreadable directory; fileList then stays null, and
        // getCount reports 0.
        this.files = file.listFiles(new VisibleFileFilter(activity));
        if (files != null){
            // Arrays.asList wraps the array without copying, so sorting the list also reorders
            // files.
            fileList = Arrays.asList(files);
            Collections.sort(fileList, new FileNameComparator(activity));
        }
        activity.currentDir = file;
    }

    @Override
    public int getCount() {
        return fileList == null ? 0 : fileList.size();
    }

    public File getFile() {
        return currentDir;
    }

    @Override
    public Object getItem(int position) {
        return fileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; the click listener looks files up by position instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Recycled rows carry their ViewHolder in the tag, which skips the inflate and view
        // lookups below.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder(this);
            convertView = View.inflate(activity.context, R.layout.file_list_item, null);
            // Fixed row height of 63dp, converted to pixels for the screen.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(
                    activity.context, 63)));
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_id);
            holder.nameView = (TextView) convertView.findViewById(R.id.name_id);
            holder.sizeView = (TextView) convertView.findViewById(R.id.size_id);
            holder.timeView = (TextView) convertView.findViewById(R.id.time_id);
            // The time view is never shown in this list.
            holder.timeView.setVisibility(View.GONE);
            holder.iconView = (ImageView) convertView.findViewById(R.id.img_id);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.arrow_id);
            convertView.setTag(holder);
        }
        File file = fileList.get(position);
        // Both branches set every visibility, because a recycled row may last have shown the other
        // kind of item.
        if (file.isDirectory()) {
            holder.iconView.setImageResource(R.mipmap.folder_yellow);
            holder.checkBox.setVisibility(View.GONE);
            holder.sizeView.setVisibility(View.GONE);
            holder.arrowView.setVisibility(View.VISIBLE);
        } else {
            holder.arrowView.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.sizeView.setVisibility(View.VISIBLE);
            String extension = ScheduleTextUtils.getExtensionName(file.getName());
            holder.iconView.setImageBitmap(ImageUtils.getMineTypeImage(activity.context , extension));
            holder.sizeView.setText(ScheduleTextUtils.convertFileSize(file.length()));
        }

        // Set on every bind so a recycled row never keeps a stale check.
        if (activity.selectedPaths.contains(file.getAbsolutePath())) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        // Single-pick mode hides the checkbox on every row, overriding the visibility set above.
        if (activity.intentFlags == 1) {
            holder.checkBox.setVisibility(View.GONE);
        }
        holder.nameView.setText(file.getName());
        return convertView;
    }

    public void setFile(File file) {
        this.currentDir = file;
        this.files = file.listFiles(new VisibleFileFilter(activity));
        if (files != null){
            fileList = Arrays.asList(files);
            Collections.sort(fileList, new FileNameComparator(activity));
        } else {
            fileList = null;
        }
        activity.currentDir = file;
        // isAtRoot is only ever set here; the click listener clears it before each navigation.
        if (activity.currentDir.equals(new File(activity.rootPath))) {
            activity.isAtRoot = true;
        }
    }
}
