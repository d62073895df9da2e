/*
 * Downloads one inclusive byte range of a URL into the downloader's save file, resuming at
 * startPos + completeSize, and runs on whatever thread executes it. Each chunk read is written at
 * its matching file offset and reported to downloader.handler. The loop ends at end of stream or
 * once downloader.state reads 3, and every task sharing that downloader checks the same field.
 */
package com.ixlerix.xinge.im.utils.download;

import android.os.Message;

import com.ixlerix.connect.base.util.Logger;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Does the same ranged download as RangeDownloadThread, run as a Runnable for TaskDownloader.
 * Progress lives only in completeSize and the handler messages, never in DownloadInfoDao. A
 * refused range or a failed transfer sets the downloader's state 3, so the download can be started
 * again.
 */
class RangeDownloadTask implements Runnable{
    private int threadId;
    private int startPos;
    private int endPos;
    private int completeSize;
    private String url;
    final TaskDownloader downloader;
    public RangeDownloadTask(TaskDownloader downloader,int threadId,int startPos,int endPos,int completeSize,String url)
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
        try{
            
            URL url=new URL(this.url);
            HttpURLConnection connection=(HttpURLConnection) url.openConnection();
            try{
            connection.setRequestMethod("GET");
            // The range end is inclusive: startPos 1000, completeSize 200 and endPos 1999 request
            // "bytes=1200-1999", which is the 800 bytes still missing.
            connection.setRequestProperty("Range","bytes="+(startPos + completeSize)+"-"+endPos);
            Logger.iForIm("loadpic connection.getResponseCode() is:"+connection.getResponseCode()+" begin:"+(startPos + completeSize));
            // A 200 reply carries the body from byte 0, so it is accepted only when this range
            // starts at offset 0; otherwise only 206 Partial Content is written.
            if((connection.getResponseCode()==200 && startPos + completeSize == 0)||connection.getResponseCode() ==206)
            {
                // Mode "rwd" makes each write reach the storage device before it returns.
                RandomAccessFile savefile=new RandomAccessFile(downloader.savePath,"rwd");
                InputStream inStream=null;
                try{
				// Seeking to the resume offset lets several tasks fill separate parts of the same
				// file.
				savefile.seek(startPos + completeSize);
                inStream=connection.getInputStream();
                byte[] buffer=new byte[1024* 20];
                int length=-1;
                while((length=inStream.read(buffer))!=-1)
                {
                    completeSize+=length;
                    savefile.write(buffer,0,length);
                    Message msg = Message.obtain();
                    msg.what=1;
                    msg.obj=this.url;
                    // arg1 carries only this chunk's length, not the running completeSize.
                    msg.arg1=length;
                    downloader.handler.sendMessage(msg);
                    // downloader state 3 stops the transfer
                    if(downloader.state==3)
                    {
                        break;
                    }
                }
                }finally{
                // These closes also run when a read throws; the exception then reaches the outer
                // catch.
                savefile.close();
                if(inStream!=null)
                    inStream.close();
                }
            }
            else
            {
                downloader.state=3;
            }
            
            
            }finally{
                // The connection is released on every path once it has been opened.
                connection.disconnect();
            }
        }catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a malformed URL or an I/O error, sets state 3, which also makes
            // the other tasks sharing this downloader leave their loops.
            downloader.state=3;
        }
    }

}
