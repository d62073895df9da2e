/*
 * Binds a file chat row, showing the file's name, size and a type icon parsed from the JSON in
 * attribute2. For outgoing messages it also passes the progress bar to the chat callback for
 * upload. The layout splits on group-send messages: inflateContentView looks up either the group
 * container or the background view, and layoutUpdate must respect that split.
 */
package com.ixlerix.xinge.im.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlerix.connect.channel.chat.MessageElementFactory;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.utils.ImageUtils;
import com.ixlerix.xinge.common.widget.EllipsizingTextView;
import com.ixlerix.xinge.schedule.utils.Utils;

/**
 * description：文件
 *
 */
public class VHFile extends VHBase {
	private ImageView mFileIcon;
	private EllipsizingTextView mFileName;
	private TextView mFileSize;
	private ProgressBar mFileProgress;
	private RelativeLayout mRlBg; //文件的Background.
	private RelativeLayout rlGroupSend;

	@Override
	protected int getContentResId() {
		return R.layout.chat_item_file;
	}

	@Override
	protected void inflateContentView() {
		mFileIcon = (ImageView) findView(R.id.file_icon);
		mFileName = (EllipsizingTextView) findView(R.id.file_title);
		mFileSize = (TextView) findView(R.id.file_size);
		mFileProgress = (ProgressBar) findView(R.id.file_loading_progress);
		// Only one of rlGroupSend and mRlBg is assigned, depending on whether this is a group-send
		// message. The other stays null.
		if(isGroupSendMsg()){
			rlGroupSend = (RelativeLayout) findView(R.id.file_layout);
			rlGroupSend.setVisibility(View.VISIBLE);
		}else{
			mRlBg = (RelativeLayout) findView(R.id.rlBg);
		}
	}

	@Override
	protected void bindContentView() {
		layoutUpdate();
		//获取文件信息
		String fileJson = mChatMessage.getData().getAttribute2();
		MessageElementFactory.EmbeddedFile embeddedFile = MessageElementFactory.EmbeddedFile.fromJson(fileJson);
		long fileSize = embeddedFile.size;
		String fileName = embeddedFile.name;

		// The icon is picked from the file name's extension, looked up through ImageUtils.
		String mimeType = Utils.getExtensionName(fileName);
		int fileIconResId = ImageUtils.getMineTypeImageId(mContext, mimeType);

		// The name is limited to two lines, and EllipsizingTextView handles the overflow.
		mFileName.setMaxLines(2);
		mFileName.setText(fileName);
		mFileSize.setText(Utils.convertFileSize(fileSize));
		mFileIcon.setImageResource(fileIconResId);
		// Each bind of an outgoing file resets the bar to 0 and hands it to uploadFile along with
		// the message.
		if (!isReceivedMessage()) {
			mFileProgress.setProgress(0);
			mChatCallback.uploadFile(mFileProgress, mChatMessage);
		}
	}
	/**
	 * 文件的背景更新，发送进度条的刷新
	 */
	private void layoutUpdate() {
		if (isReceivedMessage()) {
			// mRlBg is set only for messages that are not group sends, so this check avoids
			// touching it when it was never assigned.
			if(!isGroupSendMsg()) {
				mRlBg.setBackgroundResource(R.drawable.card_left);
			}
			mFileProgress.setVisibility(View.GONE);
		} else {
			if(!isGroupSendMsg()) {
				mRlBg.setBackgroundResource(R.drawable.card_right);
			}
			// Among outgoing statuses, only OUTGOING_DELIVERING shows the progress bar. Every
			// other status, including failure, hides it.
			switch (mChatMessage.getData().getStatus()) {
				case OUTGOING_DELIVERING:
					mFileProgress.setVisibility(View.VISIBLE);
					break;
				case OUTGOING_DELIVERED:
				case OUTGOING_SERVER_RECEIVED:
				case OUTGOING_CLIENT_RECEIVED:
				case OUTGOING_DELIVERY_FAILED:
				case OUTGOING_READ:
					mFileProgress.setVisibility(View.GONE);
					break;
				default:
					mFileProgress.setVisibility(View.GONE);
					break;
			}
		}
	}

	@Override
	protected void onItemClick() {
		mChatCallback.showFile(mChatMessage);
	}

	@Override
	protected boolean onItemLongClick() {
		mChatCallback.createTextPopUpDialog(mChatMessage);
		return true;
	}
}
