/*
 * Feeds an image pager from chat image URLs that are already on the device, in reverse list order.
 * Download and unregister do nothing, and every image is reported as local. Thumbnails are looked
 * up in the chat-message store by turning the large image URL into a key for the optional id map.
 */
package com.ixlerix.xinge.schedule.ShowImagePagerView;

import com.google.common.base.Strings;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;
import com.ixlerix.connect.base.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

//IM 聊天中的图片
public class ImImagePagerAdapter implements ImageDataAdapter {

    private ArrayList<String> msgUrl;
    private HashMap<String,String> msgIds;

    public ImImagePagerAdapter(ArrayList<String> msgUrl) {
        this.msgUrl = msgUrl;
    }

    public void setMsgUrl(ArrayList<String> msgUrl){
        this.msgUrl = msgUrl;
    }

    @Override
    public int getImageCount() {
        return msgUrl != null ? msgUrl.size() : 0;
    }

    public void setMsgIds(HashMap<String,String> msgIds){
        this.msgIds = msgIds;
    }

    @Override
    public String getImageUrlByPos(int position) {
        // Reverses the order; with 5 URLs, position 0 maps to index 4.
        int pos = getImageCount()-1-position;
        return  msgUrl.get(pos);
    }

    @Override
    public void downloadImage(int index, OnImageDownloadListener loader) {

    }

    @Override
    public void unRegisterCallback() {

    }

    @Override
    public String getThmubUri(int position) {
        int pos = getImageCount()-1-position;
        Logger.d("------------ pos = " + pos);
        String url = msgUrl.get(pos);
        if(!Strings.isNullOrEmpty(url))
            url = url.replace("_big.",".");

        // A lookup happens only when the reversed index is below the map size; otherwise a
        // one-entry map returns "empty" and anything else returns null.
        if(msgIds != null && msgIds.size() > 0 && pos < msgIds.size()){
            String path = url;
            return ManagedObjectFactory.ChatMessage.getMessageThumbBitmap(msgIds.get(path));
        }else{
            if(msgIds != null && msgIds.size()==1){
                return "empty";
            }
            return null;
        }
    }

    @Override
    public boolean imageIsFromLocal(int position) {
        return true;
    }

    @Override
    public String getDownloadFileId(int position) {
        return null;
    }
}
