/*
 * Supplies attachment images to an image pager and downloads missing ones through the shared
 * AffairsManager. downloadImage stores the listener, registers this object for manager callbacks
 * and starts the attachment download. Progress arrives through onTransferFile, which reports
 * progress, failure or completion to the listener; on completion it records the local path on the
 * matching attachments and builds a thumbnail. unRegisterCallback detaches this object from the
 * manager.
 */
package com.ixlerix.xinge.affair.ShowImagePagerView;

import android.content.Context;

import com.ixlerix.api.affairs.AffairsRequest;
import com.ixlerix.api.affairs.AffairsResponse;
import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.affair.engine.OnPostCallback;
import com.ixlerix.xinge.affair.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.schedule.utils.ImageUtils;
import com.ixlerix.xinge.utils.ToastFactory;

import java.util.ArrayList;

public class FteImagePagerAdapter implements ImageDataAdapter ,OnPostCallback{

    private ArrayList<AffairAttachment> images = new ArrayList<AffairAttachment>();
    private OnImageDownloadListener listener ;
    private Context context ;

    public FteImagePagerAdapter(ArrayList<AffairAttachment> images,Context ctx)
    {
        this.images = images;
        this.context = ctx;
    }
    @Override
    public int getImageCount() {
        // A null list counts as zero images.
        return images != null ? images.size() : 0;
    }

    @Override
    public String getImageUrlByPos(int positon) {
        return getUriFromLocal(images.get(positon).getDlPath());
    }

    @Override
    public void downloadImage(int index,OnImageDownloadListener listener) {
        if(images == null)
            return ;
        // Only the latest listener is kept, so a later call sends all further progress, including
        // progress from earlier downloads, to the new listener.
        this.listener = listener ;
        // Registering before starting the download lets the manager's transfer updates reach
        // onTransferFile.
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
     * Synchronized so that concurrent transfer callbacks update the attachment list and notify the
     * listener one at a time.
     */
    private synchronized void downLoadImage(FileTransfer fte)
    {
        if(fte == null)
            return ;
        // While a transfer runs, only the percentage is reported, truncated to int, with total
        // passed as 0.
        if(fte.is_transfering())
        {
            listener.onProgressUpdate(fte.filename(), null,(int)fte.percent(), 0, fte.hashvalue());
            return ;
        }
        //fte未下载完成
        if(!fte.is_completed() && fte.percent() != 100)
        {
            // An unfinished transfer is reported as failed only when it was cancelled; otherwise
            // nothing happens.
            if(fte.is_cancel())
            {
                // Two specific error codes also show a file-not-exist toast before the failure is
                // passed on.
                if(fte.error() == 1204 ||
                        fte.error() == 1206)
                    ToastFactory.showToast(context, context.getString(R.string.warning_file_not_exist));                
                listener.onLoadingFailed(null, null, null, fte.hashvalue(), fte.error());
                return ;
            }    
            return ;
        }
        
        // Every attachment whose file id equals the transfer's hash value gets the local path and
        // status 1, so duplicates of one file are all updated.
        for(int i = 0;i< images.size();i++)
        {
            AffairAttachment attchs = images.get(i);
            if(attchs.getFileId().equals(fte.hashvalue()))
            {
                attchs.setDlPath(fte.filename());
                attchs.setStatus(1);
                images.set(i, attchs);
            }
        }
        // The thumbnail is created before the listener hears that the download finished.
        ImageUtils.creatThumbIcon(fte.filename(),fte.hashvalue());
        listener.onLoadingComplete(fte.filename(), null, null, fte.hashvalue(), fte.filename());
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
       AffairAttachment attachment = images.get(position);
       return attachment.is_downloaded() ;
    }
    
    private String getUriFromLocal(String path){
        StringBuffer fileUri = new StringBuffer();
        fileUri.append("file://").append(path);
        return fileUri.toString();
    }
    @Override
    public String getDownloadFileId(int postion) {       
        // This file id is the value a finished transfer's hash value is matched against.
        return images.get(postion).getFileId();
    }
}
