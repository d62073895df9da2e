/*
 * Feeds topic attachments to the image pager and downloads them through the TopicManager
 * singleton, passing along the context. downloadImage keeps the listener, registers this object
 * and requests the attachment. onTransferFile then maps each update to progress, completion or
 * failure on that listener, and on completion updates the path and status of matching attachments.
 * isFromCreatTopic is set at construction and decides whether images with no download path fall
 * back to their remote URL.
 */
package com.ixlerix.xinge.schedule.imagepagerview;

import android.content.Context;

import com.google.common.base.Strings;
import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.api.topic.TopicRequest;
import com.ixlerix.api.topic.TopicResponse;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.utils.ImageUtils;
import com.ixlerix.xinge.common.widget.ToastFactory;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.topic.engine.OnPostTopicCallback;
import com.ixlerix.xinge.topic.manager.TopicManager;

import java.util.ArrayList;

public class TopicImagePagerAdapter implements ImageDataAdapter,OnPostTopicCallback{
	
	private ArrayList<AffairAttachment> images;
	private OnImageDownloadListener listener;
	private Context context;
	private boolean isFromCreatTopic=false;
	
	public TopicImagePagerAdapter(ArrayList<AffairAttachment> images,Context context,boolean isFromCreatTopic){
		this.images=images;
		this.context=context;
		this.isFromCreatTopic=isFromCreatTopic;
	}

	@Override
	public int getImageCount() {
		return images!=null?images.size():0;
	}

	@Override
	public String getImageUrlByPos(int positon) {
		return (!isFromCreatTopic&&Strings.isNullOrEmpty(images.get(positon).getDlPath()))?images.get(positon).getFileurl():getUriFromLocal(images.get(positon).getDlPath());
	}

	@Override
	public void downloadImage(int index,OnImageDownloadListener listener) {
		if(this.images!=null){
			this.listener=listener;
			// Registration comes before the request, and the single listener field is overwritten
			// for all pending downloads.
			TopicManager.getInstance().registerCallback(this);
			AffairAttachment attachment=images.get(index);
			TopicManager.getInstance().downAttach(attachment, context);
		}
		
	}
	
	
	
	private synchronized void downLoadImage(FileTransfer fte) {
		if(fte!=null){
			if(fte.is_transfering()){
				// The percentage is truncated to an int, total is 0, and the transfer hash is
				// passed as the md5 key.
				listener.onProgressUpdate(fte.filename(), null, (int)fte.percent(),0, fte.hashvalue());
			}else{
				// Reaching 100 percent counts as done even without the completed flag.
				if(fte.is_completed()||fte.percent()==100){
					for(int i=0;i<images.size();i++){
						AffairAttachment attchs=images.get(i);
						// Every attachment whose file id equals the transfer hash gets the
						// downloaded path and status 1.
						if(attchs.getFileId().equals(fte.hashvalue())){
							attchs.setDlPath(fte.filename());
							attchs.setStatus(1);
							images.set(i, attchs);
						}
					}
					// The thumbnail is built before the listener is told the download is complete.
					ImageUtils.creatThumbIcon(fte.filename(), fte.hashvalue());
					listener.onLoadingComplete(fte.filename(), null, null, fte.hashvalue(), fte.filename());
				}else if(fte.is_cancel()){
					// transfer error codes meaning the file is not available
					if(fte.error()==1204||fte.error()==1206){
						ToastFactory.showToast(context, context.getString(R.string.warning_file_not_exist));
					  }
					// A cancelled transfer always reports failure; states that are none of these
					// three send no callback.
					listener.onLoadingFailed(null, null, null, fte.hashvalue(), fte.error());
				}
			}
			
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
		AffairAttachment attachment=images.get(position);
		
		// The result is always true; the attachment's own download state is not consulted.
		return true;
	}
	private String getUriFromLocal(String path){
		StringBuffer fileUri=new StringBuffer();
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
		// Updates from any topic request reach the synchronized handler.
		downLoadImage(fte);
		
	}
	
}
