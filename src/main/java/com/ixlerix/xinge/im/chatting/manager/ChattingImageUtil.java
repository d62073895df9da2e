/*
 * Holds one lazily created registry that links an image path to its progress listener, mask
 * ImageView and percent TextView, so upload callbacks can reach the views for that path.
 * ChattingImage registers and reads listeners, and RemoveByUrl and UnBindImageView tear the
 * entries down when a transfer ends.
 */
package com.ixlerix.xinge.im.chatting.manager;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovel.java.string.Common;
import com.ixlerix.connect.base.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class ChattingImageUtil 
{
	private static ChattingImageUtil _imgUtil = null;
	Map<String, ChattingImage.ImageProgressListener> imageProgressListenersMap = new HashMap<String,  ChattingImage.ImageProgressListener>();
	Map<String, ImageView> imageMaskMap = new HashMap<String, ImageView>();
	Map<String, TextView> textViewBarRefMap = new HashMap<String,TextView>();
	/**
	 * Created on the first call and then reused by every ChattingImage.
	 */
	public static ChattingImageUtil getInstance()
	{
		if(_imgUtil == null)
			_imgUtil = new ChattingImageUtil();
		return _imgUtil;
	}
	
	public void addImageProgressListener(String imgUrl,ChattingImage.ImageProgressListener ipl)
	{
		imageProgressListenersMap.put(imgUrl, ipl);
	}
	
	public ChattingImage.ImageProgressListener getImageProgressListener(String imgUrl)
	{
		return imageProgressListenersMap.get(imgUrl);
	}
	public TextView getTextView(String imgUrl){
		return textViewBarRefMap.get(imgUrl);
	}
	public void BindTextView(String imgUrl,TextView txtView){
		textViewBarRefMap.put(imgUrl, txtView);
	}
	/**
	 * Null or empty keys are ignored.
	 */
	public void UnBindTextView(String imgUrl){
		if (!Common.isNullOrEmpty(imgUrl)){
		TextView txt = textViewBarRefMap.get(imgUrl);	
		textViewBarRefMap.remove(imgUrl);
	    } 
	}
	public ImageView getImageMask(String imgUrl){
		return imageMaskMap.get(imgUrl);
	}
	public void  BindImageMask(String imgUrl,ImageView imgView){
		imageMaskMap.put(imgUrl, imgView);
	}
	/**
	 * The mask is hidden and forgotten only if one is bound; empty keys are ignored.
	 */
	public void UnBindImageView(String imgUrl){
		if (!Common.isNullOrEmpty(imgUrl)){
		ImageView img = imageMaskMap.get(imgUrl);	
		if (img!=null){
			img.setVisibility(View.GONE);
		    imageMaskMap.remove(imgUrl);
		    Logger.iForIm("FILE_PATH MaskTask remove= "+ imgUrl);
		  }
		}
	}
	/**
	 * Drops the listener and the text binding but leaves the mask, which UnBindImageView handles.
	 */
	public void RemoveByUrl(String imgUrl){
		if (!Common.isNullOrEmpty(imgUrl)){
		imageProgressListenersMap.remove(imgUrl);
        UnBindTextView(imgUrl);
		}
	}
}
