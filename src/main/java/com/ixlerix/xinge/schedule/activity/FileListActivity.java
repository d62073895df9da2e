/*
 * Lets the user browse directories, starting at the sdcard_path extra or external storage, and
 * collect file attachments to send. The selection starts from the files AffairsManager already
 * holds and is kept as two lists, attachments and their paths. Its count and total size drive the
 * bottom bar through updateSummary. Confirming hands the selection back to AffairsManager and
 * returns RESULT_OK with the count, while back moves up one directory until the root.
 */
package com.ixlerix.xinge.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.schedule.callback.ScheduleTextUtils;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.AffairAttachment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FileListActivity extends IMServiceListenerBaseActivity implements View.OnClickListener {
	
	ListView fileListView;
	private Button confirmButton;
	TextView pathView;
	private TextView summaryView;
	
	FileListAdapter fileAdapter;
	File currentDir;
	/**
	 * Set by updateSummary once nine or more attachments are selected.
	 */
	@SuppressWarnings("unused")
	boolean isFull;
	/**
	 * Download paths of the selected attachments, kept free of duplicates by loadChoseFiles.
	 */
	ArrayList<String> selectedPaths;
	ArrayList<AffairAttachment> selectedAttachments;
	@SuppressWarnings("unused")
	int intentFlags;
	
	/**
	 * Remembered list positions per directory; onBackClick restores the parent's entry when one
	 * exists.
	 */
	HashMap<File, Integer> scrollPositions;
	
	/**
	 * The starting directory; back navigation leaves the screen once it is reached.
	 */
	String rootPath;
	
	boolean isAtRoot = true;

	private void bindListeners() {
		confirmButton.setOnClickListener(this);
		updateSummary();
		
		fileListView.setOnItemClickListener(new FileItemClickListener(this));
	}
	
	private void initViews() {
		fileListView = (ListView) findViewById(R.id.file_listview);
		confirmButton = (Button) findViewById(R.id.bottom_bar_create_button);
		
		pathView = (TextView) findViewById(R.id.emptytext);
		String text = getString(R.string.mf_send);
		confirmButton.setText(String.format(text, 0));
		
		summaryView = (TextView) findViewById(R.id.bottom_bar_summary);
		
		selectedPaths = new ArrayList<String>();
		selectedAttachments = new ArrayList<AffairAttachment>();
		// A missing or empty extra falls back to the external storage directory.
		rootPath = getIntent().getStringExtra("sdcard_path");
		if (StringUtils.isNullOrEmpty(rootPath)) {
			rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		currentDir = new File(rootPath);
		pathView.setText(currentDir.getAbsolutePath());
		
		fileAdapter = new FileListAdapter(this, new File(rootPath));
		fileListView.setAdapter(fileAdapter);
		
		// Runs last because it fills the selection lists created above and styles confirmButton.
		loadChoseFiles();
	}
	
	
	private void loadChoseFiles() {
		scrollPositions = new HashMap<File, Integer>();
		ArrayList<AffairAttachment> attachs = AffairsManager.getInstance().getChoseFiles();
		if (attachs != null && attachs.size() != 0) {
			for (AffairAttachment attachment : attachs) {
				// contains compares with equals, so an attachment or path already present is not
				// added a second time.
				if (!selectedAttachments.contains(attachment)) {
					selectedAttachments.add(attachment);
				}
				String path = attachment.getDlPath();
				if (!selectedPaths.contains(path)) {
					selectedPaths.add(path);
				}
			}
			updateSummary();
		} else {
			// With nothing preselected the button is greyed and made unclickable.
			confirmButton.setTextColor(getResources().getColor(R.color.title_btn_disable_bg));
			confirmButton.setBackgroundResource(R.drawable.liner_cell_bg);
			confirmButton.setClickable(false);
		}
	}
	
	
	final void updateSummary() {
		// The button is made clickable first and turned off again in the empty branch below.
		confirmButton.setClickable(true);
		long combineSize = 0;
		// Sums getFilesize over all selected attachments; two files of 1000 and 3500 give 4500,
		// shown after the mf_all label through convertFileSize.
		for (AffairAttachment attachment : selectedAttachments) {
			combineSize = combineSize + attachment.getFilesize();
		}
		// The limit is reached at 9 attachments; 8 leaves isFull false.
		if (selectedAttachments.size() >= 9) {
			isFull = true;
		} else {
			isFull = false;
		}
		
		if (selectedAttachments.size() > 0) {
			StringBuilder builder = new StringBuilder();
			builder.append(getString(R.string.mf_all)).
					append(ScheduleTextUtils.convertFileSize(combineSize));
			summaryView.setText(builder.toString());
			confirmButton.setClickable(true);
			confirmButton.setBackgroundColor(0xFF007DDA);
			confirmButton.setTextColor(getResources().getColor(R.color.text_color_selected));
		} else {
			confirmButton.setBackgroundResource(R.drawable.liner_cell_bg);
			confirmButton.setClickable(false);
			summaryView.setText("");
			confirmButton.setTextColor(getResources().getColor(R.color.title_btn_disable_bg));
		}
		// mf_send is a format string taking the count, so 3 attachments fill it with 3; initViews
		// uses the same format with 0.
		confirmButton.setText(String.format(getString(R.string.mf_send), 
				selectedAttachments.size()));
	}	
	
	
	
	@Override
	protected void onBackClick(View view) {
		// Below the root, back shows the parent directory; at the root, or while isAtRoot is true,
		// it leaves the screen through the base class.
		if (!isAtRoot) {
			// File.equals compares path names, so this matches when currentDir names the same path
			// as rootPath.
			if (currentDir.equals(new File(rootPath))) {
				super.onBackClick(view);
			} else {
				// getParentFile returns null at the top of the file system, and then nothing
				// changes.
				File parent = currentDir.getParentFile();
				if (parent != null) {
					pathView.setText(parent.getAbsolutePath());
					fileAdapter.setFile(parent);
					fileAdapter.notifyDataSetChanged();
					
					if (scrollPositions.containsKey(parent)) {
						fileListView.setSelection(scrollPositions.get(parent));
					}
				}
			}
		} else {
			super.onBackClick(view);	
		}
		
	}
	
	
	
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bottom_bar_create_button:
            Intent intent = new Intent(this, ReplyBaseActivity.class);
            // The selection itself goes back through AffairsManager; the result intent carries
            // only the count.
            AffairsManager.getInstance().setChoseFiles(selectedAttachments);
            intent.putExtra("count", selectedAttachments.size());
            setResult(RESULT_OK, intent);
            finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewBase(R.layout.file_list_layout, 3, R.string.mf_file);
		intentFlags = getIntent().getFlags();
		initViews();
		bindListeners();
	}
	
	@Override  
    protected void onDestroy() {  
        super.onDestroy();
        if (selectedPaths != null) {
            selectedPaths.clear();
            selectedPaths = null;
        }
        if (scrollPositions != null) {
            scrollPositions.clear();
            scrollPositions = null;
        }
    }  
	
	@Override
	protected void onResume() {
		super.onResume();
	}

}
