/*
 * Lets the user browse directories from a start folder and tick files to attach, refusing new
 * picks once nine are chosen or the total would pass 100 MB. A FileAdapter lists one directory at
 * a time. Tapping a directory swaps the adapter's directory and saves the parent's scroll
 * position. Tapping a file toggles it in two parallel lists, checks (absolute paths, used to draw
 * checkboxes) and choseFiles (attachment records), and then setData recomputes the limits and the
 * confirm button. Confirm stores choseFiles in AffairsManager and returns RESULT_OK with the
 * count.
 */
package com.ixlerix.xinge.affair.activity;

import com.ixlerix.xinge.schedule.activity.SetAttachmentActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.affair.GlobalParamers;
import com.ixlerix.xinge.affair.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.schedule.utils.ImageUtils;
import com.ixlerix.xinge.schedule.utils.Utils;
import com.ixlerix.xinge.utils.ToastFactory;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;

public class FileListActivity extends IMServiceListenerBaseActivity implements
		View.OnClickListener {
	private ListView lv;
	private Button mConfirmbutton;
	/**
	 * Maps a directory to its first visible row at the moment a child directory was opened from
	 * it, so walking back up restores the scroll.
	 */
	private HashMap<File, Integer> filePostion;
	/** 已选择的附件 */
	private ArrayList<AffairAttachment> choseFiles;
	/**
	 * Kept in step with choseFiles through each record's dlPath; getView reads only this list to
	 * tick checkboxes.
	 */
	private ArrayList<String> checks;
	private FileAdapter fileAdapter;
	/**
	 * Directory currently listed; setFile updates it and the left button reads it to find the
	 * parent.
	 */
	private File currentFile;
	private String mPath;
	private boolean isSDKPath = true;
	private TextView mFilePath;
	/**
	 * Both flags are written only in setData, so they describe choseFiles as of the last setData
	 * call.
	 */
	private boolean isOutOfCounts;// 个数是否超标
	private boolean isOutOfSize;// 总大小是否超标
	private TextView mFilesize;

	/**
	 * Intent extra naming the start directory; when it is null or empty the external storage root
	 * is used instead.
	 */
	public static final String KEY_SDCARD_PATH = "sdcard_path";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewBase(R.layout.a_attachment_filelist, 3,
				R.string.chose_file);
		initView();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void setListener() {
		mConfirmbutton.setOnClickListener(this);
		// Runs after initView/initData, so the button reflects any preselected files; with none it
		// greys the button out again.
		setData();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				File file = (File) parent.getItemAtPosition(position);// 获取点击的文件对象
				if (file.isDirectory()) {
					// Opening a directory moves this screen off its start directory, so the left button walks up
					// a level instead of closing. setFile sets the flag back to true when it returns
					// to mPath.
					isSDKPath = false;
					mFilePath.setText(file.getAbsolutePath());
					fileAdapter.setFile(file);
					// The key is the directory being left, so OnleftButtonListener finds this
					// position when it returns there.
					filePostion.put(file.getParentFile(),
							lv.getFirstVisiblePosition());
				} else {
					// Unticking drops the path and every record with the same dlPath; matches are
					// collected first and removed afterwards because removing inside the for-each
					// loop would throw ConcurrentModificationException.
					if (checks.contains(file.getAbsolutePath())) {
						checks.remove(file.getAbsolutePath());
						ArrayList<AffairAttachment> chose = new ArrayList<AffairAttachment>();
						for (AffairAttachment atta : choseFiles) {
							if (atta.getDlPath()
									.equals(file.getAbsolutePath())) {
								chose.add(atta);
							}
						}
						choseFiles.removeAll(chose);
					} else {
						if (isOutOfCounts) {
							ToastFactory
									.makeText(getApplicationContext(),
											getString(R.string.A_ERROR_ATTA_COUNTS))
									.show();
							return;
						}
						// Projected total including this file, e.g. 60 MB already chosen plus a 50
						// MB file gives 110 MB, above 104,857,600 bytes, so the pick is refused.
						long size = 0L;
						for (AffairAttachment attc : choseFiles) {
							size = size + attc.getFilesize();
						}
						size = size + file.length();
						// isOutOfSize also refuses any pick once the chosen files already total at
						// least 100 MB.
						if (isOutOfSize || size > 100 * 1024 * 1024) {
							ToastFactory
									.makeText(getApplicationContext(),
											getString(R.string.A_ERROR_ATTA_SIZE))
									.show();
							return;
						}
						checks.add(file.getAbsolutePath());
						AffairAttachment affariattment = new AffairAttachment();
						
						
						affariattment.setUserName(AffairsManager.getInstance().initUserInfo(mContext));
						affariattment.setUserId(GlobalParamers.userId);
						affariattment.setFilename(file.getName());
						affariattment.setFilesize(file.length());
						affariattment.setDlPath(file.getAbsolutePath());
						affariattment.setFiletype(Utils.getExtensionName(file
								.getName()));
						if (!choseFiles.contains(affariattment)) {
							choseFiles.add(affariattment);
						}
					}
					// Refreshes the limits, size label and button count after every toggle;
					// directory taps skip this.
					setData();
				}
				// Redraws rows: new contents after a directory change, or the new checkbox state
				// after a toggle.
				fileAdapter.notifyDataSetChanged();
			}
		});

	}

	private void initView() {

		lv = (ListView) findViewById(R.id.attchment_chose_file_lv);
		mConfirmbutton = (Button) findViewById(R.id.a_attchment_confirm_button);
		mFilePath = (TextView) findViewById(R.id.attchment_file_path_tv);
		mConfirmbutton.setText(String.format(getString(R.string.add_confirm), 0));
		mFilesize = (TextView) findViewById(R.id.a_attchment_filesize_tv);

		checks = new ArrayList<String>();
		choseFiles = new ArrayList<AffairAttachment>();

		mPath = this.getIntent().getStringExtra(KEY_SDCARD_PATH);

		if (Strings.isNullOrEmpty(mPath)) {
			mPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		currentFile = new File(mPath);
		mFilePath.setText(currentFile.getAbsolutePath());
		// Built through the constructor, so setFile's reset of isSDKPath does not run; the field
		// already starts true.
		fileAdapter = new FileAdapter(new File(mPath));
		lv.setAdapter(fileAdapter);
		initData();
	}

	/**
	 * Preselects attachments kept by AffairsManager (set by a previous confirm), adding each
	 * record and path once.
	 */
	private void initData() {
		filePostion = new HashMap<File, Integer>();
		ArrayList<AffairAttachment> recentFiles = AffairsManager.getInstance()
				.getChoseFiles();

		if (recentFiles != null && recentFiles.size() != 0) {
			for (AffairAttachment affairAttachment : recentFiles) {
				if (!choseFiles.contains(affairAttachment)) {
					choseFiles.add(affairAttachment);
				}

				String path = affairAttachment.getDlPath();
				if (!checks.contains(path)) {
					checks.add(path);
				}

			}
			setData();

		} else {

			// No preselection: confirm is greyed and not clickable until something is chosen.
			mConfirmbutton.setBackgroundColor(0xff2f3737);

			mConfirmbutton.setClickable(false);

		}

	}

	/**
	 * Button is enabled only when the summed size is above zero; e.g. nine records make
	 * isOutOfCounts true whatever their size.
	 */
	private void setData() {
		mConfirmbutton.setClickable(true);
		long size = 0L;
		for (AffairAttachment attc : choseFiles) {
			size = size + attc.getFilesize();
		}
		isOutOfCounts = choseFiles.size() >= 9;
		isOutOfSize = size >= 100 * 1024 * 1024;

		if (size > 0) {

			mFilesize.setText(new StringBuilder()
					.append(getString(R.string.a_file_chosed))
					.append(Utils.convertFileSize(size)).toString());
			mConfirmbutton.setClickable(true);

			mConfirmbutton.setBackgroundColor(0xff007dda);
		} else {
			mConfirmbutton.setBackgroundColor(0xff2f3737);
			mConfirmbutton.setClickable(false);

			mFilesize.setText(""); // 点击取消也触发此方法

		}
		// Button label shows the number of chosen records.
		mConfirmbutton.setText(String.format(getString(R.string.add_confirm),
				choseFiles.size()));
	}

	/**
	 * Below the start directory the left button goes up one level and restores the saved scroll;
	 * at the start directory it falls back to the base handler.
	 */
	@Override
	protected void OnleftButtonListener(View v) {
		if (!isSDKPath) {
			// getParentFile is null at the filesystem root, in which case nothing changes.
			File parentFile = currentFile.getParentFile();
			if (parentFile != null) {
				mFilePath.setText(parentFile.getAbsolutePath());
				fileAdapter.setFile(parentFile);
				fileAdapter.notifyDataSetChanged();
				if (filePostion.containsKey(parentFile)) {
					lv.setSelection(filePostion.get(parentFile));

				}

			}
		} else {
			super.OnleftButtonListener(v);
		}

	}

	/**
	 * Lists one directory through FileSizeSelector; listFiles yields null for an unreadable
	 * directory, which getCount treats as empty.
	 */
	class FileAdapter extends BaseAdapter {

		File file = null;// 获取数据源
		private File[] fs;

		public FileAdapter(File file) {
			this.file = file;// 初始化数据源
			fs = file.listFiles(new FileSizeSelector());// 初始化文件列表
		}

		public File getFile() {
			return file;
		}

		/**
		 * Also moves currentFile and sets isSDKPath back to true on reaching mPath; callers must
		 * call notifyDataSetChanged afterwards.
		 */
		public void setFile(File file) {
			this.file = file;// 初始化数据源
			fs = file.listFiles(new FileSizeSelector());// 初始化文件列表
			currentFile = file;
			if (currentFile.equals(new File(mPath))) {
				isSDKPath = true;
			}
		}

		@Override
		public int getCount() {
			int len = 0;
			if (fs != null && fs.length != 0) {
				len = fs.length;
			}
			return len;
		}

		@Override
		public Object getItem(int position) {
			return fs[position];// 返回数据源对应的集合元素
		}

		@Override
		public long getItemId(int position) {
			// Ids are not used; the click handler works from the position.
			return 0;
		}

		@Override
		public View getView(int position, View cv, ViewGroup parent) {
			ViewHolder holder = null;
			// Reuses a recycled row and its holder when the ListView offers one.
			if (cv != null) {
				holder = (ViewHolder) cv.getTag();
			} else {
				holder = new ViewHolder();
				cv = View.inflate(mContext, R.layout.a_attachment_recent_item,
						null);

				holder.mChose = (CheckBox) cv
						.findViewById(R.id.a_recentfile_cb);
				holder.mFileName = (TextView) cv
						.findViewById(R.id.a_recentfile_filename_tv);
				holder.mFileInfo = (TextView) cv
						.findViewById(R.id.a_recentfile_fileinfo_tv);
				holder.mFileTime = (TextView) cv
						.findViewById(R.id.a_recentfile__filetime_tv);
				holder.mFileTime.setVisibility(View.GONE);
				holder.mFileType = (ImageView) cv
						.findViewById(R.id.a_recentfile_filetype_iv);
				holder.mFileArrow = (ImageView) cv
						.findViewById(R.id.a_recentfile_arrow);
				cv.setTag(holder);
			}
			// 判断输入参数类型，如果是目录类型，显示特殊的图标类型
			File file = fs[position];
			if (file.isDirectory()) {
				holder.mFileType.setImageResource(R.drawable.a_50file);
				holder.mChose.setVisibility(View.GONE);
				holder.mFileInfo.setVisibility(View.GONE);
				holder.mFileArrow.setVisibility(View.VISIBLE);

			} else {
				holder.mFileArrow.setVisibility(View.GONE);
				holder.mChose.setVisibility(View.VISIBLE);
				holder.mFileInfo.setVisibility(View.VISIBLE);
				String name = file.getName();

				// 如果输入参数为文件格式，需要获取文件的扩展名，最终获取到扩展名对应的匹配的图标
				String mimeType = Utils.getExtensionName(name);
				holder.mFileType.setImageBitmap(ImageUtils.getMineTypeImage(
						mContext, mimeType));
				holder.mFileInfo.setText(Utils.convertFileSize(file.length()));
			}
			// Both branches run so a recycled row never keeps a stale tick.
			if (checks.contains(file.getAbsolutePath())) {
				holder.mChose.setChecked(true);
			} else {
				holder.mChose.setChecked(false);
			}

			holder.mFileName.setText(file.getName());
			return cv;
		}

		private class ViewHolder {

			CheckBox mChose;
			TextView mFileName;
			TextView mFileInfo;
			TextView mFileTime;
			ImageView mFileType;
			ImageView mFileArrow;
		}

	}

	/**
	 * Keeps every directory and drops zero-length files, so each listed file has a positive size.
	 */
	public class FileSizeSelector implements FileFilter {

		@Override
		public boolean accept(File file) {
			return file.isDirectory() || file.length() > 0;
		}

	}

	/**
	 * The stored list is what initData preselects the next time this screen opens.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.a_attchment_confirm_button:

			Intent conIntent = new Intent(this, SetAttachmentActivity.class);
			AffairsManager.getInstance().setChoseFiles(choseFiles);
			conIntent.putExtra("count", choseFiles.size());
			setResult(RESULT_OK, conIntent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Releases the path list and scroll map when the screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (checks != null) {
			checks.clear();
			checks = null;
		}
		if (filePostion != null) {
			filePostion.clear();
			filePostion = null;
		}
	}
}
