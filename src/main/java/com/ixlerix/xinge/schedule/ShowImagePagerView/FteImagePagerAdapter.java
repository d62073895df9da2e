/*
 * Feeds an image pager from affair attachments and fetches missing images through AffairsManager.
 * downloadImage registers the adapter for transfer callbacks and asks for one attachment, and each
 * onTransferFile callback is routed to downLoadImage. That method reports progress, completion or
 * failure to the latest listener. On completion it stores the local path and status on every
 * attachment whose file id matches, and builds a thumbnail. unRegisterCallback stops the
 * callbacks.
 */
package com.ixlerix.xinge.schedule.ShowImagePagerView;

import android.content.Context;

import com.ixlerix.api.affairs.AffairsRequest;
import com.ixlerix.api.affairs.AffairsResponse;
import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.schedule.engine.OnPostCallback;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.schedule.utils.ImageUtils;
import com.ixlerix.xinge.utils.ToastFactory;

import java.util.ArrayList;

public class FteImagePagerAdapter implements ImageDataAdapter, OnPostCallback{

    private ArrayList<AffairAttachment> images;
    private OnImageDownloadListener listener;
    private Context context;

    public FteImagePagerAdapter(ArrayList<AffairAttachment> images, Context context) {
        this.images = images;
        this.context = context;
    }

    @Override
    public int getImageCount() {
        // A null list counts as zero images.
        return images != null ? images.size() : 0;
    }

    @Override
    public String getImageUrlByPos(int position) {
        return getUriFromLocal(images.get(position).getDlPath());
    }

    @Override
    public void downloadImage(int index, OnImageDownloadListener loader) {
        if (images == null) return;
        // Each request replaces the listener, so the results of every transfer go to the most
        // recent caller.
        listener = loader;
        AffairsManager.getInstance().registerCallback(this);

        AffairAttachment attachment = images.get(index);
        AffairsManager.getInstance().downAttach(attachment);
    }


    @Override
    public void onPostAffairBack(AffairsRequest request, AffairsResponse response) {
    }

    @Override
    public void onTransferFile(AffairsRequest request, FileTransfer fte) {
        downLoadImage(fte);
    }

    /**
     * Synchronized so that callbacks from separate transfers update the list and listener one at a
     * time.
     */
    private synchronized void downLoadImage(FileTransfer fte){

        if (fte != null){
            //加载中
            if(fte.is_transfering()){
                listener.onProgressUpdate(fte.filename(), null, (int) fte.percent(), 0, fte.hashvalue());
                return ;
            }

            // Reaching 100 percent counts as complete even when the completed flag is not yet set.
            if (fte.is_completed() || fte.percent() == 100) {
                //加载并转换完成
                //设置路径
                for (int i = 0; i < images.size(); i++) {
                    AffairAttachment attchs = images.get(i);
                    // The transfer hash is matched against each file id, so every duplicate entry
                    // gets the new path and status 1.
                    if(attchs.getFileId().equals(fte.hashvalue())){
                        attchs.setDlPath(fte.filename());
                        attchs.setStatus(1);
                        images.set(i, attchs);
                    }
                }

                ImageUtils.creatThumbIcon(fte.filename(), fte.hashvalue());
                listener.onLoadingComplete(fte.filename(), null, null, fte.hashvalue(), fte.filename());
                return ;
            }

            if (fte.is_cancel()){
                // These two error codes also show the file-not-exist warning; every cancel still
                // reports failure with its error code.
                if(fte.error() == 1204 || fte.error()== 1206){
                    ToastFactory.showToast(context, context.getString(R.string.warning_file_not_exist));
                }
                listener.onLoadingFailed(null, null, null, fte.hashvalue(), fte.error());
            }
        }
    }


    @Override
    public void unRegisterCallback() {
        AffairsManager.getInstance().unRegisterCallback(this);
    }

    @Override
    public String getThmubUri(int position) {
        return images.get(position).getThumbUrl();
    }

    @Override
    public boolean imageIsFromLocal(int position) {
        AffairAttachment attachment = images.get(position);
        // The downloaded flag decides whether the pager can show the image without fetching it.
        return attachment.is_downloaded();
    }

    private String getUriFromLocal(String path){
	StringBuffer fileUri = new StringBuffer(); 
	fileUri.append("file://").append(path);    	
	return fileUri.toString();
    }
    
    @Override
    public String getDownloadFileId(int position) {
        return images.get(position).getFileId();
    }
}
