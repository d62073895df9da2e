/*
 * Lets the user reply to an affair or edit its content, with text, @-mentioned members, photos and
 * file attachments. Created views and state come from initFromIntent, initViews and
 * setupListeners; setupListeners loads the reply before initAttachments reads its attachment list.
 * Pickers for the album, camera, files and members return through onActivityResult, which fills
 * photoAttachments and fileAttachments. syncAttachments rebuilds attachments from those two lists
 * minus removedAttachments before any send, save or limit check. Sending goes through
 * AffairsManager, and onPostAffairBack receives the outcome and finishes the screen.
 */
package com.ixlerix.xinge.schedule.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cynovel.android.util.NetworkUtils;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.api.affairs.AffairReply;
import com.ixlerix.api.affairs.AffairsRequest;
import com.ixlerix.api.affairs.AffairsResponse;
import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.dialog.DialogUtils;
import com.ixlerix.xinge.common.dialog.ItemDialogs;
import com.ixlerix.xinge.common.systemfuntion.PhotoUtils;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.AlbumSelector;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoItem;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.util.ImageUtils;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.schedule.view.NiewGridView;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.activity.ChatRoomSelectMember;
import com.ixlerix.xinge.im.chatstate.ChatState;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.schedule.adapter.AttachmentAdapter2;
import com.ixlerix.xinge.schedule.callback.CallbackMessages;
import com.ixlerix.xinge.schedule.callback.ScheduleTextUtils;
import com.ixlerix.xinge.schedule.listener.AffairCallback;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.Affair;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.schedule.model.AffairReply2;
import com.ixlerix.xinge.schedule.view.ListViewForScrollView;
import com.ixlerix.xinge.topic.adapter.AttachmentAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

/**
 * 事务回复功能、修改事务基类
 */
public class ReplyBaseActivity extends IMServiceListenerBaseActivity implements
		View.OnClickListener, AffairCallback {

	/**
	 * Paths of photos marked as chosen in the album picker, keyed by image path; rebuilt from
	 * photoAttachments before the album opens and used on return to drop those photos before the
	 * new choice is added.
	 */
	private HashMap<String, PhotoItem> selectedPhotos;
	// 1000 文件选择；100 图片选择；10 拍照
	private static final int RESULT_FILE = 1000;
	private static final int RESULT_IMAGE = 100; // 从图片文件中载入
	private static final int RESULT_PHOTO = 10; // 拍照获得
	private Affair affair;

	private Button cameraButton;
	private Button albumButton;
	private Button fileButton;
	private Button memberButton;

	protected TextView headerView;
	protected TextView subHeaderView;

	/**
	 * Index into the title table in initFromIntent, taken from the "typeCode" extra.
	 */
	private int replyType;

	private static final int REQUEST_MEMBER_CODE = 5;
	/**
	 * True only between onResume and onPause; onPostAffairBack shows its toasts only while this is
	 * set.
	 */
	private boolean resumed;

	private String replyToUsername;

	/**
	 * The reply being written: a stored draft, a new reply from initReply, or the content being
	 * edited.
	 */
	private AffairReply2 reply;

	private TextView replyToView;
	ExEditText contentEdit;

	/**
	 * Combined attachment list that is sent or saved; it may be the same object as
	 * reply.attachmentList, so clearing or rebuilding it also changes the reply's list.
	 */
	ArrayList<AffairAttachment> attachments;

	private ListViewForScrollView listView;
	AttachmentAdapter photoAdapter;
	/**
	 * Non-image attachments, shown in the list view through photoAdapter.
	 */
	ArrayList<AffairAttachment> fileAttachments;

	private NiewGridView photoGridView;

	AttachmentAdapter2 attachmentAdapter;

	/**
	 * Image attachments, shown in the grid through attachmentAdapter.
	 */
	ArrayList<AffairAttachment> photoAttachments;

	/**
	 * Attachments the user took out; syncAttachments subtracts them, and any path that adds an
	 * item takes it back out of this list first.
	 */
	ArrayList<AffairAttachment> removedAttachments;

	private SystemTitle titleBar = null;

	// 是否是修改信息
	private boolean editingContent = false;

	/**
	 * 将附件按图片和文件分别加入列表，并刷新图片网格
	 * 
	 * @param saveThumb
	 *            是否先保存缩略图
	 * @param list
	 *            附件列表
	 */
	private void addAttachments(boolean saveThumb,
			ArrayList<AffairAttachment> list) {
		for (AffairAttachment attachment : list) {
			// Re-adding an item cancels an earlier removal, or syncAttachments would drop it
			// again.
			removedAttachments.remove(attachment);
			if (ImageUtils.isImages(attachment.getFiletype())) {
				if (saveThumb) {
					// The thumbnail is saved before the duplicate check, so the object compared
					// and stored is the one saveThumb returns.
					attachment = saveThumbnail(attachment);
				}
				if (!photoAttachments.contains(attachment)) {
					photoAttachments.add(attachment);
				}
			} else {
				if (!fileAttachments.contains(attachment)) {
					fileAttachments.add(attachment);
				}
			}
		}
		refreshPhotoGrid();
	}

	/**
	 * Returns false and shows a toast when the count is above maximag or the summed file sizes
	 * exceed 200 MiB (209,715,200 bytes); callers run syncAttachments first so the count is
	 * current.
	 */
	boolean checkAttachmentLimit(int maximag) {
		if (attachments.size() > maximag) {
			ToastHelper.makeText(getApplicationContext(),
					getString(R.string.reply_attachment_count_limit))
					.show();
			return false;
		}

		long totalSize = 0;
		for (AffairAttachment affairAttachment : attachments) {
			totalSize += affairAttachment.getFilesize();
		}

		if (totalSize > 200 * 1024 * 1024) {
			ToastHelper.makeText(getApplicationContext(),
					getString(R.string.attachment_size_limit)).show();
			return false;
		}

		return true;
	}

	private boolean checkAttachmentsValid() {
		// With 9, ten attachments fail and nine pass.
		return checkAttachmentLimit(9);
	}

	/**
	 * Any failure, such as no view holding focus, is swallowed so hiding the keyboard never stops
	 * the caller.
	 */
	public void closeInputMethod() {
		try {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {

		}

	}

	/**
	 * Builds an attachment for a local file: owner name from AffairsManager, size and absolute
	 * path from the file, and the lower-cased extension as the type used by ImageUtils.isImages.
	 */
	private AffairAttachment createAttachment(File f) {
		AffairAttachment attachment = new AffairAttachment();
		String ext = ScheduleTextUtils.getExtensionName(f.getName());
		attachment.setUserName(AffairsManager.getInstance().initUserInfo(
				context));
		// The user id field is filled from ScheduleState.affairCount.
		attachment.setUserId(ScheduleState.affairCount);
		attachment.setFilename(f.getName());
		attachment.setFilesize(f.length());
		attachment.setDlPath(f.getAbsolutePath());
		attachment.setFiletype(ext.toLowerCase(Locale.getDefault()));
		return attachment;
	}

	/**
	 * A restored instance looks its affair up by the saved aid; a fresh start uses the manager's
	 * current affair.
	 */
	private void initFromIntent(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			int aid = savedInstanceState.getInt("saveAid");
			affair = AffairsManager.getInstance().getAffairByAid(
					aid);
		} else {
			affair = AffairsManager.getInstance().currentAffair;
		}
		final Intent intent = getIntent();
		// replyType is still its default 0 here, so the title falls back to the first entry unless
		// the intent gives a valid index; for example typeCode 1 selects the comment title, while
		// 7 keeps the reply title.
		int[] res = { R.string.reply, R.string.comment, R.string.reply_me };
		int resid = res[replyType];
		if (intent != null) {
			replyType = intent.getIntExtra("typeCode", 0);
			if (replyType >= 0 && replyType < res.length) {
				resid = res[replyType];
			}
			// Editing mode overrides any reply title with the edit title.
			editingContent = intent.getBooleanExtra("setAffairContent", false);
			replyToUsername = intent.getStringExtra("username");
			if (editingContent) {
				resid = R.string.schedule_edit_title;
			}
		}
		setContentViewBase(R.layout.reply_base_act, 4,
				resid);
	}

	/**
	 * The right title button reads "finish" when editing and "reply" otherwise; both send through
	 * onExtraClick.
	 */
	private void initViews() {
		titleBar = (SystemTitle) findViewById(R.id.system_title);
		if (editingContent) {
			titleBar.setRightText(getString(R.string.finish));
		} else {
			titleBar.setRightText(getString(R.string.reply_btn));
		}
		titleBar.setRightButtonImage(R.drawable.title_send);
		cameraButton = (Button) findViewById(R.id.reply_camera_btn);
		albumButton = (Button) findViewById(R.id.reply_album_btn);
		fileButton = (Button) findViewById(R.id.reply_file_btn);
		memberButton = (Button) findViewById(R.id.call_member_btn);

		headerView = (TextView) findViewById(R.id.reply_header);
		subHeaderView = (TextView) findViewById(R.id.reply_subheader);

		contentEdit = (ExEditText) findViewById(R.id.reply_content);
		// Caps the reply text at 2000 characters.
		contentEdit.setMaxLength(2000);

		listView = (ListViewForScrollView) findViewById(R.id.lv_attachment_images);

		photoGridView = (NiewGridView) findViewById(R.id.photoUploadGridView4);
		// A transparent selector hides the grid's press highlight.
		photoGridView.setSelector(new ColorDrawable(0));

		findViewById(R.id.space).setVisibility(View.GONE);

		findViewById(R.id.layout_topic_bottomMenu).setVisibility(View.GONE);
	}

	/**
	 * Requires reply to be loaded already; the stored list becomes attachments itself, not a copy,
	 * and is then split into the photo and file lists without saving thumbnails again.
	 */
	private void initAttachments() {

		if (reply.attachmentList != null) {
			attachments = reply.attachmentList;
		} else {
			attachments = new ArrayList<AffairAttachment>();
		}
		photoAttachments = new ArrayList<AffairAttachment>();
		removedAttachments = new ArrayList<AffairAttachment>();
		fileAttachments = new ArrayList<AffairAttachment>();

		photoAdapter = new AttachmentAdapter(getApplicationContext(),
				fileAttachments);
		addAttachments(false, attachments);
		listView.setAdapter(photoAdapter);
	}

	/**
	 * Edit mode takes the content held by AffairsManager; otherwise a draft is looked up by the
	 * "draftaid" extra (0 if absent), and a new reply is created when none exists.
	 */
	private void loadReplyContent() {
		if (editingContent) {
			reply = AffairsManager.getInstance().getContentInfoR();
			contentEdit.setText(reply.getContent());
			return;
		}

		int draftAid = getIntent().getIntExtra("draftaid", 0);

		reply = AffairsManager.getInstance().getDraftReply(draftAid);

		if (reply != null) {
			contentEdit.setText(reply.getContent());
		} else {
			reply = AffairsManager.getInstance().initReply();
			if (!StringUtils.isNullOrEmpty(replyToUsername)) {
				StringBuilder sb = new StringBuilder();
				sb.append(context.getString(R.string.reply)).append(
						replyToUsername);
				// For a reply to a named user, the title's left button shows the reply label
				// followed by that name.
				replyToView = (TextView) systemTitle
						.findViewById(R.id.system_title_left_button);
				replyToView.setText(sb.toString());
			} else {
				contentEdit.setText("");
			}
		}
	}

	/**
	 * 同步附件并写入回复内容，附件超出限制时返回 false
	 */
	private boolean prepareDraftReply() {
		// Used only in edit mode: the attachments and text go into reply without sending; a false
		// result keeps the screen open.
		syncAttachments();

		if (attachments != null) {
			if (!checkAttachmentsValid()) {
				return false;
			}
			reply.setAttachmentList(attachments);
			reply.setAttachments(attachments.size());
		}

		reply.setContent(contentEdit.getText().toString());
		return true;
	}

	/**
	 * The adapter is created on first use and later only given the current photo list and
	 * refreshed.
	 */
	private void refreshPhotoGrid() {
		if (attachmentAdapter == null) {
			attachmentAdapter = new AttachmentAdapter2(context,
					photoAttachments);
			attachmentAdapter.setSetAttach(true);
			photoGridView.setAdapter(attachmentAdapter);
		} else {
			attachmentAdapter.setInfos(photoAttachments);
			attachmentAdapter.setSetAttach(true);
			attachmentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Keeps only photos and files that are still in newList, the file picker's result; items the
	 * user deselected there are dropped from both lists.
	 */
	private void removeMissingAttachments(ArrayList<AffairAttachment> newList) {
		ArrayList<AffairAttachment> removed = new ArrayList<AffairAttachment>();
		ArrayList<AffairAttachment> removedHandTag = new ArrayList<AffairAttachment>();

		for (AffairAttachment affairAttachment : photoAttachments) {
			if (!newList.contains(affairAttachment)) {
				removed.add(affairAttachment);
			}
		}

		for (AffairAttachment affairAttachment : fileAttachments) {
			if (!newList.contains(affairAttachment)) {
				removedHandTag.add(affairAttachment);
			}
		}

		photoAttachments.removeAll(removed);
		fileAttachments.removeAll(removedHandTag);

	}

	/**
	 * @return thumbnail
	 */
	private AffairAttachment saveThumbnail(AffairAttachment attachment) {

		// Returns the attachment object that AffairsManager.saveThumb hands back, which callers
		// store in place of the one passed in.
		return AffairsManager
				.getInstance().saveThumb(attachment);
	}

	/**
	 * 发送回复
	 */
	private void sendReply() {
		// Without a network the reply is not sent and nothing is changed.
		if (!NetworkUtils.isConnected(context)) {
			ToastHelper.makeText(getApplicationContext(),
					getString(R.string.remind_no_network_cannot_reply)).show();
			return;
		}

		// Rebuilds attachments first so the empty check and limit check see the current photos and
		// files.
		syncAttachments();
		if (StringUtils.isNullOrEmpty(contentEdit.getText().toString())
				&& attachments.size() == 0) {
			ToastHelper.makeText(getApplicationContext(),
					getString(R.string.reply_empty_should_not_post)).show();
			return;
		}

		if (attachments != null) {
			if (!checkAttachmentsValid()) {
				return;
			}
			reply.setAttachmentList(attachments);
			reply.setAttachments(attachments.size());
		}

		// The progress dialog stays up until onPostAffairBack or onPause closes it.
		DialogUtils.showProgressDialog(this);
		reply.setSent(1);
		reply.setaId(affair.getAid());
		reply.setAffairId(affair.getAffairId());
		Intent intent = getIntent();
		final String username = intent.getStringExtra("username");

		// A reply to a user is prefixed with a mention; for example username "li" and text "ok"
		// give "@li ok".
		if (!StringUtils.isNullOrEmpty(username)) {
			StringBuilder sb = new StringBuilder();
			sb.append("@").append(username).append(" ")
					.append(contentEdit.getText().toString());
			reply.setContent(sb.toString());
		} else {
			reply.setContent(contentEdit.getText().toString());
		}
		// creatReply sends the reply; the result arrives later in onPostAffairBack, which needs
		// this activity registered as callback in onResume.
		AffairsManager.getInstance().creatReply(reply);
		AffairsManager.getInstance().getScheduleMsgInConversationList();
	}

	/**
	 * Shows a one-item dialog whose click is handled by AttachmentMoveClickListener with the given
	 * count and source flag.
	 */
	void showConfirmDialog(int count, final boolean isfromPic) {

		ItemDialogs.createOneItemDialog(ReplyBaseActivity.this,
				R.string.do_gallery,
				new AttachmentMoveClickListener(this, isfromPic, count));
	}

	private void setListBackgroundColor(int count) {
		// Sets the list background to white (-1 is opaque white); the count argument does not
		// change the result.
		listView.setBackgroundColor(-1);
	}

	/**
	 * Order is photos first, then files, each added once, then every removed item is taken out.
	 */
	private void syncAttachments() {
		attachments.clear();

		for (AffairAttachment affairAttachment : photoAttachments) {
			if (!attachments.contains(affairAttachment)) {
				attachments.add(affairAttachment);
			}
		}

		for (AffairAttachment affairAttachment : fileAttachments) {
			if (!attachments.contains(affairAttachment)) {
				attachments.add(affairAttachment);
			}
		}
		attachments.removeAll(removedAttachments);
	}

	/**
	 * In edit mode the content is handed back through AffairsManager with result code 6 and the
	 * "counts" extra, then the screen closes; otherwise the reply is sent.
	 */
	@Override
	protected void onExtraClick(View v) {
		if (editingContent) {
			if (!prepareDraftReply()) {
				return;
			}
			AffairsManager.getInstance().setContentInfoR(reply);
			Intent content = new Intent();
			content.putExtra("counts", 10);
			setResult(6, content);
			finish();
		} else {
			sendReply();
		}
		super.onExtraClick(v);
	}

	/**
	 * loadReplyContent must run before initAttachments, which reads reply.attachmentList.
	 */
	protected void setupListeners() {
		loadReplyContent();

		memberButton.setOnClickListener(this);
		albumButton.setOnClickListener(this);
		fileButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		listView.setOnItemClickListener(new ReplyItemCheckListener(this));
		photoGridView.setOnItemClickListener(new ReplyItemUncheckListener(this));
		contentEdit.setDelKeyEventListener(new AlterInfoDeleteListener(this));

		initAttachments();
	}

	@Override
	protected void onBackClick(View v) {
		// Leaving an unsent reply saves it as a draft when isDraft is true, or deletes an earlier
		// stored reply when it has a nonzero rId.
		if (!editingContent) {
			if (reply.getSent() == 0) {
				reply.setaId(affair.getAid());
				reply.setAffairId(affair.getAffairId());
				reply.setContent(contentEdit.getText().toString());
				syncAttachments();
				if (attachments != null) {
					// Over the limit, the method returns before super.onBackClick, so the screen
					// stays open with a toast.
					if (!checkAttachmentsValid()) {
						return;
					}
					reply.setAttachmentList(attachments);

					reply.setAttachments(attachments.size());
				}
				if (reply.isDraft()) {
					AffairsManager.getInstance().creatReply(reply);
					AffairsManager.getInstance().clearChoseFiles();
					AffairsManager.getInstance().clearFiles();
				} else if (reply.getrId() != 0) {
					AffairsManager.getInstance().deletReply(affair.getAid(),
							reply.getrId());
				}
			}
		}
		super.onBackClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers return other result codes and change nothing.
		if (resultCode == RESULT_OK) {
			File pic = null;
			Bundle bundle = null;
			AffairAttachment attachment = null;

			switch (requestCode) {

			case REQUEST_MEMBER_CODE:

				if (data == null) {
					break;
				}
				bundle = data.getExtras();

				String mRealName = bundle
						.getString("realname");

				// The mention returned by CommonUtils.getAlterInfo is inserted at the cursor, then
				// the cursor moves to the end of the text.
				int intPos = contentEdit.getSelectionStart();
				CharSequence insertText = CommonUtils.getAlterInfo(mRealName);

				contentEdit.getText().insert(intPos, insertText);
				contentEdit.setSelection(contentEdit.getText().length());
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				break;
			case RESULT_IMAGE:
				showDialog();

				// The album result replaces the earlier album choice: photos in the old selection
				// are removed and the returned set is added; for example, old A and B with a
				// result of B and C leaves B and C.
				removeSelectedPhotos();
				selectedPhotos = new HashMap<String, PhotoItem>();
				selectedPhotos.putAll(ChatState.selectedPhotos);
				if (selectedPhotos != null && selectedPhotos.size() > 0) {
					Iterator<Map.Entry<String, PhotoItem>> it = selectedPhotos
							.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<String, PhotoItem> entry = it.next();
						Logger.iForSchedule("sendpic key:" + entry.getKey()
								+ " value:" + entry.getValue().getImgFile());
						// Each chosen image becomes a new attachment; only ones not already in the
						// photo list get a thumbnail and are added.
						attachment = createAttachment(new File(entry.getValue()
								.getImgFile()));
						removedAttachments.remove(attachment);

						if (!photoAttachments.contains(attachment)) {
							attachment = saveThumbnail(attachment);
							photoAttachments.add(attachment);
						}
					}
				}
				refreshPhotoGrid();
				closeDialog();
				break;
			case RESULT_PHOTO:
				// A camera shot is saved to a file, announced to the gallery, and added as a photo
				// once.
				pic = PhotoUtils.savePic(data,
						context);
				if (pic != null) {
					attachment = createAttachment(pic);
					removedAttachments.remove(attachment);
					CommonUtils.refreshGallery(this, pic.getAbsolutePath());
					if (!photoAttachments.contains(attachment)) {
						attachment = saveThumbnail(attachment);
						photoAttachments.add(attachment);
					}
					refreshPhotoGrid();
				}
				break;
			// The file picker works on AffairsManager.choseFiles, seeded from attachments in
			// onClick; its result replaces the combined list and both split lists are trimmed to
			// it.
			case RESULT_FILE:
				if (AffairsManager.getInstance()
						.getChoseFiles() != null
						&& AffairsManager.getInstance()
								.getChoseFiles().size() > 0) {
					// Clearing here also empties reply.attachmentList when the two are the same
					// object.
					if (attachments != null) {
						attachments.clear();
					}

					removeMissingAttachments(AffairsManager
							.getInstance().getChoseFiles());

					attachments.addAll(AffairsManager
							.getInstance().getChoseFiles());

					// Thumbnails are saved for images because these came from the file picker.
					addAttachments(true, attachments);
				}
				// Runs even when the picker returned nothing, so the file list view still
				// refreshes.
				photoAdapter.setAttachments(fileAttachments);
				photoAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			setListBackgroundColor(attachments.size());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.reply_album_btn:
			buildSelectedPhotos();
			// Passes the number of file attachments to the album selector; onResume resets it to
			// 0.
			AlbumSelector.getInstance().setFileCount(
					fileAttachments.size());
			AlbumSelector.getInstance().setHitOrignialOption(true);
			PhotoUtils.getPicFromXingeAlbum(this, RESULT_IMAGE,
					selectedPhotos);
			break;
		case R.id.reply_camera_btn:
			syncAttachments();
			// The camera is allowed while there are at most 8 attachments, so 8 plus the new photo
			// gives 9, which still passes the send limit.
			if (checkAttachmentLimit(8)) {
				PhotoUtils.tackPicClick(this, context,
						RESULT_PHOTO);
			}

			break;
		case R.id.reply_file_btn:
			Intent intent = new Intent(this, RecentFileListActivity.class);
			syncAttachments();
			// A copy, so clearing attachments on return does not empty the picker's result.
			AffairsManager.getInstance().choseFiles = new ArrayList<AffairAttachment>(attachments);
			startActivityForResult(intent, RESULT_FILE);
			break;
		case R.id.call_member_btn:
			Bundle bundle = new Bundle();
			// When editing, the member picker gets the affair's members converted to chat members;
			// otherwise it gets only the affair's aid.
			if (editingContent) {
				Affair content = AffairsManager.getInstance()
						.getContentInfoA();
				ArrayList<ChatMember> temp = AffairsManager.getInstance()
						.affairM2ChatM(content.affairMembers, true);
				bundle.putBoolean("isFromAffair", true);
				bundle.putParcelableArrayList("chat_member", temp);
				startActivityForResultBase(ChatRoomSelectMember.class, bundle,
						REQUEST_MEMBER_CODE);
			} else {
				bundle.putInt("aid", affair.getAid());
				bundle.putBoolean("isFromAffair", true);
				startActivityForResultBase(ChatRoomSelectMember.class, bundle,
						REQUEST_MEMBER_CODE);
			}

			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base setup runs before any view lookup, and initFromIntent sets the affair and title
		// that initViews and setupListeners rely on.
		super.setupActivity(savedInstanceState);
		setContentView(R.layout.reply_base_act);
		initFromIntent(savedInstanceState);
		initViews();
		setupListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerCallback in onResume so replies no longer reach this finished screen.
		AffairsManager.getInstance().unRegisterCallback(this);

		if (removedAttachments != null) {
			removedAttachments.clear();
			removedAttachments = null;
		}

		if (attachments != null) {
			// attachments may be reply.attachmentList, which keeps its items.
			if (attachments != reply.attachmentList) {
				attachments.clear();
			}
			attachments = null;
		}

		if (photoAttachments != null) {
			photoAttachments.clear();
			photoAttachments = null;
		}

		if (fileAttachments != null) {
			fileAttachments.clear();
			fileAttachments = null;
		}

		if (selectedPhotos != null) {
			selectedPhotos.clear();
			selectedPhotos = null;
		}
		// The shared album selection is emptied so a later picker starts with nothing chosen.
		ChatState.selectedPhotos.clear();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back saves or deletes the draft; repeats pass straight to the
		// base handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (!editingContent) {
				if (reply.getSent() == 0) {
					reply.setaId(affair.getAid());
					reply.setAffairId(affair.getAffairId());
					reply.setContent(contentEdit.getText().toString());
					syncAttachments();
					if (attachments != null) {
						// Over the limit, super.onKeyDown is skipped and false is returned, so the
						// base back handling does not run here.
						if (!checkAttachmentsValid()) {
							return false;
						}
						reply.setAttachmentList(attachments);

						reply.setAttachments(attachments.size());
					}
					if (reply.isDraft()) {
						AffairsManager.getInstance().creatReply(reply);
						AffairsManager.getInstance().clearChoseFiles();
						AffairsManager.getInstance().clearFiles();
					} else if (reply.getrId() != 0) {
						AffairsManager.getInstance().deletReply(affair.getAid(),
								reply.getrId());
					}
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing resumed keeps onPostAffairBack from showing toasts while the screen is not in
		// front.
		resumed = false;
		replyToUsername = null;
		closeInputMethod();
		DialogUtils.closeProgressDialog();
	}

	@Override
	public void onPostAffairBack(AffairsRequest request, AffairsResponse response) {
		DialogUtils.closeProgressDialog();

		// Only results for request type 2 that were sent are handled; each such result closes the
		// screen, with or without an error.
		if (request.reqtype() == 2) {
			AffairReply req = (AffairReply) request;
			if (req.sent() != 0) {
				int errorCode = response.error();
				final String msg = response.errmsg();
				// On success the reply's attachment list and the manager's file and chosen-file
				// lists are cleared.
				if (errorCode == 0) {
					if (reply.attachmentList != null) {
						reply.attachmentList.clear();
						reply.attachmentList = null;
					}
					AffairsManager.getInstance().clearFiles();
					AffairsManager.getInstance().clearChoseFiles();
					if (resumed) {
						ToastHelper.makeText(getApplicationContext(),
								getString(R.string.complete)).show();
					}
				} else {
					if (resumed) {
						ToastHelper.makeText(
								getApplicationContext(),
								CallbackMessages.getSchCallBackMsg(context,
										errorCode, msg)).show();
					}
					// On failure the request's rid is stored in the reply.
					reply.setrId(req.rid());
				}
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the file count handed to the album selector before it opens.
		AlbumSelector.getInstance().setFileCount(0);

		String text = contentEdit.getText().toString();
		if (text != null) {
			contentEdit.setSelection(text.length());
		}
		contentEdit.requestFocus();
		setListBackgroundColor(attachments.size());
		openInputMethod(contentEdit);
		resumed = true;

		// Registers for affair results each time the screen comes to the front; onDestroy
		// unregisters.
		AffairsManager.getInstance().registerCallback(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (affair != null) {
			// Only the aid is saved; initFromIntent uses it to look the affair up again on
			// restore.
			outState.putInt("saveAid", affair.getAid());
			Logger.iForSchedule("save-------aid" + affair.getAid());
		}
	}

	@Override
	public void onTransferFile(AffairsRequest request, FileTransfer fte) {
		// A transfer error shows a toast and skips thumbnail creation.
		if (fte.error() != 0) {
			DialogUtils.showToast(this, R.string.connect_exceed);
			return;
		}
		// A thumbnail icon is created once the transfer is reported complete or at 100 percent.
		if (fte.is_completed() || fte.percent() == 100) {
			Logger.iForSchedule("z------------r filename="
					+ fte.filename() + "========fte.hashvalue()=" + fte.hashvalue());
			ImageUtils.creatThumbIcon(fte.filename(), fte.hashvalue());
		}
	}

	public void openInputMethod(EditText edit) {
		final Timer timer = new Timer();
		// The keyboard is opened 200 ms later by ShowKeyboardTask; the Timer thread ends after it.
		timer.schedule(new ShowKeyboardTask(this, edit) {
			@Override
			public void run() {
				super.run();
				timer.cancel();
			}
		}, 200);
	}

	private void buildSelectedPhotos() {
		// Keys and image paths are the download paths of the current photos, so the album picker
		// shows them as already chosen.
		selectedPhotos = new HashMap<String, PhotoItem>();
		for (AffairAttachment attachment : photoAttachments) {
			PhotoItem item = new PhotoItem();
			item.setImgFile(attachment.getDlPath());
			selectedPhotos.put(attachment.getDlPath(), item);
		}
	}

	private void removeSelectedPhotos() {
		if (selectedPhotos != null) {
			ArrayList<AffairAttachment> removedItems = new ArrayList<AffairAttachment>();

			// Compares every photo with every selected path and collects matches before removing
			// them, so the list is not changed while it is walked.
			for (int i = 0; i < photoAttachments.size(); i++) {

				for (Map.Entry<String, PhotoItem> entry : selectedPhotos.entrySet()) {
					if (entry.getValue().getImgFile()
							.equals(photoAttachments.get(i).getDlPath())) {
						removedItems.add(photoAttachments.get(i));
					}
				}
			}

			photoAttachments.removeAll(removedItems);
		}
	}
}
