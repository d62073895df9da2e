/*
 * Supplies topic attachments to ShowImagePagerView as an ImageDataAdapter and drives their
 * downloads through the TopicManager singleton. downloadImage stores the pager's listener and
 * registers this object for transfer callbacks. Each onTransferFile event goes to downLoadImage,
 * which turns the FileTransfer state into progress, completion or failure calls on that listener,
 * keyed by the transfer's hash value. On completion the matching attachment records its local
 * path, so later getImageUrlByPos calls return a file URI.
 */
package com.ixlerix.xinge.schedule.ShowImagePagerView;

import android.content.Context;

import com.google.common.base.Strings;
import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.api.topic.TopicRequest;
import com.ixlerix.api.topic.TopicResponse;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.schedule.utils.ImageUtils;
import com.ixlerix.xinge.topic.engine.OnPostTopicCallback;
import com.ixlerix.xinge.topic.manager.TopicManager;
import com.ixlerix.xinge.utils.ToastFactory;

import java.util.ArrayList;

public class TopicImagePagerAdapter implements ImageDataAdapter,OnPostTopicCallback{

	private ArrayList<AffairAttachment> images;
	private Context context;
	private OnImageDownloadListener listener;
	private boolean isFromCreatTopic = false;//来自topic创建
	
	public TopicImagePagerAdapter(ArrayList<AffairAttachment> images,Context context,boolean isFromCreatTopic)
	{
		this.images = images;
		this.context = context;
		this.isFromCreatTopic = isFromCreatTopic;
	}
	@Override
	public int getImageCount() {
		return images != null ? images.size() : 0;
	}

	@Override
	public String getImageUrlByPos(int positon) {
		return !isFromCreatTopic &&  Strings.isNullOrEmpty(images.get(positon).getDlPath()) ? images.get(positon).getFileurl() : getUriFromLocal(images.get(positon).getDlPath());

	}

	@Override
	public void downloadImage(int index, OnImageDownloadListener listener) {
		if(images != null){
			this.listener = listener;
			// Registers again on every call; listener has to be set before any transfer callback,
			// because downLoadImage calls it without a null check.
			TopicManager.getInstance().registerCallback(this);
			AffairAttachment  attachment = images.get(index);
			TopicManager.getInstance().downAttach(attachment, context);
		}

	}
	/**
	 * 下载文件更新进度条
	 * @param fte
	 */
	private synchronized void downLoadImage(FileTransfer fte)
	{
		// Synchronized so transfer callbacks update images one at a time. Progress sends percent
		// as current with a total of 0, and ShowImagePagerView shows that value as is.
		if (fte == null) {
			return;
		}
		if (fte.is_transfering()) {

			listener.onProgressUpdate(fte.filename(), null,(int) fte.percent(), 0, fte.hashvalue());

		} else if (fte.is_completed() || fte.percent() == 100)  {

			// Every attachment whose file id equals the hash gets the downloaded path and status
			// 1; then a thumbnail is made and the pager is told, with the file name as the path to
			// load.
			for(int i=0;i<images.size();i++)
			{
				AffairAttachment attchs = images.get(i);
				if (attchs.getFileId().equals(fte.hashvalue())) {
					attchs.setDlPath(fte.filename());
					attchs.setStatus(1);
					images.set(i, attchs);
				}
			}
			// 生成缩略图
			ImageUtils.creatThumbIcon(fte.filename(), fte.hashvalue());
			listener.onLoadingComplete(fte.filename(), null, null, fte.hashvalue(), fte.filename());
		}else if(fte.is_cancel())
		{

			// Error codes 1204 and 1206 also show the warning_file_not_exist toast; every cancel
			// reports a failure with its error code.
			if(fte.error() == 1204||fte.error() == 1206)
			{
				ToastFactory.showToast(context, context.getString(R.string.warning_file_not_exist));
			}
			listener.onLoadingFailed(null, null, null, fte.hashvalue(),fte.error());

		}
	}


	@Override
	public void unRegisterCallback() {
		TopicManager.getInstance().unRegisterCallback(this);
	}
	@Override
	public String getThmubUri(int positiion) {
		return images.get(positiion).getThumbUrl();
	}
	@Override
	public boolean imageIsFromLocal(int position) {
		AffairAttachment attachment = images.get(position);
		// Returns true for every position, so the pager loads each page directly instead of
		// calling downloadImage.
		return true;

	}
	
	private String getUriFromLocal(String path) {
		StringBuffer fileUri = new StringBuffer();
		fileUri.append("file://").append(path);
		return fileUri.toString();
	}
	@Override
	public String getDownloadFileId(int postion) {
		return images.get(postion).getFileId();
	}
	@Override
	public void onPostTopicBack(TopicRequest req, TopicResponse res) {
		
	}
	@Override
	public void onTransferFile(TopicRequest request, FileTransfer fte) {
		downLoadImage(fte);
		
	}
}
