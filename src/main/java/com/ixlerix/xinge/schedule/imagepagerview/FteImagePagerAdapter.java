/*
 * Supplies an image pager with affair attachments and downloads them through the AffairsManager
 * singleton. downloadImage keeps the caller's listener, registers this object as the manager's
 * callback and then requests the attachment. Transfer updates come back through onTransferFile and
 * are turned into progress, completion or failure calls on that listener. On completion, matching
 * attachments get their download path and status updated in place. unRegisterCallback detaches the
 * object from the manager.
 */
package com.ixlerix.xinge.schedule.imagepagerview;

import android.content.Context;

import com.ixlerix.api.affairs.AffairsRequest;
import com.ixlerix.api.affairs.AffairsResponse;
import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.utils.ImageUtils;
import com.ixlerix.xinge.common.widget.ToastFactory;
import com.ixlerix.xinge.schedule.engine.OnPostCallback;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.AffairAttachment;

import java.util.ArrayList;

public class FteImagePagerAdapter implements ImageDataAdapter,OnPostCallback {
	
	private ArrayList<AffairAttachment> images;
	private OnImageDownloadListener listener;
	private Context context;

	
	public FteImagePagerAdapter(ArrayList<AffairAttachment> images,Context context){
		this.images=images;
		this.context=context;
	}

	@Override
	public int getImageCount() {
		return images!=null?images.size():0;
	}

	@Override
	public String getImageUrlByPos(int positon) {
		// Unlike getImageCount, this does not guard against a null list, so position must be a
		// valid index.
		return getUriFromLocal(images.get(positon).getDlPath());
	}

	@Override
	public void downloadImage(int index,OnImageDownloadListener listener) {
		if(this.images!=null){
			// There is one listener field, replaced on every call, so updates for earlier
			// downloads that are still running go to the latest listener.
			this.listener=listener;
			// Registration comes before the request so that the callback is in place when updates
			// for this download begin.
			AffairsManager.getInstance().registerCallback(this);
			AffairAttachment attachment=images.get(index);
			AffairsManager.getInstance().downAttach(attachment);
		}
		
	}

	@Override
	public void onPostAffairBack(AffairsRequest send, AffairsResponse rsp) {
		
	}

	@Override
	public void onTransferFile(AffairsRequest send, FileTransfer fte) {
		// Every transfer update is handled whichever request it belongs to; downLoadImage is
		// synchronized, so updates are processed one at a time.
		downLoadImage(fte);
		
	}

	private synchronized void downLoadImage(FileTransfer fte) {
		if(fte!=null){
			if(fte.is_transfering()){
				// The percentage is truncated to an int and passed as current, total is always 0,
				// and the transfer hash serves as the md5 key.
				listener.onProgressUpdate(fte.filename(), null, (int)fte.percent(),0, fte.hashvalue());
			}else{
				// Reaching 100 percent counts as finished even when the completed flag is not set.
				if(fte.is_completed()||fte.percent()==100){
					for(int i=0;i<images.size();i++){
						AffairAttachment attchs=images.get(i);
						// Attachments are matched by file id against the transfer hash, and every
						// match gets the downloaded path and status 1.
						if(attchs.getFileId().equals(fte.hashvalue())){
							attchs.setDlPath(fte.filename());
							attchs.setStatus(1);
							images.set(i, attchs);
						}
					}
					// The thumbnail is created from the downloaded file before the listener hears
					// of completion.
					ImageUtils.creatThumbIcon(fte.filename(), fte.hashvalue());
					listener.onLoadingComplete(fte.filename(), null, null, fte.hashvalue(), fte.filename());
				}else if(fte.is_cancel()){
					// transfer error codes meaning the file is not available
					if(fte.error()==1204||fte.error()==1206){
						ToastFactory.showToast(context, context.getString(R.string.warning_file_not_exist));
					  }
					// A cancelled transfer always reports failure with its error code; a transfer
					// that is not transferring, not finished and not cancelled produces no
					// callback.
					listener.onLoadingFailed(null, null, null, fte.hashvalue(), fte.error());
				}
			}
			
		}
		
	}
	
	
	
	@Override
	public void unRegisterCallback() {
		AffairsManager.getInstance().unRegisterCallback(this);
	}

	@Override
	public String getThmubUri(int positiion) {
		return images.get(positiion).getThumbUrl();
	}

	@Override
	public boolean imageIsFromLocal(int position) {
		AffairAttachment attachment=images.get(position);
		return attachment.is_downloaded();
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
	
}
