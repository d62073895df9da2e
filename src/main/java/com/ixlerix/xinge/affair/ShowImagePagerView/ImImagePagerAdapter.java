/*
 * Serves chat image URLs to the image pager in reverse order, so position 0 is the last URL in the
 * list. Every image counts as local, and downloading does nothing. Thumbnails come from the chat
 * message store and are looked up through an optional map from URL to message id.
 */
package com.ixlerix.xinge.affair.ShowImagePagerView;

import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class ImImagePagerAdapter implements ImageDataAdapter {
    private ArrayList<String> msgUrl = new ArrayList<String>();
    private HashMap<String, String> msgIds ;
    
    public ImImagePagerAdapter(ArrayList<String> urls)
    {
        this.msgUrl = urls;
    }
    
    public void setMsgUrl(ArrayList<String> msgUrl) {
        this.msgUrl = msgUrl;
    }
    @Override
    public int getImageCount() {
        return msgUrl != null ? msgUrl.size() : 0 ;
    }
    public void setMsgIds(HashMap<String, String> msgIds) {
        this.msgIds = msgIds;
    }
    @Override
    public String getImageUrlByPos(int position) {
        // With three URLs, position 0 maps to index 2 and position 2 maps to index 0.
        int pos = getImageCount() - 1 - position ;    
        return msgUrl.get(pos) ;
    }
    
    
    @Override
    public void downloadImage(int index,OnImageDownloadListener listener) {
    }
    @Override
    public void unRegisterCallback() {
        
    }
    @Override
    public String getThmubUri(int position) {
        int pos = getImageCount() - 1 - position ;    
        // The lookup key drops "_big" from the URL, so a_big.jpg becomes a.jpg.
        String url = msgUrl.get(pos).replace("_big.", ".");
        // When the lookup does not apply, a map with exactly one entry yields the string "empty",
        // and every other case yields null.
        return (msgIds != null && msgIds.size() > 0 && pos < msgIds.size()) ? ManagedObjectFactory.ChatMessage.
                getMessageThumbBitmap(msgIds.get(url)) : (msgIds != null && msgIds.size() == 1 ? "empty" : null);
    }
    @Override
    public boolean imageIsFromLocal(int positon) {
        return true;
    }
    @Override
    public String getDownloadFileId(int postion) {
        return null;
    }
}
