/*
 * Edits a topic or a reply, with @ mentions, emoji, photos and file attachments, and then sends
 * it, saves it as a draft or hands it back, depending on the "content_type" extra. onCreate runs
 * initTopicData, initViews and setupListeners in that order, because each step reads state the one
 * before it set. The image and file lists are the reply's own lists, so every attachment change is
 * written straight into the reply. Results from the camera, album, file picker and member picker
 * come back through onActivityResult. Server replies come back through onPostTopicBack, which
 * closes the progress dialog and finishes the activity.
 */
package com.ixlerix.xinge.topic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cynovel.common.util.StringUtils;
import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.api.topic.TopicReply;
import com.ixlerix.api.topic.TopicRequest;
import com.ixlerix.api.topic.TopicResponse;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.dialog.DialogFactory;
import com.ixlerix.xinge.common.dialog.DialogUtils;
import com.ixlerix.xinge.common.dialog.ItemDialogs;
import com.ixlerix.xinge.common.systemfuntion.PhotoUtils;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.AlbumSelector;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoItem;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.util.ImageUtils;
import com.ixlerix.xinge.common.widget.EmotionManager;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.schedule.view.NiewGridView;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.activity.ChatRoomSelectMember;
import com.ixlerix.xinge.im.chatstate.ChatState;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.schedule.activity.ImageDetailsActivity;
import com.ixlerix.xinge.schedule.activity.RecentFileListActivity;
import com.ixlerix.xinge.schedule.adapter.AttachmentAdapter2;
import com.ixlerix.xinge.schedule.callback.CallbackMessages;
import com.ixlerix.xinge.schedule.callback.ScheduleTextUtils;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.schedule.view.ListViewForScrollView;
import com.ixlerix.xinge.topic.adapter.AttachmentAdapter;
import com.ixlerix.xinge.topic.engine.OnPostTopicCallback;
import com.ixlerix.xinge.topic.manager.TopicManager;
import com.ixlerix.xinge.topic.model.AlterMsg;
import com.ixlerix.xinge.topic.model.Topic2;
import com.ixlerix.xinge.topic.model.TopicSummary;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

public class ReplyActivity extends IMServiceListenerBaseActivity
		implements android.support.v4.view.ViewPager.OnPageChangeListener,
		android.view.View.OnClickListener, OnPostTopicCallback {
	private SystemTitle titleBar = null;
	private Button emotionButton;
	private ViewStub emotionStub;
	/**
	 * Each entry has the form "memberId:name", as built in onActivityResult; showReplyContent and
	 * buildContentJson take the name after the first colon.
	 */
	private ArrayList<String> mentions = new ArrayList<String>();// 新增被@的对象
	private Topic2 reply;
	private ListViewForScrollView fileListView;
	private NiewGridView imageGrid;
	ArrayList<AffairAttachment> imageAttachments, tempAttachments;
	AttachmentAdapter attachmentAdapter;
	AttachmentAdapter2 imageAdapter;
	ArrayList<AffairAttachment> fileAttachments;
	private Button cameraButton, albumButton, fileButton, atButton;
	private HashMap<String, PhotoItem> selectedPhotos;
	ExEditText contentEdit;
	private TextView wordCountView;
	private TextView refUserView;
	private TopicSummary currentTopic;
	private int contentType;
	private String userName;
	private String refUserName;
	private long refReplyId;
	private long refDetailId;
	/**
	 * Copies of the reply's file and image lists taken when editing (types 1, 2 and 4);
	 * onExtraClick compares them with the current lists to find attachment changes.
	 */
	private ArrayList<AffairAttachment> originalFiles;
	private ArrayList<AffairAttachment> originalImages;
	EmotionManager emotionHelper;
	/**
	 * Set only between onResume and onStop; onPostTopicBack shows toasts only while it is true.
	 */
	private boolean isResumed;
	/**
	 * True while a send is in flight; saveReplyDraft checks it so that leaving the screen does not
	 * also save the reply as a draft.
	 */
	private boolean isSending;
	/**
	 * Once submit is pressed, onResume stops giving focus to the editor and stops opening the
	 * keyboard.
	 */
	private boolean isSubmitClicked;

	private AffairAttachment saveThumb2(AffairAttachment atta) {
		return AffairsManager.getInstance().saveThumb(atta);
	}

	/**
	 * Builds a local attachment from a file on disk, with type 0 and the lowercased extension as
	 * file type; callers then make a thumbnail with saveThumb2.
	 */
	private AffairAttachment createAttachment(File f) {
		AffairAttachment at = new AffairAttachment();
		String name = ScheduleTextUtils.getExtensionName(f.getName());
		at.setUserName(AffairsManager.getInstance().initUserInfo(context));
		at.setUserId(ScheduleState.affairCount);
		at.setType(0);
		at.setFilename(f.getName());
		at.setFilesize(f.length());
		at.setDlPath(f.getAbsolutePath());
		at.setFiletype(name.toLowerCase(Locale.getDefault()));
		return at;
	}

	/**
	 * fileOrPic and position go to both listeners, so they know which list and which item to open
	 * or remove.
	 */
	void showConfirmDialog(int position, final boolean fileOrPic) {
		ItemDialogs.createTwoItemDialog(ReplyActivity.this, new int[] { R.string.topic_attachment_open, R.string.topic_attachment_remove }, new ReplyAttachmentOpenListener(
				ReplyActivity.this, fileOrPic, position), new ReplyAttachmentRemoveListener(ReplyActivity.this, fileOrPic, position));
	}

	/**
	 * Shows the characters left out of the 2000 the editor allows; for example, 1995 characters
	 * shows "5". A negative count leaves the old value showing.
	 */
	void updateWordCount(String content) {
		int count = 2000 - content.length();
		if (count >= 0) {
			wordCountView.setText(count + "");
		}
	}

	/**
	 * The viewer reads the images from the AffairsManager singleton rather than from the intent,
	 * so that field must be set before the activity starts.
	 */
	void openImageDetails(ArrayList<AffairAttachment> images, int index) {
		AffairsManager.getInstance().images = images;
		Intent intent = new Intent(context, ImageDetailsActivity.class);
		intent.putExtra("isfromCreat", true);
		intent.putExtra("position", index);
		intent.putExtra("fromAffair", false);
		startActivity(intent);
	}

	/**
	 * 附件的数量限制
	 */
	private boolean checkAttachmentLimit(int maxcount) {
		// Limits are checked with ">", so a count equal to maxcount passes: with 9, ten images
		// fail and nine pass. Images are checked before files, so only one toast shows.
		boolean flag = false;
		if (imageAttachments.size() > maxcount) {
			ToastHelper.makeText(getApplicationContext(), getString(R.string.topic_too_many_images)).show();
		} else if (fileAttachments.size() > maxcount) {
			ToastHelper.makeText(getApplicationContext(), getString(R.string.topic_too_many_files)).show();
		} else {
			flag = true;
		}
		return flag;
	}

	private void initTopicData(Bundle bundle) {
		// After a restart, the topic is looked up by the server id onSaveInstanceState stored;
		// otherwise the topic currently open in TopicManager is used.
		if (bundle != null) {
			int topicId = bundle.getInt("saveAid");
			currentTopic = TopicManager.getInstance().getSingleTopicBytServerId(topicId, context);
		} else {
			currentTopic = TopicManager.getInstance().currentAffair;
		}
		// A missing extra gives 3, a plain reply, and any unknown value gets the reply title.
		contentType = getIntent().getIntExtra("content_type", 3);
		userName = getIntent().getStringExtra("username");
		int titleId;
		switch (contentType) {
		case 1: // 创建话题
		case 2: // 编辑
			titleId = R.string.topic_create_title;
			break;
		case 3: // 回复
		case 4: // 编辑回复
		case 5: // 回复回复
		default:
			titleId = R.string.topic_reply_to;
			break;
		}
		setContentViewBase(R.layout.a_topic_reply, 4, titleId);
	}

	/**
	 * Must run after initViews, because contentEdit is used here, and before initAttachments,
	 * which reads the reply's lists.
	 */
	private void loadReplyData() {
		long draftaid;
		switch (contentType) {
		case 3:
			// A saved draft is looked up by its id; when none is found a fresh reply is made and
			// the target user's name is shown in the reference label.
			draftaid = getIntent().getLongExtra("draftaid", 0);
			reply = TopicManager.getInstance().getDraftReply(draftaid, context);
			if (reply != null) {
				showReplyContent();
			} else {
				reply = TopicManager.getInstance().initReply(context);
				if (!StringUtils.isNullOrEmpty(userName)) {
					StringBuilder builder = new StringBuilder();
					builder.append(context.getString(R.string.topic_reply_to)).append(userName);
					refUserView = (TextView) rootView.findViewById(R.id.topic_reference_topicsummary_username);
					refUserView.setText(builder.toString());
				} else {
					contentEdit.setText("");
				}
			}
			break;
		case 5:
			reply = TopicManager.getInstance().initReply(context);
			// A reply to a reply keeps the referenced detail and reply server ids, with 0 when the
			// extra is missing.
			refReplyId = getIntent().getLongExtra("refReplyId", 0L);
			refDetailId = getIntent().getLongExtra("refDetailId", 0L);
			reply.setRefDServerId(refDetailId);
			reply.setRefRServerId(refReplyId);
			break;
		case 1:
		case 2:
		case 4:
			// Types 1, 2 and 4 edit the content held by TopicManager, so the attachment lists are
			// copied before any change to give the baseline for the diff in onExtraClick.
			reply = TopicManager.getInstance().getContentInfoR();
			originalFiles = new ArrayList<AffairAttachment>();
			originalImages = new ArrayList<AffairAttachment>();
			originalFiles.addAll(reply.attachments);
			originalImages.addAll(reply.refAttachments);
			showReplyContent();
			break;
		}
	}

	private void showReplyContent() {
		try {
			// The stored content is a JSON object holding the text and the mention list. For each
			// mention the trailing space of its first "@name " is enlarged with an 18dip span.
			// With mention "42:Li" and text "hi @Li ok", the token starts at 3 and is 4 long, so
			// the span covers index 6 only.
			AlterMsg alterMsg = JSON.parseObject(reply.getContent(), AlterMsg.class);
			mentions = alterMsg.getAlts();
			SpannableStringBuilder style = new SpannableStringBuilder();
			style.append(alterMsg.getContent());
			if (mentions.size() > 0) {
				for (String alter : mentions) {
					StringBuilder builder = new StringBuilder();
					String name = alter.substring(alter.indexOf(":") + 1, alter.length());
					builder.append("@").append(name).append(" ");
					if (style.toString().contains(builder.toString())) {
						int edindex = style.toString().indexOf(builder.toString()) + builder.length() - 1;
						style.setSpan(new AbsoluteSizeSpan(18, true), edindex, edindex + " ".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				}
			}
			contentEdit.setText(style);
		} catch (Exception e) {
			// Content that is not valid JSON, such as plain text, is shown as it is, and mentions
			// keep their earlier value.
			contentEdit.setText(reply.getContent());
		}
	}

	/**
	 * Both lists are the reply's own lists, not copies. Files already picked in AffairsManager are
	 * added only when the list has no equal entry, so returning to the screen adds no duplicates.
	 */
	private void initAttachments() {
		imageAttachments = reply.refAttachments;
		tempAttachments = new ArrayList<AffairAttachment>();
		fileAttachments = reply.attachments;
		if (AffairsManager.getInstance().choseFiles != null) {
			for (AffairAttachment file : AffairsManager.getInstance().choseFiles) {
				if (!fileAttachments.contains(file)) {
					fileAttachments.add(file);
				}
			}
		}
		refreshImageGrid();
		attachmentAdapter = new AttachmentAdapter(getApplicationContext(), fileAttachments);
		fileListView.setAdapter(attachmentAdapter);
	}

	private void initViews() {
		titleBar = (SystemTitle) findViewById(R.id.systemtitle);
		wordCountView = (TextView) findViewById(R.id.addreply_wordcount);
		int str_id;
		// Case 5 also sets the title to the referenced user's name, then falls through to take the
		// same send label as case 4.
		switch (contentType) {
		case 1: // 创建话题
		case 2: // 编辑
			str_id = R.string.topic_content_hint;
			break;
		case 3: // 回复
			str_id = R.string.album_send;
			break;
		case 5:
			refUserName = getIntent().getStringExtra("refusername");
			titleBar.setTitle(getString(R.string.topic_reply_to) + refUserName);
		case 4: // 编辑回复
		default:
			str_id = R.string.album_send;
			break;
		}
		titleBar.setRightText(getString(str_id));
		titleBar.setRightButtonImage(2130837578);
		cameraButton = (Button) findViewById(R.id.addreply_camera);
		albumButton = (Button) findViewById(R.id.addreply_pic);
		fileButton = (Button) findViewById(R.id.addreply_file);
		atButton = (Button) findViewById(R.id.addreply_at);
		emotionButton = (Button) findViewById(R.id.addreply_emotion);
		contentEdit = (ExEditText) findViewById(R.id.addreply_content_edit);
		// 2000 is the same limit updateWordCount counts down from.
		contentEdit.setMaxLength(2000);
		fileListView = (ListViewForScrollView) findViewById(R.id.addreply_filelist);
		imageGrid = (NiewGridView) findViewById(R.id.addreply_imagelist);
		imageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去除点击背景色
		emotionStub = (ViewStub) findViewById(R.id.addreply_emotion_stub);
	}

	/**
	 * Returns false, and changes nothing, when either list is over the limit; otherwise it writes
	 * the lists and the JSON content into the reply.
	 */
	private boolean prepareReply() {
		if (!checkAttachmentCount()) {
			return false;
		} else {
			reply.refAttachments = imageAttachments;
			reply.attachments = fileAttachments;
			// 将@的对象和文本内容信息放至到json中
			String content = buildContentJson();
			reply.setContent(content);
			return true;
		}
	}

	private void sendReply() {
		// The network check comes first, so no empty-content toast or progress dialog appears
		// while offline.
		if (!NetworkUtils.isConnected(context)) {
			ToastHelper.makeText(getApplicationContext(), getString(R.string.topic_network_unavailable)).show();
			return;
		}
		// The empty check applies only to replies (types 3 and 5); edits may clear their text.
		if (StringUtils.isNullOrEmpty(contentEdit.getText().toString().trim()) && fileAttachments.size() == 0 && imageAttachments.size() == 0
				&& (contentType == 3 || contentType == 5)) {
			ToastHelper.makeText(getApplicationContext(), getString(R.string.topic_reply_empty)).show();// 当内容为空，并且没有提交任何附件和图片时
		} else {
			if (checkAttachmentCount()) {
				reply.attachments = fileAttachments;
				reply.refAttachments = imageAttachments;
				// Sent state 0 marks a real send; drafts use -2, and onPostTopicBack ignores
				// callbacks for those.
				reply.setSent(0);
				reply.settServerId(currentTopic.gettServerId());
				reply.setContent(contentEdit.getText().toString().trim());
				// 将@的对象和文本内容信息放至到json中
				String content = buildContentJson();
				reply.setContent(content);
				isSending = true;
				// The reply is finished in onPostTopicBack, which closes the dialog opened below
				// and ends the activity.
				TopicManager.getInstance().creatReply(reply, ReplyActivity.this);
				DialogUtils.showProgressDialog(this);
			}
		}
	}

	private String buildContentJson() {
		AlterMsg alterMsg = new AlterMsg();
		if (contentType == 3) {
			ArrayList<String> alts = new ArrayList<String>();
			for (String alter : mentions) {
				StringBuilder builder = new StringBuilder();
				String name = alter.substring(alter.indexOf(":") + 1, alter.length());
				builder.append("@").append(name).append(" ");
				if (!contentEdit.getText().toString().contains(builder.toString())) {
					alts.add(alter);
				}
			}
			mentions.removeAll(alts);
		}
		alterMsg.setAlts(mentions); // 把@的对象添加到集合中
		alterMsg.setContent(contentEdit.getText().toString()); // 文本内容
		String json = JSON.toJSON(alterMsg).toString();
		return json;
	}

	/**
	 * Used only for new topics: with no text and no attachments it just finishes, otherwise it
	 * asks before throwing the edits away.
	 */
	private void confirmExit() {
		if (contentType == 1) {
			if (StringUtils.isNullOrEmpty(contentEdit.getText().toString()) && fileAttachments.size() <= 0 && imageAttachments.size() <= 0) {
				finish();
			} else {
				progressDialog = DialogFactory.getDialogFactory().createXingeStylaDialog(this, R.string.topic_discard_confirm,
						new ReplyBackClickListener(this), new ReplyCancelClickListener(this));
				progressDialog.show();
			}
		}
	}

	/**
	 * Returns true when the caller should keep the screen open (attachment limit exceeded or a
	 * send in flight) and false when closing may go on. Type 1 hands the content back to the
	 * caller with result code 6. Type 3 deletes an existing empty draft or saves a non-empty one
	 * with sent state -2. Other types save nothing.
	 */
	final boolean saveReplyDraft() {
		switch (contentType) {
		case 1: // 创建话题
			boolean res = prepareReply();
			if (res) {
				TopicManager.getInstance().setContentInfoR(reply);
				Intent intent = new Intent();
				intent.putExtra("counts", 10);
				setResult(6, intent);
			} else {
				return true;
			}
			break;
		case 3: // 回复
			// The saved-state lookup can return no topic, so the topic currently open in
			// TopicManager is used as a fallback.
			if (currentTopic == null) {
				currentTopic = TopicManager.getInstance().currentAffair;
			}
			reply.settLocalId(currentTopic.gettLocalId());
			reply.settServerId(currentTopic.gettServerId());
			reply.setContent(buildContentJson());
			if (checkAttachmentCount() && !isSending) {
				reply.attachments = fileAttachments;
				reply.refAttachments = imageAttachments;
				if (StringUtils.isNullOrEmpty(contentEdit.getText().toString()) && fileAttachments.size() <= 0 && imageAttachments.size() <= 0) {
					// A local id of 0 means the reply was never stored, so there is no draft to
					// delete.
					if (reply.getrLocalId() != 0) {
						TopicManager.getInstance().deletReply((int) reply.getrLocalId());
					}
				} else {
					reply.setSent(-2);
					TopicManager.getInstance().creatReply(reply, this);
					TopicManager.getInstance().clearChoseFiles();
					TopicManager.getInstance().clearFiles();
				}
			} else {
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * The adapter is made once; later calls give it the current list and refresh the grid.
	 */
	private void refreshImageGrid() {
		if (imageAdapter == null) {
			imageAdapter = new AttachmentAdapter2(context, imageAttachments);
			imageAdapter.setSetAttach(true);
			imageGrid.setAdapter(imageAdapter);
		} else {
			imageAdapter.setInfos(imageAttachments);
			imageAdapter.setSetAttach(true);
			imageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds the album's preselection from the images that have a local path. The count of images
	 * without one is sent to AlbumSelector: for example, 5 images with 3 local paths gives 2.
	 */
	private void prepareSelectedPhotos() {
		selectedPhotos = new HashMap<String, PhotoItem>();
		for (AffairAttachment attachment : imageAttachments) {
			if (!StringUtils.isNullOrEmpty(attachment.getDlPath())) {
				PhotoItem item = new PhotoItem();
				item.setImgFile(attachment.getDlPath());
				selectedPhotos.put(attachment.getDlPath(), item);
			}
		}
		int num = imageAttachments.size() - selectedPhotos.size();
		AlbumSelector.getInstance().setFileCount(num);
	}

	/**
	 * Removes images that came from the last album selection, so the new selection replaces them
	 * rather than being added twice; camera and server images stay.
	 */
	private void removeSelectedPhotos() {
		if (selectedPhotos != null) {
			ArrayList<AffairAttachment> attachments = new ArrayList<AffairAttachment>();
			for (int i = 0; i < imageAttachments.size(); i++) {
				for (Map.Entry<String, PhotoItem> entry : selectedPhotos.entrySet()) {
					if (entry.getValue().getImgFile().equals(imageAttachments.get(i).getDlPath())) {
						attachments.add(imageAttachments.get(i));
					}
				}
			}
			imageAttachments.removeAll(attachments);
		}
	}

	private boolean checkAttachmentCount() {
		return checkAttachmentLimit(9);
	}

	@Override
	protected void onExtraClick(View v) {
		// Each path first records the emoji used recently, and each path except an early return
		// ends in super.onExtraClick.
		emotionHelper.updateRecentlyEmotion();
		isSubmitClicked = true;
		switch (contentType) {
		case 1:
			boolean res = prepareReply();
			if (res) {
				TopicManager.getInstance().setContentInfoR(reply);
				Intent intent = new Intent();
				intent.putExtra("counts", 10);
				setResult(6, intent);
				finish();
			} else {
				return;
			}
			break;
		case 2:
		case 4:
			if (!NetworkUtils.isConnected(context)) {
				ToastHelper.makeText(getApplicationContext(), getString(R.string.topic_network_unavailable)).show();
				return;
			}
			// The changes are computed for images and for files separately, each against its copy
			// from loadReplyData, and sent as one list.
			ArrayList<AffairAttachment> changAttach = new ArrayList<AffairAttachment>();
			changAttach.addAll(TopicManager.getInstance().getModifyAttch(originalImages, imageAttachments));
			changAttach.addAll(TopicManager.getInstance().getModifyAttch(originalFiles, fileAttachments));
			long editSevId;
			// A topic edit (type 2) uses the topic's reply id; a reply edit uses the reply's own
			// server id.
			if (contentType == 2) {
				editSevId = currentTopic.getReplyId();
			} else {
				editSevId = reply.getrServerId();
			}
			Logger.iForTopic("reply.getContent()=" + reply.getContent());
			Logger.iForTopic("reply.mContent.getText()=" + contentEdit.getText().toString());
			Logger.iForTopic("reply.changAttach=" + changAttach.size());
			try {
				AlterMsg alterMsg = JSON.parseObject(reply.getContent().trim(), AlterMsg.class);
				reply.setAlterMsg(alterMsg);
				// If the text equals the stored content and no attachment changed, the screen
				// closes with no request. When the content is not JSON, the catch below compares
				// the raw content the same way.
				if (reply.getAlterMsg().getContent().equals(contentEdit.getText().toString()) && changAttach.size() <= 0) {
					finish();
				} else {
					TopicManager.getInstance().updateTopicContent(currentTopic.gettServerId(), editSevId, buildContentJson(), changAttach, context);
					DialogUtils.showProgressDialog(this);
				}
			} catch (Exception exception) {
				if (reply.getContent().equals(contentEdit.getText().toString()) && changAttach.size() <= 0) {
					finish();
				} else {
					TopicManager.getInstance().updateTopicContent(currentTopic.gettServerId(), editSevId, buildContentJson(), changAttach, context);
					DialogUtils.showProgressDialog(this);
				}
			}
			break;
		case 3:
		case 5:
			sendReply();
			break;
		}
		super.onExtraClick(v);
	}

	/**
	 * Besides the listeners, this loads the reply and its attachments; the word count is set once
	 * before the text watcher is attached.
	 */
	protected void setupListeners() {
		loadReplyData();
		atButton.setOnClickListener(this);
		albumButton.setOnClickListener(this);
		fileButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		emotionButton.setOnClickListener(this);
		emotionHelper = new EmotionManager(this, context, emotionStub, new ReplyEmotionCallback(this));
		updateWordCount(contentEdit.getText().toString().toLowerCase(Locale.getDefault()).trim());
		contentEdit.addTextChangedListener(new ReplyTextWatcher(this));
		fileListView.setOnItemClickListener(new ReplyFileItemClickListener(this));
		imageGrid.setOnItemClickListener(new ReplyPhotoItemClickListener(this));
		contentEdit.setOnTouchListener(new ReplyEmotionTouchListener(this));
		contentEdit.setDelKeyEventListener(new ReplyEmotionDeleteCallback(this));
		initAttachments();
	}

	@Override
	protected void onBackClick(View v) {
		emotionHelper.updateRecentlyEmotion();
		// For new topics a discard prompt may show; for other types the screen stays open when
		// saveReplyDraft returns true.
		if (contentType == 1) {
			confirmExit();
		} else if (saveReplyDraft()) {
		} else {
			super.onBackClick(v);
		}
	}

	/**
	 * Errors are ignored because hiding the keyboard is best effort.
	 */
	public void closeInputMethod() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception localException) {
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10:// 拍照
				// Request 10 is the camera shot started in onClick; the picture is saved, added to
				// the system gallery, and then its thumbnail attachment is added to the grid.
				File paths = PhotoUtils.savePic(data, context);
				if (paths != null) {
					AffairAttachment attachment = createAttachment(paths);
					CommonUtils.refreshGallery(this, paths.getAbsolutePath());
					AffairAttachment thumb = saveThumb2(attachment);
					imageAttachments.add(thumb);
					refreshImageGrid();
				}
				break;
			case 1000:
				// Request 1000 replaces the file list with the picked files, marked type 1 with
				// attid 0. If nothing was picked the list stays as it was, but the adapter is
				// still refreshed.
				if (AffairsManager.getInstance().getChoseFiles() != null && AffairsManager.getInstance().getChoseFiles().size() > 0) {
					fileAttachments.clear();
					fileAttachments.addAll(AffairsManager.getInstance().getChoseFiles());
					for (AffairAttachment attach : fileAttachments) {
						attach.setType(1);
						attach.setAttid(0);
					}
				}
				attachmentAdapter.setAttachments(fileAttachments);
				attachmentAdapter.notifyDataSetChanged();
				break;
			case 100:// 相册选取
				// Request 100 is the album: earlier album images are removed, then every selected
				// photo not already in the list gets an attachment and a thumbnail.
				removeSelectedPhotos();
				selectedPhotos = new HashMap<String, PhotoItem>();
				selectedPhotos.putAll(ChatState.selectedPhotos);
				if (selectedPhotos != null && selectedPhotos.size() > 0) {
					for (Map.Entry<String, PhotoItem> s : selectedPhotos.entrySet()) {
						Logger.iForTopic("sendpic" + " key:" + s.getKey() + " value:" + s.getValue().getImgFile());
						AffairAttachment attachment = createAttachment(new File(s.getValue().getImgFile()));
						if (!imageAttachments.contains(attachment)) {
							AffairAttachment thumb = saveThumb2(attachment);
							imageAttachments.add(thumb);
						}
					}
				}
				refreshImageGrid();
				break;
			case 5:// @
				// Request 5 puts the styled "@name" at the cursor and records "memberId:name", the
				// form the mention parsers expect.
				if (data != null) {
					Bundle bundle = data.getExtras();
					String name = bundle.getString("realname");
					int alterAid = bundle.getInt("alterAid");

					Editable edit = contentEdit.getText();
					SpannableStringBuilder style = CommonUtils.getAlterInfo(name);
					edit.insert(contentEdit.getSelectionStart(), style);
					contentEdit.setSelection(contentEdit.getText().length());
					StringBuilder builder = new StringBuilder();
					builder.append(alterAid).append(":").append(name);
					mentions.add(builder.toString());
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				}
				break;
			}
		}
	}

	public void onBtnEmotionClick() {
		closeInputMethod();
		emotionHelper.showEmotionPager(true);
	}

	@Override
	public void onClick(View v) {
		// The emoji pager closes on any button press, the emoji button included, before that
		// button reopens it.
		emotionHelper.showEmotionPager(false);
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.addreply_camera:
			// More than 8 images blocks the camera, so one more photo can reach the limit of 9 but
			// not go past it.
			if (imageAttachments.size() > 8) {
				ToastHelper.makeText(getApplicationContext(), getString(R.string.topic_too_many_images)).show();
				return;
			} else {
				PhotoUtils.tackPicClick(ReplyActivity.this, context, 10);
			}
			break;
		case R.id.addreply_pic:
			prepareSelectedPhotos();
			AlbumSelector.getInstance().setHitOrignialOption(true);
			PhotoUtils.getPicFromXingeAlbum(this, 100, selectedPhotos);
			break;
		case R.id.addreply_file:
			Intent intent = new Intent(ReplyActivity.this, RecentFileListActivity.class);
			// The picker reads the current files from AffairsManager and writes its result there;
			// request 1000 in onActivityResult reads it back.
			AffairsManager.getInstance().choseFiles = fileAttachments;
			startActivityForResult(intent, 1000);
			break;
		case R.id.addreply_emotion:
			onBtnEmotionClick();
			break;
		case R.id.addreply_at:
			switch (contentType) {
			case 1: // 创建话题
				// A new topic has no server id yet, so its candidate members are passed directly;
				// the other types pass the topic id instead.
				TopicSummary topicSummary = TopicManager.getInstance().getContentInfoA();
				ArrayList<ChatMember> chatmembers = TopicManager.getInstance().affairM2ChatM(topicSummary.members, true);
				bundle.putBoolean("isFromTopic", true);
				bundle.putParcelableArrayList("chat_member", chatmembers);
				startActivityForResultBase(ChatRoomSelectMember.class, bundle, 5);
				break;
			case 2: // 编辑
			case 3: // 回复
			case 4: // 编辑回复
			case 5:// 回复回复
				bundle.putLong("topicId", currentTopic.gettServerId());
				bundle.putBoolean("isFromTopic", true);
				startActivityForResultBase(ChatRoomSelectMember.class, bundle, 5);
				break;
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setupActivity(savedInstanceState);
		setContentView(R.layout.a_topic_reply);
		initTopicData(savedInstanceState);
		initViews();
		setupListeners();
	}

	@Override
	protected void onDestroy() {
		// This clears shared state the screen filled in: the progress dialog, the callback
		// registration made in onResume, the picked files and the album selection.
		super.onDestroy();
		DialogUtils.closeProgressDialog();
		TopicManager.getInstance().unRegisterCallback(this);
		if (tempAttachments != null) {
			tempAttachments.clear();
			tempAttachments = null;
		}
		// imageAttachments and fileAttachments alias reply.refAttachments and reply.attachments, so this also
		// empties the reply's lists.
		if (imageAttachments != null) {
			imageAttachments.clear();
			imageAttachments = null;
		}
		if (fileAttachments != null) {
			fileAttachments.clear();
			fileAttachments = null;
		}
		if (selectedPhotos != null) {
			selectedPhotos.clear();
			selectedPhotos = null;
		}
		if (originalFiles != null) {
			originalFiles.clear();
			originalFiles = null;
		}
		if (originalImages != null) {
			originalImages.clear();
			originalImages = null;
		}
		mentions.clear();
		AffairsManager.getInstance().clearChoseFiles();
		ChatState.selectedPhotos.clear();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled, so a held key does not save twice. Unlike
		// onBackClick, this path finishes even when saveReplyDraft returns true.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (contentType == 1) {
				confirmExit();
			} else {
				saveReplyDraft();
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The name only labels a fresh reply in loadReplyData, so it is dropped when the screen
		// pauses.
		userName = null;
	}

	@Override
	public void onPostTopicBack(TopicRequest treq, TopicResponse tres) {
		Logger.iForTopic("request.reqtype()=" + treq.reqtype());
		int error = tres.error();
		String errMsg = tres.errmsg();

		// Every path calls delete on the request and the response before returning. New topics
		// ignore callbacks here, edits react only to request type 2001, and replies only to type
		// 2000.
		switch (contentType) {
		case 1: // 创建话题
			treq.delete();
			tres.delete();
			return;
		case 2: // 编辑
		case 4: // 编辑回复
			if (treq.reqtype() != 2001) {
				treq.delete();
				tres.delete();
				return;
			} else {
				DialogUtils.closeProgressDialog();
				if (error == 0) {
					// A result of 0 empties the reply's lists (and so the screen's lists) and the
					// shared file selections; any other code shows the message for that error.
					reply.attachments.clear();// 清除列表信息
					reply.refAttachments.clear();
					TopicManager.getInstance().clearFiles();
					AffairsManager.getInstance().clearChoseFiles();
					if (isResumed) {
						ToastHelper.makeText(getApplicationContext(), getString(R.string.topic_send_failed)).show();
					}
				} else {
					if (isResumed) {
						ToastHelper.makeText(getApplicationContext(), CallbackMessages.getCallBackMsg(context, error, errMsg)).show();
					}
				}	
			}
			break;
		case 5:
		case 3: // 回复
			Logger.iForTopic("request.reqtype()=3");
			if (treq.reqtype() != 2000) {
				treq.delete();
				tres.delete();
				return;
			} else {
				TopicReply rp = (TopicReply) treq;
				// Sent state -2 is the draft save from saveReplyDraft, which must neither close
				// the dialog nor finish the screen.
				if (rp.sent() == -2) {
					treq.delete();
					tres.delete();
					return;
				}
				Logger.iForTopic("reply-----after TRT_REPLY");
				isSending = false;
				DialogUtils.closeProgressDialog();
				if (error == 0) {
					reply.attachments.clear();// 清除列表信息
					reply.refAttachments.clear();
					TopicManager.getInstance().clearFiles();
					TopicManager.getInstance().clearChoseFiles();
					if (isResumed) {
						ToastHelper.makeText(getApplicationContext(), getString(R.string.topic_send_failed)).show();
					}
				} else {
					if (isResumed) {
						ToastHelper.makeText(getApplicationContext(), CallbackMessages.getCallBackMsg(context, error, errMsg)).show();
					}
				}
				reply.settServerId(rp.topicid());
			}
			break;
		default:
			break;
		}
		treq.delete();
		tres.delete();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The album counters are reset on each resume, so a later album launch starts from what
		// prepareSelectedPhotos sets.
		AlbumSelector.getInstance().setFileCount(0);
		AlbumSelector.getInstance().setHitOrignialOption(false);
		String content = contentEdit.getText().toString();
		// The cursor goes to the end of the text, so a restored draft or an @ insert continues
		// from there.
		if (content != null) {
			contentEdit.setSelection(content.length());
		}
		if (!isSubmitClicked) {
			contentEdit.requestFocus();
			openInputMethod(contentEdit);
		}
		isResumed = true;
		// Registering here and unregistering in onDestroy lets callbacks still arrive while the
		// screen is stopped; isResumed decides whether toasts show.
		TopicManager.getInstance().registerCallback(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The server id is stored narrowed to int, and initTopicData reads it back under the same
		// key.
		if (currentTopic != null)
			outState.putInt("saveAid", (int) currentTopic.gettServerId());
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Toasts in onPostTopicBack stop once the screen is hidden.
		isResumed = false;
		closeInputMethod();
	}

	@Override
	public void onTransferFile(TopicRequest arg0, FileTransfer fte) {
		if (fte.error() != 0) {
			DialogUtils.showToast(this, R.string.topic_file_upload_failed);
		} else {
			// When an upload finishes, a thumbnail icon is made from the file name and its hash
			// value.
			if (fte.is_completed() || fte.percent() == 100) {
				Logger.iForTopic("z------------r filename=" + fte.filename() +"========fte.hashvalue()="+fte.hashvalue());
				ImageUtils.creatThumbIcon(fte.filename(), fte.hashvalue());
			}
		}
	}

	public void openInputMethod(EditText editText) {
		// The keyboard opens 200 ms later, after the view is laid out. The task cancels its own
		// Timer after it runs, so the timer's thread ends, and the emoji pager is hidden at once.
		final Timer timer = new Timer();
		timer.schedule(new ReplyShowKeyboardTask(this, editText) {
			@Override
			public void run() {
				super.run();
				timer.cancel();
			}
		}, 200);
		emotionHelper.showEmotionPager(false);
	}
}
