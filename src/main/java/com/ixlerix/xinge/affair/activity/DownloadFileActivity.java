/*
 * Shows one downloadable file and lets the user download, cancel or open it. A message id in the
 * intent selects a chat attachment, fetched with FTManager.download and reported through
 * onTransferFile(FileTransferStatus); without one, an affair attachment is fetched with
 * AffairsManager.downFile and reported through onTransferFile(AffairsRequest, FileTransfer). Both
 * paths share mDownloadStatus, which updateUIStatus turns into button, progress and tip
 * visibility, and for chat files updateDownloadStatus also stores it by message id. Transfer
 * callbacks are registered in onResume and removed in onPause, and the network receiver lives from
 * onCreate to onDestroy and cancels a running download when connectivity is lost.
 */
package com.ixlerix.xinge.affair.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.ixlerix.api.affairs.AffairsRequest;
import com.ixlerix.api.affairs.AffairsResponse;
import com.ixlerix.api.ft.FTManager;
import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.api.ft.FileTransferStatus;
import com.ixlerix.api.ft.OnFileUploadCallback;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.schedule.engine.OnPostCallback;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.affair.utils.DateUtils;
import com.ixlerix.xinge.schedule.utils.ImageUtils;
import com.ixlerix.xinge.common.systemfuntion.FileOpenUtils;
import com.ixlerix.xinge.schedule.utils.Utils;
import com.ixlerix.xinge.im.activity.ForwardActivity;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.utils.ToastFactory;
import com.ixlerix.xinge.wiget.SystemTitle;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as its own listener for affair transfers, chat file transfers and button clicks, so every
 * progress report comes back into one of the two setProgress overloads.
 */
public class DownloadFileActivity extends IMServiceListenerBaseActivity implements OnPostCallback, View.OnClickListener,
		OnFileUploadCallback {

	/**
	 * Intent extra keys; KEY_STATUS and KEY_FILE_LOCAL_PATH are also reused as saved-state keys in
	 * onSaveInstanceState.
	 */
	public static final String KEY_MSG_ID = "msgId";
	public static final String KEY_FILE_NAME = "fileName";
	public static final String KEY_FILE_URL = "fileurl";
	public static final String KEY_FILE_SIZE = "fileSize";
	public static final String KEY_FILE_ID = "fileId";
	public static final String KEY_FILE_PATH = "filePath";
	public static final String KEY_FILE_LOCAL_PATH = "localPath";
	public static final String KEY_FILE_DOWNLOADED = "downloaded";
	public static final String KEY_EXPIRATION = "expiration";
	public static final String KEY_AID = "aid";
	public static final String KEY_RID = "rid";
	public static final String KEY_STATUS = "status";
	public static final String KEY_DIRECTION = "msg_direction";
	/**
	 * START and PREPARE both show the download button, ING shows the progress bar, END shows the
	 * open button and FAIL shows a retry button.
	 */
	public static final int STATUS_DOWNLOAD_START = 0;
	public static final int STATUS_DOWNLOAD_END = 1;
	public static final int STATUS_DOWNLOAD_PREPARE = 20;
	public static final int STATUS_DOWNLOAD_ING = 21;
	public static final int STATUS_DOWNLOAD_FAIL = 22;
	/**
	 * Transfer error codes that, together with 1208 in showErrorToast, produce the file-not-exist
	 * toast.
	 */
	public static final int FILE_ERROE_NOT_EXSITES = 1204;
	public static final int FILE_ERROE_OUTDATE = 1206;
	private TextView mName;
	private Button mDownload;
	private ImageView mFileTypeImage;
	private TextView mSize;
	private String mFileName;
	private long fileSize;
	private String mFilePath;
	private String mMsgId;
	private TextView tvExpired;
	private TextView mSpeed;
	private ProgressBar mProgress;
	/**
	 * Bundle keys for the messages that setProgress(FileTransferStatus) posts to mProgressHandler.
	 */
	private static final String KEY_PROGRESS_BYTES = "key_progress_bytes";
	private static final String KEY_PROGRESS = "key_progress";
	private SystemTitle mSystemTitle = null;
	private String mToken;
	private int mUid;
	private String mFileId;
	private String mFileUrl;
	private LinearLayout llTips;
	private boolean isImFile = false;
	/**
	 * Shared state read by onClick, the network receiver and updateUIStatus; for chat files it
	 * starts from the stored message status and is reconciled with the file on disk.
	 */
	private int mDownloadStatus;
	private boolean isImageFile;
	/**
	 * Chat transfer handle kept so CancelFun can stop it; mAffairFileTransfer plays the same role
	 * for affair files.
	 */
	private FileTransfer mFileTransfer;
	private ImageView ivCancelDownload;
	/**
	 * Written by NetWorkStatusReceiver and read by onClick to ignore download clicks while
	 * offline.
	 */
	private boolean isNetWorkDisConnected = false;
	private NetWorkStatusReceiver netWorkStatusReceiver;
	/**
	 * The trailing 'Z' is quoted as a literal, so the chat expiration string is parsed in the
	 * device's default time zone rather than as UTC.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
	private FileTransfer mAffairFileTransfer;
	private int mDirection;
	private String mFileSavePath;
	/**
	 * Guards against opening the image viewer twice if a completion report arrives more than once.
	 */
	private boolean isShowImage;
	private String mExpiration;
	/**
	 * Expiry time in epoch milliseconds; it stays 0 when the chat expiration fails to parse or the
	 * affair extra is missing, so the file is treated as already expired.
	 */
	private long exDateTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before init() because init() uses the message id to choose between the chat and
		// affair paths.
		mMsgId = getIntent().getStringExtra(KEY_MSG_ID);
		// Restored status and path overwrite the values init() set, so the buttons and labels are
		// chosen again from the restored status.
		init();
		if (savedInstanceState != null) {
			mDownloadStatus = savedInstanceState.getInt(KEY_STATUS);
			mFilePath = savedInstanceState.getString(KEY_FILE_LOCAL_PATH);
			// An expired file keeps the expired layout init() chose instead of redrawing buttons
			// for the restored status.
			if (exDateTime >= System.currentTimeMillis()) {
				updateUIStatus(mDownloadStatus);
			}
		}
		mUid = ImUtils.getUid(this);
		mToken = ImUtils.getToken();
		// Without mounted external storage the button is made unclickable, overriding the
		// setClickable(true) that init() may have applied.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			ToastFactory.makeText(getApplicationContext(), getString(R.string.A_ERROR_SDKSTATUS)).show();
			mDownload.setClickable(false);
		} else {
			mDownload.setClickable(true);
		}
		// Target folder for chat downloads; onClick saves each file here under its file id.
		mFileSavePath = Environment.getExternalStorageDirectory() + "/XingeFile";
		File dir = new File(mFileSavePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		AffairsManager.getInstance().creatAttachDirs();
		// Paired with the unregister call in onDestroy.
		registeNetowrkStsatusReceiver();
	}

	private void init() {
		Intent intent = getIntent();
		mFileName = intent.getStringExtra(KEY_FILE_NAME);
		// The extension decides both whether the file counts as an image and which type icon is
		// shown.
		String mimeType = Utils.getExtensionName(mFileName);
		isImageFile = ImageUtils.isImages(mimeType);
		fileSize = intent.getLongExtra(KEY_FILE_SIZE, 0);
		mFileId = intent.getStringExtra(KEY_FILE_ID);
		mFileUrl = intent.getStringExtra(KEY_FILE_URL);
		Logger.d("HW_FILE3 mDownloadStatus = " + mDownloadStatus);
		// A non-empty message id is what marks a chat file for the rest of the class.
		isImFile = !Strings.isNullOrEmpty(mMsgId);
		if (isImFile) {
			mExpiration = intent.getStringExtra(KEY_EXPIRATION);
			mDirection = intent.getIntExtra(KEY_DIRECTION, -1);
			// The stored status is checked against the disk: an existing local file forces END,
			// while a stored END with a missing file becomes FAIL, so a deleted file (status 1, no
			// file) shows 22 and can be downloaded again.
			mDownloadStatus = ManagedObjectFactory.ChatMessage.getFileDownloadStatus(mMsgId);
			Logger.d("HW_FILE_DOWNLOAD init mDownloadStatus = " + mDownloadStatus);
			mFilePath = intent.getStringExtra(KEY_FILE_LOCAL_PATH);
			Logger.d("HW_FILE_DOWNLOAD init mFilePath = " + mFilePath);
			if (!Strings.isNullOrEmpty(mFilePath)) {
				File file = new File(mFilePath);
				if (file != null && file.exists()) {
					Logger.d("HW_FILE_DOWNLOAD file ok");
					mDownloadStatus = STATUS_DOWNLOAD_END;
				} else {
					Logger.d("HW_FILE_DOWNLOAD file error");
					if (mDownloadStatus == STATUS_DOWNLOAD_END) {
						mDownloadStatus = STATUS_DOWNLOAD_FAIL;
					}
				}
			} else {
				if (mDownloadStatus == STATUS_DOWNLOAD_END) {
					mDownloadStatus = STATUS_DOWNLOAD_FAIL;
				}
			}
		} else {
			// Affair files trust the status passed in the intent, defaulting to 0 (START).
			mFilePath = intent.getStringExtra(KEY_FILE_PATH);
			mDownloadStatus = intent.getIntExtra(KEY_STATUS, 0);
		}
		// An image that is already downloaded opens straight in the viewer; finish() does not
		// return, so the layout below is still built before the activity closes.
		if (isImageFile && mDownloadStatus == STATUS_DOWNLOAD_END) {
			FileOpenUtils.openImageFile(mFilePath, mContext);
			finish();
		}
		if (isImFile) {
			setContentViewBase(R.layout.a_download_file, 4, R.string.a_down_file);
			mSystemTitle = (SystemTitle) findViewById(R.id.system_title);
			// Chat files get a forward button in the title, which is removed below once they have
			// expired.
			mSystemTitle.setRightText(getString(R.string.forward));
			tvExpired = (TextView) findViewById(R.id.download_item_expired_tv);
			DateFormat df = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
			Date expiredDate = new Date();
			Logger.d("HW_FILE2 mExpiration = " + mExpiration);
			try {
				// On a parse failure expiredDate keeps the current time, so the label shows
				// today's date and exDateTime remains 0.
				expiredDate = df.parse(mExpiration);
				exDateTime = expiredDate.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Logger.d("HW_FILE2 expiredDate = " + expiredDate.toLocaleString());
			// Shown without zero padding for month and day, e.g. month 3 day 5 prints as 3 and 5
			// rather than 03 and 05.
			DateFormat dateFormat = new SimpleDateFormat("yyyy-M-d", Locale.getDefault());
			String expired = dateFormat.format(expiredDate);
			Logger.d("HW_FILE2 expired = " + expired);
			if (!Strings.isNullOrEmpty(expired)) {
				tvExpired.setVisibility(View.VISIBLE);
				tvExpired.setText(String.format(getString(R.string.file_expired), expired));
			}
			if (expiredDate.before(new Date())) {
				mSystemTitle.removeRightButton();
			}
		} else {
			setContentViewBase(R.layout.a_download_file, 3, R.string.a_down_file);
			mSystemTitle = (SystemTitle) findViewById(R.id.system_title);
			tvExpired = (TextView) findViewById(R.id.download_item_expired_tv);
			long exTime = intent.getLongExtra(KEY_EXPIRATION, 0);
			// Affair expiration arrives in seconds and is scaled to milliseconds, e.g. 90 becomes
			// 90000.
			exDateTime = exTime * 1000;
			Date exDate = new Date(exDateTime);
			if (exDate.before(new Date())) {
				mSystemTitle.removeRightButton();
			}
			DateUtils.millisToStr(exDateTime, 3);
			tvExpired.setText(String.format(getString(R.string.file_expired),
					DateUtils.millisToStr(exDateTime, 3)));
		}
		mFileTypeImage = (ImageView) findViewById(R.id.download_item_image);
		mFileTypeImage.setImageResource(ImageUtils.getMineTypeImageId(mContext, mimeType, true));
		mName = (TextView) findViewById(R.id.download_item_filename_tv);
		mSize = (TextView) findViewById(R.id.download_item_filesize_tv);
		llTips = (LinearLayout) findViewById(R.id.file_tips);
		ivCancelDownload = (ImageView) findViewById(R.id.cancel_download);
		if (isImFile) {
			ivCancelDownload.setVisibility(View.VISIBLE);
		} else {
			ivCancelDownload.setVisibility(View.GONE);
		}
		mDownload = (Button) findViewById(R.id.download_send_btn);
		mSpeed = (TextView) findViewById(R.id.download_file_tran_tv);
		mProgress = (ProgressBar) findViewById(R.id.download_file_tran_pb);
		mSize.setText(Utils.convertFileSize(fileSize));
		// Names longer than 35 characters are shortened by Utils.subString before display.
		if (mFileName.length() > 35) {
			mFileName = Utils.subString(mFileName);
		}
		mName.setText(mFileName);
		Logger.d("HW_FILE_DOWNLOAD -----  mDownloadStatus  = " + mDownloadStatus);
		updateUIStatus(mDownloadStatus);
		// An expired file hides the download button and shows the expiry note; only an unexpired
		// file gets the click listener, so onClick never runs for expired files.
		if (exDateTime < System.currentTimeMillis()) {
			mDownload.setVisibility(View.GONE);
			findViewById(R.id.download_expires_tv).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.download_expires_tv).setVisibility(View.GONE);
			mDownload.setClickable(true);
			mDownload.setOnClickListener(this);
		}
	}

	/**
	 * Maps a status to widget visibility; any value other than the four handled leaves the views
	 * as they are.
	 */
	private void updateUIStatus(int status) {
		Logger.d("HW_FILE_DOWNLOAD updateUIStatus  = " + status);
		if (status == STATUS_DOWNLOAD_PREPARE || status == STATUS_DOWNLOAD_START) {
			mDownload.setVisibility(View.VISIBLE);
			mDownload.setText(R.string.a_download_file_download);
			mSpeed.setVisibility(View.GONE);
			mProgress.setVisibility(View.GONE);
			llTips.setVisibility(View.GONE);
			ivCancelDownload.setVisibility(View.GONE);
		} else if (status == STATUS_DOWNLOAD_ING) {
			mDownload.setVisibility(View.GONE);
			mDownload.setText(R.string.a_download_file_download);
			llTips.setVisibility(View.GONE);
			mSpeed.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.VISIBLE);
			if (isImFile) {
				ivCancelDownload.setVisibility(View.VISIBLE);
			} else {
				ivCancelDownload.setVisibility(View.GONE);
			}
		} else if (status == STATUS_DOWNLOAD_END) {
			mDownload.setVisibility(View.VISIBLE);
			mDownload.setText(R.string.a_download_file_open);
			if (isImageFile) {
				llTips.setVisibility(View.GONE);
			} else {
				// The tips row appears only when the stored field is also END, not merely when END
				// is passed in.
				if (mDownloadStatus == STATUS_DOWNLOAD_END) {
					llTips.setVisibility(View.VISIBLE);
				}
			}
			mSpeed.setVisibility(View.GONE);
			mProgress.setVisibility(View.GONE);
			ivCancelDownload.setVisibility(View.GONE);
		} else if (status == STATUS_DOWNLOAD_FAIL) {
			mDownload.setVisibility(View.VISIBLE);
			// The retry label depends on the chat message direction: 0 shows download, 1 shows
			// continue, and any other value keeps the previous text; affair files never set
			// mDirection, so it stays 0.
			if (mDirection == 0) {
				mDownload.setText(R.string.a_download_file_download);
			} else if (mDirection == 1) {
				mDownload.setText(R.string.a_download_continue);
			}
			llTips.setVisibility(View.GONE);
			mSpeed.setVisibility(View.GONE);
			mProgress.setVisibility(View.GONE);
			ivCancelDownload.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Transfer reports are only received while the activity is in the foreground; reports sent
		// while paused are not delivered here.
		AffairsManager.getInstance().registerCallback(this);
		FTManager.registerCallback(this);
	}

	private void registeNetowrkStsatusReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		if (netWorkStatusReceiver == null) {
			netWorkStatusReceiver = new NetWorkStatusReceiver();
		}
		registerReceiver(netWorkStatusReceiver, filter);
	}

	private void unRegisteNetowrkStsatusReceiver() {
		unregisterReceiver(netWorkStatusReceiver);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Restored in onCreate after init() so a rotation keeps the current download state.
		outState.putInt(KEY_STATUS, mDownloadStatus);
		outState.putString(KEY_FILE_LOCAL_PATH, mFilePath);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AffairsManager.getInstance().unRegisterCallback(this);
		FTManager.unRegisterCallback(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisteNetowrkStsatusReceiver();
	}

	/**
	 * Chat path: only reports whose transid equals mFileId are handled, so mFileId must be
	 * non-null for any report to be processed.
	 */
	private synchronized void setProgress(FileTransferStatus fte) {
		Logger.d("HW_FILE_DOWNLOAD ----------- transId = " + fte.getTransid() + " : fileId = "
				+ mFileId);
		Logger.d("HW_FILE_DOWNLOAD ----------- fte.getPercent() = " + fte.getPercent());
		if (mFileId.equals(fte.getTransid())) {
			mFileTransfer = fte.fileTransfer;
			if (fte.isIs_transfering()) {
				Logger.d("HW_FILE_DOWNLOAD " + fte.getTransid() + ": STATUS_DOWNLOAD_ING");
				int progress = (int) fte.getPercent();
				// A zero percent report persists ING; later reports go through mProgressHandler,
				// which updates the views on the thread that created the activity.
				if (progress == 0) {
					updateDownloadStatus(STATUS_DOWNLOAD_ING);
				}
				if (progress > 0) {
					Logger.d("HW_FILE_DOWNLOAD " + fte.getTransid() + ": progress = " + progress);
					Message message = new Message();
					Bundle data = new Bundle();
					data.putLong(KEY_PROGRESS_BYTES, fte.getBytes_transfered());
					data.putInt(KEY_PROGRESS, progress);
					message.setData(data);
					mProgressHandler.sendMessage(message);
				}

			} else if (fte.isIs_completed()) {
				String filePath = fte.getFilepath();
				Logger.d("HW_FILE_DOWNLOAD " + fte.getTransid() + ": filePath = " + filePath);
				// The local path and file id are returned to the caller before the file name is
				// checked.
				Intent i = new Intent();
				i.putExtra(KEY_FILE_LOCAL_PATH, filePath);
				i.putExtra(KEY_FILE_ID, mFileId);
				setResult(RESULT_OK, i);
				boolean result = true;
				// A completion without a file name is treated as failed and shows the retry state.
				if (Strings.isNullOrEmpty(fte.getFilename())) {
					result = false;
				}
				if (result) {
					// mFilePath is set first so updateDownloadStatus stores the finished path with
					// END.
					mFilePath = filePath;
					updateDownloadStatus(STATUS_DOWNLOAD_END);
					Logger.d("HW_FILE_DOWNLOAD " + fte.getTransid() + ": STATUS_DOWNLOAD_END ");
					Logger.d("HW_FILE_DOWNLOAD " + fte.getTransid() + ": mFilePath = " + mFilePath);
					if (isImageFile) {
						if (!isShowImage) {
							ImageUtils.creatThumbIcon(mFilePath, mMsgId);
							FileOpenUtils.openImageFile(mFilePath, mContext);
							isShowImage = true;
							finish();
						}

					} else {
						updateUIStatus(STATUS_DOWNLOAD_END);
					}
				} else {
					updateUIStatus(STATUS_DOWNLOAD_FAIL);
				}
			} else if (fte.isIs_cancel()) {
				// Cancelled chat downloads only change the UI for the error codes handled in
				// showErrorToast.
				showErrorToast(fte.getError());
			} else {
				if (fte.getError() != 0) {
					Logger.d("HW_FILE_DOWNLOAD  " + fte.getTransid() + ": fte.getError() = "
							+ fte.getError());
					Logger.d("HW_FILE_DOWNLOAD  " + fte.getTransid() + ": fte.getErrmsg() = "
							+ fte.getErrmsg());
				}
			}
		}
	}

	/**
	 * The three handled codes show the same toast and the retry state; any other code leaves the
	 * UI unchanged.
	 */
	private void showErrorToast(int error) {
		switch (error) {
		case FILE_ERROE_NOT_EXSITES:
			ToastFactory.showToast(mContext, getString(R.string.warning_file_not_exist));
			updateUIStatus(STATUS_DOWNLOAD_FAIL);
			break;
		case FILE_ERROE_OUTDATE:
			ToastFactory.showToast(mContext, getString(R.string.warning_file_not_exist));
			updateUIStatus(STATUS_DOWNLOAD_FAIL);
			break;
		case 1208:
			ToastFactory.showToast(mContext, getString(R.string.warning_file_not_exist));
			updateUIStatus(STATUS_DOWNLOAD_FAIL);
			break;

		default:
			break;
		}

	}

	/**
	 * Affair path: reports are matched by URL, and the progress text below is rewritten on every
	 * matching report.
	 */
	private synchronized void setProgress(FileTransfer fte) {
		// Stays 0 unless the transfer is running, so completed or cancelled reports reset the bar,
		// which updateUIStatus hides anyway in those states.
		int progress = 0;
		if (mFileUrl.equals(fte.url())) {
			Logger.i("fte.getErrmsg() = " + fte.errmsg() + fte.error());
			mAffairFileTransfer = fte;
			if (fte.is_transfering()) {
				progress = (int) fte.percent();
			} else if (fte.is_completed() || fte.percent() == 100) {
				mFilePath = fte.filename();
				mDownloadStatus = STATUS_DOWNLOAD_END;
				updateUIStatus(STATUS_DOWNLOAD_END);
			} else if (fte.is_cancel()) {
				Logger.i("fte.getErrmsg() = " + fte.errmsg());
				// For these two codes the view returns to the download state with the button
				// disabled, so the user cannot start it again; other errors show the retry state.
				if (fte.error() == FILE_ERROE_NOT_EXSITES || fte.error() == FILE_ERROE_OUTDATE) {
					ToastFactory.showToast(mContext,
							getString(R.string.warning_file_not_exist));
					updateUIStatus(STATUS_DOWNLOAD_PREPARE);
					mDownload.setClickable(false);
				} else {
					updateUIStatus(STATUS_DOWNLOAD_FAIL);
				}
			}
			StringBuffer buffer = new StringBuffer();
			buffer.append(getString(R.string.a_file_downloading)).append("(");
			String textProcess = Utils.getTextProcess(fte.bytes_transfered(), fileSize);
			mProgress.setProgress(progress);
			buffer.append(textProcess).append(")");
			mSpeed.setText(buffer.toString());
		}

	}

	@Override
	public void onPostAffairBack(AffairsRequest request, AffairsResponse response) {
	}

	@Override
	public void onTransferFile(AffairsRequest request, FileTransfer fte) {
		setProgress(fte);

	}

	/**
	 * Created on the thread that builds the activity, so the progress widgets are updated there
	 * rather than on the transfer callback thread.
	 */
	Handler mProgressHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			long bytes = msg.getData().getLong(KEY_PROGRESS_BYTES);
			int progress = msg.getData().getInt(KEY_PROGRESS);
			Logger.d("HW_FILE7 mProgressHandler bytes = " + bytes);
			Logger.d("HW_FILE7 mProgressHandler progress = " + progress);
			StringBuffer buffer = new StringBuffer();
			buffer.append(getString(R.string.a_file_downloading)).append("(");
			String textProcess = Utils.getTextProcess(bytes, fileSize);
			mProgress.setProgress(progress);
			buffer.append(textProcess).append(")");
			mSpeed.setText(buffer.toString());
		}
	};

	@Override
	public void onClick(View arg0) {
		// A finished file can still be opened offline; only new downloads are blocked.
		if (isNetWorkDisConnected && mDownloadStatus != STATUS_DOWNLOAD_END) {
			// offline and nothing downloaded yet: ignore the click
		} else {
			if (mDownloadStatus == STATUS_DOWNLOAD_END) {
				if (isImageFile) {
					FileOpenUtils.openImageFile(mFilePath, mContext);
				} else {
					File file = new File(mFilePath);
					FileOpenUtils.openFile(file, mContext);
				}
			} else {
				// The UI switches to the progress view before the request is made.
				updateUIStatus(STATUS_DOWNLOAD_ING);
				if (isImFile) {
					if (!Strings.isNullOrEmpty(mFileId) && !Strings.isNullOrEmpty(mFileName)) {
						// The chat download is saved under the file id inside the save folder; the
						// display name goes with it as args().
						File file = new File(mFileSavePath, mFileId);
						String savefn = file.getAbsolutePath();
						Logger.d("HW_FILE_DOWNLOAD  Download: " + mFileId + ": savefn = " + savefn);
						mFileTransfer = FTManager.download(mUid, mToken, mFileId, savefn, mFileName);
						// Stores ING, which lets the network receiver cancel this download if
						// connectivity drops.
						updateDownloadStatus(STATUS_DOWNLOAD_ING);
					} else {
						ToastFactory.showToast(mContext,
								getString(R.string.warning_file_not_exist));
						// Restores the view from the unchanged status, undoing the progress view
						// shown above.
						updateUIStatus(mDownloadStatus);
					}
				} else {
					// aid and rid default to 0 when missing; mDownloadStatus is not changed here,
					// so it keeps its previous value until a completion report arrives.
					AffairsManager.getInstance().downFile(
							getIntent().getStringExtra(KEY_FILE_ID),
							getIntent().getIntExtra(KEY_AID, 0),
							getIntent().getIntExtra(KEY_RID, 0));
				}

			}
		}
	}

	@Override
	protected void OnRightButtonListener(View v) {
		super.OnRightButtonListener(v);
		// Forwarding is only offered for chat files and passes the message id.
		if (isImFile) {
			Bundle b = new Bundle();
			b.putString("msg_id", mMsgId);
			startActivityBase(ForwardActivity.class, b);
		}
	}

	@Override
	public void onTransferFile(FileTransferStatus fte) {
		setProgress(fte);
	}

	public void onCancelDownload(View v) {
		CancelFun();
	}

	private void CancelFun() {
		// The UI and the stored status are set to FAIL before the transfer is stopped, and for
		// affair files the stored update runs with a null message id.
		updateUIStatus(STATUS_DOWNLOAD_FAIL);
		updateDownloadStatus(STATUS_DOWNLOAD_FAIL);
		if (isImFile) {
			if (mFileTransfer != null) {
				mFileTransfer.stop();
			}
		} else {
			if (mAffairFileTransfer != null) {
				mAffairFileTransfer.stop();
			}
		}
	}

	public class NetWorkStatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			// No active network marks the activity offline and cancels a download whose status is
			// ING.
			if (activeNetInfo == null) {
				isNetWorkDisConnected = true;
				if (mDownloadStatus == STATUS_DOWNLOAD_ING) {
					CancelFun();
				}
			} else if (activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
				isNetWorkDisConnected = false;
			}
			Logger.d("NetWorkStatus is:" + (isNetWorkDisConnected ? "yes" : "no"));
		}

	}

	/**
	 * Sets the field and stores the status with the current mFilePath under mMsgId, so callers
	 * must set mFilePath first when the path changes.
	 */
	private void updateDownloadStatus(int status) {
		mDownloadStatus = status;
		ManagedObjectFactory.ChatMessage.updateFileDownloadStatusByMsgId(mMsgId, status, mFilePath);
	}
}
