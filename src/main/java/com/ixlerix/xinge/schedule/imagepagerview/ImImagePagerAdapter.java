/*
 * Serves chat image URLs to the pager in reverse list order, so position 0 shows the last URL.
 * Thumbnails are looked up through msgIds, a map keyed by image URL, and are read from stored chat
 * messages. Downloads and callback removal do nothing, and every image is reported as local.
 */
package com.ixlerix.xinge.schedule.imagepagerview;

import com.google.common.base.Strings;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class ImImagePagerAdapter implements ImageDataAdapter{
	private ArrayList<String> msgUrl;
	private HashMap<String,String> msgIds;
	

	public ImImagePagerAdapter(ArrayList<String> msgUrl){
		this.msgUrl=msgUrl;
	}
	
	public void setMsgUrl(ArrayList<String> msgUrl){
		this.msgUrl=msgUrl;
	}

	@Override
	public int getImageCount() {
		return msgUrl!=null?msgUrl.size():0;
	}

	public void setMsgIds(HashMap<String, String> msgIds) {
		this.msgIds = msgIds;
	}

	@Override
	public String getImageUrlByPos(int position) {
		// images are shown in reverse order
		int pos=getImageCount()-1-position;
		return msgUrl.get(pos);
	}

	@Override
	public void downloadImage(int index,OnImageDownloadListener listener) {
		
	}
	
	
	@Override
	public void unRegisterCallback() {
		
	}

	@Override
	public String getThmubUri(int position) {
		// This uses the same reversal as getImageUrlByPos: with 3 URLs, position 0 reads index 2
		// and position 2 reads index 0.
		int pos=getImageCount()-1-position;
		Logger.iForSchedule("------------ pos = "+pos);
		String url = msgUrl.get(pos);
		if (!Strings.isNullOrEmpty(url)) {
			// Removing "_big." turns "a_big.jpg" into "a.jpg", which is the form used as the key
			// into msgIds.
			url = url.replace("_big.", ".");
		}
		
		// A thumbnail is looked up only when msgIds is non-empty and the reversed index is below
		// its size. Otherwise a single-entry map yields "empty", and anything else yields null.
		return (msgIds!=null&&msgIds.size() > 0 && pos < msgIds.size())?ManagedObjectFactory.ChatMessage.getMessageThumbBitmap(msgIds.get(url)):(msgIds!=null&&msgIds.size()==1)?"empty":null;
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
