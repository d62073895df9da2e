/*
 * Supplies the pager with images from a list of affair attachments and downloads missing ones
 * through the affairs manager. downloadImage stores the listener, registers this object as a
 * manager callback and requests the attachment. Transfer events come back through onTransferFile
 * into handleTransfer. That method reports progress, marks the attachment as downloaded with its
 * local path, or reports failure. The attachment list is shared with the caller and updated in
 * place, so getImageUrlByPos and imageIsFromLocal reflect finished downloads, and
 * unRegisterCallback detaches this object from the manager.
 */
package com.ixlerix.xinge.schedule.imagepagerview;

import android.content.Context;

import com.ixlerix.api.affairs.AffairsRequest;
import com.ixlerix.api.affairs.AffairsResponse;
import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.util.ImageUtils;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.schedule.listener.AffairCallback;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.AffairAttachment;

import java.util.ArrayList;

public class AffairImageSource implements AffairCallback, ImageSource {
	private Context context = null;
	private ArrayList<AffairAttachment> attachments;
	private ImageLoadListener loadListener;

	public AffairImageSource(ArrayList<AffairAttachment> attachments, Context context) {
		this.attachments = attachments;
		this.context = context;
	}

	private String toFileUri(String path) {
		StringBuffer sb = new StringBuffer();
		sb.append("file://").append(path);
		return sb.toString();
	}

	/**
	 * Tests the transfer state in order: in progress, then completed or at 100 percent, then
	 * cancelled. Any other state reports nothing. loadListener must already have been set by
	 * downloadImage.
	 */
	private synchronized void handleTransfer(FileTransfer transfer) {
		// 先更新附件内容
		if (transfer == null) {
			return;
		}
		if (transfer.is_transfering()) {
			loadListener.onProgressUpdate(transfer.filename(), null, (int) transfer.percent(), 0, transfer.hashvalue());
		} else if (transfer.is_completed() || transfer.percent() == 100.0) {
			// Every attachment whose file id equals the transfer hash gets the local path and
			// status 1, so duplicate ids are all marked as downloaded.
			for (int i = 0; i < attachments.size(); i++) {
				AffairAttachment attachment = attachments.get(i);
				if (attachment.getFileId().equals(transfer.hashvalue())) {
					attachment.setDlPath(transfer.filename());
					attachment.setStatus(1);
					attachments.set(i, attachment);
				}
			}
			// The hash is passed as the fileId. This lets the pager find the waiting page it
			// stored under the attachment's file id.
			ImageUtils.creatThumbIcon(transfer.filename(), transfer.hashvalue());
			loadListener.onLoadingComplete(transfer.filename(), null, null, transfer.hashvalue(), transfer.filename());
		} else if (transfer.is_cancel()) {
			// Codes 1204 and 1206 also show the not-found toast. Every cancel still reports
			// failure with the transfer's own error code.
			if (transfer.error() == 1204
					|| transfer.error() == 1206) {
				ToastHelper.showToast(context, context.getString(R.string.not_found_affair_resource));
			}

			loadListener.onLoadingFailed(null, null, null, transfer.error());
		}
	}

	@Override
	public void downloadImage(int position, ImageLoadListener listener) {
		if (attachments != null) {
			loadListener = listener;
			// Registration happens on every call. When attachments is null, no listener is stored
			// and nothing is requested. position must be a valid index, otherwise get throws.
			AffairsManager.getInstance().registerCallback(AffairImageSource.this);
			// 发送获取附件报文，后续请求的tranfer。
			AffairAttachment attachment = attachments.get(position);
			AffairsManager.getInstance().downAttach(attachment);
		}
	}

	@Override
	public String getDownloadFileId(int position) {

		return attachments.get(position).getFileId();
	}

	@Override
	public int getImageCount() {
		return attachments != null ? attachments.size(): 0;
	}

	@Override
	public String getImageUrlByPos(int position) {
		return toFileUri(attachments.get(position).getDlPath());
	}

	@Override
	public String getThmubUri(int position) {

		return attachments.get(position).getThumbUrl();
	}

	@Override
	public boolean imageIsFromLocal(int position) {
		return attachments.get(position).is_downloaded();
	}

	@Override
	public void onPostAffairBack(AffairsRequest request, AffairsResponse response) {
	}

	@Override
	public void onTransferFile(AffairsRequest request, FileTransfer transfer) {
		handleTransfer(transfer);
	}

	@Override
	public void unRegisterCallback() {
		AffairsManager.getInstance().unRegisterCallback(this);
	}

}
