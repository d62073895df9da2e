/*
 * Fetches one inclusive byte range over HTTP on its own thread and writes it at the matching
 * offset in the shared save file. After each chunk is written, the new completeSize is stored for
 * this (threadId, url) pair and a what=1 message is posted to downloader.handler. On an early
 * return, a refusal or an exception, the finally block still closes the file, the stream and the
 * connection.
 */
package com.ixlerix.xinge.im.utils.download;

import android.os.Message;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.im.utils.download.db.DownloadInfoDao;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one byte range of this.url into downloader.savePath on its own thread. It resumes
 * after completeSize bytes and stores progress in DownloadInfoDao after each chunk. A refused
 * range or a failed transfer pauses the downloader, so the download can be started again.
 */
public class RangeDownloadThread extends Thread{
    private int threadId;
    private int startPos;
    private int endPos;
    private int completeSize;
    private String url;
    final FileDownloader downloader;
    public RangeDownloadThread(FileDownloader downloader,int threadId,int startPos,int endPos,int completeSize,String url)
    {   
        this.downloader=downloader;
        this.threadId = threadId;
        this.startPos = startPos;
        this.endPos = endPos;
        this.completeSize = completeSize;
        this.url = url;       
    }
    
    @Override
    public void run() {
        HttpURLConnection connection=null;
        RandomAccessFile savefile=null;
        InputStream inStream=null;
        try{
            
            URL url=new URL(this.url);
            connection=(HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // Example: startPos 0, completeSize 4096 and endPos 9999 send "bytes=4096-9999", so
            // the bytes already written are skipped.
            connection.setRequestProperty("Range","bytes="+(startPos + completeSize)+"-"+endPos);
            Logger.iForIm("loadpic connection.getResponseCode() is:"+connection.getResponseCode());
            // A plain 200 is accepted only when the range starts at byte 0, because its body
            // begins at the start of the file; any other range needs 206.
            if((connection.getResponseCode()==200&&startPos + completeSize==0)||connection.getResponseCode() ==206)
            {
                // Mode "rwd" syncs the file content on every write.
                savefile=new RandomAccessFile(downloader.savePath,"rwd");
                savefile.seek(startPos + completeSize);
                inStream=connection.getInputStream();
                byte[] buffer=new byte[1024*12];
                int length=-1;
                while((length=inStream.read(buffer))!=-1)
                {
                    savefile.write(buffer,0,length);
                    completeSize+=length;
                    // The progress row is updated only after the bytes are written. A stop between
                    // the two steps leaves the stored size short, and on resume those bytes are
                    // fetched again and rewritten at the same offset.
                    DownloadInfoDao.getInstance().updataInfos(threadId, completeSize,this.url);
                    Message msg = Message.obtain();
                    msg.what=1;
                    msg.obj=this.url;
                    // arg1 is this chunk's length, not the total so far.
                    msg.arg1=length;
                    downloader.handler.sendMessage(msg);
                    // downloader state 3 stops the transfer
                    if(downloader.state==3)
                    {
                        // Returning here still runs the finally block, which closes the file and
                        // the stream.
                        return;
                    }
                }
                // The finally block closes these again, each inside its own try/catch.
                savefile.close();
                inStream.close();
            }
            else
            {
                // A refused range pauses the whole downloader rather than only this thread.
                downloader.pause();
            }
            
            
        }catch (Exception e) {
            e.printStackTrace();
            downloader.pause();
        }finally {
            // Each close has its own try/catch, so one failing close does not skip the rest or the
            // disconnect.
            try { if(savefile!=null) savefile.close(); } catch (Exception e) { e.printStackTrace(); }
            try { if(inStream!=null) inStream.close(); } catch (Exception e) { e.printStackTrace(); }
            if(connection!=null) connection.disconnect();
        }
    }

}
