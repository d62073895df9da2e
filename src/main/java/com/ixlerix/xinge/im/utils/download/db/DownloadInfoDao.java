/*
 * Keeps per-thread download progress rows (thread_id, start_pos, end_pos, compelete_size, url) in
 * the DBDownLoad table and reads them back for resuming. One lazily created instance serves all
 * callers, and every instance method is synchronized, so download threads reach the table one at a
 * time. saveInfos inserts the initial rows, updataInfos overwrites one thread's completed size,
 * the two read methods rebuild DownloadInfo lists, isHasInfors tests for stored rows and delete
 * drops every row of a URL.
 */
package com.ixlerix.xinge.im.utils.download.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbTable.DBDownLoad;
import com.ixlerix.xinge.im.utils.download2.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadInfoDao {
    private static DownloadInfoDao instance=null;
    /**
     * The static lock stops two threads that call at the same time from creating two instances.
     */
    public static synchronized DownloadInfoDao getInstance()
    {
        if(null==instance)
        {
            instance=new DownloadInfoDao();
        }
        return instance;        
    }  
    
    public  synchronized void  delete(String url) 
    {
            // The URL is passed as a bound argument, so quotes inside it need no escaping.
            String[] str={url};
            DBDownLoad.getWriteableDB().delete(XingeConnectTable.DBDownLoad.name(), "url=?", str);           
    }     
    
    public synchronized List<DownloadInfo> getDownLoadXGAPKInfos(String url,String path)
    {
         Cursor cursor = null;
         
         List<DownloadInfo> list=new ArrayList<DownloadInfo>();
         DownloadInfo info=null;
         try
         {
            // This query is the same as in getInfos, but only one row is used below.
            String sql="select thread_id, start_pos, end_pos,compelete_size,url from "+ XingeConnectTable.DBDownLoad.name() +"  where url =?";
            cursor=DBDownLoad.getReadableDB().rawQuery(sql, new String[]{url});
            if(cursor !=null)
             {
                 // Only the first matching row is read, so the list holds at most one
                 // DownloadInfo.
                 if(cursor.moveToFirst())
                 {       
                     // the completed size is taken from the file on disk
                     File temp=new File(path);
                     // Example: a 5000-byte file at path gives a completed size of 5000 whatever
                     // the compelete_size column holds; a missing file gives 0.
                     int completedSize=temp.exists()?(int)temp.length():0;  
                     info=new DownloadInfo(cursor.getInt(0),cursor.getInt(1), cursor.getInt(2), 
                             completedSize, cursor.getString(4));									 
                     list.add(info); 
                 }   					
             }					
         }catch(Exception e){
             // Errors are only logged, so the caller gets an empty list.
             Logger.iForIm(e.toString());
        }finally{
            if(cursor !=null){
                cursor.close();
            }		
        } 
         return list;
    }
    public synchronized List<DownloadInfo> getInfos(String url)
    {
         Cursor cursor = null;
         
         List<DownloadInfo> list=new ArrayList<DownloadInfo>();
         DownloadInfo info=null;
         try
         {
            String sql="select thread_id, start_pos, end_pos,compelete_size,url from "+ XingeConnectTable.DBDownLoad.name() +"  where url =?";
            cursor=DBDownLoad.getReadableDB().rawQuery(sql, new String[]{url});
            if(cursor !=null)
             {
                 // One DownloadInfo is built per stored row, which covers every thread of the URL,
                 // and column 3 supplies the stored completed size.
                 while(cursor.moveToNext())
                 {                  
                     info=new DownloadInfo(cursor.getInt(0),cursor.getInt(1), cursor.getInt(2), 
                             cursor.getInt(3), cursor.getString(4));									 
                     list.add(info); 
                 }   					
             }					
         }catch(Exception e){
             // return whatever was read so far
        }finally{
            if(cursor !=null){
                cursor.close();
            }		
        } 
         return list;
    }
    
    public synchronized boolean isHasInfors(String url)
    {
        Cursor cursor=null;
        // The value -1 remains when the query throws or yields no row, which makes the method
        // return false.
        int count=-1;
        try{
            String sql="select count(*)  from "+ XingeConnectTable.DBDownLoad.name() +" where url=?";
            cursor=DBDownLoad.getReadableDB().rawQuery(sql, new String[]{url});
            if(cursor !=null && cursor.moveToFirst())
            {
                // A count(*) query returns exactly one row, so column 0 holds the number of
                // matching rows.
                if(cursor.getCount()>0)
                   count=cursor.getInt(0);
                    
            }		
        }catch(Exception e){
             Logger.iForIm(e.toString());
        }finally{
            if(cursor !=null)
                cursor.close();
        }
        // true only when the count query returned 0
        return 0==count?true:false;   
    }
    
    public synchronized void saveInfos(List<DownloadInfo> infos)
    {
        // Each info is inserted as its own row, and an empty list writes nothing.
        for (DownloadInfo info : infos) {          
            ContentValues values = new ContentValues();
            values.put("thread_id", info.getThreadId());
            values.put("start_pos", info.getStartPos());
            values.put("end_pos", info.getEndPos());
            values.put("compelete_size", info.getCompeleteSize());
            values.put("url", info.getUrl());
            DBDownLoad.getWriteableDB().insert(XingeConnectTable.DBDownLoad.name(), null, values);
        }
        
    }
    
    public synchronized void updataInfos(int threadId, int compeleteSize,String url)
    {
        // The argument order follows the placeholders in the where clause: thread_id first, then
        // url.
        String[] str={String.valueOf(threadId),url};
            ContentValues values = new ContentValues();
            values.put("compelete_size", compeleteSize);
            // Only compelete_size changes; when no row matches the thread and URL, the update
            // changes nothing.
            DBDownLoad.getWriteableDB().update(XingeConnectTable.DBDownLoad.name(), values, "thread_id=? and url=?", str);
    }

}
