/*
 * Supplies pager images from a plain list of urls stored in reverse page order, with optional
 * message ids used to look up thumbnails. Every image counts as local and downloadImage does
 * nothing, so the adapter loads each url directly.
 */
package com.ixlerix.xinge.schedule.imagepagerview;

import com.google.common.base.Strings;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;

import java.util.ArrayList;
import java.util.HashMap;

public class UrlImageSource implements ImageSource {
	private ArrayList<String> msgUrls;
	private HashMap<String, String> msgIds;

	public UrlImageSource(ArrayList<String> msgId) {
		this.msgUrls = msgId;
	}

	@Override
	public void downloadImage(int position, ImageLoadListener listener) {
	}

	@Override
	public String getDownloadFileId(int position) {

		return null;
	}

	@Override
	public int getImageCount() {
		return msgUrls != null ? msgUrls.size() : 0;
	}

	@Override
	public String getImageUrlByPos(int position) {
		// 此处位置需要反转 之前是 0 ---MAX 本地取图是 MAX---0 由于是直接填充url list 所以需要反转
		int pos = getImageCount() - 1 - position;
		return msgUrls.get(pos);
	}

	@Override
	public String getThmubUri(int position) {
		// 此处位置需要反转 之前是 0 ---MAX 本地取图是 MAX---0 由于是直接填充url list 所以需要反转
		int pos = getImageCount() - 1 - position;
		Logger.iForSchedule("------------ pos = " + pos);
		String url = msgUrls.get(pos);
		if (!Strings.isNullOrEmpty(url))
			url = url.replace("_big.", ".");
		// The map is looked up by the url with _big removed, while the size check compares the
		// list index with the map size. A single-entry map with pos at or past its size returns
		// "empty", which the adapter turns into the default bitmap.
		if (msgIds != null && msgIds.size() > 0 && pos < msgIds.size()) {
			return ImDbFacade.getMessageThumbBitmap(msgIds.get(url));
		} else if (msgIds != null && msgIds.size() == 1) {
			return "empty";
		}
		return null;
	}

	@Override
	public boolean imageIsFromLocal(int position) {

		return true;
	}

	public void setMsgIds(HashMap<String, String> ids) {
		msgIds = ids;
	}

	public void setMsgUrl(ArrayList<String> list) {
		msgUrls = list;
	}

	@Override
	public void unRegisterCallback() {
	}
}
