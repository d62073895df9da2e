/*
 * Lets the user pick attachments from downloaded files, keeping the selection in selectedFiles and
 * the checked download paths in checkedPaths. The selection is exchanged through AffairsManager's
 * chosen-files list. It is published before FileListActivity is opened to browse internal or
 * external storage, read back when that screen returns OK, and published again when this screen
 * finishes with the file count. updateSummary turns the selection into the total-size text and the
 * state of the confirm button. onCreate creates the lists in initViews before wiring listeners and
 * loading recent files.
 */
package com.ixlerix.xinge.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.widget.AttachmentPopupMenu;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.schedule.adapter.AttachmentSelectAdapter;
import com.ixlerix.xinge.schedule.callback.ScheduleTextUtils;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.AffairAttachment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecentFileListActivity extends IMServiceListenerBaseActivity implements View.OnClickListener {

    private LinearLayout sdcardLayout;
    private Button confirmButton;
    private TextView sizeText;
    private boolean overSize;

    private String sdcardExtPath = "";

    List<AffairAttachment> downloadedFiles;

    AttachmentSelectAdapter fileAdapter;

    ListView listView;
    ArrayList<AffairAttachment> selectedFiles;
    ArrayList<AffairAttachment> pendingFiles;

    // true once nine or more files are selected
    boolean countExceeded;
    /**
     * Download paths of the selected files, handed to the adapter to mark rows as checked.
     */
    ArrayList<String> checkedPaths;

    private LinearLayout chooseLayout;

    private boolean sendFileMode;
    /**
     * Flags of the launching intent, copied onto every FileListActivity launch.
     */
    int flags;

    AttachmentPopupMenu selectPopup = null;
    protected SystemTitle title = null;

    /**
     * Appends each non-null attachment marked downloaded that the list doesn't already hold, with
     * contains relying on AffairAttachment equality.
     */
    ArrayList<AffairAttachment> addDownloadedFiles(ArrayList<AffairAttachment> attachments) {
        ArrayList<AffairAttachment> deletes = new ArrayList<AffairAttachment>();

        for (AffairAttachment attachment : attachments) {
            if (attachment != null) {
                Logger.iForSchedule("z---------r" + attachment.getFilename() + "---delpath" + attachment.getDlPath() + "---id" + attachment.getaServerId());
                if (downloadedFiles != null && !downloadedFiles.contains(attachment) && attachment.is_downloaded()) {
                    downloadedFiles.add(attachment);
                }
            }
        }
        return deletes;
    }

    private void bindListeners() {
        chooseLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        listView.setOnItemClickListener(new RecentFileItemClickListener(this));
    }

    /**
     * Merges the shared chosen-files list into selectedFiles and checkedPaths without duplicates.
     * It builds the adapter over downloadedFiles if none exists yet, then refreshes the rows and
     * the summary.
     */
    final void refreshAttachments() {
        ArrayList<AffairAttachment> choseFiles = AffairsManager.getInstance().choseFiles;
        // With nothing chosen, the confirm button is greyed and disabled and the summary is left
        // as it was.
        if (choseFiles == null || choseFiles.size() == 0) {
            confirmButton.setTextColor(getResources().getColor(R.color.gray));
            confirmButton.setBackgroundResource(R.drawable.button_bg_enable_shape);
            confirmButton.setClickable(false);
            return;
        }

        for (AffairAttachment attachment : choseFiles) {
            if (!selectedFiles.contains(attachment)) {
                selectedFiles.add(attachment);
            }
            String dlPath = attachment.getDlPath();
            if (!checkedPaths.contains(dlPath)) {
                checkedPaths.add(dlPath);
            }
        }
        if (fileAdapter != null) {
            fileAdapter.setChecks(checkedPaths);
        } else{
            fileAdapter = new AttachmentSelectAdapter(downloadedFiles, this.context);
            fileAdapter.setChecks(checkedPaths);
        }

        fileAdapter.notifyDataSetChanged();

        updateSummary();
    }

    final void updateSummary() {
        long sizeInBytes = 0;
        for (AffairAttachment attachment : selectedFiles) {
            long size = attachment.getFilesize();
            sizeInBytes += size;
        }

        // Two limits: nine or more files sets countExceeded, and a total of at least 200 MiB,
        // 209,715,200 bytes, sets overSize.
        countExceeded = selectedFiles.size() >= 9;
        overSize = (sizeInBytes >= 1024 * 1024 * 200);

        // More than nine files warns and disables confirm. The clickable call below keeps that
        // state, so ten files stay blocked while exactly nine can still be confirmed.
        if (selectedFiles.size() > 9) {
            ToastHelper.makeText(getApplicationContext(), getString(R.string.schedule_max_nine_files_warning)).show();
            confirmButton.setClickable(false);
        }

        if (selectedFiles.size() > 0) {

            StringBuilder text = new StringBuilder();
            // For files of 1,048,576 and 524,288 bytes, 1,572,864 is passed to convertFileSize.
            text.append(getString(R.string.selected_title)).append(ScheduleTextUtils.convertFileSize(sizeInBytes));
            sizeText.setText(text.toString());
            confirmButton.setClickable(selectedFiles.size() <= 9);
            confirmButton.setBackgroundColor(0xff007dda);
            confirmButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            confirmButton.setBackgroundResource(R.drawable.button_bg_enable_shape);
            confirmButton.setClickable(false);
            sizeText.setText("");
            confirmButton.setTextColor(getResources().getColor(R.color.gray));
        }
        // The label always shows the current count, zero included.
        confirmButton.setText(String.format(getString(R.string.schedule_confirm), selectedFiles.size()));
    }

    private void initViews() {

        listView = (ListView) findViewById(R.id.file_list_listview);
        chooseLayout = (LinearLayout) findViewById(R.id.choose_layout);
        sdcardLayout = (LinearLayout) findViewById(R.id.choose_external_sdcard_layout);
        title = (SystemTitle) findViewById(R.id.calendar_systemtitle);
        title.setRightText(getString(R.string.string_search));
        title.setRightButtonImage(R.drawable.icon_add);

        if (hasExternalSdcard()) {
            sdcardLayout.setVisibility(View.VISIBLE);
        }

        confirmButton = (Button) findViewById(R.id.confirm_btn);
        confirmButton.setText(String.format(getString(R.string.schedule_confirm), 0));
        sizeText = (TextView) findViewById(R.id.file_size_text_view);
        checkedPaths = new ArrayList<String>();
        selectedFiles = new ArrayList<AffairAttachment>();
        downloadedFiles = new ArrayList<AffairAttachment>();
        pendingFiles = new ArrayList<AffairAttachment>();
    }

    /**
     * Looks for a second storage directory beside the primary one and leaves its path in
     * sdcardExtPath for onSdcardExtClick.
     */
    private boolean hasExternalSdcard() {
        Logger.iForSchedule("HW_SDCARD sdcardPath ext = " + CommonUtils.getExterPath());

        String[] names = new String[] { "sdcard0", "sdcard1", "emmc", "sdcard-ext", "sdcard2" };
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();

        Logger.iForSchedule("HW_SDCARD sdcardPath = " + sdcardPath);
        // Keeps the parent directory with its trailing slash, so a primary path of /mnt/sdcard
        // yields /mnt/ and the candidates become /mnt/sdcard0, /mnt/sdcard1 and so on.
        String pathPrefix = (String) sdcardPath.subSequence(0, sdcardPath.lastIndexOf("/") + 1);
        int len = names.length;
        boolean result = false;
        for (int i = 0; i < len; i++) {
            sdcardExtPath = pathPrefix + names[i];
            Logger.iForSchedule("HW_SDCARD sdcardExtPath = " + sdcardExtPath);
            File file = new File(sdcardExtPath);
            if (file.exists()) {
                // A candidate equal to the primary path is skipped and the first other existing
                // one wins; if none exists, sdcardExtPath is left at the last candidate.
                if (sdcardExtPath.equals(sdcardPath)) {
                    continue;
                }
                result = true;
                break;
            }
        }
        return result;
    }

    final void loadRecentFiles() {
        new LoadRecentFilesTask(this).execute();
    }

    /**
     * Publishes selectedFiles as the shared choice and returns RESULT_OK with their count under
     * "filecount".
     */
    final void finishWithResult() {
        Intent intent = new Intent();
        AffairsManager.getInstance().setChoseFiles(selectedFiles);
        intent.putExtra("filecount", selectedFiles.size());
        this.setResult(RESULT_OK, intent);
        finish();
    }

    private void showSelectPopup() {
        // The observer is set again on every showing, before the popup is centered.
        selectPopup.setObserver(new FilterPopupClickListener(this));
        selectPopup.ShowWidgetAtLocation(Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onExtraClick(View v) {
        super.onExtraClick(v);
        showSelectPopup();
    }

    @Override
    protected void onBackClick(View v) {
        super.onBackClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result with data, whatever the request code, replaces the selection with the list
        // read back from AffairsManager. It then refreshes that selection and finishes this screen
        // at once, so confirming in the browser also closes this list.
        if (resultCode == RESULT_OK && data != null) {
            int count = data.getIntExtra("count", 0);
            int open = data.getIntExtra("flag", 0);
            selectedFiles = AffairsManager.getInstance().getChoseFiles();
            refreshAttachments();
            finishWithResult();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.choose_layout: {
                intent = new Intent(this, FileListActivity.class);
                // The current selection is published first so the browser starts from it; both
                // browser launches use request code 15.
                AffairsManager.getInstance().setChoseFiles(selectedFiles);
                intent.setFlags(flags);
                startActivityForResult(intent, 15);
            }
                break;
            case R.id.confirm_btn:
                finishWithResult();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewBase(R.layout.file_recent_list, 4, R.string.schedule_file);

        String type = getIntent().getType();

        this.flags = getIntent().getFlags();
        // The intent's MIME type, not an extra, selects send-file mode.
        if ("type_send_file".equals(type)) {
            sendFileMode = true;

        }

        selectPopup = new AttachmentPopupMenu(context, getWindow().getDecorView());

        // initViews must run first: it finds the views that bindListeners wires and creates the
        // selection lists.
        initViews();
        bindListeners();
        loadRecentFiles();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing and nulling the list makes later addDownloadedFiles calls do nothing.
        if (downloadedFiles != null) {
            downloadedFiles.clear();
            downloadedFiles = null;
        }
        if (fileAdapter != null) {
            fileAdapter = null;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    };

    /**
     * Opens the browser at the external path found by hasExternalSdcard, with the same shared
     * selection, flags and request code as the choose row.
     */
    public void onSdcardExtClick(View v) {
        Intent intent = new Intent(this, FileListActivity.class);
        AffairsManager.getInstance().setChoseFiles(selectedFiles);
        intent.putExtra("sdcard_path", sdcardExtPath);
        intent.setFlags(flags);
        startActivityForResult(intent, 15);
    }

}
