/*
 * Lets the user pick attachments, at most nine and at most 100 MB in total, from files received in
 * chats and from downloaded affair attachments, then returns the selection to the caller. On every
 * resume an AsyncTask reads file messages from the IM database and the manager's attachments under
 * the manager's database lock. It keeps the downloaded entries that are not already listed, sorts
 * them and binds a fresh adapter, and initData then merges AffairsManager's shared selection into
 * the local one. Row clicks toggle a path in checks and the attachment in choseFiles, after which
 * setData recomputes the limit flags, size label and confirm button. Browsing storage goes through
 * FileListActivity, with the selection handed over in AffairsManager; a RESULT_OK return reloads
 * that shared list and finishes at once.
 */
package com.ixlerix.xinge.affair.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.ixlerix.connect.channel.chat.MessageElementFactory;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.affair.adapter.RecentFlielistAdapter;
import com.ixlerix.xinge.affair.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.schedule.utils.ImageUtils;
import com.ixlerix.xinge.schedule.utils.Utils;
import com.ixlerix.xinge.utils.ToastFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class RecentFileListActivity extends IMServiceListenerBaseActivity implements View.OnClickListener {

    private ListView mFileList;
    private LinearLayout mSDKll;
    private LinearLayout mSDExtll;
    private Button mConfirmbutton;
    private TextView mFilesize;
    private RecentFlielistAdapter mFlieAdapter;

    /**
     * Set by setData once the selected total reaches 100 MB; while true, row clicks can only
     * remove items.
     */
    private boolean isOutOfSize;
    /**
     * Set by setData once nine or more attachments are selected; while true, row clicks can only
     * remove items.
     */
    private boolean isOutOfCounts;
    private static final int GET_FILE_FROM_SDK = 15;

    /**
     * Rows shown by the adapter; only getExsitsAttach adds to it, and onDestroy nulls it.
     */
    private List<AffairAttachment> recentFiles;
    /**
     * Current selection; it is stored in AffairsManager before any other activity is started or a
     * result is returned.
     */
    private ArrayList<AffairAttachment> choseFiles;
    /**
     * Download paths of the selected items, used by the adapter to mark rows and kept in step with
     * choseFiles.
     */
    private ArrayList<String> checks;
    private boolean isSendFile;
    /**
     * Left on the first existing candidate when isSdExtExist returns true, and then passed to
     * FileListActivity as "sdcard_path".
     */
    private String sdcardExtPath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewBase(R.layout.a_attachment_recentfile, 3, R.string.chose_file);
        String type = getIntent().getType();
        if ("type_send_file".equals(type)) {
            isSendFile = true;
        }
        initView();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here means the list is rebuilt each time the activity comes back to the front,
        // including after FileListActivity returns.
        preDate();
    }

    private void setListener() {
        mSDKll.setOnClickListener(this);
        mConfirmbutton.setOnClickListener(this);
        mFileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Selection is keyed by download path; a row already in checks is deselected, and
                // removal ignores both limits.
                if (checks.contains(recentFiles.get(position).getDlPath())) {
                    checks.remove(recentFiles.get(position).getDlPath());
                    choseFiles.remove(recentFiles.get(position));
                } else {
                    if (isOutOfCounts) {
                        ToastFactory.makeText(getApplicationContext(),
                                getString(R.string.A_ERROR_ATTA_COUNTS)).show();
                        return;
                    } else {
                        // The candidate's size is added to the current total before comparing;
                        // with 99 MB selected, a 2 MB file gives 106954752 > 104857600, so the
                        // toast shows and nothing is added.
                        long size = 0;
                        for (AffairAttachment attc : choseFiles) {
                            size += attc.getFilesize();
                        }
                        size += recentFiles.get(position).getFilesize();
                        // total attachment size limit: 100 MB
                        if (isOutOfSize || size > 104857600L) {
                            ToastFactory.makeText(getApplicationContext(),
                                    getString(R.string.A_ERROR_ATTA_SIZE)).show();
                            return;
                        } else {
                            checks.add(recentFiles.get(position).getDlPath());
                            choseFiles.add(recentFiles.get(position));
                        }
                    }
                }
                // setData runs before the adapter refresh so that the limit flags already reflect
                // this click when the next click arrives.
                setData();
                mFlieAdapter.setChecks(checks);
                mFlieAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Merges AffairsManager.choseFiles into the local lists, skipping entries already present by
     * equals or by path. When the shared list is null or empty, it disables confirm and returns
     * without calling setData.
     */
    private void initData() {
        ArrayList<AffairAttachment> rFiles = AffairsManager.getInstance().choseFiles;
        if (rFiles == null || rFiles.size() == 0) {
            mConfirmbutton.setBackgroundColor(0xff2f3737);
            mConfirmbutton.setClickable(false);
            return;
        }
        for (AffairAttachment affairAttachment : rFiles) {
            if (!choseFiles.contains(affairAttachment)) {
                choseFiles.add(affairAttachment);
            }
            String path = affairAttachment.getDlPath();
            if (!checks.contains(path)) {
                checks.add(path);
            }
        }

        // The adapter is still null when the loaded list was empty, because onPostExecute only
        // creates one for a non-empty list; the adapter created here holds the checks but is not
        // set on mFileList.
        if (mFlieAdapter != null) {
            mFlieAdapter.setChecks(checks);
        } else {
            mFlieAdapter = new RecentFlielistAdapter(recentFiles, mContext);
            mFlieAdapter.setChecks(checks);
        }
        mFlieAdapter.notifyDataSetChanged();
        setData();
    }

    /**
     * Sums the selected sizes. The flags use >= so that additions stop at exactly 9 items or 100
     * MB, while the toast and disable only fire beyond those limits, for example at 10 items.
     */
    private void setData() {
        long size = 0;
        for (AffairAttachment attc : choseFiles) {
            size += attc.getFilesize();
        }
        // at most 9 attachments, 100 MB in total
        isOutOfCounts = choseFiles.size() >= 9;
        isOutOfSize = size >= 104857600L;
        if (size > 104857600L
                || choseFiles.size() > 9) {
            ToastFactory.makeText(getApplicationContext(),
                    getString(R.string.A_ERROR_ATTA_COUNTS)).show();
            mConfirmbutton.setClickable(false);
        }
        // A zero total disables confirm and clears the label; the button text always shows the
        // selected count.
        if (size > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(getString(R.string.a_file_chosed)).append(Utils.convertFileSize(size));
            mFilesize.setText(builder.toString());
            mConfirmbutton.setClickable(true);
            mConfirmbutton.setBackgroundColor(0xff007dda);
        } else {
            mConfirmbutton.setBackgroundColor(0xff2f3737);
            mConfirmbutton.setClickable(false);
            mFilesize.setText("");
        }
        mConfirmbutton.setText(String.format(getString(R.string.add_confirm),
                choseFiles.size()));
    }

    private void initView() {
        mFileList = (ListView) findViewById(R.id.a_recent_file_list);
        mSDKll = (LinearLayout) findViewById(R.id.a_recent_file_ll);
        mSDExtll = (LinearLayout) findViewById(R.id.a_sdcard_ext);
        if (isSdExtExist()) {
            mSDExtll.setVisibility(View.VISIBLE);
        }
        mConfirmbutton = (Button) findViewById(R.id.a_recent_confirm_button);
        mConfirmbutton.setText(String.format(getString(R.string.add_confirm), 0));
        mFilesize = (TextView) findViewById(R.id.a_recent_filesize_tv);
        checks = new ArrayList<String>();
        choseFiles = new ArrayList<AffairAttachment>();
        recentFiles = new ArrayList<AffairAttachment>();
    }

    /**
     * Takes the parent of the primary storage path, keeping the slash (for example
     * /storage/emulated/0 gives /storage/emulated/), and tries each candidate name in order. The
     * first one that exists and differs from the primary path wins.
     */
    private boolean isSdExtExist() {
        String[] extPath = {
                "sdcard0", "sdcard1", "emmc", "sdcard-ext", "sdcard2"
        };

        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        Logger.d("HW_SDCARD sdcardPath = " + sdcardPath);

        // With no slash, lastIndexOf gives -1, so the prefix is empty and the candidates become
        // bare relative names.
        int last = sdcardPath.lastIndexOf("/");

        String sdcardPathPre = (String) sdcardPath.subSequence(0, last + 1);

        for (String ext : extPath) {
            sdcardExtPath = sdcardPathPre + ext;
            Logger.d("HW_SDCARD sdcardExtPath = " + sdcardExtPath);
            File sdcardExt = new File(sdcardExtPath);
            if (sdcardExt.exists() && !sdcardExtPath.equals(sdcardPath)) { return true; }
        }
        return false;
    }

    /**
     * Uses the same request code 15 as the internal storage row, so both browsers return through
     * onActivityResult.
     */
    public void onSdcardExtClick(View v) {
        Intent intent = new Intent(this, FileListActivity.class);
        AffairsManager.getInstance().setChoseFiles(choseFiles);
        intent.putExtra("sdcard_path", sdcardExtPath);
        startActivityForResult(intent, 15);
    }

    /**
     * The database reads run off the UI thread; list and adapter changes happen in onPostExecute
     * on the UI thread.
     */
    private void preDate() {
        new AsyncTask<Void, Void, ArrayList<AffairAttachment>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected ArrayList<AffairAttachment> doInBackground(Void... params) {

                try {
                    // The lock is released in the outer finally, so a failing query or parse
                    // cannot leave it held.
                    AffairsManager.getInstance().dbLock();
                    ArrayList<AffairAttachment> result = new ArrayList<AffairAttachment>();
                    Cursor cursor = ImDbFacade.getAllFileInfo();
                    try {
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                AffairAttachment affairAttachment = new AffairAttachment();
                                XingeMessage message = XingeMessage.fromCurrentCursor(cursor);
                                // Attribute3 of the message data is used as the local download
                                // path, which also serves as the selection key.
                                String path = message.getData().getAttribute3();
                                MessageElementFactory.EmbeddedFile embeddedFile = message
                                        .getEmbeddedFile();
                                // A row without an embedded file is still added, with only the
                                // defaults of a new AffairAttachment.
                                if (embeddedFile != null) {
                                    affairAttachment.setStatus(1);

                                    affairAttachment.setFilename(embeddedFile.name);
                                    affairAttachment.setDlPath(path);
                                    affairAttachment.setFilesize(embeddedFile.size);
                                    affairAttachment.setFileId(message.getMessageId());
                                    affairAttachment.setFromIm(true);
                                    String mimeType = Utils.getExtensionName(embeddedFile.name);
                                    if (!Strings.isNullOrEmpty(mimeType)) {
                                        affairAttachment.setFiletype(mimeType.toLowerCase(Locale
                                                .getDefault()));
                                    }
                                    if (ImageUtils.isImages(affairAttachment.getFiletype())) {
                                        affairAttachment.setThumbIconPath();
                                    }
                                    affairAttachment.setDlTimeLong(message.getData()
                                            .getCreationDate() / 1000);
                                }
                                result.add(affairAttachment);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null)
                            cursor.close();
                    }
                    ArrayList<AffairAttachment> affairArrayList = AffairsManager.getInstance()
                            .getAllAttachment();
                    if (affairArrayList != null && affairArrayList.size() > 0) {
                        result.addAll(affairArrayList);
                    }
                    return result;
                } finally {
                    AffairsManager.getInstance().dbUnLock();
                }
            }

            @Override
            protected void onPostExecute(ArrayList<AffairAttachment> result) {
                super.onPostExecute(result);
                // initData runs even when nothing was loaded, so the shared selection is always
                // merged and the button state set.
                if (result != null) {
                    getExsitsAttach(result);
                    if (recentFiles != null && recentFiles.size() > 0) {
                        // Sorting uses AffairAttachment's natural ordering; a new adapter replaces
                        // the old one on every load.
                        Collections.sort(recentFiles);
                        mFlieAdapter = new RecentFlielistAdapter(recentFiles, mContext);
                        mFileList.setAdapter(mFlieAdapter);
                    }
                }
                initData();

            }
        }.execute();
    }

    /**
     * Appends to recentFiles each non-null, downloaded attachment not already there by equals, so
     * repeated resumes do not duplicate rows.
     */
    private ArrayList<AffairAttachment> getExsitsAttach(ArrayList<AffairAttachment> attachs) {
        ArrayList<AffairAttachment> existsAttas = new ArrayList<AffairAttachment>();
        for (AffairAttachment attach : attachs) {
            if (attach != null) {
                Logger.d(attach.getFilename());
                if (recentFiles != null && !recentFiles.contains(attach)) {
                    if (attach.is_downloaded()) {
                        recentFiles.add(attach);
                    }
                }
            }
        }
        return existsAttas;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.a_recent_file_ll:
                // Unlike onSdcardExtClick, no "sdcard_path" extra is passed here.
                Intent intent = new Intent(this, FileListActivity.class);
                AffairsManager.getInstance().setChoseFiles(choseFiles);
                startActivityForResult(intent, 15);
                break;
            case R.id.a_recent_confirm_button:
                sentFlies();
                break;

            default:
                break;
        }

    }

    /**
     * The selection travels through AffairsManager; the result intent carries only its size under
     * "filecount".
     */
    private void sentFlies() {
        Intent conIntent = new Intent();
        AffairsManager.getInstance().setChoseFiles(choseFiles);
        conIntent.putExtra("filecount", choseFiles.size());
        setResult(RESULT_OK, conIntent);
        finish();
    }

    @Override
    protected void OnleftButtonListener(View v) {
        super.OnleftButtonListener(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The shared list from AffairsManager replaces the local selection, initData merges it,
        // and sentFlies finishes with it straight away.
        if (resultCode == RESULT_OK && data != null) {
            data.getIntExtra("count", 0);
            choseFiles = AffairsManager.getInstance().getChoseFiles();
            initData();
            sentFlies();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recentFiles != null) {
            recentFiles.clear();
            recentFiles = null;
        }
        if (mFlieAdapter != null) {
            mFlieAdapter = null;
        }
    }
}
